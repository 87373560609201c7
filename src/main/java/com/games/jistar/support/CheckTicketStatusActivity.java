/*
 * Lists the signed-in user's support tickets and opens a detail dialog for a chosen ticket, while
 * checking that the server still ties the account to this device. onCreate reads the ANDROID_ID,
 * starts the device check, attaches the adapter to the shared arrData list and then, only when
 * online, loads the ticket history. Every request posts a JSON body carrying the stored DP_ID and
 * runs asynchronously through Retrofit. Replies arrive as raw strings parsed with org.json, and
 * each success path requires a Code of 200. onResume repeats the device check each time the screen
 * returns to the foreground.
 */
package com.games.jistar.support;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.TicketStatusAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.TicketStatusData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckTicketStatusActivity extends BaseActivity {
    private static final String TAG = "TicketStatus";
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView lblNotFound;

    /**
     * Backing list handed to the adapter by reference; getTicketHistory appends to it and then
     * notifies the adapter, so the list must not be reassigned after the adapter is built.
     */
    ArrayList<TicketStatusData> arrData = new ArrayList<>();
    TicketStatusAdapter adapter;
    LoaderDialog loader;
    SharedData sharedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ticket_status);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ANDROID_ID is the value the server's registered deviceId is compared against in
        // getDeviceCheck.
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Started before the list is set up and without a connectivity check; its reply is handled
        // later in the callback, so the history request below is not held up by it.
        getDeviceCheck(android_id);

        adapter = new TicketStatusAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        // When offline, only the no-internet dialog appears; the list stays empty and no history
        // request is made.
        if (ApiClient.isConnected(this))
            getTicketHistory();
        else
            MyAlertDialog.noInternetDialog(this);
    }

    /**
     * Posts dp_id and deviceId. Only a successful HTTP reply whose JSON has Code 200 plus message
     * and deviceId fields can sign the user out. Any other code, HTTP error, parse error or
     * network failure leaves the session as it is.
     */
    public void getDeviceCheck(String androidId) {

        JSONObject paramObject = new JSONObject();
        try {

            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", androidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // getInt and getString throw when the key is missing, which jumps to the
                        // catch below, so a reply without Code or message never causes a sign-out.
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            String deviceId = jsonObject.getString("deviceId");
                            // Log out when the registered device is missing or is another device
                            if (deviceId.equals("") || !deviceId.equals(androidId)) {
                                // Stored session data is wiped before the Firebase installation
                                // and messaging token are deleted and the login screen is opened.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent it = new Intent(CheckTicketStatusActivity.this, LoginActivity.class);
                                startActivity(it);
                                // finishAffinity closes this activity and the ones below it in the
                                // task, so Back cannot return to signed-in screens.
                                finishAffinity();
                            }

                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    /**
     * Shows the loader and posts dp_id. On Code 200 it appends one TicketStatusData per element of
     * data; otherwise it shows the server message in lblNotFound. arrData is not cleared first, so
     * a second call would add every ticket again; onCreate is its only caller here.
     */
    private void getTicketHistory() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().CheckTicketHistory(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The loader is hidden before parsing, so it closes even when the reply is an HTTP
                // error or fails to parse.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Example: a data array of 3 objects adds 3 rows. If the second object
                            // lacks status, the exception skips the rest of the loop and the
                            // notify call, so the first row sits in arrData without the list being
                            // refreshed.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                int id = object.getInt("id");
                                String ticketNo = object.getString("ticket_no");
                                String date = object.getString("date");
                                String status = object.getString("status");
                                arrData.add(new TicketStatusData(id, ticketNo, date, status));
                            }
                        } else {
                            lblNotFound.setText(message);
                            lblNotFound.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only logs; the user sees an empty list with no message.
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Shows the loader and posts dp_id with the given ticket number. On Code 200 it builds a fresh
     * dialog filled from the data object; any other code shows the server message in an error
     * dialog.
     */
    public void getTicketDetail(String ticketNo) {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("ticket_no", ticketNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().TicketDetails(paramObject.toString());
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
                            // All nine fields are read before the dialog is built, so one missing
                            // key throws and no dialog appears at all.
                            JSONObject object = jsonObject.getJSONObject("data");
                            String ticket_no = object.getString("ticket_no");
                            String status = object.getString("status");
                            String open_date = object.getString("open_date");
                            String close_date = object.getString("close_date");
                            String open_time = object.getString("open_time");
                            String close_time = object.getString("close_time");
                            String category = object.getString("ticket_sub_category");
                            String description = object.getString("description");
                            String reply = object.getString("reply");

                            // A new Dialog is created for each reply, so repeated taps can stack
                            // several dialogs.
                            final Dialog dialog = new Dialog(CheckTicketStatusActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(true);
                            dialog.setContentView(R.layout.dialog_ticket_detail);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // A transparent window background lets the dialog layout's own
                                // background show. requireNonNull throws if the dialog has no
                                // window, and the catch below would swallow that.
                                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                            }

                            TextView lblTicketNo = dialog.findViewById(R.id.lblTicketNo);
                            TextView lblStatus = dialog.findViewById(R.id.lblStatus);
                            TextView lblCategory = dialog.findViewById(R.id.lblCategory);
                            TextView lblDesc = dialog.findViewById(R.id.lblDesc);
                            TextView lblOpenDate = dialog.findViewById(R.id.lblOpenDate);
                            TextView lblCloseDate = dialog.findViewById(R.id.lblCloseDate);
                            TextView lblOpenTime = dialog.findViewById(R.id.lblOpenTime);
                            TextView lblCloseTime = dialog.findViewById(R.id.lblCloseTime);
                            TextView lblReply = dialog.findViewById(R.id.lblReply);
                            ImageView imgClose = dialog.findViewById(R.id.imgClose);

                            lblTicketNo.setText(ticket_no);
                            lblStatus.setText(status);
                            lblCategory.setText(category);
                            lblDesc.setText(description);
                            lblOpenDate.setText(open_date);
                            lblCloseDate.setText(close_date);
                            lblOpenTime.setText(open_time);
                            lblCloseTime.setText(close_time);
                            lblReply.setText(reply);

                            // The close icon dismisses the dialog; setCancelable(true) above also
                            // lets Back or an outside tap close it.
                            imgClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            MyAlertDialog.showErrorDialog(CheckTicketStatusActivity.this, getString(R.string.dialog_alert), message);
                        }

                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On network failure the loader is hidden and the error is only logged; no dialog
                // is shown.
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // On first launch onCreate and onResume both run, so the device check is sent twice.
        getDeviceCheck(android_id);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish is called before the superclass handler, so the Up arrow always closes this
        // screen.
        finish();
        return super.onSupportNavigateUp();
    }
}
