package com.games.jistar;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.games.jistar.fragment.HelpFragment;
import com.games.jistar.fragment.HomeFragment;
import com.games.jistar.fragment.ProfileFragment;
import com.games.jistar.fragment.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import me.ibrahimsn.lib.SmoothBottomBar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The controller that built the screen, to pause, resume or rotate it as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        return (ActivityController<T>) ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** The fragment of the tab that the main screen shows. */
    public static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps the bottom bar's item as the user would. */
    public static void tapTab(MainActivity main, int index) {
        ((SmoothBottomBar) main.findViewById(R.id.bottomBar)).getChildAt(index).performClick();
        AppHost.settle();
    }

    @Test
    public void theFourTabsOpenAndBackGoesHomeThenAsksBeforeLeaving() {
        MainActivity main = AppHost.signIn();
        assertTrue(tab(main) instanceof HomeFragment);

        tapTab(main, 1);
        assertTrue(tab(main) instanceof ReportFragment);
        tapTab(main, 2);
        assertTrue(tab(main) instanceof ProfileFragment);
        tapTab(main, 3);
        assertTrue(tab(main) instanceof HelpFragment);

        main.onBackPressed();
        AppHost.settle();
        assertTrue(tab(main) instanceof HomeFragment);
        assertEquals(0, ((SmoothBottomBar) main.findViewById(R.id.bottomBar)).getItemActiveIndex());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(main.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMainScreenSurvivesRotationOnHomeAndOnReport() {
        MainActivity main = AppHost.signIn();

        main = controller(main).recreate().get();
        AppHost.settle();
        assertTrue(tab(main) instanceof HomeFragment);

        tapTab(main, 1);
        main = controller(main).recreate().get();
        AppHost.settle();
        assertFalse(main.isFinishing());
        assertTrue(tab(main) instanceof HomeFragment);
    }
}
