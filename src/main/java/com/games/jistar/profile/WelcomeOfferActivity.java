package com.games.jistar.profile;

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
import com.games.jistar.adapter.RulesAdapter;
import com.games.jistar.auth.LoginActivity;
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

/**
 * Lists the welcome offers (title and note) that the server returns. A non-200 reply shows its
 * message in lblNotFound.
 */
public class WelcomeOfferActivity extends BaseActivity {

    private static final String TAG = "WelcomeOffer";
    SharedData sharedData;
    Toolbar toolbar;
    LoaderDialog loader;
    RecyclerView recyclerView;
    TextView lblNotFound;
    ArrayList<RulesData> arrData;
    RulesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_offer);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        lblNotFound = (TextView) findViewById(R.id.lblNotFound);

        arrData = new ArrayList<>();
        adapter = new RulesAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        if (ApiClient.isConnected(WelcomeOfferActivity.this)) {
            getOffers();
        } else {
            MyAlertDialog.noInternetDialog(WelcomeOfferActivity.this);
        }
    }

    private void getOffers() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().WelcomeOffers(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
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
                                arrData.add(new RulesData(title, note));
                            }
                        } else {
                            lblNotFound.setVisibility(View.VISIBLE);
                            lblNotFound.setText(message);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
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


    /*  ----------------------------------------API Call----------------------------------------  */
    public void getDeviceCheck(String android_id) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().deviceidverifiy(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseObject = new JSONObject(response.body());
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");

                        if (code == 200) {
                            String server_device_id = responseObject.getString("deviceId");
                            // Log out when the server has no device or another device registered
                            if (server_device_id.equals("") || !server_device_id.equals(android_id)) {
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(WelcomeOfferActivity.this, LoginActivity.class);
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

    /**
     * Runs on every return to the screen, and also right after onCreate on first open.
     */
    @Override
    public void onResume() {
        super.onResume();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }
}
