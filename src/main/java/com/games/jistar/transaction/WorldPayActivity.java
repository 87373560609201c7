/*
 * Runs one WorldPay deposit in four steps. onCreate reads the amount, gateway and REQ_BY from the
 * Intent and, when online, calls worldpayReq. On a 200 reply the returned payment_url loads in the
 * WebView, and funDashboard passes the order id to MainActivity. MainActivity later calls
 * statusView, which replaces the page with the result panel according to the stored
 * PAYMENT_SUCCESS_VIEW flag. pressDone closes the screen.
 */
package com.games.jistar.transaction;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.games.jistar.BaseActivity;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment screen for the WorldPay gateway. It asks the server for an order, shows the returned
 * payment page in the in-app WebView, and MainActivity's status polling switches it to the
 * success or failure panel through statusView().
 */
public class WorldPayActivity extends BaseActivity {

    private static final String TAG = "WorldPay";

    WebView webView;
    LoaderDialog loader;
    SharedData sharedData;
    TextView lblAmt, lblDesc, lbl_processing;
    LottieAnimationView animationView;
    LinearLayout layout_success;
    /**
     * getStringExtra returns null when an extra is absent, and that null replaces these defaults.
     */
    String amount = "";
    String gateway = "", REQ_BY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_pay);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        webView = findViewById(R.id.webView);
        layout_success = findViewById(R.id.layout_success);
        lblAmt = findViewById(R.id.lblAmt);
        lblDesc = findViewById(R.id.lblDesc);
        animationView = findViewById(R.id.animationView);
        lbl_processing = findViewById(R.id.lbl_processing);

        // Put by DepositActivity for the "worldpay" gateway.
        amount = getIntent().getStringExtra("AMOUNT");
        gateway = getIntent().getStringExtra("GATEWAY");
        REQ_BY = getIntent().getStringExtra("REQ_BY");

        // The amount shows at once, before the order request returns, and stays visible on the
        // result panel.
        lblAmt.setText("₹" + amount);
        if (ApiClient.isConnected(this)) {
            worldpayReq();
            // checkDevice runs only in the connected branch.
            checkDevice();
        } else {
            MyAlertDialog.noInternetDialog(this);
        }
    }

    private void worldpayReq() {
        // The loader is hidden in onResponse and again by onPageFinished. LoaderDialog ignores a
        // second hide.
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            // The amount is sent as the same string the screen shows, e.g. "500".
            paramObject.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().worldpay(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                // A non-2xx HTTP reply only hides the loader; the WebView and the processing label
                // keep their current state.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int Code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (Code == 200) {
                            // getJSONObject and getString throw on a missing key; the catch only
                            // prints the error, and no page loads.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String order_id = data.getString("order_id");
                            Log.d(TAG, "order_id: " + order_id);
                            lbl_processing.setVisibility(View.GONE);

                            String url = data.getString("payment_url");
                            // The payment page starts loading before funDashboard passes the order
                            // id on for status polling.
                            webViewInit(url);
                            funDashboard(order_id);

                        } else {
                            // A non-200 code shows the server's message, and the WebView is never
                            // made visible.
                            MyAlertDialog.showErrorDialog(WorldPayActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged.
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Hands the order id to MainActivity.getWorldsPayTransactionId, which polls the payment status,
     * files the deposit and then calls statusView() on this activity.
     */
    private void funDashboard(String order_id) {
        String DPID = SharedData.getStr("DP_ID");
        // This activity is passed along so MainActivity can call statusView on it when the payment
        // result is known.
        new MainActivity().getWorldsPayTransactionId(DPID, amount, order_id, gateway, WorldPayActivity.this, REQ_BY);
    }

    public void pressDone(View view) {
        // Bound to the Done button in the layout; it only closes the screen.
        finish();
    }

    /**
     * "true" shows the green success panel and "false" the failure panel. Any other stored value
     * leaves the current view unchanged.
     */
    public void statusView() {
        String value = SharedData.getStr("PAYMENT_SUCCESS_VIEW");
        // Both branches hide the processing label and the WebView and show layout_success; only
        // the colours, text and animation differ.
        if (value.equals("true")) {
            lbl_processing.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            layout_success.setVisibility(View.VISIBLE);
            lblAmt.setTextColor(getResources().getColor(R.color.green));
            lblDesc.setTextColor(getResources().getColor(R.color.green));
            lblDesc.setText(R.string.payment_successful);
            // Green text and the success animation; the failure branch uses colorStrip and the
            // cancel animation.
            animationView.setAnimation(R.raw.success);
        } else if (value.equals("false")) {
            lbl_processing.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            layout_success.setVisibility(View.VISIBLE);
            lblAmt.setTextColor(getResources().getColor(R.color.colorStrip));
            lblDesc.setTextColor(getResources().getColor(R.color.colorStrip));
            lblDesc.setText(R.string.payment_failed);
            animationView.setAnimation(R.raw.lottie_cancel);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewInit(String url) {
        webView.setVisibility(View.VISIBLE);
        lbl_processing.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page in the payment flow, not only the first.
                loader.hideDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with an invalid certificate is never shown.
                if (handler != null) {
                    // cancel() stops the load, so the page with the certificate error is not
                    // shown.
                    handler.cancel();
                } else {
                    // With no handler to cancel, the default handling runs.
                    super.onReceivedSslError(view, null, error);
                }
            }
        });
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
