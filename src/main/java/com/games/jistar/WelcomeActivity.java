/*
 * Starts the app by sending two independent requests while showing the Login and Sign up buttons:
 * one loads splash values and the other checks the version. Only the version check decides what
 * happens next. A newer server version opens an update dialog that either starts the APK download
 * or, on Later, continues; every other outcome, including a failed or unreadable response, calls
 * nextScreen. nextScreen forwards only a user whose stored LOGIN flag is "true" to the PIN check
 * and closes this screen. getDeviceCheck is a separate path with no Context of its own: it
 * compares the server's device id with the given one and wipes the session on a mismatch.
 */
package com.games.jistar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.games.jistar.auth.LoginActivity;
import com.games.jistar.auth.SignUpActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. A signed-out user sees Login and Sign up. On start it loads the splash values
 * (the T&C link) and checks the app version; a newer version on the server offers the APK
 * download, otherwise a signed-in user goes on to the PIN screen.
 */
public class WelcomeActivity extends BaseActivity {

    private static final String TAG = "WelcomeActivity";
    /**
     * The version this app reports, the same value Login and SignUp send.
     */
    private static final String APP_VERSION = "45.0";

    SharedData sharedData;
    LoaderDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        // HomeFragment shows its popup once while this flag is "true" and then sets it to
        // "false", so the popup shows once per app start.
        SharedData.setStr("true", "true");

        // Offline, neither request is sent, so nextScreen is never reached and even a signed-in
        // user stays here behind the no-internet dialog.
        if (ApiClient.isConnected(this)) {
            // Both calls are asynchronous and unrelated, so their responses can arrive in either
            // order; only the checkVersion response leads to navigation.
            getSplash();
            checkVersion();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Sends the app name and stores the terms link only on a Code of 200; any other code, an HTTP
     * error, a failed call or a malformed body leaves the stored link as it was, and nothing is
     * shown to the user.
     */
    private void getSplash() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("app", getString(R.string.app_name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().splashScreeApi(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // LoginActivity and SignUpActivity open this link as the T&C's.
                            SharedData.setStr("T_C_LINK", data.getString("terms_conditions_link"));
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
     * Keeps the loader up until a response or failure arrives, sends the app name together with
     * APP_VERSION, and then chooses between the update dialog and nextScreen.
     */
    private void checkVersion() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("app", getString(R.string.app_name));
            paramObject.put("version", APP_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().CheckVersion(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String version = data.getString("version");
                            String apk_url = data.getString("apk_url");
                            // Versions are compared as decimal numbers: a server "46.0" gives 46.0
                            // > 45.0 and opens the dialog, while "45.0" or lower falls through to
                            // nextScreen. A non-numeric version throws, is caught below and also
                            // ends in nextScreen.
                            if (Double.parseDouble(version) > Double.parseDouble(APP_VERSION)) {
                                updateDialog(message, apk_url);
                                // Returning here keeps nextScreen from running while the dialog is
                                // open; navigation then waits for the Later button.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a non-200 code, an equal or older version, an unsuccessful HTTP
                // response or a parse error, so a bad version answer never leaves the user stuck
                // on this screen.
                nextScreen();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
                // A network failure is handled like "no update", so an unreachable server does not
                // hold back a signed-in user.
                nextScreen();
            }
        });
    }

    /**
     * The dialog can't be cancelled, so the user has to pick a button. Update starts the download
     * and does not navigate, which leaves this screen open; Later continues exactly as if there
     * were no update.
     */
    private void updateDialog(String message, final String apk_url) {
        new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle("Update Available")
                .setMessage(message)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Hands the server's apk_url and the file name to DownloadHelper; no
                        // nextScreen call follows on this path.
                        new DownloadHelper(WelcomeActivity.this).downloadApk("JIStar.apk", apk_url);
                        Toast.makeText(WelcomeActivity.this, "Downloading the update...", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        nextScreen();
                    }
                })
                .create().show();
    }

    /**
     * LOGIN is written by LoginActivity and OtpActivity. A signed-in user must enter the PIN;
     * anyone else stays here to log in or sign up.
     */
    private void nextScreen() {
        // Any value other than "true" keeps the user on this screen with the Login and Sign up
        // buttons.
        if (SharedData.getStr("LOGIN").equals("true")) {
            Intent intent = new Intent(WelcomeActivity.this, PasscodeActivity.class);
            intent.putExtra("TYPE", "check");
            intent.putExtra("ACTIVITY", "splash");
            startActivity(intent);
            // finish drops this screen from the back stack, so Back from the PIN screen does not
            // return here.
            finish();
        }
    }

    public void clickLogin(View view) {
        // This screen stays on the back stack, so Back from login comes back to it.
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void clickSignUp(View view) {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    /**
     * Called on a plain `new WelcomeActivity()` by fragments, so it uses no Context of its own:
     * on a device mismatch it clears the stored session and the Firebase ids, and the calling
     * screen's own device check sends the user to login.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject paramObject = new JSONObject();
        try {
            // The stored DP_ID names the account, and the server answers with the device id it has
            // on record for that account.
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
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            String deviceId = jsonObject.getString("deviceId");
                            // A blank id on record counts as a mismatch, just like a different
                            // one.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                // The wipe runs only on a 200 answer; any other code, an HTTP
                                // error, a parse error or a failed call leaves the session in
                                // place.
                                SharedData.clearAllData();
                                // Both Firebase deletions are started asynchronously, and neither
                                // result is awaited.
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                            }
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
}
