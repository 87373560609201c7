/*
 * Tests raising a support ticket and provides helpers that other tests reuse: openRaiseTicket from
 * the Help tab, pickCategory to choose a drop-down entry, and raise to pick, describe and send.
 * pickCategory reproduces a real tap in two steps because, as these tests show, the screen accepts
 * a category only once its item listener has run; text typed into the field alone is refused.
 * After raise, AppHost.settle has let the request finish, so callers can read the reply dialog
 * straight away.
 */
package com.games.jistar.support;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.fragment.HelpFragmentTest;
import com.games.jistar.utils.SharedData;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RaisedTicketActivityTest {

    /** From the Help tab, the Raise a Ticket row. */
    public static RaisedTicketActivity openRaiseTicket(MainActivity main) {
        main.findViewById(R.id.layoutRaisedTicket).performClick();
        return AppHost.follow(main, RaisedTicketActivity.class);
    }

    /** Picks the category at this position of the drop-down as a tap on it does: text, then listener. */
    public static void pickCategory(RaisedTicketActivity screen, int position) {
        MaterialAutoCompleteTextView category = screen.findViewById(R.id.txtCategory);
        // Passing false as the filter flag writes the entry without narrowing or reopening the
        // suggestion list.
        category.setText((CharSequence) category.getAdapter().getItem(position), false);
        // The listener gets a null parent and view, and the position as both position and id.
        category.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** Fills in the ticket and sends it; the reply's dialog is then showing. */
    public static void raise(RaisedTicketActivity screen, int position, String description) {
        pickCategory(screen, position);
        ((EditText) screen.findViewById(R.id.txtDesc)).setText(description);
        screen.clickSend(null);
        AppHost.settle();
    }

    @Test
    public void aTicketIsRaisedWithAPickedCategory() {
        RaisedTicketActivity screen = openRaiseTicket(HelpFragmentTest.openHelp());
        MaterialAutoCompleteTextView category = screen.findViewById(R.id.txtCategory);
        // Five categories are expected, and index 1 is the one raised below.
        assertEquals(5, category.getAdapter().getCount());
        assertEquals("Withdrawal", category.getAdapter().getItem(1));

        raise(screen, 1, "My withdrawal has not arrived");
        assertEquals("Withdrawal", category.getText().toString());
        // The ticket number changes per run, so only its TKT-plus-digits shape is matched.
        assertTrue(HelpFragmentTest.dialogMessage().matches("Your ticket TKT\\d+ has been raised"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCategoryPickedFromTheNarrowedListIsTheOneFiledAndAFailedRequestHidesTheSpinner() throws InterruptedException {
        MainActivity main = HelpFragmentTest.openHelp();
        // The failure is armed before the first opening so that its category request fails; the
        // second opening below then loads the list normally.
        AppHost.failNext("api/ticket-sub-category", 0);
        openRaiseTicket(main);
        assertFalse(AppHost.loaderShowing());

        RaisedTicketActivity screen = openRaiseTicket(main);
        MaterialAutoCompleteTextView category = screen.findViewById(R.id.txtCategory);
        category.setText("Wi");
        // Typing "Wi" makes the drop-down filter off the main thread, so the loop sleeps and
        // drains the main looper until at most one entry remains. It gives up after 200 rounds of
        // 10 ms, about 2 s.
        for (int wait = 0; wait < 200 && category.getAdapter().getCount() > 1; wait++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Picking position 0 of the narrowed list must file this entry, not the first entry of the
        // full list.
        assertEquals("Withdrawal", category.getAdapter().getItem(0));
        // The first send fails and must hide the loader; the second send on the same screen then
        // succeeds.
        AppHost.failNext("api/raise-ticket", 0);
        raise(screen, 0, "Withdrawal pending");
        assertFalse(AppHost.loaderShowing());
        screen.clickSend(null);
        AppHost.settle();
        // The ticket number is taken as the third word of the confirmation, as in the status test.
        String ticketNo = HelpFragmentTest.dialogMessage().split(" ")[2];
        // The ticket is fetched straight from the backend with the stored DP_ID, so the check sees
        // what was filed rather than what the screen shows. The reply body doubles as the
        // assertion message.
        String ticket = AppHost.post("api/ticket-wise-details", "{\"dp_id\":\"" + SharedData.getStr("DP_ID") + "\",\"ticket_no\":\"" + ticketNo + "\"}");
        assertTrue(ticket, ticket.contains("\"ticket_sub_category\":\"Withdrawal\""));
    }

    @Test
    public void theDescriptionAndAPickedCategoryAreRequired() {
        RaisedTicketActivity screen = openRaiseTicket(HelpFragmentTest.openHelp());
        TextInputLayout layoutDesc = screen.findViewById(R.id.layoutDesc);
        TextInputLayout layoutCategory = screen.findViewById(R.id.layoutCategory);
        // The latest dialog is kept before any send, so if it is still the latest later, no reply
        // dialog has appeared.
        Dialog before = ShadowDialog.getLatestDialog();

        screen.clickSend(null);
        assertEquals("Enter a description", layoutDesc.getError().toString());
        assertEquals("Select a category", layoutCategory.getError().toString());
        AppHost.settle();
        assertEquals(before, ShadowDialog.getLatestDialog());

        // A category typed in, or typed over a picked one, is not taken for a pick.
        ((MaterialAutoCompleteTextView) screen.findViewById(R.id.txtCategory)).setText("Games", false);
        ((EditText) screen.findViewById(R.id.txtDesc)).setText("Game froze");
        screen.clickSend(null);
        assertNull(layoutDesc.getError());
        assertEquals("Select a category", layoutCategory.getError().toString());
        pickCategory(screen, 1);
        ((MaterialAutoCompleteTextView) screen.findViewById(R.id.txtCategory)).setText("Games", false);
        // The pick at position 1 was overwritten with typed text above, which must again count as
        // no pick.
        screen.clickSend(null);
        assertEquals("Select a category", layoutCategory.getError().toString());
        AppHost.settle();
        assertEquals(before, ShadowDialog.getLatestDialog());

        pickCategory(screen, 2);
        ((EditText) screen.findViewById(R.id.txtDesc)).setText("   ");
        // A whitespace-only description is expected to count as empty, and the dialog taken here
        // must still be the latest after the send.
        Dialog refused = ShadowDialog.getLatestDialog();
        screen.clickSend(null);
        AppHost.settle();
        assertEquals("Enter a description", layoutDesc.getError().toString());
        assertNull(layoutCategory.getError());
        assertEquals(refused, ShadowDialog.getLatestDialog());
    }
}
