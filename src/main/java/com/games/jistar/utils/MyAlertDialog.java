package com.games.jistar.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.games.jistar.R;
import com.games.jistar.myaccount.MyProfileActivity;
import com.games.jistar.transaction.MyKycActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The app's message dialogs. Each one has an OK button; what OK does besides closing the dialog
 * depends on the method.
 */
public class MyAlertDialog {

    public static void noInternetDialog(Activity activity) {
        showErrorDialog(activity, "No internet", "Please check your internet connection and try again.");
    }

    /**
     * OK only closes the dialog.
     */
    public static void showErrorDialog(Activity activity, String title, String message) {
        builder(activity, R.drawable.ic_warning_16, title, message)
                .setCancelable(true)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * With finish true, OK also closes the screen.
     */
    public static void showSuccessDialog(final Activity activity, String title, String message, final boolean finish) {
        builder(activity, R.drawable.ic_checked, title, message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finish) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * OK closes the screen, leading back to the one before.
     */
    public static void showErrorDialogBack(final Activity activity, String title, String message) {
        builder(activity, R.drawable.ic_warning_16, title, message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * OK opens the profile screen, named in screenName (" MyProfileActivity").
     */
    public static void showErrorDialogNavigate(Activity activity, String title, String message, String screenName) {
        navigate(activity, title, message, new Intent(activity, MyProfileActivity.class));
    }

    /**
     * OK opens the KYC screen, named in screenName (" MyKycActivity").
     */
    public static void showErrorDialogNavigateKyc(Activity activity, String title, String message, String screenName) {
        navigate(activity, title, message, new Intent(activity, MyKycActivity.class));
    }

    /**
     * Tells that a bank change is already pending. OK only closes the dialog.
     */
    public static void showAddBankChangeDialog(Activity activity, String title, String message) {
        builder(activity, R.drawable.ic_bank_2, title, message)
                .setCancelable(true)
                .setPositiveButton("OK", null)
                .show();
    }

    private static void navigate(final Activity activity, String title, String message, final Intent intent) {
        builder(activity, R.drawable.ic_warning_16, title, message)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private static MaterialAlertDialogBuilder builder(Activity activity, int icon, String title, String message) {
        return new MaterialAlertDialogBuilder(activity)
                .setCancelable(false)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message);
    }
}
