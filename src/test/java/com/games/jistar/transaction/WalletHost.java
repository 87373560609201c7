package com.games.jistar.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.AppHost;
import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.utils.SharedData;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the wallet tests share: the ways into the wallet screens from the main screen, and a look
 * at the stand-in's data. The players of the seed's "wallet_players" (1101 incomplete profile,
 * 1102 blocked, 1103 no bank, 1104 no KYC, 1105 KYC being checked, 1106 nothing yet, 1107 three
 * bank accounts) are signed in on this device with PIN 1234.
 */
public class WalletHost {

    /** The demo player signs in; then the app holds the given player as the signed-in one. */
    public static MainActivity signInAs(String dpId) {
        MainActivity main = AppHost.signIn();
        if (dpId != null) {
            SharedData.setStr("DP_ID", dpId);
            SharedData.setStr("MOBILE", "987650" + dpId);
        }
        return main;
    }

    /** Home's Deposit button. */
    public static DepositActivity openDeposit(MainActivity main) {
        main.findViewById(R.id.btnDeposit).performClick();
        return AppHost.follow(main, DepositActivity.class);
    }

    /** Home's Withdraw button, then the PIN. */
    public static WithdrawActivity openWithdraw(MainActivity main) {
        main.findViewById(R.id.btnWithdraw).performClick();
        return AppHost.follow(enterPin(main), WithdrawActivity.class);
    }

    /** Taps the Profile tab's row with this title. */
    public static void tapProfileRow(MainActivity main, String title) {
        ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2).performClick();
        AppHost.settle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            RecyclerView.ViewHolder row = row(list, i);
            if (((TextView) row.itemView.findViewById(R.id.lblTitle)).getText().toString().equals(title)) {
                row.itemView.performClick();
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Enters the PIN on the PIN screen that the given one started last. */
    public static PasscodeActivity enterPin(Activity from) {
        PasscodeActivity pin = AppHost.follow(from, PasscodeActivity.class);
        ((EditText) pin.findViewById(R.id.otp_view)).setText(AppHost.PIN);
        AppHost.settle();
        return pin;
    }

    /** The screen that this one started last, leaving out the system's permission requests; or null. */
    public static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** The alert dialogs shown so far. */
    public static int alerts() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                count++;
            }
        }
        return count;
    }

    /** The list's row at this position, after a layout pass. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The message of the dialog shown last, which must be showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps OK (the positive button) of the dialog shown last. */
    public static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    /** The player's wallet balance on the stand-in. */
    public static long balance(String dpId) {
        String reply = post("api/profile-view", "{\"dp_id\":\"" + dpId + "\"}");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("wallet_balance").getAsLong();
    }

    /** Posts JSON to the stand-in on 127.0.0.1 and gives its reply. */
    public static String post(String path, String json) {
        return AppHost.post(path, json);
    }

    /** Opens a page of the stand-in, as the browser does. */
    public static String open(String url) {
        assertTrue(url, url.startsWith("http://127.0.0.1:" + AppHost.PORT + "/"));
        try {
            return read((HttpURLConnection) new URL(url).openConnection());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
