/*
 * Tests the spin bonus history: a first page of five, paging without repeated spins, the labels
 * and colour of a seeded spin, and recovery from pages that fail offline, with status 500 or on
 * the network. Each failed page must hide its progress bar and must not stop later pages.
 */
package com.games.jistar.history;

import android.view.View;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.row;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.scrollToBottom;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static com.games.jistar.history.DepositHistoryActivityTest.color;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpinBonusActivityTest {

    @Test
    public void spinBonusShowsEachSpinOnce() {
        SpinBonusActivity spins = openRow(R.id.layoutSpin, SpinBonusActivity.class);
        List<View> rows = rows(spins, R.id.recyclerView);
        assertEquals(5, rows.size());
        // The position label of the first row is 0, a dash, then its spin id.
        assertEquals("0 - " + text(rows.get(0), R.id.lblspinId), text(rows.get(0), R.id.lblPosition));

        // Two scrolls: one loads the rest, the other shows that no page repeats.
        scrollToBottom(spins, R.id.nestedScroll);
        scrollToBottom(spins, R.id.nestedScroll);
        rows = rows(spins, R.id.recyclerView);
        HashSet<String> ids = new HashSet<>();
        for (View row : rows) {
            ids.add(text(row, R.id.lblspinId));
        }
        // The six spins of the seed, and today's if the wheel was spun already.
        assertTrue(rows.size() >= 6);
        // Equal sizes mean no spin id appears twice.
        assertEquals(rows.size(), ids.size());
        assertEquals("Records: " + rows.size(), ((TextView) spins.findViewById(R.id.lblRecords)).getText().toString());

        View third = row(rows, R.id.lblspinId, "3");
        // Spin 3 shows amounts with no space after the rupee sign, unlike the other histories, and
        // its status text is matched exactly as shown, Recieved, in blue.
        assertEquals("₹50", text(third, R.id.lblAmount));
        assertEquals("₹2000", text(third, R.id.lblDepositAmount));
        assertEquals("Recieved", text(third, R.id.lblStatus));
        assertEquals(color(R.color.blue_500), ((TextView) third.findViewById(R.id.lblStatus)).getCurrentTextColor());
    }

    @Test
    public void aPageThatFailsOrFindsNoNetworkLoadsOnTheNextScroll() {
        SpinBonusActivity spins = openRow(R.id.layoutSpin, SpinBonusActivity.class);
        AppHost.offline(spins, () -> scrollToBottom(spins, R.id.nestedScroll));
        // A failed page hides its bar, and the list, shorter again, asks once more from its bottom.
        AppHost.failNext("api/spinbonus", 500);
        scrollToBottom(spins, R.id.nestedScroll);
        assertEquals(View.GONE, spins.findViewById(R.id.progressBar).getVisibility());
        // More than five rows means a page loaded after the one that failed with 500.
        assertTrue(rows(spins, R.id.recyclerView).size() > 5);
        // A network failure on a further page must hide the bar as well.
        AppHost.failNext("api/spinbonus", 0);
        scrollToBottom(spins, R.id.nestedScroll);
        assertEquals(View.GONE, spins.findViewById(R.id.progressBar).getVisibility());

        assertFalse(AppHost.loaderStaysAfterAFailedStart(SpinBonusActivity.class, "api/spinbonus", 500));
        assertFalse(AppHost.loaderStaysAfterAFailedStart(SpinBonusActivity.class, "api/spinbonus", 0));
    }
}
