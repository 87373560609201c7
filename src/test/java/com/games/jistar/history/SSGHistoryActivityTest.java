package com.games.jistar.history;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.games.jistar.AppHost;
import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.scrollToBottom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SSGHistoryActivityTest {

    @Test
    public void aPageThatFailsOrFindsNoNetworkLoadsOnTheNextScroll() {
        SSGHistoryActivity ssg = openRow(R.id.layoutSSGHistory, SSGHistoryActivity.class);
        ConnectivityManager connectivity = ssg.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToBottom(ssg, R.id.nestedScroll);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A failed page hides its bar, and the list, shorter again, asks once more from its bottom:
        // no page follows.
        AppHost.failNext("api/ssg-game-history", 0);
        scrollToBottom(ssg, R.id.nestedScroll);
        assertEquals(View.GONE, ssg.findViewById(R.id.progressBar).getVisibility());
        assertTrue(ssg.isLastPage);
        ssg = Robolectric.buildActivity(SSGHistoryActivity.class).setup().get();
        AppHost.settle();
        AppHost.failNext("api/ssg-game-history", 500);
        scrollToBottom(ssg, R.id.nestedScroll);
        assertEquals(View.GONE, ssg.findViewById(R.id.progressBar).getVisibility());

        AppHost.failNext("api/ssg-game-history", 500);
        Robolectric.buildActivity(SSGHistoryActivity.class).setup();
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
        AppHost.failNext("api/ssg-game-history", 0);
        Robolectric.buildActivity(SSGHistoryActivity.class).setup();
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
    }
}
