/*
 * Shows the signed-in account's SSG game history as a list that loads one page at a time. onCreate
 * sets up the views, checks that the account is still tied to this device, and then loads the
 * first page through callAPI and ssgHistory. Each response adds rows to arrData, which the adapter
 * shares, and stores the last row's id in flag so that the next request continues from there.
 * Scrolling to the bottom of the NestedScrollView loads further pages. isProgress separates a
 * paging load, shown with the inline progress bar, from the first load, shown with the loader
 * dialog, and it also blocks overlapping requests. onResume repeats the device check, and a
 * mismatch logs the user out.
 */
package com.games.jistar.history;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.SSGHistoryAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.SSGHistoryData;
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

public class SSGHistoryActivity extends BaseActivity {

    private static final String TAG = "CasinoHistory";
    TextView lblNotFound, lblRecords, lblsscHisTitle;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    NestedScrollView nestedScroll;
    /**
     * Backing list that the adapter is given in onCreate; pages are appended here and never
     * cleared, so the adapter sees each new page once it is notified.
     */
    ArrayList<SSGHistoryData> arrData = new ArrayList<>();
    SSGHistoryAdapter adapter;
    LoaderDialog loader;
    SharedData sharedData;
    Toolbar toolbar;
    /**
     * flag starts at 0 for the first page and then holds the id of the last row received; records
     * is the running row count shown in lblRecords.
     */
    int flag = 0, records = 0;
    /**
     * True while a paging request is in flight; it both blocks further paging triggers and makes
     * ssgHistory use the inline progress bar instead of the loader dialog.
     */
    boolean isProgress;
    /**
     * Set once the server answers with a non-200 code after rows have already been loaded; after
     * that no scroll trigger requests more.
     */
    boolean isLastPage, isScrolling;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    LinearLayoutManager layoutManager;
    String ssglable;

    /**
     * RecyclerView-based paging trigger that fires only after a drag gesture has set isScrolling
     * and the list is scrolling downward (dy > 0).
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isScrolling = true;

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy > 0) {
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();

                if (!isProgress && !isLastPage) {
                    // Fires when the last item is on screen, e.g. 20 items with first visible
                    // position 14 and 6 attached children gives 14 + 6 = 20 >= 20.
                    if (isScrolling && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        Log.d(TAG, "totalItemCount : " + totalItemCount);
                        Log.d(TAG, "pastVisiblesItems : " + pastVisiblesItems);
                        Log.d(TAG, "visibleItemCount : " + visibleItemCount);
                        Log.d(TAG, "flag: " + flag);
                        isProgress = true;
                        ssgHistory();

                    }

                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssg_history);

        sharedData = new SharedData(SSGHistoryActivity.this);
        loader = new LoaderDialog(SSGHistoryActivity.this);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        progressBar = findViewById(R.id.progressBar);
        lblRecords = findViewById(R.id.lblRecords);
        nestedScroll = findViewById(R.id.nestedScroll);

        layoutManager = new LinearLayoutManager(SSGHistoryActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        lblsscHisTitle = findViewById(R.id.sscHisTitle);

        // The device's ANDROID_ID is what the server compares against the account's bound device
        // in getDeviceCheck.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        getDeviceCheck(android_id);

       // Title text passed in by the caller; when it is missing the heading keeps its layout text
       // and a toast is shown instead.
       ssglable = getIntent().getStringExtra("ssg_history_label");

        if (ssglable != null) {
            lblsscHisTitle.setText(ssglable);
        } else {
            // Handle the case where the value is null
            Toast.makeText(SSGHistoryActivity.this, "" + ssglable, Toast.LENGTH_SHORT).show();
        }


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter gets the same arrData instance, so adding rows and calling
        // notifyDataSetChanged is enough to refresh it.
        adapter = new SSGHistoryAdapter(SSGHistoryActivity.this, arrData);
        recyclerView.setAdapter(adapter);

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isProgress && !isLastPage) {
                    // Matches only when scrolled exactly to the bottom, e.g. a 3000px child in a
                    // 1200px viewport triggers at scrollY 1800.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        isProgress = true;
                        callAPI();
                    }
                }
            }
        });

        // First load runs with isProgress still false, so ssgHistory shows the full loader dialog
        // rather than the inline bar.
        callAPI();
    }

    /**
     * Requests a page only when ApiClient reports a connection; otherwise isProgress is reset so a
     * later scroll to the bottom can try again.
     */
    private void callAPI() {
        if (ApiClient.isConnected(SSGHistoryActivity.this)) {
            ssgHistory();
        } else {
            isProgress = false;
            MyAlertDialog.noInternetDialog(SSGHistoryActivity.this);
        }
    }

    /**
     * Posts dp_id and the current flag, parses the Code/message/data response, appends rows and
     * advances flag; every exit path clears isProgress so paging is not left locked.
     */
    private void ssgHistory() {
        if (isProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loader.showDialog();
        }

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().SSGHistory(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is hidden at the start of every response, whichever indicator was
                // shown.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (code == 200) {
                            JSONArray dataArr = jsonObject.getJSONArray("data");
                            // records accumulates across pages, e.g. a first page of 10 rows and a
                            // second of 5 leave the label showing 15.
                            records = records + dataArr.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);

                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject obj = dataArr.getJSONObject(i);

                                int id = obj.getInt("id");
                                String dpId = obj.getString("dp_id");
                                String gameName = obj.getString("game_name");
                                String roundId = obj.getString("roundId");
                                int amount = obj.getInt("amount");
                                String gameStatus = obj.getString("game_status");
                                String date = obj.getString("date");
                                String time = obj.getString("time");

                                SSGHistoryData casinoModel = new SSGHistoryData(id, gameName, roundId, amount, dpId, gameStatus, date, time);
                                arrData.add(casinoModel);

                                // The last row's id becomes the next request's flag, e.g. a page
                                // ending with id 91 makes the next call send flag 91.
                                if (i == dataArr.length() - 1) {
                                    Log.d(TAG, "last id: " + id);
                                    flag = id;

                                }
                            }

                        } else {
                            // A non-200 code on the first load means nothing to show, so the
                            // server message is displayed; after earlier pages it marks the end of
                            // the list.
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
                        progressBar.setVisibility(View.GONE);
                        isProgress = false;
                    }
                } else {
                    // An unsuccessful HTTP response likewise leaves flag unchanged and re-enables
                    // paging.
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
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        getDeviceCheck(android_id);
    }

    /**
     * Sends dp_id and this device's ID to the verification endpoint and logs out only when a 200
     * response carries a deviceId different from android_id; failed calls and other codes leave
     * the session untouched.
     */
    public void getDeviceCheck(String android_id) {

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().deviceidverifiy(paramObject.toString()).enqueue(new retrofit2.Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (code == 200) {
                            String deviceid = jsonObject.getString("deviceId");

                            // Log out when the account is bound to another device
                            if (deviceid.equals("") || !deviceid.equals(android_id)) {

                                // Local session data, the Firebase installation and the messaging
                                // token are all removed before the login screen opens.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent intent = new Intent(SSGHistoryActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // finishAffinity closes every activity of this task, so back
                                // navigation cannot return to the signed-in screens.
                                finishAffinity();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures of the device check are ignored and the user stays on this screen.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
