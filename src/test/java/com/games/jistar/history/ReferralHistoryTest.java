/*
 * Tests the referral income and referral list screens. Income rows are checked for who earned each
 * amount, and list rows for each player's mobile number. The paging test takes the income screen
 * through offline, network-failure and status-500 pages with its own scrollToBottom. That helper
 * briefly shrinks the screen so the two rows overflow and the bottom can actually be reached.
 */
package com.games.jistar.history;

import android.app.Activity;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.games.jistar.AppHost;
import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.games.jistar.fragment.ReportFragmentTest.layout;
import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.row;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Referral income and the referred players, from the Report tab. */
@RunWith(RobolectricTestRunner.class)
public class ReferralHistoryTest {

    @Test
    public void referralIncomeShowsWhoEarnedIt() {
        ReferralIncomeActivity income = openRow(R.id.layoutReferral, ReferralIncomeActivity.class);
        List<View> rows = rows(income, R.id.recyclerView);
        assertEquals(2, rows.size());
        assertEquals("Anita Sharma", text(rows.get(0), R.id.lblRefferedBy));
        assertEquals("₹ 25", text(rows.get(0), R.id.lblAmount));
        assertEquals("Ravi Kumar", text(rows.get(1), R.id.lblRefferedBy));
    }

    @Test
    public void referralListShowsTheReferredPlayers() {
        ReferralListActivity list = openRow(R.id.layoutReferralList, ReferralListActivity.class);
        List<View> rows = rows(list, R.id.recyclerView);
        assertEquals("9876511111", text(row(rows, R.id.lblName, "Ravi Kumar"), R.id.lblMobile));
        assertEquals("9876522222", text(row(rows, R.id.lblName, "Anita Sharma"), R.id.lblMobile));

        assertFalse(AppHost.loaderStaysAfterAFailedStart(ReferralListActivity.class, "api/referrallist", 0));
    }

    @Test
    public void referralIncomeLoadsOnTheNextScrollAfterAFailedOrOfflinePage() {
        ReferralIncomeActivity income = openRow(R.id.layoutReferral, ReferralIncomeActivity.class);
        // An offline scroll first, then a network failure; neither may leave the progress bar
        // showing.
        AppHost.offline(income, () -> scrollToBottom(income));
        AppHost.failNext("api/referal-income", 0);
        scrollToBottom(income);
        assertEquals(View.GONE, income.findViewById(R.id.progressBar).getVisibility());
        // The next scroll asks again: no page follows.
        scrollToBottom(income);
        // After the retry finds no further page, the screen must mark itself at its last page.
        assertTrue(income.isLastPage);
        // A new instance, built directly rather than through the Report row, has fresh paging
        // state, so it can fail a page with status 500.
        ReferralIncomeActivity reopened = Robolectric.buildActivity(ReferralIncomeActivity.class).setup().get();
        AppHost.settle();
        AppHost.failNext("api/referal-income", 500);
        scrollToBottom(reopened);
        assertEquals(View.GONE, reopened.findViewById(R.id.progressBar).getVisibility());

        // A failed first load of the income screen must not leave the loader up.
        assertFalse(AppHost.loaderStaysAfterAFailedStart(ReferralIncomeActivity.class, "api/referal-income", 0));
    }

    /** Scrolls to the bottom of a screen as short as a small phone's, which the two rows overfill. */
    private static void scrollToBottom(Activity activity) {
        // At a height of 200 the two rows overfill the scroll view, so a bottom exists to scroll
        // to; settle lets the page request finish, and the height goes back to 5000 for whatever
        // the test reads next.
        layout(activity, 200);
        ((NestedScrollView) activity.findViewById(R.id.nestedScroll)).scrollTo(0, 1_000_000);
        AppHost.settle();
        layout(activity, 5000);
    }
}
