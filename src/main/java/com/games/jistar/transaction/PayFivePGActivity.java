/*
 * Runs the PayFive payment screen. It checks the device id against the backend, requests an order
 * for the amount from the launching intent, forwards the order id through MainActivity, and opens
 * the returned payment URL in an external app. While the user is away, the screen shows a
 * processing label. Each onResume re-reads the result flag from SharedData through statusView and
 * repeats the device check. Back presses go through a confirmation dialog before the screen
 * closes.
 */
package com.games.jistar.transaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.games.jistar.BaseActivity;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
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

public class PayFivePGActivity extends BaseActivity {

    private static final String TAG = "PayFivePGActivity";

    WebView webView;
    LoaderDialog loader;
    /**
     * These are filled from intent extras in onCreate; getStringExtra returns null for a missing
     * extra, replacing the empty default.
     */
    String amount ="", gateway = "", REQ_BY = "", item = "", paymode = "";
    LinearLayout layout_success;
    SharedData sharedData;
    TextView lblAmt, lblDesc, lbl_processing;
    LottieAnimationView animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_five);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        webView = findViewById(R.id.webView);
        layout_success = findViewById(R.id.layout_success);
        lblAmt = findViewById(R.id.lblAmt);
        lblDesc = findViewById(R.id.lblDesc);
        animationView = findViewById(R.id.animationView);
        lbl_processing = findViewById(R.id.lbl_processing);

        // The device check is enqueued before the connectivity test, so it is attempted even
        // offline. onResume, which follows onCreate, sends it again, so a fresh launch issues two
        // checks.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(deviceId);

        amount = getIntent().getStringExtra("AMOUNT");
        gateway = getIntent().getStringExtra("GATEWAY");
        REQ_BY = getIntent().getStringExtra("REQ_BY");
        paymode = getIntent().getStringExtra("item");

        // The label is built from the raw extra, so an AMOUNT of "250" reads "₹250".
        lblAmt.setText("₹" + getIntent().getStringExtra("AMOUNT"));

        // Without a connection, only the no-internet dialog is shown and no order is requested.
        if (ApiClient.isConnected(PayFivePGActivity.this)) {
            payFiveRequest();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }

    }

    // Requests a payment URL and opens it in the browser
    private void payFiveRequest() {

        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            // A JSONException while filling the body is only printed; the request is still sent
            // with the fields already added.
            paramObject.put("amount", amount);
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().payfiveReq(paramObject.toString());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The loader is hidden before the status check, so it also closes on an error
                // response; a non-2xx reply then does nothing further.
                loader.hideDialog();

                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);

                        int code = object.getInt("Code");
                        String msg = object.getString("message");

                        // Both payment_url and order_id are read before either call, so a missing
                        // key throws into the catch and neither funDashboard nor the external app
                        // runs. funDashboard goes first, so the processing label is already
                        // visible when the user returns.
                        if (code == 200) {
                            JSONObject dataObj = object.getJSONObject("data");
                            String payment_url = dataObj.getString("payment_url");
                            String orderId = dataObj.getString("order_id");

                            funDashboard(orderId);
                            webIntent(payment_url);


                        } else {
                            // Any code other than 200 shows the server's message field in an alert
                            // dialog.
                            MyAlertDialog.showErrorDialog(PayFivePGActivity.this,
                                    getString(R.string.dialog_alert),
                                    msg);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });

    }

    /**
     * Sets up the embedded WebView. Each navigated URL is loaded in place, the loader is hidden
     * when a page finishes, and a certificate error cancels the load when a handler is given. The
     * settings then enable JavaScript, DOM storage, wide viewport with overview scaling, automatic
     * images and file access, and turn off multiple windows.
     */
    private void webViewInit(String url)
    {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                view.loadUrl(request);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loader.hideDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null)
                    handler.cancel();
                else
                    super.onReceivedSslError(view, null, error);
            }
        });

        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);

        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setLoadsImagesAutomatically(true);

        // Disable multiple window
        webView.getSettings().setSupportMultipleWindows(false);

        // Enable File Access
        webView.getSettings().setAllowFileAccess(true);
    }

    /**
     * Passes the URL to whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app matches.
     */
    private void webIntent(String location)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(location));

        startActivity(intent);
    }

    /**
     * Reads DP_ID from SharedData and the amount from the intent again, then calls
     * MainActivity.getFiveTransactionId with the order id, gateway and this activity. It then
     * shows the processing label until statusView replaces it.
     */
    private void funDashboard(String oderId) {

        String dpId = SharedData.getStr("DP_ID");
        String amount = getIntent().getStringExtra("AMOUNT");
        new MainActivity().getFiveTransactionId(dpId, amount, oderId, gateway, this);
        lbl_processing.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on first start and every time the user comes back, for example from the external
     * payment page, so the result panel reflects the latest stored flag.
     */
    @Override
    protected void onResume() {
        super.onResume();

        statusView();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(deviceId);
    }

    /**
     * Only the exact strings "true" and "false" change the screen. Each hides the processing label
     * and WebView and shows the result panel: green with the success animation for "true", and the
     * strip colour with the cancel animation for "false". Any other value leaves the current views
     * untouched.
     */
    public void statusView() {

        String paymentStatus = SharedData.getStr("PAYMENT_SUCCESS_VIEW");
        if (paymentStatus.equals("true")) {
            lbl_processing.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            layout_success.setVisibility(View.VISIBLE);
            lblAmt.setTextColor(getResources().getColor(R.color.green));
            lblDesc.setTextColor(getResources().getColor(R.color.green));
            lblDesc.setText(R.string.payment_successful);
            animationView.setAnimation(R.raw.success);
        } else if (paymentStatus.equals("false")) {
            lbl_processing.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            layout_success.setVisibility(View.VISIBLE);
            lblAmt.setTextColor(getResources().getColor(R.color.colorStrip));
            lblDesc.setTextColor(getResources().getColor(R.color.colorStrip));
            lblDesc.setText(R.string.payment_failed);
            animationView.setAnimation(R.raw.lottie_cancel);
        }

    }

    /**
     * Uses the click-handler signature taking a View; it only finishes the activity.
     */
    public void pressDone(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        showDialog();
    }

    private void showDialog() {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        // The dialog is cancelable, so tapping outside it or pressing back dismisses it and keeps
        // the screen open. Yes dismisses and finishes; No only dismisses.
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_warning_16);
        builder.setTitle(R.string.exit_app);
        builder.setMessage(R.string.exit_webview_desc);

        builder.setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );

        builder.setNegativeButton(
                R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Posts DP_ID and the local ANDROID_ID to the verification endpoint. On Code 200, a returned
     * deviceId that is empty or differs (for example "" or "x9" against "b2") clears SharedData
     * and deletes the Firebase installation and messaging token. It then opens LoginActivity, and
     * finishAffinity closes the task's activities below this one that share its affinity.
     * Failures, non-2xx replies and other codes change nothing.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> callDevice = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());

        callDevice.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    try {

                        JSONObject object = new JSONObject(response.body());
                        int code = object.getInt("Code");
                        String msg = object.getString("message");

                        if (code == 200) {
                            String deviceId = object.getString("deviceId");
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                sharedData.clearAllData();

                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent intent = new Intent(PayFivePGActivity.this, LoginActivity.class);
                                startActivity(intent);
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
