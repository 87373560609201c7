/*
 * Robolectric tests of the feedback form. One test sets a rating, sends unique text and finds it
 * as the newest entry of the feedback list. The other makes the send and list requests fail and
 * checks that no loading indicator is left on screen.
 */
package com.games.jistar.profile;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackIsSentWithItsRatingAndListedAfterwards() {
        FeedbackActivity screen = ProfileFragmentTest.openRow("Feedback Form", FeedbackActivity.class);
        ((ViewGroup) screen.findViewById(R.id.rating_overall)).getChildAt(4).performClick();
        assertEquals("Outstanding", ((TextView) screen.findViewById(R.id.lblOverall)).getText().toString());
        // The nanoTime suffix makes the text unique, so the first list row can be matched to this
        // submission and not to one from an earlier run.
        String text = "Withdrawals are fast " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.txtFeedback)).setText(text);
        screen.clickSubmit(null);
        AppHost.settle();
        assertEquals("Thank you for your feedback", ProfileFragmentTest.dialogMessage());

        screen.clickFeedback(null);
        FeedbackListActivity list = AppHost.follow(screen, FeedbackListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        ProfileFragmentTest.layOut(rows);
        // Child 0 is the newest entry, which must be the feedback sent above together with its
        // rating label.
        assertEquals("Outstanding", ((TextView) rows.getChildAt(0).findViewById(R.id.lbl_overall)).getText().toString());
        assertEquals(text, ((TextView) rows.getChildAt(0).findViewById(R.id.lbl_feedback)).getText().toString());
    }

    @Test
    public void aFailedRequestHidesTheSpinner() {
        FeedbackActivity screen = ProfileFragmentTest.openRow("Feedback Form", FeedbackActivity.class);
        // failNext makes the next call to this path fail, and the loader must be hidden after a
        // failure just as after a success.
        AppHost.failNext("api/add-players-feedback", 0);
        screen.clickSubmit(null);
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
        AppHost.failNext("api/players-feedback-list", 0);
        screen.clickFeedback(null);
        // Opening the list starts its load, which has been set to fail in the same way.
        AppHost.follow(screen, FeedbackListActivity.class);
        assertFalse(AppHost.loaderShowing());
    }
}
