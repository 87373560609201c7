/*
 * Shows the feedback entries the server holds for the stored DP_ID. onCreate binds arrData to the
 * adapter and, if online, calls getFeedback. Its callback appends one entry per returned row, or
 * shows the server's message in lblNotFound. A loader dialog covers that request. The same device
 * check as the other profile screens runs in onCreate and on each onResume, and returns to the
 * login screen on a mismatch.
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
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.adapter.FeedbackAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.FeedbackData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackListActivity extends AppCompatActivity {

    private static final String TAG = "FeedbackList";

    SharedData sharedData;
    Toolbar toolbar;
    LoaderDialog loader;
    RecyclerView recyclerView;
    TextView lblNotFound;
    /**
     * Backing list handed to the adapter once; rows are appended to it in place.
     */
    ArrayList<FeedbackData> arrData;
    FeedbackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sent here and again from onResume, so the check goes out twice when the screen opens.
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);

        arrData = new ArrayList<>();
        adapter = new FeedbackAdapter(this,arrData);
        recyclerView.setAdapter(adapter);

        // Offline shows the no-internet dialog and leaves the list and lblNotFound as laid out.
        if (ApiClient.isConnected(FeedbackListActivity.this)){
            getFeedback();
        } else {
            MyAlertDialog.noInternetDialog(FeedbackListActivity.this);
        }
    }

    /**
     * Posts only DP_ID; the loader is shown first and hidden in both callbacks.
     */
    private void getFeedback() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().FeedbackList(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                // A non-2xx response hides the loader but leaves the screen unchanged.
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + responseObject);
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");
                        // Rows are appended in the order the server returns them. getFeedback is
                        // called only from onCreate, so the list starts empty.
                        if (code == 200) {
                            JSONArray dataArray = responseObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String overall_rating = dataObject.getString("overall_rating");
                                String feedback_guggession = dataObject.getString("feedback_guggession");
                                String date_time = dataObject.getString("date_time");

                                FeedbackData feedbackData = new FeedbackData(overall_rating,feedback_guggession,date_time);
                                arrData.add(feedbackData);
                            }
                        } else {
                            // Any Code other than 200 makes lblNotFound visible with the server's
                            // message, for example when there is no feedback yet.
                            lblNotFound.setVisibility(View.VISIBLE);
                            lblNotFound.setText(message);
                        }
                        // Runs after either branch, so the adapter is refreshed even when nothing
                        // was added.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // An unparsable body or missing key skips the refresh and only prints the
                        // stack trace.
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

    @Override
    public boolean onSupportNavigateUp() {
        // Goes through back handling, returning to the feedback form if it opened this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /*  --------------------------------------API Call------------------------------------------   */

    public void getDeviceCheck(String android_id){
        // Sends the stored DP_ID and the given device id. On Code 200 a deviceId that differs from
        // android_id logs the user out, and any other Code or a failed call changes nothing.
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
                                // those below it in the task before login is shown.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(FeedbackListActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the check whenever the screen returns to the foreground.
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }
}
