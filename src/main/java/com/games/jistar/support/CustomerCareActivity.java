package com.games.jistar.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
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

public class CustomerCareActivity extends BaseActivity {
    private static final String TAG = "CustomerCare";
    Toolbar toolbar;
    TextView lblMobile, lblEmail, lbl_timing, lbl_timing2, lblDays, lblDays2;
    ImageView mclose;
    /**
     * mobile, email and telegram start empty and are overwritten only by a Code 200 reply in
     * getSupportData; the click handlers test for emptiness against these initial values.
     */
    String mobile = "";
    String email = "";
    String telegram = "";

    LoaderDialog loader;
    SharedData sharedData;
    /**
     * Replaced by a new list at the start of each getDataCall, then cleared and refilled by that
     * call's reply.
     */
    ArrayList<ICData> arrsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_care);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lblMobile = findViewById(R.id.lblMobile);
        lblEmail = findViewById(R.id.lblEmail);

        lbl_timing = findViewById(R.id.lbl_timing);
        lbl_timing2 = findViewById(R.id.lbl_timing2);
        lblDays = findViewById(R.id.lblDays);
        lblDays2 = findViewById(R.id.lblDays2);

        mclose = findViewById(R.id.mclose);
        getDataCall();

        // The close image opens Telegram, the same as the mobile label and clickTelegram.
        mclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!telegram.isEmpty()) {
                    startActivity(getTelegramIntent(CustomerCareActivity.this));
                } else {
                    MyAlertDialog.showErrorDialog(CustomerCareActivity.this, getString(R.string.dialog_alert), getString(R.string.currently_unavailable));
                }
            }
        });
        lblMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!telegram.isEmpty()) {
                    startActivity(getTelegramIntent(CustomerCareActivity.this));
                } else {
                    MyAlertDialog.showErrorDialog(CustomerCareActivity.this, getString(R.string.dialog_alert), getString(R.string.currently_unavailable));
                }
            }
        });

        // Unlike clickEmail, this handler does not check for an empty address. resolveActivity
        // returning null (no mail app) makes the tap do nothing instead of throwing.
        lblEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + email));
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
            }
        });

        if (ApiClient.isConnected(this))
            getSupportData();
        else
            MyAlertDialog.noInternetDialog(this);

        // Retrofit callbacks run one at a time on the main thread, and each clears arrsData before
        // filling it, so after both replies the list holds only the entries from whichever reply
        // was processed last.
        getDataCall();
    }

    /**
     * Looks up the contact ID for the number, then returns the URI of the first Data row for that
     * contact whose MIME type is the Telegram call item, or null when none matches. Querying the
     * contacts provider needs the READ_CONTACTS permission.
     */
    private Uri getUriFromPhoneNumber(String number) {
        Uri telegramUri = null;
        Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID},
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                new String[]{getContactIdByPhoneNumber(number), "vnd.android.cursor.item/vnd.org.telegram.messenger.android.call"}, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
                if (!TextUtils.isEmpty(id)) {
                    // The row URI is the Data content URI plus the row ID; for example, ID 42
                    // gives the content URI ending in /data/42.
                    telegramUri = Uri.parse(ContactsContract.Data.CONTENT_URI + "/" + id);
                    break;
                }
            }
            cursor.close();
        }
        return telegramUri;
    }

    /**
     * Queries PhoneLookup with the URL-encoded number. The loop keeps overwriting contactId, so
     * when several contacts match, the last row wins. It returns null when nothing matches or the
     * query yields no cursor.
     */
    private String getContactIdByPhoneNumber(String number) {
        String contactId = null;
        Cursor cursor = getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup._ID},
                null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }
        return contactId;
    }


    /**
     * Sends a body-less request and refills arrsData. It does not show the loader itself, but its
     * reply still hides it, which can close the loader that getSupportData opened if this reply
     * arrives first. Network failures are ignored.
     */
    private void getDataCall() {
        arrsData = new ArrayList<>();
        Call<String> call = ApiClient.getApiInterface().alertCallData();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        arrsData.clear();
                        // optString turns either a numeric 200 or the string "200" into "200", so
                        // both forms count as success; a missing Code gives an empty string and
                        // falls to the error branch.
                        if (jsonObject.optString("Code").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject endObject = jsonArray.getJSONObject(i);
                                int id = endObject.getInt("id");
                                String mode = endObject.getString("mode");
                                String sequence = endObject.getString("sequence");
                                String icon = endObject.getString("icon");
                                arrsData.add(new ICData(id, mode, sequence, icon));
                            }
                        } else {
                            // getString throws when message is absent, which the catch swallows,
                            // so no dialog appears in that case.
                            String message = jsonObject.getString("message");
                            MyAlertDialog.showErrorDialogBack(CustomerCareActivity.this, getString(R.string.dialog_payment_failed), message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }


    /**
     * Shows the loader and fetches the support details. On Code 200 it stores email, mobile and
     * telegram in fields for the click handlers and fills the labels; otherwise it shows the
     * server message.
     */
    private void getSupportData() {
        loader.showDialog();
        Call<String> call = ApiClient.getApiInterface().SupportData();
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
                            JSONObject object = jsonObject.getJSONObject("data");
                            // Every key is read before any label is set, so one missing key leaves
                            // all labels and the three fields unchanged.
                            email = object.getString("support");
                            mobile = object.getString("mobile");
                            telegram = object.getString("telegram");
                            String mo_timing = object.getString("customer_care_timing");
                            String mo_days = object.getString("customer_care_days");
                            String weekend_timing = object.getString("customer_care_timing2");
                            String weekend_days = object.getString("customer_care_days2");

                            // Only the email label gets a prefix; the mobile number is shown as
                            // received.
                            lblEmail.setText("Email: " + email);
                            lblMobile.setText(mobile);

                            lbl_timing.setText(mo_timing);
                            lbl_timing2.setText(weekend_timing);
                            lblDays.setText(mo_days);
                            lblDays2.setText(weekend_days);
                        } else {
                            MyAlertDialog.showErrorDialog(CustomerCareActivity.this, getString(R.string.dialog_alert), message);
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
     * Has the public single-View signature that an XML onClick attribute needs. An empty email
     * shows the unavailable dialog instead of opening a blank mail draft.
     */
    public void clickEmail(View view) {
        if (!email.isEmpty()) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + email));
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(emailIntent);
            }
        } else {
            MyAlertDialog.showErrorDialog(this, getString(R.string.dialog_alert), getString(R.string.currently_unavailable));
        }
    }

    /**
     * Uses the same emptiness guard as the image and mobile-label handlers before building the
     * Telegram intent.
     */
    public void clickTelegram(View view) {
        if (!telegram.isEmpty()) {
            startActivity(getTelegramIntent(CustomerCareActivity.this));
        } else {
            MyAlertDialog.showErrorDialog(this, getString(R.string.dialog_alert), getString(R.string.currently_unavailable));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    // Opens the chat in an installed Telegram client, otherwise falls back to the plain link
    Intent getTelegramIntent(Context c) {
        // The outer catch receives only the NameNotFoundException from the second package check,
        // meaning neither client package is installed.
        try {
            try {
                c.getPackageManager().getPackageInfo("org.telegram.messenger", 0);

            } catch (PackageManager.NameNotFoundException e) {
                c.getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
            }

            String telegram_id = telegram.split("/")[3];
            Log.d(TAG, "telegram_id: " + telegram_id);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + telegram_id));

        } catch (PackageManager.NameNotFoundException e) {

            // With no known client installed, the raw stored link is opened as-is by whatever app
            // handles it.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(telegram));
        }
    }
}
