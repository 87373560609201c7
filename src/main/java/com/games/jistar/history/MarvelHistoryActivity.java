/*
 * Shows the signed-in account's game history as a list that grows page by page, and signs the user
 * out when the server ties the account to another device. onCreate wires the views, runs the
 * device check and calls callAPI for the first page, and reaching the bottom of the
 * NestedScrollView calls callAPI again. callAPI checks connectivity, then marvelHistory posts
 * DP_ID and the cursor held in flag. Its Retrofit callback appends rows to arrData, which the
 * adapter shares, and moves flag to the last row's id. isProgress and isLastPage are read by the
 * scroll listener and written by the callbacks; they keep loads from overlapping and stop them
 * once the server reports no more rows.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.MarvelHistoryAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.MarvelHistoryData;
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

public class MarvelHistoryActivity extends BaseActivity {
    RecyclerView recyclerView;
    TextView lblTitle, lblNotFound, lblRecords;
    ProgressBar progressBar;
    LoaderDialog loader;
    NestedScrollView nestedScroll;
    /**
     * isProgress is true while a scroll-started load is in flight, and it also tells marvelHistory
     * to use the inline progress bar instead of the loader dialog. isLastPage becomes true once a
     * later page returns a non-200 Code.
     */
    boolean isProgress, isLastPage;
    Toolbar toolbar;
    MarvelHistoryAdapter adapter;
    LinearLayoutManager layoutManager;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    boolean isScrolling;
    /**
     * Rows from every page in arrival order. The adapter holds this same list, so rows are only
     * appended and then announced with notifyDataSetChanged.
     */
    ArrayList<MarvelHistoryData> arrData = new ArrayList<>();
    /**
     * flag is the cursor sent with each request: 0 for the first page, then the id of the last row
     * received. records counts rows across all pages and is shown in lblRecords.
     */
    int flag = 0, records = 0;
    private static final String TAG = "MarvelHistory";
    SharedData sharedData;
    String ssglable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marvel_history);
        sharedData = new SharedData(MarvelHistoryActivity.this);
        loader = new LoaderDialog(this);
        recyclerView = findViewById(R.id.recyclerViewMarvel);
        lblNotFound = findViewById(R.id.lblNotFoundM);
        progressBar = findViewById(R.id.progressBarM);
        lblRecords = findViewById(R.id.lblRecordsM);
        nestedScroll = findViewById(R.id.nestedScrollM);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        lblTitle = findViewById(R.id.MarvelTitle);
        // ANDROID_ID identifies this device to the server, and getDeviceCheck compares it with the
        // id stored for the account.
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // onResume also runs right after onCreate, so a fresh start sends this check twice.
        getDeviceCheck(deviceId);
        lblTitle.setText("Playing History");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The adapter is built over arrData itself, so rows appended later only need
        // notifyDataSetChanged to appear.
        adapter = new MarvelHistoryAdapter(this, arrData);
        recyclerView.setAdapter(adapter);
        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Skipping while a load runs prevents a second request with the same flag.
                // Skipping after the last page stops requests that would only return the
                // end-of-list reply again.
                if (!isProgress && !isLastPage) {
                    // The bottom is reached when scrollY equals the content height minus the
                    // viewport height. For content 3000 px tall in an 1800 px view, that is
                    // scrollY 1200, and only exact equality triggers.
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        // This is set before the call so marvelHistory shows the small progress
                        // bar rather than the dialog, and so further scroll events are ignored
                        // until the callback clears it.
                        isProgress = true;
                        callAPI();
                    }
                }
            }
        });
        // The first load runs with isProgress false, so it shows the full loader dialog.
        callAPI();
    }

    /**
     * Every load goes through here so that no request is sent offline. Clearing isProgress in the
     * offline branch lets a later scroll to the bottom try again.
     */
    private void callAPI() {
        if (ApiClient.isConnected(MarvelHistoryActivity.this)) {
            marvelHistory();
        } else {
            isProgress = false;
            MyAlertDialog.noInternetDialog(MarvelHistoryActivity.this);
        }
    }

    /**
     * Requests the page after the row id held in flag and merges the reply into arrData. Every
     * exit of the callback hides the open indicator and clears isProgress so another load can
     * start.
     */
    private void marvelHistory() {
        if (isProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loader.showDialog();
        }
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            // Keyset paging: after a page whose last row has id 57, the next request sends flag 57
            // rather than a row count.
            paramObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().MarvelHistory(paramObject.toString()).enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int success = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (success == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // The label adds the page's full length before any row is parsed.
                            records += jsonArray.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                int ID = obj.getInt("id");
                                String DP_ID = obj.getString("dp_id");
                                String GAMENAME = obj.getString("game_name");
                                String ROUNDID = obj.getString("roundId");
                                String Amount = obj.getString("amount");
                                String GameStatus = obj.getString("game_status");
                                String BETDT = obj.getString("date");
                                String RESULTDT = obj.getString("time");
                                MarvelHistoryData marvelHistoryData = new MarvelHistoryData(ID, GAMENAME, ROUNDID, Amount, DP_ID, GameStatus, BETDT, RESULTDT);
                                arrData.add(marvelHistoryData);
                                // Only the last row moves the cursor, so flag holds the id of the
                                // newest appended row. An empty data array leaves flag unchanged.
                                if (i == jsonArray.length() - 1) {
                                    Log.d(TAG, "last id: " + ID);
                                    flag = ID;
                                }
                            }
                        } else {
                            // A non-200 Code on the first page means there is no history, so the
                            // server's message is shown. On a later page it only marks the end of
                            // the list.
                            if (records == 0) {
                                lblNotFound.setText(message);
                                lblNotFound.setVisibility(View.VISIBLE);
                            } else {
                                isLastPage = true;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // isProgress still tells which indicator this load opened, so only that
                        // one is closed.
                        if (isProgress) {
                            progressBar.setVisibility(View.GONE);
                            isProgress = false;
                        } else {
                            loader.hideDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Both indicators are hidden here because the one in use is not tracked on
                        // this path. Rows added before the error stay in arrData.
                        loader.hideDialog();
                        progressBar.setVisibility(View.GONE);
                        isProgress = false;
                    }
                } else {
                    // An HTTP error status leaves flag and arrData unchanged, so the next scroll
                    // to the bottom repeats the same request.
                    loader.hideDialog();
                    progressBar.setVisibility(View.GONE);
                    isProgress = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A network failure resets state in the same way, so the same page can be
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
                        marvelHistory();
                    }
                }
            }
        }
    };


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this screen rather than opening a parent activity.
        finish();
        return super.onSupportNavigateUp();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The check is repeated on every resume, so a device change made while the screen was in
        // the background still logs the user out.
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
                            // An empty stored id also counts as a mismatch. Any other reply, HTTP
                            // error, parse error or network failure leaves the session as it is.
                            if (st_deviceId.equals("") || !(st_deviceId.equals(android_id))) {

                                // Local data is cleared first, then the Firebase installation and
                                // messaging token are deleted. Both calls return Tasks that are
                                // not awaited.
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance()
                                        .delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(MarvelHistoryActivity.this, LoginActivity.class);
                                MarvelHistoryActivity.this.startActivity(intent);
                                // finishAffinity closes this activity and those below it in the
                                // task, so Back cannot return to a signed-in screen once
                                // LoginActivity opens.
                                MarvelHistoryActivity.this.finishAffinity();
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
