/*
 * Tests the customer-care screen opened from the Help tab: the contact details and hours it shows,
 * the mail and chat links it starts, and that it stays usable when the helpline request fails or
 * contacts are missing. openCustomerCare clears the activities already started, so each
 * getNextStartedActivity check sees only what a tap in the test launched.
 */
package com.games.jistar.support;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.fragment.HelpFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerCareActivityTest {

    private static CustomerCareActivity openCustomerCare() {
        MainActivity main = HelpFragmentTest.openHelp();
        main.findViewById(R.id.layoutCustomerCare).performClick();
        CustomerCareActivity care = AppHost.follow(main, CustomerCareActivity.class);
        // Without this, launches queued while the Help flow ran would be returned before the tap's
        // own intent.
        shadowOf(care).clearNextStartedActivities();
        return care;
    }

    @Test
    public void theContactsShowAndMailAndTelegramOpen() {
        CustomerCareActivity care = openCustomerCare();
        List<String> texts = AppHost.texts(care);
        assertTrue(texts.contains("Email: support@example.com"));
        assertTrue(texts.contains("9000000000"));
        assertTrue(texts.contains("Monday - Friday"));
        assertTrue(texts.contains("10:00 AM - 7:00 PM"));
        assertTrue(texts.contains("Saturday"));
        assertTrue(texts.contains("11:00 AM - 5:00 PM"));

        // Without a mail app the tap does nothing.
        care.clickEmail(null);
        assertNull(shadowOf(care).getNextStartedActivity());

        // A fake mail activity with a SENDTO filter on the mailto scheme is registered in the
        // shadow package manager, so the same kind of tap now finds a handler and starts its
        // intent.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager packageManager = shadowOf(care.getPackageManager());
        packageManager.addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packageManager.addIntentFilterForActivity(mail, mailto);
        // The view itself is tapped, rather than clickEmail being called, which also checks that
        // the layout wires the click to that handler.
        care.findViewById(R.id.lblEmail).performClick();
        Intent email = shadowOf(care).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@example.com", email.getDataString());

        care.clickTelegram(null);
        // The chat link is expected to open as an ACTION_VIEW intent carrying its web address,
        // with no handler registered first.
        Intent telegram = shadowOf(care).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/standin_support", telegram.getDataString());
    }

    @Test
    public void aServerErrorForTheHelplineModesIsNoCrash() {
        MainActivity main = HelpFragmentTest.openHelp();
        // Even with the helpline-modes request answered by a 500, the phone number is still
        // expected on screen, and no exception may escape follow.
        AppHost.failNext("api/helplinemodes", 500);
        main.findViewById(R.id.layoutCustomerCare).performClick();
        CustomerCareActivity care = AppHost.follow(main, CustomerCareActivity.class);
        assertTrue(AppHost.texts(care).contains("9000000000"));
    }

    @Test
    public void withoutContactsMailAndTelegramAreCurrentlyUnavailable() throws Exception {
        // The block runs inside withoutContacts with the keys "support" and "telegram". In that
        // state each tap is expected to show the unavailable message and start no activity.
        HelpFragmentTest.withoutContacts(() -> {
            CustomerCareActivity care = openCustomerCare();

            care.clickEmail(null);
            assertEquals("Currently unavailable", HelpFragmentTest.dialogMessage());
            care.findViewById(R.id.lblMobile).performClick();
            assertEquals("Currently unavailable", HelpFragmentTest.dialogMessage());
            assertNull(shadowOf(care).getNextStartedActivity());
        }, "support", "telegram");
    }
}
