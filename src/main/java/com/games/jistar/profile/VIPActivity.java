package com.games.jistar.profile;

import com.games.jistar.webservices.ApiClient;

import retrofit2.Call;

/**
 * Lists the VIP player rules (title and note) that the server returns.
 */
public class VIPActivity extends RulesListActivity {

    @Override
    String getScreenTitle() {
        return "VIP Player";
    }

    @Override
    Call<String> request(String params) {
        return ApiClient.getApiInterface().VIPRules(params);
    }
}
