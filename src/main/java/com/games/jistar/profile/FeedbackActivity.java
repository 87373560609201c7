/*
 * Lets the user pick an overall rating on an emoji bar, type a suggestion, and submit both with
 * the stored DP_ID; another button opens the list of earlier feedback. The rating listener keeps
 * the chosen label in Overall, which addFeedback reads at submit time. A loader dialog covers the
 * submit request and is hidden in both callbacks. On create and on every resume, it checks that
 * the server's registered device id matches this device's ANDROID_ID, and otherwise clears local
 * data and returns to login.
 */
package com.games.jistar.profile;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hadi.emojiratingbar.EmojiRatingBar;
import com.hadi.emojiratingbar.RateStatus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {

    private static final String TAG = "FeedbackActivity";
    SharedData sharedData;
    Toolbar toolbar;
    LoaderDialog loader;
    TextView lblOverall,lblSupport,lblDeposit,lblWithdraw,lblGaming;
    TextInputEditText txtFeedback;
    TextInputLayout layoutFeedback;
    EmojiRatingBar rating_overall,rating_support,rating_deposit,rating_withdraw,rating_gaming;

    String Support = "Poor";
    String Deposit = "Poor";
    String Withdraw = "Poor";
    String Gaming = "Poor";
    /**
     * Overall is the one assigned by the rating listener and read by addFeedback; if the bar is
     * never touched, its default "Poor" is sent.
     */
    String Overall = "Poor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The check runs here and again in onResume, so it is sent twice when the screen opens.
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        txtFeedback = findViewById(R.id.txtFeedback);
        layoutFeedback = findViewById(R.id.layoutFeedback);

        rating_overall = findViewById(R.id.rating_overall);
        lblOverall = findViewById(R.id.lblOverall);
        // Maps the five emoji states to text labels, in order from "Poor" to "Outstanding". For
        // example, OKAY stores "Good" in Overall and shows it in lblOverall.
        rating_overall.setRateChangeListener(new EmojiRatingBar.OnRateChangeListener() {
            @Override
            public void onRateChanged(RateStatus rateStatus) {
                switch (rateStatus){
                    case AWFUL:
                        Overall = "Poor";
                        break;
                    case BAD:
                        Overall = "Average";
                        break;
                    case OKAY:
                        Overall = "Good";
                        break;
                    case GOOD:
                        Overall = "Very Good";
                        break;
                    case GREAT:
                        Overall = "Outstanding";
                        break;
                }
                lblOverall.setText(Overall);
            }
        });

    }

    /**
     * Offline taps show the no-internet dialog and never show the loader.
     */
    public void clickSubmit(View view) {
        if (ApiClient.isConnected(FeedbackActivity.this)){
           addFeedback();
        } else {
            MyAlertDialog.noInternetDialog(FeedbackActivity.this);
        }
    }


    /**
     * Posts DP_ID, the current Overall label and the typed text. On Code 200 it shows a success
     * dialog with the server message, and on any other Code an error dialog.
     */
    private void addFeedback() {
        // Shown before the request starts; both onResponse and onFailure hide it, so it cannot
        // stay up after the call ends.
        loader.showDialog();

        // Trimmed, with no check for blank input, so an empty box is sent as an empty string.
        String feedback = txtFeedback.getText().toString().trim();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("overall_rating",Overall);
            paramObject.put("feedback_guggession",feedback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().AddFeedback(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                // A non-2xx response only hides the loader; no dialog is shown.
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + responseObject);
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");
                        if (code == 200) {
                            MyAlertDialog.showSuccessDialog(FeedbackActivity.this, "Success",message,true);
                        } else {
                            MyAlertDialog.showErrorDialog(FeedbackActivity.this,getString(R.string.dialog_alert),message);
                        }
                    } catch (Exception e) {
                        // A parse error or missing key also ends silently after the loader is
                        // hidden.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    public void clickFeedback(View view) {
        // Opens the list screen on top of this one, which stays in the back stack.
        startActivity(new Intent(FeedbackActivity.this,FeedbackListActivity.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes through back handling, so returning follows the normal back stack.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /*  --------------------------------------API Call------------------------------------------   */

    public void getDeviceCheck(String android_id){
        // Sends the stored DP_ID and the given device id. On Code 200 it compares the returned
        // deviceId with android_id, and any other Code leaves the user logged in.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId",android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().deviceidverifiy(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject responseObject = new JSONObject(response.body());
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");
                        if (code == 200){
                            String server_device_id = responseObject.getString("deviceId");
                            // Log out when the server has no device or another device registered
                            if (server_device_id.equals("") || !server_device_id.equals(android_id)){
                                // Clears stored data and deletes the Firebase installation and
                                // messaging token. finishAffinity() then closes this activity and
                                // those below it in the task, so back cannot return here.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(FeedbackActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Failed checks are ignored.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
