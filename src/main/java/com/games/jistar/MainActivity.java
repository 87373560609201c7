/*
 * Hosts the app's main screen and the payment-status polling that several payment screens call
 * into. onCreate shows a fragment, asks for notification and contact permissions, registers with
 * Pushwoosh and fetches the Firebase token, which getNotificationUpdate then posts to the backend
 * with the stored DP_ID; the bottom bar and the back key swap among four fragments in one
 * container. Each get…TransactionId method posts an order or request id to a status endpoint: a
 * reply with Code 200 clears the shared handler and sends the matching deposit request, while any
 * other reply arms a Runnable that repeats the status call every 3 s. The deposit methods write
 * "true" or "false" under PAYMENT_SUCCESS_VIEW in SharedData, and all but
 * getDepositRequestInstamojo then call the payment screen's statusView. The handler, runnable,
 * count and current_context fields are shared by every gateway section, so a poll or deposit in
 * one section can affect another.
 */
package com.games.jistar;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.games.jistar.fragment.HelpFragment;
import com.games.jistar.fragment.HomeFragment;
import com.games.jistar.fragment.ProfileFragment;
import com.games.jistar.fragment.ReportFragment;
import com.games.jistar.pg.OsPayActivity;
import com.games.jistar.pg.QuickPayActivity;
import com.games.jistar.transaction.NotionPayActivity;
import com.games.jistar.transaction.PayFivePGActivity;
import com.games.jistar.transaction.PayHPGActivity;
import com.games.jistar.transaction.WorldPayActivity;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.MyNotificationService;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pushwoosh.Pushwoosh;

