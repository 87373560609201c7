/*
 * Drives the external game screens from Home's tiles and banners. After signing in, each test
 * clicks a tile or a banner and takes the game activity that opens. It checks the title and the
 * lobby URL loaded with the player's dp_id. For the two wallet games, it also checks through the
 * back end that opening the game empties the main wallet and that leaving it restores the balance
 * Home showed.
 */
package com.games.jistar;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.fragment.WebOutCockGamesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.games.jistar.GamesHost.BASE;
import static com.games.jistar.GamesHost.DP_ID;
import static com.games.jistar.GamesHost.home;
import static com.games.jistar.GamesHost.layout;
import static com.games.jistar.GamesHost.page;
import static com.games.jistar.GamesHost.post;
import static com.games.jistar.GamesHost.showAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Cricket Exchange, Mega Lottery and Live Cockfight from Home's tiles and banners. */
@RunWith(RobolectricTestRunner.class)
public class WebOutGamesActivityTest {

    /**
     * JSON body that identifies the demo player to the profile endpoint.
     */
    private static final String PLAYER = "{\"dp_id\":\"" + DP_ID + "\"}";

    /**
     * Reads the balance label from the Home fragment rather than from the activity, so it reflects
     * what Home currently shows.
     */
    private static String balance(MainActivity main) {
        return ((TextView) home(main).findViewById(R.id.lblBalance)).getText().toString();
    }

    /**
     * This is a plain substring test on the raw response. A balance written as a number, with
     * spaces or as "0.00" would not match, so the result is true only for exactly
     * "wallet_balance":"0".
     */
    private static boolean mainWalletEmpty() {
        return post("api/profile-view", PLAYER).contains("\"wallet_balance\":\"0\"");
    }

    /** Back, Yes in the dialog, and Home shows again. */
    private static void leave(Activity game, MainActivity main) {
        // Back opens a confirmation dialog instead of finishing at once, so the positive button of
        // the latest dialog must be clicked to actually leave.
        game.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click, so isFinishing is already true
        // when checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(game.isFinishing());
        // Home must be shown again before its balance label is read, because the following
        // assertions compare that label with the earlier value.
        showAgain(main);
    }

    @Test
    public void cricketExchangeTakesTheWalletAndHomeGetsItBack() {
        MainActivity main = AppHost.signIn();
        String before = balance(main);
        home(main).findViewById(R.id.img_linear).performClick();
        WebOutGamesActivity game = AppHost.follow(main, WebOutGamesActivity.class);
        assertEquals("Cricket Exchange", game.getSupportActionBar().getTitle());
        assertEquals(BASE + "/play/betswiz/lobby?dp_id=" + DP_ID, page(game, R.id.web_game));
        // Opening the game moves the main wallet out, so the back end reports zero while the game
        // is open.
        assertTrue(mainWalletEmpty());

        leave(game, main);
        // Leaving returns the money, so Home's label equals the value read before the game opened
        // and the wallet is no longer zero.
        assertEquals(before, balance(main));
        assertFalse(mainWalletEmpty());
    }

    @Test
    public void liveCockfightTakesTheWalletAndHomeGetsItBack() {
        MainActivity main = AppHost.signIn();
        String before = balance(main);
        home(main).findViewById(R.id.cockfightbtn).performClick();
        WebOutCockGamesActivity game = AppHost.follow(main, WebOutCockGamesActivity.class);
        assertEquals("Live Cockfight", game.getSupportActionBar().getTitle());
        assertEquals(BASE + "/play/cockfight/lobby?dp_id=" + DP_ID, page(game, R.id.web_game));
        assertTrue(mainWalletEmpty());

        leave(game, main);
        assertEquals(before, balance(main));
        assertFalse(mainWalletEmpty());
    }

    @Test
    public void megaLotteryOpensFromItsTile() {
        MainActivity main = AppHost.signIn();
        home(main).findViewById(R.id.img_linear2).performClick();
        WebOutLotteryGamesActivity game = AppHost.follow(main, WebOutLotteryGamesActivity.class);
        assertEquals("Mega Lottery", game.getSupportActionBar().getTitle());
        assertEquals(BASE + "/play/lottery/lobby?dp_id=" + DP_ID, page(game, R.id.web_game));
    }

    @Test
    public void theBannersOpenCricketExchangeAndMegaLottery() {
        MainActivity main = AppHost.signIn();
        // The ViewPager2's first child is its internal RecyclerView. It is passed through
        // GamesHost.layout before looking up view holders, because
        // findViewHolderForAdapterPosition returns null for positions with no bound view.
        RecyclerView banners = layout((RecyclerView) ((ViewGroup) home(main).findViewById(R.id.pager2)).getChildAt(0));
        // Banner position 1 leads to Cricket Exchange and position 2 to Mega Lottery.
        banners.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view).performClick();
        WebOutGamesActivity cricket = AppHost.follow(main, WebOutGamesActivity.class);
        assertEquals(BASE + "/play/betswiz/lobby?dp_id=" + DP_ID, page(cricket, R.id.web_game));
        leave(cricket, main);

        // The RecyclerView is fetched again rather than reused, since Home was shown again after
        // the first game closed.
        banners = layout((RecyclerView) ((ViewGroup) home(main).findViewById(R.id.pager2)).getChildAt(0));
        banners.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_view).performClick();
        WebOutLotteryGamesActivity lottery = AppHost.follow(main, WebOutLotteryGamesActivity.class);
        assertEquals("Mega Lottery", lottery.getSupportActionBar().getTitle());
        assertEquals(BASE + "/play/lottery/lobby?dp_id=" + DP_ID, page(lottery, R.id.web_game));
    }
}
