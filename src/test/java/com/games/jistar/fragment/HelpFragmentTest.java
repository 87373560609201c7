/*
 * Tests the Help tab of the main screen, which shows support rows loaded from the back end's
 * customer-care data. openHelp signs in and clicks the bottom bar's fourth item. withoutContacts
 * empties chosen contact fields in the back end's seed data for one test run and restores them
 * afterwards. The tests cover the rows and the live chat page, and the Telegram links with and
 * without the Telegram app. They also cover the empty contacts and support requests lost on the
 * network.
 */
package com.games.jistar.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.WebSupportActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import backend.StandInBackend;
import me.ibrahimsn.lib.SmoothBottomBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    /** Signs the demo player in and taps the bar's Help item (index 3). */
    public static MainActivity openHelp() {
        return openHelp(AppHost.signIn());
    }

    public static MainActivity openHelp(MainActivity main) {
        SmoothBottomBar bar = main.findViewById(R.id.bottomBar);
        // Child index 3 of the bottom bar is the Help item; the click loads the tab's support
        // data, hence the settle.
        bar.getChildAt(3).performClick();
        AppHost.settle();
        return main;
    }

    /** The message of the dialog shown last, which must be showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails early when the latest dialog was dismissed, so a stale message is never returned.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Runs the test while the stand-in's customer-care contacts (the seed's "customer_care") have
     * the given keys empty, as a back end without those contacts answers, then puts them back.
     */
    public static void withoutContacts(Runnable test, String... keys) throws Exception {
        StandInBackend backend = AppHost.start();
        Field storeField = StandInBackend.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(backend);
        Field seedField = store.getClass().getDeclaredField("seed");
        seedField.setAccessible(true);
        JsonObject contacts = ((JsonObject) seedField.get(store)).getAsJsonObject("customer_care");
        // The deep copy holds the original values so they can be put back after the keys are
        // overwritten.
        JsonObject old = contacts.deepCopy();
        // Changes lock the store, so they cannot interleave with back-end code that synchronizes
        // on the same object.
        synchronized (store) {
            for (String key : keys) {
                contacts.addProperty(key, "");
            }
        }
        // The finally block restores the contacts even when the test fails, so later tests see the
        // full customer-care data.
        try {
            test.run();
        } finally {
            synchronized (store) {
                for (String key : keys) {
                    contacts.add(key, old.get(key));
                }
            }
        }
    }

    @Test
    public void theHelpTabShowsItsRowsAndLiveChatOpensTheChatPage() {
        MainActivity main = openHelp();
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.contains("Raise a Ticket"));
        assertTrue(texts.contains("Ticket Status"));
        assertTrue(texts.contains("Customer Care"));
        assertTrue(texts.contains("Live Chat"));
        assertTrue(texts.contains("Telegram Support"));
        assertTrue(texts.contains("Join our Telegram Channel"));
        // The version row shows the app's own version, 45.0.
        assertTrue(texts.contains("Version 45.0"));

        main.findViewById(R.id.layoutChat).performClick();
        AppHost.settle();
        WebSupportActivity chat = AppHost.follow(main, WebSupportActivity.class);

        // The chat link comes from the back end's customer-care data and is both passed in the
        // LINK extra and loaded by the web view.
        String link = "http://127.0.0.1:" + AppHost.PORT + "/page/chat";
        assertEquals(link, chat.getIntent().getStringExtra("LINK"));
        assertEquals(link, shadowOf((WebView) chat.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theTelegramRowsOpenTheirLinksInTelegramWhenItIsInstalled() {
        MainActivity main = openHelp();

        main.findViewById(R.id.layoutTelegram).performClick();
        AppHost.settle();
        Intent support = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        // Without the Telegram app installed, the rows open the https t.me link.
        assertEquals("https://t.me/standin_support", support.getDataString());

        main.findViewById(R.id.layoutTelegramJoin).performClick();
        AppHost.settle();
        assertEquals("https://t.me/standin_news", shadowOf(main).getNextStartedActivity().getDataString());

        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(main.getPackageManager()).installPackage(telegram);
        main.findViewById(R.id.layoutTelegramJoin).performClick();
        AppHost.settle();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("tg://resolve?domain=standin_news", app.getDataString());
    }

    @Test
    public void withoutLinksTheChatRowIsHiddenAndTelegramIsCurrentlyUnavailable() throws Exception {
        withoutContacts(() -> {
            MainActivity main = openHelp();
            // Activities started during sign-in are cleared so the later null check only sees what
            // the Telegram click started.
            shadowOf(main).clearNextStartedActivities();
            // With an empty chat_link the live chat row is hidden entirely.
            assertEquals(View.GONE, main.findViewById(R.id.layoutChat).getVisibility());

            main.findViewById(R.id.layoutTelegramJoin).performClick();
            AppHost.settle();
            assertEquals("Currently unavailable", dialogMessage());
            assertNull(shadowOf(main).getNextStartedActivity());
        }, "chat_link", "telegram_subs_link");
    }

    @Test
    public void aFailedSupportRequestTakesTheSpinnerAway() {
        MainActivity main = AppHost.signIn();
        // The first request fails as the Help tab loads, and the second when the Telegram row is
        // clicked. Each time the spinner must be gone after settling.
        AppHost.failNext("api/customer-care2", 0);
        openHelp(main);
        assertFalse(AppHost.loaderShowing());

        AppHost.failNext("api/customer-care", 0);
        main.findViewById(R.id.layoutTelegram).performClick();
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
    }
}
