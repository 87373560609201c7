/*
 * Shows the active slot categories in a searchable two-column grid and logs the user out when the
 * server reports no device, or a different one, for the account. onCreate creates the adapter over
 * an empty arrData before any data arrives and attaches the search filter. It then starts
 * slotCategoryList, whose callback appends active categories to arrData and refreshes the adapter.
 * getDeviceCheck runs from onCreate and again from onResume.
 */
package com.games.jistar.games;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.adapter.SlotCategoryAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.SlotCategoryData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SlotCategoryActivity extends AppCompatActivity {

    private static final String TAG = "SlotCategory";
    TextView lblTitle,lblNotFound;
    LinearLayout layoutSearch;
    public EditText txtSearch;
    RecyclerView recyclerView;
    LoaderDialog loaderDialog;
    ImageView img_clear,img_back;
    ImageView img_search;
    /**
     * Every active category from the server. The adapter was built over this list, and the search
     * filter reads it without changing it.
     */
    ArrayList<SlotCategoryData> arrData;
    SlotCategoryAdapter adapter;
    GridLayoutManager gridLayoutManager;
    SharedData sharedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_category);
        sharedData=new SharedData(this);
        loaderDialog=new LoaderDialog(this);
        lblNotFound=findViewById(R.id.lblNotFound);
        txtSearch = findViewById(R.id.txtSearch);
        img_clear = findViewById(R.id.img_clear);
        lblTitle = findViewById(R.id.lblTitle);
        layoutSearch = findViewById(R.id.layoutSearch);
        img_search = findViewById(R.id.img_search);
        img_back = findViewById(R.id.img_back);
        // onResume follows onCreate, so a fresh start sends this device check twice.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
        recyclerView=findViewById(R.id.recyclerView);
        gridLayoutManager = new GridLayoutManager(this, 2); // 2 columns

        recyclerView.setLayoutManager(gridLayoutManager);

        arrData=new ArrayList<>();

        // Creating the adapter before any data arrives means the search watcher never sees a null
        // adapter.
        adapter = new SlotCategoryAdapter(this,arrData);
        recyclerView.setAdapter(adapter);

        // Attached once here and never removed, so filtering stays live for the activity's whole
        // life.
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ArrayList<SlotCategoryData> filteredList = new ArrayList<>();
                for (SlotCategoryData item : arrData) {
                    // A case-insensitive substring match on the category name. For example, "fru"
                    // keeps "Fruit Slots", and an empty query keeps every item.
                    if (item.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                        filteredList.add(item);
                    }
                }

                adapter.updateList(filteredList);
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lblTitle.setVisibility(View.GONE);
                img_search.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                imm.showSoftInput(txtSearch, 0);

                //Focus on EditText when layout is displayed
                txtSearch.requestFocus();
            }
        });

        // The first tap with text present empties the field and so restores the full list. A tap
        // on an empty field closes the search bar and hides the keyboard.
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(txtSearch.getText().toString().isEmpty())
                {
                    lblTitle.setVisibility(View.VISIBLE);
                    img_search.setVisibility(View.VISIBLE);
                    layoutSearch.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    //Hide Keyboard from EditText
                    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                }
                else
                {
                    txtSearch.setText("");
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(ApiClient.isConnected(this)) {
            slotCategoryList();
        }
        else
        {
            MyAlertDialog.noInternetDialog(SlotCategoryActivity.this);
        }
    }

    /**
     * Fetches the slot category list. The loader is hidden first in every outcome.
     */
    public void slotCategoryList() {
        loaderDialog.showDialog();
        JSONObject object=new JSONObject();
        try {
            object.put("app",getString(R.string.app_name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().SlotCategoryList().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object=new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+object);
                        if(object.optString("Code").equals("200")) {
                            // Categories come from "subcategory", and getInt requires each id to
                            // be numeric. A missing key aborts the loop, but items added before it
                            // stay in arrData.
                            JSONArray jsonArray = object.getJSONArray("subcategory");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                               int id = jsonObject.getInt("id");
                                String name = jsonObject.getString("name");
                                String icon = jsonObject.getString("icon");
                                String status = jsonObject.getString("status");
                                // The comparison is exact and case-sensitive, so a status of
                                // "active" or "Inactive" is dropped.
                                if(status.equals("Active")) {
                                    arrData.add(new SlotCategoryData(id, name, icon, status));
                                }
                             }

                             // Hands the adapter arrData itself, which is the same list the search
                             // filter later reads.
                             adapter.updateList(arrData);
                             adapter.notifyDataSetChanged();
                         }
                        else
                        {
                             // Any Code other than 200 shows the server's message in place of the
                             // grid.
                             lblNotFound.setText(object.optString("message"));
                            lblNotFound.setVisibility(View.VISIBLE);
                         }
                     } catch (JSONException e) {
                        e.printStackTrace();
                     }

                 } else {
                     Toast.makeText(SlotCategoryActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }

             }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the loader; no message is shown.
                loaderDialog.hideDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /**
     * Sends DP_ID and ANDROID_ID. Only a 200 reply with an empty or different deviceId logs out.
     * Missing keys throw into the broad catch, so a malformed reply leaves the session untouched.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject req_object = new JSONObject();
        try {
            req_object.put("dp_id", SharedData.getStr("DP_ID"));
            req_object.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "*******************************: " + req_object);
        ApiClient.getApiInterface().deviceidverifiy(req_object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + object);
                        int code = object.getInt("Code");
                        String msg = object.getString("message");
                        if (code == 200) {
                            String deviceId = object.getString("deviceId");
                            // No registered device, or another device: log out
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                // Clears stored data, the Firebase installation and the messaging
                                // token, then opens LoginActivity. finishAffinity closes this
                                // activity and those below it in the task.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(SlotCategoryActivity.this, LoginActivity.class);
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
                // A failed check is only logged, and the user stays on the screen.
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }
}
