/*
 * Checks that the cancelled withdrawals screen lists a seeded withdrawal, found by its transaction
 * id rather than its position, with the amount, a Cancelled status and its date as plain text.
 */
package com.games.jistar.history;

import android.view.View;

import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.row;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CancelledWithdrawActivityTest {

    @Test
    public void cancelledWithdrawalsAreListed() {
        CancelledWithdrawActivity cancelled = openRow(R.id.layoutCancelWithdraw, CancelledWithdrawActivity.class);
        View row = row(rows(cancelled, R.id.recyclerView), R.id.lblTxnId, "WD1003");
        assertEquals("₹ 200", text(row, R.id.lblAmount));
        assertEquals("Cancelled", text(row, R.id.lblStatus));
        assertEquals("2026-11-15", text(row, R.id.lblDate));
    }
}
