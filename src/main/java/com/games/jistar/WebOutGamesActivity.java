package com.games.jistar;

import com.games.jistar.webservices.ApiClient;

import org.json.JSONObject;

/**
 * Cricket Exchange (Betswiz): registers the player, moves the main wallet to the game and loads
 * the launch URL in the WebView, titled with the "LINKGame" extra. The money comes back to the
 * main wallet through Home's withdrawal transfer.
 */
public class WebOutGamesActivity extends WebGameActivity {

    public WebOutGamesActivity() {
        super("WebOutGames");
    }

    /**
     * Registers the player with the game (an already registered player gets Code 200 too).
     */
    @Override
    protected void startGame() {
        JSONObject paramObject = params();
        send(paramObject, ApiClient.getApiInterface().registerApiBit(paramObject.toString()), object -> transferWallet());
    }

    /**
     * Moves the main wallet balance into the game wallet, then asks for the launch URL.
     */
    private void transferWallet() {
        JSONObject paramObject = params();
        send(paramObject, ApiClient.getApiInterface().transferApiBit(paramObject.toString()), object -> {
            JSONObject launchObject = launchParams();
            launch(launchObject, ApiClient.getApiInterface().WGameLaunch(launchObject.toString()));
        });
    }
}
