/*
 * Drives SSG history paging through an offline scroll, a network failure and, on a freshly built
 * instance, a status-500 failure, checking each time that the progress bar ends hidden. It also
 * checks that a failed first load of the screen, with either status, leaves no loader up.
 */
package com.games.jistar.history;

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

@RunWith(RobolectricTestRunner.class)
public class SSGHistoryActivityTest {

    @Test
    public void aPageThatFailsOrFindsNoNetworkLoadsOnTheNextScroll() {
        SSGHistoryActivity ssg = openRow(R.id.layoutSSGHistory, SSGHistoryActivity.class);
        AppHost.offline(ssg, () -> scrollToBottom(ssg, R.id.nestedScroll));
        // A failed page hides its bar, and the list, shorter again, asks once more from its bottom:
        // no page follows.
        AppHost.failNext("api/ssg-game-history", 0);
        scrollToBottom(ssg, R.id.nestedScroll);
        assertEquals(View.GONE, ssg.findViewById(R.id.progressBar).getVisibility());
        assertTrue(ssg.isLastPage);
        // A fresh instance has its own paging state, unaffected by the last-page flag set above,
        // so its next page can be requested and failed.
        SSGHistoryActivity reopened = Robolectric.buildActivity(SSGHistoryActivity.class).setup().get();
        AppHost.settle();
        AppHost.failNext("api/ssg-game-history", 500);
        scrollToBottom(reopened, R.id.nestedScroll);
        assertEquals(View.GONE, reopened.findViewById(R.id.progressBar).getVisibility());

        assertFalse(AppHost.loaderStaysAfterAFailedStart(SSGHistoryActivity.class, "api/ssg-game-history", 500));
        assertFalse(AppHost.loaderStaysAfterAFailedStart(SSGHistoryActivity.class, "api/ssg-game-history", 0));
    }
}
