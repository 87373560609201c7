/*
 * Tests of the Report tab, plus public helpers that other history tests reuse. The helpers open
 * the tab through bottom-bar child 1, follow a row to the screen it starts, and lay screens out at
 * fixed sizes so lists bind their rows. They also page lists by scrolling to the bottom, find rows
 * by text and post to the back end. Layout matters because rows and allRows read a RecyclerView's
 * attached children, which exist only after measure and layout. profileDefaults reaches into the
 * back end's private seed through reflection so a test can switch profile flags; the test sets
 * them back in a finally block.
 */
package com.games.jistar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.history.AcStatementActivity;
import com.games.jistar.history.BankAcHistoryActivity;
import com.games.jistar.history.CancelledWithdrawActivity;
import com.games.jistar.history.CashbackActivity;
import com.games.jistar.history.CasinoHistoryActivity;
import com.games.jistar.history.CockFightHistoryActivity;
import com.games.jistar.history.CricketExchangeHistoryActivity;
import com.games.jistar.history.DepositHistoryActivity;
import com.games.jistar.history.MarvelHistoryActivity;
import com.games.jistar.history.MegaLotteryHistoryActivity;
import com.games.jistar.history.ReferralIncomeActivity;
import com.games.jistar.history.ReferralListActivity;
import com.games.jistar.history.SSGHistoryActivity;
import com.games.jistar.history.SpinBonusActivity;
import com.games.jistar.history.WithdrawHistoryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    /** Taps the Report tab of the bottom bar (index 1). */
    public static View openReportTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        AppHost.settle();
        ReportFragment fragment = (ReportFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertNotNull(fragment);
        // A 5000 px tall layout measures every part of the tab, so its grid binds its children.
        layout(main, 5000);
        return fragment.getView();
    }

    /** Signs in, taps the Report tab's row and builds the screen that it starts. */
    public static <T extends Activity> T openRow(int rowId, Class<T> screen) {
        return openRow(AppHost.signIn(), rowId, screen);
    }

    /** Taps the Report tab's row on the signed-in main screen and builds the screen that it starts. */
    public static <T extends Activity> T openRow(MainActivity main, int rowId, Class<T> screen) {
        openReportTab(main).findViewById(rowId).performClick();
        // follow builds the started activity, which is then laid out 5000 px tall so its lists
        // show rows.
        T activity = AppHost.follow(main, screen);
        layout(activity, 5000);
        return activity;
    }

    /** Lays the screen out at 1080 px wide and this tall, so that its lists bind their rows. */
    public static void layout(Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        // Both dimensions are EXACTLY, so the decor view takes 1080 by height px whatever its
        // content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    /** Scrolls the screen's scroll view to its bottom, as a user does to load the next page. */
    public static void scrollToBottom(Activity activity, int scrollId) {
        // A short 400 px layout makes the scroll view smaller than its content so it can scroll.
        // scrollTo with a huge y is clamped to the bottom, and the tall layout afterwards binds
        // any rows that arrived.
        layout(activity, 400);
        NestedScrollView scroll = activity.findViewById(scrollId);
        scroll.scrollTo(0, 1_000_000);
        AppHost.settle();
        layout(activity, 5000);
    }

    /** The rows a list shows, in order. */
    public static List<View> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<View> rows = new ArrayList<>();
        // Only children currently attached are returned, so the list must first be laid out tall
        // enough; the adapter count may be larger.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Scrolls to the bottom until no further page comes, and gives every row. */
    public static List<View> allRows(Activity activity, int scrollId, int listId) {
        int before;
        // Always scrolls at least once and stops when a scroll adds no rows. For example, with
        // pages of 10 and a last page of 5, the counts go 10, 20, 25, then 25 again, which ends
        // the loop.
        do {
            before = rows(activity, listId).size();
            scrollToBottom(activity, scrollId);
        } while (rows(activity, listId).size() > before);
        return rows(activity, listId);
    }

    /** The row whose view with this id shows this text. */
    public static View row(List<View> rows, int id, String text) {
        for (View row : rows) {
            // Exact text match, and the first matching row in list order wins.
            if (text(row, id).equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Posts JSON to the stand-in back end on 127.0.0.1, to set data up as another screen would. */
    public static JsonObject post(String path, String json) {
        // The reply is parsed as a JSON object; a reply that is not a JSON object makes this
        // throw.
        return JsonParser.parseString(AppHost.post(path, json)).getAsJsonObject();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stand-in's seed, to change the profile's flags for a test (restored afterwards). */
    static JsonObject profileDefaults() throws Exception {
        // Reflection reads the private store of the started back end, then its private seed. It
        // hands back the live profile_defaults object, so edits to it show up in later profile
        // answers.
        Field field = StandInBackend.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(AppHost.start());
        Field seed = store.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        return ((JsonObject) seed.get(store)).getAsJsonObject("profile_defaults");
    }

    @Test
    public void everyRowOpensItsHistory() {
        MainActivity main = AppHost.signIn();
        View report = openReportTab(main);
        assertEquals("Cricket Exchange", ((TextView) report.findViewById(R.id.betswiz_header_nameTXv)).getText().toString());
        assertEquals("Mega Lottery", ((TextView) report.findViewById(R.id.lottery_header_nameTXv)).getText().toString());
        assertEquals(View.VISIBLE, report.findViewById(R.id.layoutCrkHistory).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.layoutMegaHistory).getVisibility());

        // rowIds and screens are parallel arrays: the row at index i must start screens[i].
        int[] rowIds = {R.id.layoutDepositHistory, R.id.layoutWithdrawHistory, R.id.layoutCancelWithdraw, R.id.layoutBonus,
                R.id.layoutCasinoHistory, R.id.layoutSSGHistory, R.id.layoutGameReportM, R.id.layoutcockfight,
                R.id.layoutCrkHistory, R.id.layoutMegaHistory, R.id.layoutAcStatement, R.id.layoutBankAc,
                R.id.layoutReferral, R.id.layoutReferralList, R.id.layoutSpin};
        Class<?>[] screens = {DepositHistoryActivity.class, WithdrawHistoryActivity.class, CancelledWithdrawActivity.class,
                CashbackActivity.class, CasinoHistoryActivity.class, SSGHistoryActivity.class, MarvelHistoryActivity.class,
                CockFightHistoryActivity.class, CricketExchangeHistoryActivity.class, MegaLotteryHistoryActivity.class,
                AcStatementActivity.class, BankAcHistoryActivity.class, ReferralIncomeActivity.class,
                ReferralListActivity.class, SpinBonusActivity.class};
        for (int i = 0; i < rowIds.length; i++) {
            report.findViewById(rowIds[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Four of the screens must also receive a label extra, checked under its exact key.
            if (screens[i] == CasinoHistoryActivity.class) {
                assertEquals("Casino History", started.getStringExtra("ezugi_history_label"));
            } else if (screens[i] == SSGHistoryActivity.class) {
                assertEquals("SSG History", started.getStringExtra("ssg_history_label"));
            } else if (screens[i] == CricketExchangeHistoryActivity.class) {
                assertEquals("Cricket Exchange", started.getStringExtra("cricket_hear"));
            } else if (screens[i] == MegaLotteryHistoryActivity.class) {
                assertEquals("Mega Lottery", started.getStringExtra("lottery_header_name"));
            }
        }

        // The grid of the ten named rows (ReportAdapter).
        RecyclerView grid = report.findViewById(R.id.recyclerView);
        // The grid must bind exactly ten children, which the 5000 px layout makes possible.
        assertEquals(10, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            String name = text(row, R.id.name);
            row.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // Every grid row must start some screen; a failure names the row. Only two names also
            // have their target and label checked.
            assertNotNull(name, started);
            if (name.equals("Ezugi History")) {
                assertEquals(CasinoHistoryActivity.class.getName(), started.getComponent().getClassName());
                assertEquals("Casino History", started.getStringExtra("ezugi_history_label"));
            } else if (name.equals("SSG History")) {
                assertEquals(SSGHistoryActivity.class.getName(), started.getComponent().getClassName());
                assertEquals("SSG History", started.getStringExtra("ssg_history_label"));
            }
        }
    }

    @Test
    public void cricketAndLotteryRowsShowByTheProfilesLabels() throws Exception {
        JsonObject defaults = profileDefaults();
        try {
            // The flag is set on the seed before signing in, so the profile answer that builds the
            // tab already carries it.
            defaults.addProperty("betswiz_on_off", "Off");
            View report = openReportTab(AppHost.signIn());
            assertEquals(View.GONE, report.findViewById(R.id.layoutCrkHistory).getVisibility());
            assertEquals(View.VISIBLE, report.findViewById(R.id.layoutMegaHistory).getVisibility());
            // With only cricket off, just its row hides and the shared container stays visible.
            assertEquals(View.VISIBLE, report.findViewById(R.id.linear_crick_mega).getVisibility());

            defaults.addProperty("lottery_on_off_status", "Off");
            report = openReportTab(AppHost.signIn());
            assertEquals(View.GONE, report.findViewById(R.id.layoutMegaHistory).getVisibility());
            // With both flags off, the shared container hides as well.
            assertEquals(View.GONE, report.findViewById(R.id.linear_crick_mega).getVisibility());
        } finally {
            // Both flags are set back to On even when an assertion fails, so later tests see them
            // switched on.
            defaults.addProperty("betswiz_on_off", "On");
            defaults.addProperty("lottery_on_off_status", "On");
        }
    }

    @Test
    public void aPullToRefreshThatFailsStopsItsSpinner() {
        SwipeRefreshLayout refresh = openReportTab(AppHost.signIn()).findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        // The profile request made by the refresh is failed, and the spinner must still stop.
        AppHost.failNext("api/profile-view", 0);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        AppHost.settle();
        assertFalse(refresh.isRefreshing());
    }
}
