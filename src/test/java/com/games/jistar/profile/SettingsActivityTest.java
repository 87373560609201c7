/*
 * Checks that turning on the phone-lock switch in Settings makes the later PIN screen ask for the
 * device credential before My Profile opens. The shadow KeyguardManager is marked secure first.
 * The switch's click is then expected to store "true" under PHONE_LOCK in SharedData, which is the
 * state the PIN screen is tested against. The test runs as one chain of screens, each one taken
 * from the screen before it by AppHost.follow.
 */
package com.games.jistar.profile;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;
import com.games.jistar.myaccount.MyAccountActivity;
import com.games.jistar.myaccount.MyProfileActivity;
import com.games.jistar.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void withThePhoneLockOnThePinScreenAsksForTheDeviceCredential() {
        // Both flags are set before sign-in so that every screen created afterwards already sees a
        // secured device.
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        MainActivity main = AppHost.signIn();
        ProfileFragmentTest.tapRow(main, "Settings");
        SettingsActivity settings = AppHost.follow(main, SettingsActivity.class);
        CompoundButton lock = settings.findViewById(R.id.switchPhoneLock);
        // The switch starts off for a freshly signed-in player, so the click below turns it on
        // rather than off.
        assertFalse(lock.isChecked());
        lock.performClick();
        assertEquals("true", SharedData.getStr("PHONE_LOCK"));

        ProfileFragmentTest.tapRow(main, "My Account");
        MyAccountActivity account = AppHost.follow(main, MyAccountActivity.class);
        account.clickMyProfile(null);
        PasscodeActivity pin = AppHost.follow(account, PasscodeActivity.class);
        // The PIN screen is expected to have started the system's confirm-credential screen for a
        // result instead of asking for digits; this takes that pending request.
        ShadowActivity.IntentForResult credential = shadowOf(pin).getNextStartedActivityForResult();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, credential.intent.getAction());

        // RESULT_OK is handed back as if the credential were confirmed, and follow then looks for
        // My Profile as the next screen the PIN screen starts.
        shadowOf(pin).receiveResult(credential.intent, Activity.RESULT_OK, new Intent());
        AppHost.follow(pin, MyProfileActivity.class);
    }
}
