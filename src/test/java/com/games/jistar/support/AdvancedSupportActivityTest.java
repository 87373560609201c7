/*
 * Checks that the Profile tab's Advanced Support row opens its screen, and that each of that
 * screen's three text rows starts the matching support screen. A recursive search of the view tree
 * finds each row by its text, so the test does not depend on view ids.
 */
package com.games.jistar.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.transaction.WalletHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSupportActivityTest {

    @Test
    public void theProfileRowOpensItAndItsRowsOpenTheSupportScreens() {
        MainActivity main = AppHost.signIn();
        WalletHost.tapProfileRow(main, "Advanced Support");
        AdvancedSupportActivity screen = AppHost.follow(main, AdvancedSupportActivity.class);

        // Each search starts again from the decor view, because the screen stays under the ones it
        // opens and its rows remain in its own tree.
        find(screen.getWindow().getDecorView(), "Raise a Ticket").performClick();
        assertFalse(AppHost.follow(screen, RaisedTicketActivity.class).isFinishing());
        find(screen.getWindow().getDecorView(), "Ticket Status").performClick();
        assertFalse(AppHost.follow(screen, CheckTicketStatusActivity.class).isFinishing());
        find(screen.getWindow().getDecorView(), "Customer Care").performClick();
        assertFalse(AppHost.follow(screen, CustomerCareActivity.class).isFinishing());
    }

    private static View find(View view, String text) {
        // Only a TextView with exactly this text and a click listener counts, so a plain label
        // that repeats the text is skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // The search is depth-first and the first match in child order wins. Null means no
        // clickable view has the text, and the performClick on the result then throws a
        // NullPointerException.
        return null;
    }
}
