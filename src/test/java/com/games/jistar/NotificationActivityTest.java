/*
 * Checks that the bell opens a list of the two seeded notifications and that coming back from the
 * list hides the badge.
 */
package com.games.jistar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void theBellListsTheNotificationsAndMarksThemReadSoTheBadgeGoes() {
        MainActivity main = AppHost.signIn();
        main.findViewById(R.id.layoutNotification).performClick();
        // Main is paused before the list comes up, as the system does when a screen opens over it.
        MainActivityTest.controller(main).pause();
        NotificationActivity list = AppHost.follow(main, NotificationActivity.class);

        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Both seeded titles must appear among the list's texts.
        assertTrue(AppHost.texts(list).containsAll(java.util.List.of("Weekend bonus", "Welcome")));

        list.finish();
        // Resuming main after the list finishes is when the badge is refreshed and checked.
        MainActivityTest.controller(main).resume();
        AppHost.settle();
        assertEquals(View.GONE, main.findViewById(R.id.tv_notify).getVisibility());
    }
}
