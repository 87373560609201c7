/*
 * Covers the ticket-status screen reached from the Help tab. A ticket raised through
 * RaisedTicketActivityTest's helpers should appear as the first row and open a detail dialog.
 * Failed requests should leave no loader showing, and a player with no tickets should see the
 * empty message. The first test chains raising and checking, so the ticket number is read from the
 * confirmation dialog and compared on both screens. The empty case needs a player who has raised
 * nothing, so it signs a new one up through the whole sign-up, OTP and PIN flow against the
 * backend that AppHost.start returns.
 */
package com.games.jistar.support;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.WelcomeActivity;
import com.games.jistar.auth.OtpActivity;
import com.games.jistar.auth.SignUpActivity;
import com.games.jistar.fragment.HelpFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import androidx.recyclerview.widget.RecyclerView;
import backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckTicketStatusActivityTest {

    @Test
    public void aRaisedTicketIsListedAndItsDetailsOpen() {
        MainActivity main = HelpFragmentTest.openHelp();
        RaisedTicketActivity raise = RaisedTicketActivityTest.openRaiseTicket(main);
        RaisedTicketActivityTest.raise(raise, 0, "Deposit of 500 not credited");
        // The confirmation reads "Your ticket TKT… has been raised", so the third space-separated
        // word is the ticket number.
        String ticketNo = HelpFragmentTest.dialogMessage().split(" ")[2];

        main.findViewById(R.id.layoutTicketStatus).performClick();
        CheckTicketStatusActivity status = AppHost.follow(main, CheckTicketStatusActivity.class);
        RecyclerView list = status.findViewById(R.id.recyclerView);
        // Position 0 is expected to hold the ticket just raised. The view holder exists only once
        // the list has been laid out; otherwise this call returns null.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(ticketNo, ((TextView) row.findViewById(R.id.lblTicketNo)).getText().toString());
        // The row's date is compared with LocalDate.now() in ISO form, so the screen is expected
        // to show the raise date as yyyy-MM-dd.
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.lblTicketDate)).getText().toString());

        // Tapping the read link fetches the ticket's details, and settle lets that request finish
        // before the dialog is looked up.
        row.findViewById(R.id.lblReadDate).performClick();
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ticketNo, text(dialog, R.id.lblTicketNo));
        assertEquals("Open", text(dialog, R.id.lblStatus));
        assertEquals("Deposit", text(dialog, R.id.lblCategory));
        assertEquals("Deposit of 500 not credited", text(dialog, R.id.lblDesc));
        assertEquals(LocalDate.now().toString(), text(dialog, R.id.lblOpenDate));

        dialog.findViewById(R.id.imgClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedRequestHidesTheSpinner() {
        MainActivity main = HelpFragmentTest.openHelp();
        // The failure is armed before the tap, so the history request sent as the screen opens is
        // the one that fails.
        AppHost.failNext("api/check-ticket-history", 0);
        main.findViewById(R.id.layoutTicketStatus).performClick();
        CheckTicketStatusActivity status = AppHost.follow(main, CheckTicketStatusActivity.class);
        assertFalse(AppHost.loaderShowing());
        AppHost.failNext("api/ticket-wise-details", 0);
        // The detail request is called directly with a ticket number because the failed list left
        // no row to tap.
        status.getTicketDetail("TKT1001");
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
    }

    @Test
    public void aPlayerWithoutTicketsIsToldSo() {
        MainActivity main = HelpFragmentTest.openHelp(signUpNewPlayer());
        main.findViewById(R.id.layoutTicketStatus).performClick();
        CheckTicketStatusActivity status = AppHost.follow(main, CheckTicketStatusActivity.class);

        TextView notFound = status.findViewById(R.id.lblNotFound);
        // A new player has no tickets, so the screen is expected to show the message and an empty
        // adapter rather than a blank list.
        assertEquals(View.VISIBLE, notFound.getVisibility());
        assertEquals("You have not raised any ticket yet", notFound.getText().toString());
        assertEquals(0, ((RecyclerView) status.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Signs a new player up from the app's start: sign-up, the OTP, a new PIN twice. */
    private static MainActivity signUpNewPlayer() {
        StandInBackend backend = AppHost.start();
        // This builds a 10-digit mobile that starts with 7, with the last nine digits taken from
        // nanoTime so that repeated runs are unlikely to reuse a known number. For example, a
        // nanoTime ending in 000012345 gives 7000012345.
        String mobile = "7" + String.format("%09d", System.nanoTime() % 1000000000L);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        welcome.clickSignUp(null);
        SignUpActivity signUp = AppHost.follow(welcome, SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.txtName)).setText("Ticket Tester");
        ((EditText) signUp.findViewById(R.id.txtMobile)).setText(mobile);
        ((EditText) signUp.findViewById(R.id.txtEmail)).setText("tester@example.com");
        ((EditText) signUp.findViewById(R.id.txtPassword)).setText("tester123");
        ((EditText) signUp.findViewById(R.id.txtConfirmPassword)).setText("tester123");
        signUp.clickRegister(null);
        AppHost.settle();
        OtpActivity otp = AppHost.follow(signUp, OtpActivity.class);
        ((EditText) otp.findViewById(R.id.otp_view)).setText(backend.lastOtp(mobile));
        // The code comes from the backend's record of the last OTP sent to that mobile, because no
        // SMS is delivered here.
        otp.clickOtpVerify(null);
        AppHost.settle();
        PasscodeActivity pin = AppHost.follow(otp, PasscodeActivity.class);
        ((EditText) pin.findViewById(R.id.otp_view)).setText("4321");
        ((EditText) pin.findViewById(R.id.otp_view)).setText("4321");
        // The two setText calls above choose and then confirm the new PIN; settle lets the screen
        // act on the second before MainActivity is looked for.
        AppHost.settle();
        return AppHost.follow(pin, MainActivity.class);
    }
}
