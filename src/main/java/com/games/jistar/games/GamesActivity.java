/*
 * Shows a game catalogue for one of two categories: a horizontal strip of entries above a
 * two-column grid of games that can be filtered by name. onCreate picks the category from the
 * GAME_NAME extra, wires the views and search controls, runs the device check and, when online,
 * loads the horizontal list. verticalList fills the grid for one topic, and getPlayer followed by
 * getEzugiAuth chains two requests that end by opening WebActivity with a launch URL. Every
 * request except the device check shows the shared loaderDialog until its callback runs, and the
 * device check repeats in onResume, logging the user out when the server's registered device
 * differs.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.adapter.MainGameAdapter;
import com.games.jistar.adapter.SubGameAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.MainGameData;
import com.games.jistar.model.SubGameData;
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

public class GamesActivity extends AppCompatActivity {

    private static final String TAG = "CasinoGames";
    ImageView img_search, img_clear, img_back;
    TextView lblNotFound, lblTitle;
    public EditText txtSearch;
    LinearLayout layoutSearch;
    RecyclerView recyclerView_horizontal, recyclerView_vertical;
    LoaderDialog loaderDialog;
    SharedData sharedData;
    /**
     * Kept as a field so the span rule set in onCreate stays attached to the grid for the
     * activity's lifetime.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * Category sent with every catalogue request; empty until onCreate sets it to one of two fixed
     * values.
     */
    String category_name = "";

    /**
     * The list handed to MainGameAdapter; horizontalList appends to it and then notifies that
     * adapter.
     */
    ArrayList<MainGameData> main_arrData;
    MainGameAdapter main_casino_adapter;

    /**
     * Full result of the last verticalList call; the search watcher always filters from this list,
     * so deleting characters brings back games an earlier query hid.
     */
    ArrayList<SubGameData> sub_arrData;
    SubGameAdapter sub_casino_adapter;
    /**
     * Optional extra from the launching Intent, null when absent; forwarded to MainGameAdapter and
     * sent as the error field of the launch request.
     */
    String error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);
        sharedData = new SharedData(GamesActivity.this);
        loaderDialog = new LoaderDialog(this);
        error = getIntent().getStringExtra("error");
        System.out.println("erro23" + error);
        lblNotFound = findViewById(R.id.lblNotFound);
        txtSearch = findViewById(R.id.txtSearch);
        img_clear = findViewById(R.id.img_clear);
        lblTitle = findViewById(R.id.lblTitle);
        layoutSearch = findViewById(R.id.layoutSearch);

        img_search = findViewById(R.id.img_search);
        img_back = findViewById(R.id.img_back);

        lblTitle.setText(getIntent().getStringExtra("GAME_NAME"));
        // Only an exact, case-sensitive match of the first title selects the first category; every
        // other title falls to the second.
        if (getIntent().getStringExtra("GAME_NAME").equals("EZUGI GAMES")) {
            category_name = "Ezugi";
        } else {
            category_name = "Evolution";
        }

        // onResume also runs right after onCreate, so a fresh start sends this device check twice.
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        getDeviceCheck(androidId);

        recyclerView_horizontal = findViewById(R.id.recyclerView_horizontal);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(GamesActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_horizontal.setLayoutManager(horizontalLayoutManager);

        recyclerView_vertical = findViewById(R.id.recyclerView_vertical);


        // Two columns, with position 0 spanning both, so rows come out as item 0 alone, then items
        // 1 and 2, then 3 and 4.
        gridLayoutManager = new GridLayoutManager(GamesActivity.this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2; // first item spans 2 columns
                }
                return 1; // all other items span 1 column
            }
        });

        recyclerView_vertical.setLayoutManager(gridLayoutManager);

        //horizontal
        main_arrData = new ArrayList<>();
        // The error extra is read from the Intent again here rather than taken from the field;
        // both hold the same value.
        main_casino_adapter = new MainGameAdapter(this, main_arrData, getIntent().getStringExtra("error"));
        recyclerView_horizontal.setAdapter(main_casino_adapter);

        //vertical
        sub_arrData = new ArrayList<>();
        sub_casino_adapter = new SubGameAdapter(this, sub_arrData);
        recyclerView_vertical.setAdapter(sub_casino_adapter);


        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rebuilt on every edit as a case-insensitive substring match, e.g. "roul" matches
                // "Roulette"; an empty query matches every game and restores the full grid.
                ArrayList<SubGameData> filterList = new ArrayList<>();

                for (SubGameData item : sub_arrData) {
                    if (item.getGame_name().toLowerCase().contains(editable.toString().toLowerCase()))
                        filterList.add(item);
                }
                sub_casino_adapter.updateList(filterList);
            }
        });


        // Opening search swaps the title and search icon for the search bar and asks for the soft
        // keyboard on the text field.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lblTitle.setVisibility(View.GONE);
                img_search.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) GamesActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtSearch, 0);
                txtSearch.requestFocus();
            }
        });

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-step clear: a first tap empties the text, which reruns the watcher and
                // restores the full grid; a tap on an already empty field closes the search bar
                // and hides the keyboard.
                if (txtSearch.getText().toString().isEmpty()) {
                    lblTitle.setVisibility(View.VISIBLE);
                    img_search.setVisibility(View.VISIBLE);
                    layoutSearch.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) GamesActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                } else {
                    txtSearch.setText("");
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Only the horizontal list loads here; the grid stays empty until verticalList is called
        // with a topic.
        if (ApiClient.isConnected(GamesActivity.this)) {
            horizontalList();
        } else {
            MyAlertDialog.noInternetDialog(GamesActivity.this);
        }
    }

    //horizontal
    public void horizontalList() {
        // Posts {"category": category_name} and, on Code "200", appends one MainGameData per data
        // entry to what main_arrData already holds.
        loaderDialog.showDialog();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("category", category_name);
        } catch (JSONException err) {
            err.printStackTrace();
        }


        ApiClient.getApiInterface().getEzugiGameIcons(jsonObj.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jObj);
                        // optString turns a numeric 200 into "200" too, so either form passes; a
                        // missing Code gives "" and takes the toast branch.
                        String Code = jObj.optString("Code");

                        if (Code.equals("200")) {

                            JSONArray jsonArray = jObj.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each entry needs category, game_name and icon; a missing key
                                // throws out of the loop, keeping the entries added so far but
                                // skipping the adapter notify.
                                main_arrData.add(new MainGameData(
                                        jsonObject.getString("category"),
                                        jsonObject.getString("game_name"),
                                        jsonObject.getString("icon")
                                ));
                            }

                            main_casino_adapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(GamesActivity.this, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                } else {
                    Toast.makeText(GamesActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the loader; no message is shown.
                loaderDialog.hideDialog();
            }
        });

    }


    //vertical
    public void verticalList(String topic) {
        // The grid data is emptied before the request, so the previous topic's games are dropped
        // even if the call then fails.
        loaderDialog.showDialog();
        sub_arrData.clear();
        lblNotFound.setVisibility(View.GONE);
        JSONObject jsonObj = new JSONObject();
        try {
            // The request carries both the chosen topic and the activity's category.
            jsonObj.put("topics", topic);
            jsonObj.put("category", category_name);
        } catch (JSONException err) {
            err.printStackTrace();
        }

        ApiClient.getApiInterface().getEzugiGameList(jsonObj.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();

                if (response.isSuccessful()) {
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jObj);
                        String Code = jObj.optString("Code");


                        if (Code.equals("200")) {
                            JSONArray jsonArray = jObj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // All eight keys must exist, and game_id, table_id_int and
                                // table_id_prod must read as ints, or the JSONException ends
                                // parsing at that entry.
                                sub_arrData.add(new SubGameData(
                                        jsonObject.getString("category"),
                                        jsonObject.getString("topics"),
                                        jsonObject.getString("game_name"),
                                        jsonObject.getInt("game_id"),
                                        jsonObject.getInt("table_id_int"),
                                        jsonObject.getInt("table_id_prod"),
                                        jsonObject.getString("url"),
                                        jsonObject.getString("label")
                                ));
                            }
                        } else {
                            // A non-200 Code shows the server's message in place of the grid,
                            // which is then refreshed with the emptied list.
                            lblNotFound.setVisibility(View.VISIBLE);
                            lblNotFound.setText(jObj.optString("message"));
                        }

                        // Passing the full list drops any active filter; the text still in the
                        // search field is not reapplied until it is next edited.
                        sub_casino_adapter.updateList(sub_arrData);
                        sub_casino_adapter.notifyDataSetChanged();


                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                } else {
                    Toast.makeText(GamesActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });

    }


    /**
     * First step of the launch chain: posts only the stored dp_id and logs the reply without
     * parsing it.
     */
    public void getPlayer(int table_id) {
        loaderDialog.showDialog();
        JSONObject jsonObj = new JSONObject();
        String dp_id = SharedData.getStr("DP_ID");
        Log.d(TAG, "dp_id: " + dp_id);
        try {
            jsonObj.put("dp_id", dp_id);
        } catch (JSONException err) {
            err.printStackTrace();
        }

        ApiClient.getApiInterface().getPlayer(jsonObj.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    Log.d(TAG, "Getplayer Response: " + response.body());
                    // Any successful HTTP status moves on to the launch request with the same
                    // table id; an unsuccessful status ends the chain without a message.
                    getEzugiAuth(table_id);

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });

    }

    /**
     * Second step: sends the player id, table id, the error extra and this device's ANDROID_ID,
     * and expects the launch URL back.
     */
    public void getEzugiAuth(int table_id) {
        loaderDialog.showDialog();
        JSONObject jsonObj = new JSONObject();
        String dp_id = SharedData.getStr("DP_ID");
        Log.d(TAG, "dp_id: " + dp_id);
        Log.d(TAG, "table_id: " + table_id);
        try {
            jsonObj.put("dp_id", dp_id);
            jsonObj.put("tableid", table_id);
            jsonObj.put("error", error);
            jsonObj.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            Log.d(TAG, "dp_id: " + dp_id);
            Log.d(TAG, "table_id: " + jsonObj.toString());
        } catch (JSONException err) {
            err.printStackTrace();
        }


        ApiClient.getApiInterface().getEzugiLaunch(jsonObj.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        Log.d(TAG, "Ezugi Response: " + jObj);
                        // The launch URL comes back in the message field; WebActivity receives it
                        // as LINK with an empty TOKEN.
                        String url = jObj.getString("message");
                        Intent intent = new Intent(GamesActivity.this, WebActivity.class);
                        intent.putExtra("LINK", url);
                        intent.putExtra("TOKEN", "");
                        startActivity(intent);

                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                } else {
                    Toast.makeText(GamesActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }


    /**
     * Repeats the device check every time the activity returns to the foreground, so a device
     * change on the server takes effect when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        getDeviceCheck(androidId);
    }

    /**
     * Runs with no loader, so it never blocks the screen; it compares the server's device id with
     * android_id and acts only on a mismatch.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("dp_id", SharedData.getStr("DP_ID"));
            json.put("deviceId", android_id);
        } catch (JSONException err) {
            err.printStackTrace();
        }
        Log.d(TAG, "*******************************: " + json);
        ApiClient.getApiInterface().deviceidverifiy(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful())
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + jObj);
                        // Unlike the catalogue calls, Code is read with getInt, so a missing or
                        // non-numeric value throws, is caught below and leaves the user signed in.
                        int code = jObj.getInt("Code");
                        // The value is discarded, but a missing message key still throws and skips
                        // the device comparison.
                        jObj.getString("message");
                        if (code == 200) {
                            String deviceId = jObj.getString("deviceId");
                            // log out when the server has no device or a different one registered
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                // Logout order: stored data is cleared and the Firebase
                                // installation and messaging token are deleted before
                                // LoginActivity starts; finishAffinity then closes this activity
                                // and those below it in the task so Back cannot return here.
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent i = new Intent(GamesActivity.this, LoginActivity.class);
                                startActivity(i);
                                finishAffinity();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged, so the user stays signed in until a later
                // check gets a response.
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }


}
