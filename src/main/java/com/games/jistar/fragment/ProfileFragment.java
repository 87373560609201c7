/*
 * Shows the signed-in user's profile screen: a header with photo, name, bio and VIP badge, a fixed
 * menu of account options, and a strip of partner logos. onCreateView builds the menu and both
 * adapters and, when online, starts the device check and the partner request; onResume fetches the
 * profile and checks the device again, and onStart checks it once more. Every request is an
 * asynchronous Retrofit call whose string body is parsed as JSON with a "Code" and a "message",
 * where 200 means success. Stored user data supplies the ids for the requests and is wiped on
 * confirmed logout or when the server reports a different device.
 */
package com.games.jistar.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.WelcomeActivity;
import com.games.jistar.adapter.AccountInfoAdapter;
import com.games.jistar.adapter.OurPartnerAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.games.WebActivity;
import com.games.jistar.model.AccountInfoData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each network callback updates views or starts activities through getActivity(), so results land
 * in whichever activity hosts the fragment when the response arrives.
 */
public class ProfileFragment extends Fragment {

    /**
     * Only getSupportData shows this dialog, and it hides it in both the response and failure
     * callbacks.
     */
    LoaderDialog loader;
    /**
     * Only used here for clearAllData; reads of stored values go through the static
     * SharedData.getStr instead.
     */
    SharedData sharedData;
    TextView lblName, lblBio;
    CircleImageView imgProfile;
    ImageView img_vip_player;
    RecyclerView recyclerView, recyclerView2;
    /**
     * arrData feeds the menu list; arrData2 holds partner icon strings and starts empty until
     * ourPartner appends the active ones.
     */
    AccountInfoAdapter adapter;
    ArrayList<AccountInfoData> arrData;
    OurPartnerAdapter adapter2;
    ArrayList<String> arrData2;
    private static final String TAG = "ProfileFragment";
    String kyc_on_off;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        loader = new LoaderDialog(getActivity());
        sharedData = new SharedData(getActivity());
        lblName = view.findViewById(R.id.lblName);
        lblBio = view.findViewById(R.id.lblBio);
        imgProfile = view.findViewById(R.id.imgProfile);
        img_vip_player = view.findViewById(R.id.img_vip_player);
        recyclerView = view.findViewById(R.id.recyclerView);
        arrData = new ArrayList<>();
        recyclerView2 = view.findViewById(R.id.recyclerView2);
        arrData2 = new ArrayList<>();
        // Turning off nested scrolling on both lists leaves scroll gestures to an enclosing
        // scrolling parent, if the layout has one, instead of each list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);

        // Each entry pairs a fixed first string with a display title, which comes from a string
        // resource in most rows and is literal text in the rest, so the two can differ, as with
        // "Kyc" and "KYC". The subtitles are literal English text and are not localised.
        arrData.add(new AccountInfoData("My Account", getString(R.string.my_account), "View and update profile", R.drawable.ic_user_3));
        arrData.add(new AccountInfoData("Bank Details", getString(R.string.bank_details), "Add bank for withdrawal", R.drawable.ic_bank_2));
        arrData.add(new AccountInfoData("Kyc", "KYC", "Verify Your Account", R.drawable.fingerprintt));
        arrData.add(new AccountInfoData("Welcome Offers", getString(R.string.welcome_offers), "View Bonus and offers", R.drawable.ic_welcome_offer_2));
        arrData.add(new AccountInfoData("Leaderboard", getString(R.string.leaderboard), "Top players of the day", R.drawable.ic_trophy_2));
        arrData.add(new AccountInfoData("Bonanza", getString(R.string.player_of_the_week), "Participate and win free points", R.drawable.ic_bonanza_2));
        arrData.add(new AccountInfoData("Cashback History", "Cashback History", "Bonus and cashback received", R.drawable.report_bonus_history));
        arrData.add(new AccountInfoData("VIP Player", getString(R.string.vip_player), "VIP access for fast withdrawal", R.drawable.ic_vip));
        arrData.add(new AccountInfoData("Refer and Earn", getString(R.string.refer_and_earn), "Earn referal income daily", R.drawable.ic_share));
        arrData.add(new AccountInfoData("Change Language", getString(R.string.change_language), "Choose App Language", R.drawable.ic_translate));
        arrData.add(new AccountInfoData("How to Play", getString(R.string.how_to_play), "Learn games and more", R.drawable.ic_play_2));
        arrData.add(new AccountInfoData("Responsible", getString(R.string.responsible_gamming), "You are important", R.drawable.ic_responsible_gaming_2));
        arrData.add(new AccountInfoData("JitoIndia School", getString(R.string.jito_india_school), "Learn more about app and games", R.drawable.ji_school));
        arrData.add(new AccountInfoData("RNG Certification", getString(R.string.rng_certification), "Legal and Certified", R.drawable.rng_certified));
        arrData.add(new AccountInfoData("Feedback Form", getString(R.string.feedback_form), "Give ratings and suggestions", R.drawable.feedback_form));
        arrData.add(new AccountInfoData("Advanced Suport", "Advanced Support", "Raise a ticket or call customer care", R.drawable.feedback_form));
        arrData.add(new AccountInfoData("Promotions", "Promotions", "Bonus offers and promotions", R.drawable.ic_promotion));
        arrData.add(new AccountInfoData("Settings", "Settings", "Personalise your profile", R.drawable.ic_settings));
        // Log Out stays the last row and is the only one with an empty subtitle.
        arrData.add(new AccountInfoData("Log Out", getString(R.string.log_out), "", R.drawable.ic_logout_2));

