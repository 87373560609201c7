/*
 * Shows the user's cockfight bet history as a paged list and signs the user out when the server's
 * registered device differs from this one. onCreate sets a fixed heading, attaches the adapter to
 * arrData and starts the first load. Further pages load when the NestedScrollView hits its exact
 * bottom. cockHistory sends the user id and the cursor flag, appends the parsed bets and moves
 * flag to the last id received. isProgress and isLastPage prevent overlapping or extra requests.
 * getDeviceCheck repeats on every onResume.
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
import com.games.jistar.adapter.CockFightHistoryAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.CockFightGames;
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

public class CockFightHistoryActivity extends BaseActivity {
    private static final String TAG = "CockFightHistory";
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView lbllable,lblNotFound,lblRecords;
    LinearLayoutManager layoutManager;
    CockFightHistoryAdapter adapter;
    /**
     * Shared by reference with the adapter; it grows by each page and is never reset.
     */
    ArrayList<CockFightGames> arrData = new ArrayList<>();
    /**
     * Paging cursor: 0 before the first response, then the id of the last bet in the latest page.
     */
    int flag = 0;
    /**
     * Total bets received so far; zero distinguishes "no history" from "no more pages".
     */
    int records = 0;
    LoaderDialog loader;
    ProgressBar progressBar;
    NestedScrollView nestedScroll;
    /**
     * isProgress means a next-page load is running and selects the inline bar; isLastPage ends
     * paging; isScrolling records that a drag began.
     */
    boolean isLastPage,isProgress,isScrolling;
    String ezugi_history_label;
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    SharedData sharedData;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cock_history);
        sharedData = new SharedData(this);

        loader = new LoaderDialog(this);
        String device = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // Starts the asynchronous device check; the history request below is not held back by it.
        getDeviceCheck(device);

        recyclerView=findViewById(R.id.recyclerView);
        lbllable=findViewById(R.id.ezugi_history_label);
        lblNotFound=findViewById(R.id.lblNotFound);
        progressBar=findViewById(R.id.progressBar);
        lblRecords=findViewById(R.id.lblRecords);
        nestedScroll=findViewById(R.id.nestedScroll);

        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter=new CockFightHistoryAdapter(this,arrData);
        recyclerView.setAdapter(adapter);


        // The heading is fixed here instead of coming from the intent.
        lbllable.setText("Cockfight History");

        // Paging is driven by the outer NestedScrollView, which holds the list.
        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (!isProgress && !isLastPage)
                {
                    // Fires only when scrollY equals child height minus viewport height exactly,
                    // e.g. 3000 - 1800 = 1200.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        // making progress bar visible and loading the next page.
                        isProgress = true;
                        callAPI();
                    }
                }
            }
        });

        // First request runs with isProgress false and therefore shows the loader dialog.
        callAPI();
    }

    /**
     * Sends the request only when ApiClient reports a connection.
     */
    private void callAPI() {
        if (ApiClient.isConnected(this))
            cockHistory();
        else {
            // Reset so a later scroll to the bottom can retry after the no-internet dialog is
            // shown.
            isProgress = false;
            MyAlertDialog.noInternetDialog(this);
        }
    }


    /**
     * Alternate trigger that compares visible item positions with the adapter's item count.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
            {
                isScrolling = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls update the counters and may trigger a load.
            if (dy > 0) //check for scroll down
            {
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();

                if(!isProgress && !isLastPage)
                {
                    // Example: first visible 25 plus 5 visible children reaches 30 total, so the
                    // next page is requested if a drag has started.
                    if (isScrolling && (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        Log.d(TAG, "totalItemCount : "+totalItemCount);
                        Log.d(TAG, "pastVisiblesItems : "+pastVisiblesItems);
                        Log.d(TAG, "visibleItemCount : "+visibleItemCount);
                        Log.d(TAG, "flag: "+flag);

                        isProgress = true;
                        cockHistory();
                    }
                }

            }
        }
    };

    /**
     * Builds the request from the user id and cursor, then turns each reply into appended rows and
     * cleared indicators on every outcome.
     */
    private void cockHistory() {

        if (isProgress)
            progressBar.setVisibility(View.VISIBLE);
        else
            loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            // A JSONException while building the payload is only printed; the call is still sent.
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().CockHistory(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            JSONArray arr = jsonObject.getJSONArray("data");
                            // Accumulates across pages, e.g. 10 then 4 shows 14.
                            records = records + arr.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject data = arr.getJSONObject(i);
                                int id = data.getInt("id");
                                String bet_id = data.getString("bet_id");
                                int fight_no = data.getInt("fight_no");
                                String bet_on = data.getString("bet_on");
                                String result = data.getString("result");
                                // bet_amount and win_amount are read with getInt, so a non-integer
                                // value throws and the page is dropped in the catch below.
                                int bet_amount = data.getInt("bet_amount");
                                int win_amount = data.getInt("win_amount");
                                String bet_datetime = data.getString("bet_datetime");

                                CockFightGames model = new CockFightGames(id, bet_id, fight_no, bet_on, result, bet_amount, win_amount, bet_datetime);
                                arrData.add(model);

                                // Only the final row moves the cursor, e.g. ids 120..111 leave
                                // flag at 111.
                                if (i == arr.length() - 1) {
                                    Log.d(TAG, "last id: " + id);
                                    flag = id;
                                }

                            }

                        } else {
                            // A non-200 reply with no rows yet becomes the empty-state message;
                            // otherwise it marks the last page.
                            if (records == 0) {
                                lblNotFound.setText(message);
                                lblNotFound.setVisibility(View.VISIBLE);
                            }
                            else {
                                isLastPage = true;
                            }

                        }

                        // Full redraw after in-place appends.
                        adapter.notifyDataSetChanged();

                        // Only a next-page load has isProgress set; the first load closes the
                        // dialog instead.
                        if (isProgress) {
                            progressBar.setVisibility(View.GONE);
                            isProgress = false;
                        }
                        else
                            loader.hideDialog();

                    } catch (Exception e) {
                        // Rows parsed before the error remain in the list, while flag keeps its
                        // earlier value.
                        e.printStackTrace();
                        loader.hideDialog();
                        progressBar.setVisibility(View.GONE);
                        isProgress = false;
                    }
                } else {
                    // Unsuccessful HTTP status: both indicators are hidden and isProgress is
                    // cleared, so paging can be retried.
                    loader.hideDialog();
                    progressBar.setVisibility(View.GONE);
                    isProgress = false;
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failure is only logged after the indicators are hidden.
                loader.hideDialog();
                progressBar.setVisibility(View.GONE);
                isProgress = false;
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow simply finishes this activity.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        String device = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // The device binding is checked again on every return to the foreground.
        getDeviceCheck(device);
    }

    /**
     * Posts the user id with the local ANDROID_ID; only a Code 200 reply carrying a deviceId can
     * trigger sign-out.
     */
    public void getDeviceCheck(final String android_id) {

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> call = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (code == 200) {
                            String deviceId = jsonObject.getString("deviceId");

                            // An empty or different server id triggers sign-out: local data, the
                            // Firebase installation and the messaging token are deleted.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent i = new Intent(CockFightHistoryActivity.this, LoginActivity.class);
                                startActivity(i);
                                // Removes all activities in the task so the login screen is the
                                // only one left.
                                finishAffinity();
                            }
                        }

                    } catch (Exception e) {
                        // A malformed reply is swallowed and the session stays active.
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
