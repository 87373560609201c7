/*
 * Checks the bonus history screen: two seeded cashback rows, a record count label that agrees with
 * them, and the newest row's transaction id, deposit, cashback and status.
 */
package com.games.jistar.history;

import android.view.View;
import android.widget.TextView;

import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CashbackActivityTest {

    @Test
    public void bonusHistoryShowsTheCashbackOfEachDeposit() {
        CashbackActivity cashback = openRow(R.id.layoutBonus, CashbackActivity.class);
        List<View> rows = rows(cashback, R.id.recyclerView);
        assertEquals(2, rows.size());
        assertEquals("Records: 2", ((TextView) cashback.findViewById(R.id.lblRecords)).getText().toString());
        assertEquals("DEP1004", text(rows.get(0), R.id.lblTxnId));
        assertEquals("₹ 1500", text(rows.get(0), R.id.lblDepositAmount));
        // The cashback on a 1500 deposit is 75, five percent of it.
        assertEquals("₹ 75", text(rows.get(0), R.id.lblCashbackAmount));
        assertEquals("Credited", text(rows.get(0), R.id.lblStatus));
    }
}
