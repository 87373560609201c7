/*
 * Covers sign-up and OTP verification and holds helpers the other auth tests share. freshMobile
 * makes a new 10-digit mobile, post talks to the back end directly, and newPlayer makes a verified
 * player with a PIN. signUpToOtp and verify walk the app's own screens from Welcome to the PIN
 * screen. The tests cover the full sign-up to a new PIN, an OTP filled in from the SMS Retriever
 * broadcast, the 60-second resend countdown, the field checks, a mobile already taken, and
 * requests lost on the network.
 */
package com.games.jistar.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.PasscodeActivityTest;
import com.games.jistar.R;
import com.games.jistar.WelcomeActivity;
import com.games.jistar.LogOutTest;
import com.games.jistar.utils.SharedData;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * The password every player made by these helpers gets; other tests import it to log those
     * players in.
     */
    public static final String PASSWORD = "secret12";

    /** A 10-digit mobile that Validation accepts and no player of this run has. */
    public static String freshMobile() {
        // Takes microseconds from nanoTime modulo one billion, zero-padded to nine digits after a
        // leading 7. For example, 12345678901 microseconds gives 345678901 and the mobile
        // "7345678901". Two calls within the same microsecond, or exactly 1000 seconds apart, give
        // the same number.
        return String.format("7%09d", (System.nanoTime() / 1000) % 1_000_000_000L);
    }

    /** Posts to the stand-in back end as another client would, and gives its answer. */
    public static JsonObject post(String path, String... keysAndValues) {
        JsonObject body = new JsonObject();
        // Arguments alternate key and value, so post("api/signup", "name", "X") sends
        // {"name":"X"}. An odd number of arguments throws ArrayIndexOutOfBoundsException on the
        // missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The answer must be a JSON object; anything else makes getAsJsonObject throw.
        return JsonParser.parseString(AppHost.post(path, body.toString())).getAsJsonObject();
    }

    /** A verified player with PIN 1234 on this device, made through the back end; gives the mobile. */
    public static String newPlayer(String name) {
        String mobile = freshMobile();
        post("api/signup", "name", name, "mobile", mobile, "password", PASSWORD, "deviceId", AppHost.DEVICE);
        // Verifying the OTP the back end recorded is what yields the dp_id, so it must come before
        // the PIN is created for that dp_id.
        String dpId = post("api/otp-verify", "mobile", mobile, "otp", AppHost.start().lastOtp(mobile)).get("dp_id").getAsString();
        post("api/create-app-pin", "dp_id", dpId, "deviceId", AppHost.DEVICE, "pin", AppHost.PIN);
        return mobile;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the app's start: Welcome, Sign up. */
    static SignUpActivity openSignUp() {
        AppHost.start();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        welcome.clickSignUp(null);
        return AppHost.follow(welcome, SignUpActivity.class);
    }

    static void fill(SignUpActivity signUp, String name, String mobile, String email, String password, String confirm) {
        type(signUp, R.id.txtName, name);
        type(signUp, R.id.txtMobile, mobile);
        type(signUp, R.id.txtEmail, email);
        type(signUp, R.id.txtPassword, password);
        type(signUp, R.id.txtConfirmPassword, confirm);
    }

    /** From the app's start to the OTP screen of a newly signed-up player. */
    public static OtpActivity signUpToOtp(String name, String mobile) {
        SignUpActivity signUp = openSignUp();
        fill(signUp, name, mobile, "player@example.com", PASSWORD, PASSWORD);
        signUp.clickRegister(null);
        AppHost.settle();
        return AppHost.follow(signUp, OtpActivity.class);
    }

    /** Types the OTP that the stand-in "sent" and verifies it: the PIN screen follows. */
    public static PasscodeActivity verify(OtpActivity otp, String mobile) {
        // The OTP is read from what the back end recorded as sent to this mobile, so it is the
        // latest one after a resend.
        type(otp, R.id.otp_view, AppHost.start().lastOtp(mobile));
        otp.clickOtpVerify(null);
        AppHost.settle();
        return AppHost.follow(otp, PasscodeActivity.class);
    }

    @Test
    public void signUpVerifiesTheOtpAndSetsANewPinOnTheWayToTheMainScreen() {
        String mobile = freshMobile();
        OtpActivity otp = signUpToOtp("New Player", mobile);
        assertEquals("+91 " + mobile, text(otp, R.id.lblMobile));

        PasscodeActivity pin = verify(otp, mobile);
        assertEquals("set_new", pin.getIntent().getStringExtra("TYPE"));
        assertEquals("Welcome, New Player", text(pin, R.id.lblName));
        PasscodeActivityTest.enterPin(pin, "2468");
        assertEquals(pin.getString(R.string.confirm_pin_msg), text(pin, R.id.lblTitle));
        PasscodeActivityTest.enterPin(pin, "2468");
        AppHost.follow(pin, MainActivity.class);

        assertEquals("true", SharedData.getStr("LOGIN"));
        // Checking against the back end confirms that the PIN set in the app, not only a local
        // value, is what the server accepts.
        assertEquals(200, post("api/verify-app-pin", "dp_id", SharedData.getStr("DP_ID"), "pin", "2468").get("Code").getAsInt());
    }

    @Test
    public void theOtpSmsFillsTheFieldAndIsVerifiedAtOnce() {
        String mobile = freshMobile();
        OtpActivity otp = signUpToOtp("Sms Player", mobile);
        String code = AppHost.start().lastOtp(mobile);

        // Simulates the SMS Retriever result with a success status and the text of the last SMS;
        // the OTP screen's receiver is expected to extract the code.
        otp.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, AppHost.start().lastSms(mobile)));
        AppHost.settle();

        // The code lands in the field and verification starts without clicking Verify, so the PIN
        // screen follows.
        assertEquals(code, text(otp, R.id.otp_view));
        AppHost.follow(otp, PasscodeActivity.class);
    }

    @Test
    public void resendWaitsOutTheSixtySecondCountdownThenSendsANewOtp() {
        String mobile = freshMobile();
        OtpActivity otp = signUpToOtp("Resend Player", mobile);
        TextView timer = otp.findViewById(R.id.lblTimer);
        assertFalse(otp.findViewById(R.id.btnResend).isEnabled());
        // The countdown starts at 60 seconds, so right after the screen opens the timer reads a
        // value in the fifties.
        assertTrue(timer.getText().toString().startsWith(otp.getString(R.string.wait_resend_otp) + " : 5"));

        // Advancing the main looper's clock by 60 seconds runs the whole countdown, after which
        // Resend is enabled and the timer hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(otp.findViewById(R.id.btnResend).isEnabled());
        assertFalse(timer.isShown());

        otp.findViewById(R.id.btnResend).performClick();
        AppHost.settle();
        assertEquals("An OTP has been sent to " + mobile, ShadowToast.getTextOfLatestToast());
        // A resend disables the button again, and the following verify uses the newer OTP.
        assertFalse(otp.findViewById(R.id.btnResend).isEnabled());
        verify(otp, mobile);
    }

    @Test
    public void theFieldChecksShowEveryErrorAndATakenMobileGetsTheServersAnswer() {
        SignUpActivity signUp = openSignUp();
        signUp.clickReferral(null);
        // Each value breaks one rule: a blank name, a mobile the check rejects, a malformed email,
        // an empty password, a confirmation that differs, and a referral code the check refuses.
        fill(signUp, " ", "5123456789", "not-an-email", "", "x");
        type(signUp, R.id.txtReferral, "CF-12");
        signUp.clickRegister(null);
        AppHost.settle();

        assertEquals(signUp.getString(R.string.err_enter_name), error(signUp, R.id.layoutName));
        assertEquals(signUp.getString(R.string.err_valid_mobile), error(signUp, R.id.layoutMobile));
        assertEquals(signUp.getString(R.string.err_valid_email), error(signUp, R.id.layoutEmail));
        assertEquals(signUp.getString(R.string.err_enter_pass), error(signUp, R.id.layoutPassword));
        assertEquals(signUp.getString(R.string.signup_pass_mismatch), error(signUp, R.id.layoutConfirmPassword));
        assertEquals(signUp.getString(R.string.err_referral_code), error(signUp, R.id.layoutReferral));
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // The referral control is clicked again before the valid form is sent, and this submission
        // is expected to get past the local checks and fail only on the taken mobile.
        signUp.clickReferral(null);
        fill(signUp, "Demo Again", AppHost.MOBILE, "again@example.com", PASSWORD, PASSWORD);
        signUp.clickRegister(null);
        AppHost.settle();
        assertNull(error(signUp, R.id.layoutMobile));
        assertEquals("This mobile number is already registered", LogOutTest.dialogMessage());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    /**
     * Gives null when the field shows no error, which the assertions use to see that an error was
     * cleared.
     */
    private static CharSequence error(Activity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    @Test
    public void aSignUpOtpOrResendLostOnTheNetworkHidesTheSpinner() {
        String mobile = freshMobile();
        SignUpActivity signUp = openSignUp();
        fill(signUp, "Offline Player", mobile, "offline@example.com", PASSWORD, PASSWORD);
        // Only the first sign-up request fails; sending the same form again goes through and opens
        // the OTP screen.
        AppHost.failNext("api/signup", 0);
        signUp.clickRegister(null);
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());

        signUp.clickRegister(null);
        AppHost.settle();
        OtpActivity otp = AppHost.follow(signUp, OtpActivity.class);
        type(otp, R.id.otp_view, AppHost.start().lastOtp(mobile));
        AppHost.failNext("api/otp-verify", 0);
        otp.clickOtpVerify(null);
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());

        // The resend button is enabled only once the countdown has run out, so the clock is
        // advanced before the failing resend.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppHost.failNext("api/resend-otp-message", 0);
        otp.findViewById(R.id.btnResend).performClick();
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
    }
}
