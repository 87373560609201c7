/*
 * Fetches the player's notifications from NotificationList using the stored DP_ID, appends them to
 * arrData and refreshes the single adapter made in onCreate. Only a Code 200 reply triggers
 * readNotification, which sends the same dp_id and only logs the answer. Any other code shows the
 * server's message in lblNotFound. BaseActivity's device check runs on create and on each resume.
 */
package com.games.jistar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.adapter.NotificationAdapter;
import com.games.jistar.model.NotificationData;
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
 * Lists the user's notifications, then marks them read so Home's badge drops to none.
 */
public class NotificationActivity extends BaseActivity {

    private static final String TAG = "Notification";
    SharedData sharedData;
    LoaderDialog loader;

    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView lblNotFound;
    /**
     * The adapter is given this same list, so rows are added to it in place and announced with
     * notifyDataSetChanged rather than by swapping in a new adapter.
     */
    ArrayList<NotificationData> arrData = new ArrayList<>();
    NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        checkDevice();

        // The adapter is attached before the request, so the RecyclerView has an empty adapter
        // while the list loads.
        adapter = new NotificationAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        if (ApiClient.isConnected(this)) {
            notificationList();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Rows are appended, not replaced. This method is only called from onCreate, so each screen
     * instance loads the list once and no rows are duplicated.
     */
    private void notificationList() {
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().NotificationList(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                // A non-2xx status leaves the list empty and shows no message.
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);

                        int Code = object.getInt("Code");
                        String message = object.getString("message");

                        if (Code == 200) {
                            JSONArray array = object.getJSONArray("data");
                            // An empty data array still counts as success: no rows are added,
                            // lblNotFound is left as it is, and readNotification still runs.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);

                                // All three fields must be present. If one is missing, the
                                // exception skips readNotification and notifyDataSetChanged, so
                                // any rows already added are not announced.
                                String title = data.getString("title");
                                String body = data.getString("body");
                                String date = data.getString("date");

                                arrData.add(new NotificationData(title, body, date));
                            }
                            // Everything listed has now been seen.
                            readNotification();
                        } else {
                            lblNotFound.setText(message);
                            lblNotFound.setVisibility(View.VISIBLE);
                        }

                        // Runs after either branch, so the RecyclerView picks up whatever rows
                        // were added.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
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

    /**
     * Marks every notification of the user read, so the profile's noti_count becomes "0".
     */
    private void readNotification() {
        // The body is the same {"dp_id": ...} as the list request. This call shows no loader and
        // no feedback, and its failures appear only in the log.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().ReadNotification(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "ReadNotification: " + object);
                    } catch (Exception e) {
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
        // finish closes the screen, then the superclass's default Up result is returned.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device check repeats on each return to this screen.
        checkDevice();
    }
}
