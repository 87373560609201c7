package com.games.jistar;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.LocaleManager;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Superclass of the app's screens. Each screen starts in the language saved through
 * LocaleManager.setNewLocale, or in the device's language when none was saved.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    /**
     * Asks the server which device this player is bound to; logs out when none or another
     * device than this one (ANDROID_ID) is registered.
     */
    protected void checkDevice() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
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
                        JSONObject object = new JSONObject(response.body());

                        int Code = object.getInt("Code");
                        String message = object.getString("message");

                        if (Code == 200) {
                            String deviceId = object.getString("deviceId");

                            // Log out when no device or another device is registered
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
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
