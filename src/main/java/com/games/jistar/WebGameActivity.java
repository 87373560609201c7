package com.games.jistar;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A game played in a WebView, titled with the "LINKGame" extra. Each game asks for its launch URL
 * in startGame(); Back and Up ask before leaving, and the device check signs out a player whose
 * account is now used on another device.
 */
public abstract class WebGameActivity extends BaseActivity {

    /** What a game does with a Code 200 reply. */
    protected interface OnSuccess {
        void onSuccess(JSONObject object) throws JSONException;
    }

    private final String TAG;
    Toolbar toolbar;
    private WebView web_game;
    LoaderDialog loaderDialog;
    SharedData sharedData;

    protected WebGameActivity(String tag) {
        TAG = tag;
    }

    /**
     * Sends the game's first request (run when the device is online).
     */
    protected abstract void startGame();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_game);

        sharedData = new SharedData(this);
        loaderDialog = new LoaderDialog(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // LINKGame is the game's name, shown as the title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("LINKGame"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        web_game = findViewById(R.id.web_game);
        web_game.setBackgroundColor(Color.TRANSPARENT);

        checkDevice();

        if (ApiClient.isConnected(this)) {
            startGame();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    /**
     * The request body: the player's dp_id, then the given key/value pairs.
     */
    protected JSONObject params(String... pairs) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            for (int i = 0; i < pairs.length; i += 2) {
                paramObject.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramObject;
    }

    /**
     * The launch request's body: dp_id, the "error" extra and the device id.
     */
    protected JSONObject launchParams() {
        return params("error", getIntent().getStringExtra("error"),
                "deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Sends a request with the loader shown; a Code 200 reply goes to onSuccess, any other code
     * shows the reply's message.
     */
    protected void send(JSONObject paramObject, Call<String> call, OnSuccess onSuccess) {
        loaderDialog.showDialog();
        Log.d(TAG, "paramObject: " + paramObject);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        if (code == 200) {
                            onSuccess.onSuccess(object);
                        } else {
                            MyAlertDialog.showErrorDialog(WebGameActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Asks for the game's launch URL and loads it.
     */
    protected void launch(JSONObject paramObject, Call<String> call) {
        send(paramObject, call, object -> loadPage(object.getString("launch_url")));
    }

    private void loadPage(String url) {
        loaderDialog.showDialog();

        // Every link stays inside this WebView.
        web_game.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loaderDialog.hideDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Toast.makeText(WebGameActivity.this, "" + description, Toast.LENGTH_SHORT).show();
            }
        });

        WebSettings webSettings = web_game.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        web_game.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back always asks before leaving the game.
        showDialog();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void showDialog() {
        new MaterialAlertDialogBuilder(this)
                .setCancelable(true)
                .setIcon(R.drawable.ic_warning_16)
                .setTitle(R.string.exit_app)
                .setMessage(R.string.exit_webview_desc)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        web_game.destroy();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkDevice();
    }
}
