/*
 * Runs a four-digit PIN screen that checks a PIN against the server, sets a new one by entering it
 * twice, or changes the existing one, chosen by the TYPE extra; the ACTIVITY extra picks the text
 * shown and where a successful check leads. Typing and the submit button both go through
 * clickSubmit, which dispatches to verifyPIN, setNewPin or changePin; each posts a JSON string
 * through ApiClient and acts on the "Code" field of the reply. When the stored PHONE_LOCK flag is
 * "true", the device lock-screen credential can replace the PIN and leads to the same nextActivity
 * routing. The fields type, activity, otp1 and isConfirmPin carry state between entries, and
 * verifyPIN can switch type mid-screen.
 */
package com.games.jistar;

import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.games.jistar.auth.ForgotPasswordActivity;
import com.games.jistar.myaccount.MyProfileActivity;
import com.games.jistar.transaction.BankInfoActivity;
import com.games.jistar.transaction.WithdrawActivity;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SafeClick;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mukesh.OtpView;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the PIN UI; the layout's views are bound in onCreate before the listeners that call
 * clickSubmit are attached.
 */
public class PasscodeActivity extends BaseActivity {
    private static final String TAG = "PasscodeActivity2";
    SharedData sharedData;
    /**
     * Both come from the launching Intent and have equals called on them throughout, so the caller
     * has to supply TYPE and ACTIVITY.
     */
    private String type = "", activity = "";
    OtpView otp_view;
    TextView lblError, lblName, lblTitle, lblNewText;
    MaterialButton btnSubmit;
    Animation anim_error;
    /**
     * otp1 holds the first entry of a new PIN until the confirming entry is compared against it.
     */
    String otp1 = "", otp2 = "";
    /**
     * isConfirmPin is true while the second entry of a new PIN is awaited. A mismatch resets it,
     * so the next entry is a new first entry.
     */
    boolean isConfirmPin, isVisible;
    LinearLayout layoutForget, layoutFingerprint;
    ImageView imgPinVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        sharedData = new SharedData(PasscodeActivity.this);
        type = getIntent().getStringExtra("TYPE");
        activity = getIntent().getStringExtra("ACTIVITY");
        System.out.println("activityc" + activity);
        layoutFingerprint = findViewById(R.id.layoutFingerprint);
        // With the phone lock enabled, the fingerprint row is hidden and the device credential
        // screen opens at once, except for "pin_change", where the existing PIN must be typed.
        if (SharedData.getStr("PHONE_LOCK").equals("true")) {
            layoutFingerprint.setVisibility(View.GONE);
            if (!type.equals("pin_change")) {
                useMobileCredential();
            }
        } else {
            layoutFingerprint.setVisibility(View.VISIBLE);
        }

        btnSubmit = findViewById(R.id.btnSubmit);
        otp_view = findViewById(R.id.otp_view);
        lblName = findViewById(R.id.lblName);
        lblTitle = findViewById(R.id.lblTitle);
        lblError = findViewById(R.id.lblError);
        layoutForget = findViewById(R.id.layoutForget);
        lblNewText = findViewById(R.id.lblNewText);
        imgPinVisibility = findViewById(R.id.imgPinVisibility);

        otp_view.requestFocus();

        anim_error = AnimationUtils.loadAnimation(PasscodeActivity.this, R.anim.shake);

        // Only the header texts are set here; for "check", an ACTIVITY value not listed below
        // keeps the message the layout supplies.
        if (type.equals("check")) {
            lblName.setText(getString(R.string.welcome_back) + ", " + SharedData.getStr("NAME"));
            lblTitle.setText(R.string.enter_4_digit_pin);
            if (activity.equals("splash")) {
                lblNewText.setText(R.string.pin_check_msg);
            } else if (activity.equals("bank") || activity.equals("BankUpdate") || activity.equals("kyc")) {
                lblNewText.setText(R.string.pin_update_bank_msg);
            } else if (activity.equals("my_profile")) {
                lblNewText.setText(R.string.pin_update_profile_msg);
            } else if (activity.equals("withdraw")) {
                lblNewText.setText(R.string.pin_withdraw_msg);
            } else if (activity.equals("withdraw_with")) {
                lblNewText.setText(R.string.pin_withdraw_msg);
            }

        } else if (type.equals("set_new")) {
            // "set_new" shares its header setup with the post-verification step of a PIN change,
            // so it is kept in newPIN.
            newPIN(activity);
        } else if (type.equals("pin_change")) {
            lblTitle.setVisibility(View.VISIBLE);
            lblName.setText(getString(R.string.welcome_back) + ", " + SharedData.getStr("NAME"));
            lblTitle.setText(R.string.enter_existing_pin);
            lblNewText.setText(R.string.pin_change_msg);
        }

