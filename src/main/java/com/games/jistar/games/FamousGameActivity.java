/*
 * Shows the games of one category, taken from the launching intent, in one of two two-column
 * grids. The POWERD_BY extra decides the path: either gameList fills arrData for recyclerView, or
 * gamelistWAC fills arrDatawac for wacrecylerView. onResume attaches the search watcher that
 * matches that path and onStop removes it; each watcher filters its full list by a
 * case-insensitive name match and hands the result to the adapter. A table launch runs getPlayer
 * and then getEzugiAuth, a WAC launch runs gameLaunch, and both open WebActivity with the link the
 * server returns. getDeviceCheck runs at create and on every resume, and it signs the user out
 * when the server's bound device id is empty or differs from this device's ANDROID_ID.
 */
package com.games.jistar.games;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.adapter.FamousGameAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.FamousGameData;
import com.games.jistar.model.WacGameData;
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

public class FamousGameActivity extends AppCompatActivity {
    /**
     * recyclerView shows FamousGameData items and wacrecylerView shows WacGameData items. onCreate
     * makes one of them visible and hides the other, using the same POWERD_BY test that picks the
     * request.
     */
    RecyclerView recyclerView, wacrecylerView;
    FamousGameAdapter adapter;
    LoaderDialog loaderDialog;
    GridLayoutManager gridLayoutManager, wacgridLayoutManager;
    /**
     * Sent as "category_id" in both list requests. onCreate overwrites the empty default with the
     * intent extra before any request is built.
     */
    String category_id = "";
    TextView lblTitle, lblNotFound;
    LinearLayout layoutSearch;
    public EditText txtSearch;
    ImageView img_search, img_back, img_clear;
    /**
     * arrData and arrDatawac keep the full server lists. The watchers only read them and build a
     * new list each time, so clearing the search brings back every loaded item.
     */
    ArrayList<FamousGameData> arrData;
    ArrayList<WacGameData> arrDatawac;
    WacNewGamesAdapter wacGamesAdapter;
    /**
     * Read from the intent in onCreate. It is then compared in onCreate, onResume and onStop, so
     * the launching intent must carry it.
     */
    String POWERD_BY;
    private static final String TAG = "FamousGame";
    SharedData sharedData;
    /**
     * Filters the WAC list. It is attached only when POWERD_BY does not match the provider string
     * tested in onCreate, which is the same case in which gamelistWAC loads arrDatawac.
     */
    TextWatcher textWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ArrayList<WacGameData> search_array_list;
            search_array_list = new ArrayList<>();
            // Both sides are lowercased, so typing "ROU" becomes "rou" and matches a name such as
            // "Roulette". An empty query matches every name because contains("") is true, so
            // clearing the box restores the whole list.
            for (WacGameData wacGameData : arrDatawac) {
                if (wacGameData.getGame_name().toLowerCase().contains(s.toString().toLowerCase())) {
                    search_array_list.add(wacGameData);
                }
            }
            // wacGamesAdapter is null until the WAC list loads.
            if (wacGamesAdapter != null) {
                wacGamesAdapter.updateList(search_array_list);
                wacGamesAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Filters arrData. It is attached only on the path where gameList loads that list.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ArrayList<FamousGameData> search_array_list;
            search_array_list = new ArrayList<>();
            // arrData already leaves out items whose status was not "Active", so the search can
            // never surface those items.
            for (FamousGameData datum : arrData) {
                if (datum.getGame_name().toLowerCase().contains(s.toString().toLowerCase())) {
                    search_array_list.add(datum);
                }
            }
            // adapter is null until the Ezugi list loads.
            if (adapter != null) {
                adapter.updateList(search_array_list);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_game);

        sharedData = new SharedData(this);
        loaderDialog = new LoaderDialog(this);

        lblNotFound = findViewById(R.id.lblNotFound);
        txtSearch = findViewById(R.id.txtSearch);
        img_clear = findViewById(R.id.img_clear);
        lblTitle = findViewById(R.id.lblTitle);
        layoutSearch = findViewById(R.id.layoutSearch);
        img_search = findViewById(R.id.img_search);
        img_back = findViewById(R.id.img_back);

        lblTitle.setText(getIntent().getStringExtra("GAME_NAME"));

        category_id = getIntent().getStringExtra("CATEGORY_ID");
        POWERD_BY = getIntent().getStringExtra("POWERD_BY");
        recyclerView = findViewById(R.id.recyclerView);
        wacrecylerView = findViewById(R.id.wacRecyclerView);


        // Both grids use two columns. Only the one attached to the visible RecyclerView ever gets
        // an adapter.
        gridLayoutManager = new GridLayoutManager(this, 2);
        wacgridLayoutManager = new GridLayoutManager(this, 2);
        // Position 0 spans both columns and every later item takes one. With five items the rows
        // are [0], [1, 2], [3, 4].
        wacgridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        // Same lookup as the WAC grid: the first item fills a full row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        wacrecylerView.setLayoutManager(wacgridLayoutManager);

        // Both lists are created before any request is sent. A watcher that fires before a
        // response arrives then iterates an empty list instead of a null one.
        arrData = new ArrayList<>();
        arrDatawac = new ArrayList<>();

        // This device id is sent to the server and compared with the id the server has bound to
        // the account.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        // Swaps the title and search icon for the search bar, then opens the keyboard and focuses
        // the box.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lblTitle.setVisibility(View.GONE);
                img_search.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtSearch, 0);
                txtSearch.requestFocus();

            }
        });


        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon works in two steps. With text present it only empties the box;
                // with the box already empty it closes the bar, shows the title again and hides
                // the keyboard.
                if (txtSearch.getText().toString().isEmpty()) {
                    lblTitle.setVisibility(View.VISIBLE);
                    img_search.setVisibility(View.VISIBLE);
                    layoutSearch.setVisibility(View.GONE);


                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                } else {
                    // Setting empty text fires the attached watcher, which matches every name and
                    // restores the full list. The bar stays open until the next tap.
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


        // Connectivity is checked once, here. When offline, neither list request is sent and only
        // the dialog appears, while the device check above has already been enqueued either way.
        if (ApiClient.isConnected(this)) {
            if (POWERD_BY.equals("Ezugi")) {
                wacrecylerView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                gameList();

            } else {
                recyclerView.setVisibility(View.GONE);
                wacrecylerView.setVisibility(View.VISIBLE);
                gamelistWAC();
            }
        } else {
            MyAlertDialog.noInternetDialog(this);
        }


    }

    /**
     * Posts category_id and the stored DP_ID, then builds WacGameData items from the "data" array.
     * The loader is shown before the call and hidden in both callbacks.
     */
    private void gamelistWAC() {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", category_id);
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().FamousGameListWac(jsonObject.toString()).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        loaderDialog.hideDialog();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.d(TAG, "onResponse: " + jsonObject);
                                // optString turns a numeric 200 into "200", so either a number or
                                // a string passes. A missing Code gives "" and takes the not-found
                                // branch.
                                if (jsonObject.optString("Code").equals("200")) {
                                    String count = jsonObject.optString("count");
                                    String message = jsonObject.optString("message");

                                    // getJSONArray and each getString throw if a key is missing,
                                    // and the catch below ends the handler. Items added before
                                    // that point stay in arrDatawac but no adapter is set for
                                    // them.
                                    JSONArray jsonArrayMain = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArrayMain.length(); i++) {
                                        JSONObject dataobj = jsonArrayMain.getJSONObject(i);
                                        String id = dataobj.getString("id");
                                        String game_name = dataobj.getString("game_name");
                                        String sequence = dataobj.getString("sequence");
                                        String label = dataobj.getString("label");
                                        String label2 = dataobj.getString("label2");
                                        String game_icon = dataobj.getString("game_icon");

                                        arrDatawac.add(new WacGameData(id, game_name, sequence, label, label2, game_icon));
                                    }
                                    // The adapter is created only after the loop, so it starts
                                    // with every parsed item. Its creation also ends the null
                                    // state that textWatcher2 checks.
                                    wacGamesAdapter = new WacNewGamesAdapter(FamousGameActivity.this, arrDatawac);
                                    wacrecylerView.setAdapter(wacGamesAdapter);
                                    wacGamesAdapter.updateList(arrDatawac);
                                    wacGamesAdapter.notifyDataSetChanged();
                                } else {

                                    // A non-200 Code shows the server's message in lblNotFound and
                                    // leaves the grid empty.
                                    lblNotFound.setText(jsonObject.optString("message"));
                                    lblNotFound.setVisibility(View.VISIBLE);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An HTTP error status shows a toast. A transport failure reaches
                            // onFailure, which only hides the loader and shows no message.
                            Toast.makeText(FamousGameActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        loaderDialog.hideDialog();
                    }
                }
        );
    }

    /**
     * Same request shape as gamelistWAC, but it calls FamousGameList and parses the FamousGameData
     * fields, including per-item game_status and custom_message.
     */
    public void gameList() {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", category_id);
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().FamousGameList(jsonObject.toString()).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        loaderDialog.hideDialog();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.d(TAG, "onResponse: " + jsonObject);
                                if (jsonObject.optString("Code").equals("200")) {
                                    // These top-level values apply to the whole list and go to the
                                    // adapter together with the per-item values read below.
                                    String game_status = jsonObject.optString("game_status");
                                    String custom_message = jsonObject.optString("custom_message");
                                    JSONArray jsonArrayMain = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArrayMain.length(); i++) {
                                        JSONObject dataobj = jsonArrayMain.getJSONObject(i);
                                        // This local variable shadows the field inside the loop.
                                        // It holds the item's category id, and the field sent in
                                        // the request is left unchanged.
                                        String category_id = dataobj.getString("category_id");
                                        String game_id = dataobj.getString("game_id");
                                        String table_id = dataobj.getString("table_id");
                                        String game_name = dataobj.getString("game_name");
                                        String status = dataobj.getString("status");
                                        String icon = dataobj.getString("icon");
                                        String label = dataobj.getString("label");
                                        String item_game_status = dataobj.getString("game_status");
                                        String item_custom_message = dataobj.getString("custom_message");
                                        String label2 = dataobj.getString("label2");
                                        // Only items whose status is exactly "Active" are kept.
                                        // Any other value, including a different letter case, is
                                        // dropped.
                                        if (status.equals("Active")) {
                                            arrData.add(new FamousGameData(category_id, game_id, table_id, game_name, status, icon, label, item_game_status, item_custom_message, label2));
                                        }
                                    }
                                    // If the loop ended in the catch, this line is skipped and the
                                    // adapter stays null, which textWatcher checks for.
                                    adapter = new FamousGameAdapter(FamousGameActivity.this, arrData, game_status, custom_message);
                                    recyclerView.setAdapter(adapter);
                                    adapter.updateList(arrData);
                                    adapter.notifyDataSetChanged();
                                } else {

                                    lblNotFound.setText(jsonObject.optString("message"));
                                    lblNotFound.setVisibility(View.VISIBLE);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(FamousGameActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        loaderDialog.hideDialog();
                    }
                }
        );
    }

    /**
     * Posts dp_id to getPlayer and only logs the body. On an HTTP success it chains to
     * getEzugiAuth with the same table_id, so the loader is shown and hidden twice. A non-success
     * status or a failure stops the chain silently.
     */
    public void getPlayer(String table_id) {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        String dp_id = SharedData.getStr("DP_ID");
        Log.d(TAG, "dp_id: " + dp_id);

        try {
            jsonObject.put("dp_id", dp_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().getPlayer(jsonObject.toString()).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        loaderDialog.hideDialog();
                        if (response.isSuccessful()) {
                            Log.d(TAG, "Getplayer Response: " + response.body());
                            getEzugiAuth(table_id);
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        loaderDialog.hideDialog();
                    }
                }
        );
    }

    /**
     * Sends dp_id, tableid, the intent's "error" extra and the device ANDROID_ID. The response's
     * "message" field is then used as the page to load in WebActivity.
     */
    public void getEzugiAuth(String table_id) {
        loaderDialog.showDialog();
        final JSONObject jsonObject = new JSONObject();
        String dp_id = SharedData.getStr("DP_ID");
        Log.d(TAG, "dp_id: " + dp_id);
        Log.d(TAG, "table_id: " + table_id);

        try {
            jsonObject.put("dp_id", dp_id);
            jsonObject.put("tableid", table_id);
            jsonObject.put("error", getIntent().getStringExtra("error"));
            jsonObject.put("deviceId",  Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().getEzugiLaunch(jsonObject.toString()).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        loaderDialog.hideDialog();
                        // A body that does not parse as JSON, or has no "message", ends in the
                        // catch and nothing opens.
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.d(TAG, "Ezugi Response: " + jsonObject);
                                String link = jsonObject.getString("message");
                                Intent intent = new Intent(FamousGameActivity.this, WebActivity.class);
                                intent.putExtra("LINK", link);
                                // TOKEN is set to an empty string here, while gameLaunch sends no
                                // TOKEN extra at all.
                                intent.putExtra("TOKEN", "");
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(FamousGameActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        loaderDialog.hideDialog();
                    }
                }
        );
    }

    /**
     * Attaches the watcher for the list that onCreate loaded. The removal in onStop keeps a resume
     * after a stop from stacking another copy, which would otherwise filter twice for each
     * keystroke.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (POWERD_BY.equals("Ezugi")) {
            txtSearch.addTextChangedListener(textWatcher);
        } else {
            txtSearch.addTextChangedListener(textWatcher2);

        }
        // Repeating the check on every resume means a device change made elsewhere is caught when
        // the user returns to this screen.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /**
     * Runs without the loader dialog, so the screen stays usable while it is pending. A failure is
     * only logged and the session is kept.
     */
    public void getDeviceCheck(String android_id) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("deviceId", android_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "*******************************: " + jsonObject);

        ApiClient.getApiInterface().deviceidverifiy(jsonObject.toString()).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());

                                Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + jsonObject);

                                // getInt accepts either a number or a numeric string. A missing
                                // Code or message throws into the broad catch below, so the user
                                // is not logged out.
                                int code = jsonObject.getInt("Code");
                                String message = jsonObject.getString("message");
                                String deviceid = "";

                                // Any code other than 200 leaves the session as it is; only a 200
                                // reply can trigger the logout.
                                if (code == 200) {
                                    deviceid = jsonObject.getString("deviceId");

                                    // Log out when the server has no device bound or a different one
                                    if (deviceid.equals("") || !deviceid.equals(android_id)) {
                                        // Local data is cleared and the Firebase installation and
                                        // messaging token are deleted before LoginActivity starts.
                                        // finishAffinity then closes this activity and the ones
                                        // below it in the task, so Back cannot return to a
                                        // signed-out screen.
                                        sharedData.clearAllData();
                                        FirebaseInstallations.getInstance().delete();
                                        FirebaseMessaging.getInstance().deleteToken();

                                        Intent intent = new Intent(FamousGameActivity.this, LoginActivity.class);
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
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());

                    }
                }
        );
    }


    /**
     * Removes the same watcher that onResume added, using the same POWERD_BY test, before the
     * superclass stop runs.
     */
    @Override
    protected void onStop() {
        if (POWERD_BY.equals("Ezugi")) {
            txtSearch.removeTextChangedListener(textWatcher);
        } else {
            txtSearch.removeTextChangedListener(textWatcher2);

        }
        super.onStop();
    }

    /**
     * Launches one WAC game by its wacproviderwisegame_id. It sends dp_id, the device id and the
     * intent's "error" extra, and it expects a "data" object holding a launch URL template and the
     * values to fill into it.
     */
    public void gameLaunch(String wacproviderwisegame_id) {
        loaderDialog.showDialog();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("wacproviderwisegame_id", wacproviderwisegame_id);
            jsonObject.put("deviceId",  Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID)
            );
            jsonObject.put("error",  getIntent().getStringExtra("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().WacGameLaunch(jsonObject.toString()).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        loaderDialog.hideDialog();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.d(TAG, "onResponse: " + jsonObject);
                                // Every field read from "data" uses getString, so a missing token,
                                // type, pn, game_code or game_launch_url ends in the catch and
                                // nothing opens.
                                if (jsonObject.optString("Code").equals("200")) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    String token = jsonObject1.getString("token");
                                    String type = jsonObject1.getString("type");
                                    String pn = jsonObject1.getString("pn");
                                    String game_code = jsonObject1.getString("game_code");
                                    String game_launch_url = jsonObject1.getString("game_launch_url");

                                    // replace changes every occurrence and leaves the template as
                                    // it is when a placeholder is absent. For example,
                                    // "p={pn}&t={type}" with pn "7" and type "m" becomes
                                    // "p=7&t=m".
                                    game_launch_url = game_launch_url.replace("{token}", token);
                                    game_launch_url = game_launch_url.replace("{pn}", pn);
                                    game_launch_url = game_launch_url.replace("{gameCode}", game_code);
                                    game_launch_url = game_launch_url.replace("{type}", type);


                                    Intent intent = new Intent(FamousGameActivity.this, WebActivity.class);
                                    intent.putExtra("LINK", game_launch_url);
                                    startActivity(intent);
                                } else {
                                    // A non-200 Code shows the server's message as a toast instead
                                    // of opening a page.
                                    Toast.makeText(FamousGameActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(FamousGameActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        // As in the other requests, a transport failure only hides the loader and
                        // shows the user no message.
                        loaderDialog.hideDialog();
                    }
                }
        );
    }
}
