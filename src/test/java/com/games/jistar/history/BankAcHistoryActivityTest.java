/*
 * Checks that the bank account history lists a seeded account with its holder name and IFSC code,
 * finding the row by account number so row order does not matter, and that a failed first request
 * of the screen does not leave the loader showing.
 */
package com.games.jistar.history;

import android.view.View;

import com.games.jistar.AppHost;
import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.row;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BankAcHistoryActivityTest {

    @Test
    public void bankHistoryShowsTheAccounts() {
        BankAcHistoryActivity banks = openRow(R.id.layoutBankAc, BankAcHistoryActivity.class);
        View account = row(rows(banks, R.id.recyclerView), R.id.lblAcNo, "123456789012");
        assertEquals("Demo Player", text(account, R.id.lblName));
        assertEquals("SBIN0000001", text(account, R.id.lblIfsc));

        assertFalse(AppHost.loaderStaysAfterAFailedStart(BankAcHistoryActivity.class, "api/bankdetailshistory", 0));
    }
}
