/*
 * Robolectric tests for SSGActivity, the table list behind the SSG home tile. Row 0 is a lobby
 * tile and the other rows are tables. Tapping a table starts WebActivity with a URL under HOST
 * that ends with the table's game type and id, and it makes that game the first entry of the
 * recent list, which is read back through GamesHost.post. The adapter receives a lobby switch and
 * a message, so a closed lobby or a closed table shows a dialog instead of launching. Search
 * filters by table name, and failed list, launch and recent-game requests must leave the loader
 * hidden.
 */
package com.games.jistar.games;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.SSGAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.games.jistar.GamesHost.DP_ID;
import static com.games.jistar.GamesHost.SSG;
import static com.games.jistar.GamesHost.dialogMessage;
import static com.games.jistar.GamesHost.home;
import static com.games.jistar.GamesHost.page;
import static com.games.jistar.GamesHost.post;
import static com.games.jistar.GamesHost.rows;
import static com.games.jistar.GamesHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SSGActivityTest {

    /**
     * This prefix is shared by every SSG launch URL. The token holds DP_ID, and the part after its
     * last dash is not fixed, so the tests match only the start and the end of the URL.
     */
    private static final String HOST = "https://games.example/signin/viewer/walletGameLogin.jsp?token=ssg-" + DP_ID + "-";

    /**
     * Signs in and follows the tap on the SSG home position into the table screen.
     */
    private SSGActivity openTables() {
        MainActivity main = AppHost.signIn();
        tap(home(main).findViewById(R.id.recyclerView), SSG);
        return AppHost.follow(main, SSGActivity.class);
    }

    @Test
    public void anOpenTableLaunchesAndBecomesTheLatestRecentGame() {
        SSGActivity tables = openTables();
        RecyclerView grid = tables.findViewById(R.id.recyclerView);
        assertEquals(3, rows(grid));

        tap(grid, 1);
        WebActivity game = AppHost.follow(tables, WebActivity.class);
        String url = page(game, R.id.web_casino);
        assertTrue(url, url.startsWith(HOST));
        // Row 1 is the Teen Patti table TP1, and lobby=false tells its URL apart from the lobby
        // tile's URL.
        assertTrue(url, url.endsWith("&lobby=false&lang=en&gameType=teenpatti&tableid=TP1&betType=0"));
        String recent = post("api/recentlyplayedgamelist", "{\"dp_id\":\"" + DP_ID + "\"}");
        // The recent list is read back from its endpoint; matching "\"data\":[{" together with
        // this game checks that it is the first entry, not just present somewhere.
        assertTrue(recent, recent.contains("\"data\":[{\"game_type\":\"SSG\",\"id\":\"2\",\"game_name\":\"Teen Patti\""));
    }

    @Test
    public void theLobbyTileOpensTheLobby() {
        SSGActivity tables = openTables();
        tap(tables.findViewById(R.id.recyclerView), 0);
        // The lobby link is read from the LINK extra of the started intent without following into
        // WebActivity; its parameters come in a different order, with lang before lobby=true.
        String url = shadowOf(tables).getNextStartedActivity().getStringExtra("LINK");
        assertTrue(url, url.startsWith(HOST) && url.endsWith("&lang=en&lobby=true"));
    }

    @Test
    public void aTableLaunchesOnlyWhenTheLobbyAndTheTableAreOn() {
        SSGActivity tables = openTables();
        RecyclerView grid = tables.findViewById(R.id.recyclerView);
        // The empty loop body is intended: each getNextStartedActivity call removes one queued
        // intent, so this loop empties the queue before the null checks below.
        while (shadowOf(tables).getNextStartedActivity() != null) {
            // what the screens before started
        }
        // Andar Bahar is OFF in the seed: its own message, and nothing opens.
        tap(grid, 2);
        assertEquals("This table opens at 6 PM", dialogMessage());
        assertNull(shadowOf(tables).getNextStartedActivity());

        // With the lobby's switch off, even an open table shows the lobby's message.
        grid.setAdapter(new SSGAdapter(tables, tables.arrData, "OFF", "SSG tables are closed"));
        tap(grid, 1);
        assertEquals("SSG tables are closed", dialogMessage());
        assertNull(shadowOf(tables).getNextStartedActivity());
    }

    @Test
    public void searchFiltersTheTablesByName() {
        SSGActivity tables = openTables();
        RecyclerView grid = tables.findViewById(R.id.recyclerView);
        EditText search = tables.findViewById(R.id.txtSearch);
        tables.findViewById(R.id.img_search).performClick();
        // "ANDAR" leaves one row and a query that matches nothing leaves none; clearing the text
        // brings back all three rows, the lobby tile included.
        search.setText("ANDAR");
        assertEquals(1, rows(grid));
        search.setText("nothing like it");
        assertEquals(0, rows(grid));
        search.setText("");
        assertEquals(3, rows(grid));
    }

    @Test
    public void aFailedListOrLaunchHidesTheLoaderAndSearchWaitsForTheList() {
        MainActivity main = AppHost.signIn();
        // The list request fails on the tile tap that opens the screen.
        AppHost.failNext("api/ssg-game-list", 0);
        tap(home(main).findViewById(R.id.recyclerView), SSG);
        SSGActivity tables = AppHost.follow(main, SSGActivity.class);
        assertFalse(AppHost.loaderShowing());
        ((EditText) tables.findViewById(R.id.txtSearch)).setText("ANDAR");

        tap(home(main).findViewById(R.id.recyclerView), SSG);
        tables = AppHost.follow(main, SSGActivity.class);
        // Both the launch request and the recent-game update are set to fail before the table tap,
        // and the loader must still end hidden.
        AppHost.failNext("api/fancy-game", 0);
        AppHost.failNext("api/recentlyplayedgame", 0);
        tap(tables.findViewById(R.id.recyclerView), 1);
        assertFalse(AppHost.loaderShowing());
    }
}
