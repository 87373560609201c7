package com.games.jistar.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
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
 * Lists the data array that one endpoint returns for the player's dp_id. A non-200 reply shows its
 * message in lblNotFound. Each screen gives its title, its request, its adapter and how a data item
 * is read.
 */
public abstract class ServerListActivity<T> extends BaseActivity {

    private static final String TAG = "ServerList";
    SharedData sharedData;
    Toolbar toolbar;
    LoaderDialog loader;
    RecyclerView recyclerView;
    TextView lblNotFound;
    ArrayList<T> arrData;
    RecyclerView.Adapter<?> adapter;

    abstract String getScreenTitle();

    abstract Call<String> request(String params);

    abstract RecyclerView.Adapter<?> newAdapter(ArrayList<T> arrData);

    abstract T newItem(JSONObject dataObject) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_list);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.lblTitle)).setText(getScreenTitle());

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);

        arrData = new ArrayList<>();
        adapter = newAdapter(arrData);
        recyclerView.setAdapter(adapter);

        if (ApiClient.isConnected(ServerListActivity.this)) {
            getList();
        } else {
            MyAlertDialog.noInternetDialog(ServerListActivity.this);
        }
    }

    private void getList() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        request(paramObject.toString()).enqueue(new Callback<String>() {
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
                            JSONArray dataArray = responseObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                arrData.add(newItem(dataArray.getJSONObject(i)));
                            }
                        } else {
                            lblNotFound.setVisibility(View.VISIBLE);
                            lblNotFound.setText(message);
                        }
                        adapter.notifyDataSetChanged();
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
