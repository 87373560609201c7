/*
 * Shows a web page, whose address comes from the launching intent's LINK extra, in a full-screen
 * WebView with a loader dialog covering the wait until the page finishes. Each time the screen is
 * created or resumed, getDeviceCheck asks the server whether the stored DP_ID is still bound to
 * this device's ANDROID_ID. A mismatch wipes local data and Firebase identifiers and sends the
 * user back to login. Pressing back asks for confirmation before the WebView is destroyed and the
 * screen closes.
 */
package com.games.jistar.games;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebActivity extends BaseActivity {

    /**
     * Assigned from the layout in onCreate; loadPage needs it set first, and the exit dialog
     * destroys it.
     */
    private WebView web_casino;
    LoaderDialog loaderDialog;
    SharedData sharedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        sharedData = new SharedData(WebActivity.this);
        // sharedData must already exist here because getDeviceCheck reads DP_ID from it; the check
        // is asynchronous, so the page load below starts without waiting for its answer.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        web_casino = findViewById(R.id.web_casino);
        web_casino.setBackgroundColor(Color.TRANSPARENT);

        loaderDialog = new LoaderDialog(this);
        // getStringExtra returns null when the LINK extra is absent, and that value is passed on
        // to loadPage unchanged.
        String url = getIntent().getStringExtra("LINK");
        getIntent().getStringExtra("TOKEN");
        System.out.print("launch url -----------------> " + url);
        loadPage(url);
    }

    private void loadPage(String url) {
        loaderDialog.showDialog();

        // Keeps link navigation inside this WebView: loading the URL here and returning true tells
        // the WebView the host handled it, so no outside browser is opened.
        web_casino.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loader is shown once per loadPage call, and this hides it after each
                // finished page load.
                loaderDialog.hideDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Concatenating with "" turns a null description into the text "null" rather than
                // handing null to makeText.
                Toast.makeText(WebActivity.this, "" + description, Toast.LENGTH_SHORT).show();
            }
        });
        web_casino.loadUrl(url);

        WebSettings webSettings = web_casino.getSettings();
        // JavaScript and DOM storage are enabled so script-driven pages can run and keep data in
        // local storage.
        webSettings.setJavaScriptEnabled(true);
        web_casino.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_casino.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        web_casino.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);
        // This replaces the LOAD_CACHE_ELSE_NETWORK mode set above, because the later call wins;
        // pages then follow normal HTTP cache rules.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        web_casino.getSettings().setLoadsImagesAutomatically(true);
        web_casino.getSettings().setDomStorageEnabled(true);
        web_casino.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public void onBackPressed() {
        // Back never steps through the WebView's history; it always opens the exit confirmation
        // instead.
        showDialog();
    }

    private void showDialog() {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
        dialog.setCancelable(true)
                .setIcon(R.drawable.ic_warning_16)
                .setTitle(R.string.exit_app)
                .setMessage(R.string.exit_webview_desc)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The WebView is destroyed before finish and must not be touched
                        // afterwards.
                        web_casino.destroy();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing no only closes the dialog and leaves the page as it was.
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // ANDROID_ID is read again on every resume, so a device binding changed on the server
        // while the app was in the background is caught when the user returns; a fresh start runs
        // the check from both onCreate and here.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /**
     * Posts dp_id and deviceId to the verification endpoint and acts only on a successful HTTP
     * reply whose Code is 200. Any other code, a body that fails to parse, or a network failure
     * leaves the user on this screen.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject object = new JSONObject();
        try {
            object.put("dp_id", sharedData.getStr("DP_ID"));
            object.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().deviceidverifiy(object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.getInt("Code");
                        jsonObject.getString("message");
                        if (code == 200) {
                            String deviceId = jsonObject.getString("deviceId");
                            // An empty server value also counts as a mismatch. Example: server
                            // "a1" and device "b2" log the user out, while equal strings do
                            // nothing.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                // Stored data such as DP_ID is cleared first, then the Firebase
                                // installation and messaging token are deleted so the old
                                // registration is dropped.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // finishAffinity closes this activity and those below it in the
                                // task, so back cannot return to a logged-out screen.
                                finishAffinity();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
