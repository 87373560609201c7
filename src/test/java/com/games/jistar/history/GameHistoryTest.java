/*
 * Robolectric tests for six game history screens opened from the Report tab. Each test opens a
 * screen through its row, reads the rendered rows and checks the title, row count, paging, status
 * text with its colour, and fields of known seeded rows. nextScrollLoadsAfterAFailedPage, also
 * used by DepositHistoryActivityTest, makes one page load fail and then demands that a further
 * scroll still add rows. assertPagesOnce checks that scrolling past the end loads the remainder
 * once, with no repeats.
 */
package com.games.jistar.history;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import static com.games.jistar.fragment.ReportFragmentTest.allRows;
import static com.games.jistar.fragment.ReportFragmentTest.openRow;
import static com.games.jistar.fragment.ReportFragmentTest.row;
import static com.games.jistar.fragment.ReportFragmentTest.rows;
import static com.games.jistar.fragment.ReportFragmentTest.scrollToBottom;
import static com.games.jistar.fragment.ReportFragmentTest.text;
import static com.games.jistar.history.DepositHistoryActivityTest.color;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The game histories of the Report tab: casino, SSG, Marvel, Cricket Exchange, Mega Lottery, cockfight. */
@RunWith(RobolectricTestRunner.class)
public class GameHistoryTest {

    @Test
    public void casinoHistoryShowsRoundsUnderItsTitle() {
        CasinoHistoryActivity casino = openRow(R.id.layoutCasinoHistory, CasinoHistoryActivity.class);
        assertEquals("Casino History", ((TextView) casino.findViewById(R.id.ezugi_history_label)).getText().toString());
        // getTextOfLatestToast gives null when no toast appeared, which also passes, since null
        // differs from the string "null".
        assertNotEquals("null", ShadowToast.getTextOfLatestToast());
        // allRows is given both the scroll view and the list, so the count covers rows beyond the
        // first page: seven here.
        List<View> rows = allRows(casino, R.id.nestedScroll, R.id.recyclerView);
        assertEquals(7, rows.size());
        // BET blue, WIN green, LOSS the strip colour.
        assertStatus(row(rows, R.id.lblTransId, "EZ-5005"), R.id.lblStatus, "BET", R.color.blue_500);
        assertStatus(row(rows, R.id.lblTransId, "EZ-5007"), R.id.lblStatus, "WIN", R.color.green);
        assertStatus(row(rows, R.id.lblTransId, "EZ-5006"), R.id.lblStatus, "LOSS", R.color.colorStrip);
        // The amount of the WIN row is shown with the rupee sign and a space.
        assertEquals("₹ 250", text(row(rows, R.id.lblTransId, "EZ-5007"), R.id.lblAmount));
    }

    @Test
    public void ssgHistoryShowsRoundsUnderItsTitle() {
        SSGHistoryActivity ssg = openRow(R.id.layoutSSGHistory, SSGHistoryActivity.class);
        assertEquals("SSG History", ((TextView) ssg.findViewById(R.id.sscHisTitle)).getText().toString());
        List<View> rows = rows(ssg, R.id.recyclerView);
        // Three rounds fit on one page, so no scroll is needed; the third row, SSG-5001, is the
        // win.
        assertEquals(3, rows.size());
        assertStatus(rows.get(0), R.id.lblStatus, "LOSS", R.color.colorStrip);
        assertStatus(rows.get(2), R.id.lblStatus, "WIN", R.color.green);
        assertEquals("SSG-5001", text(rows.get(2), R.id.lblTransId));
    }

    @Test
    public void marvelHistoryKeepsTheEarlierPages() {
        MarvelHistoryActivity marvel = openRow(R.id.layoutGameReportM, MarvelHistoryActivity.class);
        // Five rows on the first page; one scroll appends the other two, giving seven, and the
        // record label follows the total.
        assertEquals(5, rows(marvel, R.id.recyclerViewMarvel).size());
        scrollToBottom(marvel, R.id.nestedScrollM);
        List<View> rows = rows(marvel, R.id.recyclerViewMarvel);
        assertEquals(7, rows.size());
        assertEquals("Records: 7", ((TextView) marvel.findViewById(R.id.lblRecordsM)).getText().toString());
        // Lower-case statuses here: bet blue, win green, lose the strip colour.
        assertStatus(rows.get(0), R.id.lblMStatus, "bet", R.color.blue_500);
        assertStatus(rows.get(1), R.id.lblMStatus, "win", R.color.green);
        assertStatus(rows.get(2), R.id.lblMStatus, "lose", R.color.colorStrip);
        // MV-5001 in the last row confirms that the appended page went below the first.
        assertEquals("MV-5001", text(rows.get(6), R.id.lblBetIdM));
    }

    @Test
    public void cricketExchangeHistoryPagesWithoutRepeats() {
        CricketExchangeHistoryActivity cricket = openRow(R.id.layoutCrkHistory, CricketExchangeHistoryActivity.class);
        assertEquals("Cricket Exchange", ((TextView) cricket.findViewById(R.id.ezugi_history_label)).getText().toString());
        // Six bets: five on the first page and one more after scrolling.
        assertPagesOnce(cricket, R.id.nestedScroll, R.id.recyclerViewCricket, 6);
    }

