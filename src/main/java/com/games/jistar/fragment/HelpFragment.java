/*
 * Shows the help screen. Rows for tickets and customer care open their screens directly. The
 * live-chat row and two Telegram rows fetch their links from the server on each tap through
 * getSupportData, and getTelegramIntent turns a Telegram link into an intent. On creation the
 * screen asks the server whether the chat row should be visible. On creation and again on every
 * resume, getDeviceCheck compares the server's recorded device ID with this device's ANDROID_ID
 * and logs the user out when they differ. The loader dialog is shown before each support request
 * and hidden in both its success and failure callbacks; the device check runs without it.
 */
package com.games.jistar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.games.jistar.R;
import com.games.jistar.WebSupportActivity;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.support.CheckTicketStatusActivity;
import com.games.jistar.support.CustomerCareActivity;
import com.games.jistar.support.RaisedTicketActivity;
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

public class HelpFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "HelpFragment";
    SharedData sharedData;
    LoaderDialog loader;
    LinearLayout layoutRaisedTicket,layoutTicketStatus,layoutTelegram,layoutCustomerCare,layoutTelegramJoin,layoutChat;
    TextView lblVersion;
    /**
     * Filled from the latest successful support response. Both start empty and are overwritten on
     * every code-200 reply.
     */
    String telegram="",telegram_join="";

    public HelpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        loader = new LoaderDialog(getActivity());
        layoutRaisedTicket = view.findViewById(R.id.layoutRaisedTicket);
        layoutTicketStatus = view.findViewById(R.id.layoutTicketStatus);
        layoutTelegram = view.findViewById(R.id.layoutTelegram);
        layoutCustomerCare = view.findViewById(R.id.layoutCustomerCare);
        layoutTelegramJoin = view.findViewById(R.id.layoutTelegramJoin);
        layoutChat = view.findViewById(R.id.layoutChat);
        lblVersion = view.findViewById(R.id.lblVersion);
        sharedData = new SharedData(getActivity());

        layoutRaisedTicket.setOnClickListener(this);
        layoutTicketStatus.setOnClickListener(this);
        layoutTelegram.setOnClickListener(this);
        layoutCustomerCare.setOnClickListener(this);
        layoutChat.setOnClickListener(this);
        layoutTelegramJoin.setOnClickListener(this);

        // The version label is the localized version prefix followed by a fixed number written
        // here, not a value read from the installed package.
        String version_name = getString(R.string.version) + " 45.0";
        lblVersion.setText(version_name);

        // The chat-visibility request only goes out when connected. Otherwise the no-internet
        // dialog shows and the chat row keeps the visibility set in the layout.
        if (ApiClient.isConnected(getActivity())) {
            getSupportVisibilityData("fust");
        } else {
            MyAlertDialog.noInternetDialog(getActivity());
        }

        // The device check is sent whether or not a connection exists. onResume sends it again, so
        // the first display of this screen triggers two checks.
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);

        return view;
    }

    /**
     * Asks the server whether live chat is enabled and toggles the chat row. "On" shows the row,
     * "Off" removes it from the layout, and any other value leaves it as it was.
     */
    private void getSupportVisibilityData(String flag) {
        loader.showDialog();
        ApiClient.getApiInterface().SupportVisibilityData().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        // If the body is not valid JSON or lacks any key read here, the parse
                        // throws. The exception is caught below and only printed, so the row is
                        // left untouched.
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);

                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        String live_chat_tab_status = jsonObject.getString("live_chat_tab_status");
                        if (live_chat_tab_status.equals("On")) {
                            layoutChat.setVisibility(View.VISIBLE);
                        } else if (live_chat_tab_status.equals("Off")) {
                            layoutChat.setVisibility(View.GONE);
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


    @Override
    public void onClick(View v) {
        // The ticket and customer-care rows open their screens at once. The chat row and both
        // Telegram rows need a network call first, so they check connectivity and pass a flag that
        // getSupportData uses to pick which link to open.
        switch (v.getId()) {
            case R.id.layoutRaisedTicket:
                startActivity(new Intent(getActivity(), RaisedTicketActivity.class));
                break;
            case R.id.layoutTicketStatus:
                startActivity(new Intent(getActivity(), CheckTicketStatusActivity.class));
                break;
            case R.id.layoutTelegram:
                if (ApiClient.isConnected(getActivity())) {
                    getSupportData("telegram");
                } else {
                    MyAlertDialog.noInternetDialog(getActivity());
                }
                break;
            case R.id.layoutCustomerCare:
                startActivity(new Intent(getActivity(), CustomerCareActivity.class));
                break;
            case R.id.layoutChat:
                if (ApiClient.isConnected(requireActivity())) {
                    getSupportData("chat");
                } else {
                    MyAlertDialog.noInternetDialog(getActivity());
                }
                break;
            case R.id.layoutTelegramJoin:
                if (ApiClient.isConnected(getActivity())) {
                    getSupportData("telegram_join");
                } else {
                    MyAlertDialog.noInternetDialog(getActivity());
                }
                break;
        }
    }

    /**
     * Fetches the current support links and opens the one chosen by flag. "chat" opens the in-app
     * web view with the link as the LINK extra, "telegram_join" opens the subscription link, and
     * any other flag opens the main Telegram link. An empty link shows the currently-unavailable
     * dialog instead, and a non-200 code shows the server's message in an error dialog.
     */
    private void getSupportData(String flag) {
        loader.showDialog();
        ApiClient.getApiInterface().SupportData().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);

                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (code == 200) {
                            JSONObject obj = jsonObject.getJSONObject("data");

                            String chat_link = obj.getString("chat_link");
                            // Both Telegram links are stored in the fields on every success, even
                            // when the request was made for the chat row.
                            telegram = obj.getString("telegram");
                            telegram_join = obj.getString("telegram_subs_link");

                            if (flag.equals("chat")) {
                                if (!chat_link.isEmpty()) {
                                    Intent intent = new Intent(getActivity(), WebSupportActivity.class);
                                    intent.putExtra("LINK", chat_link);
                                    startActivity(intent);
                                } else {
                                    MyAlertDialog.showErrorDialog(getActivity(), getString(R.string.dialog_alert), getString(R.string.currently_unavailable));
                                }
                            } else if (flag.equals("telegram_join")) {
                                if (!telegram_join.isEmpty()) {
                                    startActivity(getTelegramIntent(getActivity(), telegram_join));
                                } else {
                                    MyAlertDialog.showErrorDialog(getActivity(), getString(R.string.dialog_alert), getString(R.string.currently_unavailable));
                                }
                            }else {
                                if (!telegram.isEmpty()) {
                                    startActivity(getTelegramIntent(getActivity(),telegram));
                                } else {
                                    MyAlertDialog.showErrorDialog(getActivity(), getString(R.string.dialog_alert), getString(R.string.currently_unavailable));
                                }
                            }
                        } else {
                            MyAlertDialog.showErrorDialog(getActivity(), getString(R.string.dialog_alert), message);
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

    /**
     * Builds the intent for a Telegram link. If either Telegram client package is installed, it
     * opens the username directly through the tg resolve URI. Otherwise it views the original
     * link, so a browser or other handler takes it.
     */
    Intent getTelegramIntent(Context context, String link){
        boolean check_telegram = false;
        check_telegram = isPackageInstalled("org.telegram.messenger", context);
        if (!check_telegram) {
            check_telegram = isPackageInstalled("org.thunderdog.challegram", context);
        }
        if (check_telegram) {
            // The fourth path segment of the link is the Telegram username
            String[] array_split = link.split("/");
            String telegram_id = array_split[3];

            Log.d(TAG, "telegram_id: "+telegram_id);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + telegram_id));
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
    }

    /**
     * Reports whether a package is installed by asking the package manager for its info. The
     * lookup throws NameNotFoundException when the package is absent, which maps to false.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /**
     * Sends the stored DP_ID and this device's ANDROID_ID to the server and reads back the device
     * ID on record. The IDs are compared only on code 200: if the recorded ID is empty or differs
     * from android_id, shared data is cleared, the Firebase installation and messaging token are
     * deleted, the login screen opens, and finishAffinity finishes this activity and those below
     * it with the same affinity. Any other code, an unparseable body or a network failure leaves
     * the session as it is.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject paramObject = new JSONObject();
        try {
            // A JSONException from put is only printed, so the request is still sent with
            // whichever fields were added.
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "*******************************: " + paramObject);
        ApiClient.getApiInterface().deviceidverifiy(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + jsonObject);

                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");

                        if (code == 200) {
                            String deviceId = jsonObject.getString("deviceId");
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finishAffinity();
                            }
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
    }
}
