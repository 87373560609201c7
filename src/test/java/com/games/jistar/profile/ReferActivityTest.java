/*
 * Robolectric tests of Refer and Earn. A fake contacts provider is registered under the contacts
 * authority, with READ_CONTACTS granted, and supplies phone contacts. The screen lists those
 * contacts, filters them by search and turns a tapped one into an SMS invitation, and the referral
 * list then shows each friend's progress. The second test builds that progress through direct API
 * calls: three fresh numbers are shared, two sign up with the referral code, and one of those two
 * plays a game. The list must then colour each step and offer a reminder only before sign-up.
 */
package com.games.jistar.profile;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferActivityTest {

    /** The phone's contacts, as the contacts provider answers them: name and number. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static so phoneHas can fill it before Robolectric creates the provider; phoneHas clears
         * it each time before adding rows.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor always has the name and number columns, so a query for any other Uri gets
            // an empty cursor rather than null.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Only the phone data Uri is answered with rows.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                for (String[] row : ROWS) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining provider operations report nothing and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A mobile number no one has used yet. */
    static String freshMobile() {
        // Builds "8" plus a nine-digit part from 100000000 to 999999999, ten digits in all; for
        // example, a remainder of 5 gives 8100000005.
        return "8" + (100000000 + System.nanoTime() % 900000000);
    }

    private static void phoneHas(String[]... contacts) {
        PhoneContacts.ROWS.clear();
        PhoneContacts.ROWS.addAll(Arrays.asList(contacts));
        // Registers the provider under ContactsContract.AUTHORITY, so content resolver queries for
        // contact Uris reach PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granted so the screen can read contacts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static View row(RecyclerView list, String name) {
        // Children exist only after layout, and only laid-out rows are searched, so a name that is
        // missing fails the test.
        ProfileFragmentTest.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.lblName)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void referAFriendFromThePhonesContactsAndSeeTheReferral() {
        String mobile = freshMobile();
        // The first contact's number has a country prefix and a space, and the SMS below must keep
        // it exactly as stored.
        phoneHas(new String[]{"Asha Friend", "+91 " + mobile}, new String[]{"Bala", "9822233344"});
        ReferActivity refer = ProfileFragmentTest.openRow("Refer and Earn", ReferActivity.class);
        RecyclerView contacts = refer.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Asha Friend", "+91 " + mobile, "Bala", "9822233344"), ProfileFragmentTest.rowTexts(contacts));
        ((EditText) refer.findViewById(R.id.txtSearch)).setText("asha");
        // Lower-case "asha" still matches, which leaves only that contact in the list.
        assertEquals(1, contacts.getAdapter().getItemCount());

        row(contacts, "Asha Friend").performClick();
        AppHost.settle();
        Intent sms = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+91 " + mobile, sms.getDataString());
        // The invitation text carries the account's referral code.
        assertTrue(sms.getStringExtra("sms_body").contains("referral code 1001"));

        refer.clickViewReferral(null);
        ViewReferralActivity sent = AppHost.follow(refer, ViewReferralActivity.class);
        View referral = row((RecyclerView) sent.findViewById(R.id.recyclerView), "Asha Friend");
        // The referral shows a reminder button because the friend has not signed up yet.
        assertEquals(View.VISIBLE, referral.findViewById(R.id.btnSendReminder).getVisibility());
    }

    @Test
    public void aReferralStepsFromReferredToSignedUpToPlayed() {
        String referred = freshMobile(), signedUp = freshMobile(), played = freshMobile();
        for (String mobile : new String[]{referred, signedUp, played}) {
            ProfileFragmentTest.post("api/sharedcontacts", "{\"dp_id\":\"1001\",\"name\":\"Friend " + mobile + "\",\"mobile\":\"" + mobile + "\"}");
        }
        for (String mobile : new String[]{signedUp, played}) {
            // The CF-1001 code ties these sign-ups to the demo account.
            ProfileFragmentTest.post("api/signup", "{\"name\":\"Friend\",\"mobile\":\"" + mobile + "\",\"password\":\"pw\",\"refering_code\":\"CF-1001\"}");
        }
        // Pulls the new account's dp_id out of the login reply: (?s) lets .* cross newlines, and
        // the whole reply is replaced by the captured digits. For example, a reply containing
        // "dp_id":"1042" becomes 1042.
        String dpId = ProfileFragmentTest.post("api/login", "{\"mobile\":\"" + played + "\",\"password\":\"pw\"}").replaceAll("(?s).*\"dp_id\":\"(\\d+)\".*", "$1");
        // Recording a played game for that account marks the referral's last step.
        ProfileFragmentTest.post("api/recentlyplayedgame", "{\"dp_id\":\"" + dpId + "\",\"game_type\":\"SSG\",\"game_id\":\"2\"}");
        // With no contacts on the phone, the screen's contact list is empty and only the referral
        // list matters.
        phoneHas();

        ReferActivity refer = ProfileFragmentTest.openRow("Refer and Earn", ReferActivity.class);
        refer.clickViewReferral(null);
        ViewReferralActivity sent = AppHost.follow(refer, ViewReferralActivity.class);
        RecyclerView list = sent.findViewById(R.id.recyclerView);
        // Green marks a step that has been reached and grey600 one that has not.
        int green = ContextCompat.getColor(sent, R.color.green), grey = ContextCompat.getColor(sent, R.color.grey600);

        View step1 = row(list, "Friend " + referred);
        assertEquals(View.VISIBLE, step1.findViewById(R.id.btnSendReminder).getVisibility());
        assertEquals(grey, ((TextView) step1.findViewById(R.id.lblSignedUp)).getCurrentTextColor());
        View step2 = row(list, "Friend " + signedUp);
        assertEquals(View.GONE, step2.findViewById(R.id.btnSendReminder).getVisibility());
        assertEquals(green, ((TextView) step2.findViewById(R.id.lblSignedUp)).getCurrentTextColor());
        assertEquals(grey, ((TextView) step2.findViewById(R.id.lblPlayed)).getCurrentTextColor());
        View step3 = row(list, "Friend " + played);
        assertEquals(green, ((TextView) step3.findViewById(R.id.lblPlayed)).getCurrentTextColor());

        step1.findViewById(R.id.btnSendReminder).performClick();
        AppHost.settle();
        // The reminder opens an SMS to the referred friend's number.
        assertEquals("smsto:" + referred, shadowOf(sent).getNextStartedActivity().getDataString());
    }
}
