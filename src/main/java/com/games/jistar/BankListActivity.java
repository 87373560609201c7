/*
 * Loads the player's bank accounts from the BankList endpoint, using the stored DP_ID, and shows
 * them in a RecyclerView through a new BankListAdapter built on each load. A tapped row's id lands
 * in selected_id. clickSubmit checks it, and activeBank sends it with this device's ANDROID_ID and
 * the "error" extra. The delete path runs deleteDialog, then deleteBank, and on Code 200 calls
 * bankList again to reload. The TYPE extra goes to the adapter and decides whether the submit
 * button shows. BaseActivity's device check runs on create and again on every resume.
 */
package com.games.jistar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.adapter.BankListAdapter;
import com.games.jistar.model.BankAcData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's bank accounts. From Withdraw (TYPE "") a tapped row becomes the payout account
 * through ActiveBank; from BankInfo (TYPE "edit") the rows are only edited or deleted. Edit and
 * delete are on every row (BankListAdapter).
 */
public class BankListActivity extends BaseActivity {

    private static final String TAG = "BankList";
    SharedData sharedData;
    /**
     * Shown at the start of bankList, activeBank and deleteBank, and hidden first thing in each of
     * their onResponse callbacks.
     */
    LoaderDialog loader;

    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView lblNotFound;
    MaterialButton btnSubmit;
    /**
     * Holds the rows of the current list; every bankList reply that parses replaces it with a new
     * list instead of appending to it.
     */
    ArrayList<BankAcData> arrData = new ArrayList<>();
    BankListAdapter adapter;
    /**
     * type comes from the TYPE extra and error from the "error" extra. Both go to every adapter
     * built here, and activeBank also sends error in its request body.
     */
    String type = "", error = "";

