/*
 * Checks how screens react once the device this phone reports no longer matches the one the
 * account is bound to. Home shows a session-expired toast, clears DP_ID, starts Welcome and
 * finishes. The notification screen keeps running while the device still matches. The spin screen,
 * brought up after the switch, finishes and starts Login. Each test signs in first, drains started
 * screens, and then switches the device by rewriting ANDROID_ID partway through.
 */
package com.games.jistar;

import android.content.Intent;
import android.provider.Settings;

import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {

    /** The account is now bound to another device than this one. */
    private static void anotherDevice() {
        // Writing ANDROID_ID into the secure settings makes this phone report device-2 from then
        // on, so the app's device check fails.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-2");
    }

    @Test
    public void homeLogsOutWhenTheAccountIsOnAnotherDevice() {
        MainActivity main = AppHost.signIn();
        // Leaves Home for Report and drains started screens, so returning to Home reruns its check
        // and the next started intent is the one that check causes.
        MainActivityTest.tapTab(main, 1);
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        anotherDevice();
        MainActivityTest.tapTab(main, 0);

        // Home's failed check ends at Welcome, while the spin screen's below ends at Login.
        assertTrue(ShadowToast.showedToast("Your session is expired."));
        assertEquals("", SharedData.getStr("DP_ID"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theNotificationAndSpinScreensStayOnThisDeviceAndLogOutOnAnother() {
        MainActivity main = AppHost.signIn();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.layoutNotification).performClick();
        // Opened while the device still matches, the list neither finishes nor starts another
        // screen.
        NotificationActivity list = AppHost.follow(main, NotificationActivity.class);
        assertFalse(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());

        main.findViewById(R.id.spinLayout).performClick();
        // The device is switched after the tap but before AppHost.follow brings the spin screen
        // up, so its own check sees device-2.
        anotherDevice();
        CustomSpinActivity wheel = AppHost.follow(main, CustomSpinActivity.class);
        assertTrue(wheel.isFinishing());
        assertEquals("", SharedData.getStr("DP_ID"));
        assertEquals(LoginActivity.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());
    }
}
