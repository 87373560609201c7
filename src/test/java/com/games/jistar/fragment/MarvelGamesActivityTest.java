/*
 * Tests of the category screen reached by tapping the MARVEL tile in Home's game list. They use
 * GamesHost helpers to tap rows, count rows and read the address a web view loaded. openCategory
 * signs in, taps the tile and builds the started MarvelGamesActivity with AppHost.follow, so each
 * test begins on the category's grid.
 */
package com.games.jistar.fragment;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.WebMarvelGamesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.games.jistar.GamesHost.BASE;
import static com.games.jistar.GamesHost.DP_ID;
import static com.games.jistar.GamesHost.MARVEL;
import static com.games.jistar.GamesHost.home;
import static com.games.jistar.GamesHost.page;
import static com.games.jistar.GamesHost.rows;
import static com.games.jistar.GamesHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MarvelGamesActivityTest {

    private MarvelGamesActivity openCategory() {
        MainActivity main = AppHost.signIn();
        tap(home(main).findViewById(R.id.recyclerView), MARVEL);
        return AppHost.follow(main, MarvelGamesActivity.class);
    }

    @Test
    public void aMarvelCategorysGamePlaysInTheGameScreen() {
        MarvelGamesActivity category = openCategory();
        RecyclerView grid = category.findViewById(R.id.recyclerView);
        // The category lists three games. Row 1 opens the game screen, whose title is the game's
        // name and whose page is the marvel play address for table AB01 with the player's dp_id.
        assertEquals(3, rows(grid));

        tap(grid, 1);
        WebMarvelGamesActivity game = AppHost.follow(category, WebMarvelGamesActivity.class);
        assertEquals("Andar Bahar", game.getSupportActionBar().getTitle());
        assertEquals(BASE + "/play/marvel/AB01?dp_id=" + DP_ID, page(game, R.id.web_game));
    }

    @Test
    public void searchFiltersTheGamesByName() {
        MarvelGamesActivity category = openCategory();
        RecyclerView grid = category.findViewById(R.id.recyclerView);
        ((EditText) category.findViewById(R.id.txtSearch)).setText("tiger");
        // Typing "tiger" leaves one row; clearing the text restores all three.
        assertEquals(1, rows(grid));
        ((EditText) category.findViewById(R.id.txtSearch)).setText("");
        assertEquals(3, rows(grid));
    }

    @Test
    public void aFailedGameListTakesTheSpinnerAway() {
        // The failure is queued before openCategory runs, and the loader must be hidden once the
        // screen is built.
        AppHost.failNext("api/category-wise-games", 0);
        openCategory();
        assertFalse(AppHost.loaderShowing());
    }
}
