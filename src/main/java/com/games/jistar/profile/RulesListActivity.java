package com.games.jistar.profile;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.adapter.RulesAdapter;
import com.games.jistar.model.RulesData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists rules (title and note) with RulesAdapter.
 */
public abstract class RulesListActivity extends ServerListActivity<RulesData> {

    @Override
    RecyclerView.Adapter<?> newAdapter(ArrayList<RulesData> arrData) {
        return new RulesAdapter(this, arrData);
    }

    @Override
    RulesData newItem(JSONObject dataObject) throws JSONException {
        String title = dataObject.getString("title");
        String note = dataObject.getString("note");
        return new RulesData(title, note);
    }
}
