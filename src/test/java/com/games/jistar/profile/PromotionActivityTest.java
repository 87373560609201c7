/*
 * A Robolectric test that opens Promotions from the Profile tab and checks that its list shows the
 * two promotions of the test data, in order, one text for each.
 */
package com.games.jistar.profile;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

    @Test
    public void promotionsShowsThePromotions() {
        PromotionActivity screen = ProfileFragmentTest.openRow("Promotions", PromotionActivity.class);
        assertEquals(Arrays.asList("Weekend cashback", "Refer a friend"),
                ProfileFragmentTest.rowTexts((RecyclerView) screen.findViewById(R.id.recyclerView)));
    }
}
