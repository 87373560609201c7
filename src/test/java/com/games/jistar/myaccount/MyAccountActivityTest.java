/*
 * Robolectric tests of the My Account screen and the screens it opens: changing the mobile number,
 * password and PIN, and reaching My profile behind the PIN. The first four tests walk from the
 * Profile tab, enter data, and wait with AppHost.settle for the request and its dialog. The three
 * tests that change data then post a direct API call in a finally block, which puts the demo
 * account (dp_id 1001) back so later tests find the original mobile, password and PIN. The last
 * two tests build the change screens directly and check field-level errors first, then a refusal
 * from the server.
 */
package com.games.jistar.myaccount;

import android.app.Dialog;
import android.widget.EditText;

import com.games.jistar.AppHost;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    /**
     * TextInputLayout.getError is null when no error is set; the String form lets assertEquals
     * compare it with resource strings and lets assertNull check that it was cleared.
     */
    private static String error(android.app.Activity screen, int layout) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void changeMobileSendsTheNewNumber() {
        MyAccountActivity account = ProfileFragmentTest.openRow("My Account", MyAccountActivity.class);
        account.clickChangeMobile(null);
        ChangeMobileNoActivity screen = AppHost.follow(account, ChangeMobileNoActivity.class);
        // Builds a ten-digit number from "91" plus an eight-digit part between 10000000 and
        // 99999999. For example, a remainder of 12345678 gives 22345678 and the number 9122345678;
        // the nanoTime part makes reusing a number already on the server unlikely across runs.
        String mobile = "91" + (10000000 + System.nanoTime() % 90000000);
        try {
            type(screen, R.id.txtMobile, mobile);
            type(screen, R.id.txtDesc, "New SIM card");
            screen.clickChangeMobile(null);
            AppHost.settle();
            assertEquals("Your mobile number has been changed to " + mobile, ProfileFragmentTest.dialogMessage());
        } finally {
            // Runs even when an assertion fails, posting the original mobile back so other tests
            // that read the account still see it.
            ProfileFragmentTest.post("api/update-mobile", "{\"dp_id\":\"1001\",\"mobile\":\"" + AppHost.MOBILE + "\"}");
        }
    }

    @Test
    public void changePasswordSendsTheOldAndTheNewPassword() {
        MyAccountActivity account = ProfileFragmentTest.openRow("My Account", MyAccountActivity.class);
        account.clickChangePassword(null);
        ChangePasswordActivity screen = AppHost.follow(account, ChangePasswordActivity.class);
        try {
            type(screen, R.id.txtOldPassword, AppHost.PASSWORD);
            type(screen, R.id.txtPassword, "newpass99");
            type(screen, R.id.txtConfirmPassword, "newpass99");
            screen.clickChangePassword(null);
            AppHost.settle();
            assertEquals("Your password has been changed", ProfileFragmentTest.dialogMessage());
        } finally {
            // Swaps the passwords back: the current one is now newpass99, and the new one is the
            // account's original password.
            ProfileFragmentTest.post("api/change-password", "{\"dp_id\":\"1001\",\"old_password\":\"newpass99\",\"new_password\":\"" + AppHost.PASSWORD + "\"}");
        }
    }

    @Test
    public void changePinChecksTheOldPinThenTakesTheNewOneTwice() {
        MyAccountActivity account = ProfileFragmentTest.openRow("My Account", MyAccountActivity.class);
        account.clickChangePin(null);
        PasscodeActivity pin = AppHost.follow(account, PasscodeActivity.class);
        try {
            // The same PIN field takes three entries in turn: the current PIN, then the new PIN,
            // then the new PIN again. The settle between them lets each step finish before the
            // next entry is typed.
            type(pin, R.id.otp_view, AppHost.PIN);
            AppHost.settle();
            type(pin, R.id.otp_view, "4321");
            AppHost.settle();
            type(pin, R.id.otp_view, "4321");
            AppHost.settle();
            assertEquals(pin.getString(R.string.success_pin_change_msg), ProfileFragmentTest.dialogMessage());
            // Asks the server directly whether 4321 is now the valid PIN, rather than relying on
            // the dialog alone.
            assertTrue(ProfileFragmentTest.post("api/verify-app-pin", "{\"dp_id\":\"1001\",\"pin\":\"4321\"}").contains("\"Code\":200"));
        } finally {
            // Sets the PIN back without needing the old one, so the account is restored even if
            // the verify step above failed.
            ProfileFragmentTest.post("api/change-app-pin", "{\"dp_id\":\"1001\",\"new_pin\":\"" + AppHost.PIN + "\"}");
        }
    }

    @Test
    public void myProfileOpensBehindThePin() {
        MyAccountActivity account = ProfileFragmentTest.openRow("My Account", MyAccountActivity.class);
        account.clickMyProfile(null);
        PasscodeActivity pin = AppHost.follow(account, PasscodeActivity.class);
        type(pin, R.id.otp_view, AppHost.PIN);
        AppHost.settle();
        MyProfileActivity profile = AppHost.follow(pin, MyProfileActivity.class);
        assertEquals("Demo Player", ((EditText) profile.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void changeMobileWantsAValidNumberAndAReasonAndAFreeNumber() {
        AppHost.signIn();
        ChangeMobileNoActivity screen = org.robolectric.Robolectric.buildActivity(ChangeMobileNoActivity.class).setup().get();
        // The latest dialog before any click; assertSame later shows that validation stopped the
        // attempt without a new dialog appearing.
        Dialog before = ShadowDialog.getLatestDialog();
        // Five digits is too short and the description stays empty, so both fields must report an
        // error.
        type(screen, R.id.txtMobile, "12345");
        screen.clickChangeMobile(null);
        AppHost.settle();
        assertEquals(screen.getString(R.string.err_valid_mobile), error(screen, R.id.layoutMobile));
        assertEquals(screen.getString(R.string.err_enter_description), error(screen, R.id.layoutDesc));
        assertSame(before, ShadowDialog.getLatestDialog());

        // A well-formed number the server already has on record, so the local checks pass and the
        // refusal comes from the server's reply.
        type(screen, R.id.txtMobile, "9876500000");
        type(screen, R.id.txtDesc, "Lost my phone");
        screen.clickChangeMobile(null);
        AppHost.settle();
        // The mobile error is cleared once the field holds a valid number.
        assertNull(error(screen, R.id.layoutMobile));
        assertEquals("This mobile number is already registered", ProfileFragmentTest.dialogMessage());
    }

    @Test
    public void changePasswordWantsTheOldOneAndAMatchingConfirmation() {
        AppHost.signIn();
        ChangePasswordActivity screen = org.robolectric.Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        // All three fields are empty, and one click sets an error on each of them.
        screen.clickChangePassword(null);
        AppHost.settle();
        assertEquals(screen.getString(R.string.err_old_pass), error(screen, R.id.layoutOldPassword));
        assertEquals(screen.getString(R.string.err_new_pass), error(screen, R.id.layoutPassword));
        assertEquals(screen.getString(R.string.err_enter_confirm_pass), error(screen, R.id.layoutConfirmPassword));

        // Only the server can tell that the old password is wrong, but the screen itself catches
        // the confirmation, which differs by one character, before anything is sent.
        type(screen, R.id.txtOldPassword, "wrong-one");
        type(screen, R.id.txtPassword, "newpass99");
        type(screen, R.id.txtConfirmPassword, "newpass98");
        screen.clickChangePassword(null);
        AppHost.settle();
        assertEquals(screen.getString(R.string.err_new_pass_mismatch), error(screen, R.id.layoutConfirmPassword));
        assertSame(before, ShadowDialog.getLatestDialog());

        // With the confirmation now matching, the request goes out and the server rejects the old
        // password.
        type(screen, R.id.txtConfirmPassword, "newpass99");
        screen.clickChangePassword(null);
        AppHost.settle();
        assertEquals("The old password is wrong", ProfileFragmentTest.dialogMessage());
    }
}
