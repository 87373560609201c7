package com.games.jistar.profile;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.adapter.RNGAdapter;
import com.games.jistar.model.RNGData;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Lists the RNG certificates as previews in two columns; RNGAdapter opens one in
 * RNGCertificationActivity.
 */
public class RNGActivity extends ServerListActivity<RNGData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    String getScreenTitle() {
        return "RNG Certification";
    }

    @Override
    Call<String> request(String params) {
        return ApiClient.getApiInterface().RNGList(params);
    }

    @Override
    RecyclerView.Adapter<?> newAdapter(ArrayList<RNGData> arrData) {
        return new RNGAdapter(this, arrData);
    }

    @Override
    RNGData newItem(JSONObject dataObject) throws JSONException {
        String title = dataObject.getString("title");
        String image = dataObject.getString("image");
        return new RNGData(image, title);
    }
}
