/*
 * Builds the reports screen: a fixed list of ten report entries shown through ReportAdapter, plus
 * a set of layouts that each open one history activity. When the view is created, and again on
 * swipe-to-refresh while online, it posts a profile request. The reply fills the casino, SSG,
 * cricket and lottery labels and two on/off flags that show or hide the cricket and lottery rows
 * and the container around them. The labels live in fields, so the click handlers send whatever
 * the last reply stored as intent extras. Every onResume posts a device check that logs the user
 * out when the server ties the account to a different device.
 */
package com.games.jistar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.games.jistar.R;
import com.games.jistar.WelcomeActivity;
import com.games.jistar.adapter.ReportAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.history.AcStatementActivity;
import com.games.jistar.history.BankAcHistoryActivity;
import com.games.jistar.history.CancelledWithdrawActivity;
import com.games.jistar.history.CashbackActivity;
import com.games.jistar.history.CasinoHistoryActivity;
import com.games.jistar.history.CockFightHistoryActivity;
import com.games.jistar.history.CricketExchangeHistoryActivity;
import com.games.jistar.history.DepositHistoryActivity;
import com.games.jistar.history.MarvelHistoryActivity;
import com.games.jistar.history.MegaLotteryHistoryActivity;
import com.games.jistar.history.ReferralIncomeActivity;
import com.games.jistar.history.ReferralListActivity;
import com.games.jistar.history.SSGHistoryActivity;
import com.games.jistar.history.SpinBonusActivity;
import com.games.jistar.history.WithdrawHistoryActivity;
import com.games.jistar.model.ReportData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportFragment extends Fragment {

    private static final String TAG = "ReportFragment";

    /**
     * The adapter is built over arrData, and the entries are appended afterwards.
     */
    RecyclerView recyclerView;
    ReportAdapter adapter;
    ArrayList<ReportData> arrData;

    /**
     * Bound once in onCreateView. Only layoutCrkHistory, layoutMegaHistory and linear_crick_mega
     * change visibility later; the rest only get click listeners.
     */
    LinearLayout layoutDepositHistory,layoutWithdrawHistory,layoutBonus,layoutcockfight,layoutReferral,layoutGameReport,layoutCancelWithdraw,
            layoutAcStatement,layoutBankAc,linear_crick_mega,layoutCasinoHistory,layoutSSGHistory,layoutReferralList,layoutCrkHistory,layoutMegaHistory,layoutSpin;

    SwipeRefreshLayout refreshLayout;

    /**
     * Used here only for clearAllData on logout; the request bodies read stored values through the
     * static SharedData.getStr.
     */
    SharedData sharedData;
    TextView EzitextView, ssctextView,lottery_header_nameTXv,betswiz_header_nameTXv;
    /**
     * These start as empty strings, so a click before the first profile reply passes "" as the
     * extra. They are only replaced by values read with data.getString, which throws rather than
     * returning null for a missing key.
     */
    String lottery_on_off_status = "",betswiz_on_off = "",ezugi_history_label = "",ssg_history_label = ""
            ,lottery_header_name = "",betswiz_header_name = "";
    /**
     * Stays null when the no-argument constructor is used. Otherwise it is handed to the adapter
     * and sent as the "error" extra to the withdrawal history screen.
     */
    String error;

    public ReportFragment() {
    }

    /**
     * Stores the value that onCreateView later passes to ReportAdapter and to the withdrawal click
     * handler.
     */
    public ReportFragment(String error) {
        this.error = error;
        System.out.println("error12"+error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        // Created before any listener or request callback can need it, because getDeviceCheck's
        // logout path calls clearAllData on this instance.
        sharedData = new SharedData(getActivity());

        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        arrData = new ArrayList<>();
        // The adapter receives error here. Its history labels come later, through setHistoryLabels
        // in the profile reply.
        adapter = new ReportAdapter(getActivity(), arrData,error);
        recyclerView.setAdapter(adapter);

        arrData.add(new ReportData("Deposit History", R.drawable.report_deposit_history));
        arrData.add(new ReportData("Bonus History", R.drawable.report_bonus_history));
        arrData.add(new ReportData("Withdrawal History",R.drawable.report_withdrawal));
        arrData.add(new ReportData("Cancelled Withdraw",R.drawable.report_cancel_withdrawal));
        arrData.add(new ReportData("Ezugi History",R.drawable.report_ezugi_history));
        arrData.add(new ReportData("SSG History",R.drawable.report_ssg));
        arrData.add(new ReportData("Passbook",R.drawable.report_passbook));
        arrData.add(new ReportData("Bank Ac History",R.drawable.report_bankac));
        arrData.add(new ReportData("Referral History",R.drawable.report_referral_history));
        arrData.add(new ReportData("Referral List",R.drawable.report_referral_list));
        // The ten entries were added after setAdapter, so this notify makes the RecyclerView bind
        // them.
        adapter.notifyDataSetChanged();

        layoutDepositHistory = view.findViewById(R.id.layoutDepositHistory);
        layoutWithdrawHistory = view.findViewById(R.id.layoutWithdrawHistory);
        layoutBonus = view.findViewById(R.id.layoutBonus);
        layoutcockfight = view.findViewById(R.id.layoutcockfight);
        layoutReferral = view.findViewById(R.id.layoutReferral);
        layoutGameReport = view.findViewById(R.id.layoutGameReportM);
        layoutCancelWithdraw = view.findViewById(R.id.layoutCancelWithdraw);
        layoutReferralList = view.findViewById(R.id.layoutReferralList);
        layoutAcStatement = view.findViewById(R.id.layoutAcStatement);
        layoutBankAc = view.findViewById(R.id.layoutBankAc);
        layoutSpin = view.findViewById(R.id.layoutSpin);
        linear_crick_mega = view.findViewById(R.id.linear_crick_mega);
        layoutCasinoHistory = view.findViewById(R.id.layoutCasinoHistory);
        layoutSSGHistory = view.findViewById(R.id.layoutSSGHistory);
        layoutCrkHistory = view.findViewById(R.id.layoutCrkHistory);
        layoutMegaHistory = view.findViewById(R.id.layoutMegaHistory);
        EzitextView = view.findViewById(R.id.EzitextView);
        ssctextView = view.findViewById(R.id.ssctextView);
        lottery_header_nameTXv = view.findViewById(R.id.lottery_header_nameTXv);
        betswiz_header_nameTXv = view.findViewById(R.id.betswiz_header_nameTXv);


        // First load. The spinner is not running yet, so the isRefreshing checks in the callbacks
        // do nothing on this call.
        getProfile();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online, the spinner is stopped when getProfile's request ends. Offline,
                // getProfile is never called, so the spinner has to be stopped here before the
                // dialog is shown.
                if (ApiClient.isConnected(getActivity())) {
                    // ANDROID_ID is the same value that onResume sends to getDeviceCheck.
                    String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

                    WelcomeActivity welcomeActivity = new WelcomeActivity();
                    welcomeActivity.getDeviceCheck(android_id);
                    getProfile();
                }
                else {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    MyAlertDialog.noInternetDialog(getActivity());
                }
            }
        });

        // Each listener below starts one history activity from the host activity. Only the
        // withdrawal, casino, SSG, cricket and lottery handlers add extras.
        layoutBankAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), BankAcHistoryActivity.class));
            }
        });


        layoutGameReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), MarvelHistoryActivity.class));
            }
        });

        layoutAcStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), AcStatementActivity.class));
            }
        });

        layoutReferralList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), ReferralListActivity.class));
            }
        });

        layoutCancelWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), CancelledWithdrawActivity.class));
            }
        });

        layoutcockfight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CockFightHistoryActivity.class);
                getActivity().startActivity(intent);
            }
        });

        layoutDepositHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), DepositHistoryActivity.class));
            }
        });

        layoutWithdrawHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WithdrawHistoryActivity.class);
                // Passes the constructor argument, which is null when the fragment was built
                // without one.
                intent.putExtra("error",error);
                getActivity().startActivity(intent);
            }
        });

        layoutBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), CashbackActivity.class));
            }
        });

        layoutReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), ReferralIncomeActivity.class));
            }
        });

        layoutSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), SpinBonusActivity.class));
            }
        });

        layoutCasinoHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CasinoHistoryActivity.class);
                // The label fields are read when the click happens, not when the listener is
                // registered. A click after a profile reply therefore sends the latest server
                // label, and a click before it sends "".
                intent.putExtra("ezugi_history_label", ezugi_history_label);
                getActivity().startActivity(intent);
            }
        });

        layoutSSGHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SSGHistoryActivity.class);
                intent.putExtra("ssg_history_label", ssg_history_label);
                getActivity().startActivity(intent);
            }
        });

        layoutCrkHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CricketExchangeHistoryActivity.class);
                // The key is spelled "cricket_hear" while the value is betswiz_header_name, so the
                // receiving activity has to read this exact key.
                intent.putExtra("cricket_hear", betswiz_header_name);
                getActivity().startActivity(intent);
            }
        });

        layoutMegaHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MegaLotteryHistoryActivity.class);
                intent.putExtra("lottery_header_name", lottery_header_name);
                getActivity().startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Posts dp_id and mobile as a JSON string. If a put throws, the error is only printed and the
     * body is sent with whatever keys were already added. The reply arrives asynchronously through
     * the Retrofit callback.
     */
    private void getProfile() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("mobile", SharedData.getStr("MOBILE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: "+paramObject);

        ApiClient.getApiInterface().ProfileView(paramObject.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The spinner is stopped before anything else so that it ends on every
                        // HTTP reply, including unsuccessful ones and ones whose JSON fails to
                        // parse.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }

                        // A non-2xx reply does nothing beyond stopping the spinner: no dialog and
                        // no log.
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.d(TAG, "onResponse: " + jsonObject);
                                // getInt and getString throw JSONException when "Code" or
                                // "message" is missing. The catch below swallows it, and the
                                // screen keeps its previous state.
                                int code = jsonObject.getInt("Code");
                                String message = jsonObject.getString("message");

                                if (code == 200) {
                                    // The six reads run in order before any view is touched. If,
                                    // say, lottery_header_name is missing, ezugi_history_label and
                                    // ssg_history_label have already been overwritten, while the
                                    // text views, the adapter and the visibility stay as before.
                                    JSONObject data = jsonObject.getJSONObject("data");

                                    ezugi_history_label = data.getString("ezugi_history_label");
                                    ssg_history_label = data.getString("ssg_history_label");
                                    lottery_header_name = data.getString("lottery_header_name");
                                    betswiz_header_name = data.getString("betswiz_header_name");
                                    betswiz_on_off = data.getString("betswiz_on_off");
                                    lottery_on_off_status = data.getString("lottery_on_off_status");
                                    lottery_header_nameTXv.setText(lottery_header_name);
                                    betswiz_header_nameTXv.setText(betswiz_header_name);
                                    EzitextView.setText(ezugi_history_label);
                                    ssctextView.setText(ssg_history_label);
                                    // The adapter gets the same two labels as the text views, so
                                    // its list entries and the layout rows show matching names.
                                    adapter.setHistoryLabels(ezugi_history_label, ssg_history_label);

                                    // Only the exact strings "On" and "Off" change the row. Any
                                    // other value, including a different case such as "on", leaves
                                    // it as it was.
                                    if (betswiz_on_off.equals("On")){
                                        layoutCrkHistory.setVisibility(View.VISIBLE);
                                    } else if (betswiz_on_off.equals("Off")) {
                                        layoutCrkHistory.setVisibility(View.GONE);
                                    }

                                    if (lottery_on_off_status.equals("On")){
                                        layoutMegaHistory.setVisibility(View.VISIBLE);
                                    } else if (lottery_on_off_status.equals("Off")) {
                                        layoutMegaHistory.setVisibility(View.GONE);
                                    }

                                    // The container is hidden only when both flags are exactly
                                    // "Off". For example, betswiz "On" with lottery "Off" keeps
                                    // the container visible, shows the cricket row and hides the
                                    // lottery row. A flag with any other value also keeps the
                                    // container visible.
                                    if (betswiz_on_off.equals("Off") && lottery_on_off_status.equals("Off")){
                                        linear_crick_mega.setVisibility(View.GONE);
                                    }
                                    else {
                                        linear_crick_mega.setVisibility(View.VISIBLE);
                                    }

                                }
                                else {
                                    // A reply that parses but has a Code other than 200 shows the
                                    // server's message in an alert. The labels and visibility are
                                    // left untouched.
                                    MyAlertDialog.showErrorDialog(getActivity(),
                                            getString(R.string.dialog_alert), message);
                                }
                            } catch (Exception e) {
                                // Any parse or view error in the block above ends here, after the
                                // spinner has already been stopped.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On a network or conversion failure the spinner is stopped and the error
                        // is only logged; the user sees no dialog.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }
    /**
     * Runs on every resume, including the first display right after onCreateView, so the device
     * binding is re-checked each time the user comes back to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reads the same ANDROID_ID that the swipe-to-refresh handler uses.
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }
    /**
     * Posts dp_id and the given device id. A failed put is only printed, and the request is sent
     * anyway with the keys that were added.
     */
    public void getDeviceCheck(String android_id){
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "*******************************: "+paramObject);

        ApiClient.getApiInterface().deviceidverifiy(paramObject.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // An unsuccessful HTTP reply, a Code other than 200 or a parse error all
                        // leave the session in place; only a 200 reply can trigger the logout
                        // below.
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + jsonObject);
                                int code = jsonObject.getInt("Code");
                                String message = jsonObject.getString("message");

                                if (code == 200) {
                                    // getString throws if the reply has no deviceId key. The catch
                                    // below then keeps the user logged in.
                                    String deviceId = jsonObject.getString("deviceId");

                                    // Log out when the account has no device or is bound to another device
                                    if(deviceId.equals("") || !deviceId.equals(android_id)){
                                        // Stored data is cleared first, then the Firebase
                                        // installation and messaging token are deleted. After that
                                        // the login screen is started and finishAffinity closes
                                        // this activity and the ones below it in the task that
                                        // share its affinity, so back navigation cannot return to
                                        // the logged-out screens.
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
                        // A network failure is only logged, so the user stays logged in until a
                        // later check gets a 200 reply.
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

}
