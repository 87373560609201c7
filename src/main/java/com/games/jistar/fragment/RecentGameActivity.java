/*
 * Shows the user's recent games in a two-column grid, lets the user filter them by name, and opens
 * a chosen game in WebActivity through one of several server launch flows. onCreate wires the
 * views and the search bar, checks this device against the server, then loads the list with
 * recentGameList, which parses each row into a RecentGData in arrData and hands the list to
 * RecentGamesListAdapter. The text watcher rebuilds a filtered copy of arrData on every edit and
 * passes it to that adapter. The public launch methods take a row's ids from outside this class
 * (RecentGamesListWACAdapter calls gameLaunch). Each one posts a JSON body built around the stored
 * DP_ID, reads a URL or token from the reply, and starts WebActivity with the result in the LINK
 * extra.
 */
package com.games.jistar.fragment;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.adapter.RecentGamesListAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.games.WebActivity;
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

public class RecentGameActivity extends AppCompatActivity{
    private static final String TAG = "RecentGameActivity";

    /**
     * Shared progress dialog. Each network method that shows it hides it again in both onResponse
     * and onFailure, so it is never left open after a reply or an error.
     */
    LoaderDialog loaderDialog;
    TextView lblNotFound,lblTitle;
    public EditText txtSearch;
    ImageView img_back,img_clear,img_search;
    RecentGamesListAdapter adapter;
    RecentGamesListWACAdapter adapters;
    RecyclerView recyclerView,recyclerViewWac;
    LinearLayout layoutSearch;
    RelativeLayout relativeView;
    GridLayoutManager gridLayoutManager,gridLayoutWACManager;
    /**
     * Holds every row parsed from the list reply. The filter always reads from this list and never
     * from the adapter's current list, so emptying the search text brings back all rows.
     */
    ArrayList<RecentGData> arrData;
    ArrayList<RecentGWACData> arrDataWAC;
    SharedData sharedData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_games);
        sharedData = new SharedData(this);
        loaderDialog = new LoaderDialog(this);
        lblNotFound = findViewById(R.id.lblNotFound);
        txtSearch=findViewById(R.id.txtSearch);
        img_clear=findViewById(R.id.img_clear);
        relativeView=findViewById(R.id.relativeView);
        lblTitle=findViewById(R.id.lblTitle);
        layoutSearch=findViewById(R.id.layoutSearch);
        img_search=findViewById(R.id.img_search);
        img_back=findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.recyclerViewssg);

        // The ANDROID_ID of this device. getDeviceCheck compares it with the device id the server
        // has on record for this user.
        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(RecentGameActivity.this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Initialize the data list
        arrData = new ArrayList<>();
        arrDataWAC = new ArrayList<>();
        // Opening search hides the title and the search icon, shows the search row, and raises the
        // keyboard for txtSearch.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblTitle.setVisibility(View.GONE);
                img_search.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);

                final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtSearch, 0);
                txtSearch.requestFocus();

            }
        });

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // img_clear has two roles. When there is text, it only clears it; the watcher then
                // sees an empty string and restores the full list. When the field is already
                // empty, it closes the search row and hides the keyboard.
                if(txtSearch.getText().toString().isEmpty())
                {
                    lblTitle.setVisibility(View.VISIBLE);
                    img_search.setVisibility(View.VISIBLE);
                    layoutSearch.setVisibility(View.GONE);
                    InputMethodManager
                            imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                }else {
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

        // Load the recent games list
        if (ApiClient.isConnected(this)) {
            recentGameList();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Add TextWatcher each time the Activity resumes
        txtSearch.addTextChangedListener(textWatcher);

        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Runs on every resume, including the first one right after the call in onCreate, so a
        // device change is caught whenever the user returns to this screen.
        getDeviceCheck(android_id);
    }
    /**
     * Posts dp_id and this device's id. Only a reply with Code 200 can act. If the server's
     * deviceId is empty or differs from the local one, the user is sent to LoginActivity. Other
     * codes, HTTP errors, network failures and parse errors leave the user on this screen.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "*******************************: " + jsonObject);
        Call<String> call = ApiClient.getApiInterface().deviceidverifiy(jsonObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body());
                        Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + jsonObject1);
                        int code = jsonObject1.getInt("Code");
                        String originalmessage = jsonObject1.getString("message");
                        if (code == 200) {
                            String deviceIdNew = jsonObject1.getString("deviceId");

                            // Example: local id "a1" with server id "b2" goes to login, and server
                            // id "" goes to login as well. Only an exact, case-sensitive match
                            // stays here.
                            if (deviceIdNew.equals("") || !deviceIdNew.equals(android_id)) {
                                Intent moveLogin = new Intent(RecentGameActivity.this, LoginActivity.class);
                                startActivity(moveLogin);
                                // finishAffinity closes this activity and the ones below it in the
                                // same task, so pressing back from the login screen does not
                                // return here.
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
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }
    @Override
    protected void onStop() {
        // Remove TextWatcher when Activity is stopped
        txtSearch.removeTextChangedListener(textWatcher);
        super.onStop();
    }
    /**
     * Filters arrData by a case-insensitive substring match on getGameName. For example, "AbC"
     * matches "xabcx". Empty text matches every item, which restores the full list.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // adapter stays null until recentGameList has succeeded, so any typing before then changes
        // nothing.
        @Override
        public void afterTextChanged(Editable s) {
            ArrayList<RecentGData> filteredList = new ArrayList<>();
            for(RecentGData item : arrData){
                if(item.getGameName().toLowerCase().contains(s.toString().toLowerCase())){
                    filteredList.add(item);
                }
            }

            if (adapter != null) {
                adapter.updateList(filteredList);
            }
        }
    };

    /**
     * Posts dp_id, the "error" extra of the launching intent, and the device id. When that extra
     * is absent, the null value makes JSONObject.put leave the key out. The loader is hidden on
     * every outcome.
     */
    private void recentGameList() {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("error", getIntent().getStringExtra("error"));
            jsonObject.put("deviceId", Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().RecentGameList(jsonObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+jsonObject1);
                        // optString turns a numeric 200 and a string "200" into the same "200". A
                        // missing Code gives "" and takes the not-found branch.
                        String Code=jsonObject1.optString("Code");
                        if (Code.equals("200")) {
                            String message=jsonObject1.optString("message");

                            // getJSONArray and each getString throw if a key is missing. The catch
                            // below then only prints the error: rows added before the bad one stay
                            // in arrData, but no adapter is created, so the grid stays empty.
                            JSONArray dataArray = jsonObject1.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String game_type = dataObject.getString("game_type");
                                String game_id = dataObject.getString("id");
                                String label = dataObject.getString("label");
                                // Filled from the same "label" key as label, so both fields hold
                                // the same text.
                                String tableLabel = dataObject.getString("label");
                                String tableId = dataObject.getString("tableId");
                                String gameType = dataObject.getString("gameType");
                                String game_name = dataObject.getString("game_name");
                                String table_id = dataObject.getString("table_id");
                                String label2 = dataObject.getString("label2");
                                String status = dataObject.getString("status");
                                String game_icon = dataObject.getString("icon");
                                // The argument order must match the RecentGData constructor. The
                                // key "gameType" goes into gameType, while "game_name" is a
                                // separate field.
                                arrData.add(new RecentGData(game_id ,game_type, table_id , label ,tableLabel ,tableId, gameType ,game_name,status,game_icon,label2));
                            }

                            // The server's top-level message is passed to the adapter together
                            // with the full list.
                            adapter = new RecentGamesListAdapter(RecentGameActivity.this, arrData,message);
                            recyclerView.setAdapter(adapter);
                            adapter.updateList(arrData);
                            adapter.notifyDataSetChanged();

                        } else {
                            // A Code other than 200 shows the server's message in place of the
                            // grid.
                            lblNotFound.setText(jsonObject1.optString("message"));
                            lblNotFound.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(RecentGameActivity.this, "Response Unsuccessful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }
    /**
     * Sends a registration request in which dp_id is the username and the stored NAME fills both
     * the first and last name. It then reads response.token from the reply and builds a wallet
     * login link from it. An HTTP error or a missing token only hides the loader.
     */
    public void fancyGame(String table_id , String game_type) {
        loaderDialog.showDialog();
        JSONObject req_object = new JSONObject();

        String dp_id = SharedData.getStr("DP_ID");
        Log.d(TAG, "dp_id: " + dp_id);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "registration");
            jsonObject.put("username", dp_id);
            jsonObject.put("currencyid", "INR");
            jsonObject.put("firstname", SharedData.getStr("NAME"));
            jsonObject.put("lastname", SharedData.getStr("NAME"));
            jsonObject.put("mode", "1");
            req_object.put("request", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "req_object: " + req_object);
        Call<String> call = ApiClient.getApiInterface().FancyGame(req_object.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    Log.d(TAG, "fancyGame Response: " +response.body());
                    Log.d(TAG, "table_id: " + table_id);
                    Log.d(TAG, "game_type: " + game_type);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONObject jsonResponse = jsonObject.getJSONObject("response");
                        String token = jsonResponse.getString("token");
                        Log.d(TAG, "token received");
                        String game_link ;
                        // Exact, case-sensitive test. "Lobby" opens the lobby view, while any
                        // other value, including "lobby", builds a table link that carries
                        // game_type and table_id.
                        if (table_id.equals("Lobby")){
                            game_link = "https://jstar.ssc-live.com/signin/viewer/walletGameLogin.jsp?token="+token+"&lang=en&lobby=true";
                        }else {
                            game_link = "https://jstar.ssc-live.com/signin/viewer/walletGameLogin.jsp?token="+token+"&lobby=false&lang=en&gameType="+game_type+"&tableid="+table_id+"&betType=0";
                        }
                        Log.d(TAG, "game_link built");
                        Intent moveWeb = new Intent(RecentGameActivity.this, WebActivity.class);
                        moveWeb.putExtra("LINK",game_link);
                        // TOKEN is passed empty, because the token is already inside the link.
                        moveWeb.putExtra("TOKEN","");
                        startActivity(moveWeb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }
    /**
     * Posts the row's id as wacproviderwisegame_id along with dp_id, the "error" extra and the
     * device id. With Code 200, it fills the server's launch URL template from the fields in data
     * and opens it.
     */
    public void gameLaunch(String game_id) {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("wacproviderwisegame_id", game_id);
            jsonObject.put("error", getIntent().getStringExtra("error"));
            jsonObject.put("deviceId", Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().WacGameLaunch(jsonObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+jsonObject1);
                        String Code = jsonObject1.optString("Code");
                        if (Code.equals("200")) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                            String token = jsonObject2.getString("token");
                            String game_type = jsonObject2.getString("type");
                            String pn = jsonObject2.getString("pn");
                            String game_code = jsonObject2.getString("game_code");

                            String game_launch_url = jsonObject2.getString("game_launch_url");
                            // String.replace swaps every match, and a placeholder that is not in
                            // the template is skipped. Example: a template
                            // "x?t={token}&g={gameCode}" with token "abc" and game_code "g7"
                            // becomes "x?t=abc&g=g7".
                            game_launch_url = game_launch_url
                                    .replace("{token}", token)
                                    .replace("{pn}", pn)
                                    .replace("{gameCode}", game_code)
                                    .replace("{type}", game_type);
                            Intent moveWeb = new Intent(RecentGameActivity.this, WebActivity.class);
                            moveWeb.putExtra("LINK",game_launch_url);
                            startActivity(moveWeb);

                        } else {
                            // Any Code other than 200 shows the server's message as a toast.
                            Toast.makeText(RecentGameActivity.this, jsonObject1.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(RecentGameActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }
    /**
     * Shows no loader. It posts dp_id and tableId and opens launch_url only when Code is 200.
     * Because the catch takes any Exception, a null body or a missing key is only logged.
     */
    public void getPlayerMarvel(String tableId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("tableId", tableId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + jsonObject);
        Call<String> call = ApiClient.getApiInterface().WMarvelGameLaunch(jsonObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject1);
                        int code = jsonObject1.getInt("Code");
                        String originalmessage = jsonObject1.getString("message");
                        if (code == 200) {
                            String launch_url = jsonObject1.getString("launch_url");
                            Intent moveWeb = new Intent(RecentGameActivity.this, WebActivity.class);
                            moveWeb.putExtra("LINK",launch_url);
                            moveWeb.putExtra("TOKEN","");
                            startActivity(moveWeb);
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
     * Posts dp_id, game_id and game_type. The table_id parameter is not put into the request. On
     * Code 200 the message is read and nothing else changes. Other codes show the message in
     * lblNotFound.
     */
    public void recentGame(String game_id ,String gameType, String table_id) {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("game_id", game_id);
            jsonObject.put("game_type", gameType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().RecentGame(jsonObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+jsonObject1);
                        String Code=jsonObject1.optString("Code");
                        if (Code.equals("200")) {
                            String message=jsonObject1.optString("message");

                        } else {

                            lblNotFound.setText(jsonObject1.optString("message"));
                            lblNotFound.setVisibility(View.VISIBLE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(RecentGameActivity.this, "Response Unsuccessful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }
    /**
     * First step of a two-step launch. Any successful HTTP reply, whatever its body, goes on to
     * getEzugiAuth with the same table_id. So the launch request is only sent after this one has
     * finished. A failed request stops the chain after hiding the loader.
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
        Call<String> call = ApiClient.getApiInterface().getPlayer(jsonObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    Log.d(TAG, "Getplayer Response: " +response.body());
                    // The loader was hidden just above, and the next request shows it again.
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
     * Second step, which requests the launch link for table_id using dp_id, the "error" extra and
     * the device id.
     */
    public void getEzugiAuth(String table_id) {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();

        String dp_id = SharedData.getStr("DP_ID");
        Log.d(TAG, "dp_id: " + dp_id);
        Log.d(TAG, "table_id: " + table_id);
        try {
            jsonObject.put("dp_id", dp_id);
            jsonObject.put("tableid", table_id);
            jsonObject.put("error", getIntent().getStringExtra("error"));
            jsonObject.put("deviceId", Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().getEzugiLaunch(jsonObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "Ezugi Response: " +jsonObject);
                        // The link is taken from the "message" field, and there is no Code check.
                        // Any successful reply that has a message opens WebActivity with it, and a
                        // reply without one is only logged.
                        String launch_link = jsonObject.getString("message");
                        Intent moveWeb = new Intent(RecentGameActivity.this, WebActivity.class);
                        moveWeb.putExtra("LINK",launch_link);
                        moveWeb.putExtra("TOKEN","");
                        startActivity(moveWeb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }
}
