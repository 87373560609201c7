package com.games.jistar.history;

import android.view.View;

import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.row;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static org.junit.Assert.assertEquals;

/** Referral income and the referred players, from the Report tab. */
@RunWith(RobolectricTestRunner.class)
public class ReferralHistoryTest {

    @Test
    public void referralIncomeShowsWhoEarnedIt() {
        ReferralIncomeActivity income = openRow(R.id.layoutReferral, ReferralIncomeActivity.class);
        List<View> rows = rows(income, R.id.recyclerView);
        assertEquals(2, rows.size());
        assertEquals("Anita Sharma", text(rows.get(0), R.id.lblRefferedBy));
        assertEquals("₹ 25", text(rows.get(0), R.id.lblAmount));
        assertEquals("Ravi Kumar", text(rows.get(1), R.id.lblRefferedBy));
    }

    @Test
    public void referralListShowsTheReferredPlayers() {
        ReferralListActivity list = openRow(R.id.layoutReferralList, ReferralListActivity.class);
        List<View> rows = rows(list, R.id.recyclerView);
        assertEquals("9876511111", text(row(rows, R.id.lblName, "Ravi Kumar"), R.id.lblMobile));
        assertEquals("9876522222", text(row(rows, R.id.lblName, "Anita Sharma"), R.id.lblMobile));
    }
}
