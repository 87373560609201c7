/*
 * Robolectric tests of four Profile-tab screens that each show a list of headings and texts:
 * welcome offers, how to play, responsible gaming and the VIP rules. Each test opens its screen
 * from the Profile tab and compares the list's texts, in order, with the server's test data.
 */
package com.games.jistar.profile;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OffersAndRulesTest {

    /**
     * All four screens keep their list under the same recyclerView id, which is what lets one
     * helper serve them. rowTexts gives each row's texts in order, so the expected values
     * alternate heading, text, heading, text.
     */
    private static void assertRows(Activity screen, String... texts) {
        assertEquals(Arrays.asList(texts), ProfileFragmentTest.rowTexts((RecyclerView) screen.findViewById(R.id.recyclerView)));
    }

    @Test
    public void welcomeOffersShowsTheOffers() {
        WelcomeOfferActivity screen = ProfileFragmentTest.openRow("Welcome Offers", WelcomeOfferActivity.class);
        assertRows(screen, "First deposit bonus", "Get 100% of your first deposit as bonus, up to Rs 1000.",
                "Second deposit bonus", "Get 50% of your second deposit as bonus, up to Rs 500.");
    }

    @Test
    public void howToPlayShowsTheSteps() {
        HowToPlayActivity screen = ProfileFragmentTest.openRow("How to Play", HowToPlayActivity.class);
        assertRows(screen, "Pick a game", "Open a category on the Home tab and choose a table.",
                "Place your bets", "Bets are taken from your wallet balance and winnings are paid back to it.");
    }

    @Test
    public void responsibleGamingShowsTheAdvice() {
        ResponsibleGamingActivity screen = ProfileFragmentTest.openRow("Responsible", ResponsibleGamingActivity.class);
        assertRows(screen, "Set a budget", "Decide how much you can afford to spend before you play.",
                "Take breaks", "Play for fun and stop when it stops being fun.");
    }

    @Test
    public void vipPlayerShowsTheVipRules() {
        VIPActivity screen = ProfileFragmentTest.openRow("VIP Player", VIPActivity.class);
        assertRows(screen, "Who is a VIP player", "Players who deposit Rs 50000 or more in a month become VIP players.",
                "Fast withdrawal", "Withdrawals of VIP players are paid first.");
    }
}
