/*
 * Runs the NotionPay payment screen. It reads the amount and request details from the launching
 * intent, asks the backend for an order, and loads the returned payment page in an embedded
 * WebView. It then passes the order id on through MainActivity. Alongside that, it sends this
 * device's ANDROID_ID to the backend and logs the user out if the server holds a different or
 * empty device id. statusView switches the layout to a success or failure panel based on a flag
 * kept in SharedData, and pressDone closes the screen.
 */
package com.games.jistar.transaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.games.jistar.BaseActivity;
import com.games.jistar.MainActivity;
import com.games.jistar.R;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotionPayActivity extends BaseActivity {

    private static final String TAG = "NotionPay";

    WebView webView;
    LoaderDialog loader;
    /**
     * These are filled from intent extras in onCreate. getStringExtra returns null for any extra
     * the caller did not put, replacing the empty-string default.
     */
    String amount ="", gateway = "", REQ_BY = "", item = "", paymode = "";
    LinearLayout layout_success;
    Context current_context=null;
    SharedData sharedData;
    TextView lblAmt, lblDesc, lbl_processing;
    Runnable runnable;
    LottieAnimationView animationView;

    int i = 0;

    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notion_pay);

        sharedData = new SharedData(this);
        loader = new LoaderDialog(this);

        webView = findViewById(R.id.webView);
        layout_success = findViewById(R.id.layout_success);
        lblAmt = findViewById(R.id.lblAmt);
        lblDesc = findViewById(R.id.lblDesc);
        animationView = findViewById(R.id.animationView);
        lbl_processing = findViewById(R.id.lbl_processing);

        amount = getIntent().getStringExtra("AMOUNT");
        gateway = getIntent().getStringExtra("GATEWAY");
        REQ_BY = getIntent().getStringExtra("REQ_BY");
        paymode = getIntent().getStringExtra("item");

        Log.d(TAG, "amount: "+ item);

        // The label is built from the raw extra, so an AMOUNT of "500" shows as "₹500".
        lblAmt.setText("₹" + getIntent().getStringExtra("AMOUNT"));

        // Both backend calls start only when a connection is available; otherwise only the
        // no-internet dialog appears and no order is created. The two calls are enqueued one after
        // the other, and their callbacks may arrive in either order.
        if (ApiClient.isConnected(NotionPayActivity.this))
        {
            notionpayReq();
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            getDeviceCheck(deviceId);
        }
        else {
            MyAlertDialog.noInternetDialog(this);
        }

    }

    // API Request
    private void notionpayReq() {
        // The loader stays up until the response callback hides it; onPageFinished in the WebView
        // client also hides it.
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("amount", amount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        // The JSON object is sent as a string body. A JSONException while filling it is only
        // printed, so the request still goes out with whatever fields were added.
        Call<String> call = ApiClient.getApiInterface().NotionPayReq(paramObject.toString());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();

                // A non-2xx HTTP response falls through with no message to the user; only the
                // loader was hidden above.
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);

                        // A missing key or a non-JSON body throws into the catch below, which only
                        // prints the stack trace.
                        int code = object.getInt("Code");
                        String msg = object.getString("message");

                        // On Code 200 the payment page is loaded first and the order id is then
                        // handed to funDashboard; any other code shows the server's message in an
                        // alert.
                        if (code == 200) {
                            JSONObject dataObj = object.getJSONObject("data");
                            String orderId = dataObj.getString("order_id");

                            Log.d(TAG, "order_id: "+ orderId);
                            lbl_processing.setVisibility(View.GONE);

                            String payment_url = dataObj.getString("payment_url");
                            webViewInit(payment_url);

                            funDashboard(orderId);

                        } else {
                            MyAlertDialog.showErrorDialog(NotionPayActivity.this,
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
     * Reads DP_ID from SharedData and the amount again from the intent, then passes them with the
     * order id, gateway, this activity and REQ_BY to MainActivity.getNotionPayTransactionId.
     */
    private void funDashboard(String oderId) {
        String dpId = SharedData.getStr("DP_ID");
        String amount = getIntent().getStringExtra("AMOUNT");

        new MainActivity().getNotionPayTransactionId(dpId, amount, oderId, gateway, this, REQ_BY);
    }

    private void getNotionPayTransactionId(String dpId, String amount, String oderId, String payment_gateway, NotionPayActivity notionPayActivity, String reqBy) {

    }

    /**
     * Only the exact strings "true" and "false" change the layout. Each hides the processing label
     * and WebView, shows the result panel, and sets matching colours, text and animation. Any
     * other stored value leaves the views as they are.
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
     * Takes a View so it can serve as a click handler; it only finishes this activity.
     */
    public void pressDone(View view) {
        finish();
    }

    /**
     * Hands the location to whichever installed app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if none does.
     */
    private void webIntent(String location)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(location));

        startActivity(intent);
    }


    private void webViewInit(String url)
    {
        webView.setVisibility(View.VISIBLE);
        lbl_processing.setVisibility(View.GONE);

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

    }

    /**
     * Sends DP_ID and the given ANDROID_ID to the device verification endpoint and compares the
     * server's stored deviceId with the local one. For example, if the server returns "a1" or ""
     * while this device reports "b2", the session is ended; a matching id leaves everything
     * unchanged. Network failures and codes other than 200 are ignored.
     */
    public void getDeviceCheck(String androidId) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", androidId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> call = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    try {

                        JSONObject object = new JSONObject(response.body());
                        int code = object.getInt("Code");
                        String msg = object.getString("message");

                        if (code == 200) {
                            String deviceId = object.getString("deviceId");
                            if (deviceId.equals("") || !deviceId.equals(androidId)) {
                                // Stored data is cleared first. Then the Firebase installation and
                                // messaging token are deleted, LoginActivity is opened, and
                                // finishAffinity closes this activity and the ones below it in the
                                // task that share its affinity.
                                sharedData.clearAllData();

                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                Intent intent = new Intent(NotionPayActivity.this, LoginActivity.class);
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
