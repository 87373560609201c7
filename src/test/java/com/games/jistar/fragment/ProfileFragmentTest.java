/*
 * Tests of the Profile tab, together with public helpers that other tests reuse to reach the tab,
 * tap its rows, read list texts and post to the back end. The row helpers tap bottom-bar child 2,
 * take the fragment from the frame container, then scan its list by adapter position. Each
 * position is laid out at a fixed 1080 by 1920 px size so that its view holder exists. Text
 * collection walks only visible views, recursively, so hidden labels are left out.
 */
package com.games.jistar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.WelcomeActivity;
import com.games.jistar.history.CashbackActivity;
import com.games.jistar.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /** Signs the demo player in and taps the Profile tab of the bottom bar. */
    public static ProfileFragment openProfileTab(MainActivity main) {
        ((android.view.ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        // Settling lets the tab's requests answer before the fragment is looked up.
        AppHost.settle();
        ProfileFragment fragment = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertNotNull(fragment);
        return fragment;
    }

    /** Taps the Profile tab's row with this id (its fixed English label). */
    public static void tapRow(MainActivity main, String id) {
        ProfileFragment fragment = openProfileTab(main);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and laid out again; otherwise a row beyond the first
            // screen has no view holder and row would be null.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Rows are matched by the id of the fragment's data item at the same position, not by
            // the text they show.
            if (fragment.arrData.get(i).getId().equals(id)) {
                row.itemView.performClick();
                AppHost.settle();
                return;
            }
        }
        // Reached only when no data item has this id.
        throw new AssertionError("no row " + id);
    }

    /** The screen a row of the Profile tab opens. */
    public static <T extends Activity> T openRow(String id, Class<T> screen) {
        MainActivity main = AppHost.signIn();
        tapRow(main, id);
        return AppHost.follow(main, screen);
    }

    /** Posts JSON to the stand-in back end on 127.0.0.1, to set up or restore its data. */
    public static String post(String path, String json) {
        return AppHost.post(path, json);
    }

    /** The texts that the list shows in its rows. */
    public static List<String> rowTexts(RecyclerView list) {
        layOut(list);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /** Lays the list out on a tall screen, so that its rows are bound. */
    public static void layOut(View list) {
        // AT_MOST 4000 lets the list take its own height up to that limit. layout then uses the
        // measured height, so up to 4000 px of rows are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so none of its descendants are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        // Reads the platform's message TextView in the latest dialog; a dialog without one makes
        // this throw.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theProfileTabShowsThePlayerTheRowsAndThePartners() {
        MainActivity main = AppHost.signIn();
        View tab = openProfileTab(main).getView();

        assertEquals("Demo Player", ((TextView) tab.findViewById(R.id.lblName)).getText().toString());
        assertEquals("Plays for fun.", ((TextView) tab.findViewById(R.id.lblBio)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.img_vip_player).getVisibility());
        RecyclerView rows = tab.findViewById(R.id.recyclerView);
        // The row list must hold 19 entries and the partner list two.
        assertEquals(19, rows.getAdapter().getItemCount());
        RecyclerView partners = tab.findViewById(R.id.recyclerView2);
        assertEquals(2, partners.getAdapter().getItemCount());
    }

    @Test
    public void theCashbackRowListsTheBonusesReceived() {
        CashbackActivity cashback = openRow("Cashback History", CashbackActivity.class);
        RecyclerView list = cashback.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void logOutAsksFirstThenClearsTheSessionAndGoesToTheWelcomeScreen() {
        MainActivity main = AppHost.signIn();
        tapRow(main, "Log Out");

        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Logging out must empty the stored DP_ID, start WelcomeActivity and finish the main
        // screen.
        assertEquals("", SharedData.getStr("DP_ID"));
        assertTrue(main.isFinishing());
    }
}