    @Test
    public void megaLotteryHistoryPagesWithoutRepeats() {
        MegaLotteryHistoryActivity lottery = openRow(R.id.layoutMegaHistory, MegaLotteryHistoryActivity.class);
        assertEquals("Mega Lottery", ((TextView) lottery.findViewById(R.id.ezugi_history_label)).getText().toString());
        assertPagesOnce(lottery, R.id.nestedScroll, R.id.recyclerViewmega, 6);
        View won = row(rows(lottery, R.id.recyclerViewmega), R.id.lblTransId, "ML-5003");
        // On this screen the status column holds the amount won, 500 for this bet.
        assertEquals("500", text(won, R.id.lblStatus));
    }

    @Test
    public void cockfightHistoryShowsTheFights() {
        CockFightHistoryActivity cockfight = openRow(R.id.layoutcockfight, CockFightHistoryActivity.class);
        List<View> rows = rows(cockfight, R.id.recyclerView);
        assertEquals(3, rows.size());
        assertEquals("CF-5003", text(rows.get(0), R.id.lblbetId));
        assertEquals("23", text(rows.get(0), R.id.lblfightno));
        assertEquals("Wala", text(rows.get(0), R.id.lblresult));
        assertEquals("₹ 100", text(rows.get(0), R.id.betamount));
    }

    @Test
    public void aPageThatFailsOrFindsNoNetworkLoadsOnTheNextScroll() {
        // signIn returns the main screen, and each history below is opened from it.
        MainActivity main = AppHost.signIn();
        // Each screen gets a different failure: status 500, offline (-1, so no endpoint is
        // needed), a network failure (0) and a 200 reply that cannot be parsed.
        nextScrollLoadsAfterAFailedPage(openRow(main, R.id.layoutCasinoHistory, CasinoHistoryActivity.class),
                "api/ezugi-game-history", 500, R.id.nestedScroll, R.id.recyclerView);
        nextScrollLoadsAfterAFailedPage(openRow(main, R.id.layoutGameReportM, MarvelHistoryActivity.class),
                null, -1, R.id.nestedScrollM, R.id.recyclerViewMarvel);
        nextScrollLoadsAfterAFailedPage(openRow(main, R.id.layoutMegaHistory, MegaLotteryHistoryActivity.class),
                "api/lottery-report", 0, R.id.nestedScroll, R.id.recyclerViewmega);
        // A 200 reply that is not JSON.
        nextScrollLoadsAfterAFailedPage(openRow(main, R.id.layoutCrkHistory, CricketExchangeHistoryActivity.class),
                "api/betswiz-report", 200, R.id.nestedScroll, R.id.recyclerViewCricket);
        // The cockfight screen fails on its first load rather than on a later page, and the loader
        // must be down afterwards.
        AppHost.failNext("api/bet-history-cockfight", 500);
        openRow(main, R.id.layoutcockfight, CockFightHistoryActivity.class);
        assertFalse(AppHost.loaderShowing());
    }

    /**
     * A page whose request fails, with this HTTP status (0: on the network) or for want of a
     * network (-1), leaves paging on: the next scroll loads it.
     */
    static void nextScrollLoadsAfterAFailedPage(Activity screen, String endpoint, int failure, int scrollId, int listId) {
        // The row count before the failure is the baseline; any row added later proves the failed
        // page was asked for again.
        int shown = rows(screen, listId).size();
        // Offline mode covers only the scroll inside the lambda; otherwise the failure is armed
        // for the next request to the endpoint, and this scroll triggers it.
        if (failure < 0) {
            AppHost.offline(screen, () -> scrollToBottom(screen, scrollId));
        } else {
            AppHost.failNext(endpoint, failure);
            scrollToBottom(screen, scrollId);
        }
        // This second scroll runs with the network back and no failure armed.
        scrollToBottom(screen, scrollId);
        assertTrue(rows(screen, listId).size() > shown);
    }

    /** The first page, then the rest once, then nothing more: each bet once, and the count with them. */
    private static void assertPagesOnce(android.app.Activity screen, int scrollId, int listId, int all) {
        // Two scrolls: the first loads the rest, the second must add nothing. Bets are keyed by
        // transaction id, so a repeated page would make the list longer than the set.
        assertEquals(5, rows(screen, listId).size());
        scrollToBottom(screen, scrollId);
        scrollToBottom(screen, scrollId);
        List<View> rows = rows(screen, listId);
        HashSet<String> bets = new HashSet<>();
        for (View row : rows) {
            bets.add(text(row, R.id.lblTransId));
        }
        assertEquals(all, rows.size());
        assertEquals(all, bets.size());
        assertEquals("Records: " + all, ((TextView) screen.findViewById(R.id.lblRecords)).getText().toString());
    }

    /**
     * Checks both the text and that its colour equals the given colour resource.
     */
    private static void assertStatus(View row, int id, String status, int color) {
        assertEquals(status, text(row, id));
        assertEquals(color(color), ((TextView) row.findViewById(id)).getCurrentTextColor());
    }
}
