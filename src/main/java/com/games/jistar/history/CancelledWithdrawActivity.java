/*
 * Shows the cancelled withdrawals, fetched once when the screen is created. onCreate binds the
 * views, runs the inherited device check and builds the adapter around arrData. If the device is
 * online it then calls cancelWithdrawList, which fills arrData from the response and refreshes the
 * adapter; a non-200 code shows the server's message instead. The device check runs again on every
 * resume.
 */
package com.games.jistar.history;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.CancelledWithdrawAdapter;
import com.games.jistar.model.CancelledWithdrawData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's cancelled (reversed) withdrawals with amount, status, date and time, from a
 * single request. The "error" extra is sent with the request and handed to the adapter.
 */
public class CancelledWithdrawActivity extends BaseActivity {

    private static final String TAG = "CancelledWithdraw";
    SharedData sharedData;
    LoaderDialog loader;

    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView lblNotFound, lblRecords;
    /**
     * Passed to the adapter and filled later by the response handler, which then calls
     * notifyDataSetChanged; rows appear only if the adapter reads from this list.
     */
    ArrayList<CancelledWithdrawData> arrData = new ArrayList<>();
    CancelledWithdrawAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelled_withdraw);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        lblRecords = findViewById(R.id.lblRecords);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the activity title in the toolbar; the up arrow enabled next is handled by
        // onSupportNavigateUp.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        checkDevice();

        // The adapter is attached while the list is still empty, so rows can fill in place when
        // the data arrives.
        adapter = new CancelledWithdrawAdapter(this, arrData, getIntent().getStringExtra("error"));
        recyclerView.setAdapter(adapter);

        // Offline, no request is made, and the list stays empty behind the no-internet dialog.
        if (ApiClient.isConnected(this)) {
            cancelWithdrawList();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    private void cancelWithdrawList() {
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            // Sends the device's ANDROID_ID with the account id and the error extra; if the extra
            // is missing, put receives null, and org.json then removes the key instead of sending
            // it.
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            paramObject.put("error", getIntent().getStringExtra("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().cancelWithdrawList(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);

                        int Code = object.getInt("Code");
                        String message = object.getString("message");

                        // Only a Code of 200 fills the list; any other code puts the server's
                        // message in lblNotFound and leaves both the list and the record count
                        // untouched.
                        if (Code == 200) {
                            JSONArray array = object.getJSONArray("data");

                            // The count comes from the array length and is set before the rows are
                            // parsed; for example, 3 entries show the records label followed by "
                            // 3".
                            lblRecords.setText(getString(R.string.records) + " " + array.length());

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);

                                String txn_id = data.getString("txn_id");
                                String amount = data.getString("amount");
                                String status = data.getString("status");
                                String date = data.getString("date");
                                String time = data.getString("time");

                                // Rows are appended rather than replacing earlier ones; the list
                                // starts empty because this request runs only from onCreate.
                                arrData.add(new CancelledWithdrawData(txn_id, amount, status, date, time));
                            }
                        } else {
                            lblNotFound.setText(message);
                            lblNotFound.setVisibility(View.VISIBLE);
                        }

                        // Runs after both branches, so an error result also redraws the list.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        // A malformed body or a missing field ends parsing here, and the notify
                        // above is then skipped.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes the screen before the superclass handles the up action.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the device check whenever the screen returns to the foreground; on the first
        // start it runs twice, once in onCreate and once here.
        checkDevice();
    }
}
