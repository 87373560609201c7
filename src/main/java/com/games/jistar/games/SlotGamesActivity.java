/*
 * Shows the slot games of one sub-category in a two-column grid, loaded from the server when the
 * screen is created, with a title bar that can swap to a search box filtering the grid by game
 * name. The sub-category id and the title come from the launching Intent extras "sub_category" and
 * "name". getPlayer posts the stored DP_ID and, on a successful HTTP reply, chains into
 * getEzugiAuth, whose reply field "message" is opened as a link in WebActivity. On create and on
 * every resume, getDeviceCheck asks the server which device is registered for DP_ID and logs the
 * user out when it is not this one.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.adapter.SlotGamesAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.SlotGamesData;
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

public class SlotGamesActivity extends AppCompatActivity {

   private static final String TAG = "SlotGames";
   RecyclerView recyclerView;
   SlotGamesAdapter adapter;
   /**
    * Every active game fetched from the server; the search filter always reads from this list, so
    * the adapter can show a filtered copy without losing games.
    */
   ArrayList<SlotGamesData> arrData;
   LoaderDialog loaderDialog;
   GridLayoutManager gridLayoutManager;
   public EditText txtSearch;
   ImageView img_clear, img_search,img_back;
   TextView lblTitle,lblNotFound;
   LinearLayout layoutSearch;
   SharedData sharedData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_games);

        sharedData = new SharedData(this);
        loaderDialog = new LoaderDialog(this);
        lblNotFound = findViewById(R.id.lblNotFound);
        txtSearch = findViewById(R.id.txtSearch);
        img_clear = findViewById(R.id.img_clear);
        lblTitle = findViewById(R.id.lblTitle);
        layoutSearch = findViewById(R.id.layoutSearch);
        img_search = findViewById(R.id.img_search);
        img_back = findViewById(R.id.img_back);


        // ANDROID_ID identifies this device and is compared with the server's registered device
        // inside getDeviceCheck, which runs asynchronously alongside the list request.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        getDeviceCheck(deviceId);

        lblTitle.setText(getIntent().getStringExtra("name"));
        recyclerView = findViewById(R.id.recyclerView);
         gridLayoutManager = new GridLayoutManager(this, 2);
         // first item spans the full row, the rest take one column each
         gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two columns, span 2 makes position 0 a full-width row; positions 1 and 2
                // then share the next row, 3 and 4 the one after.
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        arrData = new ArrayList<>();
        // The adapter is built over the same arrData instance that slotGameList fills later.
        adapter = new SlotGamesAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        txtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Case-insensitive substring match on game name; e.g. typing "LuCk" keeps a game
                // named "Lucky Seven". An empty query matches every name, so emptying the box
                // shows the whole list again.
                ArrayList<SlotGamesData> temp = new ArrayList<>();
                for(SlotGamesData d: arrData){
                    if(d.getGame_name().toLowerCase().contains(s.toString().toLowerCase())){
                        temp.add(d);
                    }
                }
                // The adapter gets a new list, so arrData itself is never shrunk by a search.
                adapter.updateList(temp);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the title and search icon for the search row and asks the soft keyboard to
                // open for txtSearch.
                lblTitle.setVisibility(View.GONE);
                img_search.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) SlotGamesActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtSearch, 0);
                txtSearch.requestFocus();
            }
        });
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with text present only empties the query, which refires the filter and
                // restores all games; a tap on an already empty box closes the search row and
                // hides the keyboard.
                if ( txtSearch.getText().toString().isEmpty() ){
                    lblTitle.setVisibility(View.VISIBLE);
                    img_search.setVisibility(View.VISIBLE);
                    layoutSearch.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) SlotGamesActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                }else {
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
        // The list is requested only when ApiClient reports a connection; otherwise a no-internet
        // dialog appears and the grid stays empty.
        if (ApiClient.isConnected(SlotGamesActivity.this)) {
          slotGameList();
        } else {
          MyAlertDialog.noInternetDialog(SlotGamesActivity.this);
        }
    }

   /**
    * Posts the app name and the "sub_category" extra (0 when absent) as a JSON string, then
    * appends the active games from the reply to arrData.
    */
   public void slotGameList(){
      // Every callback path below hides this loader first, so it cannot stay on screen after a
      // reply or failure.
      loaderDialog.showDialog();
      JSONObject data = new JSONObject();
      try {
         data.put("app",getString(R.string.app_name));
         data.put("sub_category",getIntent().getIntExtra("sub_category",0));

      } catch (JSONException e) {
         e.printStackTrace();
      }
      Call<String> call = ApiClient.getApiInterface().SlotGameList(data.toString());
      call.enqueue(new Callback<String>() {
         @Override
         public void onResponse(Call<String> call, Response<String> response) {
            loaderDialog.hideDialog();
            if (response.isSuccessful()){

               try {
                  JSONObject jsonObj = new JSONObject(response.body());
                  Log.d(TAG, "onResponse: "+jsonObj);
                  String code = jsonObj.optString("Code");
                  // Code is read as text, so only a literal "200" counts as success; any other
                  // value shows the server's "message" in lblNotFound.
                  if (code.equals("200")){

                     JSONArray data = jsonObj.getJSONArray("data");

                     // getString on a missing key throws JSONException, which leaves the loop at
                     // that item; games added before it stay in arrData but the adapter is not
                     // refreshed.
                     for (int i = 0; i < data.length(); i++) {

                        JSONObject object = data.getJSONObject(i);

                        String tableId = object.getString("tableId");
                        String gameId = object.getString("gameId");
                        String game_name = object.getString("game_name");
                        String icon = object.getString("icon");
                        String status = object.getString("status");
                        String slots = object.getString("slots");
                        String label = object.getString("label");
                        String label2 = object.getString("label2");

                        // Only an exact "Active" status is kept; any other status is skipped
                        // without notice.
                        if (status.equals("Active")){
                           arrData.add(new SlotGamesData(tableId,gameId,game_name,status,icon,slots,label,label2));

                        }
                     }
                     // Items are appended to whatever arrData already holds before the adapter is
                     // told to redraw.
                     adapter.updateList(arrData);
                     adapter.notifyDataSetChanged();
                  }else {
                     String message = jsonObj.optString("message");
                     lblNotFound.setText(message);
                     lblNotFound.setVisibility(View.VISIBLE);

                  }
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }else {
               // A non-2xx HTTP reply gives only a toast; lblNotFound stays hidden.
               Toast.makeText(SlotGamesActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();

            }
         }

         @Override
         public void onFailure(Call<String> call, Throwable t) {
            // A network failure just hides the loader, with no message to the user.
            loaderDialog.hideDialog();
         }
      });
   }

   /**
    * The request carries only DP_ID; table_id and slots are passed through unchanged to
    * getEzugiAuth, which runs on any successful HTTP status whatever the body says.
    */
   public void getPlayer(String table_id,String slots) {
      loaderDialog.showDialog();
      JSONObject data = new JSONObject();
      String dp_id = SharedData.getStr("DP_ID");
      Log.d(TAG, "dp_id: " + dp_id);
      try {
         data.put("dp_id", dp_id);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      Call<String> call = ApiClient.getApiInterface().getPlayer(data.toString());
      call.enqueue(new Callback<String>() {
         @Override
         public void onResponse(Call<String> call, Response<String> response) {
            loaderDialog.hideDialog();
            if (response.isSuccessful()) {
               Log.d(TAG, "Getplayer Response: " + response.body());
               getEzugiAuth(table_id, slots);
            }
         }

         @Override
         public void onFailure(Call<String> call, Throwable t) {
            loaderDialog.hideDialog();
         }
      });
   }

   /**
    * Sends DP_ID, the table id, slots, the Intent's "error" extra and this device's ANDROID_ID,
    * and opens the reply's "message" as a URL in WebActivity with an empty TOKEN.
    */
   public void getEzugiAuth(String tableId,String slots) {
      loaderDialog.showDialog();
      JSONObject data = new JSONObject();
      String dp_id = SharedData.getStr("DP_ID");
      Log.d(TAG, "dp_id: " + dp_id);
      Log.d(TAG, "table_id: " + tableId);
      Log.d(TAG, "slots: " + slots);
      try {
         data.put("dp_id", dp_id);
         data.put("tableid", tableId);
         data.put("slots", slots);
         // getStringExtra returns null when the extra is absent, and org.json's put with a null
         // value leaves the key out of the payload.
         data.put("error", getIntent().getStringExtra("error"));
         data.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
      } catch (JSONException e) {
         e.printStackTrace();
      }
      Call<String> call = ApiClient.getApiInterface().getEzugiLaunch(data.toString());
      call.enqueue(new Callback<String>() {
         @Override
         public void onResponse(Call<String> call, Response<String> response) {
            loaderDialog.hideDialog();
            if (response.isSuccessful()) {
               try {
                  JSONObject jsonObj = new JSONObject(response.body());
                  Log.d(TAG, "Ezugi Response: " + jsonObj);
                  // A reply without "message" throws here and is caught below, so WebActivity is
                  // not opened.
                  String link = jsonObj.getString("message");

                  Intent i = new Intent(SlotGamesActivity.this, WebActivity.class);
                  i.putExtra("LINK", link);
                  i.putExtra("TOKEN", "");
                  startActivity(i);

               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }else {
               Toast.makeText(SlotGamesActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(Call<String> call, Throwable t) {
            loaderDialog.hideDialog();
         }
      });
   }

   @Override
   public void onResume(){
      super.onResume();
      // Runs the device check each time the screen returns to the foreground; on first launch this
      // follows the check already sent from onCreate.
      String deviceId = Settings.Secure.getString(getContentResolver(),
              Settings.Secure.ANDROID_ID);
      getDeviceCheck(deviceId);
   }

   /**
    * Posts DP_ID and the given device id; when the server answers Code 200 with a different or
    * empty "deviceId", the session is cleared and the app returns to login.
    */
   public void getDeviceCheck(String deviceId) {
      JSONObject data = new JSONObject();
      try {
         data.put("dp_id", SharedData.getStr("DP_ID"));
         data.put("deviceId", deviceId);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      Log.d(TAG, "*******************************: " + data);
      Call<String> call = ApiClient.getApiInterface().deviceidverifiy(data.toString());
      call.enqueue(new Callback<String>() {
         @Override
         public void onResponse(Call<String> call, Response<String> response) {
            if (response.isSuccessful()) {
               try {
                  JSONObject jsonObject = new JSONObject(response.body());
                  Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + jsonObject);
                  // getInt throws if Code is missing or not numeric; the catch below then ignores
                  // the reply and no logout happens.
                  int code = jsonObject.getInt("Code");
                  // getString throws when "message" is absent, which also ends the check through
                  // the catch below.
                  jsonObject.getString("message");
                  if (code == 200) {
                     String deviceid = jsonObject.getString("deviceId");
                     // log out when the registered device is missing or differs from this one
                     if (deviceid.equals("") || !deviceid.equals(deviceId)) {
                        // Clears every stored value, deletes the Firebase installation and
                        // messaging token, starts LoginActivity, and finishAffinity closes this
                        // task's activities so back cannot return here.
                        sharedData.clearAllData();
                        FirebaseInstallations.getInstance().delete();
                        FirebaseMessaging.getInstance().deleteToken();
                        Intent intent = new Intent(SlotGamesActivity.this, LoginActivity.class);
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
            // A failed check is only logged; the user stays on this screen.
            Log.e(TAG, "onFailure: "+t.getMessage() );
         }
      });
   }

}
