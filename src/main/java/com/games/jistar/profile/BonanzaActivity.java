/*
 * Shows a weekly list of players with their gifts, a set of rule notes, and a label with the
 * week's first and last day. It also sends the user back to login when the server reports a
 * different device. onCreate binds both lists to adapters over lists that the network callbacks
 * fill later, then, if online, starts the list, notes and device requests without waiting for any
 * of them. The fields flag and week carry state between list requests: each response stores the
 * returned flag, and the prev and next buttons set week before asking again.
 */
package com.games.jistar.profile;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.BonanzaAdapter;
import com.games.jistar.adapter.RulesAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.BonanzaData;
import com.games.jistar.model.RulesData;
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

public class BonanzaActivity extends BaseActivity {

    private static final String TAG = "BonanzaActivity";
    SharedData sharedData;
    Toolbar toolbar;
    LoaderDialog loader;
    TextView lblWeek;
    RecyclerView recyclerView,rvRules;
    /**
     * Sent as "flag" in each list request. It starts at "0" and is then overwritten from the flag
     * of every row in the latest successful response, so the next request carries the last row's
     * value.
     */
    String flag = "0";
    /**
     * Sent as "week": "0" on the first load, then "prev" or "next" once a navigation button is
     * tapped, and it keeps that value for later requests.
     */
    String week = "0";
    /**
     * Filled from the rows of the latest list response and shown as "first - last" in lblWeek;
     * both start empty.
     */
    String first_day_of_week = "",last_day_of_week="";

    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    ArrayList<BonanzaData> arrData;
    BonanzaAdapter adapter;
    ArrayList<RulesData> arrRules;
    RulesAdapter rulesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonanza);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lblWeek = findViewById(R.id.lblWeek);
        recyclerView = findViewById(R.id.recyclerView);
        arrData = new ArrayList<>();
        adapter = new BonanzaAdapter(this,arrData);
        recyclerView.setAdapter(adapter);

        rvRules = findViewById(R.id.rvRules);
        arrRules = new ArrayList<>();
        rulesAdapter = new RulesAdapter(this,arrRules);
        rvRules.setAdapter(rulesAdapter);

        // The three requests are enqueued and finish in any order. onResume runs after onCreate
        // and sends the device check again, so it goes out twice on launch.
        if (ApiClient.isConnected(BonanzaActivity.this)){
            bonanzaList();
            getNote();
            // This device's ANDROID_ID is what getDeviceCheck compares with the deviceId the
            // server returns.
            String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
            getDeviceCheck(android_id);
        } else {
            MyAlertDialog.noInternetDialog(BonanzaActivity.this);
        }
    }

    /**
     * Posts flag and week as a JSON string; on Code 200 it replaces arrData with the returned rows
     * and updates the week label and the saved flag.
     */
    private void bonanzaList() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("flag",flag);
            paramObject.put("week",week);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: "+paramObject);
        ApiClient.getApiInterface().BonanzaList(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Non-2xx responses and onFailure leave the list and label as they were; they are
                // only logged.
                if (response.isSuccessful()){
                    try {
                        // An unparsable body or a missing key lands in the catch below, which only
                        // prints the stack trace.
                        JSONObject responseObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+responseObject);
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");
                        if (code == 200){

                            // Clearing before the loop means an empty data array leaves the list
                            // empty rather than showing the previous week.
                            arrData.clear();
                            JSONArray dataArray = responseObject.getJSONArray("data");
                            for (int i=0;i<dataArray.length();i++){
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String name = dataObject.getString("name");
                                String gift_name = dataObject.getString("gift_name");
                                String player_icon = dataObject.getString("player_icon");
                                String gift_icon = dataObject.getString("gift_icon");

                                // Assigned on every row, so with several rows only the last row's
                                // flag survives for the next request.
                                flag = String.valueOf(dataObject.getInt("flag"));
                                first_day_of_week = dataObject.getString("first_day_of_week");
                                last_day_of_week = dataObject.getString("last_day_of_week");

                                // Position is 1-based from the array index: the first row gets 1,
                                // the third gets 3.
                                BonanzaData bonanzaData = new BonanzaData(i+1,name,player_icon,gift_icon,gift_name);
                                arrData.add(bonanzaData);
                            }
                            // If the data array is empty, the fields keep their previous values;
                            // on the very first load that gives " - ".
                            lblWeek.setText(first_day_of_week + " - " + last_day_of_week);
                            adapter.notifyDataSetChanged();

                        } else {
                            // Any other Code shows the server message as a toast and leaves the
                            // current list untouched.
                            Toast.makeText(BonanzaActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: "+t.getMessage() );
            }
        });
    }


    /*   ------------------------Note------------------------------   */
    private void getNote() {
        // Requests the notes with the fixed flag "playerofweek"; on Code 200 each row's title and
        // note are appended to arrRules. It is called only from onCreate, so the list starts
        // empty.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("flag", "playerofweek");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().RulesList(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + responseObject);
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");
                        if (code == 200) {
                            JSONArray dataArray = responseObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String title = dataObject.getString("title");
                                String note = dataObject.getString("note");
                                RulesData rulesData = new RulesData(title, note);
                                arrRules.add(rulesData);
                            }
                            rulesAdapter.notifyDataSetChanged();
                        }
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
     * Sets the direction, then reloads if online. The request also carries the flag from the last
     * response, so two taps both send "prev" but can differ in flag.
     */
    public void clickPrev(View view) {
        week = "prev";
        if (ApiClient.isConnected(BonanzaActivity.this)){
            bonanzaList();
        } else {
            MyAlertDialog.noInternetDialog(BonanzaActivity.this);
        }
    }

    public void clickNext(View view) {
        week = "next";
        if (ApiClient.isConnected(BonanzaActivity.this)){
            bonanzaList();
        } else {
            MyAlertDialog.noInternetDialog(BonanzaActivity.this);
        }
    }



    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this screen directly instead of going through back handling.
        finish();
        return super.onSupportNavigateUp();
    }


    /*  ----------------------------------------API Call----------------------------------------  */
    public void getDeviceCheck(String android_id){
        // Sends the stored DP_ID and the given device id. On Code 200 it compares the server's
        // deviceId with android_id, and any other Code or a failed call changes nothing.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId",android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().deviceidverifiy(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject responseObject = new JSONObject(response.body());
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");

                        if (code == 200){
                            String server_device_id = responseObject.getString("deviceId");
                            // Log out when the server has no device or another device registered
                            if (server_device_id.equals("") || !server_device_id.equals(android_id)){
                                // Local data is cleared and the Firebase installation and
                                // messaging token are deleted before leaving. finishAffinity()
                                // then finishes this activity and those below it in the task, so
                                // back cannot return to a logged-in screen.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(BonanzaActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Network failures are ignored and the user stays on this screen.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the check each time the screen comes back to the foreground.
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }
}
