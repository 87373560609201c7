/*
 * Collects sign-up details, validates them and registers the account with the server, then opens
 * OtpActivity in the 'sign' flow to confirm the mobile number. onStart reads the device's
 * ANDROID_ID and asks Firebase Messaging for a push token; both land in fields that getSignup
 * sends, so the token is empty if registration goes out before Firebase answers. clickRegister
 * runs isValidate, then checks that the passwords match and that the device is online before
 * calling getSignup. A successful response saves MOBILE, NAME and DP_ID in SharedData.
 * clickReferral toggles the referral field, which is validated only while it is shown.
 */
package com.games.jistar.auth;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.games.WebActivity;
import com.games.jistar.receiver.AppSignatureHelper;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.utils.Validation;
import com.games.jistar.webservices.ApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity {

    private static final String TAG = "SignUp";
    TextInputEditText txtName, txtMobile, txtEmail, txtPassword, txtConfirmPassword, txtReferral;
    TextInputLayout layoutName, layoutMobile, layoutEmail, layoutPassword, layoutConfirmPassword, layoutReferral;
    /**
     * True while the referral field is visible; isValidate checks the referral code only then.
     */
    boolean isReferral;
    SharedData sharedData;
    LoaderDialog loader;
    TextView lbl_terms;
    /**
     * Filled later by getNotifyToken; stays empty if the token request fails or has not finished
     * yet.
     */
    String noti_token = "";
    /**
     * Read from Settings.Secure in onStart and sent as deviceId.
     */
    String android_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        txtName = findViewById(R.id.txtName);
        txtMobile = findViewById(R.id.txtMobile);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        txtConfirmPassword = findViewById(R.id.txtConfirmPassword);
        txtReferral = findViewById(R.id.txtReferral);

        layoutName = findViewById(R.id.layoutName);
        layoutMobile = findViewById(R.id.layoutMobile);
        layoutEmail = findViewById(R.id.layoutEmail);
        layoutPassword = findViewById(R.id.layoutPassword);
        layoutConfirmPassword = findViewById(R.id.layoutConfirmPassword);
        layoutReferral = findViewById(R.id.layoutReferral);
        lbl_terms = findViewById(R.id.lbl_terms);
        SpannableString spannableString = new SpannableString("T&C's");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        lbl_terms.setText(spannableString);
        // The terms link is read once here, so a T_C_LINK value saved after this screen is created
        // does not reach the click handler.
        final String terms_conditions_link = SharedData.getStr("T_C_LINK");
        lbl_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignUpActivity.this, WebActivity.class);
                intent.putExtra("LINK", terms_conditions_link);
                startActivity(intent);
                }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void clickReferral(View view) {
        if (isReferral) {
            // Hiding also clears the text, so a hidden field sends an empty code, which getSignup
            // still prefixes.
            layoutReferral.setVisibility(View.GONE);
            txtReferral.setText("");
            isReferral = false;
        } else {
            layoutReferral.setVisibility(View.VISIBLE);
            isReferral = true;
        }
    }

    public void clickLogin(View view) {
        // finish removes this screen, so Back from the login screen does not return here.
        startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
        finish();
    }

    public void clickRegister(View view) {
        if (isValidate()) {

            // Connectivity is checked only after validation and the password match succeed, so an
            // offline user still sees field errors first.
            if (txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                if (ApiClient.isConnected(this)) {
                    getSignup();
                } else {
                    MyAlertDialog.noInternetDialog(SignUpActivity.this);
                }
            } else {
                MyAlertDialog.showErrorDialog(this, getString(R.string.dialog_alert), getString(R.string.signup_pass_mismatch));
            }
        }
    }

    private void getSignup() {
        loader.showDialog();

        String mobile = txtMobile.getText().toString().trim();
        String name = txtName.getText().toString().trim();
        String email = txtEmail.getText().toString().trim();
        String password = txtPassword.getText().toString().trim();
        // The code is always prefixed: 'AB12' becomes 'CF-AB12', and an empty or hidden field
        // sends just 'CF-'.
        String refer_code = "CF-" + txtReferral.getText().toString().trim();
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        ArrayList<String> appSignatures = appSignatureHelper.getAppSignatures();
        // The first app signature from AppSignatureHelper is sent as sms_token with the
        // registration.
        String sms_token = appSignatures.get(0);

        JSONObject param_Object = new JSONObject();
        try {
            param_Object.put("app", getString(R.string.app_name));
            param_Object.put("name", name);
            param_Object.put("mobile", mobile);
            param_Object.put("email", email);
            // Country and version are fixed values sent with every registration.
            param_Object.put("country", "IN");
            param_Object.put("password", password);
            param_Object.put("refering_code", refer_code);
            param_Object.put("firebase_token", noti_token);
            param_Object.put("version", "45.0");
            param_Object.put("sms_token", sms_token);
            param_Object.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Log only the field names; the values include the password and tokens
        Log.d(TAG, "paramObject: " + param_Object.names());

        ApiClient.getApiInterface().SignUp(param_Object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {

                            // Success needs a data object with dp_id, mobile and name; a missing
                            // key throws into the catch below and nothing more happens. The mobile
                            // number returned by the server, not the typed one, is saved and
                            // passed to OtpActivity.
                            JSONObject object = jsonObject.getJSONObject("data");
                            String dp_id = object.getString("dp_id");
                            String msg_mobile = object.getString("mobile");
                            String msg_name = object.getString("name");
                            Log.d(TAG, "dp_id: " + dp_id);

                            sharedData.setStr("MOBILE", msg_mobile);
                            sharedData.setStr("NAME", msg_name);
                            sharedData.setStr("DP_ID", dp_id);

                            // This screen is not finished, so Back from the code screen returns to
                            // the filled form.
                            startActivity(new Intent(SignUpActivity.this, OtpActivity.class).putExtra("MOBILE", msg_mobile).putExtra("ACTIVITY", "sign"));
                        } else {
                            MyAlertDialog.showErrorDialog(SignUpActivity.this, SignUpActivity.this.getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Failures hide the loader and are only logged.
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.d(TAG, "android_id: "+android_id);

        getNotifyToken();
    }
    /**
     * Asks Firebase Messaging for the current registration token; the callback runs later, and on
     * failure noti_token keeps its previous value.
     */
    private void getNotifyToken() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        noti_token = task.getResult();
                        Log.d(TAG, "noti_token : " + noti_token);
                    }
                });
    }


    /**
     * Every validator runs even after one fails, so all invalid fields show their errors at once;
     * the result is true only if each check passes.
     */
    boolean isValidate() {
        boolean result = true;
        if (!Validation.isNameLayout(txtName, layoutName, getString(R.string.err_enter_name)))
            result = false;
        if (!Validation.isMobileLayout(txtMobile, layoutMobile, true, getString(R.string.err_valid_mobile)))
            result = false;
        if (!Validation.isEmailLayout(txtEmail, layoutEmail, true, getString(R.string.err_valid_email)))
            result = false;

        if (!Validation.hasTextLayout(txtPassword, layoutPassword, getString(R.string.err_enter_pass)))
            result = false;

        if (!Validation.isConfirmPasswordLayout(txtPassword, txtConfirmPassword, layoutConfirmPassword, getString(R.string.signup_pass_mismatch), getString(R.string.err_enter_confirm_pass)))
            result = false;

        if (isReferral) {
            if (!Validation.isReferLayout(txtReferral, layoutReferral, getString(R.string.err_referral_code)))
                result = false;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
