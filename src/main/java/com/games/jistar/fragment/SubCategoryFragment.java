/*
 * Shows a two-column grid of games for one provider sub-category, fetched with the stored DP_ID,
 * the provider id and the category id, and filters it locally as the user types. newInstance packs
 * the arguments, onCreate reads them back, and initComponent wires the views and, when online,
 * starts both the list request and a device check. The device check runs again on every onResume.
 * If the server reports an empty device id or one that differs from this device's ANDROID_ID,
 * stored data and Firebase credentials are cleared and the app returns to login. The search
 * watcher is attached in onResume and removed in onStop.
 */
package com.games.jistar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.WelcomeActivity;
import com.games.jistar.adapter.WacGamesAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.model.WacGameData;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoryFragment extends Fragment {

    ImageView img_search;
    ImageView img_back, img_clear;
    RecyclerView recyclerView;
    EditText inputSearch;
    WacGamesAdapter adapter;
    ArrayList<WacGameData> arrData;
    /**
     * Sub-category id sent as provider_sub_id; it stays 0 when no arguments are set.
     */
    private int catId;
    private String mParam2;
    public EditText txtSearch;
    TextView lblNotFound, lblTitle;
    SharedData sharedData;
    LoaderDialog loaderDialog;
    GridLayoutManager gridLayoutManager;
    private static final String ARG_PARAM1 = "key";
    private static final String ARG_PARAM2 = "providerId";
    private static final String TAG = "WacGames";
    String provider_id = "";
    LinearLayout layoutSearch;

    public SubCategoryFragment() {
    }


    /**
     * catId is parsed with Integer.parseInt, so "12" is stored as 12, while a non-numeric or null
     * string throws before the fragment exists.
     */
    public static SubCategoryFragment newInstance(String catId, String providerId) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, Integer.parseInt(catId));
        args.putString(ARG_PARAM2, providerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, catId keeps 0 and provider_id keeps "", and the list request still
        // goes out with those values.
        if (getArguments() != null) {
            catId = getArguments().getInt(ARG_PARAM1);
            provider_id = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sub_category, container, false);
        initComponent(view);
        loaderDialog = new LoaderDialog(getActivity());
        sharedData = new SharedData(getActivity());
        String devideid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        WelcomeActivity welcomeActivity = new WelcomeActivity();
        welcomeActivity.getDeviceCheck(devideid);

        return view;
    }

    private void initComponent(View view) {
        loaderDialog = new LoaderDialog(getActivity());
        sharedData = new SharedData(getActivity());
        lblTitle = view.findViewById(R.id.lblTitle);
        recyclerView = view.findViewById(R.id.recyclerView);
        lblNotFound = view.findViewById(R.id.lblNotFoundsub);
        inputSearch = view.findViewById(R.id.inputSerach);
        // Position 0 spans both columns and every other item takes one. With five items, row one
        // holds item 0, row two holds items 1 and 2, and row three holds items 3 and 4.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        arrData = new ArrayList<>();
        txtSearch = view.findViewById(R.id.txtSearch);
        img_clear = view.findViewById(R.id.img_clear);
        layoutSearch = view.findViewById(R.id.layoutSearch);

        inputSearch.requestFocus();
        // When offline, only the no-internet dialog appears: no list or device request is sent,
        // and the grid stays empty.
        if (ApiClient.isConnected(getActivity())) {
            gameList();
            String devideid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            getDeviceCheck(devideid);
        } else {
            MyAlertDialog.noInternetDialog(getActivity());
        }

    }


    private void gameList() {
        JSONObject paramObject = new JSONObject();
        try {

            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("provider_id", provider_id);
            paramObject.put("provider_sub_id", catId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface()
                .WacGameListsub(paramObject.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        loaderDialog.hideDialog();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject object = new JSONObject(response.body());
                                Log.d(TAG, "onResponse: " + object);
                                String responseCode = object.optString("Code");
                                // optString turns both a numeric 200 and the string "200" into
                                // "200", so either form matches.
                                if (responseCode.equals("200")) {
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    // Every item needs an integer id, game_name, sequence, label,
                                    // label2 and game_icon. If one is missing, a JSONException
                                    // ends the loop, and items added before it stay in arrData.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object1 = jsonArray.getJSONObject(i);
                                        String id = String.valueOf(object1.getInt("id"));
                                        String gameName = object1.getString("game_name");
                                        String Sequence = object1.getString("sequence");
                                        String Label = object1.getString("label");
                                        String Label2 = object1.getString("label2");
                                        String game_icon = object1.getString("game_icon");
                                        arrData.add(new WacGameData(id, gameName, Sequence, Label, Label2, game_icon));
                                        System.out.println("wac" + arrData.size());
                                        adapter = new WacGamesAdapter(getContext(), arrData);
                                        recyclerView.setAdapter(adapter);
                                    }
                                } else {
                                    // A non-200 Code shows the server's message in the not-found
                                    // label, and the grid stays empty.
                                    String message = object.optString("message");
                                    lblNotFound.setText(message);
                                    lblNotFound.setVisibility(View.VISIBLE);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Response Unsuccessful", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }
    @Override
    public void onResume() {
        super.onResume();

        // Pairs with the removal in onStop, so the watcher is not added twice across a stop/resume
        // cycle.
        inputSearch.addTextChangedListener(textWatcher);
        String devideid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(devideid);
    }
    /**
     * Only afterTextChanged does any work, once per edit with the full current text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ArrayList<WacGameData> filterdNames = new ArrayList<>();

            // Filters over the full arrData each time, case-insensitively by substring. "roul"
            // matches "Roulette", and clearing the field matches every name because "" is
            // contained in each one. A null game name would throw here.
            for (WacGameData ed : arrData) {
                if (ed.getGame_name().toLowerCase().contains(s.toString().toLowerCase())) {
                    filterdNames.add(ed);

                }

            }
            // The adapter only exists once the game list has loaded
            if (adapter != null) {
                adapter.updateList(filterdNames);
            }

        }
    };
    /**
     * Asks the server which device is registered for DP_ID. Only a Code 200 reply can log the user
     * out; other codes, parse errors and failures leave the session as it is.
     */
    public void getDeviceCheck(String devideid) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", devideid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "*******************************: " + paramObject.toString());
        ApiClient.getApiInterface()
                .deviceidverifiy(paramObject.toString())
                .enqueue(new Callback<String>() {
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
                                    // For example, a server value of "abc" against a local
                                    // ANDROID_ID of "xyz" logs out, and so does an empty server
                                    // value. Only an exact match keeps the session.
                                    if (deviceId.equals("") || !deviceId.equals(devideid)) {
                                        SharedData.clearAllData();
                                        FirebaseInstallations.getInstance().delete();
                                        FirebaseMessaging.getInstance().deleteToken();
                                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(loginIntent);
                                        // finishAffinity closes this activity and the ones below
                                        // it in the task, so Back cannot return to the signed-in
                                        // screens.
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
    @Override
    public void onStop() {
        // Detaching before super.onStop keeps background text changes from filtering while the
        // fragment is not visible.
        inputSearch.removeTextChangedListener(textWatcher);
        super.onStop();

    }


}
