/*
 * Shows the user's wallet balance, minimum withdrawal amount and linked bank account, and sends a
 * withdrawal request once local and server-side checks pass. onCreate and onResume load the
 * profile and bank details and compare the server's registered device with this device's
 * ANDROID_ID. A button tap goes through clickWithdraw's local checks, then getProfile(true)
 * fetches the profile again and runs the account checks, and only then does getWithdrawReq post
 * the amount. The withdrawClick flag is shared by these steps and stops a second tap from starting
 * another attempt until withdrawClickRealesed clears it. An OTP screen started for a result can
 * also lead to getWithdrawReq through onActivityResult.
 */
package com.games.jistar.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.BankListActivity;
import com.games.jistar.BaseActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.auth.OtpActivity;
import com.games.jistar.receiver.AppSignatureHelper;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawActivity extends BaseActivity {

    private static final String TAG = "WithdrawActivity";
    /**
     * Request code that sendOTP passes when it starts OtpActivity; onActivityResult acts only on
     * results carrying this code.
     */
    private static final int WITHDRAW_ACTIVITY = 4;
    Toolbar toolbar;
    TextView lblName, lblAcNo, lblIfsc, bank_status, viewdetails_tv;
    TextView lblBalance, lblMinBal, lblWithdrawNote;
    MaterialButton btnWithdraw;
    EditText txtWithdraw;
    /**
     * isChecked mirrors the checkbox state, and clickWithdraw reads it as its third check.
     */
    boolean isbank, isChecked, isBlock, isProfile;
    MaterialCheckBox checkBox;
    /**
     * DecimalFormat uses only the last grouping interval, so this groups by threes and keeps at
     * most two fraction digits: 1234567.5 becomes "1,234,567.5" and 100.0 becomes "100".
     */
    DecimalFormat formatter = new DecimalFormat("##,##,##,###.##");
    /**
     * Stays 0 until a profile response with code 200 parses min_withdraw_amount; clickWithdraw
     * compares the entered amount against it.
     */
    int min_withdraw_bal;
    boolean withdrawClick;
    /**
     * Set from the profile's bank_status on every successful profile load; the check chain accepts
     * only the exact value "Yes".
     */
    String bank_statusT;
    /**
     * Only values above 1 make clickLinkAc show the change dialog instead of opening the passcode
     * screen.
     */
    int bank_count;
    String bank_count_message;
    LinearLayout layoutBankDetails;
    LoaderDialog loader;
    SharedData sharedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // ANDROID_ID identifies this device; getDeviceCheck compares it with the device the server
        // has on record for the account.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The check runs asynchronously, so its reply can arrive after the views below are bound
        // and may end this activity by going to login.
        getDeviceCheck(android_id);


        txtWithdraw = findViewById(R.id.txtWithdraw);
        lblName = findViewById(R.id.lblName);
        lblAcNo = findViewById(R.id.lblAcNo);
        lblIfsc = findViewById(R.id.lblIfsc);
        bank_status = findViewById(R.id.bank_status);
        viewdetails_tv = findViewById(R.id.viewdetails_tv);
        layoutBankDetails = findViewById(R.id.layoutBankDetails);
        lblBalance = findViewById(R.id.lblBalance);
        lblMinBal = findViewById(R.id.lblMinBal);
        checkBox = findViewById(R.id.checkBox);
        lblWithdrawNote = findViewById(R.id.lblWithdrawNote);

        // Only a ticked box enables the button and gives it the active colours; unticking disables
        // it and greys it out again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isChecked = true;
                    btnWithdraw.setEnabled(true);
                    btnWithdraw.setBackgroundColor(getResources().getColor(R.color.blue_500));
                    btnWithdraw.setTextColor(getResources().getColor(R.color.white));
                } else {
                    isChecked = false;
                    btnWithdraw.setEnabled(false);
                    btnWithdraw.setBackgroundColor(getResources().getColor(R.color.grey400));
                    btnWithdraw.setTextColor(getResources().getColor(R.color.grey600));
                }
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag blocks a second submit while one is being handled. Every rejection in
                // clickWithdraw and in the getProfile(true) checks, and a request that fails,
                // clears it again through withdrawClickRealesed.
                if (!withdrawClick) {
                    withdrawClick = true;
                    clickWithdraw();
                } else {
                    Log.d(TAG, "withdraw request already in processing....");
                }
            }
        });

        // onResume runs right after onCreate and requests the profile again, so on first launch
        // the profile and device check are each requested twice.
        if (ApiClient.isConnected(this)) {
            // false only refreshes the balance, minimum and bank fields without running the
            // withdrawal checks.
            getProfile(false);
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Opens the bank list with an empty TYPE and forwards this activity's "error" extra unchanged.
     */
    public void chooseAccount(View view) {
        Intent intent = new Intent(this, BankListActivity.class);
        intent.putExtra("TYPE", "");
        intent.putExtra("error", getIntent().getStringExtra("error"));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ApiClient.isConnected(this)) {
            // Bank details are loaded here and not in onCreate, so they are refreshed every time
            // the user comes back, for example from BankListActivity.
            getBankInfo();
            getProfile(false);
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            getDeviceCheck(android_id);
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Loads the linked account into the bank layout. With code 200 it fills name, number and IFSC
     * and hides the message view; any other code hides the layout and shows the server's message.
     * A non-successful HTTP status leaves the views as they were.
     */
    private void getBankInfo() {
        // The loader is hidden in onResponse and onFailure.
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            paramObject.put("error", getIntent().getStringExtra("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String param = paramObject.toString();
        ApiClient.getApiInterface().ViewBankDetails(param).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        // A missing "Code", "message" or data key throws JSONException, which the
                        // catch below only prints.
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            layoutBankDetails.setVisibility(View.VISIBLE);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String account_holder_name = data.getString("account_holder_name");
                            String account_number = data.getString("account_number");
                            String ifsc_code = data.getString("ifsc_code");

                            lblName.setText(account_holder_name);
                            lblAcNo.setText(account_number);
                            lblIfsc.setText(ifsc_code);
                            viewdetails_tv.setVisibility(View.GONE);
                        } else {
                            viewdetails_tv.setVisibility(View.VISIBLE);
                            viewdetails_tv.setText(message);
                            layoutBankDetails.setVisibility(View.GONE);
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
     * isVadiation false only updates the labels and stored bank fields. True also runs the ordered
     * account checks and, if all pass, calls getWithdrawReq. Every rejection or failure calls
     * withdrawClickRealesed, which does nothing visible on a plain refresh because the flag is
     * already false.
     */
    private void getProfile(boolean isVadiation) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("mobile", SharedData.getStr("MOBILE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        final String param = paramObject.toString();
        ApiClient.getApiInterface().ProfileView(param).enqueue(new Callback<String>() {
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
                            String wallet_balance = data.getString("wallet_balance");
                            // The balance must be a number in text form, such as "100.50". An
                            // empty value throws NumberFormatException, which the catch below
                            // swallows, so the remaining labels and the checks are skipped.
                            lblBalance.setText("₹ " + formatter.format(Double.parseDouble(wallet_balance)));
                            lblWithdrawNote.setText(data.getString("withdraw_note"));
                            // Parsed as an int, so "500" gives 500, while "500.00" throws
                            // NumberFormatException and lands in the catch, which releases the
                            // click flag.
                            min_withdraw_bal = Integer.parseInt(data.getString("min_withdraw_amount"));
                            lblMinBal.setText("Min. withdraw request: ₹ " + formatter.format(min_withdraw_bal));

                            // Checks run in a fixed order: profile, then bank, then block, then
                            // KYC. The first failure shows its dialog and stops the chain, and
                            // getWithdrawReq runs only when all four pass.
                            // bank_count and bank_count_message are for clickLinkAc. Until a
                            // profile response arrives, it sees bank_count as 0.
                            bank_statusT = data.getString("bank_status");
                            bank_count = data.getInt("bank_count");
                            bank_count_message = data.getString("bank_count_message");
                            if (isVadiation) {
                                String profile_status = data.getString("profile_status");
                                String block = data.getString("block");
                                String kyc_status = data.getString("kyc_status");
                                String cust_kyc_count = data.getString("cust_kyc_count");
                                String kyc_message = data.getString("kyc_message");

                                // The comparison is exact and case-sensitive, so only "Active"
                                // passes.
                                if (!profile_status.equals("Active")) {
                                    MyAlertDialog.showErrorDialogNavigate(WithdrawActivity.this, getString(R.string.dialog_alert), getString(R.string.complete_your_profile), " MyProfileActivity");
                                    withdrawClickRealesed();
                                } else if (!bank_statusT.equals("Yes")) {
                                    MyAlertDialog.showErrorDialog(WithdrawActivity.this, getString(R.string.dialog_alert), getString(R.string.complete_your_bank_details));
                                    withdrawClickRealesed();
                                } else if (!block.equals("No")) {
                                    MyAlertDialog.showErrorDialog(WithdrawActivity.this, getString(R.string.dialog_alert), getString(R.string.deposit_block_desc));
                                    withdrawClickRealesed();
                                } else if (!kyc_status.equals("Approved")) {
                                    // A KYC count of "1" shows the server's own kyc_message in a
                                    // dialog; any other count shows the generic message and leads
                                    // to the KYC screen.
                                    if (cust_kyc_count.equals("1")) {
                                        MyAlertDialog.showErrorDialogBack(WithdrawActivity.this, getString(R.string.dialog_alert), kyc_message);
                                    } else {
                                        MyAlertDialog.showErrorDialogNavigateKyc(WithdrawActivity.this, getString(R.string.dialog_alert), getString(R.string.complete_your_kyc), " MyKycActivity");
                                    }
                                    withdrawClickRealesed();
                                } else {
                                    getWithdrawReq();
                                }
                            }
                        } else {
                            // A non-200 code also shows this dialog during the plain refreshes
                            // from onCreate and onResume.
                            MyAlertDialog.showErrorDialog(WithdrawActivity.this, getString(R.string.dialog_alert), message);
                            withdrawClickRealesed();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        withdrawClickRealesed();
                    }
                } else {
                    withdrawClickRealesed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                withdrawClickRealesed();
            }
        });
    }

    /**
     * Example: bank_count 2 shows the server's bank_count_message in the change dialog, while 0 or
     * 1 opens PasscodeActivity in "check" mode for a bank update.
     */
    public void clickLinkAc(View view) {
        if (bank_count != 0 && bank_count > 1) {
            MyAlertDialog.showAddBankChangeDialog(this, getString(R.string.add_bank_change), bank_count_message);
        } else {
            Intent intent = new Intent(this, PasscodeActivity.class);
            intent.putExtra("TYPE", "check");
            intent.putExtra("ACTIVITY", "BankUpdate");
            startActivity(intent);
        }
    }

    /**
     * Checks run in order: amount entered, amount at least the minimum, box ticked, network
     * available. The first failure shows its dialog and releases the click flag; passing all of
     * them hands over to getProfile(true). Example: with a minimum of 500, "499.5" is rejected and
     * "500" passes.
     */
    private void clickWithdraw() {
        if (txtWithdraw.getText().toString().isEmpty()) {
            MyAlertDialog.showErrorDialog(WithdrawActivity.this, getString(R.string.dialog_alert), getString(R.string.enter_withdraw_amount));
            withdrawClickRealesed();
        } else if (Double.parseDouble(txtWithdraw.getText().toString()) < min_withdraw_bal) {
            MyAlertDialog.showErrorDialog(WithdrawActivity.this, getString(R.string.dialog_alert), getString(R.string.min_withdraw_bal_is) + " ₹ " + min_withdraw_bal);
            withdrawClickRealesed();
        } else if (!isChecked) {
            MyAlertDialog.showErrorDialog(WithdrawActivity.this, getString(R.string.dialog_alert), getString(R.string.checked_bank_ac));
            withdrawClickRealesed();
        } else {
            if (ApiClient.isConnected(WithdrawActivity.this)) {
                getProfile(true);
            } else {
                MyAlertDialog.noInternetDialog(WithdrawActivity.this);
                withdrawClickRealesed();
            }
        }
    }

    /**
     * Posts the withdrawal with the amount sent as the raw text from the field, not the parsed
     * number. Only a non-successful HTTP status or a network failure clears withdrawClick here;
     * after a parsed reply the flag stays set.
     */
    private void getWithdrawReq() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("amount", txtWithdraw.getText().toString());
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            // Forwards the same "error" intent extra that getBankInfo and chooseAccount pass on.
            paramObject.put("error", getIntent().getStringExtra("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        final String param = paramObject.toString();
        ApiClient.getApiInterface().WithdrawRequest(param).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse withdraw: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            // The server's message is shown as-is for both success and rejection.
                            MyAlertDialog.showSuccessDialog(WithdrawActivity.this, getString(R.string.dialog_success), message, true);
                        } else {
                            MyAlertDialog.showErrorDialogBack(WithdrawActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    withdrawClickRealesed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
                withdrawClickRealesed();
            }
        });
    }

    // Re-allows the withdraw button shortly after a rejected or failed attempt
    private void withdrawClickRealesed() {
        // The Handler is created on the calling thread, which here is the main thread, because
        // callers are click handlers and Retrofit callbacks on Android. The flag only clears after
        // 500 ms, so a tap within that window is only logged as already in processing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                withdrawClick = false;
            }
        }, 500);
    }


    /**
     * Asks the server to send an OTP to the stored mobile number; on code 200 it opens OtpActivity
     * for a result under WITHDRAW_ACTIVITY.
     */
    private void sendOTP() {
        loader.showDialog();
        AppSignatureHelper signatureHelper = new AppSignatureHelper(WithdrawActivity.this);
        // Only the first signature hash from AppSignatureHelper is sent; get(0) throws if the list
        // is empty, and nothing here catches that.
        String key = signatureHelper.getAppSignatures().get(0);

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("app", getString(R.string.app_name));
            paramObject.put("mobile", SharedData.getStr("MOBILE"));
            paramObject.put("sms_token", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        final String param = paramObject.toString();
        ApiClient.getApiInterface().SendOTP(param).enqueue(new Callback<String>() {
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
                            String mobile = SharedData.getStr("MOBILE");
                            Intent intent = new Intent(WithdrawActivity.this, OtpActivity.class);
                            intent.putExtra("MOBILE", mobile);
                            intent.putExtra("ACTIVITY", "withdraw");
                            startActivityForResult(intent, WITHDRAW_ACTIVITY);
                        } else {
                            MyAlertDialog.showErrorDialog(WithdrawActivity.this, getString(R.string.dialog_alert), message);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled OTP screen or any other request code does nothing here, so no withdrawal is
        // sent.
        if (requestCode == WITHDRAW_ACTIVITY && resultCode == RESULT_OK) {
            if (ApiClient.isConnected(this)) {
                getWithdrawReq();
            } else {
                MyAlertDialog.noInternetDialog(this);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() ends this screen before the superclass handles the up navigation.
        finish();
        return super.onSupportNavigateUp();
    }

    // Logs the user out when the server has a different device registered for this account
    public void getDeviceCheck(String android_id) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String param = paramObject.toString();
        ApiClient.getApiInterface().deviceidverifiy(param).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            String deviceId = jsonObject.getString("deviceId");
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                // Stored preferences are cleared before the Firebase installation
                                // and messaging token are deleted; both deletions start
                                // asynchronous tasks that are not awaited.
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(WithdrawActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // finishAffinity closes this activity and the ones below it in the
                                // task, so going back cannot return to the signed-in screens.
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