    /**
     * The id of the row the user tapped, written by BankListAdapter.
     */
    public String selected_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);
        btnSubmit = findViewById(R.id.btnSubmit);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the Up arrow enabled below reaches
        // onSupportNavigateUp.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must pass TYPE, since equals is called on it directly on the next line.
        type = getIntent().getStringExtra("TYPE");
        error = getIntent().getStringExtra("error");
        // Only the exact string "edit" hides the submit button; any other TYPE, including "",
        // keeps it visible.
        if (type.equals("edit")) {
            btnSubmit.setVisibility(View.GONE);
        }

        // Runs alongside the list request; if the server reports another device, BaseActivity
        // clears stored data and opens LoginActivity.
        checkDevice();

        // When offline, no request is made and the RecyclerView gets no adapter, so only the
        // no-internet dialog appears.
        if (ApiClient.isConnected(this)) {
            bankList();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Posts {"dp_id": stored DP_ID} as a JSON string and rebuilds the list from the reply. It is
     * called from onCreate and again after each successful delete.
     */
    private void bankList() {
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        // enqueue is asynchronous, and Retrofit delivers the callback on Android's main thread,
        // which is why the views can be changed inside it.
        ApiClient.getApiInterface().BankList(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                // A non-2xx HTTP status only hides the loader: no message appears and the list
                // stays as it was.
                if (response.isSuccessful()) {
                    try {
                        // A body that isn't JSON, or one without Code or message, throws into the
                        // catch below before arrData is reset, so the old list stays on screen.
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);

                        int Code = object.getInt("Code");
                        String message = object.getString("message");

                        // Each load starts a new list and a new adapter, so no earlier selection
                        // survives a reload.
                        arrData = new ArrayList<>();
                        selected_id = "";
                        if (Code == 200) {
                            // Hidden again on success so a message left by an earlier non-200 load
                            // does not stay over the new rows.
                            lblNotFound.setVisibility(View.GONE);
                            // Each element needs all six fields. If one is missing, the exception
                            // skips the adapter rebuild, so the old adapter keeps showing its old
                            // list while arrData is only partly rebuilt.
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);

                                // getString converts non-string JSON values, so a numeric id of 7
                                // is stored as "7".
                                String id = data.getString("id");
                                String account_holder_name = data.getString("account_holder_name");
                                String account_number = data.getString("account_number");
                                String ifsc_code = data.getString("ifsc_code");
                                String dateTime = data.getString("dateTime");
                                String bank_status = data.getString("bank_status");

                                arrData.add(new BankAcData(id, account_holder_name, account_number, ifsc_code, dateTime, bank_status));
                            }
                        } else {
                            // Any Code other than 200 shows the server's message here instead of
                            // rows.
                            lblNotFound.setText(message);
                            lblNotFound.setVisibility(View.VISIBLE);
                        }
                        // The adapter is rebuilt on non-200 replies too; there it gets the empty
                        // list, so old rows vanish while the message shows.
                        adapter = new BankListAdapter(BankListActivity.this, arrData, -1, type, error);
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failures are only logged, so the user gets no message.
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Makes the tapped account the payout account.
     */
    public void clickSubmit(View view) {
        // selected_id is "" until a row is tapped, and every reload resets it to "". A submit
        // after a reload therefore needs a new tap.
        if (selected_id.isEmpty()) {
            MyAlertDialog.showErrorDialog(this, getString(R.string.dialog_alert), "Please select a bank account");
        } else if (ApiClient.isConnected(this)) {
            activeBank();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * Posts dp_id, the chosen id, the device's ANDROID_ID and error to ActiveBank. The server's
     * message is shown on both success and failure.
     */
    private void activeBank() {
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("id", selected_id);
            // This is the same ANDROID_ID that BaseActivity.checkDevice compares, so both requests
            // identify the device the same way.
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            // When the "error" extra was absent this is null, and Android's JSONObject.put with a
            // null value removes the key, so the body then has no error field.
            paramObject.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().ActiveBank(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);

                        int Code = object.getInt("Code");
                        String message = object.getString("message");

                        if (Code == 200) {
                            // OK closes this screen; WithdrawActivity reloads the active bank in
                            // onResume.
                            MyAlertDialog.showSuccessDialog(BankListActivity.this, getString(R.string.dialog_success), message, true);
                        } else {
                            // On a non-200 code the screen stays open with the server's message,
                            // so another account can be picked.
                            MyAlertDialog.showErrorDialog(BankListActivity.this, getString(R.string.dialog_alert), message);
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
     * Called by BankListAdapter's delete button. Asks first, then deletes the account.
     */
    public void deleteDialog(String id, String error) {
        // The dialog is cancelable, so Back dismisses it just like No, and nothing is sent.
        new MaterialAlertDialogBuilder(this)
                .setCancelable(true)
                .setTitle("Delete Account ?")
                .setMessage("Do you want to delete this bank account?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Connectivity is checked only after the user confirms, just before the
                        // request goes out.
                        if (ApiClient.isConnected(BankListActivity.this)) {
                            deleteBank(id, error);
                        } else {
                            MyAlertDialog.noInternetDialog(BankListActivity.this);
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The body has the same shape as activeBank's, but id and error come from the caller's row,
     * not from selected_id or the field; this error parameter hides the field.
     */
    private void deleteBank(String id, String error) {
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("id", id);
            paramObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            paramObject.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().DeleteBankAc(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);

                        int Code = object.getInt("Code");
                        String message = object.getString("message");

                        // After a successful delete the whole list is fetched again instead of the
                        // row being removed locally. That reload also clears selected_id, so a
                        // deleted account can't stay selected.
                        if (Code == 200) {
                            Toast.makeText(BankListActivity.this, message, Toast.LENGTH_SHORT).show();
                            bankList();
                        } else {
                            MyAlertDialog.showErrorDialog(BankListActivity.this, getString(R.string.dialog_alert), message);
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

    @Override
    public boolean onSupportNavigateUp() {
        // finish ends the screen first, then the superclass's default Up handling runs and its
        // result is returned.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        // The device check runs again each time the screen returns to the foreground, not only on
        // create.
        super.onResume();
        checkDevice();
    }
}
