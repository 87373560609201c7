/*
 * Lets a signed-in user ask to change their mobile number with a reason, and signs them out when
 * the server holds a different device for the account. clickChangeMobile validates both fields and
 * checks connectivity before sendRequest posts the account id, number and reason. sendRequest then
 * shows the server's message in a success or error dialog. getDeviceCheck runs from onCreate and
 * again from every onResume, and since onResume follows onCreate, a fresh launch sends the check
 * twice. Both requests are asynchronous Retrofit calls whose callbacks act on this activity's
 * dialogs and navigation.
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

public class ChangeMobileNoActivity extends BaseActivity {
    private static final String TAG = "ChangeMobile";

    SharedData sharedData;
    LoaderDialog loader;

    TextInputEditText txtMobile, txtDesc;
    TextInputLayout layoutMobile, layoutDesc;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_no);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        txtMobile = findViewById(R.id.txtMobile);
        txtDesc = findViewById(R.id.txtDesc);
        layoutMobile = findViewById(R.id.layoutMobile);
        layoutDesc = findViewById(R.id.layoutDesc);

        // ANDROID_ID is read fresh here and in onResume rather than kept in a field; it is the
        // value the server's deviceId must equal for the session to stay.
        final  String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    public void clickChangeMobile(View view) {
        // Validation runs before the connectivity test, so an offline user with bad input meets
        // the field checks first and the no-internet dialog only once both pass.
        if (isValidate()) {
            if (ApiClient.isConnected(ChangeMobileNoActivity.this)) {
                sendRequest();
            } else {
                MyAlertDialog.noInternetDialog(ChangeMobileNoActivity.this);
            }
        }
    }

    private void sendRequest() {
        // The loader opens before the body is built and is hidden in both callbacks, so a parse
        // error, a non-2xx reply or a network failure all close it.
        loader.showDialog();

        final String mobile = txtMobile.getText().toString().trim();
        final String desc = txtDesc.getText().toString().trim();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("mobile", mobile);
            paramObject.put("reason", desc);

        } catch (JSONException e) {
            // A failed put is only printed, so the request still goes out carrying whatever keys
            // were added before the failure.
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: "+paramObject);

        Call<String> call = ApiClient.getApiInterface().ChangeMobile(paramObject.toString());

        //.....Call to get the response of web service..........
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                loader.hideDialog();
                // A reply outside the 2xx range only closes the loader; the user gets no dialog.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "update Response: " + jsonObject);

                        // "Code" is a status inside the body, separate from the HTTP status.
                        // getInt and getString throw when their key is missing, and the catch
                        // below swallows that with no dialog.
                        final int statusCode = jsonObject.getInt("Code");
                        final String message = jsonObject.getString("message");
                        if (statusCode == 200) {
                            MyAlertDialog.showSuccessDialog(ChangeMobileNoActivity.this, getString(R.string.dialog_success), message, true);

                        } else{

                            MyAlertDialog.showErrorDialog(ChangeMobileNoActivity.this, getString(R.string.dialog_alert), message);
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
     * Each check has its own if instead of a chained &&, so the second validator runs even when
     * the first fails. The result is false if either returned false.
     */
    boolean isValidate() {
        boolean isValid = true;

        if (!Validation.isMobileLayout(txtMobile, layoutMobile, true, getString(R.string.err_valid_mobile))) {
            isValid = false;
        }

        if (!Validation.isNameLayout(txtDesc, layoutDesc, getString(R.string.err_enter_description))) {
            isValid = false;
        }
        return isValid;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen when the toolbar up arrow is pressed, before the default handling
        // runs.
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
                        // The message is discarded, but the read still matters. A reply without
                        // "message" throws here, skips the device comparison and leaves the user
                        // signed in.
                        jsonObject.getString("message");

                        if (statusCode == 200) {
                            String deviceId = jsonObject.getString("deviceId");

                            // Sign-out happens when the server's id is empty or differs from this
                            // device. For example, server "a1" against local "b2" signs out, while
                            // "b2" against "b2" does nothing. A Code other than 200 leaves the
                            // session as it is.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {


                                // Local data, the Firebase installation and the messaging token
                                // are cleared before LoginActivity starts. finishAffinity then
                                // closes this activity and those below it in the task, so Back
                                // cannot return to a signed-out screen.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent intent = new Intent(ChangeMobileNoActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored, so an unreachable server never forces a sign-out.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
