/*
 * Lists the signed-in user's withdrawals page by page and can cancel one of them. onCreate sets up
 * the views and the adapter, then callAPI checks connectivity before withdrawHistory posts the
 * request. Later pages load when the scroll view reaches its bottom. The callbacks share paging
 * state: flag sends the last row id of the previous page, records counts the rows received, and
 * isProgress and isLastPage gate new loads. getDeviceCheck runs on create and on each resume; when
 * the server reports an empty or different bound device id, it clears local data and returns to
 * login.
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
import com.games.jistar.adapter.WithdrawHistoryAdapter;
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

public class WithdrawHistoryActivity extends BaseActivity {

    Toolbar toolbar;
    LoaderDialog loader;
    SharedData sharedData;
    RecyclerView recyclerView;
    WithdrawHistoryAdapter adapter;
    /**
     * Rows are appended to this same list and adapter.notifyDataSetChanged is then called. The
     * adapter was handed this list at construction, so assigning a new list here would leave the
     * adapter showing the old one.
     */
    ArrayList<TransactionHistoryData> arrData = new ArrayList<>();
    private static final String TAG = "WithdrawHistory";
    LinearLayoutManager layoutManager;
    /**
     * isProgress is true while a scroll-triggered page load is in flight. It picks the inline
     * progress bar over the loader dialog and blocks overlapping loads. isLastPage is set once a
     * non-200 reply arrives after at least one row has loaded, and it stops further scroll loads.
     */
    boolean isProgress, isLastPage;
    ProgressBar progressBar;
    NestedScrollView nestedScroll;
    /**
     * flag is sent as the paging cursor: 0 for the first page, then the id of the last row of the
     * latest page. records is the running row count shown in lblRecords; for example, pages of 10
     * and 7 rows show 17.
     */
    int flag = 0, records = 0;
    TextView lblNotFound, lblRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);

        sharedData =  new SharedData(WithdrawHistoryActivity.this);
        loader = new LoaderDialog(this);
        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        progressBar = findViewById(R.id.progressBar);
        lblRecords = findViewById(R.id.lblRecords);
        nestedScroll = findViewById(R.id.nestedScroll);

        layoutManager = new LinearLayoutManager(WithdrawHistoryActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared, so the toolbar shows only the up arrow.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter receives the "error" extra from the launching intent, which is null when the
        // extra is absent.
        adapter = new WithdrawHistoryAdapter(WithdrawHistoryActivity.this, arrData, getIntent().getStringExtra("error"));
        recyclerView.setAdapter(adapter);

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int y, int oldScrollX, int oldScrollY) {
                // load the next page once scrolled to the bottom
                if (!isProgress && !isLastPage) {
                    // The bottom is reached when the offset equals the content height minus the
                    // viewport height. For example, content of 2400 px in a 1800 px viewport
                    // triggers at y = 600. This line relies on the scroll view having a child at
                    // index 0.
                    if (y == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        // Setting isProgress before callAPI makes withdrawHistory show the inline
                        // bar, and it stops later scroll events from starting a second request.
                        isProgress = true;
                        callAPI();
                    }
                }
            }
        });

        // ANDROID_ID identifies this device to the server-side device check.
        String android_id = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);

        getDeviceCheck(android_id);// logout function
        // The first load runs with isProgress false, so the full-screen loader dialog is used
        // instead of the inline bar.
        callAPI();
    }

    /**
     * With no connection, only a dialog is shown, and isProgress is cleared so the next scroll can
     * load.
     */
    private void callAPI(){
        if (ApiClient.isConnected(WithdrawHistoryActivity.this)){
            withdrawHistory();
        }else {
            isProgress = false;
            MyAlertDialog.noInternetDialog(WithdrawHistoryActivity.this);
        }
    }
    /**
     * Posts dp_id, type "Withdraw" and the flag cursor. On a 200 reply it appends each row of
     * "data" to arrData and moves flag to the last row's id. On any other code it shows the server
     * message if nothing has loaded yet, and otherwise marks the last page.
     */
    private void withdrawHistory() {

        if (isProgress){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            loader.showDialog();
        }

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("type", "Withdraw");
            paramObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        Call<String> objectCall = ApiClient.getApiInterface().TransactionHistory(paramObject.toString());

        objectCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The loader is hidden first in every response path, including unsuccessful HTTP
                // replies, so the initial dialog never stays open.
                loader.hideDialog();
                if (response.isSuccessful()){
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + obj);

                        int code = obj.getInt("Code");
                        String message = obj.getString("message");
                        if (code == 200) {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            // The count is added before the rows are parsed. If parsing fails
                            // partway, the catch block resets records from arrData.size().
                            records += jsonArray.length();
                            lblRecords.setText(getString(R.string.records) + " "+ records);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                int id = jsonData.getInt("id");
                                String withdraw_mode = jsonData.getString("mode");
                                String transaction_id = jsonData.getString("transaction_id");
                                String amount = jsonData.getString("amount");
                                String status = jsonData.getString("status");
                                String date = jsonData.getString("date");
                                String time = jsonData.getString("time");
                                // bank_details is a nested object. A missing key here throws,
                                // which sends control to the catch block with only the earlier
                                // rows added.
                                JSONObject bankDetail = jsonData.getJSONObject("bank_details");
                                String account_holder_name = bankDetail.getString("account_holder_name");
                                String account_number = bankDetail.getString("account_number");
                                String ifsc_code = bankDetail.getString("ifsc_code");
                                String code_message = bankDetail.getString("message");
                                String repayButton = jsonData.getString("repay_button");

                                TransactionHistoryData historyData = new TransactionHistoryData(id, transaction_id, date, time, amount, status, withdraw_mode, account_holder_name,
                                        account_number, ifsc_code, code_message, repayButton);
                                arrData.add(historyData);
                                // The cursor moves only after the last row has been added. An
                                // empty "data" array with code 200 leaves both flag and isLastPage
                                // unchanged.
                                if (i == jsonArray.length() - 1) {
                                    Log.d(TAG, "last id: " + id);
                                    flag = id;
                                }
                            }

                        }else {
                            // records == 0 means no page has produced rows yet, so the server
                            // message becomes the empty-state text. Otherwise, the non-200 reply
                            // ends paging.
                            if (records == 0) {
                                lblNotFound.setText(message);
                                lblNotFound.setVisibility(View.VISIBLE);
                            }else {
                                isLastPage = true;
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // isProgress records which indicator this request showed, so only that
                        // indicator is cleared.
                        if (isProgress){
                            progressBar.setVisibility(View.GONE);
                            isProgress = false;
                        }else {
                            loader.hideDialog();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Counts and shows only the rows added before the failure.
                        records = arrData.size();
                        lblRecords.setText(getString(R.string.records) + " "+ records);
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        isProgress = false;
                    }
                }else {
                    // On an HTTP error, loading is re-enabled while isLastPage stays false, so the
                    // next scroll to the bottom repeats the request with the same flag.
                    progressBar.setVisibility(View.GONE);
                    isProgress = false;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                progressBar.setVisibility(View.GONE);
                // Clearing isProgress lets the next scroll to the bottom retry with the unchanged
                // flag.
                isProgress = false;
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * finish closes this screen when the toolbar up arrow is pressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Sends a cancel request for fund_id together with this device's ANDROID_ID and the given
     * error text. It shows the server message as a success dialog on code 200 and as an error
     * dialog otherwise. Parse errors are only logged, and the list is not reloaded here.
     */
    public void cancelWithdraw(int fund_id, String error) {

        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            paramObject.put("fund_id", fund_id);
            paramObject.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        Call<String> objectCall = ApiClient.getApiInterface().cancelWithdrawRequest(paramObject.toString());

        objectCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + obj);

                        int code = obj.getInt("Code");
                        String message = obj.getString("message");

                        if (code == 200) {
                            MyAlertDialog.showSuccessDialog(WithdrawHistoryActivity.this, getString(R.string.dialog_success), message, true);
                        }else {
                            MyAlertDialog.showErrorDialog(WithdrawHistoryActivity.this, getString(R.string.dialog_alert), message);
                        }

                    } catch (Exception e) {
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

    /**
     * Repeats the device check each time the screen returns to the foreground, so a change of
     * binding on the server logs the user out without the activity being recreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);// logout function
    }

    /**
     * Asks the server which device id the account is bound to. Only a 200 reply with a mismatching
     * or empty id triggers the logout. Other codes, HTTP errors, parse exceptions and network
     * failures leave the user signed in.
     */
    public void getDeviceCheck(String android_id) {

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);

        } catch (
                JSONException e) {
            e.printStackTrace();
        }

        Call<String> objectCall = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());
        objectCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject obj = new JSONObject(response.body());
                        int code = obj.getInt("Code");
                        String message = obj.getString("message");
                        if (code == 200) {
                            String DeviceId = obj.getString("deviceId");

                            // log out when the account is bound to no device or to another one
                            if (DeviceId.equals("") || !DeviceId.equals(android_id))
                            {
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent in=new Intent(WithdrawHistoryActivity.this, LoginActivity.class);
                                startActivity(in);
                                // finishAffinity closes this activity and those below it in the
                                // task, so pressing back cannot return to the signed-in screens.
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
