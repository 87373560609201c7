package com.games.jistar.profile;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.LeaderboardStateAdapter;
import com.games.jistar.utils.SharedData;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Leaderboard with a Today and a Yesterday tab. Each tab's fragment loads its own list.
 */
public class LeaderBoardActivity extends BaseActivity {

    SharedData sharedData;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager2 viewPager;
    LeaderboardStateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        sharedData = new SharedData(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        adapter = new LeaderboardStateAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(adapter);

        // Position 0 is today and 1 is yesterday, as LeaderboardStateAdapter builds them.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if (position == 0) {
                    tab.setText("Today");
                } else {
                    tab.setText("Yesterday");
                }
            }
        }).attach();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Runs on every return to the screen, and also right after onCreate on first open.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkDevice();
    }
}
