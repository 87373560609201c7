/*
 * Robolectric tests of the My profile screen, reached through the Profile tab, My Account and the
 * PIN. One test checks the loaded fields and uploads a photo by answering the picker intent
 * itself. It then edits the name, state and city, saves, and opens a fresh main screen to see the
 * new name. The other test checks that after tapping one avatar and then another, only the last is
 * ticked and saved. After each test the demo account's profile is posted back to its starting
 * values.
 */
package com.games.jistar.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragmentTest;
import com.games.jistar.utils.SharedData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    /** My profile as the user reaches it: Profile tab, My Account, My profile, the PIN. */
    static MyProfileActivity openMyProfile() {
        MyAccountActivity account = ProfileFragmentTest.openRow("My Account", MyAccountActivity.class);
        account.clickMyProfile(null);
        PasscodeActivity pin = AppHost.follow(account, PasscodeActivity.class);
        ((EditText) pin.findViewById(R.id.otp_view)).setText(AppHost.PIN);
        AppHost.settle();
        return AppHost.follow(pin, MyProfileActivity.class);
    }

    /**
     * Selects the first spinner entry equal to item; settle lets selection listeners run, such as
     * a state choice reloading the city list. An absent entry fails the test instead of silently
     * keeping the old selection.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the list");
    }

    private static RecyclerView.ViewHolder avatar(MyProfileActivity profile, int position) {
        RecyclerView list = profile.findViewById(R.id.rvAvatar);
        // Callers fetch the holder again after each click rather than keeping one, so the tick
        // they read is the one currently bound.
        ProfileFragmentTest.layOut(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    @After
    public void restoreTheDemoPlayer() {
        // The avatar is reset to an empty string, which is the empty selected_avatar the avatar
        // test expects when the screen opens.
        ProfileFragmentTest.post("api/update-profile", "{\"dp_id\":\"1001\",\"name\":\"Demo Player\",\"biography\":\"Plays for fun.\","
                + "\"avatar\":\"\",\"state\":\"Maharashtra\",\"city\":\"Mumbai\"}");
    }

    @Test
    public void myProfileShowsTheProfileAndSavesItsChanges() throws IOException {
        MyProfileActivity profile = openMyProfile();
        Spinner state = profile.findViewById(R.id.spinnerState);
        Spinner city = profile.findViewById(R.id.spinnerCity);
        assertEquals("Plays for fun.", ((EditText) profile.findViewById(R.id.txtBio)).getText().toString());
        assertEquals(AppHost.MOBILE, ((TextView) profile.findViewById(R.id.lblMobile)).getText().toString());
        assertEquals("Maharashtra", state.getSelectedItem());
        assertEquals("Mumbai", city.getSelectedItem());

        // A few bytes are written to a cache file, so the Uri returned from the picker points at a
        // real file the screen can read and upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        profile.clickUploadPhoto(null);
        // clickUploadPhoto must start an activity for a result; the test reads that intent and
        // answers it with RESULT_OK and the file's Uri.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.settle();
        assertEquals("Your profile photo has been updated", ShadowToast.getTextOfLatestToast());
        // The server's profile view now holds a path under /files/, which shows that the upload
        // reached it.
        assertTrue(ProfileFragmentTest.post("api/profile-view", "{\"dp_id\":\"1001\"}").contains("/files/"));

        ((EditText) profile.findViewById(R.id.txtName)).setText("Demo Star");
        // Changing the state reloads the city list, and the test data has four cities for Gujarat.
        select(state, "Gujarat");
        assertEquals(4, city.getCount());
        select(city, "Surat");
        profile.clickSave(null);
        AppHost.settle();
        assertEquals("Your profile has been updated", ProfileFragmentTest.dialogMessage());
        // Saving also updates the locally stored NAME, which the Profile tab reads when a new main
        // screen opens.
        assertEquals("Demo Star", SharedData.getStr("NAME"));

        // A new MainActivity is built so the Profile tab loads only after the save.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        View tab = ProfileFragmentTest.openProfileTab(main).getView();
        assertEquals("Demo Star", ((TextView) tab.findViewById(R.id.lblName)).getText().toString());
    }

    @Test
    public void theAvatarTappedLastIsTheOneSavedAndOnlyItIsTicked() {
        MyProfileActivity profile = openMyProfile();
        // No avatar is chosen when the screen opens.
        assertEquals("", profile.selected_avatar);
        assertEquals(View.GONE, avatar(profile, 0).itemView.findViewById(R.id.imgChecked).getVisibility());

        // Two taps in a row: the second must replace the first in both selected_avatar and the
        // tick.
        avatar(profile, 0).itemView.performClick();
        avatar(profile, 1).itemView.performClick();
        assertEquals("eagle", profile.selected_avatar);
        assertEquals(View.GONE, avatar(profile, 0).itemView.findViewById(R.id.imgChecked).getVisibility());
        assertEquals(View.VISIBLE, avatar(profile, 1).itemView.findViewById(R.id.imgChecked).getVisibility());

        profile.clickSave(null);
        AppHost.settle();
        // The server stores the chosen avatar as an image path named after it.
        assertTrue(ProfileFragmentTest.post("api/profile-view", "{\"dp_id\":\"1001\"}").contains("/img/avatar-eagle.png"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
