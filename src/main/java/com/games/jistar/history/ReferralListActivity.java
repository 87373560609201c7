/*
 * Shows the people the user has referred, by name and mobile number, fetched in one request with
 * no paging. onCreate wires the toolbar and adapter, runs the device check, and calls referralList
 * only when a connection is available; the response fills arrData, on which the adapter was built.
 * getDeviceCheck repeats on every resume and logs the user out when the server reports a device
 * other than this one.
 */
package com.games.jistar.history;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.ReferralListAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.ReferralListData;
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

public class ReferralListActivity extends BaseActivity {

    private static final String TAG = "ReferralList";
    SharedData sharedData;
    LoaderDialog loader;

    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView lblNotFound, lblRecords;
    /**
     * Shared with the adapter and filled in place by referralList, so the adapter sees new rows
     * after notifyDataSetChanged.
     */
    ArrayList<ReferralListData> arrData = new ArrayList<>();
    ReferralListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_list);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        lblRecords = findViewById(R.id.lblRecords);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String  android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        adapter = new ReferralListAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        // Check Internet connection
        if (ApiClient.isConnected(this)) {
            // Runs once per onCreate; when offline only the dialog is shown and nothing in this
            // class retries the fetch later.
            referralList();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Posts dp_id, then fills arrData from the "data" array on code 200 or shows the server
     * message otherwise.
     */
    private void referralList() {
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> stringCall = ApiClient.getApiInterface().referralList(paramObject.toString());
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Hidden before any parsing, so the dialog closes even when the body turns out to
                // be malformed.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);

                        int Code = object.getInt("Code");
                        String message = object.getString("message");

                        if (Code == 200) {
                            JSONArray array = object.getJSONArray("data");

                            // Counts only this response, e.g. 3 rows show the records label
                            // followed by 3.
                            lblRecords.setText(getString(R.string.records) + " " + array.length());

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);

                                String name = data.getString("name");
                                String mobile = data.getString("mobile");

                                ReferralListData model = new ReferralListData(name, mobile);
                                arrData.add(model);
                            }
                        } else {
                            // Any code other than 200 shows the server message in place of the
                            // list.
                            lblNotFound.setText(message);
                            lblNotFound.setVisibility(View.VISIBLE);
                        }

                        // Runs on both branches; on a non-200 answer the list is unchanged.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        // A malformed body or missing field is only logged, and rows parsed before
                        // the error stay in arrData without a refresh.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failure leaves the list empty and shows no message.
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the device check whenever the screen comes back to the foreground, on top of the
        // call made in onCreate.
        String  android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /**
     * Asks the server which device is registered for this dp_id; only a code 200 reply naming
     * another device triggers logout, and every other outcome keeps the session.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Call<String> stringCall = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());

                        int Code = object.getInt("Code");
                        String message = object.getString("message");

                        if (Code == 200) {
                            String deviceId = object.getString("deviceId");

                            // Log out when no device or another device is registered
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                // Clears stored session data and the Firebase installation and
                                // messaging token, then opens login and finishes all activities of
                                // this task below it.
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(ReferralListActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            }
                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored, so the user stays signed in.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
