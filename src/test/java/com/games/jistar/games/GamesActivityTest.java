/*
 * Robolectric tests for GamesActivity, the lobby behind the EZUGI and EVOLUTION home tiles.
 * Tapping a topic in the horizontal strip fills the vertical grid with that topic's games, and
 * tapping a game opens WebActivity with a "/play/ezugi/" page. Search is opened through img_search
 * and then filters the grid of the chosen topic. The last test fails each endpoint in turn with
 * AppHost.failNext, called before the action that sends the request. It checks that the loader
 * ends hidden and that no game starts when the response carries an error status.
 */
package com.games.jistar.games;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.games.jistar.GamesHost.BASE;
import static com.games.jistar.GamesHost.DP_ID;
import static com.games.jistar.GamesHost.EVOLUTION;
import static com.games.jistar.GamesHost.EZUGI;
import static com.games.jistar.GamesHost.home;
import static com.games.jistar.GamesHost.page;
import static com.games.jistar.GamesHost.rows;
import static com.games.jistar.GamesHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GamesActivityTest {

    @Test
    public void anEzugiTopicsGameLaunchesInTheWebView() {
        MainActivity main = AppHost.signIn();
        tap(home(main).findViewById(R.id.recyclerView), EZUGI);
        GamesActivity lobby = AppHost.follow(main, GamesActivity.class);
        // The strip holds the topics, and the test data has two of them.
        RecyclerView strip = lobby.findViewById(R.id.recyclerView_horizontal);
        assertEquals(2, rows(strip));

        // The vertical grid is filled by this topic tap, so it is read only after the tap.
        tap(strip, 0);
        RecyclerView grid = lobby.findViewById(R.id.recyclerView_vertical);
        // texts gathers the text shown in the lobby, so this checks game names by their labels
        // rather than by a row count.
        assertTrue(AppHost.texts(lobby).containsAll(java.util.Arrays.asList("Auto Roulette", "Speed Roulette")));

        tap(grid, 0);
        WebActivity game = AppHost.follow(lobby, WebActivity.class);
        // Row 0 of the first topic launches game 5001, with dp_id as the only parameter.
        assertEquals(BASE + "/play/ezugi/5001?dp_id=" + DP_ID, page(game, R.id.web_casino));
    }

    @Test
    public void evolutionShowsItsOwnTopicsAndSearchFiltersTheTopicsGames() {
        MainActivity main = AppHost.signIn();
        tap(home(main).findViewById(R.id.recyclerView), EVOLUTION);
        GamesActivity lobby = AppHost.follow(main, GamesActivity.class);
        // EVOLUTION shows its own heading and topic names, not those of EZUGI.
        assertTrue(AppHost.texts(lobby).containsAll(java.util.Arrays.asList("EVOLUTION GAMES", "Baccarat", "Game Shows")));

        tap(lobby.findViewById(R.id.recyclerView_horizontal), 1);
        RecyclerView grid = lobby.findViewById(R.id.recyclerView_vertical);
        // Topics 1 and 0 each show one game, so after switching back to topic 0 the grid must hold
        // its contents in place of topic 1's games, not in addition to them.
        assertEquals(1, rows(grid));
        tap(lobby.findViewById(R.id.recyclerView_horizontal), 0);
        assertEquals(1, rows(grid));
        // The search box is opened through the icon before any typing.
        lobby.findViewById(R.id.img_search).performClick();
        ((EditText) lobby.findViewById(R.id.txtSearch)).setText("dream");
        // "dream" matches no game of this topic, "SPEED" keeps its one game, and an empty query
        // brings that row back.
        assertEquals(0, rows(grid));
        ((EditText) lobby.findViewById(R.id.txtSearch)).setText("SPEED");
        assertEquals(1, rows(grid));
        ((EditText) lobby.findViewById(R.id.txtSearch)).setText("");
        assertEquals(1, rows(grid));
    }

    @Test
    public void aFailedRequestHidesTheLoaderAndAnErrorStatusCrashesNothing() {
        MainActivity main = AppHost.signIn();
        // The icon request sent as the lobby opens is made to fail, so only the loader is checked
        // for this screen.
        AppHost.failNext("api/ezugi-game-icons", 0);
        tap(home(main).findViewById(R.id.recyclerView), EZUGI);
        AppHost.follow(main, GamesActivity.class);
        assertFalse(AppHost.loaderShowing());

        tap(home(main).findViewById(R.id.recyclerView), EZUGI);
        GamesActivity lobby = AppHost.follow(main, GamesActivity.class);
        RecyclerView strip = lobby.findViewById(R.id.recyclerView_horizontal);
        // An error status on the game list must not crash; the next tap fails the same request the
        // other way, and the loader must end hidden.
        AppHost.failNext("api/ezugi-game-list", 500);
        tap(strip, 0);
        AppHost.failNext("api/ezugi-game-list", 0);
        tap(strip, 0);
        assertFalse(AppHost.loaderShowing());

        // A third tap on the topic loads the list normally, so the grid has a game to tap.
        tap(strip, 0);
        RecyclerView grid = lobby.findViewById(R.id.recyclerView_vertical);
        AppHost.failNext("api/get-player", 0);
        tap(grid, 0);
        assertFalse(AppHost.loaderShowing());
        // Drops the activities started earlier, so the null check sees only the launch that got an
        // error status.
        shadowOf(lobby).clearNextStartedActivities();
        AppHost.failNext("api/ezugilaunch", 500);
        tap(grid, 0);
        assertNull(shadowOf(lobby).getNextStartedActivity());
        AppHost.failNext("api/ezugilaunch", 0);
        tap(grid, 0);
        assertFalse(AppHost.loaderShowing());
    }
}
