/*
 * Covers the forgotten password and forgotten PIN flows of ForgotPasswordActivity. A new player is
 * made through the back end and reaches the reset screen from Login or from the PIN screen. After
 * the request, the test reads the SMS the back end recorded and uses the new secret to finish
 * logging in. A last test fails each reset request on the network and checks that the loading
 * spinner goes away.
 */
package com.games.jistar.auth;

import android.content.Intent;

import com.games.jistar.AppHost;
import com.games.jistar.LogOutTest;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.PasscodeActivityTest;
import com.games.jistar.R;
import com.games.jistar.WelcomeActivity;
import com.games.jistar.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.games.jistar.auth.SignUpActivityTest.PASSWORD;
import static com.games.jistar.auth.SignUpActivityTest.text;
import static com.games.jistar.auth.SignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Test
    public void aForgottenPasswordIsReplacedBySmsAndTheNewOneLogsIn() {
        String mobile = SignUpActivityTest.newPlayer("Forgetful Player");
        AppHost.start();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        welcome.clickLogin(null);
        LoginActivity login = AppHost.follow(welcome, LoginActivity.class);
        login.clickForgotPass(null);
        ForgotPasswordActivity forgot = AppHost.follow(login, ForgotPasswordActivity.class);
        // The same activity serves both flows, and its title shows which one it is in.
        assertEquals(forgot.getString(R.string.forget_password), text(forgot, R.id.lblTitle));

        type(forgot, R.id.txtMobile, mobile);
        forgot.clickNext(null);
        AppHost.settle();
        assertEquals("A new password has been sent to your mobile number", LogOutTest.dialogMessage());
        LogOutTest.confirmDialog();
        assertTrue(forgot.isFinishing());

        // The new password is taken as the first space-separated word of the last SMS sent to that
        // mobile. It must differ from the old one.
        String password = AppHost.start().lastSms(mobile).split(" ")[0];
        assertNotEquals(PASSWORD, password);
        AppHost.follow(LoginActivityTest.logIn(mobile, password), PasscodeActivity.class);
    }

    @Test
    public void aForgottenPinNeedsTheStoredMobileAndComesBySms() {
        String mobile = SignUpActivityTest.newPlayer("Pin Forgetter");
        PasscodeActivity pin = AppHost.follow(LoginActivityTest.logIn(mobile, PASSWORD), PasscodeActivity.class);
        pin.clickforgetPIN(null);
        ForgotPasswordActivity forgot = AppHost.follow(pin, ForgotPasswordActivity.class);
        assertEquals(forgot.getString(R.string.forget_pin), text(forgot, R.id.lblTitle));
        // Only the last four digits of the stored 10-digit mobile are shown. For "7345678901",
        // substring(6) gives "8901", so the label reads "+91 ******8901".
        assertEquals("+91 ******" + mobile.substring(6), text(forgot, R.id.lblMobile));

        // A mobile other than the stored one is rejected without settling, so the dialog appears
        // before any request completes.
        type(forgot, R.id.txtMobile, "9123456789");
        forgot.clickNext(null);
        assertEquals(forgot.getString(R.string.this_not_registr_mobile), LogOutTest.dialogMessage());

        type(forgot, R.id.txtMobile, mobile);
        forgot.clickNext(null);
        AppHost.settle();
        assertEquals("A new PIN has been sent to your mobile number", LogOutTest.dialogMessage());
        LogOutTest.confirmDialog();

        // The new PIN is the first four characters of the last SMS. Entering it on the still-open
        // PIN screen leads to the main screen.
        PasscodeActivityTest.enterPin(pin, AppHost.start().lastSms(mobile).substring(0, 4));
        AppHost.follow(pin, MainActivity.class);
    }

    @Test
    public void aPasswordOrPinResetLostOnTheNetworkHidesTheSpinner() {
        // The instance is discarded; SharedData is constructed before the static setStr call, so
        // the stored mobile is in place before the activity starts.
        new SharedData(RuntimeEnvironment.getApplication());
        SharedData.setStr("MOBILE", AppHost.MOBILE);
        // Each pair is the Forget_type extra that picks the flow and the endpoint that flow calls.
        String[][] flows = {{"password", "api/forget-password"}, {"pin", "api/forget-app-pin"}};
        for (String[] flow : flows) {
            ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                    new Intent().putExtra("Forget_type", flow[0])).setup().get();
            // The next request to that flow's endpoint is set to fail before Next is clicked.
            AppHost.failNext(flow[1], 0);
            type(forgot, R.id.txtMobile, AppHost.MOBILE);
            forgot.clickNext(null);
            AppHost.settle();
            // The flow name is the assertion message, so a failure tells which of the two flows
            // left the spinner showing.
            assertFalse(flow[0], AppHost.loaderShowing());
        }
    }
}
