/*
 * Lets a user raise a support ticket by picking a category from a server-supplied list and writing
 * a description. onCreate builds the dropdown over arrCategory and starts getTicketCategory, which
 * fills that list from the response; tapping an entry records its place in cat_pos. clickSend runs
 * isValidate, then checks connectivity, then sendRequest posts dp_id, subcat_id and description
 * and shows the server's message. The category check in isValidate relies on both arrCategory and
 * cat_pos, so a category name that was typed but never tapped is refused.
 */
package com.games.jistar.support;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.utils.Validation;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RaisedTicketActivity extends BaseActivity {
    private static final String TAG = "RaisedTicket";

    SharedData sharedData;
    LoaderDialog loader;
    Toolbar toolbar;

    ArrayAdapter categoryAdapter;
    /**
     * Full category list in server order. The adapter is built over it, so entries added here
     * appear in the dropdown after notifyDataSetChanged, and cat_pos minus one indexes into it.
     */
    ArrayList<String> arrCategory;

    MaterialAutoCompleteTextView txtCategory;
    TextInputEditText txtDesc;

    TextInputLayout layoutDesc, layoutCategory;

    /**
     * Stays 0 until a category is tapped. After a tap it holds the category's position in the full
     * list plus one and is sent as subcat_id.
     */
    int cat_pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raised_ticket);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);

        txtCategory = findViewById(R.id.txtCategory);
        txtDesc = findViewById(R.id.txtDesc);

        layoutCategory = findViewById(R.id.layoutCategory);
        layoutDesc = findViewById(R.id.layoutDesc);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        arrCategory = new ArrayList<>();
        categoryAdapter = new ArrayAdapter(this, R.layout.item_spinner, arrCategory);
        txtCategory.setAdapter(categoryAdapter);
        txtCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is within the list as filtered by the typed text, so the tapped category
                // is looked up in the full list. The first category is sent as 1 and the third as 3.
                cat_pos = arrCategory.indexOf(categoryAdapter.getItem(position)) + 1;
            }
        });
        // Categories load once, here. Until the response arrives the dropdown is empty and cat_pos
        // stays 0, so isValidate rejects any send.
        getTicketCategory();
    }

    public void clickSend(View view) {
        // Connectivity is checked only after the form passes, so an offline user still sees field
        // errors first.
        if (isValidate()) {
            if (ApiClient.isConnected(this)) {
                sendRequest();
            } else {
                MyAlertDialog.noInternetDialog(RaisedTicketActivity.this);
            }
        }
    }

    private void getTicketCategory() {
        // The loader is hidden first thing in both callbacks, so it closes on any server answer
        // and on a network failure.
        loader.showDialog();
        ApiClient.getApiInterface().TicketSubCategory().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body());

                        Log.d(TAG, "onResponse: " + jsonObject);

                        int Code = jsonObject.getInt("Code");

                        String message = jsonObject.getString("message");

                        if (Code == 200) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Each entry's "category" string is appended in order; for data
                            // [{"category":"A"},{"category":"B"}] the list becomes A, B, and
                            // tapping B sets cat_pos to 2.
                            for (int i = 0; i < data.length(); i++) {
                                String category = data.getJSONObject(i).getString("category");
                                arrCategory.add(category);
                            }
                        } else {
                            MyAlertDialog.showErrorDialog(RaisedTicketActivity.this, getString(R.string.dialog_alert), message);
                        }

                        // Runs after either branch, but a parse error jumps to the catch and skips
                        // it, leaving the dropdown as it was.
                        categoryAdapter.notifyDataSetChanged();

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

    private void sendRequest() {

        loader.showDialog();
        // The description is trimmed, so surrounding spaces are not sent.
        String strDesc = txtDesc.getText().toString().trim();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            // This is the value from the last tap. isValidate has checked that the field still
            // shows that category.
            paramObject.put("subcat_id", cat_pos);
            paramObject.put("description", strDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().RaiseTicket(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "update Response: " + jsonObject);
                        int Code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (Code == 200) {
                            MyAlertDialog.showSuccessDialog(RaisedTicketActivity.this, getString(R.string.dialog_success), message, true);
                        } else {
                            MyAlertDialog.showErrorDialog(RaisedTicketActivity.this, getString(R.string.dialog_alert), message);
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

    boolean isValidate() {
        boolean flag = true;

        // Both checks run rather than stopping at the first failure, so both fields can show their
        // errors together.
        if (!Validation.hasTextLayout(txtDesc, layoutDesc, getString(R.string.err_description)))
            flag = false;
        if (!Validation.hasTextLayoutAuto(txtCategory, layoutCategory, getString(R.string.err_category)))
            flag = false;
        else if (cat_pos == 0 || !arrCategory.get(cat_pos - 1).equals(txtCategory.getText().toString())) {
            layoutCategory.setError(getString(R.string.err_category));
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }


}
