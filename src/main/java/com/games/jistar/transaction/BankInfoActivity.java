/*
 * Adds or edits a bank account: the user enters the holder name, the account number twice and an
 * IFSC code, and the form is sent only after a passcode screen returns success. onCreate wires
 * watchers that look up the branch once the IFSC field holds 11 characters and show a match row
 * when both account fields agree. It then requests the bank note and the profile, whose bank_count
 * sets the button label and later the change reason. Saving goes clickUpdate, then
 * onActivityResult, then updateBankInfo, in that order. Separately, getDeviceCheck runs at
 * creation and on every resume and logs the user out when the server's registered device id
 * differs.
 */
package com.games.jistar.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.BankListActivity;
import com.games.jistar.BaseActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.BankAcData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.utils.Validation;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankInfoActivity extends BaseActivity {
    private static final String TAG = "BankInfo";
    Toolbar toolbar;
    SharedData sharedData;
    LoaderDialog loader;
    MaterialButton btnSave;
    TextInputEditText txtName, txtAcNo, txtIfsc, txtConfirmAcNo;
    TextInputLayout
            layoutName,
            layoutAcNo,
            layoutIfsc,
            layoutConfirmAcNo;
    /**
     * Sent as "id" by updateBankInfo; stays 0 for a new account and takes the edited row's id when
     * bankAcData is set.
     */
    int bank_id = 0;
    /**
     * Filled by getProfile. Until that response arrives it keeps its default of 0, which
     * updateBankInfo treats as needing no change reason.
     */
    int bank_count;
    String bank_statusT, bank_count_message;
    boolean isBankVerified;

    /**
     * Request code that ties the passcode screen's result back to onActivityResult.
     */
    int BANK_INFO_ACTIVITY = 1;

    /**
     * The row BankListAdapter hands over for editing. When it is non-null the form is prefilled
     * for editing; it is cleared then, so a later opening adds a new account.
     */
    public static BankAcData bankAcData;

    LinearLayout layoutIfscCodeValidation;
    TextView branch_name, bank_name, bank_address, bank_city, bank_state, lblBankNote;
    LinearLayout layoutMatchedAc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_info);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnSave = findViewById(R.id.btnSave);

        txtName = findViewById(R.id.txtName);
        txtAcNo = findViewById(R.id.txtAcNo);
        txtIfsc = findViewById(R.id.txtIfsc);
        branch_name = findViewById(R.id.branch_name);
        bank_name = findViewById(R.id.bank_name);
        bank_address = findViewById(R.id.bank_address);
        bank_city = findViewById(R.id.bank_city);
        bank_state = findViewById(R.id.bank_state);
        txtConfirmAcNo = findViewById(R.id.txtConfirmAcNo);
        // This ANDROID_ID value is what getDeviceCheck compares with the server's record.
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(device_id);



        layoutName = findViewById(R.id.layoutName);
        layoutAcNo = findViewById(R.id.layoutAcNo);
        layoutIfsc = findViewById(R.id.layoutIfsc);
        layoutConfirmAcNo = findViewById(R.id.layoutConfirmAcNo);


        layoutIfscCodeValidation = findViewById(R.id.layoutIfscCodeValidation);
        layoutMatchedAc = findViewById(R.id.layoutMatchedAc);
        lblBankNote = findViewById(R.id.lblBankNote);



        // Registered before the edit prefill below, so an 11-character IFSC code set from
        // bankAcData also starts a branch lookup.
        txtIfsc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit hides the branch details, so details for an older code are not left on
                // screen while a new one is typed.
                layoutIfscCodeValidation.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // An IFSC code is 11 characters long; look up the branch once complete
                if (editable.length() == 11) {
                    // Made visible before the lookup returns, so it shows the previous texts until
                    // onResponse replaces them. If a 12th character is typed, onTextChanged hides
                    // the block and afterTextChanged leaves it hidden.
                    layoutIfscCodeValidation.setVisibility(View.VISIBLE);
                    getBankDetailsWithIfsc();
                }

            }
        });

        txtAcNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Compares the full text on every change in either field; equal strings, including
                // two empty ones, show the match row. Each watcher toggles error space only on its
                // own layout.
                if (txtAcNo.getText().toString().equals(txtConfirmAcNo.getText().toString())) {
                    layoutMatchedAc.setVisibility(View.VISIBLE);
                    layoutAcNo.setErrorEnabled(false);
                } else {
                    layoutMatchedAc.setVisibility(View.GONE);
                    layoutAcNo.setErrorEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtConfirmAcNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (txtAcNo.getText().toString().equals(txtConfirmAcNo.getText().toString())) {
                    layoutMatchedAc.setVisibility(View.VISIBLE);
                    layoutConfirmAcNo.setErrorEnabled(false);
                }else {
                    layoutMatchedAc.setVisibility(View.GONE);
                    layoutConfirmAcNo.setErrorEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Offline, only the no-internet dialog shows, and neither the bank note nor the
        // profile-based label is loaded.
        if (ApiClient.isConnected(this)) {
            getBankInfo();
            getProfile();


        } else {
            MyAlertDialog.noInternetDialog(this);
        }

        // The label set here is temporary: a successful getProfile response overwrites it from
        // bank_count when it arrives.
        if (bankAcData != null) {
            btnSave.setText(R.string.update_bank_details);
            // The row's id arrives as a string and must be numeric for parseInt.
            bank_id = Integer.parseInt(bankAcData.getId());
            txtName.setText(bankAcData.getAccount_holder_name());
            txtAcNo.setText(bankAcData.getAccount_number());
            txtConfirmAcNo.setText(bankAcData.getAccount_number());
            txtIfsc.setText(bankAcData.getIfsc_code());
            bankAcData = null;
        } else {
            btnSave.setText(R.string.link_account);
        }
    }

    private void getBankDetailsWithIfsc() {
        // Both callbacks hide this loader before anything else.
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            // The code is sent untrimmed, exactly as typed, since the watcher fires at length 11.
            paramObject.put("ifsc", txtIfsc.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().ifscBankDetails(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                // The body is parsed as JSON with Code, message and data; any parse or missing-key
                // error is caught and only printed.
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body());

                        Log.d(TAG, "onResponse: " + jsonObject);

                        int Code = jsonObject.getInt("Code");

                        String message = jsonObject.getString("message");

                        if (Code == 200) {
                            // All five values are read before any text is set, so a missing key
                            // throws JSONException, which is caught below, and every earlier text
                            // stays in place.
                            JSONObject data = jsonObject.getJSONObject("data");

                            String branchName = data.getString("branch_name");
                            String bankName = data.getString("bank_name");
                            String state = data.getString("state");
                            String city = data.getString("city");
                            String address = data.getString("address");


                            branch_name.setText("Branch Name : " + branchName);
                            bank_name.setText("Bank Name : " + bankName);
                            bank_city.setText("City : " + city);
                            bank_state.setText("State : " + state);
                            bank_address.setText("Address : " + address);


                        } else {
                            MyAlertDialog.showErrorDialog(BankInfoActivity.this, getString(R.string.dialog_alert), message);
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


    public void layoutBankList(View view) {

        // Opens the account list in edit mode, forwards the "error" extra this screen received,
        // and finishes this screen so back does not return to the form.
        Intent intent = new Intent(this, BankListActivity.class);
        intent.putExtra("TYPE", "edit");
        intent.putExtra("error",getIntent().getStringExtra("error"));
        startActivity(intent);
        finish();
    }


    private void getBankInfo() {
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            // The "error" extra from the launching intent is forwarded unchanged; org.json's put
            // with a null value removes the key, so the key is omitted when the extra is absent.
            paramObject.put("error", getIntent().getStringExtra("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().ViewBankDetails(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body());

                        Log.d(TAG, "onResponse: " + jsonObject);

                        int Code = jsonObject.getInt("Code");

                        String message = jsonObject.getString("message");
                        // Only bank_note is shown, and it is set whatever Code is; a missing key
                        // throws and leaves the label unchanged.
                        String bank_note = jsonObject.getString("bank_note");

                        lblBankNote.setText(bank_note);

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


    private void getProfile() {
        // Runs without the loader and in parallel with getBankInfo, so the two responses can
        // arrive in either order.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("mobile", SharedData.getStr("MOBILE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().ProfileView(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);

                        int Code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (Code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            bank_statusT = data.getString("bank_status");
                            bank_count = data.getInt("bank_count");
                            bank_count_message = data.getString("bank_count_message");

                            // bank_count 0 or 1 shows "Save", and 2 or more shows "Change Bank
                            // Details"; for 3, the outer check passes and the inner one picks the
                            // change label. A negative count also falls back to "Save".
                            if (bank_count == 0) {
                                btnSave.setText("Save");
                            } else if (bank_count > 0) {
                                if (bank_count > 1) {
                                    btnSave.setText("Change Bank Details");
                                } else {
                                    btnSave.setText("Save");
                                }
                            } else {
                                btnSave.setText("Save");
                            }
                        } else {
                            MyAlertDialog.showErrorDialog(BankInfoActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed profile call leaves bank_count at 0, so a later save sends an empty
                // change reason.
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    public void clickUpdate(View view) {
        // The passcode screen opens only for a valid form while online, and its result arrives in
        // onActivityResult.
        if (isValidate()) {
            if (ApiClient.isConnected(BankInfoActivity.this)) {
                Intent intent = new Intent(BankInfoActivity.this, PasscodeActivity.class);
                intent.putExtra("TYPE", "check");
                intent.putExtra("ACTIVITY", "bank_update");
                startActivityForResult(intent, BANK_INFO_ACTIVITY);
            } else {
                MyAlertDialog.noInternetDialog(BankInfoActivity.this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the passcode request returning RESULT_OK leads to the save; a cancel or another
        // request code leaves the form untouched. Connectivity is checked again here before
        // sending.
        if (requestCode == BANK_INFO_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                if (ApiClient.isConnected(BankInfoActivity.this)) {
                    updateBankInfo();
                } else {
                    MyAlertDialog.noInternetDialog(BankInfoActivity.this);
                }
            }
        }
    }

    private void updateBankInfo() {

        // The "error" extra is sent under "error". The real device id goes in "deviceId".
        String error = getIntent().getStringExtra("error");
        String name = txtName.getText().toString().trim();
        // The account number and IFSC are trimmed here, while getBankDetailsWithIfsc sends the
        // IFSC untrimmed.
        String acNo = txtAcNo.getText().toString().trim();
        String i_fsc = txtIfsc.getText().toString().trim();

        JSONObject paramObjectSD = new JSONObject();
        try {
            paramObjectSD.put("id", bank_id);
            paramObjectSD.put("dp_id", SharedData.getStr("DP_ID"));
            paramObjectSD.put("account_holder_name", name);
            paramObjectSD.put("account_number", acNo);
            // Only a count above 1 sends a change reason: bank_count 2 gives "Bank change request
            // received", while 0, 1, a negative count or the default 0 before getProfile answers
            // all send an empty string.
            if (bank_count == 0) {
                paramObjectSD.put("bank_change_reason", "");
            } else if (bank_count > 0) {
                if (bank_count > 1) {
                    paramObjectSD.put("bank_change_reason", "Bank change request received");
                } else {
                    paramObjectSD.put("bank_change_reason", "");
                }
            } else {
                paramObjectSD.put("bank_change_reason", "");
            }

            paramObjectSD.put("ifsc_code", i_fsc);
            paramObjectSD.put("deviceId",Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            paramObjectSD.put("error",error);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObjectSDDD: " + paramObjectSD);


        // No loader is shown for this request, unlike the ticket and IFSC calls.
        ApiClient.getApiInterface().AddBankDetails(paramObjectSD.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "update Response: " + jsonObject);
                        int Code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (Code == 200) {
                            // Fields are cleared only on Code 200. Clearing fires the watchers:
                            // the IFSC block hides, and once both account fields are empty the
                            // confirm watcher shows the match row again.
                            MyAlertDialog.showSuccessDialog(BankInfoActivity.this, getString(R.string.dialog_success), message, true);

                            txtName.setText("");
                            txtAcNo.setText("");
                            txtIfsc.setText("");
                            txtConfirmAcNo.setText("");
                        } else {
                            MyAlertDialog.showErrorDialog(BankInfoActivity.this, getString(R.string.dialog_alert), message);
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


    boolean isValidate() {
        // All four checks run without short-circuiting, so every invalid field shows its error at
        // once; the result is true only if none failed.
        boolean flag = true;

        if (!Validation.isNameLayout(txtName, layoutName, getString(R.string.err_ac_holder_name)))
            flag = false;

        if (!Validation.isBankAc(txtAcNo, layoutAcNo, true, getString(R.string.err_ac_no)))
            flag = false;
        if (!Validation.isIFSC(txtIfsc, layoutIfsc, true, getString(R.string.err_ifsc)))
            flag = false;

        // Reuses the confirm-password check, with account-number messages, to compare the confirm
        // field against the account number.
        if (!Validation.isConfirmPasswordLayout(txtAcNo, txtConfirmAcNo, layoutConfirmAcNo, getString(R.string.err_ac_no_mismatch), getString(R.string.err_confirm_ac_no)))
            flag = false;

        return flag;
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a fresh start sends two device checks, and
        // each later return to the screen sends one more.
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(device_id);

    }

    /**
     * Posts dp_id and the given device id. Logout happens only on a 200 response whose deviceId
     * fails the check below; other codes, parse errors and network failures leave the user signed
     * in.
     */
    public void getDeviceCheck(String device_id) {
        JSONObject paramObject = new JSONObject();

        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().deviceidverifiy(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        int Code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (Code == 200) {
                            String deviceId = jsonObject.getString("deviceId");
                            // Log out when the registered device is missing or differs from this one
                            if (deviceId.equals("") || !deviceId.equals(device_id)) {
                                // Local data, the Firebase installation and the messaging token
                                // are removed before LoginActivity starts; finishAffinity then
                                // closes this task's activities so back does not return to
                                // signed-in screens.
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(BankInfoActivity.this, LoginActivity.class);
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
