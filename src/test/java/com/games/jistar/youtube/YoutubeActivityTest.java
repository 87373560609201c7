/*
 * Robolectric test that opens the Profile tab's school row and checks two things: the video list
 * shows both titles, and tapping a row hands that video's watch URL to another app as an
 * ACTION_VIEW intent.
 */
package com.games.jistar.youtube;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YoutubeActivityTest {

    @Test
    public void schoolListsTheVideosAndOpensOne() {
        YoutubeActivity screen = ProfileFragmentTest.openRow("JitoIndia School", YoutubeActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("How to deposit", "How to withdraw"), ProfileFragmentTest.rowTexts(list));

        // Row 0 is "How to deposit", so the started intent must carry the deposit video's URL.
        list.getChildAt(0).performClick();
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=standin-deposit", video.getDataString());
    }
}
