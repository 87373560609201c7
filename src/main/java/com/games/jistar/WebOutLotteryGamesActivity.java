package com.games.jistar;

import com.games.jistar.webservices.ApiClient;

import org.json.JSONObject;

/**
 * Mega Lottery: gets the launch URL through LotteryGameLaunch and shows it in the WebView,
 * titled with the "LINKGame" extra.
 */
public class WebOutLotteryGamesActivity extends WebGameActivity {

    public WebOutLotteryGamesActivity() {
        super("WebOutLottery");
    }

    @Override
    protected void startGame() {
        JSONObject paramObject = launchParams();
        launch(paramObject, ApiClient.getApiInterface().LotteryGameLaunch(paramObject.toString()));
    }
}
