/*
 * Shows the user's cricket game history as a paged list, fetching each page as JSON from the
 * server and appending it to one list behind a RecyclerView. onCreate binds the views, starts a
 * device check and loads the first page; later pages load when the NestedScrollView reaches its
 * bottom. The scroll listener and the request callback share the isProgress, isLastPage and
 * records fields. isProgress blocks overlapping requests and picks the inline bar or the loader
 * dialog, and records counts the rows received and also serves as the paging offset. The device
 * check runs again on every resume and sends the user to login when the server's device id does
 * not match this device's.
 */
package com.games.jistar.history;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class CricketExchangeHistoryActivity extends BaseActivity {

    private static final String TAG = "CasinoHistory";
    RecyclerView recyclerView;
    CricketHistoryAdapter adapter;
    LoaderDialog loader;
    TextView lblNotFound, lblRecords,lbllable;
    ProgressBar progressBar;
    NestedScrollView nestedScroll;
    /**
     * Grows by each page that arrives and is never cleared here, so pages build up in the order
     * they arrive.
     */
    ArrayList<CricketGamesH> arrData = new ArrayList<>();
    /**
     * records starts at 0, which means no page has produced rows yet. The next response shows it
     * in lblRecords and the next request sends it as "flag". Here flag is only written to the log.
     */
    int flag = 0, records = 0;
    LinearLayoutManager layoutManager;
    int totalItemCount, pastVisiblesItems, visibleItemCount;
    /**
     * isLastPage becomes true only when a non-200 reply comes after rows have been received, and
     * nothing shown here sets it back to false.
     */
    boolean isLastPage, isProgress, isScrolling;
    SharedData sharedData;
    String cricket_hear;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricket_exchange_withdraw);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);
        // An optional extra that becomes the screen heading when it is present.
        cricket_hear = getIntent().getStringExtra("cricket_hear");
        // The device check starts before the views are bound. Its reply arrives asynchronously and
        // may close this activity.
        String uniqueID = Settings.Secure.getString(CricketExchangeHistoryActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(uniqueID);
        recyclerView = findViewById(R.id.recyclerViewCricket);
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

        adapter = new CricketHistoryAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        if (cricket_hear != null){
            lbllable.setText(cricket_hear);
        }else{
            Toast.makeText(this, ""+ cricket_hear, Toast.LENGTH_SHORT).show();
        }

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This fires only when the view is scrolled exactly to the bottom, where scrollY
                // equals content height minus viewport height (for example 2400 - 1600 = 800).
                // isProgress is set first so later scroll events start no second request, and so
                // cricketHistory shows the inline bar instead of the loader dialog.
                if (!isProgress && !isLastPage && scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    isProgress = true;
                    callAPI();
                }
            }
        });
        // First page: isProgress is still false, so cricketHistory shows the blocking loader
        // dialog rather than the inline bar.
        callAPI();
    }

    /**
     * Checks connectivity before any request. When offline it clears isProgress, so a later scroll
     * to the bottom can try again; no indicator was shown, so none needs hiding.
     */
    private void callAPI() {
        if (ApiClient.isConnected(this)) {
            cricketHistory();
        } else {
            isProgress = false;
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Posts DP_ID and the current offset, then handles the reply in Retrofit's callback on the
     * main thread. Example: after two pages of 20 rows, records is 40, so the third request sends
     * flag 40. A reply of 15 rows raises records to 55, and the label shows the records string
     * followed by 55.
     */
    private void cricketHistory() {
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
        ApiClient.getApiInterface().CricketGameHistory(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        // A non-200 code carries no rows. On the first page the server's message
                        // becomes the empty-state text; once rows exist, it marks the end so
                        // bottom scrolls stop requesting.
                        if (code == 200) {
                            JSONArray dataArray = object.getJSONArray("data");
                            // records grows by the whole array before any row is parsed, so a row
                            // that fails parsing still counts toward the total and toward the next
                            // offset.
                            records = records + dataArray.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);
                            for (int i = 0; i < dataArray.length(); i++) {
                                // getString throws on any missing field. That abandons the rest of
                                // this response through the catch below, which shows the items
                                // added so far.
                                JSONObject object1 = dataArray.getJSONObject(i);
                                String betid = object1.getString("betid");
                                String betdt = object1.getString("betdt");
                                String resultdt = object1.getString("resultdt");
                                String gamename = object1.getString("gamename");
                                String betamount = object1.getString("betamount");
                                String winamount = object1.getString("winamount");

                                CricketGamesH data = new CricketGamesH( betid,betdt, resultdt, gamename,  betamount,  winamount);
                                arrData.add(data);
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
                        // This hides whichever indicator cricketHistory showed and clears
                        // isProgress, so the next bottom scroll can load again.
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

    /**
     * Requests the next page on a downward scroll, after a touch drag has begun, once the visible
     * range reaches the end of the list. For example, first visible position 15 plus 5 visible
     * children equals 20 items. It calls cricketHistory directly, so no connectivity check is
     * made.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                isScrolling = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) { //Check for scroll down
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();

                if (!isProgress && !isLastPage && isScrolling && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    Log.d(TAG, "totalItemCount : " + totalItemCount);
                    Log.d(TAG, "pastVisiblesItems : " + pastVisiblesItems);
                    Log.d(TAG, "visibleItemCount : " + visibleItemCount);
                    Log.d(TAG, "flag: " + flag);
                    isProgress = true;
                    cricketHistory();
                }

            }
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        String uniqueID = Settings.Secure.getString(CricketExchangeHistoryActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(uniqueID);
    }


    /**
     * Sends DP_ID and this device's ANDROID_ID, then compares the device id the server returns.
     * Only a 200 reply with an empty or different id acts: stored data is cleared, the Firebase
     * installation and messaging token are deleted, LoginActivity starts, and finishAffinity
     * closes this activity and those below it in the task. Other codes, unparseable bodies and
     * network failures leave the session as it is.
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

                                Intent intent = new Intent(CricketExchangeHistoryActivity.this, LoginActivity.class);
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
