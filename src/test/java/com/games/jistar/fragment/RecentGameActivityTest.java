/*
 * Tests of the recently played screen, which is opened from Home's recent button. Each test first
 * records plays by posting launch or recording requests to the back end with the player's dp_id.
 * It then opens the screen and checks that the list shows those plays newest first, and that each
 * game type is relaunched through its own screen and link. started taps a row and requires the
 * next started activity to be of the given class.
 */
package com.games.jistar.fragment;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.WebOutGamesActivity;
import com.games.jistar.WebOutLotteryGamesActivity;
import com.games.jistar.games.WebActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentGameActivityTest {

    /**
     * The opening of a JSON body carrying the player's id. Each use closes the body, after first
     * adding fields such as a table id.
     */
    private static final String PLAYER = "{\"dp_id\":\"" + DP_ID + "\"";

    private RecentGameActivity openRecent() {
        MainActivity main = AppHost.signIn();
        home(main).findViewById(R.id.btnRecent).performClick();
        return AppHost.follow(main, RecentGameActivity.class);
    }

    @Test
    public void theLastPlayedGameIsFirstAndPlaysAgain() {
        post("api/marvel-game-launch", PLAYER + ",\"tableId\":\"DT01\"}");
        RecentGameActivity recent = openRecent();
        assertTrue(recent.getIntent().hasExtra("error"));
        // The marvel table posted just before opening the screen must be the first item.
        assertEquals("Dragon Tiger", recent.arrData.get(0).getGameName());

        tap(recent.findViewById(R.id.recyclerViewssg), 0);
        WebActivity game = AppHost.follow(recent, WebActivity.class);
        // Tapping that first row must open WebActivity on the marvel play address for table DT01.
        assertEquals(BASE + "/play/marvel/DT01?dp_id=" + DP_ID, page(game, R.id.web_casino));
    }

    @Test
    public void eachGameTypePlaysAgainItsOwnWay() {
        // Played in this order, so listed the other way round.
        post("api/player-reg-cockfight", PLAYER + "}");
        post("api/tras-withdraw-cockfight", PLAYER + "}");
        post("api/gamelaunchulr-lottery", PLAYER + "}");
        post("api/game-launch-betswiz", PLAYER + "}");
        post("api/ezugilaunch", PLAYER + ",\"tableid\":\"5003\"}");
        post("api/marvel-game-launch", PLAYER + ",\"tableId\":\"TP01\"}");
        post("api/recentlyplayedgame", PLAYER + ",\"game_id\":\"2\",\"game_type\":\"SSG\"}");
        post("api/recentlyplayedgame", PLAYER + ",\"game_id\":\"102\",\"game_type\":\"WAC\"}");
        RecentGameActivity recent = openRecent();
        RecyclerView list = recent.findViewById(R.id.recyclerViewssg);
        // Newest first, so the last post is item 0. Eight posts are made but only seven names are
        // checked, the seventh being the cockfight game.
        String[] names = {"Speed Baccarat", "Teen Patti", "Teen Patti", "Blackjack Gold", "Cricket Exchange", "Mega Lottery", "Live Cockfight"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], recent.arrData.get(i).getGameName());
        }

        // WAC and SSG rows get full play links. Marvel and ezugi rows get a link with the table
        // and dp_id. The three outside games open their own screens, with the game name in
        // LINKGame.
        assertEquals(BASE + "/play/wac/SB102?token=wac-" + DP_ID + "-102&pn=standin&type=real", started(recent, list, 0, WebActivity.class).getStringExtra("LINK"));
        String ssg = started(recent, list, 1, WebActivity.class).getStringExtra("LINK");
        // Only the tail of the SSG link is fixed; its start is not checked.
        assertTrue(ssg, ssg.endsWith("&lobby=false&lang=en&gameType=teenpatti&tableid=TP1&betType=0"));
        assertEquals(BASE + "/play/marvel/TP01?dp_id=" + DP_ID, started(recent, list, 2, WebActivity.class).getStringExtra("LINK"));
        assertEquals(BASE + "/play/ezugi/5003?dp_id=" + DP_ID, started(recent, list, 3, WebActivity.class).getStringExtra("LINK"));
        assertEquals("Cricket Exchange", started(recent, list, 4, WebOutGamesActivity.class).getStringExtra("LINKGame"));
        assertEquals("Mega Lottery", started(recent, list, 5, WebOutLotteryGamesActivity.class).getStringExtra("LINKGame"));
        assertEquals("Live Cockfight", started(recent, list, 6, WebOutCockGamesActivity.class).getStringExtra("LINKGame"));
    }

    private static Intent started(RecentGameActivity recent, RecyclerView list, int position, Class<?> screen) {
        tap(list, position);
        Intent intent = shadowOf(recent).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void searchFiltersTheGamesByName() {
        post("api/ezugilaunch", PLAYER + ",\"tableid\":\"5003\"}");
        RecentGameActivity recent = openRecent();
        RecyclerView list = recent.findViewById(R.id.recyclerViewssg);
        ((EditText) recent.findViewById(R.id.txtSearch)).setText("blackjack GOLD");
        assertEquals(1, rows(list));
        ((EditText) recent.findViewById(R.id.txtSearch)).setText("");
        // Clearing the search restores a row for every item in arrData.
        assertEquals(recent.arrData.size(), rows(list));
    }

    @Test
    public void aFailedRequestTakesTheSpinnerAwayAndAFailedLaunchOpensNoGame() {
        post("api/ezugilaunch", PLAYER + ",\"tableid\":\"5003\"}");
        post("api/recentlyplayedgame", PLAYER + ",\"game_id\":\"2\",\"game_type\":\"SSG\"}");
        post("api/recentlyplayedgame", PLAYER + ",\"game_id\":\"102\",\"game_type\":\"WAC\"}");
        RecentGameActivity recent = openRecent();
        RecyclerView list = recent.findViewById(R.id.recyclerViewssg);
        // Rows 0 to 2 hold the WAC, SSG and ezugi plays posted above, newest first. Each tap is
        // paired by index with one failed request, alongside a failed recording request, and the
        // loader must be gone after the tap.
        String[] launches = {"api/wac-game-launch", "api/fancy-game", "api/get-player"};
        for (int row = 0; row < launches.length; row++) {
            AppHost.failNext(launches[row], 0);
            AppHost.failNext("api/recentlyplayedgame", 0);
            tap(list, row);
            assertFalse(launches[row], AppHost.loaderShowing());
        }
        AppHost.failNext("api/ezugilaunch", 0);
        // Calls the ezugi launch for table 5003 directly while that request is set to fail.
        recent.getEzugiAuth("5003");
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());

        // Clears earlier launches, so a null below means this failed tap started nothing.
        shadowOf(recent).clearNextStartedActivities();
        AppHost.failNext("api/ezugilaunch", 500);
        tap(list, 2);
        assertNull(shadowOf(recent).getNextStartedActivity());

        // The helper is asked about RecentGameActivity with its list request failing with status
        // 0; the loader must not stay.
        assertFalse(AppHost.loaderStaysAfterAFailedStart(RecentGameActivity.class, "api/recentlyplayedgamelist", 0));
    }
}
