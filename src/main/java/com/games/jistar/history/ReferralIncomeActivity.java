/*
 * Shows the signed-in user's referral income as a list that loads page by page. onCreate wires the
 * views, starts a device check and requests the first page; scrolling the NestedScrollView to its
 * exact bottom requests the next page through callAPI and getReferralIncome, which append rows to
 * arrData and move the flag cursor forward. The fields isProgress and isLastPage are shared by the
 * scroll listener and the network callbacks: the first blocks overlapping page requests and picks
 * the inline progress bar over the full loader dialog, and the second stops paging. getDeviceCheck
 * runs on create and on every resume, and sends the user to login when the server's registered
 * device is not this one.
 */
package com.games.jistar.history;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.ReferralIncomeAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.ReferralData;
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

public class ReferralIncomeActivity extends BaseActivity {

    private static final String TAG = "ReferralIncome";
    SharedData sharedData;
    LoaderDialog loader;

    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView lblNotFound, lblRecords;
    ProgressBar progressBar;
    ReferralIncomeAdapter adapter;

    /**
     * Paging cursor sent as "flag": 0 for the first page, then the id of the last row of the
     * latest page, so a page ending in id 38 makes the next request send 38.
     */
    int flag = 0;

    /**
     * Backing list handed to the adapter; rows are appended in place and the adapter is told
     * through notifyDataSetChanged, so replacing this reference would detach it from the adapter.
     */
    ArrayList<ReferralData> arrData = new ArrayList<>();

    NestedScrollView nestedScroll;
    LinearLayoutManager layoutManager;

    /**
     * isProgress is true while a scroll-triggered page is loading; isLastPage becomes true once a
     * later page comes back without code 200, and after that this instance makes no further scroll
     * requests.
     */
    boolean isProgress, isLastPage;
    /**
     * Running total of rows received across all pages, shown in lblRecords and used to tell an
     * empty history apart from the end of a non-empty one.
     */
    int records = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_income);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        lblRecords = findViewById(R.id.lblRecords);
        progressBar = findViewById(R.id.progressBar);
        nestedScroll = findViewById(R.id.nestedScroll);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // ANDROID_ID is what the server compares against its registered device in getDeviceCheck.
        String  android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        adapter = new ReferralIncomeAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        nestedScroll.setOnScrollChangeListener (new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isProgress) {
                    if (!isLastPage) {
                        // Equality holds only when the content bottom lines up with the viewport
                        // bottom, e.g. a 2400 px child in an 1800 px view triggers at scrollY 600.
                        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            // Set before the call so scroll events during the request are ignored,
                            // and so getReferralIncome shows the inline progress bar instead of
                            // the dialog.
                            isProgress = true;
                            callAPI();
                        }
                    }
                }
            }
        });

        // First page: isProgress is still false here, so the loader dialog is used.
        callAPI();
    }

    /**
     * Entry point for every page request; when offline it clears isProgress so a later scroll to
     * the bottom can try again.
     */
    private void callAPI() {
        // Check Internet connection
        if (ApiClient.isConnected(this)) {
            getReferralIncome();
        } else {
            isProgress = false;
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Sends the cursor request and, on code 200, appends the returned rows and advances flag; the
     * isProgress value at entry decides which loading indicator is shown and later hidden.
     */
    private void getReferralIncome() {
        if (isProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loader.showDialog();
        }

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("app", getString(R.string.app_name));
            paramObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> stringCall = ApiClient.getApiInterface().ReferralIncome(paramObject.toString());
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Hidden at the top of every response, so the first-load dialog is also closed on
                // the error branches below.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);

                        int Code = object.getInt("Code");
                        String message = object.getString("message");

                        if (Code == 200) {
                            JSONArray array = object.getJSONArray("data");

                            // Adds to the earlier total, e.g. pages of 10 then 4 rows show 14.
                            records = records + array.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);

                                int id = data.getInt("id");
                                int amount = data.getInt("amount");
                                String refered_by = data.getString("refered_by");
                                String date = data.getString("date");
                                String time = data.getString("time");

                                ReferralData model = new ReferralData(id, refered_by, date, time, amount);
                                arrData.add(model);

                                // Only the last row of the page updates the cursor for the next
                                // request.
                                if (i == array.length() - 1) {
                                    Log.d(TAG, "last id: " + id);
                                    flag = id;
                                }
                            }
                        } else {
                            // Data not found
                            if (records == 0) {
                                lblNotFound.setText(message);
                                lblNotFound.setVisibility(View.VISIBLE);
                            } else {
                                // A non-200 answer after rows have arrived is taken as the end of
                                // the list, which turns off the scroll trigger.
                                isLastPage = true;
                            }
                        }

                        adapter.notifyDataSetChanged();

                        // Clearing isProgress here lets the scroll listener request the next page.
                        if (isProgress) {
                            progressBar.setVisibility(View.GONE);
                            isProgress = false;

                        } else {
                            loader.hideDialog();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors leave the list as it was but still clear isProgress so
                        // scrolling can retry.
                        progressBar.setVisibility(View.GONE);
                        isProgress = false;
                    }
                } else {
                    // Unsuccessful HTTP status is handled like a parse error: indicator hidden and
                    // paging re-enabled.
                    progressBar.setVisibility(View.GONE);
                    isProgress = false;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Both indicators are hidden because either one may be showing, depending on
                // whether this was the first page.
                loader.hideDialog();
                progressBar.setVisibility(View.GONE);
                isProgress = false;
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen, returning to the activity that launched it.
        finish();
        return super.onSupportNavigateUp();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repeats the device check each time the screen returns to the foreground, so a change in
        // the server's registered device is acted on while it is open.
        String  android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /**
     * Asks the server which device is registered for this dp_id; only a code 200 reply naming
     * another device leads to logout, while other codes, parse errors and network failures leave
     * the session alone.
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
                                // messaging token before going to login; finishAffinity then
                                // closes this activity and those below it in the task so back
                                // cannot return to them.
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(ReferralIncomeActivity.this, LoginActivity.class);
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
