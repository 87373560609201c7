/*
 * Shows the user's account statement as an endless list that is fetched from the server one page
 * at a time. The first page loads in onCreate behind a full-screen loader; later pages are
 * requested when the NestedScrollView reaches its bottom and show a small progress bar instead.
 * The flag field carries the id of the last row received and serves as the cursor for the next
 * request, and records counts the rows so far. isProgress and isLastPage decide whether a new
 * request may start. A device check on create and resume logs the user out when the server's bound
 * device differs from this one.
 */
package com.games.jistar.history;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.AcStatementAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.AcStatementData;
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

public class AcStatementActivity extends BaseActivity {

    private static final String TAG = "AcStatement";
    RecyclerView recyclerView;
    TextView lblNotFound, lblRecords;
    AcStatementAdapter adapter;
    ArrayList<AcStatementData> arrData = new ArrayList<>();
    LoaderDialog loader;
    SharedData sharedData;

    /**
     * Paging cursor sent to the server: 0 for the first page, then the id of the last row of the
     * most recent page.
     */
    int flag = 0;
    /**
     * Running total of rows received across all pages. It is shown in lblRecords and tells an
     * empty statement apart from the end of a long one.
     */
    int records = 0;
    /**
     * Set once a later page returns a non-200 code; after that, scrolling triggers no more loads.
     */
    boolean isLastPage;
    /**
     * True while a scroll-triggered page is in flight. It blocks duplicate requests and tells
     * getAcStatment to use the inline progress bar instead of the loader dialog.
     */
    boolean isProgress;
    LinearLayout progressBar;
    NestedScrollView nestedScroll;
    LinearLayoutManager layoutManager;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_statement);

        sharedData = new SharedData(AcStatementActivity.this);
        loader = new LoaderDialog(this);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        lblRecords = findViewById(R.id.lblRecords);
        progressBar = findViewById(R.id.progressBar);
        nestedScroll = findViewById(R.id.nestedScroll);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // sharedData is created above, which this check needs for DP_ID.
        getDeviceCheck(android_id);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new AcStatementAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isProgress && !isLastPage) {
                    // Fires only at the exact bottom: with content 2400 px tall in an 1800 px
                    // viewport, that is scrollY 600. isProgress is set before the call, so scroll
                    // events during the request are ignored.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        isProgress = true;
                        callAPI();
                    }
                }
            }
        });

        // Initial load; isProgress is still false, so the full loader dialog is used.
        callAPI();
    }

    /**
     * Without a connection no request is made, so isProgress is reset and the next scroll to the
     * bottom can try again after the no-internet dialog.
     */
    private void callAPI() {
        if (ApiClient.isConnected(this)) {
            getAcStatment();
        } else {
            isProgress = false;
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Requests the page of statement rows that follows flag, appends them to arrData and refreshes
     * the adapter; the indicator shown depends on isProgress at call time.
     */
    private void getAcStatment() {
        if (isProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loader.showDialog();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("dp_id", sharedData.getStr("DP_ID"));
            object.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + object);
        ApiClient.getApiInterface().AcStatement(object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Hides the loader for any HTTP response; the branch further down also clears the
                // bottom progress bar for scroll-triggered loads.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String msg = jsonObject.getString("message");
                        if (code == 200) {
                            JSONArray jArr = jsonObject.getJSONArray("data");
                            // records grows by the size of each page, so pages of 20 and then 15
                            // rows show Records 35.
                            records += jArr.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);

                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jsonObject1 = jArr.getJSONObject(i);
                                int id = jsonObject1.getInt("id");
                                String matchId = jsonObject1.getString("bet_id");
                                String depositedBy = jsonObject1.getString("deposited_by");
                                String credited = jsonObject1.getString("credited");
                                String debited = jsonObject1.getString("debited");
                                String purpose = jsonObject1.getString("purpose");
                                String commission = jsonObject1.getString("commission");
                                String date = jsonObject1.getString("date");
                                String time = jsonObject1.getString("time");
                                String last_bal = jsonObject1.getString("last_bal");

                                AcStatementData data = new AcStatementData(
                                        id, date, depositedBy, credited, debited,
                                        matchId, commission, time, purpose, last_bal
                                );
                                arrData.add(data);

                                // The last row's id becomes flag, so a page ending with id 101
                                // makes the next request send flag 101.
                                if (i == (jArr.length() - 1)) {
                                    Log.d(TAG, "last id: " + id);
                                    flag = id;
                                }
                            }
                        } else {
                            // A non-200 reply before any rows means an empty statement, and the
                            // server message is shown; after rows have loaded, it marks the end of
                            // the list.
                            if (records == 0) {
                                lblNotFound.setText(msg);
                                lblNotFound.setVisibility(View.VISIBLE);
                            } else {
                                isLastPage = true;
                            }
                        }
                        // Called on both branches so that rows appended by this page appear.
                        adapter.notifyDataSetChanged();

                        // Undoes whichever indicator getAcStatment chose at the start and lets
                        // scrolling trigger loads again.
                        if (isProgress) {
                            progressBar.setVisibility(View.GONE);
                            isProgress = false;
                        } else {
                            loader.hideDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On network failure both indicators are cleared and isProgress is reset, so
                // scrolling to the bottom again retries with the same flag.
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
        // Repeats the device check each time the screen returns to the foreground, in addition to
        // the one from onCreate.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /**
     * Posts dp_id and this device's ANDROID_ID for verification and acts only on a successful
     * reply with Code 200; failures and parse errors are ignored.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject object = new JSONObject();
        try {
            object.put("dp_id", sharedData.getStr("DP_ID"));
            object.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().deviceidverifiy(object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("Code");
                        jsonObject.getString("message");
                        if (code == 200) {
                            String deviceId = jsonObject.getString("deviceId");
                            // An empty or different deviceId from the server ends the session:
                            // local data and Firebase identifiers are removed and the task is
                            // replaced by the login screen.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(AcStatementActivity.this, LoginActivity.class);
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