        // The adapter receives this fragment along with the activity and the row list.
        adapter = new AccountInfoAdapter(getActivity(), arrData, this);
        recyclerView.setAdapter(adapter);

        // The adapter is bound to the still-empty list, so partner logos appear only after
        // ourPartner fills arrData2 and notifies it.
        adapter2 = new OurPartnerAdapter(getActivity(), arrData2);
        recyclerView2.setAdapter(adapter2);

        // Only the menu list gets the custom divider; the partner list has none.
        DividerItemDecoration dividerItem = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(getResources().getDrawable(R.drawable.recyclerview_layer));
        recyclerView.addItemDecoration(dividerItem);
        // When offline, only the no-internet dialog is shown, and neither the device check nor the
        // partner request is sent from here.
        if (ApiClient.isConnected(getActivity())) {
            // ANDROID_ID is the per-device identifier compared against the one the server holds
            // for this user.
            String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            getDeviceCheck(android_id);
          ourPartner();
        } else {
            MyAlertDialog.noInternetDialog(getActivity());
        }
        return view;
    }

/**
 * Asks the server for a support chat link and opens it in WebActivity under the "LINK" extra. An
 * HTTP error status only hides the loader, and a non-200 code shows the server message in an
 * alert.
 */
public void getSupportData (){
    loader.showDialog();
    ApiClient.getApiInterface().SupportData().enqueue(new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            loader.hideDialog();

            if (response.isSuccessful()) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    Log.d(TAG, "onResponse: " + obj);

                    int code = obj.getInt("Code");
                    String msg = obj.getString("message");

                    if (code == 200) {
                        JSONObject dataNew = obj.getJSONObject("data");
                        String complain_support = dataNew.getString("chat_link");

                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("LINK", complain_support);
                        startActivity(intent);

                    }else {
                        MyAlertDialog.showErrorDialog(getActivity(), getString(R.string.dialog_alert), msg);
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
     * Sends the app name and collects the icon of each partner entry whose status is active.
     * Results are appended without clearing the list, so each call adds to whatever is already
     * there.
     */
    public void ourPartner() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("app", getString(R.string.app_name));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().OurPartner(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + obj);

                        int code = obj.getInt("Code");
                        String msg = obj.getString("message");

                        if (code == 200) {
                            JSONArray dataArr = obj.getJSONArray("data");
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject jsonObject = dataArr.getJSONObject(i);

                                  String logoImage = jsonObject.getString("icon");
                                String status = jsonObject.getString("status");
                                // The match is exact and case-sensitive, so a status of "active"
                                // or "ACTIVE" leaves the logo out.
                                if (status.equals("Active")){
                                    arrData2.add(logoImage);

                                }

                            }

                        }else {
                            MyAlertDialog.showErrorDialog(getActivity(), getString(R.string.dialog_alert), msg);
                        }
                        // Runs after either branch, so after a non-200 reply the adapter is
                        // refreshed with an unchanged list; a parse error skips it.
                        adapter2.notifyDataSetChanged();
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



    /**
     * Asks for confirmation before logging out. Yes wipes local data and the Firebase identifiers
     * and returns to the welcome screen; No or cancelling only closes the dialog.
     */
    public void logOut() {
        new MaterialAlertDialogBuilder(getActivity())
                .setCancelable(true)
                .setIcon(R.drawable.ic_warning_16)
                .setTitle(getString(R.string.log_out))
                .setMessage(R.string.logout_alert)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stored data is cleared first, so the ids later read by getProfile and
                        // getDeviceCheck are no longer available after this point.
                        sharedData.clearAllData();
                        FirebaseInstallations.getInstance().delete();
                        // Deleting the installation and the messaging token means this device
                        // needs a fresh token before it can receive push messages again.
                        FirebaseMessaging.getInstance().deleteToken();

                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        startActivity(intent);
                        // finishAffinity closes every activity in the task below this one, so Back
                        // from the welcome screen cannot return to the logged-in screens.
                        getActivity().finishAffinity();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Loads name, bio, photo and VIP title for the stored DP_ID and MOBILE and fills the header.
     * Any missing key aborts the whole update in the catch, leaving the header as it was.
     */
    private void getProfile() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("mobile", SharedData.getStr("MOBILE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().ProfileView(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + obj);

                        int code = obj.getInt("Code");
                        String msg = obj.getString("message");

                        if (code == 200) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            String pro_name = dataObj.getString("name");
                            String pro_bio = dataObj.getString("biography");
                            String profile_photo = dataObj.getString("profile_photo");
                            // Any non-empty title shows the VIP badge.
                            String vip_title = dataObj.getString("vip_title");

                            // The placeholder drawable is shown in the circle while Glide loads
                            // the photo URL.
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions.placeholder(R.drawable.new_red_star);
                            Glide.with(getActivity())
                                    .load(profile_photo)
                                    .apply(requestOptions)
                                    .into(imgProfile);
                            lblName.setText(pro_name);

                            if (!vip_title.equals("")) {
                                img_vip_player.setVisibility(View.VISIBLE);
                            } else {
                                img_vip_player.setVisibility(View.GONE);
                            }

                            // An empty biography hides the label entirely instead of leaving a
                            // blank line under the name.
                            if (!pro_bio.equals("")) {
                                lblBio.setVisibility(View.VISIBLE);
                                lblBio.setText(pro_bio);
                            } else {
                                lblBio.setVisibility(View.GONE);
                            }
                        } else {
                            // Non-200 replies show the server's message in an alert and leave the
                            // header unchanged.
                            MyAlertDialog.showErrorDialog(getActivity(), getString(R.string.dialog_alert), msg);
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

    @Override
    public void onResume() {
        // The profile is fetched only here, so the header is reloaded every time the fragment
        // resumes, including when returning from another screen.
        super.onResume();
        if (ApiClient.isConnected(getActivity())) {
            getProfile();
            String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Because onCreateView, onStart and onResume all send this check, a first display
            // while online issues three device-check requests.
            getDeviceCheck(android_id);
        } else {
            MyAlertDialog.noInternetDialog(getActivity());
        }
    }

    @Override
    public void onStart() {
        // This check is not guarded by the connectivity test, so when offline its request fails
        // and only logs the failure.
        super.onStart();
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /**
     * Sends the stored DP_ID with this device's id and, on a 200 reply, compares the server's
     * "deviceId" with the local one. For example, local "x1" against server "x1" leaves the user
     * in; server "y2" triggers a forced logout.
     */
    public void getDeviceCheck(String android_id) {
        JSONObject paramObject = new JSONObject();
        try {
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
                        JSONObject obj = new JSONObject(response.body());
                        Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + obj);

                        int code = obj.getInt("Code");
                        String msg = obj.getString("message");

                        // Any other code, an HTTP error or a failure leaves the session untouched;
                        // only a 200 reply can force a logout.
                        if (code == 200) {

                            String deviceId = obj.getString("deviceId");

                            // Log out when the server has no device or a different device registered
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {

                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();

                                // A forced logout opens LoginActivity directly, unlike the
                                // user-confirmed logOut, which goes to WelcomeActivity.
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
