/*
 * Lists the user's deposit transactions in pages fetched from the server, appending each page to
 * the list behind a RecyclerView. Paging is keyed by row id: flag holds the id of the last row
 * received and is sent to get the next page, while records only counts rows for the label.
 * isProgress blocks overlapping requests and chooses the inline bar or the loader dialog.
 * isLastPage stops requests once the server answers non-200 after rows have arrived. A device
 * check on create and on every resume logs the user out when the server's device id differs from
 * this device's.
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
import com.games.jistar.adapter.DepositHistoryAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.TransactionHistoryData;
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

public class DepositHistoryActivity extends BaseActivity {

    private static final String TAG = "DepositHistory";
    RecyclerView recyclerView;
    DepositHistoryAdapter adapter;
    LoaderDialog loader;
    TextView lblNotFound,lblRecords;
    ProgressBar progressBar;
    NestedScrollView nestedScroll;
    ArrayList<TransactionHistoryData> arrData = new ArrayList<>();
    /**
     * flag is 0 for the first request and afterwards holds the id of the last row of the latest
     * full page; records is the running row count shown in lblRecords.
     */
    int flag = 0,records=0;
    LinearLayoutManager layoutManager;
    boolean isLastPage, isProgress;
    SharedData sharedData;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_history);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        progressBar = findViewById(R.id.progressBar);
        lblRecords = findViewById(R.id.lblRecords);
        nestedScroll = findViewById(R.id.nestedScroll);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        toolbar = findViewById(R.id.toolbar);
        // Starts the device check early; its reply is asynchronous and may close this activity.
        String uniqueID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck( uniqueID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new DepositHistoryAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Loads more only when scrollY equals the child height minus the viewport height,
                // that is, exactly at the bottom. Setting isProgress first blocks repeat triggers
                // and makes depositHistory use the inline bar.
                if (!isProgress && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    isProgress = true;
                    callAPI();
                }
            }
        });
        // First page: isProgress is false, so the loader dialog is shown.
        callAPI();
    }

    /**
     * When offline, isProgress is cleared so a later scroll to the bottom can try again; no
     * indicator was shown, so none needs hiding.
     */
    private void callAPI() {
        if (ApiClient.isConnected(this)) {
            depositHistory();
        } else {
            isProgress = false;
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Posts DP_ID, type "Deposit" and the last seen id. Example: a first page of 3 rows whose last
     * row has id 116 leaves records at 3 and flag at 116, so the next request sends flag 116.
     */
    private void depositHistory() {
        if (isProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loader.showDialog();
        }
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("type", "Deposit");
            paramObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().TransactionHistory(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+object);
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        if (code == 200) {
                            JSONArray dataArray = object.getJSONArray("data");
                            // records grows by the whole array before parsing, so rows that later
                            // fail still count in the label.
                            records = records + dataArray.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);

                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object1 = dataArray.getJSONObject(i);
                                int id = object1.getInt("id");
                                String mode = object1.getString("mode");
                                String transaction_id = object1.getString("transaction_id");
                                String amount = object1.getString("amount");
                                String status = object1.getString("status");
                                String date = object1.getString("date");
                                String time = object1.getString("time");
                                String repayButton = object1.getString("repay_button");
                                TransactionHistoryData data = new TransactionHistoryData(id, transaction_id, date, time, amount, status, mode, "", "", "", "", repayButton);
                                arrData.add(data);
                                // the last id is sent as "flag" to fetch the next page
                                if (i == dataArray.length() - 1) {
                                    Log.d(TAG, "last id: " + id);
                                    flag = id;
                                }
                            }
                        } else {
                            if (records == 0) {
                                lblNotFound.setText(message);
                                lblNotFound.setVisibility(View.VISIBLE);
                            } else {
                                isLastPage = true;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (isProgress) {
                            progressBar.setVisibility(View.GONE);
                            isProgress = false;
                        } else {
                            loader.hideDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loader.hideDialog();
                        progressBar.setVisibility(View.GONE);
                        isProgress = false;
                    }
                } else {
                    loader.hideDialog();
                    progressBar.setVisibility(View.GONE);
                    isProgress = false;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                progressBar.setVisibility(View.GONE);
                isProgress = false;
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
        String uniqueID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(uniqueID);
    }


    /**
     * Asks the server which device id is registered for DP_ID. Only a 200 reply whose id is empty
     * or differs from this device's ANDROID_ID acts: it clears stored data, deletes the Firebase
     * installation and messaging token, opens LoginActivity and finishes the affine activities.
     * Other codes, parse errors and failures are ignored.
     */
    public void getDeviceCheck( String android_id) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", sharedData.getStr("DP_ID"));
            paramObject.put("deviceId",android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().deviceidverifiy(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        if (code == 200) {
                            String device = object.getString("deviceId");
                            if (device.equals("") || !device.equals(android_id)) {
                                sharedData.clearAllData();
                                FirebaseInstallations mFbase = FirebaseInstallations.getInstance();
                                mFbase.delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent intent = new Intent(DepositHistoryActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

}
