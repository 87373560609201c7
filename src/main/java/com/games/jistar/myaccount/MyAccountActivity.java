/*
 * Account screen that runs a server device check when it is created and again on every resume,
 * posting the stored DP_ID and this device's ANDROID_ID. If the server reports a blank or
 * different bound device, it wipes local data, deletes the Firebase installation and messaging
 * token, and opens login with the whole task closed. Profile and PIN change go through the
 * passcode screen, with TYPE and ACTIVITY extras naming the purpose; mobile and password changes
 * open their screens directly.
 */
package com.games.jistar.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.BaseActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountActivity extends BaseActivity {

    private static final String TAG = "MyAccount";
    Toolbar toolbar;
    LoaderDialog loader;
    SharedData sharedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        sharedData = new SharedData(MyAccountActivity.this);
        loader = new LoaderDialog(MyAccountActivity.this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // onResume also runs the check, so a fresh launch posts it twice: once here and once right
        // after in onResume.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);


    }


    public void clickMyProfile(View v) {
        Intent intent = new Intent(MyAccountActivity.this, PasscodeActivity.class);
        intent.putExtra("TYPE", "check");
        intent.putExtra("ACTIVITY", "my_profile");
        startActivity(intent);
    }

    public void clickChangeMobile(View v) {
        startActivity(new Intent(MyAccountActivity.this, ChangeMobileNoActivity.class));
    }

    public void clickChangePassword(View v) {
        startActivity(new Intent(MyAccountActivity.this, ChangePasswordActivity.class));
    }

    public void clickChangePin(View v) {
        Intent intent = new Intent(MyAccountActivity.this, PasscodeActivity.class);
        intent.putExtra("TYPE", "pin_change");
        intent.putExtra("ACTIVITY", "account");
        startActivity(intent);
        // This screen closes after starting the PIN change, so going back from the passcode screen
        // does not return here.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen before delegating, so the up arrow leaves it the same way back does.
        finish();
        return super.onSupportNavigateUp();
    }


    @Override
    public void onResume() {
        super.onResume();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    // Logs the user out when the server has no device or another device bound to the account
    public void getDeviceCheck(String android_id) {

        JSONObject mainObj = new JSONObject();
        try {
            // Reads DP_ID through the static accessor rather than the sharedData field.
            mainObj.put("dp_id", SharedData.getStr("DP_ID"));
            mainObj.put("deviceId", android_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> call = ApiClient.getApiInterface().deviceidverifiy(mainObj.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Non-2xx replies are ignored, and onFailure is empty, so network errors leave the
                // user signed in.
                if (response.isSuccessful()) {
                    try {
                        JSONObject job = new JSONObject(response.body());
                        int code = job.getInt("Code");
                        String message = job.getString("message");
                        // Only Code 200 is acted on. A missing deviceId key makes getString throw,
                        // which the catch below swallows, so no logout happens.
                        if (code == 200) {

                            String deviceId = job.getString("deviceId");


                            // For example, a local id of a1 with a server id of b2, or a blank
                            // server id, logs out; a server id of a1 keeps the session.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // finishAffinity closes every activity in the task, so back cannot
                                // return to signed-in screens.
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
