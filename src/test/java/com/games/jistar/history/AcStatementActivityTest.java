/*
 * Robolectric tests of the account statement screen, opened from its Report row: a first page of
 * five rows, a second page appended on scrolling, recovery after a failed or offline page, and the
 * running balance on each row. Expected balances are read back through post from the same
 * endpoints the screen uses, so the assertions follow the seeded data rather than fixed sums. The
 * third test files two deposits and a withdrawal of its own before opening the screen, so the
 * newest three rows are the ones it made.
 */
package com.games.jistar.history;

import android.view.View;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.R;
import com.games.jistar.transaction.WalletHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.List;

import backend.Billing;

import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.post;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.scrollToBottom;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AcStatementActivityTest {

    @Test
    public void passbookEndsAtTheBalanceAndPages() {
        AcStatementActivity passbook = openRow(R.id.layoutAcStatement, AcStatementActivity.class);
        List<View> rows = rows(passbook, R.id.recyclerView);
        assertEquals(5, rows.size());
        assertEquals("Records: 5", ((TextView) passbook.findViewById(R.id.lblRecords)).getText().toString());
        // The top row's balance must equal the profile's wallet balance; parseInt means the reply
        // must hold a whole number. DecimalFormat groups by the interval after the last comma in
        // the pattern, so 1234567 formats as 1,234,567.
        String balance = post("api/profile-view", "{\"dp_id\":\"1001\"}").getAsJsonObject("data").get("wallet_balance").getAsString();
        assertEquals("₹ " + new DecimalFormat("##,##,##,###").format(Integer.parseInt(balance)), text(rows.get(0), R.id.lblLastBal));

        // Bet id, date and time of the fifth row, joined, identify that row before the second page
        // arrives; reading the same key after scrolling shows the first page was kept in place,
        // not replaced.
        String lastOfFirstPage = text(rows.get(4), R.id.lblBetId) + text(rows.get(4), R.id.lblDate) + text(rows.get(4), R.id.lblTime);
        scrollToBottom(passbook, R.id.nestedScroll);
        rows = rows(passbook, R.id.recyclerView);
        assertEquals(10, rows.size());
        assertEquals("Records: 10", ((TextView) passbook.findViewById(R.id.lblRecords)).getText().toString());
        assertEquals(lastOfFirstPage, text(rows.get(4), R.id.lblBetId) + text(rows.get(4), R.id.lblDate) + text(rows.get(4), R.id.lblTime));
        // Serial numbers continue across pages: the first row of page two is 6, not 1.
        assertEquals("6", text(rows.get(5), R.id.lblSrNo));
    }

    @Test
    public void aPageThatFailsOrFindsNoNetworkLoadsOnTheNextScroll() {
        AcStatementActivity passbook = openRow(R.id.layoutAcStatement, AcStatementActivity.class);
        // Status 0 makes the next statement request fail; the scroll must still hide the progress
        // bar, and the page stays unloaded so a later scroll can ask for it again.
        AppHost.failNext("api/account-statement", 0);
        scrollToBottom(passbook, R.id.nestedScroll);
        assertEquals(View.GONE, passbook.findViewById(R.id.progressBar).getVisibility());
        // Only the scroll inside the lambda runs without a network; the plain scroll after it must
        // then add a full page of five rows.
        AppHost.offline(passbook, () -> scrollToBottom(passbook, R.id.nestedScroll));
        int shown = rows(passbook, R.id.recyclerView).size();
        scrollToBottom(passbook, R.id.nestedScroll);
        assertEquals(shown + 5, rows(passbook, R.id.recyclerView).size());

        // A failed first request of a freshly started statement screen must not leave the loader
        // up.
        assertFalse(AppHost.loaderStaysAfterAFailedStart(AcStatementActivity.class, "api/account-statement", 0));
    }

    @Test
    public void balancesStepInTheOrderOfWhatHappenedWithinAMinute() {
        AppHost.start();
        deposit("300");
        // A withdrawal request of 200, placed between the two deposits; code 200 shows it was
        // accepted.
        assertEquals(200, post("api/fund-request", "{\"dp_id\":\"1001\",\"amount\":\"200\",\"deviceId\":\"" + AppHost.DEVICE + "\"}").get("Code").getAsInt());
        deposit("500");

        AcStatementActivity passbook = openRow(R.id.layoutAcStatement, AcStatementActivity.class);
        List<View> rows = rows(passbook, R.id.recyclerView);
        long balance = WalletHost.balance("1001");
        // Newest first, the rows are: deposit 500, withdrawal 200, deposit 300, each showing the
        // balance after it. With a current balance of 1600 the rows read 1600, then 1100 (before
        // the 500 came in), then 1300 (before the 200 went out).
        long[] balances = {balance, balance - 500, balance - 500 + 200};
        DecimalFormat format = new DecimalFormat("##,##,##,###");
        for (int i = 0; i < balances.length; i++) {
            assertEquals("row " + i, "₹ " + format.format(balances[i]), text(rows.get(i), R.id.lblLastBal));
        }
    }

    /** A paid deposit through a gateway, filed as the app files it. */
    private static void deposit(String amount) {
        // The order id comes from initiating the payment; it is marked paid before the deposit
        // request names it, and the request must then be accepted with code 200.
        String orderId = post("api/initiate-txn-quickpay", "{\"dp_id\":\"1001\",\"amount\":\"" + amount + "\"}")
                .getAsJsonObject("data").get("order_id").getAsString();
        Billing.markPaid(AppHost.start(), orderId);
        assertEquals(200, post("api/deposit-request", "{\"dp_id\":\"1001\",\"amount\":\"" + amount + "\",\"order_id\":\"" + orderId + "\"}").get("Code").getAsInt());
    }
}
