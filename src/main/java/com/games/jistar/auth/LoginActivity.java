/*
 * Signs the user in with mobile number and password. It also fetches a Firebase messaging token
 * and the device's ANDROID_ID in onStart, so both can go with the login request. A 200 reply for
 * an account that is not blocked leads one of two ways. A verified mobile number saves the user's
 * identity to shared storage and moves to PasscodeActivity, clearing the task. An unverified
 * number requests an SMS OTP and opens OtpActivity. Other replies show the server's message, and
 * links open sign-up, forgot-password and the terms page.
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
import android.widget.Toast;

import com.games.jistar.BaseActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.games.WebActivity;
import com.games.jistar.receiver.AppSignatureHelper;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.utils.Validation;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    TextInputEditText txtMobile,txtPassword;
    TextInputLayout layoutMobile, layoutPassword;
    SharedData sharedData;
    LoaderDialog loader;
    TextView lbl_terms;

    /**
     * Filled asynchronously by getNotifyToken. Until that task succeeds it keeps its empty initial
     * value, and that empty value is what a login sent earlier carries.
     */
    String noti_token ="";
    /**
     * Refreshed on every onStart, so it is set before the user can tap login.
     */
    String android_id ="";

    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        txtMobile=findViewById(R.id.txtMobile);
        txtPassword=findViewById(R.id.txtPassword);
        layoutMobile=findViewById(R.id.layoutMobile);
        layoutPassword=findViewById(R.id.layoutPassword);

        lbl_terms = findViewById(R.id.lbl_terms);
        // Underlines the whole "T&C's" text by spanning from index 0 to its length.
        SpannableString content = new SpannableString("T&C's");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        lbl_terms.setText(content);

        // The terms link is read once in onCreate and captured by the click listener, so later
        // changes to "T_C_LINK" are not picked up while this screen lives.
        final String terms_conditions_link = SharedData.getStr("T_C_LINK");

        lbl_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("LINK",terms_conditions_link);
                startActivity(intent);
            }
        });

    }

    /**
     * Field validation runs before the connectivity check, so an invalid form never reaches the
     * network test.
     */
    public void clickLogin(View view) {
        if(isValidate()){
            if(ApiClient.isConnected(LoginActivity.this)){
                getSignin();
            }else
                MyAlertDialog.noInternetDialog(LoginActivity.this);
        }
    }

    private void getSignin() {
        loader.showDialog();

        // Final so the callback's unverified branch can pass this typed, trimmed number to
        // sendOTP.
        final String mobile = txtMobile.getText().toString().trim();
        String password = txtPassword.getText().toString().trim();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("app", getString(R.string.app_name));
            paramObject.put("version", "45.0");
            paramObject.put("mobile", mobile);
            paramObject.put("password", password);
            // Sends the current token and device id values; the token may still be empty if the
            // Firebase task has not finished.
            paramObject.put("firebase_token", noti_token);
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> call = ApiClient.getApiInterface().Login(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        // Inside a 200 reply, "detail" must hold mobile_status and block, or
                        // getString throws and the catch below only logs it.
                        if (code == 200) {
                            JSONObject detail = jsonObject.getJSONObject("detail");

                            String mobile_status = detail.getString("mobile_status");
                            String block = detail.getString("block");

                            // The account must be unblocked ("No") before mobile status matters;
                            // any other block value shows the blocked dialog.
                            if(block.equals("No")){
                                if (mobile_status.equals("Verified")) {
                                    // These three names exist only in this branch; this local
                                    // mobile, taken from the server reply, shadows the typed one.
                                    String dp_id = detail.getString("dp_id");
                                    String mobile = detail.getString("mobile");
                                    String name = detail.getString("name");

                                    Log.d(TAG, "dp_id: "+dp_id);

                                    // Saves the values that ForgotPasswordActivity and the PIN
                                    // flow read back, such as "MOBILE" and "DP_ID".
                                    sharedData.setStr("MOBILE",mobile);
                                    sharedData.setStr("NAME",name);
                                    sharedData.setStr("DP_ID",dp_id);
                                    sharedData.setStr("LOGIN","true");

                                    Intent intent = new Intent(LoginActivity.this, PasscodeActivity.class);
                                    //Check Passcode.....
                                    intent.putExtra("TYPE","check");
                                    // Tells PasscodeActivity which flow started it; this is the
                                    // same value a splash start would pass.
                                    intent.putExtra("ACTIVITY","splash");
                                    startActivity(intent);
                                    // Clears every activity in the task, so back does not return
                                    // to login after sign-in.
                                    finishAffinity();

                                }  else {
                                    // The PIN screen after the OTP greets the user by this name.
                                    sharedData.setStr("NAME", detail.getString("name"));
                                    // Here mobile is the typed number from getSignin, because the
                                    // server-reply variable is scoped to the verified branch.
                                    sendOTP(mobile);
                                }
                            }else{
                                MyAlertDialog.showErrorDialog(LoginActivity.this, getString(R.string.blocked), getString(R.string.block_desc));
                            }
                        } else {
                            MyAlertDialog.showErrorDialog(LoginActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: "+t.getMessage());
            }
        });
    }

    /**
     * Requests an SMS OTP. It sends the app's signature hash as sms_token so the SMS can be
     * matched to this app, and on a 200 reply opens OtpActivity.
     */
    private void sendOTP(final String mobile) {
        loader.showDialog();
        //to get hash key SMS receiver......
        AppSignatureHelper appSignature = new AppSignatureHelper(this);
        // Takes the first entry of getAppSignatures, so that list must hold at least one
        // signature.
        String sms_token = appSignature.getAppSignatures().get(0);

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("app", getString(R.string.app_name));
            paramObject.put("mobile", mobile);
            paramObject.put("sms_token", sms_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().SendOTP(paramObject.toString());
        call.enqueue(new Callback<String>() {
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
                            Intent otpIntent = new Intent(LoginActivity.this, OtpActivity.class);
                            otpIntent.putExtra("MOBILE", mobile);
                            otpIntent.putExtra("ACTIVITY", "sign");
                            // LoginActivity is not finished, so back from the OTP screen returns
                            // here.
                            startActivity(otpIntent);

                        } else {
                            MyAlertDialog.showErrorDialog(LoginActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: "+t.getMessage());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the token is requested again each time the screen becomes
        // visible.
        getNotifyToken();

        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d(TAG, "android_id: "+android_id);
    }
    //Notification Token............
    private void getNotifyToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On failure the token is left as it was (empty on first start), and login can
                    // still go ahead without it.
                    if (!task.isSuccessful()) {
                        Log.d(TAG, "Fetching FCM registration token failed", task.getException());
                        Toast.makeText(LoginActivity.this, "Fetching token failed.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Get new FCM registration token
                    noti_token = task.getResult();
                    Log.d(TAG, "noti_token Login: " + noti_token);

                });
    }

    public void clickRegister(View view) {
        startActivity(new Intent(this, SignUpActivity.class));
        // Finishes login so the sign-up screen replaces it in the back stack.
        finish();
    }

    public void clickForgotPass(View view) {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        // The "password" extra makes ForgotPasswordActivity run password reset rather than PIN
        // reset.
        intent.putExtra("Forget_type","password");
        startActivity(intent);
    }

    boolean isValidate() {
        // Both checks always run, with no short-circuit, so errors on both fields show at once.
        boolean isValid = true;

        if(!Validation.isMobileLayout(txtMobile, layoutMobile, true, getString(R.string.err_valid_mobile))){
            isValid = false;
        }
        if(!Validation.hasTextLayout(txtPassword, layoutPassword, getString(R.string.err_enter_pass))){
            isValid = false;
        }

        return isValid;
    }
}
