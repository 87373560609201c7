/*
 * Robolectric tests for the slots path: the SLOTS home tile opens SlotCategoryActivity, a category
 * opens SlotGamesActivity, and a slot opens WebActivity with an "/play/ezugi/" page that carries
 * "slots=slots". The error extra set on Home is handed on to the intent of SlotGamesActivity. Both
 * screens filter by name as text is typed into txtSearch. Failures are set with AppHost.failNext
 * before the action that sends the request: the category list, the games of a category, get-player
 * and ezugilaunch. Each failure must leave the loader hidden.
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
import static com.games.jistar.GamesHost.DP_ID;
import static com.games.jistar.GamesHost.HOME_ERROR;
import static com.games.jistar.GamesHost.SLOTS;
import static com.games.jistar.GamesHost.home;
import static com.games.jistar.GamesHost.page;
import static com.games.jistar.GamesHost.rows;
import static com.games.jistar.GamesHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlotGamesActivityTest {

    /**
     * Signs in and follows the SLOTS tile into the category screen.
     */
    private SlotCategoryActivity openSlots() {
        MainActivity main = AppHost.signIn();
        tap(home(main).findViewById(R.id.recyclerView), SLOTS);
        return AppHost.follow(main, SlotCategoryActivity.class);
    }

    @Test
    public void aSlotOfACategoryLaunchesWithTheSessionsError() {
        SlotCategoryActivity categories = openSlots();
        RecyclerView grid = categories.findViewById(R.id.recyclerView);
        assertEquals(2, rows(grid));

        tap(grid, 0);
        SlotGamesActivity slots = AppHost.follow(categories, SlotGamesActivity.class);
        // The error extra that Home gave goes on to the slot's launch.
        assertEquals(HOME_ERROR, slots.getIntent().getStringExtra("error"));
        assertEquals(2, rows(slots.findViewById(R.id.recyclerView)));

        tap(slots.findViewById(R.id.recyclerView), 0);
        WebActivity game = AppHost.follow(slots, WebActivity.class);
        // Slot 7001 uses the same ezugi path as the live tables, with slots=slots added after
        // dp_id.
        assertEquals(BASE + "/play/ezugi/7001?dp_id=" + DP_ID + "&slots=slots", page(game, R.id.web_casino));
    }

    @Test
    public void searchFiltersCategoriesAndGamesByName() {
        SlotCategoryActivity categories = openSlots();
        RecyclerView grid = categories.findViewById(R.id.recyclerView);
        ((EditText) categories.findViewById(R.id.txtSearch)).setText("video");
        assertEquals(1, rows(grid));
        ((EditText) categories.findViewById(R.id.txtSearch)).setText("");
        assertEquals(2, rows(grid));

        tap(grid, 0);
        SlotGamesActivity slots = AppHost.follow(categories, SlotGamesActivity.class);
        ((EditText) slots.findViewById(R.id.txtSearch)).setText("FRUIT");
        assertEquals(1, rows(slots.findViewById(R.id.recyclerView)));
    }

    @Test
    public void aFailedRequestHidesTheLoaderAndAnErrorStatusCrashesNothing() {
        MainActivity main = AppHost.signIn();
        // The category list request fails as the tile opens the screen.
        AppHost.failNext("api/slotsubcategory", 0);
        tap(home(main).findViewById(R.id.recyclerView), SLOTS);
        AppHost.follow(main, SlotCategoryActivity.class);
        assertFalse(AppHost.loaderShowing());

        tap(home(main).findViewById(R.id.recyclerView), SLOTS);
        SlotCategoryActivity categories = AppHost.follow(main, SlotCategoryActivity.class);
        // Even when the games of the category fail to load, SlotGamesActivity still starts, and
        // only the loader is checked there.
        AppHost.failNext("api/slotgamesbysubcategory", 0);
        tap(categories.findViewById(R.id.recyclerView), 0);
        AppHost.follow(categories, SlotGamesActivity.class);
        assertFalse(AppHost.loaderShowing());

        // The same category is opened again and loads normally, so row 0 exists to tap.
        tap(categories.findViewById(R.id.recyclerView), 0);
        SlotGamesActivity slots = AppHost.follow(categories, SlotGamesActivity.class);
        RecyclerView grid = slots.findViewById(R.id.recyclerView);
        AppHost.failNext("api/get-player", 0);
        tap(grid, 0);
        assertFalse(AppHost.loaderShowing());
        // Discards the activities started earlier, so the null check below covers only the tap
        // that got an error status.
        shadowOf(slots).clearNextStartedActivities();
        AppHost.failNext("api/ezugilaunch", 500);
        tap(grid, 0);
        assertNull(shadowOf(slots).getNextStartedActivity());
        AppHost.failNext("api/ezugilaunch", 0);
        tap(grid, 0);
        assertFalse(AppHost.loaderShowing());
    }
}
