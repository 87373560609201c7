/*
 * Shows a four-digit code entry screen for a mobile number, checks the code with the server, then
 * moves on according to the ACTIVITY extra the caller passed. On create it sets the number and
 * prompt labels from the extras and starts the SMS Retriever. Once the retriever is listening, it
 * binds a listener on MySMSBroadcastReceiver that fills the code from an incoming SMS and verifies
 * it; onStop unbinds it. The 'sign' flow uses verifyOTP, which saves the login in SharedData.
 * Withdraw, bank-update and login flows use verifyOtpWith with the stored DP_ID and the device id,
 * and a 60-second countdown gates the resend button.
 */
package com.games.jistar.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.games.jistar.MainActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.receiver.AppSignatureHelper;
import com.games.jistar.receiver.MySMSBroadcastReceiver;
import com.games.jistar.receiver.SmsListener;
import com.games.jistar.transaction.BankInfoActivity;
import com.games.jistar.transaction.WithdrawActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.mukesh.OtpView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpActivity extends AppCompatActivity {

    private static final String TAG = "OtpActivity";
    OtpView otp_view;
    MaterialButton btnResend;
    TextView lblTimer, lblMobile, lblMsg;
    SharedData sharedData;
    LoaderDialog loader;
    /**
     * mobile and activity hold the MOBILE and ACTIVITY extras; activity picks both the prompt text
     * and which server call verifies the code.
     */
    String mobile = "", activity = "";
    /**
     * Request code given to startActivityForResult when the BankUpdate flow opens
     * BankInfoActivity.
     */
    int BANK_INFO_ACTIVITY =1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);
        otp_view = findViewById(R.id.otp_view);
        btnResend = findViewById(R.id.btnResend);
        lblTimer = findViewById(R.id.lblTimer);

        lblMobile = findViewById(R.id.lblMobile);
        lblMsg = findViewById(R.id.lblMsg);

        // mobile is what verifyOTP and resendOTP send; when the extra is absent or empty only the
        // label falls back to the MOBILE value saved in SharedData, and the field itself is not
        // replaced.
        mobile = getIntent().getStringExtra("MOBILE");
        activity = getIntent().getStringExtra("ACTIVITY");


        if (!TextUtils.isEmpty(mobile)) {
            lblMobile.setText("+91 "+mobile);
        } else {
            lblMobile.setText("+91 "+ SharedData.getStr("MOBILE"));
        }

        // One prompt per flow: 'withdraw' and 'withdraw_with' share a string, as do 'bank' and
        // 'BankUpdate', and a value not listed here, such as 'splash', leaves lblMsg as it is.
        if (activity.equals("sign")) {
            lblMsg.setText(R.string.otp_complete_registration);
        } else if(activity.equals("bank")) {
            lblMsg.setText(R.string.otp_update_bank);
        } else if(activity.equals("my_profile")) {
            lblMsg.setText(R.string.otp_update_profile);
        } else if(activity.equals("withdraw")) {
            lblMsg.setText(R.string.otp_update_withdraw);
        }else if(activity.equals("withdraw_with")) {
            lblMsg.setText(R.string.otp_update_withdraw);
        }
        else if(activity.equals("BankUpdate")) {
            lblMsg.setText(R.string.otp_update_bank);
        }
        else if(activity.equals("LoginOtp")) {
            lblMsg.setText(R.string.otp_complete_registrationLogin);
        }

        // Start the SMS Retriever; the task succeeds once it is listening
        // for the verification SMS, and fails if it could not be started.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                MySMSBroadcastReceiver.bindListener(new SmsListener() {
                    @Override
                    public void messageReceived(String messageText) {
                        // Take the first four-digit code from the SMS and verify it
                        Pattern pattern = Pattern.compile("(|^)\\d{4}");
                        Matcher matcher = pattern.matcher(messageText);
                        if (matcher.find()) {
                            otp_view.setText(matcher.group(0));
                            if (otp_view.getText().length() == 4) {
                                // Same flow-to-call mapping as clickOtpVerify, so a code filled
                                // from an SMS is verified exactly as a typed one would be.
                                if (ApiClient.isConnected(OtpActivity.this)) {
                                    if(activity.equals("withdraw_with")) {
                                        verifyOtpWith("Withdraw");
                                    } else if(activity.equals("BankUpdate")) {
                                        verifyOtpWith("BankUpdate");
                                    }
                                    else if(activity.equals("LoginOtp")||(activity.equals("splash"))) {
                                        verifyOtpWith("LoginOtp");
                                    } else if(activity.equals("sign")) {
                                        verifyOTP();
                                    }
                                } else {
                                    MyAlertDialog.noInternetDialog(OtpActivity.this);
                                }
                            }
                        }
                    }
                });
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever, inspect Exception for more details
                Toast.makeText(OtpActivity.this, "Task failed - " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Resend stays disabled for the first minute after the screen opens.
        resendTimer();
    }

    /**
     * Verifies the entered code for an account already known by the DP_ID in SharedData, together
     * with this device's ANDROID_ID; otpType tells the server which action the code is for. The
     * call is asynchronous and its outcome is handled in the Retrofit callback below.
     */
    private void verifyOtpWith(String otpType) {
        JSONObject param_Object = new JSONObject();
        try {
            param_Object.put("dp_id", SharedData.getStr("DP_ID"));
            param_Object.put("deviceId", Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            param_Object.put("otp", otp_view.getText().toString().trim());
            param_Object.put("otp_type", otpType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().OTPVerifyWith(param_Object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        // Code, message and error must all be present; getInt and getString throw
                        // if any key is missing, which lands in the catch below and leaves the
                        // screen open with no message shown.
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        // The server's 'error' text is passed on unchanged as the 'error' extra to
                        // the next screen.
                        String credit_text = jsonObject.getString("error");
                        if (code == 200) {

                            // Routing re-reads the ACTIVITY extra rather than the field; both were
                            // set from the same intent in onCreate.
                            if (getIntent().getStringExtra("ACTIVITY").equals("withdraw_with")) {
                                Intent intent = new Intent(OtpActivity.this, WithdrawActivity.class);
                                intent.putExtra("error", credit_text);
                                startActivity(intent);
                                finish();
                            }
                            else if (getIntent().getStringExtra("ACTIVITY").equals("BankUpdate")) {
                                Intent intent = new Intent(OtpActivity.this, BankInfoActivity.class);
                                // BankInfoActivity is opened with TYPE 'check' and ACTIVITY
                                // 'BankUpdate' extras.
                                intent.putExtra("TYPE", "check");
                                intent.putExtra("ACTIVITY", "BankUpdate");
                                intent.putExtra("error", credit_text);
                                startActivityForResult(intent,BANK_INFO_ACTIVITY);
                                finish();
                                }
                            else if (getIntent().getStringExtra("ACTIVITY").equals("LoginOtp")||getIntent().getStringExtra("ACTIVITY").equals("splash")) {
                                Intent intent = new Intent(OtpActivity.this, MainActivity.class);
                                intent.putExtra("error", credit_text);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                // Any other flow returns RESULT_OK with an empty intent to
                                // whichever activity started this one.
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }


                        } else {
                            // A non-200 code shows the server's message and keeps this screen
                            // open, so the user can enter the code again.
                            MyAlertDialog.showErrorDialog(OtpActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Network failures are only logged; the user sees nothing.
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    public void clickOtpVerify(View view) {
        // Anything but exactly four characters is rejected before a server call is chosen;
        // 'withdraw_with' maps to otp_type 'Withdraw', and 'splash' shares the 'LoginOtp' type.
        if (otp_view.length() != 4) {
            MyAlertDialog.showErrorDialog(this, getString(R.string.dialog_invalid), getString(R.string.enter_otp));
        } else {
            if (ApiClient.isConnected(this)) {
                if(activity.equals("withdraw_with")) {
                    verifyOtpWith("Withdraw");
                } else if(activity.equals("BankUpdate")) {
                    verifyOtpWith("BankUpdate");
                    }
                 else if(activity.equals("LoginOtp")||(activity.equals("splash"))) {
                    verifyOtpWith("LoginOtp");
                } else if(activity.equals("sign")) {
                    verifyOTP();
                }
            } else {
                MyAlertDialog.noInternetDialog(this);
            }
        }
    }

    /**
     * Requests a new code just for the 'sign' flow; on success resendOTP restarts the countdown.
     */
    public void clickResend(View view) {
        if (ApiClient.isConnected(this)) {
            if (activity.equals("sign")) {
                resendOTP();
            }
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Replaces this screen's listener with null.
        MySMSBroadcastReceiver.bindListener(null);
    }


    /**
     * Verifies the code sent during sign-up, keyed by mobile number, with activity sent as the
     * server's flag. The loader is shown here and hidden first thing in both callbacks, so every
     * outcome dismisses it.
     */
    private void verifyOTP() {
        loader.showDialog();

        JSONObject param_Object = new JSONObject();
        try {
            param_Object.put("mobile", mobile);
            param_Object.put("otp", otp_view.getText().toString().trim());
            param_Object.put("app", getString(R.string.app_name));
            param_Object.put("flag", activity);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().OTPVerify(param_Object.toString()).enqueue(new Callback<String>() {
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
                            String dp_id = jsonObject.getString("dp_id");
                            // Saving MOBILE, DP_ID and LOGIN='true' before navigating records the
                            // signed-in user; verifyOtpWith later reads this DP_ID.
                            sharedData.setStr("MOBILE", mobile);
                            sharedData.setStr("DP_ID", dp_id);
                            sharedData.setStr("LOGIN", "true");
                            if (getIntent().getStringExtra("ACTIVITY").equals("sign")) {
                                Intent intent = new Intent(OtpActivity.this, PasscodeActivity.class);
                                // A new account goes on to PasscodeActivity with TYPE 'set_new'
                                // and ACTIVITY 'otp' extras.
                                intent.putExtra("TYPE", "set_new");
                                intent.putExtra("ACTIVITY", "otp");
                                startActivity(intent);
                                finish();
                            } else if (getIntent().getStringExtra("ACTIVITY").equals("withdraw_with")) {
                                Intent intent = new Intent(OtpActivity.this, WithdrawActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Other flows hand RESULT_OK back to the activity that started
                                // this one.
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } else {
                            MyAlertDialog.showErrorDialog(OtpActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Asks the server to send a fresh code to mobile. The first app signature returned by
     * AppSignatureHelper is sent as sms_token, alongside the mobile number and the app name.
     */
    private void resendOTP() {
        loader.showDialog();
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        ArrayList<String> appSignatures = appSignatureHelper.getAppSignatures();
        String sms_token = appSignatures.get(0);
        JSONObject param_Object = new JSONObject();
        try {
            param_Object.put("mobile", mobile);
            param_Object.put("app", getString(R.string.app_name));
            param_Object.put("sms_token", sms_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().resendOTP(param_Object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "Resend Response: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            Toast.makeText(OtpActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            // Restarting the timer disables resend for another 60 seconds after
                            // each successful request.
                            resendTimer();
                        } else {
                            MyAlertDialog.showErrorDialog(OtpActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Disables resend and counts down 60 seconds in one-second ticks. The label shows whole
     * seconds left, so 59999 ms remaining shows 59. onFinish hides the label and enables the
     * button again.
     */
    private void resendTimer() {
        btnResend.setEnabled(false);
        lblTimer.setVisibility(View.VISIBLE);
        new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                lblTimer.setText(getString(R.string.wait_resend_otp) + " : " + (millisUntilFinished / 1000));
            }

            public void onFinish() {
                lblTimer.setVisibility(View.GONE);
                btnResend.setEnabled(true);
            }
        }.start();
    }

}
