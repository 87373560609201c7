/*
 * Handles both password reset and PIN reset, with the mode chosen by the "Forget_type" intent
 * extra. In password mode the typed mobile number goes straight to ForgetPassword. In PIN mode the
 * screen first shows the stored mobile number masked, and the typed number must match it exactly
 * before ForgetPasscode is called with the user's dp_id and the device's ANDROID_ID. Both requests
 * post a JSON string and read "Code" and "message" from the reply. A Code of 200 shows a success
 * dialog; any other Code shows the message as an error.
 */
package com.games.jistar.auth;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.support.CustomerCareActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.utils.Validation;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {
    TextInputEditText txtMobile;
    TextInputLayout layoutMobile;
    TextView lblTitle, lblMobile;
    SharedData sharedData;
    LoaderDialog loader;

    /**
     * Set from the intent in onCreate; "password" selects password reset and any other value
     * selects PIN reset.
     */
    String forget_type = "";
    /**
     * Stored mobile number, captured unmasked before masking so clickNext can compare it with the
     * typed input.
     */
    String number = "";

    private static final String TAG = "ForgotPassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        txtMobile = findViewById(R.id.txtMobile);
        layoutMobile = findViewById(R.id.layoutMobile);
        lblTitle = findViewById(R.id.lblTitle);
        lblMobile = findViewById(R.id.lblMobile);

        // The starting intent must carry "Forget_type", because the next line calls equals on it.
        forget_type = getIntent().getStringExtra("Forget_type");

        if (forget_type.equals("password")) {
            lblTitle.setText(R.string.forget_password);
        } else {
            lblTitle.setText(R.string.forget_pin);
            lblMobile.setVisibility(View.VISIBLE);
            // In PIN mode the number comes from shared storage under "MOBILE", which LoginActivity
            // writes after a verified login.
            String sValue = SharedData.getStr("MOBILE");
            number = sValue;
            // Mask all but the last four characters
            sValue = sValue.replaceAll("\\w(?=\\w{4})", "*");
            // The regex turns each word character that still has four word characters after it
            // into '*'. For example, "1234567890" becomes "******7890", shown here as "+91
            // ******7890".
            lblMobile.setText("+91 " + sValue);
        }
    }

    /**
     * Order of checks: field validation, then connectivity, then mode. In PIN mode the raw field
     * text, untrimmed, must equal the stored number, or a not-registered error is shown and no
     * request is sent.
     */
    public void clickNext(View view) {
        if (isValidate()) {
            if (ApiClient.isConnected(ForgotPasswordActivity.this)) {
                if (forget_type.equals("password")) {
                    forgetPassword();
                } else {
                    if(txtMobile.getText().toString().equals(number)){
                        forgetPin();
                    }else{
                        MyAlertDialog.showErrorDialog(ForgotPasswordActivity.this, getString(R.string.dialog_alert), getString(R.string.this_not_registr_mobile));
                    }
                }
            } else
                MyAlertDialog.noInternetDialog(ForgotPasswordActivity.this);
        }
    }

    /**
     * The loader is shown before the call and hidden in both callbacks. A reply that is not
     * HTTP-successful, or whose JSON cannot be read, closes the loader without any dialog.
     */
    private void forgetPassword() {
        loader.showDialog();

        String mobile = txtMobile.getText().toString().trim();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("mobile", mobile);
            // The app_name string resource is sent with each request as "app".
            paramObject.put("app", getString(R.string.app_name));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON object serialized to a string, which is what the ApiClient
        // interface method takes.
        Call<String> call = ApiClient.getApiInterface().ForgetPassword(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "Resend Response: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        // Only a Code of 200 counts as success; the server's message is shown in
                        // both the success and the error dialog.
                        if (code == 200) {
                            MyAlertDialog.showSuccessDialog(ForgotPasswordActivity.this, getString(R.string.dialog_success), message, true);
                        } else {
                            MyAlertDialog.showErrorDialog(ForgotPasswordActivity.this, getString(R.string.dialog_alert), message);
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
     * Same request and reply handling as forgetPassword, but sent to ForgetPasscode with two extra
     * fields.
     */
    private void forgetPin() {
        loader.showDialog();

        String mobile = txtMobile.getText().toString().trim();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("mobile", mobile);
            paramObject.put("app", getString(R.string.app_name));
            // dp_id is the id LoginActivity saves under "DP_ID" after a verified login.
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            String AndroidID = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // ANDROID_ID is read at request time and sent as "deviceId".
            paramObject.put("deviceId", AndroidID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> call = ApiClient.getApiInterface().ForgetPasscode(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "Resend Response: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (code == 200) {
                            MyAlertDialog.showSuccessDialog(ForgotPasswordActivity.this, getString(R.string.dialog_success), message, true);
                        } else {
                            MyAlertDialog.showErrorDialog(ForgotPasswordActivity.this, getString(R.string.dialog_alert), message);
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
     * Valid only when Validation accepts the mobile field; it sets the error text on layoutMobile
     * itself.
     */
    boolean isValidate() {
        return Validation.isMobileLayout(txtMobile, layoutMobile, true, getString(R.string.err_valid_mobile));
    }

    public void clickSupport(View view) {
        startActivity(new Intent(this, CustomerCareActivity.class));
    }
}
