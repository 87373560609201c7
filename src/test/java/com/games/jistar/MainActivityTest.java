/*
 * Exercises the main screen: switching between the four tabs, the back-button order, rotation, and
 * payment screens reached from it. It also holds helpers that other tests reuse to reach the
 * screen's controller, its current tab and its bottom bar. The payment tests start a 300 deposit
 * through a gateway, arm AppHost.failNext for the back-end calls that follow, then cancel on the
 * payment page. They expect the failed panel whether a call was lost on the network (code 0) or
 * answered with HTTP 500.
 */
package com.games.jistar;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.games.jistar.fragment.HelpFragment;
import com.games.jistar.fragment.HomeFragment;
import com.games.jistar.fragment.ProfileFragment;
import com.games.jistar.fragment.ReportFragment;
import com.games.jistar.pg.OsPayActivity;
import com.games.jistar.transaction.DepositActivity;
import com.games.jistar.transaction.DepositActivityTest;
import com.games.jistar.transaction.WalletHost;
import com.games.jistar.transaction.WorldPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import me.ibrahimsn.lib.SmoothBottomBar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The controller that built the screen, to pause, resume or rotate it as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        // Reads the shadow's private controller field by reflection; the cast is unchecked, so the
        // result only means something for activities that Robolectric built through a controller.
        return (ActivityController<T>) ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** The fragment of the tab that the main screen shows. */
    public static Fragment tab(MainActivity main) {
        // frame_container holds the fragment of the tab last swapped in.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps the bottom bar's item as the user would. */
    public static void tapTab(MainActivity main, int index) {
        ((SmoothBottomBar) main.findViewById(R.id.bottomBar)).getChildAt(index).performClick();
        // Settles so the new tab's fragment and its requests are in place before the caller checks
        // them.
        AppHost.settle();
    }

    @Test
    public void theFourTabsOpenAndBackGoesHomeThenAsksBeforeLeaving() {
        MainActivity main = AppHost.signIn();
        assertTrue(tab(main) instanceof HomeFragment);

        tapTab(main, 1);
        assertTrue(tab(main) instanceof ReportFragment);
        tapTab(main, 2);
        assertTrue(tab(main) instanceof ProfileFragment);
        tapTab(main, 3);
        assertTrue(tab(main) instanceof HelpFragment);

        // A first back press from another tab returns to Home and sets the bar's active index to
        // 0, without finishing.
        main.onBackPressed();
        AppHost.settle();
        assertTrue(tab(main) instanceof HomeFragment);
        assertEquals(0, ((SmoothBottomBar) main.findViewById(R.id.bottomBar)).getItemActiveIndex());
        assertFalse(main.isFinishing());

        // A second back press on Home asks in a dialog; only its positive button finishes the
        // screen.
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(main.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the click's work has run before isFinishing is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMainScreenSurvivesRotationOnHomeAndOnReport() {
        MainActivity main = AppHost.signIn();

        // recreate runs the destroy-and-create that a rotation causes and returns a new instance,
        // so main is reassigned each time.
        main = controller(main).recreate().get();
        AppHost.settle();
        assertTrue(tab(main) instanceof HomeFragment);

        tapTab(main, 1);
        main = controller(main).recreate().get();
        AppHost.settle();
        assertFalse(main.isFinishing());
        // After rotating while on Report, the screen comes back on Home rather than Report.
        assertTrue(tab(main) instanceof HomeFragment);
    }

    /** Starts a payment of 300 through the gateway: its payment screen. */
    private static Activity pay(MainActivity main, String gateway, Class<? extends Activity> screen) {
        // Goes from the main screen to Deposit, submits 300 for the gateway, and follows to that
        // gateway's payment screen.
        DepositActivity deposit = WalletHost.openDeposit(main);
        DepositActivityTest.deposit(deposit, "300", gateway);
        Activity pay = AppHost.follow(deposit, screen);
        AppHost.settle();
        return pay;
    }

    /** Cancels the payment on its page: the text of the result panel, which must be shown. */
    private static String cancel(Activity pay) {
        // Requests the cancel address under the page's last loaded URL, as the payment page would.
        WalletHost.open(shadowOf((WebView) pay.findViewById(R.id.webView)).getLastLoadedUrl() + "/cancel");
        AppHost.settle();
        // A second settle lets work queued during the first one also finish.
        AppHost.settle();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_success).getVisibility());
        return ((TextView) pay.findViewById(R.id.lblDesc)).getText().toString();
    }

    @Test
    public void aStatusCheckOrDepositRequestThatFailsStillEndsInTheFailedPanel() {
        MainActivity main = AppHost.signIn();
        String failed = main.getString(R.string.payment_failed);

        // The first status check is lost on the network, a later one and the deposit answer an HTTP error.
        AppHost.failNext("api/wp-send-response", 0);
        // Armed before pay, so the status check during pay's settle is the one that is lost.
        Activity worldPay = pay(main, "WorldPay", WorldPayActivity.class);
        // The next status check gets a 500; the two settles let it run.
        AppHost.failNext("api/wp-send-response", 500);
        AppHost.settle();
        AppHost.settle();
        // Armed just before cancelling, so the deposit request that follows the cancel gets the
        // 500.
        AppHost.failNext("api/wp-deposit-request", 500);
        assertEquals(failed, cancel(worldPay));

        // The deposit request is lost on the network.
        Activity osPay = pay(main, "OsPay", OsPayActivity.class);
        // Armed after pay returns, so only the deposit request after the cancel is lost.
        AppHost.failNext("api/deposit-request", 0);
        assertEquals(failed, cancel(osPay));
    }

    @Test
    public void aPaymentScreenLeftBeforeItsResultStopsCheckingTheStatus() {
        MainActivity main = AppHost.signIn();
        Activity osPay = pay(main, "OsPay", OsPayActivity.class);
        // Leaves the payment screen before any result arrives.
        osPay.onBackPressed();
        AppHost.settle();
        AppHost.failNext("api/send-callback-ospay", 0);
        // Advances the looper clock by 10 seconds, so any delayed status check that is still
        // scheduled would run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHost.settle();
        // The failure is still waiting: no status check was sent after the screen closed.
        Map<String, Integer> failures = ReflectionHelpers.getStaticField(AppHost.class, "failures");
        // The armed failure is still stored as 0, so no status check took it; remove also clears
        // it from the static map so it cannot affect later tests.
        assertEquals(Integer.valueOf(0), failures.remove("api/send-callback-ospay"));
    }
}
