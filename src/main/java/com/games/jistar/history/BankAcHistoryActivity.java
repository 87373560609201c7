/*
 * Lists the bank accounts saved for the current user, fetched in one request with no paging.
 * onCreate sets up the toolbar and adapter, then loads the list behind a loader dialog when a
 * connection exists, or shows the no-internet dialog otherwise. Rows from the response become
 * BankAcData objects in arrData, which the adapter displays. On create and resume the screen also
 * checks that the server still binds the stored DP_ID to this device's ANDROID_ID, and logs out
 * otherwise.
 */
package com.games.jistar.history;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.BankAcAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.BankAcData;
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

public class BankAcHistoryActivity extends BaseActivity {

    private static final String TAG = "BankAcHistory";
    RecyclerView recyclerView;
    TextView lblNotFound, lblRecords;
    BankAcAdapter adapter;
    /**
     * Backing list handed to the adapter; rows are appended here and the adapter is then told to
     * redraw.
     */
    ArrayList<BankAcData> arrData = new ArrayList<>();
    LoaderDialog loader;
    SharedData sharedData;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_ac_history);

        sharedData = new SharedData(BankAcHistoryActivity.this);
        loader = new LoaderDialog(this);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        lblRecords = findViewById(R.id.lblRecords);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The check starts before the list request and both run asynchronously; a device mismatch
        // leaves the screen through finishAffinity regardless of the list request.
        getDeviceCheck(android_id);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new BankAcAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        // Without a connection the list is not requested again during this screen's life; resuming
        // only repeats the device check.
        if (ApiClient.isConnected(this)) {
            bankAcHistory();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Posts dp_id, then turns each entry of the data array into a BankAcData row and shows the
     * count or the server's message.
     */
    private void bankAcHistory() {
        loader.showDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("dp_id", sharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + object);
        ApiClient.getApiInterface().bankDetailsHistory(object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The loader is hidden as soon as any HTTP response arrives, before the body is
                // checked, so error replies do not leave it showing.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String msg = jsonObject.getString("message");
                        if (code == 200) {
                            JSONArray jArr = jsonObject.getJSONArray("data");
                            // The count is this single response's size, since the whole list comes
                            // back in one request.
                            lblRecords.setText(getString(R.string.records) + " " + jArr.length());
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jsonObject1 = jArr.getJSONObject(i);
                                String account_holder_name = jsonObject1.getString("account_holder_name");
                                String account_number = jsonObject1.getString("account_number");
                                String ifsc_code = jsonObject1.getString("ifsc_code");
                                String dateTime = jsonObject1.getString("dateTime");
                                String bank_status = jsonObject1.getString("bank_status");

                                // The first constructor argument is an empty string; no field from
                                // the response is read for it.
                                BankAcData data = new BankAcData(
                                        "", account_holder_name, account_number,
                                        ifsc_code, dateTime, bank_status
                                );
                                arrData.add(data);
                            }
                        } else {
                            // A non-200 code shows the server's message instead of a list.
                            lblNotFound.setText(msg);
                            lblNotFound.setVisibility(View.VISIBLE);
                        }
                        // Runs on both branches; on the error branch the list is unchanged.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A malformed body or missing field is only logged; rows parsed before the
                        // failing entry remain in arrData, but the adapter is not notified.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the loader; nothing is retried and the list stays
                // empty.
                loader.hideDialog();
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
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Rechecks the device binding each time the screen comes back to the foreground, in
        // addition to the check from onCreate.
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
                            // stored data and Firebase identifiers are removed, login opens, and
                            // finishAffinity clears this task's activities below.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(BankAcHistoryActivity.this, LoginActivity.class);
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
