/*
 * Shows the signed-in account's lottery bet history, under a title passed in the starting Intent,
 * as a list that grows page by page, and signs the user out when the server ties the account to
 * another device. onCreate reads the extra, starts the device check, wires the views and calls
 * callAPI, and reaching the bottom of the NestedScrollView calls callAPI again. lotteryHistory
 * posts DP_ID with the number of rows already received. Its Retrofit callback appends each
 * returned bet to arrData, which the adapter shares. isProgress keeps loads from overlapping and
 * picks which indicator to show, while isLastPage stops loading once a later page gets a non-200
 * Code.
 */
package com.games.jistar.history;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.CricketHistoryAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.CricketGamesH;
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

public class MegaLotteryHistoryActivity extends BaseActivity {
    RecyclerView recyclerView;
    TextView lblNotFound;
    ProgressBar progressBar;
    LoaderDialog loader;
    NestedScrollView nestedScroll;
    /**
     * isProgress marks a scroll-started load in flight and selects the inline progress bar over
     * the dialog. isLastPage is set once a page after the first returns a non-200 Code, which ends
     * scroll loading.
     */
    boolean isProgress, isLastPage;
    Toolbar toolbar;
    CricketHistoryAdapter adapter;
    LinearLayoutManager layoutManager;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    boolean isScrolling;
    /**
     * Bets in arrival order. The adapter holds this list by reference, so appended rows show after
     * notifyDataSetChanged.
     */
    ArrayList<CricketGamesH> arrData = new ArrayList<>();
    /**
     * flag is never used. records counts every row received across all loads, and is sent as
     * "flag" so that the next load starts after them.
     */
    int flag = 0, records = 0;
    private static final String TAG = "CasinoHistory";
    SharedData sharedData;
    TextView lbllable, lblRecords;
    /**
     * Holds the "lottery_header_name" Intent extra, which is null when the starter did not supply
     * it.
     */
    String lottery_header_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mega_lottery_history);
        sharedData = new SharedData(MegaLotteryHistoryActivity.this);
        loader = new LoaderDialog(this);

        /* getIntent */
        lottery_header_name =getIntent().getStringExtra("lottery_header_name");

        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The check runs before the views are looked up. Its callback only touches SharedData,
        // Firebase and navigation, so that order does not matter.
        getDeviceCheck(deviceId);

        recyclerView = findViewById(R.id.recyclerViewmega);
        lbllable = findViewById(R.id.ezugi_history_label);
        lblNotFound = findViewById(R.id.lblNotFound);

        progressBar = findViewById(R.id.progressBar);
        lblRecords = findViewById(R.id.lblRecords);
        nestedScroll = findViewById(R.id.nestedScroll);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The adapter wraps arrData itself, so later appends need only notifyDataSetChanged.
        adapter = new CricketHistoryAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        // The header label is set only when the extra was supplied; otherwise the label is left as
        // it is.
        if (lottery_header_name != null) {
            lbllable.setText(lottery_header_name);
        } else {
            Toast.makeText(MegaLotteryHistoryActivity.this, ""+lottery_header_name, Toast.LENGTH_SHORT).show();
        }

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // No new load starts while one is running or after the end of the list has been
                // seen.
                if (!isProgress && !isLastPage) {
                    // The bottom is reached when scrollY equals the child's height minus the
                    // view's height. For example, a 2400 px child in a 1600 px view triggers at
                    // exactly 800.
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        // This is set before callAPI so the load uses the inline bar and later
                        // scroll events are ignored until the callback clears it.
                        isProgress = true;
                        callAPI();
                    }
                }
            }
        });
        // The first load runs with isProgress false, so the full loader dialog is shown.
        callAPI();
    }

    /**
     * Guards every load with a connectivity check. Clearing isProgress when offline lets a later
     * scroll retry.
     */
    private void callAPI() {
        if (ApiClient.isConnected(MegaLotteryHistoryActivity.this)) {
            lotteryHistory();
        } else {
            isProgress = false;
            MyAlertDialog.noInternetDialog(MegaLotteryHistoryActivity.this);
        }
    }

    /**
     * The body carries DP_ID and, as "flag", the count of rows received so far.
     */
    private void lotteryHistory() {
        // The first load uses the dialog and scroll loads use the inline bar. The callback checks
        // isProgress again to close the same one.
        if (isProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loader.showDialog();
        }
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            // The rows carry no numeric id, so the next page starts after the rows received.
            paramObject.put("flag", records);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().LotteryGameHistory(paramObject.toString()).enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Success is decided by Code in the body, not by the HTTP status. An HTTP
                        // 200 reply whose Code is not 200 is treated as no rows or no more rows.
                        int success = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (success == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Loads of 10 and then 10 rows show 20.
                            records+=jsonArray.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);
                            // Fields are read as strings, so amounts and dates pass through as
                            // sent. A missing key throws and ends the loop, leaving earlier rows
                            // of the page in arrData.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String betid = obj.getString("betid");
                                String betdt = obj.getString("betdt");
                                String resultdt = obj.getString("resultdt");
                                String gamename = obj.getString("gamename");
                                String betamount = obj.getString("betamount");
                                String winamount = obj.getString("winamount");
                                CricketGamesH cricketGamesH = new CricketGamesH(betid, betdt, resultdt, gamename, betamount, winamount);
                                arrData.add(cricketGamesH);
                            }
                        } else {
                            // With nothing loaded yet, the server's message is shown as the empty
                            // state. After some rows, the reply only ends paging.
                            if (records == 0) {
                                lblNotFound.setText(message);
                                lblNotFound.setVisibility(View.VISIBLE);
                            } else {
                                isLastPage = true;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Closes only the indicator this load opened, chosen by isProgress.
                        if (isProgress) {
                            progressBar.setVisibility(View.GONE);
                            isProgress = false;
                        } else {
                            loader.hideDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Shows the items added before the failure.
                        adapter.notifyDataSetChanged();
                        // Both indicators are hidden because which one is open is not tracked on
                        // this path. Since records already grew by the full page length, the next
                        // offset moves past this page.
                        loader.hideDialog();
                        progressBar.setVisibility(View.GONE);
                        isProgress = false;
                    }
                } else {
                    // An HTTP error status leaves records unchanged, so the next scroll to the
                    // bottom sends the same offset again.
                    loader.hideDialog();
                    progressBar.setVisibility(View.GONE);
                    isProgress = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A network failure resets state in the same way, and the same offset can be
                // requested again.
                loader.hideDialog();
                progressBar.setVisibility(View.GONE);
                isProgress = false;
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isScrolling = true;
            }
        }
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();
                if (!isProgress && !isLastPage) {
                    if (isScrolling && (visibleItemCount + pastVisiblesItems >= totalItemCount)) {
                        Log.d(TAG, "totalItemCount : " + totalItemCount);
                        Log.d(TAG, "pastVisiblesItems : " + pastVisiblesItems);
                        Log.d(TAG, "visibleItemCount : " + visibleItemCount);
                        Log.d(TAG, "flag: " + flag);
                        isProgress = true;
                        lotteryHistory();
                    }
                }
            }
        }
    };


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation simply closes this screen.
        finish();
        return super.onSupportNavigateUp();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The check is repeated on every resume, so a device change made while the screen was
        // hidden still logs the user out.
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(deviceId);
    }
    // Logs the user out when the account is registered to another device.
    public void getDeviceCheck(final String android_id) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().deviceidverifiy(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        int success = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (success == 200) {
                            String st_deviceId = jsonObject.getString("deviceId");
                            // An empty stored id also counts as a mismatch. Other replies, HTTP
                            // errors, parse errors and network failures leave the session
                            // untouched.
                            if (st_deviceId.equals("") || !(st_deviceId.equals(android_id))) {

                                // Local data is cleared before the Firebase installation and
                                // messaging token are deleted. Neither returned Task is awaited.
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance()
                                        .delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(MegaLotteryHistoryActivity.this, LoginActivity.class);
                                MegaLotteryHistoryActivity.this.startActivity(intent);
                                // finishAffinity closes this activity and those below it in the
                                // task, so Back cannot reach a signed-in screen from
                                // LoginActivity.
                                MegaLotteryHistoryActivity.this.finishAffinity();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

            }
        });


    }
}
