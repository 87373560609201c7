/*
 * Robolectric test that taps the first banner in Home's pager2 and follows into WebActivity to
 * check the "/play/marvel/" URL. It then checks that back shows a dialog, where the negative
 * button keeps the game open and the positive button finishes it.
 */
package com.games.jistar.games;

import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.games.jistar.GamesHost.BASE;
import static com.games.jistar.GamesHost.DP_ID;
import static com.games.jistar.GamesHost.home;
import static com.games.jistar.GamesHost.layout;
import static com.games.jistar.GamesHost.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void theMarvelBannersGameLoadsAndBackAsksBeforeLeaving() {
        MainActivity main = AppHost.signIn();
        // The first child of pager2 is its inner RecyclerView. GamesHost.layout is run on it
        // before findViewHolderForAdapterPosition, which returns a holder only for items that have
        // been laid out.
        RecyclerView banners = layout((RecyclerView) ((ViewGroup) home(main).findViewById(R.id.pager2)).getChildAt(0));
        banners.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view).performClick();
        AppHost.settle();
        WebActivity game = AppHost.follow(main, WebActivity.class);
        assertEquals(BASE + "/play/marvel/TP01?dp_id=" + DP_ID, page(game, R.id.web_casino));

        game.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted before isFinishing is read.
        shadowOf(getMainLooper()).idle();
        assertFalse(game.isFinishing());
        // A second back press opens a new dialog, which is fetched again as the latest one.
        game.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
