/*
 * Robolectric tests of the home tab of the main screen. Each test starts from AppHost.signIn(),
 * which leaves a signed-in MainActivity with the back end's answers already settled. Taps are
 * checked through the Intents the activity records as started: next reads them one at a time and
 * drain empties them, so an assertion sees only the launch caused by the tap just made. Failures
 * are queued beforehand with AppHost.failNext, and effects are settled with AppHost.settle before
 * asserting. Some tests hold the back end store's lock so that its replies arrive only at a chosen
 * moment.
 */
package com.games.jistar.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.games.jistar.AppHost;
import com.games.jistar.CustomSpinActivity;
import com.games.jistar.MainActivity;
import com.games.jistar.MainActivityTest;
import com.games.jistar.NotificationActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.WebOutGamesActivity;
import com.games.jistar.adapter.Pager2Adapter;
import com.games.jistar.games.SSGActivity;
import com.games.jistar.games.WacCategoryActivity;
import com.games.jistar.transaction.DepositActivity;
import com.games.jistar.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Removes and returns the oldest recorded started-activity Intent, or null when none is left,
     * so each call consumes one.
     */
    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Discards every Intent recorded so far. The loop needs no body, because each call to next
     * already removes one.
     */
    private static void drain(MainActivity main) {
        while (next(main) != null) {
        }
    }

    @Test
    public void homeShowsTheProfileTheGamesAndEachShortcutOpensItsScreen() {
        MainActivity main = AppHost.signIn();
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.contains("Demo Player"));
        // The balance label must be one character, a space, then digits and commas, so an amount
        // grouped as 1,250 passes but an empty or decimal amount fails.
        assertTrue(((TextView) main.findViewById(R.id.lblBalance)).getText().toString().matches("\u20b9 [0-9,]+"));
        assertTrue(texts.contains("Welcome! Deposits, games and support are served by the stand-in back end."));
        // The counter values and their captions must each appear somewhere among the visible
        // texts; their order is not checked.
        assertTrue(texts.containsAll(List.of("1250", "48", "6", "Live players", "Live tables")));
        for (int tile : new int[]{R.id.img_linear, R.id.img_linear2, R.id.cockfightbtn}) {
            assertEquals(View.VISIBLE, main.findViewById(tile).getVisibility());
        }
        // MainActivityTest.tab gives the fragment on the current tab, and the cast fails the test
        // if that fragment is not HomeFragment.
        HomeFragment home = (HomeFragment) MainActivityTest.tab(main);
        RecyclerView games = main.findViewById(R.id.recyclerView);
        assertTrue(games.getAdapter().getItemCount() > 0);
        RecyclerView providers = main.findViewById(R.id.wacRecyclerView);
        assertTrue(providers.getAdapter().getItemCount() > 0);

        // Clears the launches made while signing in, so the game tap below is the only one next
        // sees.
        drain(main);
        int ssg = 0;
        // Finds the adapter position of the game whose id is "33" in the fragment's own data list.
        // If no such game exists, get throws IndexOutOfBoundsException and the test fails.
        while (!home.arrData.get(ssg).getId().equals("33")) {
            ssg++;
        }
        // The row must be scrolled to and laid out by idling the main looper; otherwise
        // findViewHolderForAdapterPosition returns null for an off-screen position.
        games.scrollToPosition(ssg);
        shadowOf(getMainLooper()).idle();
        games.findViewHolderForAdapterPosition(ssg).itemView.performClick();
        assertEquals(SSGActivity.class.getName(), next(main).getComponent().getClassName());

        // Pairs of a view id and the activity its click must start. Withdraw and profile both lead
        // to PasscodeActivity.
        Object[][] shortcuts = {
                {R.id.spinLayout, CustomSpinActivity.class}, {R.id.btnDeposit, DepositActivity.class},
                {R.id.btnWithdraw, PasscodeActivity.class}, {R.id.layoutProfile, PasscodeActivity.class},
                {R.id.btnRecent, RecentGameActivity.class}, {R.id.btn_wac, WacCategoryActivity.class},
                {R.id.layoutNotification, NotificationActivity.class}};
        // Each click is checked right after it is made. A shortcut that starts nothing makes next
        // return null, and the test fails with a NullPointerException.
        for (Object[] shortcut : shortcuts) {
            main.findViewById((int) shortcut[0]).performClick();
            Intent started = next(main);
            assertEquals(((Class<?>) shortcut[1]).getName(), started.getComponent().getClassName());
        }

        // SwipeRefreshLayout has no public getter for its listener, so the registered listener is
        // read from the private mListener field and called directly, as a pull gesture would call
        // it.
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        AppHost.settle();
        // Once the reload settles, the spinner must be off and the player's name must still be
        // shown.
        assertFalse(refresh.isRefreshing());
        assertTrue(AppHost.texts(main).contains("Demo Player"));
    }

    @Test
    public void theBannerCarouselTurnsFromTheFirstBannerAndATapOpensItsGame() {
        MainActivity main = AppHost.signIn();
        ViewPager2 pager = main.findViewById(R.id.pager2);
        // The pager holds three banners and starts on the first one.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());

        // Three seconds of main-looper time must turn the carousel exactly once, to position 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());

        drain(main);
        // ViewPager2 keeps its pages in an inner RecyclerView as its first child, so page holders
        // are looked up there.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // The banner on page 1 must open WebOutGamesActivity with its game name in the LINKGame
        // extra.
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view).performClick();
        Intent started = next(main);
        assertEquals(WebOutGamesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Cricket Exchange", started.getStringExtra("LINKGame"));
    }

    @Test
    public void theCarouselRunsOneLoopThatStopsOnPauseWrapsAndSurvivesAnEmptyList() {
        MainActivity main = AppHost.signIn();
        ViewPager2 pager = main.findViewById(R.id.pager2);
        List<Integer> turns = new ArrayList<>();
        // Records every page selection, so the test can check both the order and the number of
        // turns.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                turns.add(position);
            }
        });
        // Nine seconds give three turns at three-second steps: 0 to 1, 1 to 2, then back to 0
        // after the last banner.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(List.of(1, 2, 0), turns);

        // Leaving Home and coming back several times: each return loads the banners anew.
        for (int i = 0; i < 3; i++) {
            // No turn may happen while the activity is paused, even across ten seconds, so the
            // loop must stop in onPause.
            MainActivityTest.controller(main).pause();
            turns.clear();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(List.of(), turns);
            MainActivityTest.controller(main).resume();
            AppHost.settle();
        }
        // After three pause and resume rounds, the pager is back on the first banner and still
        // turns exactly three times in nine seconds. This shows that resuming runs one loop rather
        // than adding one loop per round.
        assertEquals(0, pager.getCurrentItem());
        turns.clear();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(3, turns.size());

        // Banners that come back after Home has paused start no turn.
        Object store = ReflectionHelpers.getField(AppHost.start(), "store");
        // Holding the store's monitor blocks the back end's replies during the pause, resume,
        // pause sequence. Settling after the block lets those replies arrive while Home is paused.
        synchronized (store) {
            MainActivityTest.controller(main).pause().resume().pause();
        }
        AppHost.settle();
        turns.clear();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(), turns);
        MainActivityTest.controller(main).resume();
        AppHost.settle();

        ((Pager2Adapter) pager.getAdapter()).clear();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(main.isFinishing());
    }

    @Test
    public void theHomePopupShowsOnceWhileItsFlagAllows() {
        MainActivity main = AppHost.signIn();
        List<Dialog> popups = popups();
        // Signing in must have shown exactly one dialog with the banner image, and it must still
        // be showing.
        assertEquals(1, popups.size());
        assertTrue(popups.get(0).isShowing());
        // The flag is stored as the string "false" under the key "true" once the popup has shown.
        assertEquals("false", SharedData.getStr("true"));
        popups.get(0).findViewById(R.id.imgCancel).performClick();
        assertFalse(popups.get(0).isShowing());

        // Switching away from Home and back must still leave one popup in Robolectric's record of
        // every dialog ever shown.
        MainActivityTest.tapTab(main, 1);
        MainActivityTest.tapTab(main, 0);
        assertEquals(1, popups().size());
    }

    @Test
    public void failedRequestsTakeTheSpinnersAwayAndAFailedPopupLaunchOpensNothing() {
        MainActivity main = AppHost.signIn();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        // The category request made by the refresh is failed. Once settled, both the swipe spinner
        // and the loader must be gone.
        AppHost.failNext("api/ezugi-category-list", 0);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        AppHost.settle();
        assertFalse(refresh.isRefreshing());
        assertFalse(AppHost.loaderShowing());

        // Both failure statuses are tried on the withdrawal-balance request, each time followed by
        // a pause and resume of the activity.
        for (int status : new int[]{0, 500}) {
            AppHost.failNext("api/balance-transfer-withdrawal-betswiz", status);
            MainActivityTest.controller(main).pause().resume();
            AppHost.settle();
            assertFalse(AppHost.loaderShowing());
        }

        // Draining first ensures that a null from next below means the failed launch started
        // nothing.
        drain(main);
        AppHost.failNext("api/ezugilaunch", 500);
        popups().get(0).findViewById(R.id.imgBanner).performClick();
        AppHost.settle();
        assertNull(next(main));
    }

    private static List<Dialog> popups() {
        // Keeps only those dialogs, among all that Robolectric recorded as shown, whose layout
        // contains the banner image view; this sets the home popup apart from any other dialog.
        List<Dialog> popups = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.imgBanner) != null) {
                popups.add(dialog);
            }
        }
        return popups;
    }

    @Test
    public void theBadgeHearsOnlyThisAppAndABroadcastBeforeTheProfileAddsToNone() {
        MainActivity main = AppHost.signIn();
        boolean found = false;
        // Searches every receiver registered on the application for the one that filters "FILTER",
        // and requires it to be registered with RECEIVER_NOT_EXPORTED.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("FILTER")) {
                found = true;
                assertTrue((wrapper.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
        // Fails if no receiver for "FILTER" was registered at all.
        assertTrue(found);

        // A new Home whose profile has not come back yet: the stand-in answers nothing while its
        // store is held.
        MainActivityTest.tapTab(main, 1);
        Object store = ReflectionHelpers.getField(AppHost.start(), "store");
        synchronized (store) {
            ((me.ibrahimsn.lib.SmoothBottomBar) main.findViewById(R.id.bottomBar)).getChildAt(0).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            // setPackage limits the broadcast to this app, which is the only sender a not-exported
            // receiver accepts.
            main.sendBroadcast(new Intent("FILTER").putExtra("COUNT", 2).setPackage(main.getPackageName()));
            shadowOf(getMainLooper()).idle();
            TextView badge = main.findViewById(R.id.tv_notify);
            // The badge must be visible and show exactly the broadcast count of 2.
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("2", badge.getText().toString());
        }
        // Releasing the lock lets the held replies arrive before the test ends.
        AppHost.settle();
    }
}
