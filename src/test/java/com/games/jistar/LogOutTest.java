/*
 * Tests logging out from the PIN screen and from the Profile tab. It also holds helpers that other
 * tests reuse: draining started screens, reading and confirming the latest dialog, opening Profile
 * and tapping its rows. Each log-out test drains started screens before it acts, so the final
 * started() check sees only what the log-out did. The dialog must show the logout_alert text, and
 * confirming it must reach Welcome with LOGIN and DP_ID emptied.
 */
package com.games.jistar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import me.ibrahimsn.lib.SmoothBottomBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    /** The screens started since the last call, oldest first (a permission request gives its action). */
    public static List<String> started() {
        List<String> started = new ArrayList<>();
        // Each popped intent is put at index 0, which turns the newest-first order they come off
        // the shadow into oldest first; an intent with no component is recorded by its action.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return started;
    }

    /** The dialog shown last, which must be showing. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when the latest dialog was already dismissed, so a dialog left over from an
        // earlier step is not taken for the current one.
        assertTrue(dialog.isShowing());
        // The cast throws if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) dialog;
    }

    public static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static String dialogTitle() {
        return ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    public static void confirmDialog() {
        // Settles after the click so the requests and screen starts the confirmation triggers
        // finish before the caller checks them.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    /** Taps the bar's Profile item (index 2). */
    public static void openProfile(MainActivity main) {
        ((SmoothBottomBar) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        AppHost.settle();
    }

    /** Taps the Profile tab's row with this title. */
    public static void tapRow(MainActivity main, String title) {
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // Only rows currently laid out as children are searched, so a row that is not laid out is
        // not found and the test fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.lblTitle)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        fail("The Profile tab has no row " + title);
    }

    private static void assertLoggedOut(android.app.Activity from) {
        // Following to WelcomeActivity asserts that the log-out started it.
        WelcomeActivity welcome = AppHost.follow(from, WelcomeActivity.class);
        assertEquals("", SharedData.getStr("LOGIN"));
        assertEquals("", SharedData.getStr("DP_ID"));
        // An empty list means the log-out started nothing beyond the screen that follow took.
        assertEquals("[]", started().toString());
    }

    @Test
    public void logOutFromThePinScreenClearsTheDataAndGoesToWelcome() {
        AppHost.signIn();
        // Building WelcomeActivity again while signed in acts as a restart of the app, which is
        // expected to lead to the PIN screen.
        WelcomeActivity restart = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        PasscodeActivity pin = AppHost.follow(restart, PasscodeActivity.class);
        // Drains the screens started while reaching the PIN, so assertLoggedOut sees only the
        // log-out's.
        started();

        // clickLogout is the button's click handler; it is called here with no view.
        pin.clickLogout(null);
        assertEquals(pin.getString(R.string.logout_alert), dialogMessage());
        confirmDialog();
        assertLoggedOut(pin);
    }

    @Test
    public void logOutFromTheProfileTabClearsTheDataAndGoesToWelcome() {
        MainActivity main = AppHost.signIn();
        openProfile(main);
        started();

        tapRow(main, main.getString(R.string.log_out));
        assertEquals(main.getString(R.string.logout_alert), dialogMessage());
        confirmDialog();
        assertLoggedOut(main);
    }
}
