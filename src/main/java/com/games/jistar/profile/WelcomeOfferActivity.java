package com.games.jistar.profile;

import com.games.jistar.webservices.ApiClient;

import retrofit2.Call;

/**
 * Lists the welcome offers (title and note) that the server returns.
 */
public class WelcomeOfferActivity extends RulesListActivity {

    @Override
    String getScreenTitle() {
        return "Welcome Offers";
    }

    @Override
    Call<String> request(String params) {
        return ApiClient.getApiInterface().WelcomeOffers(params);
    }
}
