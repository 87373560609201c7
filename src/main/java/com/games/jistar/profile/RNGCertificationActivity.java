/*
 * Shows a certification image and title passed in by the launching screen, and checks with the
 * server that the signed-in account is still bound to this device. The check runs from onCreate
 * and again from onResume, so it repeats whenever the screen returns to the foreground. A device
 * mismatch reported by the server wipes local session data, removes Firebase messaging
 * registration and sends the user to login.
 */
package com.games.jistar.profile;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RNGCertificationActivity extends AppCompatActivity {

    private static final String TAG = "RNGCert";
    ImageView imgView;
    SharedData sharedData;
    TextView lblTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_n_g_certification);

        imgView = findViewById(R.id.imgView);
        lblTitle = findViewById(R.id.lblTitle);

        // ANDROID_ID is the per-device value the server compares against the device stored for the
        // account.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        getDeviceCheck(android_id);

        String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("TITLE");
        Log.d(TAG, "url: "+url);
        Log.d(TAG, "title: "+title);

        lblTitle.setText(title);

        // The placeholder drawable shows while Glide loads the image, so an unset URL extra leaves
        // the placeholder visible.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.new_red_star);
        Glide.with(this).load(url).apply(requestOptions).into(imgView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Because onResume also follows onCreate, a fresh launch sends the device check twice.
        getDeviceCheck(android_id);
    }

    public void clickBack(View view){
        this.onBackPressed();
    }

    /**
     * The request body carries the stored dp_id from SharedData alongside the device id, for
     * example {"dp_id":"…","deviceId":"…"}.
     */
    public void getDeviceCheck(String deviceId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().deviceidverifiy(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only HTTP-success responses are parsed; a missing Code, message or deviceId key
                // throws and is caught below, leaving the user signed in.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            String dbdeviceId = jsonObject.getString("deviceId");
                            // Account is bound to another device: sign out and return to login
                            if (dbdeviceId.equals("") || !dbdeviceId.equals(deviceId)) {
                                // An empty stored id counts as a mismatch too, so a server reply
                                // of "" logs the user out just like "a1" versus "b2".
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(RNGCertificationActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // finishAffinity closes this screen and those beneath it in the
                                // task, so Back from login cannot return to them.
                                RNGCertificationActivity.this.finishAffinity();
                            }
                        }
                    }catch (Exception e){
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
