/*
 * Feeds data messages to FirebaseMessagingRouterService and checks what follows. A message keyed
 * pw_msg posts no notification with id 10, while one keyed id posts it. Messages keyed id also
 * raise the bell badge on the main screen. Tapping the notification opens the Help tab and removes
 * the notification. Each test first reads the seeded notifications through the bell, so the badge
 * starts hidden and counts only the pushes that come after.
 */
package com.games.jistar;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.games.jistar.fragment.HelpFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingRouterServiceTest {

    /**
     * Builds a data-only message carrying the key with value 1, plus a title and a body made from
     * the title, and hands it to the service directly.
     */
    private static void push(FirebaseMessagingRouterService service, String key, String title) {
        service.onMessageReceived(new RemoteMessage.Builder("1001@fcm.googleapis.com")
                .addData(key, "1").addData("title", title).addData("body", title + " is here").build());
        // Runs what the service posted to the main thread, such as the badge update, before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Opens the notification list from the bell and comes back, so every message counts as seen. */
    private static void readAll(MainActivity main) {
        main.findViewById(R.id.layoutNotification).performClick();
        // Pausing main before the list comes up and resuming it after the list finishes follows
        // the lifecycle of returning to a screen; the badge is read after that resume.
        MainActivityTest.controller(main).pause();
        AppHost.follow(main, NotificationActivity.class).finish();
        MainActivityTest.controller(main).resume();
        AppHost.settle();
    }

    @Test
    public void aBackEndMessageIsPostedCountedOnTheBadgeAndOpensTheHelpTab() {
        MainActivity main = AppHost.signIn();
        readAll(main);
        FirebaseMessagingRouterService service = Robolectric.setupService(FirebaseMessagingRouterService.class);

        push(service, "pw_msg", "Pushwoosh news");
        // A pw_msg message must leave no notification under id 10.
        assertNull(shadowOf(notifications()).getNotification(10));

        push(service, "id", "Weekly bonus");
        // Id 10 is where a message keyed id is expected to be posted.
        Notification posted = shadowOf(notifications()).getNotification(10);
        assertNotNull(posted);
        assertEquals("Weekly bonus", posted.extras.getString(Notification.EXTRA_TITLE));
        TextView badge = main.findViewById(R.id.tv_notify);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts this single message since the list was read.
        assertEquals("1", badge.getText().toString());

        // The saved intent behind the notification's content intent is replayed into a new
        // MainActivity, as a tap on the notification would do.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        MainActivity fromPush = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        AppHost.settle();
        assertTrue(MainActivityTest.tab(fromPush) instanceof HelpFragment);
        // Opening from the push also removes the posted notification.
        assertNull(shadowOf(notifications()).getNotification(10));
    }

    @Test
    public void theBadgeCountsMessagesSinceTheListWasLastOpenedOnTopOfTheUnread() {
        MainActivity main = AppHost.signIn();
        readAll(main);
        FirebaseMessagingRouterService service = Robolectric.setupService(FirebaseMessagingRouterService.class);
        TextView badge = main.findViewById(R.id.tv_notify);
        assertEquals(View.GONE, badge.getVisibility());

        push(service, "id", "One");
        push(service, "id", "Two");
        // Two pushes after reading show 2.
        assertEquals("2", badge.getText().toString());

        // Reading the list again hides the badge and restarts the count, so the next push shows 1.
        readAll(main);
        assertEquals(View.GONE, badge.getVisibility());
        push(service, "id", "Three");
        assertEquals("1", badge.getText().toString());
    }
}
