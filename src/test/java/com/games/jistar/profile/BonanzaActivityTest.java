/*
 * Robolectric tests of the Bonanza screen, which shows one week's winners together with the rules.
 * The screen opens on the latest week, and clickPrev and clickNext move one week at a time. When
 * there is no earlier or later week, they show a toast and leave the week unchanged. The last test
 * drives BonanzaAdapter directly to check that binding a lower rank into a holder used for rank 1
 * clears the rank image and the backgrounds.
 */
package com.games.jistar.profile;

import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.R;
import com.games.jistar.adapter.BonanzaAdapter;
import com.games.jistar.fragment.ProfileFragmentTest;
import com.games.jistar.model.BonanzaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BonanzaActivityTest {

    private static String week(BonanzaActivity screen) {
        return ((TextView) screen.findViewById(R.id.lblWeek)).getText().toString();
    }

    private static int winners(BonanzaActivity screen) {
        // The adapter's item count is the number of winners for the week on screen.
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void bonanzaShowsThisWeeksWinnersAndTheRules() {
        BonanzaActivity screen = ProfileFragmentTest.openRow("Bonanza", BonanzaActivity.class);
        // The test data has two weeks, and this later one has five winners.
        assertEquals("2024-01-08 - 2024-01-14", week(screen));
        assertEquals(5, winners(screen));
        // rowTexts flattens the rules list, so each rule contributes its heading followed by its
        // text.
        assertEquals(Arrays.asList("How to win", "The players who play the most in a week, Monday to Sunday, win the gifts.",
                "Gifts", "Winners are announced on Monday and gifts are delivered within 15 days."),
                ProfileFragmentTest.rowTexts((RecyclerView) screen.findViewById(R.id.rvRules)));
    }

    @Test
    public void previousAndNextMoveByAWeekAndStopAtTheEnds() {
        BonanzaActivity screen = ProfileFragmentTest.openRow("Bonanza", BonanzaActivity.class);
        // The screen is already on the latest week, so Next only shows a toast and the label keeps
        // the same week.
        screen.clickNext(null);
        AppHost.settle();
        assertEquals("There is no later week", ShadowToast.getTextOfLatestToast());
        assertEquals("2024-01-08 - 2024-01-14", week(screen));

        screen.clickPrev(null);
        AppHost.settle();
        assertEquals("2024-01-01 - 2024-01-07", week(screen));
        // Moving back reloads the winners too, and the earlier week has two.
        assertEquals(2, winners(screen));

        screen.clickPrev(null);
        AppHost.settle();
        assertEquals("There is no earlier week", ShadowToast.getTextOfLatestToast());
        assertEquals("2024-01-01 - 2024-01-07", week(screen));

        // Next works again after moving back, restoring the later week and its five winners.
        screen.clickNext(null);
        AppHost.settle();
        assertEquals("2024-01-08 - 2024-01-14", week(screen));
        assertEquals(5, winners(screen));
    }

    @Test
    public void aRowRecycledForRankFourOrLowerKeepsNoMedal() {
        BonanzaActivity screen = ProfileFragmentTest.openRow("Bonanza", BonanzaActivity.class);
        ArrayList<BonanzaData> rows = new ArrayList<>();
        // One row that earns a medal and one whose rank is four.
        rows.add(new BonanzaData(1, "First", "", "", "Gift"));
        rows.add(new BonanzaData(4, "Fourth", "", "", "Gift"));
        BonanzaAdapter adapter = new BonanzaAdapter(screen, rows);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The holder is created once and bound twice, the same way RecyclerView reuses one holder
        // for another position.
        BonanzaAdapter.MyViewHolder row = adapter.onCreateViewHolder(list, 0);

        adapter.onBindViewHolder(row, 0);
        assertNotNull(((ImageView) row.itemView.findViewById(R.id.img_rank)).getDrawable());
        adapter.onBindViewHolder(row, 1);
        // Binding rank four must remove everything the rank-one bind set: the medal image and both
        // backgrounds.
        assertNull(((ImageView) row.itemView.findViewById(R.id.img_rank)).getDrawable());
        assertNull(row.itemView.findViewById(R.id.layout_main).getBackground());
        assertNull(((LinearLayout) row.itemView.findViewById(R.id.layout_details)).getBackground());
    }
}
