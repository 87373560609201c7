/*
 * A Robolectric test of the RNG certification list: it expects two certificates and checks that
 * tapping the second opens the certificate screen with that certificate's title and an image URL
 * on the local test server.
 */
package com.games.jistar.profile;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RNGActivityTest {

    @Test
    public void aCertificateOfTheListOpensOnItsOwn() {
        RNGActivity screen = ProfileFragmentTest.openRow("RNG Certification", RNGActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        ProfileFragmentTest.layOut(list);
        // The list is laid out first, so both rows exist as children before they are counted and
        // clicked.
        assertEquals(2, list.getChildCount());

        list.getChildAt(1).performClick();
        RNGCertificationActivity certificate = AppHost.follow(screen, RNGCertificationActivity.class);
        assertEquals("Game fairness report", ((TextView) certificate.findViewById(R.id.lblTitle)).getText().toString());
        // The image URL arrives as the "URL" extra and points at the loopback server on
        // AppHost.PORT.
        assertEquals("http://127.0.0.1:" + AppHost.PORT + "/img/rng-fairness.png", certificate.getIntent().getStringExtra("URL"));
    }
}
