package com.games.jistar.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.ContactAdapter;
import com.games.jistar.model.ContactData;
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
 * Refer and earn: lists the phone's contacts (searchable), saves them to the server once loaded,
 * and on a tap records the referral and opens the SMS app with the invite text that the server
 * returns. The referrals already sent are in ViewReferralActivity.
 */
public class ReferActivity extends BaseActivity {

    private static final String TAG = "Refer";
    private static final int CONTACTS_PERMISSION = 100;
    SharedData sharedData;
    Toolbar toolbar;
    LoaderDialog loader;
    EditText txtSearch;
    TextView lblNotFound;
    RecyclerView recyclerView;
    ArrayList<ContactData> arrData;
    ContactAdapter adapter;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ArrayList<ContactData> filteredList = new ArrayList<>();
            for (ContactData item : arrData) {
                if (item.getName().toLowerCase().contains(s.toString().toLowerCase())
                        || item.getPhone().contains(s.toString())) {
                    filteredList.add(item);
                }
            }
            adapter.updateList(filteredList);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtSearch = findViewById(R.id.txtSearch);
        lblNotFound = findViewById(R.id.lblNotFound);
        recyclerView = findViewById(R.id.recyclerView);

        arrData = new ArrayList<>();
        adapter = new ContactAdapter(this, arrData);
        recyclerView.setAdapter(adapter);
        txtSearch.addTextChangedListener(textWatcher);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            readContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readContacts();
            } else {
                lblNotFound.setVisibility(View.VISIBLE);
                lblNotFound.setText("Allow access to contacts to refer your friends.");
            }
        }
    }

    /**
     * Reads every phone number of the phone's contacts, sorted by name. A contact without a name
     * is listed under its number.
     */
    private void readContacts() {
        arrData.clear();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (phone != null) {
                    arrData.add(new ContactData(name != null ? name : phone, phone));
                }
            }
            cursor.close();
        }
        adapter.updateList(arrData);

        if (arrData.isEmpty()) {
            lblNotFound.setVisibility(View.VISIBLE);
            lblNotFound.setText("No contacts found.");
        } else {
            lblNotFound.setVisibility(View.GONE);
            if (ApiClient.isConnected(ReferActivity.this)) {
                saveAllContacts();
            } else {
                MyAlertDialog.noInternetDialog(ReferActivity.this);
            }
        }
    }

    private void saveAllContacts() {
        JSONObject paramObject = new JSONObject();
        try {
            JSONArray contacts = new JSONArray();
            for (ContactData data : arrData) {
                JSONObject contact = new JSONObject();
                contact.put("name", data.getName());
                contact.put("mobile", data.getPhone());
                contacts.put(contact);
            }
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("contacts", contacts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().SaveAllContacts(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Saving is silent: the reply is only logged.
                Log.d(TAG, "SaveAllContacts onResponse: " + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Called by ContactAdapter on a tap. The server records the referral and returns the invite
     * text, which goes to this contact by SMS.
     */
    public void shareContact(String name, String phone) {
        if (ApiClient.isConnected(ReferActivity.this)) {
            sendShare(name, phone);
        } else {
            MyAlertDialog.noInternetDialog(ReferActivity.this);
        }
    }

    private void sendShare(String name, String phone) {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("name", name);
            paramObject.put("mobile", phone);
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
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                            intent.putExtra("sms_body", share_text);
                            startActivity(intent);
                        } else {
                            MyAlertDialog.showErrorDialog(ReferActivity.this, getString(R.string.dialog_alert), message);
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

    public void clickViewReferral(View view) {
        startActivity(new Intent(ReferActivity.this, ViewReferralActivity.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Runs on every return to the screen, and also right after onCreate on first open.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkDevice();
    }
}
