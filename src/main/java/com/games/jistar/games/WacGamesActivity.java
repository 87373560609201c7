/*
 * Shows one provider's games, either as sub-category tabs backed by a swipeable pager or, when the
 * provider has no sub-categories, as a flat searchable two-column grid. onCreate wires the views
 * and starts initTabsAdapter, whose reply fills either the shared tabItems list or arrData and
 * decides which layout stays visible. The tab strip and the pager are kept in step: tapping a tab
 * moves the pager, and onPageSelected moves the tab highlight. The search field filters arrData
 * through a text watcher that is attached in onResume and removed in onStop. Each create and
 * resume also posts this device's id to the server, and a mismatch clears the session and returns
 * to login.
 */
package com.games.jistar.games;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.games.jistar.R;
import com.games.jistar.adapter.PagerAdapter;
import com.games.jistar.adapter.TabsAdapter;
import com.games.jistar.adapter.WacGamesAdapter;
import com.games.jistar.auth.LoginActivity;
import com.games.jistar.fragment.SubCategoryFragment;
import com.games.jistar.model.TabItem;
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

public class WacGamesActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "WacGames";
    /**
     * Read from the PROVIDER_ID intent extra; it is sent with the list requests and handed to
     * every tab fragment, and it is null when the extra is absent.
     */
    String provider_id = "";
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * Full game list for the flat layout; the search watcher builds a filtered copy from it and
     * hands that copy to the adapter.
     */
    ArrayList<WacGameData> arrData;
    WacGamesAdapter adapter;
    LoaderDialog loaderDialog;
    TextView lblNotFound;
    public EditText txtSearch;
    ImageView img_back , img_search,img_clear;
    TextView lblTitle;
    SharedData sharedData;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    RecyclerView tabsRecyclerView;
    /**
     * Tab entries shared with TabsAdapter; setupViewPager builds one page per entry in the same
     * order, so tab index i and page index i refer to the same sub-category.
     */
    ArrayList<TabItem> tabItems = new ArrayList<>();
    TabsAdapter tabsAdapter;
    LinearLayout layoutSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wac_games);

        loaderDialog = new LoaderDialog(this);
        sharedData = new SharedData(this);
        provider_id = getIntent().getStringExtra("PROVIDER_ID");
        lblTitle = findViewById(R.id.lblTitle);
        recyclerView = findViewById(R.id.recyclerView);
        tabsRecyclerView = findViewById(R.id.recyclerViewhoriz);
        lblNotFound = findViewById(R.id.lblNotFound);

        // ANDROID_ID identifies this device to the server-side device check.
        String deviceId =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        getDeviceCheck(deviceId);


        viewPager = findViewById(R.id.viewPager);


        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        tabsRecyclerView.setLayoutManager(linearlayoutManager);

        // A tab tap selects the page with the same index, which relies on pages being built in
        // tabItems order.
        tabsAdapter = new TabsAdapter(tabItems, this, new TabsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position);
            }
        }, linearlayoutManager);
        tabsRecyclerView.setAdapter(tabsAdapter);

        tabsRecyclerView.setNestedScrollingEnabled(false);


        // The request is asynchronous, so tabsAdapter must already exist here because the reply
        // notifies it.
        initTabsAdapter();

        // The pager gets its adapter only later, in setupViewPager, once the sub-category reply
        // arrives.
        viewPager.addOnPageChangeListener(this);


        lblTitle.setText(getIntent().getStringExtra("GAME_NAME"));
        gridLayoutManager = new GridLayoutManager(this, 2);
        // The first cell spans both columns and every other cell takes one; for example, five
        // games lay out as item 0 alone, then 1 and 2, then 3 and 4.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        arrData = new ArrayList<>();


        txtSearch = findViewById(R.id.txtSearch);
        img_clear = findViewById(R.id.img_clear);
        layoutSearch = findViewById(R.id.layoutSearch);
        img_search = findViewById(R.id.img_search);
        img_back = findViewById(R.id.img_back);
        // Swaps the title for the search bar and brings up the keyboard on the search field.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lblTitle.setVisibility(View.GONE);
                img_search.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) WacGamesActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtSearch, 0);
                txtSearch.requestFocus();

            }

        });

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // an empty field closes the search bar, otherwise the text is cleared
                if (txtSearch.getText().toString().isEmpty()) {
                    lblTitle.setVisibility(View.VISIBLE);
                    img_search.setVisibility(View.VISIBLE);
                    layoutSearch.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) WacGamesActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

                }else {
                    txtSearch.setText("");
                }
            }
        });


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        // This only shows a dialog; the device check and list requests above have already been
        // enqueued.
        if (!ApiClient.isConnected(this)) {
            MyAlertDialog.noInternetDialog(this);
        }

    }

    /**
     * Loads the provider's sub-categories, and the reply picks the layout.
     */
    private void initTabsAdapter() {
        // The loader is hidden again in both onResponse and onFailure.
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body carries the stored DP_ID and the provider id.
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("provider_id",provider_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().subCatList(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jObj);

                        // optString turns the Code value into text, so both a numeric 200 and the
                        // string "200" pass this test.
                        if (jObj.optString("Code").equals("200")) {

                            // These getters throw JSONException when a key is missing; the catch
                            // below then leaves the screen empty with no message.
                            int categoryCount = jObj.getInt("categoryCount");
                            String subCategoryLogo = jObj.getString("all_subcategory_logo");
                            int gameCount = jObj.getInt("gameCount");

                            if (categoryCount>0){
                                // sub categories are shown as tabs with an "All" tab first
                                TabItem tabItem = new TabItem();
                                tabItem.setSequence("1");
                                tabItem.setIcon(subCategoryLogo);
                                tabItem.setText("All");
                                // The synthetic "All" tab uses id "10000", which setupViewPager
                                // parses into its fragment key just like the server ids; its icon
                                // comes from all_subcategory_logo.
                                tabItem.setId("10000");
                                tabItem.setStatus(true);
                                tabItems.add(tabItem);
                                JSONArray jsonArray = jObj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Ids are read as integers and stored as text, so the later
                                    // Integer.parseInt in setupViewPager can read them back.
                                    String id = String.valueOf(jsonObject.getInt("id"));
                                    String name = jsonObject.getString("name");
                                    String icon = jsonObject.getString("icon");
                                    String sequence = jsonObject.getString("sequence");


                                    TabItem tabItem1 = new TabItem();
                                    tabItem1.setIcon(icon);
                                    tabItem1.setText(name);
                                    tabItem1.setId(id);

                                    tabItems.add(tabItem1);
                                    img_search.setVisibility(View.GONE);

                                }

                                // Only after every tab is added are the strip refreshed and the
                                // pages built, so the tab count equals the page count.
                                tabsAdapter.notifyDataSetChanged();
                                setupViewPager(viewPager);
                            }else {
                                // without sub categories the games are listed directly
                                img_search.setVisibility(View.VISIBLE);
                                tabsRecyclerView.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                                // In flat mode the same "data" array holds game records with
                                // different field names.
                                JSONArray jsonArray = jObj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = String.valueOf(jsonObject.getInt("id"));
                                    String gname = jsonObject.getString("game_name");
                                    String seq = jsonObject.getString("sequence");
                                    String label1 = jsonObject.getString("label");
                                    String label2 = jsonObject.getString("label2");
                                    String gameicon = jsonObject.getString("game_icon");
                                    arrData.add(new WacGameData(id, gname, seq, label1, label2, gameicon));
                                    System.out.println("wac" + arrData.size());

                                    adapter = new WacGamesAdapter(WacGamesActivity.this, arrData);
                                    recyclerView.setAdapter(adapter);
                                }

                                // With an empty "data" array no adapter is created, hence the null
                                // check.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }


                        } else {
                            // A non-200 code shows the server's message in the not-found label.
                            lblNotFound.setText(jObj.optString("message"));
                            lblNotFound.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Covers HTTP error statuses; a network failure goes to onFailure instead.
                    Toast.makeText(WacGamesActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the loader and shows nothing to the user.
                loaderDialog.hideDialog();
            }
        });
    }


    /**
     * Builds one SubCategoryFragment per tab, passing the tab's numeric id as "key" and the
     * provider id as "providerId".
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < tabItems.size(); i++) {
            Bundle bundle = new Bundle();
            // parseInt throws NumberFormatException for a non-numeric id; the ids here come either
            // from getInt or from the fixed "10000".
            bundle.putInt("key", Integer.parseInt(tabItems.get(i).getId()));
            bundle.putString("providerId",provider_id);
            SubCategoryFragment subCategoryFragment = new SubCategoryFragment();

            subCategoryFragment.setArguments(bundle);
            pagerAdapter.addFragment(subCategoryFragment, "");

        }

        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * Sends the same body as the sub-category request; only a non-200 reply changes the screen, by
     * showing the server message.
     */
    public void gameList() {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("provider_id",provider_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().WacGameList(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jObj);

                        if (!jObj.optString("Code").equals("200")) {
                            lblNotFound.setText(jObj.optString("message"));
                            lblNotFound.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(WacGamesActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }


    /**
     * Asks the server for launch data for one game and, on success, opens WebActivity with the
     * finished game URL.
     */
    public void gameLaunch(String wacprovider_game_id) {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("wacproviderwisegame_id", wacprovider_game_id);
            // Forwards the "error" intent extra, which is null when the extra is absent, together
            // with this device's id.
            jsonObject.put("error", getIntent().getStringExtra("error"));
            jsonObject.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().WacGameLaunch(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jObj);

                        if (jObj.optString("Code").equals("200")) {

                            // A missing data object or field throws JSONException, which the catch
                            // below only logs.
                            JSONObject jsonObject = jObj.getJSONObject("data");

                            String token = jsonObject.getString("token");
                            String type = jsonObject.getString("type");
                            String pn = jsonObject.getString("pn");
                            String gameCode = jsonObject.getString("game_code");
                            String gameLinkUrl = jsonObject.getString("game_launch_url");

                            // fill the placeholders of the launch url template
                            String url = gameLinkUrl.replace("{token}", token).replace("{pn}", pn).replace("{gameCode}", gameCode).replace("{type}", type);
                            // For example, the template "play?t={token}&g={gameCode}" with token
                            // "abc" and game_code "7" becomes "play?t=abc&g=7"; placeholders
                            // absent from the template are left unused.
                            Intent intent = new Intent(WacGamesActivity.this, WebActivity.class);
                            intent.putExtra("LINK", url);
                            startActivity(intent);

                        } else {
                            // A non-200 reply shows the server message as a toast.
                            Toast.makeText(WacGamesActivity.this, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(WacGamesActivity.this, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        // The search watcher is attached here and removed in onStop.
        super.onResume();
        txtSearch.addTextChangedListener(textWatcher);
        String deviceId =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Repeating the device check on every resume re-verifies the device after returning from
        // another screen, such as the game web view.
        getDeviceCheck(deviceId);
    }

    @Override
    protected void onStop() {
        txtSearch.removeTextChangedListener(textWatcher);
        super.onStop();
    }

    /**
     * Filters arrData by a case-insensitive substring match on the game name; for example, "star"
     * matches "Red Star". Empty text matches every game, which restores the full list.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            ArrayList<WacGameData> temp = new ArrayList<>();
            for (WacGameData vo : arrData) {
                if (vo.getGame_name().toLowerCase().contains(editable.toString().toLowerCase())) {
                    temp.add(vo);
                }
            }
            // adapter is null until the flat list loads, and stays null in tab mode.
            if (adapter != null) {
                adapter.updateList(temp);
            }
        }
    };

    /**
     * Up navigation behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Reports the opened game's id and type to the server; the reply is only logged, and errors
     * show a toast.
     */
    public void recentGame(String game_id, String game_type) {
        loaderDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("game_id", game_id);
            jsonObject.put("game_type", game_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().RecentGame(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loaderDialog.hideDialog();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jObj = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jObj);

                        if (jObj.optString("Code").equals("200")) {
                            jObj.optString("message");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(WacGamesActivity.this, "Response Unsuccessful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loaderDialog.hideDialog();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the tab highlight and scrolls the strip so that the selected tab stays visible
        // after a swipe.
        tabsAdapter.setCurrentSelected(position);
        tabsRecyclerView.scrollToPosition(position);
        tabsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Checks with the server that the account is bound to this device; it shows no loader and runs
     * on create and on every resume.
     */
    public void getDeviceCheck(String deviceId) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("dp_id", SharedData.getStr("DP_ID"));
            jsonObject.put("deviceId",deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "*******************************: "+jsonObject);

        ApiClient.getApiInterface().deviceidverifiy(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "*******************************PROFILE VIEW onResponse: " + jsonObject);
                        // JSONObject.getInt also accepts a numeric string; the broad catch below
                        // leaves the session intact when parsing fails.
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");


                        // Any code other than 200 leaves the session as it is.
                        if (code == 200) {

                            String registeredDeviceId = jsonObject.getString("deviceId");


                            // log out when the account is bound to another device
                            if (!registeredDeviceId.equals("") && registeredDeviceId.equals(deviceId)) {
                            } else {
                                // Logout clears stored data, deletes the Firebase installation and
                                // messaging token, then opens login; finishAffinity closes this
                                // task's activities so that back cannot return here.
                                sharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(WacGamesActivity.this, LoginActivity.class);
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
                // A network failure is only logged and never logs the user out.
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

}
