/*
 * Shows a searchable two-column grid of SSG tables and logs the user out when the server reports
 * no device, or a different one, for the account. onCreate wires the views and starts ssgGameList,
 * whose callback fills arrData and only then creates the adapter. The text watcher filters arrData
 * into the adapter without changing arrData. fancyGame registers the user with the game service,
 * gets a token and opens WebActivity with a link built from it, and recentGame posts a game id.
 * getDeviceCheck compares the server's stored device id with this device's ANDROID_ID.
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
import com.games.jistar.adapter.SSGAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.SSGData;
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

public class SSGActivity extends AppCompatActivity {

    private static final String TAG = "SSGActivity";
    TextView lblTitle,lblNotFound;
    LinearLayout layoutSearch;
    public EditText txtSearch;
    RecyclerView recyclerView;
    LoaderDialog loaderDialog;
    ImageView img_clear,img_back;
    ImageView img_search;
    /**
     * Holds every table from the server and is only appended to. The search filter reads it but
     * hands the adapter a separate filtered list.
     */
    ArrayList<SSGData> arrData;
    SSGAdapter adapter;
    GridLayoutManager gridLayoutManager;
    SharedData sharedData;


    /**
     * Attached in onResume and detached in onStop, so it filters only while the activity is in the
     * foreground.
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
            ArrayList<SSGData> filteredList = new ArrayList<>();
            for (SSGData item : arrData) {
                // The filter is a case-insensitive substring test on the table name. For example,
                // the query "roul" keeps "Roulette A". An empty query keeps every item, because
                // every string contains "".
                if (item.getTableName().toLowerCase().contains(s.toString().toLowerCase())) {
                    filteredList.add(item);
                }
            }

            // Only the adapter gets the filtered copy. arrData keeps the full list, so clearing
            // the query brings back every table. adapter is null until the list loads.
            if (adapter != null) {
                adapter.updateList(filteredList);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_s_g);

        sharedData=new SharedData(this);
        loaderDialog=new LoaderDialog(this);
        lblNotFound=findViewById(R.id.lblNotFound);
        txtSearch = findViewById(R.id.txtSearch);
        img_clear = findViewById(R.id.img_clear);
        lblTitle = findViewById(R.id.lblTitle);
        layoutSearch = findViewById(R.id.layoutSearch);
        img_search = findViewById(R.id.img_search);
        img_back = findViewById(R.id.img_back);

        recyclerView=findViewById(R.id.recyclerView);
        gridLayoutManager = new GridLayoutManager(this, 2); // 2 columns
        // Position 0 takes both columns and every later item takes one. With 5 items this gives
        // item 0 alone on the first row, then items 1–2 and items 3–4.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Make the first item occupy 2 columns
                if (position == 0) {
                    return 2; // Full width for first item
                } else {
                    return 1; // Default span size for other items
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // onResume runs right after onCreate, so a fresh start sends this device check twice. The
        // check does not wait for the connectivity test below.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        // The list exists before ssgGameList is called below, and that method's callback appends
        // to it.
        arrData=new ArrayList<>();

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

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing takes two steps. A tap with text present empties the field, which makes
                // the watcher restore the full list. A tap on an empty field closes the search bar
                // and hides the keyboard.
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
        // Only the table list depends on this check. The device check above is sent either way.
        if(ApiClient.isConnected(this)) {
            ssgGameList();
        }
        else
        {
            MyAlertDialog.noInternetDialog(SSGActivity.this);
        }
    }

    /**
     * Posts the app name and the stored DP_ID, then builds rows from the "data" array. The loader
     * is hidden in every outcome, including failure, before anything else happens.
     */
    public void ssgGameList() {
        loaderDialog.showDialog();
        JSONObject object=new JSONObject();
        try {
            object.put("app",getString(R.string.app_name));
            object.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().SSGGameList(object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object=new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+object);
                        // optString turns a numeric 200 into "200", so the check passes whether
                        // the server sends Code as a number or as a string.
                        if(object.optString("Code").equals("200")) {
                            String game_status=object.optString("game_status");
                            String custom_message=object.optString("custom_message");
                            // A missing "data" array throws. The catch below only prints it, so
                            // the screen stays empty with no message.
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Each getString throws if its key is missing. A bad item at index
                                // 3 leaves items 0–2 in arrData, but no adapter is created, so
                                // nothing is shown.
                                String id = jsonObject.getString("id");
                                String tableId = jsonObject.getString("tableId");
                                String gameType = jsonObject.getString("gameType");
                                String tableName = jsonObject.getString("tableName");
                                String icon = jsonObject.getString("icon");
                                String status = jsonObject.getString("status");
                                String label = jsonObject.getString("label");
                                String gameStatus = jsonObject.getString("game_status");
                                String customMessage = jsonObject.getString("custom_message");
                                String label2 = jsonObject.getString("label2");

                                 arrData.add(new SSGData(tableId,gameType,tableName,status,icon,label,gameStatus,customMessage,label2,id));
                             }
                             // The adapter gets the response-wide game_status and custom_message,
                             // while each SSGData also carries its own game_status and
                             // custom_message.
                             adapter = new SSGAdapter(SSGActivity.this,arrData,game_status,custom_message);
                             recyclerView.setAdapter(adapter);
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
                    Toast.makeText(SSGActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
             }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the loader; the user sees no error.
                loaderDialog.hideDialog();
            }
        });
    }



    /**
     * Registers the stored user with the game service, reads the returned token and opens
     * WebActivity on the game link. table_id must not be null: "Lobby" selects the lobby link, and
     * any other value becomes the tableid of a table link together with game_type.
     */
    public void fancyGame(String table_id,String game_type) {
        loaderDialog.showDialog();
        JSONObject req_object=new JSONObject();
        String DP_ID=SharedData.getStr("DP_ID");
        Log.d(TAG, "dp_id: "+DP_ID);
        try {
            JSONObject request=new JSONObject();
            request.put("type","registration");
            request.put("username",DP_ID);
            request.put("currencyid","INR");
            request.put("firstname",SharedData.getStr("NAME"));
            // firstname and lastname are both filled from the same stored NAME.
            request.put("lastname",SharedData.getStr("NAME"));
            request.put("mode","1");
            req_object.put("request",request);
         } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "req_object: "+req_object);
        ApiClient.getApiInterface().FancyGame(req_object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    String token="";
                    Log.d(TAG, "table_id: "+table_id);
                    Log.d(TAG, "game_type: "+game_type);
                    try {
                        JSONObject response_object=new JSONObject(response.body());
                        // The token sits under "response". If either key is missing, the exception
                        // is caught and no screen opens.
                        JSONObject response_data=response_object.getJSONObject("response");
                         token=response_data.getString("token");

                        String game_link="";
                        if(table_id.equals("Lobby")) {
                            game_link="https://games.example/signin/viewer/walletGameLogin.jsp?token="+ token + "&lang=en&lobby=true";
                        }
                        else
                        {
                             game_link="https://games.example/signin/viewer/walletGameLogin.jsp?token="+ token + "&lobby=false&lang=en&gameType="+game_type+"&tableid="+table_id+"&betType=0";
                        }

                        Intent intent=new Intent(SSGActivity.this,WebActivity.class);
                        intent.putExtra("LINK",game_link);
                        // The token travels only inside LINK, and the TOKEN extra is sent empty.
                        intent.putExtra("TOKEN","");
                        startActivity(intent);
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



    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the removal in onStop, so the search filter is live only while the activity
        // is in the foreground.
        txtSearch.addTextChangedListener(textWatcher);
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    @Override
    protected void onStop() {
        // Detached before super.onStop() so that no filter runs while the activity is stopped.
        txtSearch.removeTextChangedListener(textWatcher);
        super.onStop();
    }


    /**
     * Posts DP_ID and game_id with the game type always "SSG". A successful reply changes nothing
     * on screen; only an HTTP error shows a toast.
     */
    public void recentGame(String game_id,String table_name,String game_type) {
        loaderDialog.showDialog();
        JSONObject req_object=new JSONObject();

        try {
            req_object.put("dp_id",SharedData.getStr("DP_ID"));
            req_object.put("game_id",game_id);
            req_object.put("game_type","SSG");

         } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().RecentGame(req_object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object=new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+object);
                        if(object.optString("Code").equals("200")) {
                            String msg=object.optString("message");
                         }
                     } catch (JSONException e) {
                        e.printStackTrace();
                     }
                 } else {
                    Toast.makeText(SSGActivity.this, "Response Unsuccessful", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }

    /**
     * Sends DP_ID and this device's ANDROID_ID. No loader is shown, and only a 200 reply whose
     * deviceId is empty or differs from android_id logs the user out. Any other reply, parse error
     * or failure leaves the session as it is.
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
                        // getInt and getString throw when Code, message or deviceId is missing.
                        // The broad catch below swallows this, so a malformed reply never triggers
                        // a logout.
                        int code = object.getInt("Code");
                        String msg = object.getString("message");
                        if (code == 200) {
                            String deviceId = object.getString("deviceId");
                            // No registered device, or another device: log out
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                // Stored data, the Firebase installation and the messaging token
                                // are removed before LoginActivity starts. finishAffinity then
                                // closes this activity and those below it in the task, so Back
                                // cannot return to a logged-out screen.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(SSGActivity.this, LoginActivity.class);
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
