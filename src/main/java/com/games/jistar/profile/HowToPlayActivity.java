package com.games.jistar.profile;

import com.games.jistar.webservices.ApiClient;

import retrofit2.Call;

/**
 * Lists the how-to-play steps (title and note) that the server returns.
 */
public class HowToPlayActivity extends RulesListActivity {

    @Override
    String getScreenTitle() {
        return "How to Play";
    }

    @Override
    Call<String> request(String params) {
        return ApiClient.getApiInterface().HowToPlay(params);
    }
}
