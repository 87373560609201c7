/*
 * Exercises what the welcome screen does at start against the local back end. These are storing
 * the terms link, sending a signed-in player to the PIN check, and offering an update when the
 * server's app_version is newer. The setting helper reaches the back end's seed data by reflection
 * and changes one setting in place. The update test restores it in a finally block, so later tests
 * see the original value.
 */
package com.games.jistar;

import android.app.DownloadManager;
import android.webkit.WebView;

import com.games.jistar.auth.LoginActivity;
import com.games.jistar.games.WebActivity;
import com.games.jistar.utils.SharedData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeStartTest {

    /**
     * Base URL of the local back end, which the expected links in these tests start with.
     */
    private static final String BASE = "http://127.0.0.1:" + AppHost.PORT;

    /** Sets one of the stand-in's seed settings, as a back end with other values answers; gives the old value. */
    static String setting(String key, String value) throws Exception {
        // Reflection walks from the backend's private store field to the store's seed JSON and its
        // settings object. Renaming either field breaks this with NoSuchFieldException.
        StandInBackend backend = AppHost.start();
        Field storeField = StandInBackend.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(backend);
        Field seedField = store.getClass().getDeclaredField("seed");
        seedField.setAccessible(true);
        JsonObject settings = ((JsonObject) seedField.get(store)).getAsJsonObject("settings");
        // The read and write lock the store object, so they cannot interleave with back-end code
        // that synchronizes on the same object. The key must already exist: for a missing key, get
        // returns null and getAsString throws.
        synchronized (store) {
            String old = settings.get(key).getAsString();
            settings.addProperty(key, value);
            return old;
        }
    }

    private static WelcomeActivity start() {
        AppHost.start();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        return welcome;
    }

    @Test
    public void theStartStoresTheTermsLinkThatLoginOpens() {
        WelcomeActivity welcome = start();
        assertEquals(BASE + "/page/terms", SharedData.getStr("T_C_LINK"));
        // With no one signed in, Welcome stays put and starts no other activity on its own.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        welcome.clickLogin(null);
        LoginActivity login = AppHost.follow(welcome, LoginActivity.class);
        login.findViewById(R.id.lbl_terms).performClick();
        WebActivity web = AppHost.follow(login, WebActivity.class);
        assertEquals(BASE + "/page/terms", shadowOf((WebView) web.findViewById(R.id.web_casino)).getLastLoadedUrl());
    }

    @Test
    public void aSignedInPlayerStartsAtThePinScreen() {
        // Signing in first leaves the login stored, so the next Welcome start skips to the PIN
        // check.
        AppHost.signIn();
        WelcomeActivity welcome = start();
        PasscodeActivity pin = AppHost.follow(welcome, PasscodeActivity.class);
        assertEquals("check", pin.getIntent().getStringExtra("TYPE"));
        assertEquals("splash", pin.getIntent().getStringExtra("ACTIVITY"));
        // Welcome finishes itself after starting the PIN screen, so Back does not return to it.
        assertTrue(welcome.isFinishing());

        PasscodeActivityTest.enterPin(pin, AppHost.PIN);
        AppHost.follow(pin, MainActivity.class);
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheDownload() throws Exception {
        // The app itself reports version 45.0 (the Help tab shows it), so a server version of 46.0
        // counts as newer. The old value is kept for the finally block.
        String current = setting("app_version", "46.0");
        try {
            WelcomeActivity welcome = start();
            assertEquals("Version 46.0 is available. Please update the app.", LogOutTest.dialogMessage());
            LogOutTest.confirmDialog();
            assertEquals("Downloading the update...", ShadowToast.getTextOfLatestToast());

            ShadowDownloadManager downloads = shadowOf(welcome.getSystemService(DownloadManager.class));
            assertEquals(1, downloads.getRequestCount());
            // Confirming the dialog queues exactly one download request, and it points at the back
            // end's update page.
            assertEquals(BASE + "/page/update", shadowOf(downloads.getRequest(0)).getUri().toString());
        } finally {
            setting("app_version", current);
        }
    }
}
