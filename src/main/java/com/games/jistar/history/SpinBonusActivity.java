/*
 * Lists the signed-in account's spin bonus records, loading them from the server one page at a
 * time. onCreate binds the views, runs the device-binding check, and starts the first load through
 * callAPI and spinBonus. Every page is appended to arrData, which the adapter shares, and the id
 * of the page's last row is kept in flag and sent with the next request. A scroll to the very
 * bottom of the NestedScrollView asks for the next page. isProgress chooses between the inline
 * progress bar for paging and the loader dialog for the first load, and it also blocks overlapping
 * requests. onResume repeats the device check.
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
import com.games.jistar.adapter.SpinBonusAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.SpinBonusData;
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

public class SpinBonusActivity extends BaseActivity {
    private static final String TAG = "SpinBonus";
    TextView lblNotFound, lblRecords;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    NestedScrollView nestedScroll;
    /**
     * Shared with the adapter; rows from every page are appended here and the list is never reset
     * during the activity's life.
     */
    ArrayList<SpinBonusData> arrData = new ArrayList<>();
    SpinBonusAdapter adapter;
    LoaderDialog loader;
    SharedData sharedData;
    Toolbar toolbar;
    /**
     * flag is 0 on the first request and afterwards the last received row id; records counts all
     * rows loaded so far.
     */
    int flag = 0, records = 0;
    /**
     * Marks a paging request in flight; it gates new triggers and selects the inline progress bar
     * in spinBonus.
     */
    boolean isProgress;
    /**
     * isLastPage turns on after a non-200 answer once rows exist; isScrolling becomes true on the
     * first drag and stays true.
     */
    boolean isLastPage, isScrolling;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    LinearLayoutManager layoutManager;

    /**
     * List-level paging trigger that works like the NestedScrollView one but requires a downward
     * drag and the last item on screen.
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
                    // Example: 12 items with first visible position 8 and 4 children gives 8 + 4 =
                    // 12, which meets the >= 12 check and requests the next page.
                    if (isScrolling && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                        Log.d(TAG, "totalItemCount : " + totalItemCount);
                        Log.d(TAG, "pastVisiblesItems : " + pastVisiblesItems);
                        Log.d(TAG, "visibleItemCount : " + visibleItemCount);
                        Log.d(TAG, "flag: " + flag);
                        isProgress = true;
                        spinBonus();

                    }

                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_bonus);

        sharedData = new SharedData(SpinBonusActivity.this);
        loader = new LoaderDialog(SpinBonusActivity.this);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        progressBar = findViewById(R.id.progressBar);
        lblRecords = findViewById(R.id.lblRecords);
        nestedScroll = findViewById(R.id.nestedScroll);

        layoutManager = new LinearLayoutManager(SpinBonusActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        // ANDROID_ID identifies this device to the verification endpoint.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        getDeviceCheck(android_id);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Passing arrData itself lets notifyDataSetChanged show newly appended pages.
        adapter = new SpinBonusAdapter(SpinBonusActivity.this, arrData);
        recyclerView.setAdapter(adapter);

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isProgress && !isLastPage) {
                    // True only at the exact bottom, i.e. when scrollY equals the content height
                    // minus the viewport height.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        isProgress = true;
                        callAPI();
                    }
                }
            }
        });

        // Initial request made with isProgress false, so the blocking loader dialog is shown.
        callAPI();
    }

    /**
     * Checks the connection before requesting; when offline it re-enables paging and shows the
     * no-internet dialog.
     */
    private void callAPI() {
        if (ApiClient.isConnected(SpinBonusActivity.this)) {
            spinBonus();
        } else {
            isProgress = false;
            MyAlertDialog.noInternetDialog(SpinBonusActivity.this);
        }
    }

    /**
     * Sends dp_id with the current flag, turns each data row into a SpinBonusData, and updates the
     * record count, flag and the end-of-list or not-found state.
     */
    private void spinBonus() {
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

        ApiClient.getApiInterface().SpinBonus(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Hidden on every response, so a first load never leaves the dialog up.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (code == 200) {
                            JSONArray dataArr = jsonObject.getJSONArray("data");
                            // Counts accumulate across pages, e.g. 10 then 7 rows shows 17.
                            records = records + dataArr.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);

                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject obj = dataArr.getJSONObject(i);

                                int id = obj.getInt("id");
                                int depositAmount = obj.getInt("depositAmount");
                                String spinBonus = obj.getString("spinBonus");
                                String status = obj.getString("status");
                                String date = obj.getString("date");
                                String time = obj.getString("time");

                                SpinBonusData bonusData = new SpinBonusData(id, depositAmount, spinBonus, status, date, time);
                                arrData.add(bonusData);

                                // flag advances to the id of the final row, e.g. ids 40..31 leave
                                // flag at 31 for the next call.
                                if (i == dataArr.length() - 1) {
                                    Log.d(TAG, "last id: " + id);
                                    flag = id;

                                }
                            }

                        } else {
                            // With no rows loaded yet, the server message explains the empty list;
                            // otherwise the non-200 code ends paging.
                            if (records == 0) {
                                lblNotFound.setText(message);
                                lblNotFound.setVisibility(View.VISIBLE);

                            } else {
                                isLastPage = true;
                            }

                        }

                        // The adapter is refreshed even when no rows were added.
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
                    // Non-2xx HTTP status: paging is unlocked without touching the data.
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
     * Posts dp_id and deviceId; on Code 200 a returned deviceId that differs from android_id
     * triggers logout, while errors and other codes are ignored.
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

                                // Stored session data, the Firebase installation and the push
                                // token are removed before sending the user to login.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent intent = new Intent(SpinBonusActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // Clears the whole activity task so the user cannot navigate back
                                // into the account.
                                finishAffinity();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed verification call leaves the user signed in and on this screen.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
