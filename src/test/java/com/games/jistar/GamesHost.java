package com.games.jistar;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.fragment.HomeFragment;

import java.net.URL;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the game tests do on the screens: find Home, tap a grid's row, read a web view's page. */
public class GamesHost {
    /** The stand-in's address, where the launch URLs point. */
    public static final String BASE = "http://127.0.0.1:" + AppHost.PORT;
    /** The demo player's dp_id in stubs/backend/seed.json. */
    public static final String DP_ID = "1001";
    /** The error extra that MainActivity gives the first Home. */
    public static final String HOME_ERROR = "5FP14N03S72IQQMAOU6AVTJAQPLQQ9OA";
    /** Positions of the seed's game categories in Home's grid. */
    public static final int EZUGI = 0, EVOLUTION = 1, SSG = 2, SLOTS = 3, RECENT = 4, MARVEL = 5, CRASH = 6, FAMOUS = 7;

    /** Home's view in the main screen. */
    public static View home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("Home is not shown");
    }

    /** Taps the row at position of the list, laid out so that every row is there. */
    public static void tap(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        row.itemView.performClick();
        AppHost.settle();
    }

    /** Lays the list out tall enough for all its rows. */
    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The URL that the screen's web view loaded last. */
    public static String page(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Sends a request to the stand-in back end as the app does, and gives its reply. */
    public static String post(String path, String json) {
        return AppHost.post(path, json);
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The screen shows again after another one on top of it ended: it pauses, then resumes. */
    public static void showAgain(Activity screen) {
        ReflectionHelpers.callInstanceMethod(screen, "performPause");
        ReflectionHelpers.callInstanceMethod(screen, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test"));
        AppHost.settle();
    }
}
