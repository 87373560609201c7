/*
 * Shows the signed-in user's casino game history as a paged list and logs the user out if the
 * server no longer links the account to this device. onCreate wires up the views and the adapter,
 * then makes the first request. Each later page is requested when the NestedScrollView reaches its
 * exact bottom. casinoHistory appends each page to arrData, and the adapter reads that same list.
 * flag carries the last row id forward as the cursor, and isProgress/isLastPage keep requests from
 * overlapping or going past the end. getDeviceCheck runs in both onCreate and onResume.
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
import com.games.jistar.adapter.CasinoHistoryAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.GameHistoryData;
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

public class CasinoHistoryActivity extends BaseActivity {
    private static final String TAG = "CasinoHistory";
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView lbllable,lblNotFound,lblRecords;
    LinearLayoutManager layoutManager;
    CasinoHistoryAdapter adapter;
    /**
     * The adapter holds this same list, so rows added here appear after notifyDataSetChanged; it
     * is only appended to, never cleared, so pages accumulate.
     */
    ArrayList<GameHistoryData> arrData = new ArrayList<>();
    /**
     * Cursor sent as "flag": 0 on the first request, then the id of the last row of the most
     * recent page received.
     */
    int flag = 0;
    /**
     * Running total of rows received across all pages; it also tells an empty first response apart
     * from the end of a longer list.
     */
    int records = 0;
    LoaderDialog loader;
    ProgressBar progressBar;
    NestedScrollView nestedScroll;
    /**
     * isProgress marks a next-page request in flight and selects the small progress bar over the
     * full loader dialog; isLastPage stops further paging; isScrolling is set once a drag starts.
     */
    boolean isLastPage,isProgress,isScrolling;
    String ezugi_history_label;
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    SharedData sharedData;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casino_history);
        sharedData = new SharedData(this);

        loader = new LoaderDialog(this);
        // Heading text passed in by the caller; it may be absent, in which case the view keeps its
        // layout text.
        ezugi_history_label=getIntent().getStringExtra("ezugi_history_label");
        String device = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // Checks the device binding before the views are set up; the check is asynchronous, so the
        // first history request can still start.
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

        // The adapter is built over arrData before any data arrives, so the list starts empty.
        adapter=new CasinoHistoryAdapter(this,arrData);
        recyclerView.setAdapter(adapter);


        if (ezugi_history_label!=null)
        {
            lbllable.setText(ezugi_history_label);
        }
        else
            Toast.makeText(this, ""+ezugi_history_label, Toast.LENGTH_SHORT).show();

        // Paging trigger: the list sits inside a NestedScrollView, so reaching the end is measured
        // on the scroll container.
        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (!isProgress && !isLastPage)
                {
                    // Bottom is reached when scrollY equals content height minus viewport height,
                    // e.g. 2400 - 1600 = 800; the test is exact equality.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        // making progress bar visible and loading the next page.
                        isProgress = true;
                        callAPI();
                    }
                }
            }
        });

        // Initial load runs with isProgress false, so the full-screen loader dialog is shown
        // instead of the bar.
        callAPI();
    }

    /**
     * Requests the next page only when ApiClient reports connectivity.
     */
    private void callAPI() {
        if (ApiClient.isConnected(this))
            casinoHistory();
        else {
            // Clears the in-flight flag so a later scroll to the bottom can try again after the
            // no-internet dialog.
            isProgress = false;
            MyAlertDialog.noInternetDialog(this);
        }
    }


    /**
     * Alternate paging trigger based on the RecyclerView's own scroll position and item counts.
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
            // Counts are read only while scrolling downward, so upward scrolls never start a load.
            if (dy > 0) //check for scroll down
            {
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();

                if(!isProgress && !isLastPage)
                {
                    // Loads when the visible window reaches the last item, e.g. first visible 15
                    // plus 5 visible >= 20 total; a drag must have started first.
                    if (isScrolling && (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        Log.d(TAG, "totalItemCount : "+totalItemCount);
                        Log.d(TAG, "pastVisiblesItems : "+pastVisiblesItems);
                        Log.d(TAG, "visibleItemCount : "+visibleItemCount);
                        Log.d(TAG, "flag: "+flag);

                        isProgress = true;
                        casinoHistory();
                    }
                }

            }
        }
    };

    /**
     * Posts the user id and current cursor, parses the JSON reply, appends rows and advances the
     * cursor; every path through the callbacks hides whichever indicator was shown.
     */
    private void casinoHistory() {

        if (isProgress)
            progressBar.setVisibility(View.VISIBLE);
        else
            loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            // The user id comes from the static SharedData store; a failed put is only logged, and
            // the request still goes out.
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().GameHistory(paramObject.toString());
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
                            // For example, a first page of 10 rows followed by a page of 8 gives
                            // 18 on the label.
                            records = records + arr.length();
                            lblRecords.setText(getString(R.string.records) + " " + records);

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject data = arr.getJSONObject(i);
                                int id = data.getInt("id");
                                String game_name = data.getString("game_name");
                                String roundId = data.getString("roundId");
                                String amount = data.getString("amount");
                                String game_status = data.getString("game_status");
                                String date = data.getString("date");
                                String time = data.getString("time");

                                GameHistoryData model = new GameHistoryData(id, game_name, roundId, amount, game_status, date, time);
                                arrData.add(model);

                                // Only the last element updates the cursor, e.g. rows with ids
                                // 57..48 set flag to 48 for the next request.
                                if (i == arr.length()-1) {
                                    Log.d(TAG, "last id: " + id);
                                    flag = id;
                                }

                            }

                        } else {
                            // A non-200 code on the first load shows the server message as the
                            // empty state; after rows exist, it is taken as the end of the list.
                            if (records == 0) {
                                lblNotFound.setText(message);
                                lblNotFound.setVisibility(View.VISIBLE);
                            }
                            else {
                                isLastPage = true;
                            }

                        }

                        // Redraws the whole list, because rows were appended in place.
                        adapter.notifyDataSetChanged();

                        // isProgress is still true here only for a next-page request; the initial
                        // load instead hides the dialog.
                        if (isProgress) {
                            progressBar.setVisibility(View.GONE);
                            isProgress = false;
                        }
                        else
                            loader.hideDialog();

                    } catch (Exception e) {
                        // A missing or mistyped field aborts the whole page: rows already added
                        // from it stay, the cursor keeps its old value, and both indicators are
                        // hidden.
                        e.printStackTrace();
                        loader.hideDialog();
                        progressBar.setVisibility(View.GONE);
                        isProgress = false;
                    }
                } else {
                    // HTTP error: no rows are added and isProgress is cleared, so paging can be
                    // retried by scrolling.
                    loader.hideDialog();
                    progressBar.setVisibility(View.GONE);
                    isProgress = false;
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failure is only logged; hiding both indicators covers either load type.
                loader.hideDialog();
                progressBar.setVisibility(View.GONE);
                isProgress = false;
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen on the toolbar Up arrow instead of going to a declared parent.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        String device = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // Repeats the device check each time the screen returns to the foreground.
        getDeviceCheck(device);
    }

    /**
     * Sends the user id and this device's ANDROID_ID; on a Code 200 reply it compares the server's
     * deviceId with the local one.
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

                            // An empty or different id means the account is bound elsewhere:
                            // stored data and Firebase installation/messaging tokens are removed
                            // before going to login.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent i = new Intent(CasinoHistoryActivity.this, LoginActivity.class);
                                startActivity(i);
                                // Finishes every activity in the task, so Back cannot return to a
                                // screen of the signed-out session.
                                finishAffinity();
                            }
                        }

                    } catch (Exception e) {
                        // Parse errors and non-200 codes leave the user signed in.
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
