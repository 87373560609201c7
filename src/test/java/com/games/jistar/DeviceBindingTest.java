/*
 * Checks that an account stays bound to one device. A login from a second device makes this
 * phone's next screen change sign out to login, with DP_ID and LOGIN emptied. WelcomeActivity's
 * device check keeps the session for the bound device id and clears DP_ID for any other.
 */
package com.games.jistar;

import com.games.jistar.auth.LoginActivity;
import com.games.jistar.auth.LoginActivityTest;
import com.games.jistar.auth.SignUpActivityTest;
import com.games.jistar.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {

    @Test
    public void aLoginFromAnotherPhoneSignsThisOneOutToLogin() {
        String mobile = SignUpActivityTest.newPlayer("Two Phones");
        MainActivity main = LoginActivityTest.signInAs(mobile);
        // Posting a login for the same account with deviceId device-2 straight to the back end,
        // past the UI, moves the binding off this phone.
        SignUpActivityTest.post("api/login", "mobile", mobile, "password", SignUpActivityTest.PASSWORD, "deviceId", "device-2");

        // Drains the screens started so far, so the check below sees only what opening Profile
        // starts.
        LogOutTest.started();
        LogOutTest.openProfile(main);
        assertTrue(LogOutTest.started().contains(LoginActivity.class.getName()));
        assertEquals("", SharedData.getStr("DP_ID"));
        assertEquals("", SharedData.getStr("LOGIN"));
    }

    @Test
    public void welcomesDeviceCheckKeepsTheSessionOnTheBoundPhoneAndClearsItOnAnother() {
        AppHost.signIn();
        // AppHost.DEVICE is the id this phone is bound to, so the check keeps the demo player's
        // DP_ID of 1001.
        new WelcomeActivity().getDeviceCheck(AppHost.DEVICE);
        AppHost.settle();
        assertEquals("1001", SharedData.getStr("DP_ID"));

        // The same check with an id other than the bound one clears DP_ID.
        new WelcomeActivity().getDeviceCheck("device-2");
        AppHost.settle();
        assertEquals("", SharedData.getStr("DP_ID"));
    }
}
