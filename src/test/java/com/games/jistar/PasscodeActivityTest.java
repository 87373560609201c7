/*
 * Drives PasscodeActivity through its gates: the Profile bank row, each ACTIVITY extra under TYPE
 * check, a PIN typed offline and then submitted, changing the PIN, and a mismatched new PIN at
 * sign-up. Each entry is followed by a settle, and the tests then read the screen's labels, its
 * started intents or its result. A passed gate either starts its target screen or only sets
 * RESULT_OK, and in both cases it finishes.
 */
package com.games.jistar;

import android.app.Activity;
import android.content.Intent;

import com.games.jistar.auth.LoginActivityTest;
import com.games.jistar.auth.OtpActivity;
import com.games.jistar.auth.SignUpActivityTest;
import com.games.jistar.myaccount.MyAccountActivity;
import com.games.jistar.myaccount.MyProfileActivity;
import com.games.jistar.transaction.BankInfoActivity;
import com.games.jistar.transaction.WalletHost;
import com.games.jistar.transaction.WithdrawActivity;
import com.games.jistar.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.games.jistar.auth.SignUpActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    /** Types the digits into the PIN screen, which submits them by itself. */
    public static void enterPin(PasscodeActivity pin, String digits) {
        // Settles so the automatic submit's request is answered before the caller reads the
        // outcome.
        SignUpActivityTest.type(pin, R.id.otp_view, digits);
        AppHost.settle();
    }

    @Test
    public void theBankRowOfTheProfileTabOpensBankDetailsBehindThePin() {
        MainActivity main = AppHost.signIn();
        LogOutTest.openProfile(main);
        LogOutTest.tapRow(main, main.getString(R.string.bank_details));

        PasscodeActivity pin = AppHost.follow(main, PasscodeActivity.class);
        assertEquals(pin.getString(R.string.pin_update_bank_msg), text(pin, R.id.lblNewText));
        enterPin(pin, AppHost.PIN);
        Intent next = shadowOf(pin).getNextStartedActivity();
        assertEquals(BankInfoActivity.class.getName(), next.getComponent().getClassName());
        // The gate's name goes on to the target in ACTIVITY, here BankUpdate.
        assertEquals("BankUpdate", next.getStringExtra("ACTIVITY"));
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(pin.isFinishing());
    }

    @Test
    public void submitSendsThePinThatWasTypedOffline() {
        MainActivity main = AppHost.signIn();
        LogOutTest.openProfile(main);
        LogOutTest.tapRow(main, main.getString(R.string.bank_details));
        PasscodeActivity pin = AppHost.follow(main, PasscodeActivity.class);

        // Offline, the automatic submit cannot pass, so no next screen is started.
        AppHost.offline(pin, () -> {
            enterPin(pin, AppHost.PIN);
            assertNull(WalletHost.nextScreen(pin));
        });

        // Once back online, Submit sends the digits typed earlier and now opens bank details.
        pin.findViewById(R.id.btnSubmit).performClick();
        AppHost.settle();
        assertEquals(BankInfoActivity.class.getName(), WalletHost.nextScreen(pin).getComponent().getClassName());
    }

    @Test
    public void everyOtherGateOpensItsScreenOrOnlyReturnsOk() {
        AppHost.signIn();
        // Gates pair by index with the screen each should open; kyc and BankUpdate both lead to
        // BankInfoActivity, and bank_update, paired with null, starts nothing and only sets
        // RESULT_OK.
        String[] gates = {"my_profile", "withdraw_with", "kyc", "BankUpdate", "bank_update"};
        Class<?>[] targets = {MyProfileActivity.class, WithdrawActivity.class, BankInfoActivity.class, BankInfoActivity.class, null};
        for (int i = 0; i < gates.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasscodeActivity.class)
                    .putExtra("TYPE", "check").putExtra("ACTIVITY", gates[i]);
            // Each gate is built straight from its intent rather than reached through the UI.
            PasscodeActivity pin = Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();
            // Drains started screens so only what the PIN entry starts is compared.
            LogOutTest.started();
            enterPin(pin, AppHost.PIN);
            // The gate name is the assertion message, so a failure names the gate; "[]" expects
            // nothing started.
            assertEquals(gates[i], targets[i] == null ? "[]" : "[" + targets[i].getName() + "]", LogOutTest.started().toString());
            assertEquals(gates[i], Activity.RESULT_OK, shadowOf(pin).getResultCode());
            assertTrue(gates[i], pin.isFinishing());
        }
    }

    @Test
    public void changePinChecksTheOldPinThenTakesTheNewOneTwice() {
        // A new player is used, so changing the PIN does not touch the account that AppHost.signIn
        // uses.
        String mobile = SignUpActivityTest.newPlayer("Pin Changer");
        MainActivity main = LoginActivityTest.signInAs(mobile);
        LogOutTest.openProfile(main);
        LogOutTest.tapRow(main, main.getString(R.string.my_account));
        MyAccountActivity account = AppHost.follow(main, MyAccountActivity.class);
        account.clickChangePin(null);
        PasscodeActivity pin = AppHost.follow(account, PasscodeActivity.class);
        assertEquals(pin.getString(R.string.enter_existing_pin), text(pin, R.id.lblTitle));

        // A wrong old PIN shows Wrong PIN and stays on the old-PIN step.
        enterPin(pin, "9999");
        assertEquals("Wrong PIN", text(pin, R.id.lblError));
        // The right PIN moves to the new-PIN step, and the new PIN is then taken twice.
        enterPin(pin, AppHost.PIN);
        assertEquals(pin.getString(R.string.new_pin_msg), text(pin, R.id.lblTitle));
        enterPin(pin, "5678");
        assertEquals(pin.getString(R.string.confirm_pin_msg), text(pin, R.id.lblTitle));
        enterPin(pin, "5678");

        assertEquals(pin.getString(R.string.success_pin_change_msg), LogOutTest.dialogMessage());
        // The back end now accepts 5678 for this DP_ID with Code 200, so the change was saved and
        // not only shown.
        assertEquals(200, SignUpActivityTest.post("api/verify-app-pin", "dp_id", SharedData.getStr("DP_ID"), "pin", "5678").get("Code").getAsInt());
    }

    @Test
    public void aSecondPinThatDiffersShowsTheMismatchAndThePinIsEnteredAnew() {
        String mobile = SignUpActivityTest.freshMobile();
        OtpActivity otp = SignUpActivityTest.signUpToOtp("Mismatch Player", mobile);
        PasscodeActivity pin = SignUpActivityTest.verify(otp, mobile);

        enterPin(pin, "1111");
        // A second PIN that differs from the first shows the mismatch, returns to the new-PIN step
        // and starts nothing.
        enterPin(pin, "2222");
        assertEquals(pin.getString(R.string.error_pin_mismatch), text(pin, R.id.lblError));
        assertEquals(pin.getString(R.string.new_pin_msg), text(pin, R.id.lblTitle));
        assertNull(shadowOf(pin).getNextStartedActivity());

        enterPin(pin, "3333");
        assertEquals(pin.getString(R.string.confirm_pin_msg), text(pin, R.id.lblTitle));
        enterPin(pin, "3333");
        // A matching pair completes sign-up, and follow asserts that MainActivity was started.
        AppHost.follow(pin, MainActivity.class);
    }
}
