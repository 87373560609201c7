/*
 * Robolectric tests of the leaderboard, a ViewPager2 with Today and Yesterday tabs. Each page
 * shows its top three players in fixed fields and the rest in a list. Switching tabs needs a
 * layout pass and a settle, so the pager creates the second page and that page's request
 * completes. A second test makes the list request fail for both pages and checks that the loading
 * indicator is gone.
 */
package com.games.jistar.profile;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.games.jistar.AppHost;
import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {

    private static View page(LeaderBoardActivity screen, int position) {
        // FragmentStateAdapter, which backs a ViewPager2 of fragments, tags each page fragment "f"
        // followed by its item id, and by default that id is the position.
        return screen.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void todayAndYesterdayShowTheirTopPlayers() {
        LeaderBoardActivity screen = ProfileFragmentTest.openRow("Leaderboard", LeaderBoardActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals("Today", tabs.getTabAt(0).getText().toString());
        assertEquals("Yesterday", tabs.getTabAt(1).getText().toString());

        View today = page(screen, 0);
        assertEquals("Ravi K", text(today, R.id.lblName1));
        assertEquals("Priya S", text(today, R.id.lblName2));
        assertEquals("Arjun M", text(today, R.id.lblName3));
        // Players after the top three appear in the list below the fixed fields.
        assertEquals(Arrays.asList("Neha T", "Vikram S"), names(today));

        tabs.getTabAt(1).select();
        // Selecting the tab only sets the target item; laying out the pager is what creates the
        // page fragment for position 1.
        ProfileFragmentTest.layOut(screen.findViewById(R.id.viewPager));
        AppHost.settle();
        assertEquals(1, ((ViewPager2) screen.findViewById(R.id.viewPager)).getCurrentItem());
        View yesterday = page(screen, 1);
        assertEquals("Meena R", text(yesterday, R.id.lblName1));
        assertEquals("Sunil D", text(yesterday, R.id.lblName3));
        // The test data has no players after yesterday's top three, so the empty-list label is
        // shown.
        assertEquals("Data not found", text(yesterday, R.id.lblNotFound));
    }

    @Test
    public void aFailedListTakesTheSpinnerAway() {
        // Set before the screen opens, so the first page's load fails.
        AppHost.failNext("api/leaderboardssg", 0);
        LeaderBoardActivity screen = ProfileFragmentTest.openRow("Leaderboard", LeaderBoardActivity.class);
        assertFalse(AppHost.loaderShowing());

        // Set again for the load of the second page.
        AppHost.failNext("api/leaderboardssg", 0);
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ProfileFragmentTest.layOut(screen.findViewById(R.id.viewPager));
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
    }

    /**
     * Only laid-out children are read, so the result lists the rows currently on screen, in order.
     */
    private static java.util.List<String> names(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        ProfileFragmentTest.layOut(list);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.lblName)).getText().toString());
        }
        return names;
    }
}
