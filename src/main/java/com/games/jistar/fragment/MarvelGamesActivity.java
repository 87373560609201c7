/*
 * Lists the games of one category in a two-column grid whose first item spans the full width. The
 * category id and title come from the launching Intent's CATEGORY_ID and GAME_NAME extras. The
 * full server result is kept in arrData, and typing in the search box passes a case-insensitive
 * filtered copy to the adapter, so arrData always stays complete. A device check runs in onCreate
 * and again in every onResume and logs the user out when the server reports another device for the
 * account.
 */
package com.games.jistar.fragment;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.adapter.GameMarvelAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.marvel_game.MarvelGame;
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

public class MarvelGamesActivity extends AppCompatActivity {
    GridLayoutManager gridLayoutManager;
    GameMarvelAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Master list of every game from the last successful fetch; search filtering reads from it and
     * never changes it.
     */
    ArrayList<MarvelGame>arrData;
    LoaderDialog loaderDialog;
    SharedData sharedData;
    TextView lblNotFound,lblTitle;
    public EditText txtSearch;
    ImageView img_clear,img_back,img_search;
    LinearLayout layoutSearch;
    String CATEGORY_ID,GAME_NAME;

    private static final String TAG = "Marvel Games";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marvel);
        sharedData=new SharedData(this);
        loaderDialog = new LoaderDialog(this);
        lblNotFound = findViewById(R.id.lblNotFound);
        txtSearch=findViewById(R.id.txtSearch);
        img_clear=findViewById(R.id.img_clear);
        lblTitle = findViewById(R.id.lblTitle);
        layoutSearch=findViewById(R.id.layoutSearch);
        img_search=findViewById(R.id.img_search);
        img_back=findViewById(R.id.img_back);

        // Both extras are read once here. CATEGORY_ID is later sent to the server and GAME_NAME is
        // used as the screen title.
        CATEGORY_ID = getIntent().getStringExtra("CATEGORY_ID");
        GAME_NAME = getIntent().getStringExtra("GAME_NAME");
        lblTitle.setText(GAME_NAME);

        getDeviceCheck(Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));

        recyclerView = findViewById(R.id.recyclerView);
        // Two columns, with the span lookup below giving position 0 both of them. With 5 items,
        // row one holds item 0, row two items 1 and 2, and row three items 3 and 4.
        gridLayoutManager = new GridLayoutManager(this,2);
        // First item spans the full width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0 ? 2:1);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        arrData = new ArrayList<>();
        adapter = new GameMarvelAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ArrayList<MarvelGame>filerList = new ArrayList<>();
                for(MarvelGame item:arrData){
                    if(item.getGameName().toLowerCase().contains(s.toString().toLowerCase())){
                        filerList.add(item);
                    }
                }
                adapter.updateList(filerList);
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblTitle.setVisibility(View.GONE);
                img_search.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);
                InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtSearch,0);
                txtSearch.requestFocus();
            }
        });
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first tap with text clears the field, which restores the full list through the
                // watcher. A tap on an empty field closes the search bar and hides the keyboard.
                if(txtSearch.getText().toString().isEmpty()){
                    lblTitle.setVisibility(View.VISIBLE);
                    img_search.setVisibility(View.VISIBLE);
                    layoutSearch.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(),0);
                }else{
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



        if (ApiClient.isConnected(this)) {
            marvelCategoryList();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }

    }
    /**
     * Posts the stored account id and CATEGORY_ID to the game-list endpoint and, on a Code 200
     * response, replaces arrData with the returned games.
     */
    private void marvelCategoryList() {
        loaderDialog.showDialog();
        JSONObject masterObject = new JSONObject();
        try {
            masterObject.put("dp_id", SharedData.getStr("DP_ID"));
            masterObject.put("category_id", CATEGORY_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().GameListMarvel(masterObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Hidden before parsing so the loader closes on every response, whatever its
                // status or body.
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            // Cleared only on Code 200, so a non-200 reply keeps the previously
                            // loaded games.
                            arrData.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each entry must carry all six keys. A missing one throws, skips the
                            // adapter update below, and leaves arrData holding only the entries
                            // read so far.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                String provider_type = jsonObject1.getString("provider_type");
                                String gameName = jsonObject1.getString("gameName");
                                String tableId = jsonObject1.getString("tableId");
                                String logo = jsonObject1.getString("logo");
                                String label1 = jsonObject1.getString("label1");
                                String label2 = jsonObject1.getString("label2");

                                MarvelGame marvelGame = new MarvelGame(provider_type,gameName,tableId,logo,label1,label2);
                                arrData.add(marvelGame);
                            }
                        }
                        // Passes the full list to the adapter, which also resets any filtered view
                        // to every game.
                        adapter.updateList(arrData);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failure only closes the loader and logs; the grid keeps its current contents.
                loaderDialog.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        getDeviceCheck(Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));
    }

    /**
     * Sends the stored account id with this device's ANDROID_ID. It logs out only on a successful
     * HTTP response with Code 200 whose deviceId is empty or differs from uuid; any other code, a
     * parse error or a failure leaves the user signed in.
     */
    public void getDeviceCheck(final String uuid){
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "*******************************: " + paramObject);
        Call<String> call = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            String deviceId=jsonObject.getString("deviceId");
                            // Another device is registered for this account: log out here
                            if(deviceId.equals("") || !deviceId.equals(uuid)){
                                // Local data is cleared before the Firebase installation and
                                // messaging token are deleted, so nothing tied to the account
                                // remains on this device.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent i = new Intent(MarvelGamesActivity.this, LoginActivity.class);
                                startActivity(i);
                                // Finishes this activity and every activity below it in the task,
                                // leaving only LoginActivity.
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
}
