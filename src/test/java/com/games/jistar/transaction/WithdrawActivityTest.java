/*
 * Robolectric tests of the withdraw flow: Home's Withdraw button, the PIN screen, then the form
 * that checks the amount, the consent box and the player's account before sending a fund request
 * to the local server. The helper withdraw types an amount, sets the box, taps the button and
 * settles, so any request and dialog are finished before dialogMessage is read. signInAs switches
 * the signed-in player to reach each refusal: incomplete profile, no bank, blocked, no KYC, and
 * KYC being checked. Balances read from the server show that an accepted request lowers the wallet
 * and a refused one leaves it as it was.
 */
package com.games.jistar.transaction;

import android.widget.EditText;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.myaccount.MyProfileActivity;
import com.google.android.material.checkbox.MaterialCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.games.jistar.transaction.WalletHost.balance;
import static com.games.jistar.transaction.WalletHost.dialogMessage;
import static com.games.jistar.transaction.WalletHost.openWithdraw;
import static com.games.jistar.transaction.WalletHost.pressOk;
import static com.games.jistar.transaction.WalletHost.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    /** Types the amount, ticks the box when asked, and taps Withdraw. */
    private static void withdraw(WithdrawActivity withdraw, String amount, boolean tick) {
        ((EditText) withdraw.findViewById(R.id.txtWithdraw)).setText(amount);
        ((MaterialCheckBox) withdraw.findViewById(R.id.checkBox)).setChecked(tick);
        withdraw.findViewById(R.id.btnWithdraw).performClick();
        AppHost.settle();
    }

    @Test
    public void aWithdrawalIsRequestedFromTheWalletToTheActiveBank() {
        // Read before signing in. The screen must show it with thousands grouping, e.g. 12500 as
        // "₹ 12,500".
        long before = balance("1001");
        MainActivity main = AppHost.signIn();
        int alerts = WalletHost.alerts();
        WithdrawActivity withdraw = openWithdraw(main);
        // Opening the screen sends no request and shows no dialog.
        assertEquals(alerts, WalletHost.alerts());
        assertEquals(before, balance("1001"));
        List<String> texts = AppHost.texts(withdraw);
        assertTrue(texts.toString(), texts.contains("₹ " + String.format("%,d", before)));
        assertTrue(texts.contains("Min. withdraw request: ₹ 200"));
        assertTrue(texts.contains("Demo Player"));
        assertTrue(texts.contains("SBIN0000001"));

        // Before anything is typed the button is disabled; once a request has completed it is
        // enabled again.
        assertFalse(withdraw.findViewById(R.id.btnWithdraw).isEnabled());
        withdraw(withdraw, "300", true);
        assertTrue(withdraw.findViewById(R.id.btnWithdraw).isEnabled());
        assertEquals("Your withdraw request of ₹ 300 has been submitted", dialogMessage());
        // The balance falls by the 300 as soon as the request is accepted, before OK is pressed.
        assertEquals(before - 300, balance("1001"));
        pressOk();
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void aFailedRequestHidesTheSpinnerAndTheButtonWorksAgain() {
        MainActivity main = signInAs("1104");
        main.findViewById(R.id.btnWithdraw).performClick();
        PasscodeActivity pin = WalletHost.enterPin(main);
        // The bank details fail to load as the screen opens, and the loader must still be hidden.
        AppHost.failNext("api/view-bank-details", 0);
        WithdrawActivity withdraw = AppHost.follow(pin, WithdrawActivity.class);
        assertFalse(AppHost.loaderShowing());
        // The profile check fails with status 500 on the first attempt. The second attempt gets
        // through to the KYC check, which refuses 1104.
        AppHost.failNext("api/profile-view", 500);
        withdraw(withdraw, "300", true);
        withdraw(withdraw, "300", true);
        assertEquals(withdraw.getString(R.string.complete_your_kyc), dialogMessage());

        withdraw = openWithdraw(AppHost.signIn());
        // For the demo player, a failed fund request leaves the loader hidden and the retry goes
        // through.
        AppHost.failNext("api/fund-request", 0);
        withdraw(withdraw, "300", true);
        assertFalse(AppHost.loaderShowing());
        withdraw(withdraw, "300", true);
        assertEquals("Your withdraw request of ₹ 300 has been submitted", dialogMessage());
    }

    @Test
    public void theAmountAndTheBoxAreCheckedBeforeTheAccount() {
        WithdrawActivity withdraw = openWithdraw(AppHost.signIn());
        // An empty amount, 199 and 199.50 are each refused before the box is checked. At 200 with
        // the box unticked, the box message shows, so 200 itself meets the minimum.
        withdraw(withdraw, "", true);
        assertEquals(withdraw.getString(R.string.enter_withdraw_amount), dialogMessage());
        withdraw(withdraw, "199", true);
        assertEquals(withdraw.getString(R.string.min_withdraw_bal_is) + " ₹ 200", dialogMessage());
        withdraw(withdraw, "199.50", true);
        assertEquals(withdraw.getString(R.string.min_withdraw_bal_is) + " ₹ 200", dialogMessage());
        withdraw(withdraw, "200", false);
        assertEquals(withdraw.getString(R.string.checked_bank_ac), dialogMessage());
    }

    @Test
    public void theAccountChecksRunInOrderProfileBankBlockKyc() {
        // Each of these seed players fails exactly one account check, and they are taken in the
        // order profile, bank, block, KYC.
        WithdrawActivity withdraw = openWithdraw(signInAs("1101"));
        withdraw(withdraw, "300", true);
        assertEquals(withdraw.getString(R.string.complete_your_profile), dialogMessage());
        pressOk();
        // OK on the profile dialog starts MyProfileActivity; nextScreen skips any permission
        // requests that were started before it.
        assertEquals(MyProfileActivity.class.getName(), WalletHost.nextScreen(withdraw).getComponent().getClassName());

        withdraw = openWithdraw(signInAs("1103"));
        assertEquals("No bank account is linked yet", ((TextView) withdraw.findViewById(R.id.viewdetails_tv)).getText().toString());
        withdraw(withdraw, "300", true);
        assertEquals(withdraw.getString(R.string.complete_your_bank_details), dialogMessage());

        withdraw = openWithdraw(signInAs("1102"));
        withdraw(withdraw, "300", true);
        assertEquals(withdraw.getString(R.string.deposit_block_desc), dialogMessage());

        // No KYC yet: the dialog leads to the KYC screen, and the button works again after it.
        withdraw = openWithdraw(signInAs("1104"));
        withdraw(withdraw, "300", true);
        assertEquals(withdraw.getString(R.string.complete_your_kyc), dialogMessage());
        // Dismissing without OK must leave the button usable, so the second tap shows the same
        // dialog again.
        ShadowDialog.getLatestDialog().dismiss();
        withdraw(withdraw, "300", true);
        assertEquals(withdraw.getString(R.string.complete_your_kyc), dialogMessage());
        pressOk();
        assertEquals(MyKycActivity.class.getName(), WalletHost.nextScreen(withdraw).getComponent().getClassName());

        // KYC sent and being checked: the server's message, and OK leaves the screen.
        withdraw = openWithdraw(signInAs("1105"));
        withdraw(withdraw, "300", true);
        assertEquals("Your KYC documents are being checked", dialogMessage());
        pressOk();
        assertTrue(withdraw.isFinishing());
        // 1105's balance stays at 1000, so a refused request takes nothing.
        assertEquals(1000, balance("1105"));
    }
}
