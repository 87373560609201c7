/*
 * Tests the deposit history screen together with the payment flow: a payment initiated and marked
 * paid shows as Pending with a repay button, and repay credits it; a payment cancelled at the
 * gateway shows as Failed without one. The third test pages through the whole list, checks that
 * each transaction id appears once, and checks status colours and button visibility on three
 * seeded deposits. The history endpoint, read with post, confirms what the screen did. The color
 * helper is also used by other tests in this package.
 */
package com.games.jistar.history;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.games.jistar.AppHost;
import com.games.jistar.R;
import com.games.jistar.transaction.WalletHost;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Billing;

import java.util.HashSet;
import java.util.List;

import static com.games.jistar.fragment.ReportFragmentTest.allRows;
import static com.games.jistar.fragment.ReportFragmentTest.dialogMessage;
import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.post;
import static com.games.jistar.fragment.ReportFragmentTest.row;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DepositHistoryActivityTest {

    @Test
    public void aPaidDepositIsCreditedThroughRepay() {
        AppHost.start();
        String orderId = post("api/initiate-txn-quickpay", "{\"dp_id\":\"1001\",\"amount\":\"300\"}")
                .getAsJsonObject("data").get("order_id").getAsString();
        // Marked paid but with no deposit request filed, so the history must still show it
        // Pending; repay is what gets it credited.
        Billing.markPaid(AppHost.start(), orderId);

        DepositHistoryActivity history = openRow(R.id.layoutDepositHistory, DepositHistoryActivity.class);
        View first = rows(history, R.id.recyclerView).get(0);
        assertEquals("Trans ID: " + orderId, text(first, R.id.lblTransId));
        assertEquals("Pending", text(first, R.id.lblStatus));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnRepay).getVisibility());

        first.findViewById(R.id.btnRepay).performClick();
        // settle runs before the dialog is read so the repay reply has been handled.
        AppHost.settle();
        assertEquals("Deposit of ₹ 300 credited to your wallet", dialogMessage());
        // Type Deposit with flag 0 asks for the first page of deposits; its newest entry must now
        // be Approved, with the repay button off.
        JsonObject latest = post("api/withdraw-deposit-history", "{\"dp_id\":\"1001\",\"type\":\"Deposit\",\"flag\":0}")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Approved", latest.get("status").getAsString());
        assertEquals("No", latest.get("repay_button").getAsString());
    }

    @Test
    public void aDepositCancelledAtTheGatewayFailsWithoutRepay() {
        AppHost.start();
        String orderId = post("api/initiate-txn-quickpay", "{\"dp_id\":\"1001\",\"amount\":\"300\"}")
                .getAsJsonObject("data").get("order_id").getAsString();
        // Opening the cancel path of the order's payment page is how a gateway cancellation is
        // produced here.
        WalletHost.open("http://127.0.0.1:" + AppHost.PORT + "/pay/" + orderId + "/cancel");

        DepositHistoryActivity history = openRow(R.id.layoutDepositHistory, DepositHistoryActivity.class);
        View first = rows(history, R.id.recyclerView).get(0);
        assertEquals("Trans ID: " + orderId, text(first, R.id.lblTransId));
        assertEquals("Failed", text(first, R.id.lblStatus));
        assertEquals(View.GONE, first.findViewById(R.id.btnRepay).getVisibility());
    }

    @Test
    public void statusColoursRepayButtonAndPages() {
        DepositHistoryActivity history = openRow(R.id.layoutDepositHistory, DepositHistoryActivity.class);
        // The failed-page check runs first, so the full listing after it also shows the retried
        // page was not added twice.
        GameHistoryTest.nextScrollLoadsAfterAFailedPage(history, "api/withdraw-deposit-history", 0, R.id.nestedScroll, R.id.recyclerView);
        List<View> rows = allRows(history, R.id.nestedScroll, R.id.recyclerView);
        HashSet<String> ids = new HashSet<>();
        for (View row : rows) {
            ids.add(text(row, R.id.lblTransId));
        }
        // A set as large as the list means no transaction id repeats across pages.
        assertEquals(rows.size(), ids.size());
        assertEquals("Records: " + rows.size(), ((android.widget.TextView) history.findViewById(R.id.lblRecords)).getText().toString());

        View pending = row(rows, R.id.lblTransId, "Trans ID: DEP1005");
        View approved = row(rows, R.id.lblTransId, "Trans ID: DEP1004");
        View failed = row(rows, R.id.lblTransId, "Trans ID: DEP1003");
        // Pending is blue, Approved green and Failed the strip colour; only Pending offers repay.
        assertEquals(color(R.color.blue_500), ((android.widget.TextView) pending.findViewById(R.id.lblStatus)).getCurrentTextColor());
        assertEquals(color(R.color.green), ((android.widget.TextView) approved.findViewById(R.id.lblStatus)).getCurrentTextColor());
        assertEquals(color(R.color.colorStrip), ((android.widget.TextView) failed.findViewById(R.id.lblStatus)).getCurrentTextColor());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.btnRepay).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.btnRepay).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.btnRepay).getVisibility());

        // The payment of a pending deposit that never came in is not credited.
        pending.findViewById(R.id.btnRepay).performClick();
        AppHost.settle();
        assertTrue(dialogMessage().contains("has not been received"));
    }

    /**
     * Resolves a colour resource against the test application, for comparison with
     * getCurrentTextColor.
     */
    static int color(int id) {
        return ContextCompat.getColor(org.robolectric.RuntimeEnvironment.getApplication(), id);
    }
}