        // The PIN is submitted automatically whenever the input changes
        otp_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text clears the error, so the programmatic clears done elsewhere
                // leave the error text for the caller to set.
                if (!otp_view.getText().toString().isEmpty()) {
                    lblError.setText(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every edit, including setText(null) calls, so the fourth digit
                // submits without a tap and each clear re-runs clickSubmit with empty input, which
                // shows the enter-PIN error.
                clickSubmit();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from SafeClick.clickWithinASecond drops this tap, so rapid repeat
                // taps do not send repeated requests.
                if (SafeClick.clickWithinASecond()) {
                    return;
                }
                clickSubmit();
            }
        });
    }


    // =======================BIOMETRIC AUTHENTICATION==============
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    /**
     * Builds and shows a biometric prompt on the main thread's executor; its callbacks only show
     * toasts or defer to the superclass, so a success here does not call nextActivity.
     */
    private void bio() {
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(PasscodeActivity.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Toast.makeText(getApplicationContext(),
                        "Authentication succeeded!",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(getApplicationContext(), "Authentication failed",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()

                .setTitle("Jito India Stars")

                .setSubtitle("Unlock using your biometric credential")
                .setNegativeButtonText("Use account password")
                .build();
        // authenticate shows the prompt immediately, so promptInfo must be built first.
        biometricPrompt.authenticate(promptInfo);
    }

    // =======================MOBILE CREDENTIAL ==============

    private static final int INTENT_AUTHENTICATE = 0;

    /**
     * Opens the system screen that confirms the device PIN, pattern or password; without a secure
     * lock screen, or below Lollipop, nothing opens and PIN entry stays the only path.
     */
    private void useMobileCredential() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (km.isKeyguardSecure()) {
                Intent i = km.createConfirmDeviceCredentialIntent(getString(R.string.fingerprint_title), getString(R.string.fingerprint_desc));
                startActivityForResult(i, INTENT_AUTHENTICATE);
            }
        }
    }

    @Override

    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Only the device-credential request is handled; RESULT_OK routes as a verified PIN would,
        // and a cancel leaves the user on this screen.
        switch (request) {
            case INTENT_AUTHENTICATE:
                if (result == RESULT_OK) {
                    nextActivity();
                }
                break;
        }
    }

    /**
     * Takes a View as click handlers do and flips between masked and plain digits; a null masking
     * character shows the typed digits, and the icon swaps to match.
     */
    public void clickVisible(View view) {
        if (isVisible) {
            isVisible = false;
            otp_view.setMaskingChar("*");
            imgPinVisibility.setImageResource(R.drawable.ic_pin_visibility);
        } else {
            isVisible = true;
            otp_view.setMaskingChar(null);
            imgPinVisibility.setImageResource(R.drawable.ic_pin_invisibility);
        }
    }

    /**
     * Puts the screen into first-entry mode for a new PIN and hides the forgot-PIN link; act
     * "account" greets with "welcome back", any other value with "welcome".
     */
    private void newPIN(String act) {
        lblTitle.setVisibility(View.VISIBLE);
        layoutForget.setVisibility(View.GONE);
        lblTitle.setText(R.string.new_pin_msg);
        lblNewText.setText(R.string.new_pin_desc);

        if (act.equals("account")) {
            lblName.setText(getString(R.string.welcome_back) + ", " + SharedData.getStr("NAME"));
        } else {
            lblName.setText(getString(R.string.welcome) + ", " + SharedData.getStr("NAME"));
        }
    }

    /**
     * Requires exactly four characters: "12" only shows the error with the shake animation, while
     * "1234" proceeds.
     */
    public void clickSubmit() {
        if (otp_view.getText().length() != 4) {
            lblError.setText(R.string.error_enter_pin);
            lblError.startAnimation(anim_error);
        } else {
            // The connectivity check comes before every branch, so even the local first-entry step
            // of a new PIN shows the no-internet dialog when offline.
            if (ApiClient.isConnected(PasscodeActivity.this)) {
                // "check" and "pin_change" both send the PIN for verification; they differ only in
                // what verifyPIN does on success.
                if (type.equals("check")) {
                    verifyPIN(otp_view.getText().toString());
                } else if (type.equals("set_new")) {

                    if (isConfirmPin) {
                        if (otp_view.getText().toString().equals(otp1)) {
                            // A matching confirmation creates a PIN for "otp" and changes it for
                            // "account"; any other ACTIVITY value sends nothing and leaves the
                            // screen as is.
                            if (activity.equals("otp")) {
                                setNewPin(otp1);
                            } else if (activity.equals("account")) {
                                changePin(otp1);
                            }
                        } else {
                            // The clear re-runs clickSubmit, so the mismatch message goes last;
                            // the PIN is then entered anew, twice.
                            isConfirmPin = false;
                            lblTitle.setText(R.string.new_pin_msg);
                            otp_view.setText(null);
                            lblError.setText(R.string.error_pin_mismatch);
                            lblError.startAnimation(anim_error);
                        }
                    } else {
                        // The first entry is saved before the clear, because the clear empties the
                        // view and re-runs clickSubmit through the watcher; isConfirmPin is set
                        // only afterwards, and that nested call takes the length-error branch
                        // anyway.
                        otp1 = otp_view.getText().toString();
                        otp_view.setText(null);
                        lblTitle.setText(R.string.confirm_pin_msg);
                        isConfirmPin = true;
                    }

                } else if (type.equals("pin_change")) {
                    verifyPIN(otp_view.getText().toString());
                }
            } else {
                MyAlertDialog.noInternetDialog(PasscodeActivity.this);
            }

        }
    }

    /**
     * Sends dp_id, app name and pin; on Code 200 it either continues a PIN change or routes
     * onward, and on any other code it clears the input and shows the server's message.
     */
    private void verifyPIN(String pin) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("app", getString(R.string.app_name));
            paramObject.put("pin", pin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the key names are logged, so the PIN value does not reach the log.
        Log.d(TAG, "paramObject keys: " + paramObject.names());

        Call<String> call = ApiClient.getApiInterface().VerifyPin(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Unsuccessful HTTP responses, parse errors and network failures are only logged,
                // so the screen shows no feedback for them.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (code == 200) {
                            // For a PIN change, verifying the old PIN switches type to "set_new"
                            // so later submits use the two-entry flow; activity stays "account",
                            // so the confirmed PIN goes to changePin.
                            if (activity.equals("account")) {
                                otp_view.setText(null);
                                type = "set_new";
                                newPIN(activity);
                            } else {
                                nextActivity();
                            }
                        } else {
                            // Clearing first matters: the clear re-runs clickSubmit and sets the
                            // enter-PIN error, which the server message below then replaces.
                            otp_view.setText(null);
                            lblError.setText(message);
                            lblError.startAnimation(anim_error);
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
     * Routes by ACTIVITY with independent ifs, not else-ifs, so a value can match a launch block
     * and also the final result block; for example, "withdraw_with" opens WithdrawActivity, then
     * returns RESULT_OK and finishes.
     */
    private void nextActivity() {
        // From splash, MainActivity is started with TYPE "check" and this screen is finished
        // without setting a result.
        if (activity.equals("splash")) {
            Intent intent = new Intent(PasscodeActivity.this, MainActivity.class);
            intent.putExtra("TYPE", "check");
            intent.putExtra("ACTIVITY", "splash");
            startActivity(intent);
            finish();
        }
        // The LoginOtp route passes the stored mobile number, and SINGLE_TOP reuses a MainActivity
        // already on top instead of stacking another.
        if (activity.equals("LoginOtp")) {
            Intent intent = new Intent(PasscodeActivity.this, MainActivity.class);
            intent.putExtra("MOBILE", SharedData.getStr("MOBILE"));
            intent.putExtra("ACTIVITY", "LoginOtp");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }

        if (activity.equals("my_profile")) {
            Intent intent = new Intent(PasscodeActivity.this, MyProfileActivity.class);
            startActivity(intent);
            finish();
        }
        if (activity.equals("withdraw")) {
            Intent intent = new Intent(PasscodeActivity.this, WithdrawActivity.class);
            startActivity(intent);
            finish();
        }
        if (activity.equals("withdraw_with")) {
            Intent intent = new Intent(PasscodeActivity.this, WithdrawActivity.class);
            intent.putExtra("MOBILE", SharedData.getStr("MOBILE"));
            intent.putExtra("ACTIVITY", "withdraw_with");
            startActivity(intent);
        }
        // These three ACTIVITY values all open BankInfoActivity marked as "BankUpdate".
        if (activity.equals("BankUpdate") || activity.equals("bank") || activity.equals("kyc")) {
            Intent intent = new Intent(PasscodeActivity.this, BankInfoActivity.class);
            intent.putExtra("MOBILE", SharedData.getStr("MOBILE"));
            intent.putExtra("ACTIVITY", "BankUpdate");
            startActivity(intent);
        }
        // Every value other than the two login routes, including ones that start nothing above,
        // reports RESULT_OK to the caller and closes this screen.
        if (!activity.equals("LoginOtp") && !activity.equals("splash")) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Creates the first PIN, sending the device's ANDROID_ID with it; on Code 200 finishAffinity
     * clears the task so Back cannot return to the PIN or OTP screens, and any other code leaves
     * the screen unchanged because the message is read but not shown.
     */
    private void setNewPin(String pin) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            paramObject.put("app", getString(R.string.app_name));
            paramObject.put("pin", pin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject keys: " + paramObject.names());

        Call<String> call = ApiClient.getApiInterface().CreatePasscode(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        jsonObject.getString("message");
                        if (code == 200) {
                            Intent intent = new Intent(PasscodeActivity.this, MainActivity.class);
                            startActivity(intent);
                            finishAffinity();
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
     * Unlike setNewPin, the PIN goes under "new_pin"; the old PIN was already checked by verifyPIN
     * before this step was reachable.
     */
    private void changePin(String pin) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("app", getString(R.string.app_name));
            paramObject.put("new_pin", pin);
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject keys: " + paramObject.names());

        Call<String> call = ApiClient.getApiInterface().ChangePin(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        // Success and failure are both reported in dialogs, the failure one
                        // carrying the server's message.
                        if (code == 200) {
                            MyAlertDialog.showSuccessDialog(PasscodeActivity.this, getString(R.string.dialog_success), getString(R.string.success_pin_change_msg), true);
                        } else {
                            MyAlertDialog.showErrorDialog(PasscodeActivity.this, getString(R.string.dialog_alert), message);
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
     * Opens password recovery in PIN mode; this screen stays on the back stack beneath it.
     */
    public void clickforgetPIN(View view) {
        Intent intent = new Intent(PasscodeActivity.this, ForgotPasswordActivity.class);
        intent.putExtra("Forget_type", "pin");
        startActivity(intent);
    }

    /**
     * Asks for confirmation before logging out; dismissing with No or by tapping outside changes
     * nothing.
     */
    public void clickLogout(View view) {
        new MaterialAlertDialogBuilder(PasscodeActivity.this).setCancelable(true).setIcon(R.drawable.ic_warning_16)
                .setTitle(R.string.log_out)
                .setMessage(R.string.logout_alert)
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    // Stored data is cleared and the Firebase installation and messaging token
                    // deleted before navigating, and finishAffinity then drops every screen of the
                    // task so only WelcomeActivity remains.
                    SharedData.clearAllData();
                    FirebaseInstallations.getInstance().delete();
                    FirebaseMessaging.getInstance().deleteToken();
                    Intent intent = new Intent(PasscodeActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finishAffinity();
                }).setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }
}
