package com.games.jistar;

import com.games.jistar.webservices.ApiClient;

import org.json.JSONObject;

/**
 * Plays one Marvel game: gets the launch URL for the "tableId" extra through WMarvelGameLaunch
 * and shows it in the WebView, titled with the "LINKGame" extra (the game's name).
 */
public class WebMarvelGamesActivity extends WebGameActivity {

    public WebMarvelGamesActivity() {
        super("WebMarvelGames");
    }

    @Override
    protected void startGame() {
        JSONObject paramObject = params("tableId", getIntent().getStringExtra("tableId"));
        launch(paramObject, ApiClient.getApiInterface().WMarvelGameLaunch(paramObject.toString()));
    }
}
