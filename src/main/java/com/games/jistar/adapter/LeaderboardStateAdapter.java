/*
 * Supplies two pages to a ViewPager2: the today leaderboard fragment at position 0 and the
 * yesterday one at position 1. A new fragment is created each time the pager requests one.
 */
package com.games.jistar.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.games.jistar.fragment.LeaderboardTodayFragment;
import com.games.jistar.fragment.LeaderboardYesterdayFragment;

public class LeaderboardStateAdapter extends FragmentStateAdapter {

    private final int NUM_TABS = 2;

    public LeaderboardStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 gets the yesterday fragment; with NUM_TABS at 2, only position
        // 1 reaches that branch.
        if (position == 0) {
            return new LeaderboardTodayFragment();
        } else {
            return new LeaderboardYesterdayFragment();
        }
    }

    @Override
    public int getItemCount() {
        return NUM_TABS;
    }
}
