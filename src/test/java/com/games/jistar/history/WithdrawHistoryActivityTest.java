/*
 * Tests the withdraw history screen: cancelling a submitted withdrawal, hiding the cancel step on
 * paid rows, and paging after failed pages. The cancel test files a withdrawal of 200 itself,
 * fails the first cancel on the network and then confirms a second one. It then checks that the
 * reversed list names the same transaction. The listing test walks every row, requiring that none
 * reads Cancelled and that every Submitted row shows its cancel area.
 */
package com.games.jistar.history;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.games.jistar.AppHost;
import com.games.jistar.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.games.jistar.fragment.ReportFragmentTest.allRows;
import static com.games.jistar.fragment.ReportFragmentTest.dialogMessage;
import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.post;
import static com.games.jistar.fragment.ReportFragmentTest.row;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.scrollToBottom;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WithdrawHistoryActivityTest {

    @Test
    public void aSubmittedWithdrawalIsCancelled() {
        AppHost.start();
        // A new withdrawal request of 200, which must become the newest row with status Submitted.
        assertEquals(200, post("api/fund-request", "{\"dp_id\":\"1001\",\"amount\":\"200\",\"deviceId\":\"" + AppHost.DEVICE + "\"}").get("Code").getAsInt());

        WithdrawHistoryActivity history = openRow(R.id.layoutWithdrawHistory, WithdrawHistoryActivity.class);
        View first = rows(history, R.id.recyclerView).get(0);
        String transId = text(first, R.id.lblTransId);
        assertEquals("Submitted", text(first, R.id.lblStatus));
        assertEquals("₹ 200", text(first, R.id.lblAmount));

        // A try that fails on the network takes the loader down, and the next one goes through.
        AppHost.failNext("api/reversed-withdrawal", 0);
        // The cancel button opens a confirmation, and its positive button sends the reversal
        // request that the armed failure breaks.
        first.findViewById(R.id.btnCancelWithdraw).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
        // The same row is used again; the failed attempt must have left it able to cancel.
        first.findViewById(R.id.btnCancelWithdraw).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals("Your withdraw request is cancelled and ₹ 200 is back in your wallet", dialogMessage());

        // The newest entry of the reversed list must be this withdrawal: its txn id with the Trans
        // ID prefix equals the row's label.
        JsonArray cancelled = post("api/reversed-withdraw-list", "{\"dp_id\":\"1001\"}").getAsJsonArray("data");
        assertEquals("Trans ID: " + cancelled.get(0).getAsJsonObject().get("txn_id").getAsString(), transId);
    }

    @Test
    public void paidRowsHideTheCancelStep() {
        WithdrawHistoryActivity history = openRow(R.id.layoutWithdrawHistory, WithdrawHistoryActivity.class);
        List<View> rows = allRows(history, R.id.nestedScroll, R.id.recyclerView);
        View paid = row(rows, R.id.lblTransId, "Trans ID: WD1001");
        assertEquals("Paid", text(paid, R.id.lblStatus));
        // The cancel controls sit in relativeLayout, which is hidden on paid rows.
        assertEquals(View.GONE, paid.findViewById(R.id.relativeLayout).getVisibility());
        for (View row : rows) {
            // Cancelled withdrawals, like the one the cancelled withdrawals screen lists, must not
            // appear in this history.
            assertFalse(text(row, R.id.lblStatus).equals("Cancelled"));
            if (text(row, R.id.lblStatus).equals("Submitted")) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.relativeLayout).getVisibility());
            }
        }
    }

    @Test
    public void aPageThatFailsOrFindsNoNetworkLoadsOnTheNextScroll() {
        WithdrawHistoryActivity history = openRow(R.id.layoutWithdrawHistory, WithdrawHistoryActivity.class);
        AppHost.offline(history, () -> scrollToBottom(history, R.id.nestedScroll));
        // A reply with no body cannot be read. The failed page hides its bar, and the list, shorter
        // again, asks once more from its bottom: no page follows.
        AppHost.failNext("api/withdraw-deposit-history", 200);
        scrollToBottom(history, R.id.nestedScroll);
        assertEquals(View.GONE, history.findViewById(R.id.progressBar).getVisibility());
        assertTrue(history.isLastPage);
        // A fresh instance pages from its start, so the network failure hits a page of its own.
        WithdrawHistoryActivity reopened = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        AppHost.settle();
        AppHost.failNext("api/withdraw-deposit-history", 0);
        scrollToBottom(reopened, R.id.nestedScroll);
        assertEquals(View.GONE, reopened.findViewById(R.id.progressBar).getVisibility());

        // A first load failing with an unreadable 200 reply or on the network must not leave the
        // loader up.
        assertFalse(AppHost.loaderStaysAfterAFailedStart(WithdrawHistoryActivity.class, "api/withdraw-deposit-history", 200));
        assertFalse(AppHost.loaderStaysAfterAFailedStart(WithdrawHistoryActivity.class, "api/withdraw-deposit-history", 0));
    }
}
