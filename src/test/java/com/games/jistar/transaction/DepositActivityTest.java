/*
 * Tests the deposit screen: its gateway list and order, the intent sent to the chosen gateway's
 * screen, the order of refusals (amount, gateway, profile, block, minimum) and recovery after
 * failed requests. deposit is a shared helper: it types an amount, taps the gateway row whose
 * label matches, presses Deposit and settles. With a null gateway no row is tapped, which is how
 * the missing-gateway refusal is reached. Each refusal is read from the latest dialog, and an
 * accepted deposit is checked through nextScreen and isFinishing.
 */
package com.games.jistar.transaction;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.myaccount.MyProfileActivity;
import com.games.jistar.pg.OsPayActivity;
import com.games.jistar.pg.QuickPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.games.jistar.transaction.WalletHost.dialogMessage;
import static com.games.jistar.transaction.WalletHost.nextScreen;
import static com.games.jistar.transaction.WalletHost.openDeposit;
import static com.games.jistar.transaction.WalletHost.pressOk;
import static com.games.jistar.transaction.WalletHost.row;
import static com.games.jistar.transaction.WalletHost.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    /** Types the amount, picks the gateway row with this name and taps Deposit. */
    public static void deposit(DepositActivity deposit, String amount, String gateway) {
        ((EditText) deposit.findViewById(R.id.txtDeposit)).setText(amount);
        // A null gateway leaves the current selection untouched.
        if (gateway != null) {
            RecyclerView list = deposit.findViewById(R.id.recyclerView);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = row(list, i);
                // Every row is scanned and each one with a matching label is clicked; with unique
                // labels this is a single click.
                if (((TextView) row.itemView.findViewById(R.id.lblGateway)).getText().toString().equals(gateway)) {
                    row.itemView.performClick();
                }
            }
        }
        deposit.findViewById(R.id.btnDeposit).performClick();
        AppHost.settle();
    }

    @Test
    public void aDepositGoesToTheChosenGatewayWithTheAmount() {
        DepositActivity deposit = openDeposit(AppHost.signIn());
        RecyclerView list = deposit.findViewById(R.id.recyclerView);
        List<String> gateways = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            gateways.add(((TextView) row(list, i).itemView.findViewById(R.id.lblGateway)).getText().toString());
        }
        // The inactive MaldoPay is left out; the UPI gateways follow the others.
        assertEquals(List.of("OsPay", "Notion Pay", "WorldPay", "QuickPay", "Pay5 UPI", "HPay UPI"), gateways);
        // The second list, reviewRecyclerView, is expected to hold two entries.
        assertEquals(2, ((RecyclerView) deposit.findViewById(R.id.reviewRecyclerView)).getAdapter().getItemCount());
        assertTrue(AppHost.texts(deposit).contains("The amount reaches your wallet once the gateway confirms the payment."));

        // The helper types "500" after this as well, so 500 is the amount sent either way.
        deposit.click500(null);
        deposit(deposit, "500", "OsPay");
        Intent next = nextScreen(deposit);
        assertEquals(OsPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("500", next.getStringExtra("AMOUNT"));
        // The GATEWAY extra differs in case from the row label, while REQ_BY carries the label as
        // shown.
        assertEquals("Ospay", next.getStringExtra("GATEWAY"));
        assertEquals("OsPay", next.getStringExtra("REQ_BY"));
        assertTrue(deposit.isFinishing());
    }

    @Test
    public void theChecksRunInOrderAmountGatewayProfileBlockMinimum() {
        // Players 1101 and 1102 reach the profile and block refusals, which come after the amount
        // and gateway checks.
        DepositActivity deposit = openDeposit(signInAs("1101"));
        deposit(deposit, "", null);
        assertEquals(deposit.getString(R.string.enter_deposit_amount), dialogMessage());
        deposit(deposit, "500", null);
        assertEquals(deposit.getString(R.string.select_payment_gateway), dialogMessage());
        // 1101's profile is incomplete: OK leads to My profile.
        deposit(deposit, "500", "OsPay");
        assertEquals(deposit.getString(R.string.complete_your_profile), dialogMessage());
        // Accepting the profile dialog opens My Profile instead of a gateway screen.
        pressOk();
        assertEquals(MyProfileActivity.class.getName(), nextScreen(deposit).getComponent().getClassName());

        deposit = openDeposit(signInAs("1102"));
        deposit(deposit, "500", "OsPay");
        assertEquals(deposit.getString(R.string.deposit_block_desc), dialogMessage());

        // Each gateway's minimum (seed: ospay and notion 100, worldpay 200, the others the
        // general 100); the guard lets every refused tap be followed by another.
        deposit = openDeposit(AppHost.signIn());
        String[][] belowMinimum = {{"OsPay", "99", "100"}, {"Notion Pay", "99", "100"}, {"WorldPay", "199", "200"},
                {"QuickPay", "99", "100"}, {"Pay5 UPI", "99", "100"}, {"HPay UPI", "99", "100"}};
        for (String[] gateway : belowMinimum) {
            deposit(deposit, gateway[1], gateway[0]);
            // The gateway name is the assertion message, so a failure shows which row's minimum
            // was wrong. Each expected text is the minimum string plus the number; for example,
            // the third row at 199 expects the text ending in 200.
            assertEquals(gateway[0], deposit.getString(R.string.min_amt_should_be) + gateway[2], dialogMessage());
            // Staying open after each refusal lets the next row be tried on the same screen.
            assertFalse(deposit.isFinishing());
        }
        // 200 meets the third row's minimum exactly, so this deposit is accepted.
        deposit(deposit, "200", "WorldPay");
        assertTrue(deposit.isFinishing());
        Intent next = nextScreen(deposit);
        // Intents for the PIN screen are skipped by taking the next started intent until a
        // different screen appears.
        while (next.getComponent().getClassName().equals(PasscodeActivity.class.getName())) {
            // The PIN screen that a repeated sign-in's Welcome screen opens for the player signed in.
            next = nextScreen(deposit);
        }
        assertEquals(WorldPayActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedRequestHidesTheSpinnerAndTheButtonWorksAgain() {
        MainActivity main = AppHost.signIn();
        // The gateway list fails on the first opening, so a second opening of the screen is used
        // for the rest of the test.
        AppHost.failNext("api/payment-gateway-list", 0);
        openDeposit(main);
        assertFalse(AppHost.loaderShowing());

        DepositActivity deposit = openDeposit(main);
        // A 500 on the profile request refuses the first tap and the screen stays open; the
        // identical second tap then succeeds, showing the button is not left disabled.
        AppHost.failNext("api/profile-view", 500);
        deposit(deposit, "500", "OsPay");
        assertFalse(deposit.isFinishing());
        deposit(deposit, "500", "OsPay");
        assertEquals(OsPayActivity.class.getName(), nextScreen(deposit).getComponent().getClassName());
    }

    @Test
    public void theQuickDepositButtonRefusesAnEmptyAmountAndGoesToQuickPay() {
        DepositActivity deposit = openDeposit(AppHost.signIn());
        // With the amount field empty, the quick-deposit button answers with the general minimum
        // of 100.
        deposit.findViewById(R.id.btnVader).performClick();
        assertEquals("Minimum amount should be 100", dialogMessage());

        ((EditText) deposit.findViewById(R.id.txtDeposit)).setText("300");
        deposit.findViewById(R.id.btnVader).performClick();
        Intent next = nextScreen(deposit);
        assertEquals(QuickPayActivity.class.getName(), next.getComponent().getClassName());
        // As with the gateway extra above, the quick-pay extra is the differently cased name.
        assertEquals("Quickpay", next.getStringExtra("GATEWAY"));
    }
}