import me.ibrahimsn.lib.OnItemSelectedListener;
import me.ibrahimsn.lib.SmoothBottomBar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements OnItemSelectedListener {

    private static final String TAG = "MainActivity";
    /**
     * Bottom bar whose tab indexes map as in onItemSelect: 0 home, 1 report, 2 profile, 3 help.
     * onBackPressed and the notification launch in onCreate also read or set its active index.
     */
    SmoothBottomBar bottomBar;
    /**
     * Latest Firebase messaging token, written in the getNotifyToken callback; it stays "" until
     * that callback succeeds.
     */
    String noti_token="";
    /**
     * Instance built in onCreate; reads and writes elsewhere in this class go through SharedData's
     * static getStr and setStr.
     */
    SharedData sharedData;
    /**
     * Payment screen handed to the most recent getDepositRequestInstamojo, NotionPay, OsPay or
     * QuickPay call. Their response callbacks read this one field rather than their own parameter,
     * so at reply time it holds whichever screen was set last.
     */
    Context current_context=null;

    /**
     * Number of times a poll Runnable has run, summed over all gateways. While it is 0 a status
     * reply may schedule the first poll run and a failed status call is retried; once it is above
     * 0 both are skipped and only the running task reposts itself.
     */
    int count=0;
    /**
     * Created on the thread that constructs the activity, so posted tasks run on the main thread.
     * Poll runs and 2 s retries of every gateway share it, and a Code 200 status reply clears all
     * of them at once.
     */
    public Handler handler=new Handler();
    /**
     * Last poll task built by a non-200 status reply. Each such reply replaces it, but a task is
     * only posted by a reply that arrives while count is still 0.
     */
    Runnable runnable;

    /**
     * Sets the content view and bottom bar first, so bottomBar exists before the notification
     * branch moves its index. The permission prompts and the token fetch below return at once;
     * their results come back later through callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedData = new SharedData(this);

        bottomBar = findViewById(R.id.bottomBar);
        // Tab taps arrive in onItemSelect.
        bottomBar.setOnItemSelectedListener(this);

        // Opens on the home tab. This fixed string argument differs from the tab switches, which
        // pass the launching intent's "error" extra instead.
        loadFragment(new HomeFragment("5FP14N03S72IQQMAOU6AVTJAQPLQQ9OA"));

        // On API 33 and up, asks for POST_NOTIFICATIONS with request code 1 when it is not already
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and above
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions does not wait for the answer; the result is delivered to
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1);
            }
        }

           // Asynchronous: the token reaches the backend from the completion callback, possibly
           // after onCreate has returned.
           getNotifyToken();


        // A launch carrying any "noti_fragment" extra opens the help tab instead. Both replace
        // transactions are queued in order, so this later one leaves HelpFragment in the
        // container, and the bar is moved to index 3 to match.
        if (getIntent().getStringExtra("noti_fragment")!= null) {
            loadFragment(new HelpFragment());
            bottomBar.setItemActiveIndex(3);
            // Clear the notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Removes the notification MyNotificationService posted. Other ids stay.
            notificationManager.cancel(MyNotificationService.NOTIFICATION_ID);
        }

        // On API 23 and up, one prompt asks for both reading and writing contacts with request
        // code 100. Only the read permission is checked, so the prompt is skipped once reading is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS}, 100);
            }
        }

        // Pushwoosh registration runs on every onCreate, apart from the Firebase token path above.
        Pushwoosh.getInstance().registerForPushNotifications();
    }



    /**
     * Asks Firebase Messaging for the current registration token. A failed task is only logged and
     * nothing reaches the backend; a successful one stores the token in noti_token and passes it
     * straight to getNotificationUpdate.
     */
    private void getNotifyToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                            noti_token = task.getResult();
                        getNotificationUpdate(noti_token);
                            Log.d(TAG, "noti_token : " + noti_token);
                    }
                });
    }

    /**
     * Posts {"dp_id", "token"} as JSON text to the notificationUpdate endpoint, with dp_id read
     * from SharedData's DP_ID. A 2xx reply with Code 200 only prints its message, any other Code
     * shows an alert with an empty message, a non-2xx reply is ignored, and a network failure is
     * only logged.
     */
    private void getNotificationUpdate(String noti_token) {

        // A null token shows a short "Token Empty" toast and sends nothing.
        if (noti_token != null) {

            JSONObject paramObject = new JSONObject();
            try {
                paramObject.put("dp_id", SharedData.getStr("DP_ID"));
                paramObject.put("token", noti_token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "paramObject: " + paramObject);
            // The endpoint takes the JSON as a String body, and the reply is read back as a String
            // and parsed below.
            Call<String> call = ApiClient.getApiInterface().notificationUpdate(paramObject.toString());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            Log.d(TAG, "onResponse: " + jsonObject);
                            // A body that is not JSON or has no Code throws, and the catch below
                            // only prints it; no alert is shown in that case.
                            if (jsonObject.getInt("Code") == 200) {
                                String fret = jsonObject.getString("message");
                                System.out.println("fret" + fret);
                            } else {
                                MyAlertDialog.showErrorDialog(MainActivity.this, getString(R.string.dialog_alert), "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        } else {
            Toast.makeText(this, "Token Empty", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Replaces whatever is in frame_container without adding to the back stack, so the back key
     * never pops fragments and onBackPressed does that navigation itself. Every caller in this
     * class passes a new fragment instance.
     */
    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        // commit() is asynchronous, so the swap happens after the calling method returns; two
        // calls in a row end with the later fragment shown.
        transaction.commit();
    }

    /**
     * Maps a tapped bar index to a fresh fragment. Home and report get the launching intent's
     * "error" extra, which is null when the intent has none. Returning true accepts the selection;
     * an index outside 0 to 3 returns false and leaves the container as it is.
     */
    @Override
    public boolean onItemSelect(int i) {
        switch (i) {
            case 0:
                loadFragment(new HomeFragment(getIntent().getStringExtra("error")));
                return true;
            case 1:

                loadFragment(new ReportFragment(getIntent().getStringExtra("error")));
                return true;
            case 2:
                loadFragment(new ProfileFragment());
                return true;
            case 3:
                loadFragment(new HelpFragment());
                return true;
        }
        return false;
    }

    /**
     * From any tab but home, back shows a new home fragment and moves the bar to index 0; on home
     * it asks before exiting. super is not called, so back never finishes the activity by itself.
     */
    @Override
    public void onBackPressed() {
        // The bar's index stays in step with the fragment shown, because onItemSelect, the
        // notification branch and this method set both together.
        if (bottomBar.getItemActiveIndex() != 0) {

            loadFragment(new HomeFragment(getIntent().getStringExtra("error")));
            bottomBar.setItemActiveIndex(0);
        } else {
            showDialog();
        }
    }

    /**
     * Yes dismisses the dialog and calls finishAffinity, which finishes this activity and the ones
     * below it in the task that share its affinity. No, or tapping outside since the dialog is
     * cancelable, only closes it.
     */
    private void showDialog() {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
        materialAlertDialogBuilder.setCancelable(true).setIcon(R.drawable.ic_warning_16).setTitle(getString(R.string.exit_app)).setMessage(getString(R.string.exit_app_desc))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finishAffinity();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();

                    }
                }).create().show();
    }

    /**
     * Only request code 22 reacts, and only with a toast when the first entry was granted; an
     * empty result array, as when the prompt is interrupted, shows nothing. Other codes get just
     * the super handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 22:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted!", Toast.LENGTH_SHORT).show();

                }
        }
    }

    /*------------------------------------ Insta Mojo Payment Api Work------------------------------------*/

    public void getInstamojoTransactionId(String dp_id, String amount, String payment_request_id, String gateway, Context context, String req_by) {
        // Checks the status of payment_request_id for dp_id; amount, gateway and req_by are only
        // carried forward. Trace of a pending payment: the first reply is not 200 and count is 0,
        // so a task is posted for 2 s; at 2 s it re-calls this method, sets count to 1 and reposts
        // itself for 5 s. Replies to those later calls build new Runnables that are never posted,
        // as count is no longer 0. When a reply finally has Code 200 the handler is cleared,
        // cancelling the pending repost, and getDepositRequestInstamojo runs.
        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("payment_request_id", payment_request_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "param: " + params);
        Call<String> call = ApiClient.getApiInterface().getInstamojoTransactionId(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "onResponse maldopay: " + jsonObject);
                    // getInt also accepts Code sent as a numeric string such as "200". A reply
                    // without Code, as an HTTP error's is read, throws JSONException and is only
                    // printed.
                    if (jsonObject.getInt("Code") == 200) {
                        // Clears every pending task on the shared handler, including poll tasks
                        // and retries that other gateway sections may have posted.
                        handler.removeCallbacksAndMessages(null);
                        Log.d(TAG, "handler stop");

                        getDepositRequestInstamojo(dp_id, amount, payment_request_id, gateway, context, req_by);
                    } else {
                        // Captures this call's arguments, so every repeat re-checks the same
                        // payment request for the same screen.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // A payment screen that was closed ends the poll. Else the
                                // status call comes first, and the task then reposts itself 3 s
                                // later, regardless of that call's outcome.
                                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                                    return;
                                }
                                getInstamojoTransactionId(dp_id, amount, payment_request_id, gateway, context, req_by);
                                Log.d(TAG, "********************************************************************** count: "+count);
                                count++;
                                // Reposts itself, not the runnable field, so a later reply
                                // replacing that field does not change which task keeps running.
                                handler.postDelayed(this, 3000);
                            }
                        };
                    }
                    // Only a reply that arrives before any poll run has incremented count posts
                    // the task; later replies leave scheduling to the task already reposting
                    // itself.
                    if (count == 0) {
                        handler.postDelayed(runnable, 2000);
                        Log.d(TAG, "handler start");
                    }

                } catch (JSONException e) {
                    // A reply without Code, or with a body that is not JSON, lands here. On the
                    // very first reply that means nothing is scheduled and no poll starts.
                    e.printStackTrace();
                }
            }

            // A failed first call is made again 2 s later. An already running poll keeps going
            // through its own repost.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (count == 0) {
                    handler.postDelayed(() -> getInstamojoTransactionId(dp_id, amount, payment_request_id, gateway, context, req_by), 2000);
                }
            }
        });
    }

    /**
     * Sends the deposit request for a confirmed payment: dp_id, amount, a fixed "Deposit Amount"
     * note, the gateway, payment_request_id and request_by. The outcome is only stored as the
     * string "true" or "false" under PAYMENT_SUCCESS_VIEW; unlike the other deposit methods, no
     * statusView call is made here.
     */
    public void getDepositRequestInstamojo(String dp_id, String amount, String payment_request_id, String gateway, Context current_context, String req_by) {
        // Kept in the shared field for the callbacks below, which read it when the reply arrives
        // rather than capturing the parameter.
        this.current_context = current_context;

        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("amount", amount);
            params.put("note", "Deposit Amount");
            // The gateway travels under the key get_way in every deposit request in this class.
            params.put("get_way", gateway);
            params.put("payment_request_id", payment_request_id);
            params.put("request_by", req_by);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "dp_id: " + dp_id);
        Log.d(TAG, "amount: " + amount);
        Log.d(TAG, "payment_request_id: " + payment_request_id);
        Log.d(TAG, "param: " + params);

        Call<String> call = ApiClient.getApiInterface().instamojoDepositRequest(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "Instamojo deposit: " + jsonObject);
                    // optString turns a numeric Code into its string form, so both 200 and "200"
                    // count as success. A missing Code gives "" and takes the failure branch, as
                    // does an HTTP error, read as an empty reply.
                    if (jsonObject.optString("Code").equals("200")) {
                        Log.d(TAG, "Deposit Request Success");
                        // A SharedData is constructed with the stored screen before each static
                        // setStr call, here and in the other deposit callbacks.
                        new SharedData(MainActivity.this.current_context);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "true");
                    } else {
                        Log.d(TAG, "Deposit Request Failed");
                        new SharedData(MainActivity.this.current_context);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure records "false", the same as a rejected request.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                new SharedData(MainActivity.this.current_context);
                SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
            }
        });
    }


    /*------------------------------------ World Payment Api Work------------------------------------*/

    public void getWorldsPayTransactionId(String dp_id, String amt, String order_id, String gateway, WorldPayActivity worldPayActivity, String req_by) {
        // Same polling scheme as getInstamojoTransactionId, keyed by order_id and dp_id. The stop
        // check calls isFinishing on the WorldPayActivity itself, and on Code 200 the deposit goes
        // to getDepositRequestWorldN, which takes no req_by; req_by is only passed along to the
        // repeated status calls.
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order_id);
            params.put("dp_id", dp_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "param: " + params);
        Call<String> call = ApiClient.getApiInterface().getWorldTransactionId(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A non-2xx reply parses as an empty object and, having no Code, throws into
                    // the catch below.
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "onResponse fonepaisa: " + jsonObject);
                    if (jsonObject.getInt("Code") == 200) {
                        // Also cancels pending polls and retries of the other gateway sections on
                        // this handler.
                        handler.removeCallbacksAndMessages(null);

                        getDepositRequestWorldN(dp_id, amt, order_id, gateway, worldPayActivity);
                    } else {

                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // A payment screen that was closed ends the poll.
                                if (worldPayActivity.isFinishing()) {
                                    return;
                                }
                                // First run 2 s after the first reply, then every 3 s until the
                                // screen is finishing or a Code 200 reply clears the handler.
                                getWorldsPayTransactionId(dp_id, amt, order_id, gateway, worldPayActivity, req_by);
                                Log.d(TAG, "********************************************************************** count: "+count);
                                count++;
                                handler.postDelayed(this, 3000);
                            }
                        };
                    }
                    // Posts only while no poll run has yet incremented count.
                    if (count == 0) {
                        handler.postDelayed(runnable, 2000);
                        Log.d(TAG, "handler start");
                    }

                } catch (JSONException e) {
                    // On the first reply this leaves no poll running.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only a failure of the first call, before any poll run, is retried 2 s later.
                if (count == 0) {
                    handler.postDelayed(() -> getWorldsPayTransactionId(dp_id, amt, order_id, gateway, worldPayActivity, req_by), 2000);
                }
            }
        });
    }

    /**
     * Posts dp_id, amount, get_way and order_id, without the note or request_by that
     * getDepositRequestInstamojo sends. The callbacks use the worldPayActivity parameter captured
     * here, not the shared current_context field, so overlapping calls each keep their own screen.
     */
    private void getDepositRequestWorldN(String dp_id, String amount, String order_id, String gateway, WorldPayActivity worldPayActivity) {

        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("amount", amount);
            params.put("get_way", gateway);
            params.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().worldDepositRequest(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "WorldPay deposit: " + jsonObject);
                    // Same Code test as in getDepositRequestInstamojo: 200 as a number or as a
                    // string counts as success.
                    if (jsonObject.optString("Code").equals("200")) {
                        Log.d(TAG, "Deposit Request Success");
                        // The WorldPayActivity itself serves as the context given to SharedData.
                        new SharedData(worldPayActivity);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "true");
                    } else {
                        Log.d(TAG, "Deposit Request Failed");
                        new SharedData(worldPayActivity);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                    }
                    // Runs on both success and failure, but not when parsing throws. A network
                    // failure records a failed deposit too.
                    worldPayActivity.statusView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                new SharedData(worldPayActivity);
                SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                worldPayActivity.statusView();
            }
        });
    }


    /*------------------------------------ PayFivePG UPI Api Work------------------------------------*/
    public void getFiveTransactionId(String dp_id, String amt, String order_id, String gateway, PayFivePGActivity payFivePGActivity) {
        // Same polling scheme for the PayFivePG screen, keyed by order_id and dp_id, without a
        // req_by argument. A Code 200 reply leads to getDepositRequestPayFiveUPIN.
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order_id);
            params.put("dp_id", dp_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "param: " + params);
        Call<String> call = ApiClient.getApiInterface().getPayFiveUPITransactionId(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "onResponse fonepaisa: " + jsonObject);
                    if (jsonObject.getInt("Code") == 200) {
                        // From here the status poll for this order ends; the deposit call below is
                        // made once and is not retried through the handler.
                        handler.removeCallbacksAndMessages(null);

                        getDepositRequestPayFiveUPIN(dp_id, amt, order_id, gateway, payFivePGActivity);
                    } else {

                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // A payment screen that was closed ends the poll.
                                if (payFivePGActivity.isFinishing()) {
                                    return;
                                }
                                getFiveTransactionId(dp_id, amt, order_id, gateway, payFivePGActivity);
                                Log.d(TAG, "********************************************************************** count: "+count);
                                count++;
                                handler.postDelayed(this, 3000);
                            }
                        };
                    }
                    // Posts only before any poll run, as in the other sections.
                    if (count == 0) {
                        handler.postDelayed(runnable, 2000);
                        Log.d(TAG, "handler start");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed first call is retried after 2 s; a failure while a poll is running is
                // dropped.
                if (count == 0) {
                    handler.postDelayed(() -> getFiveTransactionId(dp_id, amt, order_id, gateway, payFivePGActivity), 2000);
                }
            }
        });
    }

    /**
     * Same request body and outcome handling as getDepositRequestWorldN, against the
     * payfiveUPIDepositRequest endpoint, with the PayFivePGActivity parameter used directly for
     * SharedData and statusView.
     */
    private void getDepositRequestPayFiveUPIN(String dp_id, String amount, String order_id, String gateway, PayFivePGActivity payFivePGActivity) {

        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("amount", amount);
            params.put("get_way", gateway);
            params.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().payfiveUPIDepositRequest(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "Payfair deposit: " + jsonObject);
                    if (jsonObject.optString("Code").equals("200")) {
                        Log.d(TAG, "Deposit Request Success");
                        new SharedData(payFivePGActivity);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "true");
                    } else {
                        Log.d(TAG, "Deposit Request Failed");
                        new SharedData(payFivePGActivity);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                    }
                    // A body that cannot be parsed skips this call and leaves PAYMENT_SUCCESS_VIEW
                    // as it was.
                    payFivePGActivity.statusView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                new SharedData(payFivePGActivity);
                SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                payFivePGActivity.statusView();
            }
        });
    }



    /*------------------------------------ PayHPG Api Work------------------------------------*/
    public void getHTransactionId(String dp_id, String amt, String order_id, String gateway, PayHPGActivity payHPGActivity) {
        // Same polling scheme for the PayHPG screen, keyed by order_id and dp_id, without req_by;
        // a Code 200 reply leads to getDepositRequestPayHUPIN.
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order_id);
            params.put("dp_id", dp_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "param: " + params);
        Call<String> call = ApiClient.getApiInterface().getHTransactionId(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "onResponse fonepaisa: " + jsonObject);
                    if (jsonObject.getInt("Code") == 200) {
                        // Ends the poll for this order and any other gateway's pending tasks
                        // before the single deposit call.
                        handler.removeCallbacksAndMessages(null);

                        getDepositRequestPayHUPIN(dp_id, amt, order_id, gateway, payHPGActivity);
                    } else {

                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // A payment screen that was closed ends the poll.
                                if (payHPGActivity.isFinishing()) {
                                    return;
                                }
                                getHTransactionId(dp_id, amt, order_id, gateway, payHPGActivity);
                                Log.d(TAG, "********************************************************************** count: "+count);
                                count++;
                                // Each run re-checks the same order for the same screen and
                                // reposts 3 s later.
                                handler.postDelayed(this, 3000);
                            }
                        };
                    }
                    if (count == 0) {
                        handler.postDelayed(runnable, 2000);
                        Log.d(TAG, "handler start");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (count == 0) {
                    handler.postDelayed(() -> getHTransactionId(dp_id, amt, order_id, gateway, payHPGActivity), 2000);
                }
            }
        });
    }

    /**
     * Same request body and outcome handling as getDepositRequestWorldN, against the
     * payHUPIDepositRequest endpoint, with the PayHPGActivity parameter used directly.
     */
    private void getDepositRequestPayHUPIN(String dp_id, String amount, String order_id, String gateway, PayHPGActivity payHPGActivity) {

        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("amount", amount);
            params.put("get_way", gateway);
            params.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().payHUPIDepositRequest(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "Payfair deposit: " + jsonObject);
                    if (jsonObject.optString("Code").equals("200")) {
                        Log.d(TAG, "Deposit Request Success");
                        new SharedData(payHPGActivity);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "true");
                    } else {
                        Log.d(TAG, "Deposit Request Failed");
                        new SharedData(payHPGActivity);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                    }
                    payHPGActivity.statusView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure writes "false" and refreshes the screen, the same as a rejected
                // request.
                new SharedData(payHPGActivity);
                SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                payHPGActivity.statusView();
            }
        });
    }





    /*------------------------------------ NotionPay Payment Api Work------------------------------------*/
    public void getNotionPayTransactionId(String dp_id, String amt, String order_id, String gateway, NotionPayActivity notionPayActivity, String req_by) {
        // Same polling scheme for the NotionPay screen, keyed by dp_id and order_id. On Code 200
        // it calls getDepositRequestNotionPay with a fixed "status" string and req_by.
        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "param: " + params);
        Call<String> call = ApiClient.getApiInterface().getNotionPayTransactionId(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "onResponse rushpay: " + jsonObject);
                    if (jsonObject.getInt("Code") == 200) {
                        handler.removeCallbacksAndMessages(null);
                        Log.d(TAG, "handler stop");

                        getDepositRequestNotionPay("status", dp_id, amt, order_id, gateway, notionPayActivity, req_by);
                    } else {

                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // A payment screen that was closed ends the poll.
                                if (notionPayActivity.isFinishing()) {
                                    return;
                                }
                                getNotionPayTransactionId(dp_id, amt, order_id, gateway, notionPayActivity, req_by);
                                Log.d(TAG, "********************************************************************** count: "+count);
                                count++;
                                handler.postDelayed(this, 3000);
                            }
                        };
                    }
                    // Posts only before any poll run has incremented count.
                    if (count == 0) {
                        handler.postDelayed(runnable, 2000);
                        Log.d(TAG, "handler start");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed first call is retried after 2 s; later failures are dropped while the
                // poll runs.
                if (count == 0) {
                    handler.postDelayed(() -> getNotionPayTransactionId(dp_id, amt, order_id, gateway, notionPayActivity, req_by), 2000);
                }
            }
        });
    }

    /**
     * Posts dp_id, amount, get_way and order_id. The screen is stored in the shared
     * current_context field, and the callbacks read it back and cast it to NotionPayActivity, so
     * the cast expects the field to still hold a NotionPayActivity when the reply arrives.
     */
    private void getDepositRequestNotionPay(String status, String dp_id, String amount, String order_id, String gateway, NotionPayActivity current_context, String req_by) {
        this.current_context = current_context;

        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("amount", amount);
            params.put("get_way", gateway);
            params.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "dp_id: " + dp_id);
        Log.d(TAG, "amount: " + amount);
        Log.d(TAG, "order_id: " + order_id);
        Log.d(TAG, "param: " + params);

        Call<String> call = ApiClient.getApiInterface().notionDepositRequest(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "Ospay deposit: " + jsonObject);
                    // Success needs Code 200 as a number or string; a non-2xx reply parses as
                    // empty and counts as failure.
                    if (jsonObject.optString("Code").equals("200")) {
                        Log.d(TAG, "Deposit Request Success");
                        new SharedData(MainActivity.this.current_context);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "true");
                    } else {
                        Log.d(TAG, "Deposit Request Failed");
                        new SharedData(MainActivity.this.current_context);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                    }
                    ((NotionPayActivity) MainActivity.this.current_context).statusView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure stores "false" and refreshes the screen held in
                // current_context.
                new SharedData(MainActivity.this.current_context);
                SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                ((NotionPayActivity) MainActivity.this.current_context).statusView();
            }
        });
    }


    /*------------------------------------ OsPay Payment Api Work------------------------------------*/
    public void getOsPayTransactionId(String dp_id, String amt, String order_id, String gateway, OsPayActivity osPayActivity, String req_by) {
        // Same polling scheme for the OsPay screen, keyed by dp_id and order_id; a Code 200 reply
        // leads to getDepositRequestOsPay.
        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "param: " + params);
        Call<String> call = ApiClient.getApiInterface().getOsPayTransactionId(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "onResponse rushpay: " + jsonObject);
                    if (jsonObject.getInt("Code") == 200) {
                        handler.removeCallbacksAndMessages(null);
                        Log.d(TAG, "handler stop");

                        getDepositRequestOsPay("status", dp_id, amt, order_id, gateway, osPayActivity, req_by);
                    } else {

                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // A payment screen that was closed ends the poll.
                                if (osPayActivity.isFinishing()) {
                                    return;
                                }
                                getOsPayTransactionId(dp_id, amt, order_id, gateway, osPayActivity, req_by);
                                Log.d(TAG, "********************************************************************** count: "+count);
                                count++;
                                handler.postDelayed(this, 3000);
                            }
                        };
                    }
                    // Posts only before any poll run has incremented count.
                    if (count == 0) {
                        handler.postDelayed(runnable, 2000);
                        Log.d(TAG, "handler start");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed first call is retried after 2 s.
                if (count == 0) {
                    handler.postDelayed(() -> getOsPayTransactionId(dp_id, amt, order_id, gateway, osPayActivity, req_by), 2000);
                }
            }
        });
    }

    /**
     * Same body and handling as getDepositRequestNotionPay, against the ospayDepositRequest
     * endpoint. The callbacks cast current_context to OsPayActivity, so they expect the field to
     * still hold the screen set here when the reply arrives.
     */
    private void getDepositRequestOsPay(String status, String dp_id, String amount, String order_id, String gateway, OsPayActivity current_context, String req_by) {
        this.current_context = current_context;

        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("amount", amount);
            params.put("get_way", gateway);
            params.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "dp_id: " + dp_id);
        Log.d(TAG, "amount: " + amount);
        Log.d(TAG, "order_id: " + order_id);
        Log.d(TAG, "param: " + params);

        Call<String> call = ApiClient.getApiInterface().ospayDepositRequest(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "Ospay deposit: " + jsonObject);
                    if (jsonObject.optString("Code").equals("200")) {
                        Log.d(TAG, "Deposit Request Success");
                        new SharedData(MainActivity.this.current_context);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "true");
                    } else {
                        Log.d(TAG, "Deposit Request Failed");
                        new SharedData(MainActivity.this.current_context);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                    }
                    ((OsPayActivity) MainActivity.this.current_context).statusView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure stores "false" and refreshes the screen held in
                // current_context.
                new SharedData(MainActivity.this.current_context);
                SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                ((OsPayActivity) MainActivity.this.current_context).statusView();
            }
        });
    }

    /*------------------------------------ QuickPay Payment Api Work------------------------------------*/
    public void getQuickPayTransactionId(String dp_id, String amt, String order_id, String gateway, QuickPayActivity quickPayActivity, String req_by) {
        // Same polling scheme for the QuickPay screen, keyed by dp_id and order_id; a Code 200
        // reply leads to getDepositRequestQuickPay.
        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "param: " + params);
        Call<String> call = ApiClient.getApiInterface().getQuickPayTransactionId(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "onResponse rushpay: " + jsonObject);
                    if (jsonObject.getInt("Code") == 200) {
                        handler.removeCallbacksAndMessages(null);
                        Log.d(TAG, "handler stop");

                        getDepositRequestQuickPay("status", dp_id, amt, order_id, gateway, quickPayActivity, req_by);
                    } else {

                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // A payment screen that was closed ends the poll.
                                if (quickPayActivity.isFinishing()) {
                                    return;
                                }
                                getQuickPayTransactionId(dp_id, amt, order_id, gateway, quickPayActivity, req_by);
                                Log.d(TAG, "********************************************************************** count: "+count);
                                count++;
                                handler.postDelayed(this, 3000);
                            }
                        };
                    }
                    // Posts only before any poll run has incremented count.
                    if (count == 0) {
                        handler.postDelayed(runnable, 2000);
                        Log.d(TAG, "handler start");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed first call is retried after 2 s.
                if (count == 0) {
                    handler.postDelayed(() -> getQuickPayTransactionId(dp_id, amt, order_id, gateway, quickPayActivity, req_by), 2000);
                }
            }
        });
    }

    /**
     * Same body and handling as getDepositRequestNotionPay, against the quickPayDepositRequest
     * endpoint. The callbacks cast current_context to QuickPayActivity, so they expect the field
     * to still hold the screen set here when the reply arrives.
     */
    private void getDepositRequestQuickPay(String status, String dp_id, String amount, String order_id, String gateway, QuickPayActivity current_context, String req_by) {
        this.current_context = current_context;

        JSONObject params = new JSONObject();
        try {
            params.put("dp_id", dp_id);
            params.put("amount", amount);
            params.put("get_way", gateway);
            params.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "dp_id: " + dp_id);
        Log.d(TAG, "amount: " + amount);
        Log.d(TAG, "order_id: " + order_id);
        Log.d(TAG, "param: " + params);

        Call<String> call = ApiClient.getApiInterface().quickPayDepositRequest(params.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.isSuccessful() ? response.body() : "{}");
                    Log.d(TAG, "Ospay deposit: " + jsonObject);
                    if (jsonObject.optString("Code").equals("200")) {
                        Log.d(TAG, "Deposit Request Success");
                        new SharedData(MainActivity.this.current_context);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "true");
                    } else {
                        Log.d(TAG, "Deposit Request Failed");
                        new SharedData(MainActivity.this.current_context);
                        SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                    }
                    ((QuickPayActivity) MainActivity.this.current_context).statusView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure stores "false" and refreshes the screen held in
                // current_context.
                new SharedData(MainActivity.this.current_context);
                SharedData.setStr("PAYMENT_SUCCESS_VIEW", "false");
                ((QuickPayActivity) MainActivity.this.current_context).statusView();
            }
        });
    }
}
