/*
 * Shows today's leaderboard. getList requests the list with flag "today" and places the first
 * three entries in the fixed podium views (name, amount and avatar). Every later entry goes to the
 * RecyclerView through arrData, the list shared with LeaderboardAdapter. The list load and a first
 * device check run on creation only when connected. onResume repeats the device check, which signs
 * the user out when the server's recorded device ID does not match this device's ANDROID_ID.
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

public class LeaderboardTodayFragment extends Fragment {
    private static final String TAG = "Leaderboard";

    SharedData sharedData;
    LoaderDialog loader;
    RecyclerView recyclerView;
    LeaderboardAdapter adapter;
    /**
     * Backing list shared with the adapter. getList appends to it in place and then notifies the
     * adapter, so replacing it with a new list would leave the adapter showing the old one.
     */
    ArrayList<LeaderboardData> arrData;
    TextView lblName1,lblName2,lblName3,lblAmount1,lblAmount2,lblAmount3,lblNotFound;
    CircleImageView imgAvatar1,imgAvatar2,imgAvatar3;
    /**
     * DecimalFormat uses only the interval after the last grouping separator, so this pattern
     * groups in threes: 1234567 formats as 1,234,567 and 12345 as 12,345.
     */
    DecimalFormat formatter = new DecimalFormat("##,##,##,###");

    public LeaderboardTodayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard_today, container, false);

        loader = new LoaderDialog(getActivity());
        imgAvatar1 = view.findViewById(R.id.imgAvatar1);
        imgAvatar2 = view.findViewById(R.id.imgAvatar2);
        imgAvatar3 = view.findViewById(R.id.imgAvatar3);
        sharedData = new SharedData(getActivity());
        lblName1 = view.findViewById(R.id.lblName1);
        lblName2 = view.findViewById(R.id.lblName2);
        lblName3 = view.findViewById(R.id.lblName3);
        lblAmount1 = view.findViewById(R.id.lblAmount1);
        lblAmount2 = view.findViewById(R.id.lblAmount2);
        lblAmount3 = view.findViewById(R.id.lblAmount3);
        lblNotFound = view.findViewById(R.id.lblNotFound);
        recyclerView = view.findViewById(R.id.recyclerView);
        arrData = new ArrayList<>();
        // The adapter is attached while the list is still empty; getList refreshes it once the
        // response has filled arrData.
        adapter = new LeaderboardAdapter(getActivity(), arrData);
        recyclerView.setAdapter(adapter);

        // Without a connection, neither the list request nor the first device check is sent.
        // onResume still sends its own device check afterwards.
        if (ApiClient.isConnected(getActivity())) {
            getList();

            String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            getDeviceCheck(android_id);

        } else {
            MyAlertDialog.noInternetDialog(getActivity());
        }
        return view;
    }

    /**
     * Loads today's ranking. Indexes 0, 1 and 2 fill podium slots 1 to 3 in order, and only
     * indexes above 2 become LeaderboardData rows, so the RecyclerView shows ranks from four
     * onward. A non-200 code puts the server's message in the not-found label.
     */
    private void getList() {
        loader.showDialog();

        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("flag", "today");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        ApiClient.getApiInterface().LeaderboardList(paramObject.toString()).enqueue(new Callback<String>() {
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
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject objData = jsonArray.getJSONObject(i);
                                // An amount that cannot be read as an int throws and ends the
                                // loop. Entries after it and the adapter refresh are then skipped,
                                // while rows already appended stay in arrData.
                                int amount = objData.getInt("amount");
                                String name = objData.getString("name");
                                String profile_photo = objData.getString("profile_photo");

                                if (i == 0) {
                                    lblName1.setText(name);
                                    lblAmount1.setText("Rs. "+formatter.format(amount));
                                    // Each avatar loads with the star placeholder and with both
                                    // disk and memory caching turned off, so Glide fetches the
                                    // photo again on every load instead of reusing a cached copy.
                                    RequestOptions options = new RequestOptions();
                                    options.placeholder(R.drawable.new_red_star);
                                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                                    options.skipMemoryCache(true);
                                    Glide.with(getActivity()).load(profile_photo).apply(options).into(imgAvatar1);
                                }else if (i == 1) {
                                    lblName2.setText(name);
                                    lblAmount2.setText("Rs. "+formatter.format(amount));
                                    RequestOptions options = new RequestOptions();
                                    options.placeholder(R.drawable.new_red_star);
                                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                                    options.skipMemoryCache(true);
                                    Glide.with(getActivity()).load(profile_photo).apply(options).into(imgAvatar2);
                                }else if (i == 2) {
                                    lblName3.setText(name);
                                    lblAmount3.setText("Rs. "+formatter.format(amount));
                                    RequestOptions options = new RequestOptions();
                                    options.placeholder(R.drawable.new_red_star);
                                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                                    options.skipMemoryCache(true);
                                    Glide.with(getActivity()).load(profile_photo).apply(options).into(imgAvatar3);
                                }

                                if (i > 2) {
                                    LeaderboardData list = new LeaderboardData(amount,name,profile_photo);
                                    arrData.add(list);
                                }
                            }
                            // With fewer than four entries no rows reach the list, so the label
                            // shows even when the podium is partly or fully filled. For example,
                            // with three entries all podium slots are set, arrData stays empty and
                            // "Data not found" appears.
                            if(jsonArray.length() <4)
                            {
                                lblNotFound.setText("Data not found");
                                lblNotFound.setVisibility(View.VISIBLE);
                            }

                        } else {
                            lblNotFound.setText(message);
                            lblNotFound.setVisibility(View.VISIBLE);
                        }
                        // Runs after both the success branch and the non-200 branch, once all rows
                        // are appended, so the list redraws once per parsed response.
                        adapter.notifyDataSetChanged();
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
    public void onResume() {
        super.onResume();
        // Repeats the device check every time the fragment returns to the foreground, whatever the
        // connectivity. On first display this follows the check sent from onCreateView.
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(android_id);
    }

    /**
     * Posts the stored DP_ID with this device's ANDROID_ID. On a code-200 reply whose device ID is
     * empty or different, it clears shared data, deletes the Firebase installation and messaging
     * token, opens login, and finishes this activity and those below it with the same affinity. No
     * loader is shown, and failures are only logged.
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
