package com.games.jistar.profile;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.adapter.PromotionAdapter;
import com.games.jistar.model.PromotionData;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Lists the current promotions (image and title).
 */
public class PromotionActivity extends ServerListActivity<PromotionData> {

    @Override
    String getScreenTitle() {
        return "Promotions";
    }

    @Override
    Call<String> request(String params) {
        return ApiClient.getApiInterface().PromotionList(params);
    }

    @Override
    RecyclerView.Adapter<?> newAdapter(ArrayList<PromotionData> arrData) {
        return new PromotionAdapter(this, arrData);
    }

    @Override
    PromotionData newItem(JSONObject dataObject) throws JSONException {
        String title = dataObject.getString("title");
        String image = dataObject.getString("image");
        return new PromotionData(image, title);
    }
}
