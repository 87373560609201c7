/*
 * Lets a signed-in user change their password, and signs them out when the server's stored device
 * differs from this one. clickChangePassword runs isValidate over the old, new and confirm fields
 * and checks connectivity. Only then does changePass post the account id, both passwords and this
 * device's ANDROID_ID, and show the server's message in a success or error dialog. getDeviceCheck
 * runs in onCreate and again in every onResume, so a fresh launch sends it twice. All network work
 * is asynchronous, with results handled in Retrofit callbacks on this activity.
 */
package com.games.jistar.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.utils.Validation;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class ChangePasswordActivity extends BaseActivity {
    private static final String TAG = "ChangePassword";

    LoaderDialog loader;
    SharedData sharedData;

    TextInputEditText txtOldPassword, txtPassword, txtConfirmPassword;
    TextInputLayout layoutOldPassword, layoutPassword, layoutConfirmPassword;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtOldPassword = findViewById(R.id.txtOldPassword);
        txtPassword = findViewById(R.id.txtPassword);
        txtConfirmPassword = findViewById(R.id.txtConfirmPassword);
        layoutOldPassword = findViewById(R.id.layoutOldPassword);
        layoutPassword = findViewById(R.id.layoutPassword);
        layoutConfirmPassword = findViewById(R.id.layoutConfirmPassword);

        // The device id is read from system settings on each call rather than cached, so the check
        // always compares against the current value.
        final  String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    public void clickChangePassword(View view) {

        // Nothing is sent unless every validator passes and the device is online. Offline but
        // valid input only raises the no-internet dialog.
        if (isValidate()) {
            if (ApiClient.isConnected(ChangePasswordActivity.this)) {
                changePass();
            } else {
                MyAlertDialog.noInternetDialog(ChangePasswordActivity.this);
            }
        }
    }

    private void changePass() {

        loader.showDialog();

        // Both values are trimmed, so a password typed as " pass1 " is sent as "pass1". The
        // confirmation field is used only in isValidate and is never sent.
        String old_password = txtOldPassword.getText().toString().trim();
        String password = txtPassword.getText().toString().trim();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("old_password", old_password);
            paramObject.put("new_password", password);
            // The device id travels with the passwords and is read again here rather than reused
            // from onCreate.
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {

            // A failed put is only printed, and the request still goes out with the keys added so
            // far.
            e.printStackTrace();
        }

        //------ CHANGE PASSWORD ------------
        Call<String> call = ApiClient.getApiInterface().ChangePassword(paramObject.toString());

        //.....Call to get the response of web service..........
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                loader.hideDialog();
                // A non-2xx reply just closes the loader with no message to the user. The loader
                // is closed first in both callbacks, so it never stays open after the call ends.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        Log.d(TAG, "onResponse: "+jsonObject);

                        // Body Code 200 leads to the success dialog with the server's message. Any
                        // other Code leads to the error dialog with that message. A missing key
                        // throws into the catch, which shows nothing.
                        final int statusCode = jsonObject.getInt("Code");
                        final String message = jsonObject.getString("message");
                        if (statusCode == 200) {
                            MyAlertDialog.showSuccessDialog(ChangePasswordActivity.this, getString(R.string.dialog_success), message,  true);

                        } else{

                            MyAlertDialog.showErrorDialog(ChangePasswordActivity.this, getString(R.string.dialog_alert), message);
                        }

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

    /**
     * Separate ifs make all three validators run even after an earlier one fails. The confirm
     * check is given both the new and the confirm fields plus two message strings, and any false
     * result makes the whole form invalid.
     */
    boolean isValidate() {
        boolean isValid = true;

        if (!Validation.hasTextLayout(txtOldPassword, layoutOldPassword, getString(R.string.err_old_pass))) {
            isValid = false;
        }

        if (!Validation.hasTextLayout(txtPassword, layoutPassword, getString(R.string.err_new_pass))) {
            isValid = false;
        }

        if (!Validation.isConfirmPasswordLayout(txtPassword, txtConfirmPassword, layoutConfirmPassword, getString(R.string.err_new_pass_mismatch),
                getString(R.string.err_enter_confirm_pass))) {
            isValid = false;
        }

        return isValid;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow closes this screen before the default handling runs.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();

        final  String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    //verify Device ID; log out when the server holds another one
    public void getDeviceCheck(String android_id) {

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
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        final int statusCode = jsonObject.getInt("Code");
                        // The value is thrown away, yet a missing "message" key throws here and
                        // skips the device comparison, so the user stays signed in.
                        jsonObject.getString("message");

                        if (statusCode == 200) {
                            String deviceId = jsonObject.getString("deviceId");

                            // An empty server id, or one differing from this device's id, triggers
                            // sign-out. For example, "x9" against a local "x9" keeps the session.
                            // Any Code other than 200 skips the comparison.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {


                                // Stored data and Firebase identifiers are removed before
                                // LoginActivity opens. finishAffinity then closes this activity
                                // and those below it in the task, so Back cannot reach a screen
                                // from the old session.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure is silently ignored, so the user is never signed out when the
            // server is unreachable.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
