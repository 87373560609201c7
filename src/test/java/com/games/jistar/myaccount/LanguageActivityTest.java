/*
 * Robolectric tests of the language picker. The first test picks a row, continues, and checks that
 * the code is stored under language_key and that the restarted main screen's configuration uses
 * it. The second test seeds the stored code first, then checks that other screens open in that
 * language and that the picker preselects and ticks its row. The default Locale is captured for
 * each test instance and put back after each test.
 */
package com.games.jistar.myaccount;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;
import com.games.jistar.profile.SettingsActivity;
import com.games.jistar.utils.SharedData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Read when JUnit builds the instance for a test, which is before any screen of that test is
     * created.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreTheLocale() {
        // Locale.setDefault is process-wide, so putting the captured value back keeps a language
        // picked in one test from reaching the next.
        Locale.setDefault(locale);
    }

    private static View row(LanguageActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out,
        // so the list is laid out first.
        ProfileFragmentTest.layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String language(android.app.Activity screen) {
        // Reads the first locale of the screen's own configuration, which is the one its resources
        // resolve against.
        return screen.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void theChosenLanguageIsSavedAndTheAppRestartsInIt() {
        LanguageActivity screen = ProfileFragmentTest.openRow("Change Language", LanguageActivity.class);
        row(screen, 1).performClick();
        assertEquals(screen.getString(R.string.my_language_hi), ((TextView) screen.findViewById(R.id.lblTitle)).getText().toString());

        // Continuing must both persist the code and start MainActivity, which follow then picks
        // up.
        screen.clickContinue(null);
        assertEquals("hi", SharedData.getStr("language_key"));
        MainActivity main = AppHost.follow(screen, MainActivity.class);
        assertEquals("hi", language(main));
    }

    @Test
    public void theSavedLanguageIsAppliedToEveryScreenAndThePickerStartsOnIt() {
        AppHost.signIn();
        // Stored before any screen is built, so every screen created below starts in this
        // language.
        SharedData.setStr("language_key", "ta");

        SettingsActivity other = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("ta", language(other));

        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Row 2 is the Tamil entry, as the title check below confirms, and it alone carries the
        // tick.
        assertEquals(View.VISIBLE, row(screen, 2).findViewById(R.id.imgChecked).getVisibility());
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.imgChecked).getVisibility());
        assertEquals("ta", screen.selected_lang);
        assertEquals(screen.getString(R.string.my_language_ta), ((TextView) screen.findViewById(R.id.lblTitle)).getText().toString());
    }
}
