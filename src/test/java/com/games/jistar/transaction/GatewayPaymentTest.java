/*
 * Robolectric tests that drive a deposit from the main screen through each payment gateway's
 * screen, and check what that screen shows while the payment is open, after its start request
 * fails, after it is cancelled and after it is paid. Each test signs in through AppHost. Then pay
 * opens the Deposit screen, deposits an amount through the named gateway and follows to that
 * gateway's activity. page reads the payment URL the screen loaded, and the tests act on the local
 * server at that URL. AppHost.settle lets the screen's checks run before resultShown is read. The
 * balance of player 1001 is read before and after, so a test can show that only a paid payment
 * moves it, and by exactly the amount.
 */
package com.games.jistar.transaction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.pg.OsPayActivity;
import com.games.jistar.pg.QuickPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Billing;

import static com.games.jistar.transaction.DepositActivityTest.deposit;
import static com.games.jistar.transaction.WalletHost.balance;
import static com.games.jistar.transaction.WalletHost.openDeposit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatewayPaymentTest {

    /**
     * Prefix of every payment page a gateway should open. In the paid test, the text after the
     * URL's last slash is taken as the order's id.
     */
    private static final String PAGE = "http://127.0.0.1:" + AppHost.PORT + "/pay/ORD";

    /** Deposits the amount through the gateway and gives its payment screen. */
    private static <T extends Activity> T pay(MainActivity main, String amount, String gateway, Class<T> screen) {
        // The gateway screen is looked up from the Deposit screen, so this lookup has to come
        // after deposit has submitted the choice there.
        DepositActivity deposit = openDeposit(main);
        deposit(deposit, amount, gateway);
        return AppHost.follow(deposit, screen);
    }

    /** The payment page the screen opened: in its WebView, or else in the browser. */
    private static String page(Activity screen) {
        // Gateways that show the page in the app load it into R.id.webView. If the WebView loaded
        // nothing, the page must have gone to the browser as an ACTION_VIEW intent whose data
        // string is the URL.
        String loaded = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        if (loaded != null) {
            return loaded;
        }
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    /**
     * layout_success is shown for both a paid and a cancelled payment; the tests tell the two
     * apart by lblDesc's text.
     */
    private static boolean resultShown(Activity screen) {
        return screen.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachGatewayOpensItsPaymentPageAndWaitsForThePayment() {
        MainActivity main = AppHost.signIn();
        // Each row holds the gateway's name on the Deposit screen, the activity it opens, and
        // whether its page appears inside the app's WebView (true) or in the browser (false).
        Object[][] gateways = {{"OsPay", OsPayActivity.class, true}, {"Notion Pay", NotionPayActivity.class, true},
                {"WorldPay", WorldPayActivity.class, true}, {"QuickPay", QuickPayActivity.class, false},
                {"Pay5 UPI", PayFivePGActivity.class, false}, {"HPay UPI", PayHPGActivity.class, false}};
        for (Object[] gateway : gateways) {
            @SuppressWarnings("unchecked")
            Activity screen = pay(main, "250", (String) gateway[0], (Class<Activity>) gateway[1]);
            String page = page(screen);
            assertTrue(gateway[0] + ": " + page, page.startsWith(PAGE));
            assertEquals(gateway[0] + " in the app", gateway[2], screen.findViewById(R.id.webView).getVisibility() == View.VISIBLE);
            assertEquals("₹250", ((TextView) screen.findViewById(R.id.lblAmt)).getText().toString());
            // Fetching the page from the server confirms that it carries the 250 entered on the
            // Deposit screen.
            assertTrue(WalletHost.open(page).contains("amount 250"));
            // Two settles let the screen check the order; with nothing paid, the result panel must
            // stay hidden.
            AppHost.settle();
            AppHost.settle();
            assertTrue(gateway[0] + " still waits", !resultShown(screen));
        }
    }

    @Test
    public void aPaymentRequestThatFailsHidesTheSpinner() {
        MainActivity main = AppHost.signIn();
        // The third column is the server path each gateway calls to start its transaction.
        // failNext makes the next call to that path fail before pay runs.
        Object[][] gateways = {{"OsPay", OsPayActivity.class, "api/initiate-txn-ospay"},
                {"Notion Pay", NotionPayActivity.class, "api/notion-initiate-txn"}, {"QuickPay", QuickPayActivity.class, "api/initiate-txn-quickpay"},
                {"Pay5 UPI", PayFivePGActivity.class, "api/initiate-txn-pay5"}, {"HPay UPI", PayHPGActivity.class, "api/initiate-txn-hpay"}};
        for (Object[] gateway : gateways) {
            AppHost.failNext((String) gateway[2], 0);
            @SuppressWarnings("unchecked")
            Activity screen = pay(main, "250", (String) gateway[0], (Class<Activity>) gateway[1]);
            // After the failed start, the loading spinner must not be left on screen.
            assertFalse(gateway[0] + " still loads", AppHost.loaderShowing());
        }
    }

    @Test
    public void anUnpaidPaymentWaitsAndOnceCancelledShowsTheFailedPanel() {
        MainActivity main = AppHost.signIn();
        // Read first, so that the end can show that a cancelled payment leaves the balance
        // unchanged.
        long before = balance("1001");
        WorldPayActivity screen = pay(main, "300", "WorldPay", WorldPayActivity.class);
        String page = page(screen);
        // Five settles show that the screen keeps waiting over repeated checks while the order
        // stays unpaid.
        for (int i = 0; i < 5; i++) {
            AppHost.settle();
        }
        assertTrue(!resultShown(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.webView).getVisibility());

        // Opening the page's /cancel address on the server cancels the order. After two settles,
        // the screen hides its WebView and shows the failed text.
        WalletHost.open(page + "/cancel");
        AppHost.settle();
        AppHost.settle();
        assertTrue(resultShown(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.webView).getVisibility());
        assertEquals(screen.getString(R.string.payment_failed), ((TextView) screen.findViewById(R.id.lblDesc)).getText().toString());
        assertEquals(before, balance("1001"));
        screen.pressDone(null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPaidPaymentShowsTheSuccessPanelAndRaisesTheBalanceOnce() {
        MainActivity main = AppHost.signIn();
        // In the first test's table, Pay5 UPI opens its page in the browser and OsPay in the
        // WebView, so both ways of waiting are covered here.
        Object[][] gateways = {{"Pay5 UPI", PayFivePGActivity.class}, {"OsPay", OsPayActivity.class}};
        for (Object[] gateway : gateways) {
            // Read again on each pass, since the first pass has already raised it by 400.
            long before = balance("1001");
            @SuppressWarnings("unchecked")
            Activity screen = pay(main, "400", (String) gateway[0], (Class<Activity>) gateway[1]);
            String page = page(screen);
            AppHost.settle();
            assertTrue(!resultShown(screen));
            // Billing stand-in: only test code can mark a payment paid.
            Billing.markPaid(AppHost.start(), page.substring(page.lastIndexOf('/') + 1));
            AppHost.settle();
            AppHost.settle();
            assertTrue(gateway[0] + "", resultShown(screen));
            assertEquals(screen.getString(R.string.payment_successful), ((TextView) screen.findViewById(R.id.lblDesc)).getText().toString());
            // A further settle lets the credit land. Comparing with before + 400 (e.g. 1000
            // becomes 1400) catches a credit applied more than once across the repeated settles.
            AppHost.settle();
            assertEquals(before + 400, balance("1001"));
        }
    }
}
