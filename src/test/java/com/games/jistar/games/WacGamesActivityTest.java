/*
 * Robolectric tests for WAC providers. The btn_wac button on Home opens WacCategoryActivity, and a
 * provider opens WacGamesActivity, or RecentGameActivity for the recent entry. A provider with
 * sub-categories shows a tab strip above a ViewPager whose pages are SubCategoryFragment grids; a
 * provider without them hides the pager and shows one searchable grid. Tapping a game starts
 * WebActivity with a "/play/wac/" URL and makes that game the first entry of the recent list.
 * Failures are set with AppHost.failNext before the request they target, and the loader must end
 * hidden.
 */
package com.games.jistar.games;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.fragment.RecentGameActivity;
import com.games.jistar.fragment.SubCategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.games.jistar.GamesHost.BASE;
import static com.games.jistar.GamesHost.DP_ID;
import static com.games.jistar.GamesHost.home;
import static com.games.jistar.GamesHost.page;
import static com.games.jistar.GamesHost.post;
import static com.games.jistar.GamesHost.rows;
import static com.games.jistar.GamesHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WacGamesActivityTest {

    /** Positions of the seed's WAC providers. */
    private static final int RECENT = 0, WITH_TABS = 1, FLAT = 2;

    /**
     * Opens the provider list through btn_wac rather than a home-grid tap, then follows the tap at
     * the given position.
     */
    private WacGamesActivity openProvider(int position) {
        MainActivity main = AppHost.signIn();
        home(main).findViewById(R.id.btn_wac).performClick();
        WacCategoryActivity providers = AppHost.follow(main, WacCategoryActivity.class);
        tap(providers.findViewById(R.id.recyclerView), position);
        return AppHost.follow(providers, WacGamesActivity.class);
    }

    /** The grid of the tab's page. */
    private static RecyclerView tabGrid(WacGamesActivity provider, int tab) {
        // The fragment is taken from the pager's adapter, and the instanceof assert confirms it is
        // a sub-category page before its view is searched for the grid.
        Fragment f = provider.pagerAdapter.getItem(tab);
        assertTrue(f instanceof SubCategoryFragment);
        return f.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void aGameOfAProvidersTabLaunchesAndBecomesTheLatestRecentGame() {
        WacGamesActivity provider = openProvider(WITH_TABS);
        RecyclerView tabs = provider.findViewById(R.id.recyclerViewhoriz);
        // The three tabs are All, Roulette and Cards, and the All page lists both games.
        assertEquals(3, rows(tabs));
        assertTrue(AppHost.texts(provider).containsAll(java.util.Arrays.asList("All", "Roulette", "Cards")));
        assertEquals(2, rows(tabGrid(provider, 0)));

        tap(tabs, 2);
        // The tab tap must move the pager to page 2, which is checked after AppHost.settle.
        AppHost.settle();
        androidx.viewpager.widget.ViewPager pager = provider.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView cards = tabGrid(provider, 2);
        // The Cards page holds one game, SB102; its id 102 appears both in the token and in the
        // recent list.
        assertEquals(1, rows(cards));

        tap(cards, 0);
        WebActivity game = AppHost.follow(provider, WebActivity.class);
        assertEquals(BASE + "/play/wac/SB102?token=wac-" + DP_ID + "-102&pn=standin&type=real", page(game, R.id.web_casino));
        String recent = post("api/recentlyplayedgamelist", "{\"dp_id\":\"" + DP_ID + "\"}");
        // "\"data\":[{" checks that this game is the first entry of the recent list.
        assertTrue(recent, recent.contains("\"data\":[{\"game_type\":\"WAC\",\"id\":\"102\""));
    }

    @Test
    public void aProviderWithoutSubCategoriesListsItsGamesInOneSearchableGrid() {
        WacGamesActivity provider = openProvider(FLAT);
        // Without sub-categories the pager is GONE, and the games sit in recyclerView instead.
        assertEquals(View.GONE, provider.findViewById(R.id.viewPager).getVisibility());
        RecyclerView grid = provider.findViewById(R.id.recyclerView);
        assertEquals(2, rows(grid));

        provider.findViewById(R.id.img_search).performClick();
        ((EditText) provider.findViewById(R.id.txtSearch)).setText("mines");
        assertEquals(1, rows(grid));
        tap(grid, 0);
        WebActivity game = AppHost.follow(provider, WebActivity.class);
        assertEquals(BASE + "/play/wac/MN202?token=wac-" + DP_ID + "-202&pn=standin&type=real", page(game, R.id.web_casino));
    }

    @Test
    public void typingInTheSearchBoxInTabModeLeavesTheTabsAsTheyAre() {
        WacGamesActivity provider = openProvider(WITH_TABS);
        ((EditText) provider.findViewById(R.id.txtSearch)).setText("roulette");
        // In tab mode the All page still shows both games after typing, so the search text does
        // not reach the tab grids.
        assertEquals(2, rows(tabGrid(provider, 0)));
    }

    @Test
    public void theRecentProviderOpensTheRecentGames() {
        MainActivity main = AppHost.signIn();
        home(main).findViewById(R.id.btn_wac).performClick();
        WacCategoryActivity providers = AppHost.follow(main, WacCategoryActivity.class);
        tap(providers.findViewById(R.id.recyclerView), RECENT);
        // Nothing is asserted after this call: the test rests on AppHost.follow reaching
        // RecentGameActivity.
        AppHost.follow(providers, RecentGameActivity.class);
    }

    @Test
    public void aFailedListOrLaunchHidesTheLoader() {
        MainActivity main = AppHost.signIn();
        // The provider list request fails on the button click that opens the screen.
        AppHost.failNext("api/wac-category-list", 0);
        home(main).findViewById(R.id.btn_wac).performClick();
        AppHost.follow(main, WacCategoryActivity.class);
        assertFalse(AppHost.loaderShowing());

        home(main).findViewById(R.id.btn_wac).performClick();
        WacCategoryActivity providers = AppHost.follow(main, WacCategoryActivity.class);
        // The provider's game list fails when FLAT is tapped.
        AppHost.failNext("api/wac-provider-wise-games-list", 0);
        tap(providers.findViewById(R.id.recyclerView), FLAT);
        AppHost.follow(providers, WacGamesActivity.class);
        assertFalse(AppHost.loaderShowing());

        // FLAT is opened again and loads normally, so row 0 exists before both the launch request
        // and the recent-game request are set to fail.
        tap(providers.findViewById(R.id.recyclerView), FLAT);
        WacGamesActivity provider = AppHost.follow(providers, WacGamesActivity.class);
        AppHost.failNext("api/wac-game-launch", 0);
        AppHost.failNext("api/recentlyplayedgame", 0);
        tap(provider.findViewById(R.id.recyclerView), 0);
        assertFalse(AppHost.loaderShowing());
    }
}
