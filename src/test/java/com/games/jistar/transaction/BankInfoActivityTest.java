/*
 * Tests adding a bank account behind the PIN: the IFSC lookup that fills in bank and branch, the
 * match check on the two account numbers, and that failed requests hide the loader. openBankInfo,
 * fill and save are public helpers. save passes the second PIN check that Save asks for by
 * building PasscodeActivity from the started intent, typing AppHost.PIN and handing its RESULT_OK
 * back. Stored data is confirmed with a direct backend post rather than read from the screen.
 */
package com.games.jistar.transaction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.games.jistar.transaction.WalletHost.dialogMessage;
import static com.games.jistar.transaction.WalletHost.enterPin;
import static com.games.jistar.transaction.WalletHost.post;
import static com.games.jistar.transaction.WalletHost.signInAs;
import static com.games.jistar.transaction.WalletHost.tapProfileRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankInfoActivityTest {

    /** The Profile tab's Bank Details row, then the PIN. */
    public static BankInfoActivity openBankInfo(MainActivity main) {
        // The row is found through the string resource, so the label tracks the app's text.
        tapProfileRow(main, main.getString(R.string.bank_details));
        return AppHost.follow(enterPin(main), BankInfoActivity.class);
    }

    public static void fill(Activity screen, String name, String acNo, String confirm, String ifsc) {
        ((EditText) screen.findViewById(R.id.txtName)).setText(name);
        ((EditText) screen.findViewById(R.id.txtAcNo)).setText(acNo);
        ((EditText) screen.findViewById(R.id.txtConfirmAcNo)).setText(confirm);
        ((EditText) screen.findViewById(R.id.txtIfsc)).setText(ifsc);
        // Settling lets the IFSC lookup started by typing the code finish before callers check the
        // bank and branch lines.
        AppHost.settle();
    }

    /** Taps Save and passes the PIN check that it asks for. */
    public static void save(BankInfoActivity bankInfo) {
        bankInfo.clickUpdate(null);
        ShadowActivity.IntentForResult check = shadowOf(bankInfo).getNextStartedActivityForResult();
        assertEquals(PasscodeActivity.class.getName(), check.intent.getComponent().getClassName());
        // The PIN screen is built from the very intent Save started, so it runs with the same
        // extras.
        PasscodeActivity pin = Robolectric.buildActivity(PasscodeActivity.class, check.intent).setup().get();
        ((EditText) pin.findViewById(R.id.otp_view)).setText(AppHost.PIN);
        AppHost.settle();
        // The PIN screen must report RESULT_OK itself first; the result is then delivered to the
        // bank screen by hand, because the two activities are built separately here.
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        shadowOf(bankInfo).receiveResult(check.intent, Activity.RESULT_OK, new Intent());
        AppHost.settle();
    }

    @Test
    public void aBankAccountIsAddedWithItsBranchLookedUpByIfsc() {
        BankInfoActivity bankInfo = openBankInfo(signInAs("1106"));
        assertTrue(AppHost.texts(bankInfo).contains("Withdrawals are paid only to a bank account in your own name."));
        fill(bankInfo, "Kyc Upload", "912345678901", "912345678901", "HDFC0000123");
        assertEquals(View.VISIBLE, bankInfo.findViewById(R.id.layoutMatchedAc).getVisibility());
        assertEquals("Bank Name : HDFC Bank", ((TextView) bankInfo.findViewById(R.id.bank_name)).getText().toString());
        assertEquals("Branch Name : Pune Camp", ((TextView) bankInfo.findViewById(R.id.branch_name)).getText().toString());

        save(bankInfo);
        assertEquals("Your bank account has been added", dialogMessage());
        // An emptied account-number field after the dialog shows that the form resets after a
        // successful save.
        assertEquals("", ((EditText) bankInfo.findViewById(R.id.txtAcNo)).getText().toString());
        // The backend is queried directly for dp_id 1106 to confirm the number was stored, not
        // just shown.
        assertTrue(post("api/view-bank-details", "{\"dp_id\":\"1106\"}").contains("\"account_number\":\"912345678901\""));
    }

    @Test
    public void aFailedRequestHidesTheSpinner() {
        MainActivity main = AppHost.signIn();
        tapProfileRow(main, main.getString(R.string.bank_details));
        PasscodeActivity pin = enterPin(main);
        // The failure is armed after the PIN is entered, so the details request made as the bank
        // screen opens is the one that fails.
        AppHost.failNext("api/view-bank-details", 0);
        BankInfoActivity bankInfo = AppHost.follow(pin, BankInfoActivity.class);
        assertFalse(AppHost.loaderShowing());
        // Typing an IFSC code triggers the lookup request, which this failure targets.
        AppHost.failNext("api/get-bank-info-by-ifsc", 0);
        ((EditText) bankInfo.findViewById(R.id.txtIfsc)).setText("SBIN0000001");
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
    }

    @Test
    public void theAccountNumbersMustMatchAndTheIfscMustBeKnown() {
        BankInfoActivity bankInfo = openBankInfo(AppHost.signIn());
        fill(bankInfo, "Demo Player", "912345678901", "912345678902", "SBIN0000001");
        // With 912345678901 against 912345678902 the matched-account line stays GONE; it becomes
        // VISIBLE once the two numbers are equal, as below.
        assertEquals(View.GONE, bankInfo.findViewById(R.id.layoutMatchedAc).getVisibility());
        bankInfo.clickUpdate(null);
        assertEquals(bankInfo.getString(R.string.err_ac_no_mismatch), ((TextInputLayout) bankInfo.findViewById(R.id.layoutConfirmAcNo)).getError().toString());
        // The mismatch stops Save before the PIN check, so no next screen has been started.
        assertNull(WalletHost.nextScreen(bankInfo));

        ((EditText) bankInfo.findViewById(R.id.txtConfirmAcNo)).setText("912345678901");
        assertEquals(View.VISIBLE, bankInfo.findViewById(R.id.layoutMatchedAc).getVisibility());
        ((EditText) bankInfo.findViewById(R.id.txtIfsc)).setText("ABCD0123456");
        AppHost.settle();
        // An unknown IFSC code is reported in a dialog that names the code.
        assertEquals("No bank branch has the IFSC code ABCD0123456", dialogMessage());
    }
}
