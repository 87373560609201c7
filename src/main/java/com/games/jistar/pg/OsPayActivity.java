/*
 * Runs one payment through a web checkout inside the app. onCreate reads the amount, gateway and
 * requester from the launching intent, shows the amount and, when a connection exists, sends two
 * independent requests. ospayReq posts the stored DP_ID and amount; on a server Code of 200 it
 * loads the returned payment_url into the embedded WebView and passes the returned order_id to
 * MainActivity's transaction lookup through funDashboard. getDeviceCheck runs alongside and logs
 * the user out when the server's device id differs from this device's ANDROID_ID. statusView swaps
 * the WebView for a success or failure panel according to the stored PAYMENT_SUCCESS_VIEW flag.
 */
package com.games.jistar.pg;

import android.annotation.SuppressLint;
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

public class OsPayActivity extends BaseActivity {

    private static final String TAG = "OSPay";

    WebView webView;
    LoaderDialog loader;
    SharedData sharedData;
    TextView lblAmt, lblDesc, lbl_processing;
    LottieAnimationView animationView;
    LinearLayout layout_success;
    /**
     * Holds the AMOUNT extra as a raw string; it is never parsed, so "500" is sent to the server
     * as the JSON string "500".
     */
    String amount = "";
    /**
     * gateway and REQ_BY are read once in onCreate and are only passed on to the transaction
     * lookup in funDashboard.
     */
    String gateway = "", REQ_BY = "", item = "", paymode = "";

    Context current_context = null;
    Runnable runnable;
    int count = 0;
    public Handler handler = new Handler();

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_os_pay);

        sharedData   = new SharedData(this);
        loader       = new LoaderDialog(this);

        webView           = findViewById(R.id.webView);
        layout_success    = findViewById(R.id.layout_success);
        lblAmt            = findViewById(R.id.lblAmt);
        lblDesc           = findViewById(R.id.lblDesc);
        animationView     = findViewById(R.id.animationView);
        lbl_processing    = findViewById(R.id.lbl_processing);

        // Extras are read without defaults, so a missing extra replaces the empty-string
        // initializer with null.
        amount  = getIntent().getStringExtra("AMOUNT");
        gateway = getIntent().getStringExtra("GATEWAY");
        REQ_BY  = getIntent().getStringExtra("REQ_BY");
        paymode = getIntent().getStringExtra("item");

        Log.d(TAG, "amount: " + item);
        // Concatenation shows the amount exactly as given: an AMOUNT of "250" displays "₹250", and
        // a missing extra displays "₹null".
        lblAmt.setText("₹" + getIntent().getStringExtra("AMOUNT"));
        // Both requests are enqueued back to back, and their callbacks can arrive in either order;
        // when offline neither is sent and only the no-internet dialog appears.
        if(ApiClient.isConnected(this)) {
            ospayReq();
            // ANDROID_ID identifies this device; getDeviceCheck compares it with the id the server
            // has on record for the same DP_ID.
            getDeviceCheck(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }else{
            MyAlertDialog.noInternetDialog(this);
        }

    }

    /** ospay request method starts*/
    private void ospayReq() {
        // The loader stays up until the callback hides it, which happens on every response and on
        // failure.
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        ApiClient.getApiInterface().OsPayReq(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Hidden before any branch, so a non-2xx status, a malformed body or an error code
                // never leaves the loader showing.
                loader.hideDialog();
                // A non-2xx HTTP status is dropped silently; a parse error such as a missing
                // "data" or "payment_url" key falls into the catch and only prints a stack trace.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int Code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        // Success is signalled by the body's own Code field, separate from the
                        // HTTP status; any other value shows the server's message in an error
                        // dialog.
                        if (Code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String order_id = data.getString("order_id");
                            Log.d(TAG, "order_id: " + order_id);
                            lbl_processing.setVisibility(View.GONE);

                            String url = data.getString("payment_url");
                            // The checkout page starts loading before the order id is handed to
                            // funDashboard.
                            webViewInit(url);
                            funDashboard(order_id);

                        } else {
                            MyAlertDialog.showErrorDialog(OsPayActivity.this, getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the loader and logs the message; no dialog is shown
                // and nothing else on screen changes.
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    private void funDashboard(String order_id){
        // Re-reads DP_ID and the AMOUNT extra rather than the fields, then passes them together
        // with the order id, gateway, this activity and REQ_BY to MainActivity's method.
        String DPID = SharedData.getStr("DP_ID");
        String amt = getIntent().getStringExtra("AMOUNT");
        new MainActivity().getOsPayTransactionId(DPID,amt,order_id,gateway,OsPayActivity.this,REQ_BY);
    }

    /**
     * Public with a single View parameter, the signature an android:onClick layout attribute
     * needs; it only closes the screen.
     */
    public void pressDone(View view) {
        finish();
    }

    /**
     * Reads the PAYMENT_SUCCESS_VIEW flag: "true" shows the success panel in green, "false" shows
     * the failure panel in colorStrip, and any other value leaves the screen untouched.
     */
    public void statusView(){
        String value = SharedData.getStr("PAYMENT_SUCCESS_VIEW");
        if(value.equals("true")){
            lbl_processing.setVisibility(View.GONE);
            // Hiding the WebView and the processing label before showing layout_success leaves
            // only the result panel visible.
            webView.setVisibility(View.GONE);
            layout_success.setVisibility(View.VISIBLE);
            lblAmt.setTextColor(getResources().getColor(R.color.green));
            lblDesc.setTextColor(getResources().getColor(R.color.green));
            lblDesc.setText(R.string.payment_successful);
            animationView.setAnimation(R.raw.success);
        }else if(value.equals("false")){
            lbl_processing.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            layout_success.setVisibility(View.VISIBLE);
            lblAmt.setTextColor(getResources().getColor(R.color.colorStrip));
            lblDesc.setTextColor(getResources().getColor(R.color.colorStrip));
            lblDesc.setText(R.string.payment_failed);
            animationView.setAnimation(R.raw.lottie_cancel);
        }
    }


    private void webIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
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
                // Runs after each page finishes, including every redirect step of the checkout.
                loader.hideDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate error cancels the load instead of continuing to the page; the
                // super call runs only when no handler is supplied.
                if (handler != null) {
                    handler.cancel();
                } else {
                    super.onReceivedSslError(view, null, error);
                }
            }

        });
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }


    /**checking device id verification*/
    public void getDeviceCheck(String deviceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface().deviceidverifiy(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Only a Code of 200 is acted on; other codes, non-2xx responses and parse
                        // errors leave the session as it is.
                        int code = jsonObject.getInt("Code");
                        String Success = jsonObject.getString("message");
                        if(code == 200){
                            String new_device = jsonObject.getString("deviceId");
                            // Logs out when the registered id is empty or different, for example
                            // local "a1" against server "b2": stored data is cleared, the Firebase
                            // installation and messaging token are deleted, LoginActivity opens,
                            // and finishAffinity closes this activity and those below it in the
                            // task.
                            if (new_device.equals("") || !new_device.equals(deviceId)) {
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(OsPayActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

            // A failed check is ignored and the payment screen stays open.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

}
