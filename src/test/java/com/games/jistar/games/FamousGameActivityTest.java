/*
 * Robolectric tests that open a category tile from the home grid into FamousGameActivity and cover
 * two kinds of category. The CRASH tile shows its games in wacRecyclerView and launches a
 * "/play/wac/" page. The FAMOUS tile shows its games in recyclerView and launches a "/play/ezugi/"
 * page. Each test signs in through AppHost, taps a home position with GamesHost.tap and then
 * follows the started activity, so the tap must come before follow. Failure cases call
 * AppHost.failNext on an endpoint before the action that sends it, then check that the loader is
 * hidden.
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
import static com.games.jistar.GamesHost.CRASH;
import static com.games.jistar.GamesHost.DP_ID;
import static com.games.jistar.GamesHost.FAMOUS;
import static com.games.jistar.GamesHost.home;
import static com.games.jistar.GamesHost.page;
import static com.games.jistar.GamesHost.rows;
import static com.games.jistar.GamesHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FamousGameActivityTest {

    /**
     * Signs in, taps the home grid at the given position and returns the FamousGameActivity that
     * the tap started; the first three tests share it.
     */
    private FamousGameActivity openCategory(int position) {
        MainActivity main = AppHost.signIn();
        tap(home(main).findViewById(R.id.recyclerView), position);
        return AppHost.follow(main, FamousGameActivity.class);
    }

    @Test
    public void aWacPoweredCategorysGameLaunches() {
        FamousGameActivity category = openCategory(CRASH);
        RecyclerView grid = category.findViewById(R.id.wacRecyclerView);
        // The test data gives this category two games.
        assertEquals(2, rows(grid));

        tap(grid, 0);
        WebActivity game = AppHost.follow(category, WebActivity.class);
        // The whole URL is compared, so the order of the parameters is fixed: the game code, a
        // token built from DP_ID and 201, a pn value and type=real.
        assertEquals(BASE + "/play/wac/CX201?token=wac-" + DP_ID + "-201&pn=standin&type=real", page(game, R.id.web_casino));
    }

    @Test
    public void anEzugiPoweredCategorysTableLaunches() {
        FamousGameActivity category = openCategory(FAMOUS);
        RecyclerView grid = category.findViewById(R.id.recyclerView);
        assertEquals(2, rows(grid));

        tap(grid, 1);
        WebActivity game = AppHost.follow(category, WebActivity.class);
        // Row 1 of this grid is table 5003, launched with dp_id as its only parameter.
        assertEquals(BASE + "/play/ezugi/5003?dp_id=" + DP_ID, page(game, R.id.web_casino));
    }

    @Test
    public void searchFiltersTheListOfTheCategorysProvider() {
        FamousGameActivity category = openCategory(CRASH);
        ((EditText) category.findViewById(R.id.txtSearch)).setText("MINES");
        // Setting the text is enough to filter here, with no click on a search icon first; "MINES"
        // leaves one of the two rows.
        assertEquals(1, rows(category.findViewById(R.id.wacRecyclerView)));
    }

    @Test
    public void aFailedListOrLaunchHidesTheLoaderAndSearchWaitsForTheList() {
        MainActivity main = AppHost.signIn();
        // failNext is called before the tap, so the list request sent as the category opens is the
        // one that fails.
        AppHost.failNext("api/wacezugicategorywisegamelist", 0);
        tap(home(main).findViewById(R.id.recyclerView), CRASH);
        FamousGameActivity wac = AppHost.follow(main, FamousGameActivity.class);
        assertFalse(AppHost.loaderShowing());
        ((EditText) wac.findViewById(R.id.txtSearch)).setText("MINES");
        AppHost.failNext("api/ezugi-category-wise-game-list", 0);
        tap(home(main).findViewById(R.id.recyclerView), FAMOUS);
        FamousGameActivity ezugi = AppHost.follow(main, FamousGameActivity.class);
        assertFalse(AppHost.loaderShowing());
        ((EditText) ezugi.findViewById(R.id.txtSearch)).setText("ROULETTE");

        // A new CRASH screen loads its list normally, so row 0 exists when the launch request is
        // made to fail.
        tap(home(main).findViewById(R.id.recyclerView), CRASH);
        wac = AppHost.follow(main, FamousGameActivity.class);
        AppHost.failNext("api/wac-game-launch", 0);
        tap(wac.findViewById(R.id.wacRecyclerView), 0);
        assertFalse(AppHost.loaderShowing());
        tap(home(main).findViewById(R.id.recyclerView), FAMOUS);
        ezugi = AppHost.follow(main, FamousGameActivity.class);
        RecyclerView grid = ezugi.findViewById(R.id.recyclerView);
        // The ezugi launch is tested at two endpoints, get-player and then ezugilaunch, each
        // failed on its own tap.
        AppHost.failNext("api/get-player", 0);
        tap(grid, 1);
        assertFalse(AppHost.loaderShowing());
        // Clears the activities started earlier, so the null check below sees only what the launch
        // with the error status started.
        shadowOf(ezugi).clearNextStartedActivities();
        AppHost.failNext("api/ezugilaunch", 500);
        tap(grid, 1);
        assertNull(shadowOf(ezugi).getNextStartedActivity());
        // The same endpoint is then failed with the other status, and the loader must still end
        // hidden.
        AppHost.failNext("api/ezugilaunch", 0);
        tap(grid, 1);
        assertFalse(AppHost.loaderShowing());
    }
}
