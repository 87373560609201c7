package com.games.jistar.profile;

import com.games.jistar.webservices.ApiClient;

import retrofit2.Call;

/**
 * Lists the responsible gaming notes (title and note) that the server returns.
 */
public class ResponsibleGamingActivity extends RulesListActivity {

    @Override
    String getScreenTitle() {
        return "Responsible Gaming";
    }

    @Override
    Call<String> request(String params) {
        return ApiClient.getApiInterface().ResponsibleGaming(params);
    }
}
