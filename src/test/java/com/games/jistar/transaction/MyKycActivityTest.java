/*
 * Robolectric tests of the KYC screen reached from the Profile tab: choosing a document type,
 * checking the typed number against that type, picking front and back pictures from the gallery,
 * and submitting them to the local server. openKyc signs in as a seed player and taps the KYC row.
 * pick answers the screen's source dialog and its gallery request with a small PNG registered
 * under a content URI, so the screen reads real image bytes. Whether the form is open depends on
 * that player's KYC on the server. It is open for 1104, and for 1106 before a submission. It is
 * locked for 1105, for the default player, and for 1106 once a submission is being checked.
 */
package com.games.jistar.transaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.games.jistar.AppHost;
import com.games.jistar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import static com.games.jistar.transaction.WalletHost.post;
import static com.games.jistar.transaction.WalletHost.signInAs;
import static com.games.jistar.transaction.WalletHost.tapProfileRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyKycActivityTest {

    /** The Profile tab's KYC row, for this player of the seed. */
    private static MyKycActivity openKyc(String dpId) {
        // A null dpId keeps the demo player, whose form the last test expects to be locked.
        com.games.jistar.MainActivity main = signInAs(dpId);
        tapProfileRow(main, "KYC");
        return AppHost.follow(main, MyKycActivity.class);
    }

    /** Taps the side's label, chooses the gallery and picks a small picture with this name. */
    private static void pick(MyKycActivity kyc, int side, String name) throws IOException {
        kyc.findViewById(side).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(kyc).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64×40 RGB PNG is enough, since the screen only needs readable image data behind
        // the URI.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picture = Uri.parse("content://com.example.photos/" + name);
        // Registering the stream lets the content resolver open the URI. The URI's last segment is
        // the name the screen shows when no display name is supplied.
        shadowOf(kyc.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(kyc).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aDocumentIsUploadedWithBothSidesAndTheFormLocksWhileItIsChecked() throws IOException {
        MyKycActivity kyc = openKyc("1106");
        Spinner types = kyc.findViewById(R.id.spinnerType);
        // Five entries: the next test selects the four document types at positions 1 to 4, and
        // position 2 is Passport.
        assertEquals(5, types.getAdapter().getCount());
        assertTrue(kyc.findViewById(R.id.upload_documents).isEnabled());

        types.setSelection(2);
        assertEquals("Passport", types.getSelectedItem().toString());
        ((EditText) kyc.findViewById(R.id.lbl_numbs)).setText("J8369854");
        pick(kyc, R.id.frontSidetext, "front.png");
        pick(kyc, R.id.backSideTextView, "back.png");
        assertEquals("front.png", text(kyc, R.id.frontSidetext));
        assertEquals("back.png", text(kyc, R.id.backSideTextView));

        // Submitting uploads both pictures. After a settle, the screen toasts the chosen type's
        // name and closes.
        kyc.clickUpdate(null);
        AppHost.settle();
        assertEquals("Your Passport has been submitted for checking", ShadowToast.getTextOfLatestToast());
        assertTrue(kyc.isFinishing());

        // A fresh screen for the same player loads the stored KYC. The form is disabled and
        // refilled with the number and with stored picture names that only end with the picked
        // names.
        kyc = openKyc("1106");
        assertFalse(kyc.findViewById(R.id.upload_documents).isEnabled());
        assertEquals("J8369854", ((EditText) kyc.findViewById(R.id.lbl_numbs)).getText().toString());
        assertTrue(text(kyc, R.id.frontSidetext).endsWith("front.png"));
        assertTrue(text(kyc, R.id.backSideTextView).endsWith("back.png"));
        // The server holds the submission as Not Approved, which is what keeps the form locked.
        assertTrue(post("api/kyc", "{\"dp_id\":\"1106\"}").contains("\"admin_status\":\"Not Approved\""));
    }

    @Test
    public void eachDocumentTypeChecksItsNumberBeforeTheImages() {
        MyKycActivity kyc = openKyc("1104");
        Spinner types = kyc.findViewById(R.id.spinnerType);
        // Each row gives a type, a number that type rejects and a number it accepts. For example,
        // Driving License refuses "MH12 2011" but takes "MH12 20110012345". Once the number
        // passes, the missing pictures are reported instead.
        String[][] numbers = {{"Aadhar Card", "1234 5678 9012", "2345 6789 0123"}, {"Passport", "Q1234567", "J8369854"},
                {"Voter ID", "AB12345678", "ABC1234567"}, {"Driving License", "MH12 2011", "MH12 20110012345"}};
        for (int i = 0; i < numbers.length; i++) {
            types.setSelection(i + 1);
            assertEquals(numbers[i][0], types.getSelectedItem().toString());
            ((EditText) kyc.findViewById(R.id.lbl_numbs)).setText(numbers[i][1]);
            kyc.clickUpdate(null);
            assertEquals("Enter Valid " + numbers[i][0] + " Number!", ShadowToast.getTextOfLatestToast());
            ((EditText) kyc.findViewById(R.id.lbl_numbs)).setText(numbers[i][2]);
            kyc.clickUpdate(null);
            assertEquals("Please select files!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedLoadOrUploadLeavesTheScreenUsableAndANewScreenStartsWithoutPictures() throws IOException {
        signInAs("1104");
        // The document list fails to load, so the spinner gets no types, and a submit tap on that
        // empty form only has to return without throwing.
        AppHost.failNext("api/kyc-documents", 0);
        MyKycActivity kyc = Robolectric.buildActivity(MyKycActivity.class).setup().get();
        AppHost.settle();
        assertEquals(0, ((Spinner) kyc.findViewById(R.id.spinnerType)).getAdapter().getCount());
        kyc.clickUpdate(null);

        kyc = Robolectric.buildActivity(MyKycActivity.class).setup().get();
        AppHost.settle();
        ((Spinner) kyc.findViewById(R.id.spinnerType)).setSelection(2);
        ((EditText) kyc.findViewById(R.id.lbl_numbs)).setText("J8369854");
        pick(kyc, R.id.frontSidetext, "front.png");
        pick(kyc, R.id.backSideTextView, "back.png");
        // A failed upload and an upload answered with status 500 must each leave the loader
        // hidden, so the form can be sent again.
        AppHost.failNext("api/kyc", 0);
        kyc.clickUpdate(null);
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
        AppHost.failNext("api/kyc", 500);
        kyc.clickUpdate(null);
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());

        // A picker that gives no name: the picture keeps the name in its address.
        kyc = Robolectric.buildActivity(MyKycActivity.class).setup().get();
        AppHost.settle();
        ((Spinner) kyc.findViewById(R.id.spinnerType)).setSelection(2);
        ((EditText) kyc.findViewById(R.id.lbl_numbs)).setText("J8369854");
        // A cursor whose DISPLAY_NAME is null, registered for the front picture's URI, makes the
        // screen fall back to the name in that URI.
        RoboCursor nameless = new RoboCursor();
        nameless.setColumnNames(List.of(OpenableColumns.DISPLAY_NAME));
        nameless.setResults(new Object[][]{{null}});
        shadowOf(kyc.getContentResolver()).setCursor(Uri.parse("content://com.example.photos/front.png"), nameless);
        pick(kyc, R.id.frontSidetext, "front.png");
        assertEquals("front.png", text(kyc, R.id.frontSidetext));
        // Only the front is picked, so the submit stops at the missing back picture.
        kyc.clickUpdate(null);
        assertEquals("Please select files!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormIsOpenWithoutKycAndLockedWhileCheckedOrApproved() {
        // 1104 has no KYC, 1105 has one being checked, and null keeps the demo player.
        assertTrue(openKyc("1104").findViewById(R.id.upload_documents).isEnabled());
        MyKycActivity pending = openKyc("1105");
        assertFalse(pending.findViewById(R.id.upload_documents).isEnabled());
        MyKycActivity approved = openKyc(null);
        assertFalse(approved.findViewById(R.id.upload_documents).isEnabled());
    }
}
