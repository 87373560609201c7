/*
 * Shows the school videos for the signed-in player. onCreate wires an empty list to SchoolAdapter
 * and, when a network is up, calls getVideos. getVideos posts the player's DP_ID and, on a Code
 * 200 reply, appends one SchoolData per entry of data, then refreshes the adapter. With no network
 * only the no-internet dialog appears and no request goes out.
 */
package com.games.jistar.youtube;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.adapter.SchoolAdapter;
import com.games.jistar.model.SchoolData;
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
 * Lists the school videos (title and preview); SchoolAdapter opens a video's link. A non-200
 * reply shows its message in lblNotFound.
 */
public class YoutubeActivity extends BaseActivity {

    private static final String TAG = "Youtube";
    SharedData sharedData;
    Toolbar toolbar;
    LoaderDialog loader;
    RecyclerView recyclerView;
    TextView lblNotFound;
    ArrayList<SchoolData> arrData;
    SchoolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        // Binds the app_data store; getVideos reads DP_ID through it, and ApiClient takes the
        // context for its base_url from it.
        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        lblNotFound = findViewById(R.id.lblNotFound);

        // The list starts empty and only getVideos adds to it, so the screen shows no rows until a
        // reply arrives.
        arrData = new ArrayList<>();
        adapter = new SchoolAdapter(this, arrData);
        recyclerView.setAdapter(adapter);

        // isConnected is false when there is no active network; then nothing is requested and the
        // list stays empty.
        if (ApiClient.isConnected(YoutubeActivity.this)) {
            getVideos();
        } else {
            MyAlertDialog.noInternetDialog(YoutubeActivity.this);
        }
    }

    /**
     * The body goes out as a raw JSON string, such as {"dp_id":"1107"}; a player whose DP_ID was
     * never stored sends {"dp_id":""}. The loader shown here is hidden on every reply and on
     * failure.
     */
    private void getVideos() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().SchoolVideos(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Hidden before anything else, so the spinner also goes away on a reply that is
                // not 2xx, whose body is never read.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + responseObject);
                        // Both keys are read before the branch, so a reply that lacks message goes
                        // to the catch even when Code is 200.
                        int code = responseObject.getInt("Code");
                        String message = responseObject.getString("message");
                        // For example {"Code":200,"data":[...]} with two entries adds two rows;
                        // any other Code adds none and shows the reply's message in lblNotFound.
                        if (code == 200) {
                            JSONArray dataArray = responseObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String title = dataObject.getString("title");
                                String image = dataObject.getString("image");
                                String video_link = dataObject.getString("video_link");
                                arrData.add(new SchoolData(title, image, video_link));
                            }
                        } else {
                            lblNotFound.setVisibility(View.VISIBLE);
                            lblNotFound.setText(message);
                        }
                        // Reached from both branches; a JSON error jumps past it to the catch.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure the spinner is hidden and the error is logged; the list and
                // lblNotFound stay as they were.
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen and returns to the one that opened it.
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
