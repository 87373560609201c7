/*
 * Drives LoginActivity from the welcome screen against the local back end. logIn types a mobile
 * and password and sends the form; signInAs continues through the PIN check to the main screen.
 * The tests cover a verified player's PIN check, an unverified mobile that is sent to OTP and then
 * a new PIN, and a blocked account. They also cover the local field checks, a wrong password, and
 * requests lost on the network.
 */
package com.games.jistar.auth;

import com.games.jistar.AppHost;
import com.games.jistar.LogOutTest;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.PasscodeActivityTest;
import com.games.jistar.R;
import com.games.jistar.WelcomeActivity;
import com.games.jistar.utils.SharedData;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.games.jistar.auth.SignUpActivityTest.PASSWORD;
import static com.games.jistar.auth.SignUpActivityTest.text;
import static com.games.jistar.auth.SignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** From the app's start: Welcome, Login, the form sent. */
    public static LoginActivity logIn(String mobile, String password) {
        // The back end is started first, so the welcome screen's start-up requests succeed before
        // Login is opened.
        AppHost.start();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        welcome.clickLogin(null);
        LoginActivity login = AppHost.follow(welcome, LoginActivity.class);
        type(login, R.id.txtMobile, mobile);
        type(login, R.id.txtPassword, password);
        login.clickLogin(null);
        // Settling makes the login request finish before returning, so callers can assert on the
        // dialog or the next activity.
        AppHost.settle();
        return login;
    }

    /** Logs a verified player (SignUpActivityTest.newPlayer) in with PIN 1234: the main screen. */
    public static MainActivity signInAs(String mobile) {
        // Relies on the player having PIN AppHost.PIN on this device, as newPlayer creates it.
        PasscodeActivity pin = AppHost.follow(logIn(mobile, PASSWORD), PasscodeActivity.class);
        PasscodeActivityTest.enterPin(pin, AppHost.PIN);
        return AppHost.follow(pin, MainActivity.class);
    }

    @Test
    public void aVerifiedPlayerEntersThePinAndAWrongPinShowsTheServersMessage() {
        String mobile = SignUpActivityTest.newPlayer("Verified Player");
        PasscodeActivity pin = AppHost.follow(logIn(mobile, PASSWORD), PasscodeActivity.class);
        assertEquals("check", pin.getIntent().getStringExtra("TYPE"));
        assertEquals("splash", pin.getIntent().getStringExtra("ACTIVITY"));
        assertEquals(pin.getString(R.string.welcome_back) + ", Verified Player", text(pin, R.id.lblName));

        // A wrong PIN shows the server's message on the screen itself and starts no activity.
        PasscodeActivityTest.enterPin(pin, "9999");
        assertEquals("Wrong PIN", text(pin, R.id.lblError));
        assertNull(shadowOf(pin).getNextStartedActivity());

        PasscodeActivityTest.enterPin(pin, AppHost.PIN);
        AppHost.follow(pin, MainActivity.class);
        assertFalse(LogOutTest.started().contains(MainActivity.class.getName()));
    }

    @Test
    public void anUnverifiedMobileGetsAnOtpAndThenANewPin() {
        String mobile = SignUpActivityTest.freshMobile();
        SignUpActivityTest.signUpToOtp("Later Player", mobile);
        // Clearing stored data drops what sign-up left on the device, so the login below starts as
        // for a player who never finished verifying.
        SharedData.clearAllData();

        OtpActivity otp = AppHost.follow(logIn(mobile, PASSWORD), OtpActivity.class);
        assertEquals("sign", otp.getIntent().getStringExtra("ACTIVITY"));
        PasscodeActivity pin = SignUpActivityTest.verify(otp, mobile);
        // A player going through first verification is greeted with welcome, not welcome back.
        assertEquals(pin.getString(R.string.welcome) + ", Later Player", text(pin, R.id.lblName));
        // The PIN is entered twice, once to set it and once to confirm it.
        PasscodeActivityTest.enterPin(pin, "1357");
        PasscodeActivityTest.enterPin(pin, "1357");
        AppHost.follow(pin, MainActivity.class);
    }

    @Test
    public void aBlockedAccountGetsTheBlockedDialog() {
        // The test expects the back end to report this account as blocked; no login is stored and
        // no activity starts.
        LoginActivity login = logIn("9876500000", "demo1234");
        assertEquals(login.getString(R.string.blocked), LogOutTest.dialogTitle());
        assertEquals(login.getString(R.string.block_desc), LogOutTest.dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedData.getStr("LOGIN"));
    }

    @Test
    public void theFieldChecksAndAWrongPasswordKeepThePlayerHere() {
        // The 9-digit mobile fails the mobile check, and a lone space fails the password check, so
        // both errors show without a request being sent.
        LoginActivity login = logIn("512345678", " ");
        assertEquals(login.getString(R.string.err_valid_mobile), ((TextInputLayout) login.findViewById(R.id.layoutMobile)).getError());
        assertEquals(login.getString(R.string.err_enter_pass), ((TextInputLayout) login.findViewById(R.id.layoutPassword)).getError());

        type(login, R.id.txtMobile, AppHost.MOBILE);
        type(login, R.id.txtPassword, "not-the-password");
        login.clickLogin(null);
        AppHost.settle();
        // A valid mobile clears its earlier field error, and the wrong password then comes back as
        // a server dialog.
        assertNull(((TextInputLayout) login.findViewById(R.id.layoutMobile)).getError());
        assertEquals("Wrong password", LogOutTest.dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoginOrOtpRequestLostOnTheNetworkHidesTheSpinner() {
        AppHost.failNext("api/login", 0);
        logIn(AppHost.MOBILE, AppHost.PASSWORD);
        assertFalse(AppHost.loaderShowing());

        String mobile = SignUpActivityTest.freshMobile();
        // Signing up directly through the back end without verifying leaves the mobile unverified,
        // so logging in with it makes the app request an OTP. That request is made to fail.
        SignUpActivityTest.post("api/signup", "name", "Unverified Player", "mobile", mobile, "password", PASSWORD, "deviceId", AppHost.DEVICE);
        AppHost.failNext("api/send-otp", 0);
        logIn(mobile, PASSWORD);
        assertFalse(AppHost.loaderShowing());
    }
}
