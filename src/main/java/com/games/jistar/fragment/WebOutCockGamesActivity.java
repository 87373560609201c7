package com.games.jistar.fragment;

import com.games.jistar.WebGameActivity;
import com.games.jistar.webservices.ApiClient;

import org.json.JSONObject;

/**
 * Live Cockfight: registers the player through CockGameLaunch, which answers the launch URL, and
 * shows it in the WebView, titled with the "LINKGame" extra. The money comes back to the main
 * wallet through Home's CockGameWithdraw transfer.
 */
public class WebOutCockGamesActivity extends WebGameActivity {

    public WebOutCockGamesActivity() {
        super("WebOutCock");
    }

    @Override
    protected void startGame() {
        JSONObject paramObject = launchParams();
        launch(paramObject, ApiClient.getApiInterface().CockGameLaunch(paramObject.toString()));
    }
}
