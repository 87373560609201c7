/*
 * Resolves the package's launch intent and checks that it names WelcomeActivity. It starts that
 * activity with the intent and, once pending work has settled, expects both the Login and the Sign
 * Up texts on screen.
 */
package com.games.jistar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        // The back end is started before each test, so the welcome screen's requests have a server
        // to reach.
        AppHost.start();
    }

    @Test
    public void launcherOpensTheWelcomeScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.games.jistar");
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Settling lets the start-up requests finish before the screen's texts are read.
        AppHost.settle();

        assertTrue(AppHost.texts(activity).contains("Login"));
        assertTrue(AppHost.texts(activity).contains("Sign Up"));
    }
}
