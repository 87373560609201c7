/*
 * Starts a payment for an amount passed in the launching intent and shows whether it succeeded.
 * onCreate checks the device and, if online, calls payHRequest, which posts the amount and
 * depositor id to the server. On success it records the order through funDashboard and opens the
 * returned payment URL in an outside app. When the user returns, onResume reads a shared
 * "PAYMENT_SUCCESS_VIEW" flag to switch the screen to a success or failure result. It also checks
 * the device again, logging the user out if the server holds a different device id.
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

public class PayHPGActivity extends BaseActivity {

    WebView webView;
    LoaderDialog loader;

    /**
     * Filled from the launching intent in onCreate and left empty until then; amount is sent in
     * the payment request and gateway is forwarded with the order id in funDashboard.
     */
    String amount = "";
    String gateway = "";
    String REQ_BY = "";
    String item = "";
    String paymode="";

    private static final String TAG = "PayFivePGActivity";
    TextView lblAmt;
    TextView lblDesc, lbl_processing;
    LottieAnimationView animationView;
    LinearLayout layout_success;

    /**
     * This instance is used only for clearAllData on a device mismatch; stored values are read
     * through the static SharedData.getStr.
     */
    SharedData sharedData;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_h_pay);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        // Views
        webView = findViewById(R.id.webView);
        layout_success = findViewById(R.id.layout_success);
        lblAmt = findViewById(R.id.lblAmt);
        lblDesc = findViewById(R.id.lblDesc);
        animationView = findViewById(R.id.animationView);
        lbl_processing = findViewById(R.id.lbl_processing);
        // The device check runs here and again in onResume, so on a first start it fires twice,
        // since onResume follows onCreate.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(androidId);
        // Getting Data from intent
        Intent intent = getIntent();
        amount = intent.getStringExtra("AMOUNT");
        gateway = intent.getStringExtra("GATEWAY");
        REQ_BY = intent.getStringExtra("REQ_BY");
        // Reads the "item" extra into paymode, not into the field named item.
        paymode=intent.getStringExtra("item");
        // Display Amount
        lblAmt.setText("₹" + intent.getStringExtra("AMOUNT"));

        // Without a connection no request is made and the screen keeps only the amount plus the
        // no-internet dialog.
        if (ApiClient.isConnected(this)) {
            payHRequest();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }


    /**
     * Sends the amount and depositor id, then expects a body whose Code field is 200 and whose
     * data object holds payment_url and order_id.
     */
    private void payHRequest() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("amount", amount);
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().payHReq(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The loader is hidden on every response, before any parsing, so an error path
                // never leaves it spinning.
                loader.hideDialog();
                // A non-2xx HTTP status is ignored with no message to the user.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jObj);
                        // Success is decided by the Code field inside the JSON body, not the HTTP
                        // status, so a 200 response can still show the server's error message.
                        int code = jObj.getInt("Code");
                        String msg = jObj.getString("message");
                        if (code == 200) {
                            JSONObject jObjData = jObj.getJSONObject("data");
                            String payment_url = jObjData.getString("payment_url");
                            String order_id = jObjData.getString("order_id");
                            // The order is handed off before the browser opens, so it is recorded
                            // even if the user never finishes paying.
                            funDashboard(order_id);
                            webIntent(payment_url);
                        } else {
                            MyAlertDialog.showErrorDialog(PayHPGActivity.this, getString(R.string.dialog_alert), msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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


    private void webViewInit(String web_url) {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loader.hideDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                } else {
                    super.onReceivedSslError(view, null, sslError);
                }
            }
        });
        webView.loadUrl(web_url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setAllowFileAccess(true);


    }


    /**
     * The system picks the app that handles the URL, and this activity stays underneath, so
     * returning to it triggers onResume and statusView.
     */
    private void webIntent(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

    }

    /**
     * Records the order through MainActivity and shows the processing label until statusView hides
     * it.
     */
    private void funDashboard(String order_id) {

        String depositerId = SharedData.getStr("DP_ID");
        // Re-reads the same extra that onCreate stored in the amount field, so both hold the same
        // value.
        String amount = getIntent().getStringExtra("AMOUNT");
        // Calls getHTransactionId on a newly made MainActivity object, passing this activity as
        // the context argument.
        new MainActivity().getHTransactionId(depositerId, amount,order_id,gateway,PayHPGActivity.this);
        lbl_processing.setVisibility(View.VISIBLE);

    }

    /**
     * Runs on every return from the external payment app, so the result view and the device check
     * refresh each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        statusView();
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(androidId);
    }

    /**
     * Only the exact strings "true" and "false" change the layout; any other stored value leaves
     * the processing state as it is.
     */
    public void statusView() {

        // The flag is read from shared storage, so whatever code sets PAYMENT_SUCCESS_VIEW
        // controls which result this screen shows.
        String statuscheck = SharedData.getStr("PAYMENT_SUCCESS_VIEW");
        if (statuscheck.equals("true")) {
            lbl_processing.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            layout_success.setVisibility(View.VISIBLE);
            lblAmt.setTextColor(getResources().getColor(R.color.green));
            lblDesc.setTextColor(getResources().getColor(R.color.green));
            lblDesc.setText(R.string.payment_successful);
            animationView.setAnimation(R.raw.success);
        } else if (statuscheck.equals("false")) {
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
     * Its View parameter matches the signature of a layout onClick handler; it just closes the
     * screen.
     */
    public void pressDone(View view) {
        finish();
    }

    /**
     * Back asks for confirmation instead of leaving at once, so a payment in progress is not left
     * by accident.
     */
    @Override
    public void onBackPressed() {
        showDialog();
    }

    /**
     * Only the positive button finishes the activity; the negative button and a cancel by tapping
     * outside both just close the dialog.
     */
    private void showDialog() {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this)
                .setCancelable(true)
                .setIcon(R.drawable.ic_warning_16)
                .setTitle(R.string.exit_app).setMessage(R.string.exit_webview_desc)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = materialAlertDialogBuilder.create();
        dialog.show();
    }

    /**
     * Compares the device id registered on the server for this depositor with the local
     * ANDROID_ID; a logout happens only when the body's Code is 200.
     */
    public void getDeviceCheck(String androidId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("deviceId", androidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().deviceidverifiy(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        int code = jObj.getInt("Code");
                        String msg = jObj.getString("message");
                        if (code == 200) {
                            String device = jObj.getString("deviceId");
                            // Log out when the server has no device or a different one registered
                            if (device.equals("") || !device.equals(androidId)) {
                                // Stored data is cleared and the Firebase installation and
                                // messaging token are deleted before LoginActivity starts, so the
                                // new session begins with no stored values.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(PayHPGActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // finishAffinity closes every activity in this task below the
                                // login screen, so back cannot return to the payment.
                                finishAffinity();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed check is ignored, so the user stays logged in when the server cannot be
            // reached.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
