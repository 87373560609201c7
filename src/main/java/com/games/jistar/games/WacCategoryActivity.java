/*
 * Lists the categories the server returns for the stored DP_ID in a RecyclerView under a toolbar
 * whose up arrow acts as back. The launching Intent's "error" extra is passed to
 * WacCategoryAdapter together with the list. getDeviceCheck runs on create and on every resume,
 * and logs the user out when the server's registered device for DP_ID is not this one.
 */
package com.games.jistar.games;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.adapter.WacCategoryAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.WacCategoryData;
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

public class WacCategoryActivity extends AppCompatActivity {

   private static final String TAG = "WACCategory";
   RecyclerView recyclerView;
   Toolbar toolbar;
   /**
    * Shared with the adapter; categoryList appends to it and then tells the adapter to redraw.
    */
   ArrayList<WacCategoryData> arrData;
   LoaderDialog loaderDialog;
   WacCategoryAdapter adapter;
   TextView lblNotFound;
   SharedData sharedData;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_wac_category);
      loaderDialog = new LoaderDialog(this);
      sharedData = new SharedData(this);
      toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      // An empty title leaves only the up arrow enabled by the next two calls, handled in
      // onSupportNavigateUp.
      getSupportActionBar().setTitle("");
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      recyclerView = findViewById(R.id.recyclerView);
      lblNotFound = findViewById(R.id.lblNotFound);

      String deviceId = Settings.Secure.getString(getContentResolver(),
              Settings.Secure.ANDROID_ID);
      getDeviceCheck(deviceId);

      arrData = new ArrayList<>();
      // The adapter receives the same arrData instance that categoryList fills, plus the "error"
      // extra, which is null when absent.
      adapter = new WacCategoryAdapter(this,arrData,getIntent().getStringExtra("error"));
      recyclerView.setAdapter(adapter);

      // The category request is sent only when ApiClient reports a connection; otherwise a
      // no-internet dialog is shown.
      if (ApiClient.isConnected(WacCategoryActivity.this)) {
         categoryList();
      } else {
         MyAlertDialog.noInternetDialog(WacCategoryActivity.this);
      }
   }

   /**
    * Posts DP_ID and appends every returned category, with no status filter, keeping the server's
    * order.
    */
   public void categoryList(){
      loaderDialog.showDialog();
      JSONObject data = new JSONObject();
      try {
         data.put("dp_id", SharedData.getStr("DP_ID"));

      } catch (JSONException e) {
         e.printStackTrace();
      }
      Call<String> call = ApiClient.getApiInterface().WacCategoryList(data.toString());
      call.enqueue(new Callback<String>() {
         @Override
         public void onResponse(Call<String> call, Response<String> response) {
            loaderDialog.hideDialog();
            if (response.isSuccessful()){

               try {
                  JSONObject jsonObj = new JSONObject(response.body());
                  Log.d(TAG, "onResponse: "+jsonObj);
                  // Only a literal "200" counts as success; any other Code shows the server's
                  // "message" in lblNotFound.
                  String code = jsonObj.optString("Code");
                  if (code.equals("200")){

                     JSONArray data = jsonObj.getJSONArray("data");

                     for (int i = 0; i < data.length(); i++) {

                        JSONObject object = data.getJSONObject(i);

                        // id is read as a number and stored as text, e.g. 7 becomes "7"; a
                        // non-numeric id throws and stops the loop at that item.
                        String id = String.valueOf(object.getInt("id"));
                        String name = object.getString("name");
                        // sequence is stored as text and not used for sorting here.
                        String sequence = object.getString("sequence");
                        String label = object.getString("label");
                        String label2 = object.getString("label2");
                        String icon = object.getString("icon");


                        arrData.add(new WacCategoryData(id, name, sequence, label, label2, icon));

                     }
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
               Toast.makeText(WacCategoryActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();

            }
         }

         @Override
         public void onFailure(Call<String> call, Throwable t) {
            // Failure only hides the loader; no message is shown.
            loaderDialog.hideDialog();
         }
      });
   }

   @Override
   public boolean onSupportNavigateUp() {
      // The up arrow runs the same path as the back button.
      onBackPressed();
      return super.onSupportNavigateUp();
   }

   @Override
   public void onResume(){
      super.onResume();
      // Repeats the device check whenever the screen returns to the foreground, so first launch
      // sends it twice.
      String deviceId = Settings.Secure.getString(getContentResolver(),
              android.provider.Settings.Secure.ANDROID_ID);
      getDeviceCheck(deviceId);

   }

   /**
    * Posts DP_ID and this device id; a Code 200 reply with an empty or different "deviceId" clears
    * the session and returns to login.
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
                  // A missing or non-numeric Code throws, and the catch below then skips the
                  // logout.
                  int code = jsonObject.getInt("Code");
                  jsonObject.getString("message");
                  if (code == 200) {
                     String deviceid = jsonObject.getString("deviceId");
                     // log out when the registered device is missing or differs from this one
                     if (deviceid.equals("") || !deviceid.equals(deviceId)) {
                        // Clears stored data, deletes the Firebase installation and messaging
                        // token, then finishAffinity closes this task's activities behind
                        // LoginActivity.
                        sharedData.clearAllData();
                        FirebaseInstallations.getInstance().delete();
                        FirebaseMessaging.getInstance().deleteToken();
                        Intent intent = new Intent(WacCategoryActivity.this, LoginActivity.class);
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
            // A failed check is only logged; the user remains signed in.
            Log.e(TAG, "onFailure: "+t.getMessage() );
         }
      });
   }


}
