/*
 * Loads the contacts this user has referred and lets them send an invite again by SMS. onCreate
 * builds the adapter over an empty arrData, and getReferrals fills that list when the reply comes
 * back. The adapter calls sendRefer, which checks the connection and passes the contact to
 * sendShare. Both requests post a JSON body holding the stored DP_ID, show the loader until the
 * callback runs, and act only on a body whose "Code" is 200. onResume calls checkDevice each time
 * the screen returns.
 */
package com.games.jistar.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.ShareContactAdapter;
import com.games.jistar.model.ShareContactData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the contacts this user has referred, each with its progress (referred, signed up,
 * played). A contact who has not signed up gets a reminder button, which sends the invite again.
 * A non-200 reply shows its message in lblNotFound.
 */
public class ViewReferralActivity extends BaseActivity {

    private static final String TAG = "ViewReferral";
    SharedData sharedData;
    Toolbar toolbar;
    LoaderDialog loader;
    RecyclerView recyclerView;
    TextView lblNotFound;
    /**
     * getReferrals appends rows to this list and then calls notifyDataSetChanged; it never hands a
     * new list to the adapter.
     */
    ArrayList<ShareContactData> arrData;
    ShareContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_referral);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the title text is cleared; the next two calls still show the up arrow.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);

        arrData = new ArrayList<>();
        // The adapter starts with an empty list, so no rows show until getReferrals' reply is
        // parsed.
        adapter = new ShareContactAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        // Offline, only the dialog appears; the list stays empty and nothing here retries the
        // request.
        if (ApiClient.isConnected(ViewReferralActivity.this)) {
            getReferrals();
        } else {
            MyAlertDialog.noInternetDialog(ViewReferralActivity.this);
        }
    }

    private void getReferrals() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            // If put throws, the exception is only printed and the request is still sent without
            // dp_id.
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        // enqueue returns at once; Retrofit runs the callback later on Android's main thread, so
        // the views can be changed inside it.
        ApiClient.getApiInterface().shareContactList(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                // A non-2xx HTTP reply only hides the loader.
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + responseObject);
                        // getInt and getString throw when "Code" or "message" is missing; the
                        // catch below then leaves the list as it was and skips
                        // notifyDataSetChanged.
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");
                        if (code == 200) {
                            JSONArray dataArray = responseObject.getJSONArray("data");
                            // With a data array of three objects, three rows are added. An empty
                            // array adds none and leaves lblNotFound as it was.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String name = dataObject.getString("name");
                                String mobile = dataObject.getString("mobile");
                                String status = dataObject.getString("status");
                                // The constructor takes name, status, mobile, which is not the
                                // order the keys are read in.
                                arrData.add(new ShareContactData(name, status, mobile));
                            }
                        } else {
                            // Only a non-200 code fills lblNotFound, and it shows the server's
                            // message as it is.
                            lblNotFound.setVisibility(View.VISIBLE);
                            lblNotFound.setText(message);
                        }
                        // Runs after either branch, so the adapter redraws whether rows were added
                        // or not.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                // A network failure is only logged; the list stays as it is.
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Called by ShareContactAdapter's reminder button. The server records the reminder and returns
     * the invite text, which goes to this contact by SMS again.
     */
    public void sendRefer(String name, String mobile) {
        if (ApiClient.isConnected(ViewReferralActivity.this)) {
            sendShare(name, mobile);
        } else {
            MyAlertDialog.noInternetDialog(ViewReferralActivity.this);
        }
    }

    private void sendShare(String name, String mobile) {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("name", name);
            // Example body: {"dp_id":"<stored id>","name":"Asha","mobile":"9876543210"}, sent as
            // one string.
            paramObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().shareContact(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + responseObject);
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");
                        if (code == 200) {
                            String share_text = responseObject.getString("share_text");
                            // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to
                            // this number. The user still has to press send.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
                            // The sms_body extra fills in the server's share_text as the draft
                            // message.
                            intent.putExtra("sms_body", share_text);
                            // If no app handles the intent, startActivity throws, and the catch
                            // below only prints the error.
                            startActivity(intent);
                        } else {
                            // A non-200 code shows the server's message, and no SMS screen opens.
                            MyAlertDialog.showErrorDialog(ViewReferralActivity.this, getString(R.string.dialog_alert), message);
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
    public boolean onSupportNavigateUp() {
        // finish() closes the screen before the superclass's up handling runs.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Runs on every return to the screen, and also right after onCreate on first open.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate on first open, before the referral reply has arrived.
        checkDevice();
    }
}
