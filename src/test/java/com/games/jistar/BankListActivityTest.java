/*
 * Robolectric tests of the bank account list for seeded player 1107, opened in choose mode from
 * the withdraw screen and in edit mode from the bank details screen. Each test signs in, follows
 * each started screen with AppHost.follow, clicks as a player would, and calls settle so the back
 * end's replies run on the main looper. Results are checked on the screens' dialogs and toasts
 * and, for saved changes, on the back end's bank history through post.
 */
package com.games.jistar;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.transaction.BankInfoActivity;
import com.games.jistar.transaction.BankInfoActivityTest;
import com.games.jistar.transaction.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.games.jistar.transaction.WalletHost.dialogMessage;
import static com.games.jistar.transaction.WalletHost.openWithdraw;
import static com.games.jistar.transaction.WalletHost.post;
import static com.games.jistar.transaction.WalletHost.pressOk;
import static com.games.jistar.transaction.WalletHost.row;
import static com.games.jistar.transaction.WalletHost.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Player 1107 of the seed has four accounts: 523456789012 (active), 623456789012 (chosen here),
 * 723456789012 (edited here) and 823456789012 (deleted here).
 */
@RunWith(RobolectricTestRunner.class)
public class BankListActivityTest {

    /** The list's row showing this account number. */
    private static RecyclerView.ViewHolder account(BankListActivity list, String acNo) {
        // Matches the row's lblAcNo text exactly; with no match the test fails and names the
        // account, e.g. "no account 623456789012".
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (((TextView) row(rows, i).itemView.findViewById(R.id.lblAcNo)).getText().toString().equals(acNo)) {
                return row(rows, i);
            }
        }
        throw new AssertionError("no account " + acNo);
    }

    /**
     * Counts the adapter's items, which the delete test compares before and after each delete.
     */
    private static int count(BankListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void theChosenAccountBecomesThePayoutAccount() {
        MainActivity main = signInAs("1107");
        WithdrawActivity withdraw = openWithdraw(main);
        withdraw.chooseAccount(null);
        BankListActivity list = AppHost.follow(withdraw, BankListActivity.class);
        // Submitting before any row is tapped is refused with a dialog.
        list.clickSubmit(null);
        assertEquals("Please select a bank account", dialogMessage());

        account(list, "623456789012").itemView.performClick();
        list.clickSubmit(null);
        // Lets the back end's reply to the choice arrive before its confirmation dialog is read.
        AppHost.settle();
        assertEquals("Withdrawals will be paid to account 623456789012", dialogMessage());
        pressOk();
        assertTrue(list.isFinishing());
        // A new withdraw screen shows the chosen number, so the choice lasts beyond the list
        // screen.
        assertTrue(AppHost.texts(openWithdraw(main)).contains("623456789012"));
    }

    @Test
    public void anAccountIsEditedFromTheListAndALaterOpeningAddsANewOne() {
        MainActivity main = signInAs("1107");
        BankInfoActivity bankInfo = BankInfoActivityTest.openBankInfo(main);
        bankInfo.layoutBankList(null);
        BankListActivity list = AppHost.follow(bankInfo, BankListActivity.class);
        // In edit mode there is nothing to choose.
        assertEquals(View.GONE, list.findViewById(R.id.btnSubmit).getVisibility());
        // In edit mode a row tap selects nothing: selected_id stays the empty string.
        account(list, "723456789012").itemView.performClick();
        assertEquals("", list.selected_id);

        // The edit control opens the details screen filled from the row, including the bank name
        // shown for it.
        account(list, "723456789012").itemView.findViewById(R.id.layoutEdit).performClick();
        BankInfoActivity edit = AppHost.follow(list, BankInfoActivity.class);
        assertEquals("723456789012", ((EditText) edit.findViewById(R.id.txtAcNo)).getText().toString());
        assertEquals("Bank Name : ICICI Bank", ((TextView) edit.findViewById(R.id.bank_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtName)).setText("Two Banks Jr");
        BankInfoActivityTest.save(edit);
        assertEquals("Your bank account has been updated", dialogMessage());
        // The history must hold the new holder name right next to the same account number, so the
        // account was updated rather than added.
        assertTrue(post("api/bankupdatehistory", "{\"dp_id\":\"1107\"}").contains("\"account_holder_name\":\"Two Banks Jr\",\"account_number\":\"723456789012\""));

        BankInfoActivity again = BankInfoActivityTest.openBankInfo(main);
        // The edit's values don't carry over: opening the details screen from main again gives an
        // empty account number.
        assertEquals("", ((EditText) again.findViewById(R.id.txtAcNo)).getText().toString());
    }

    @Test
    public void anAccountIsDeletedAfterAskingButNotThePayoutAccount() {
        WithdrawActivity withdraw = openWithdraw(signInAs("1107"));
        withdraw.chooseAccount(null);
        BankListActivity list = AppHost.follow(withdraw, BankListActivity.class);
        int before = count(list);
        RecyclerView.ViewHolder active = null;
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Picks the row whose status reads Active; with several the last one wins. In the seed
        // only 523456789012 is Active.
        for (int i = 0; i < before; i++) {
            if (((TextView) row(rows, i).itemView.findViewById(R.id.bank_status)).getText().toString().equals("Active")) {
                active = row(rows, i);
            }
        }
        active.itemView.findViewById(R.id.layoutDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // Confirming the delete of the payout account is refused once the reply arrives, and the
        // row count stays the same.
        assertEquals("Withdrawals are paid to this account: choose another one first", dialogMessage());
        assertEquals(before, count(list));

        account(list, "823456789012").itemView.findViewById(R.id.layoutDelete).performClick();
        // A non-payout account is asked about first; confirming removes its row and drops it from
        // the back end's history.
        assertEquals("Do you want to delete this bank account?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals("The bank account has been deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 1, count(list));
        assertFalse(post("api/bankupdatehistory", "{\"dp_id\":\"1107\"}").contains("823456789012"));
    }
}
