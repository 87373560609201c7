/*
 * Shows yesterday's leaderboard: the first three entries fill a fixed podium of avatar, name and
 * amount views, and every later entry goes into a RecyclerView list. onCreateView binds the views
 * and, only when a connection is available, starts two independent asynchronous requests: the
 * leaderboard fetch and a device check. The device check runs again on every onResume. If the
 * server reports a different or empty device id for this account, local data and Firebase
 * identifiers are cleared and the user is sent back to the login screen.
 */
package com.games.jistar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.adapter.LeaderboardAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.LeaderboardData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderboardYesterdayFragment extends Fragment {
    private static final String TAG = "Leaderboard";
    RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; it receives only entries from index 3 onward, because
     * indexes 0 to 2 go to the podium views.
     */
    ArrayList<LeaderboardData> arrData;
    LeaderboardAdapter adapter;
    LoaderDialog loader;
    CircleImageView imgAvatar1,imgAvatar2,imgAvatar3;
    /**
     * DecimalFormat groups by the interval after the last separator, so this groups in threes,
     * e.g. 1234567 formats as "1,234,567".
     */
    DecimalFormat formatter = new DecimalFormat("##,##,##,###");
    TextView lblName1,lblName2,lblName3,lblAmount1,lblAmount2,lblAmount3,lblNotFound;
    SharedData sharedData;

    public LeaderboardYesterdayFragment() {
        // Required empty public constructor
    }

    /**
     * Binds all views and attaches the adapter to an empty list before any network call, so the
     * callbacks can fill views and notify the adapter safely.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_leaderboard_yesterday, container, false);
        loader = new LoaderDialog(getActivity());

        imgAvatar1=view.findViewById(R.id.imgAvatar1);
        imgAvatar2=view.findViewById(R.id.imgAvatar2);
        imgAvatar3=view.findViewById(R.id.imgAvatar3);

        sharedData=new SharedData(getActivity());
        lblName1=view.findViewById(R.id.lblName1);
        lblName2=view.findViewById(R.id.lblName2);
        lblName3=view.findViewById(R.id.lblName3);
        lblAmount1=view.findViewById(R.id.lblAmount1);
        lblAmount2=view.findViewById(R.id.lblAmount2);
        lblAmount3=view.findViewById(R.id.lblAmount3);
        lblNotFound=view.findViewById(R.id.lblNotFound);

        recyclerView=view.findViewById(R.id.recyclerView);

        arrData = new ArrayList<>();
        adapter = new LeaderboardAdapter(getActivity(), arrData);
        recyclerView.setAdapter(adapter);

        // With no connection, neither the leaderboard nor the device check is requested here;
        // onResume still runs the device check regardless.
        if (ApiClient.isConnected(getActivity())) {
            getList();
            getDeviceCheck(Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID));
        } else {
            MyAlertDialog.noInternetDialog(getActivity());
        }
        return view;
    }

    /**
     * Posts {"flag":"yesterday"} to the leaderboard endpoint and, when the response arrives,
     * splits the returned array between the podium views and the adapter list.
     */
    private void getList() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("flag", "yesterday");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        Call<String> call = ApiClient.getApiInterface().LeaderboardList(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Hidden first so the loader closes on every response, including unsuccessful HTTP
                // codes and bodies that fail to parse.
                loader.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Array order decides rank: index 0 is first place, index 1 second,
                            // index 2 third. A missing key in any entry throws and aborts the rest
                            // of the loop and the adapter notification.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                int amount = jsonObject1.getInt("amount");
                                String name = jsonObject1.getString("name");
                                String profile_photo = jsonObject1.getString("profile_photo");

                                if (i == 0) {
                                    lblName1.setText(name);
                                    lblAmount1.setText("Rs. "+ formatter.format(amount));
                                    // Shows the placeholder while loading and bypasses both disk
                                    // and memory caches, so the photo is fetched again on every
                                    // load.
                                    RequestOptions options = new RequestOptions();
                                    options.placeholder(R.drawable.new_red_star);
                                    options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                                    Glide.with(getActivity()).load(profile_photo).apply(options).into(imgAvatar1);

                                }
                                if (i == 1) {
                                    lblName2.setText(name);
                                    lblAmount2.setText("Rs. "+ formatter.format(amount));
                                    RequestOptions options = new RequestOptions();
                                    options.placeholder(R.drawable.new_red_star);
                                    options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                                    Glide.with(getActivity()).load(profile_photo).apply(options).into(imgAvatar2);
                                }
                                if (i == 2) {
                                    lblName3.setText(name);
                                    lblAmount3.setText("Rs. "+ formatter.format(amount));
                                    RequestOptions options = new RequestOptions();
                                    options.placeholder(R.drawable.new_red_star);
                                    options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                                    Glide.with(getActivity()).load(profile_photo).apply(options).into(imgAvatar3);
                                }

                                // Only the fourth entry onward goes into the scrolling list. With
                                // 5 entries, indexes 3 and 4 are added, giving 2 list rows.
                                if (i > 2) {
                                    LeaderboardData data = new LeaderboardData(amount, name, profile_photo);
                                    arrData.add(data);
                                }
                            }
                            // Fewer than 4 entries means the list below the podium is empty. With
                            // 3 entries, the podium is filled and the "Data not found" label still
                            // appears.
                            if(jsonArray.length()<4){
                                lblNotFound.setText("Data not found");
                                lblNotFound.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-200 code shows the server's message in place of any data.
                            lblNotFound.setText(message);
                            lblNotFound.setVisibility(View.VISIBLE);
                        }
                        // Runs for both the 200 and non-200 paths so the adapter picks up whatever
                        // was added to arrData.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failure only closes the loader and logs; the podium and list stay as
                // they were.
                loader.hideDialog();
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });


    }
    /**
     * Repeats the device check each time the fragment returns to the foreground, so a login made
     * on another device takes effect without recreating the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDeviceCheck(Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID));
    }

    /**
     * Sends the stored account id and this device's ANDROID_ID. It acts only on a successful HTTP
     * response with Code 200; any other code, a parse error or a failure leaves the user signed
     * in.
     */
    public void getDeviceCheck(final String uuid){
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "*******************************: " + paramObject);
        Call<String> call = ApiClient.getApiInterface().deviceidverifiy(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            String deviceId=jsonObject.getString("deviceId");
                            // Another device is registered for this account: log out here
                            if(deviceId.equals("") || !deviceId.equals(uuid)){
                                // Local stored data is cleared first, then the Firebase
                                // installation and messaging token are deleted, so this device no
                                // longer holds the account's identifiers.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent i = new Intent(getActivity(), LoginActivity.class);
                                startActivity(i);
                                // Closes every activity in this task below and including the host,
                                // leaving only LoginActivity.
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
