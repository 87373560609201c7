/*
 * Drives the home screen: a profile header with wallet balance and notification badge, a
 * self-advancing banner carousel, game and category lists, live counts, and an optional popup that
 * launches a game. onCreateView binds the views, wires the tiles and buttons to activities, and
 * calls apisCall, whose requests fill the lists the adapters were built on; onResume adds the
 * profile, the transfer chain, the popup and a second banner load. Every request is an
 * asynchronous Retrofit call, and most callbacks parse a JSON string and write straight into
 * fields and views. The profile callback fills the header names and On/Off flags that the tile
 * click handlers read later, and its block and device checks can log the user out. One shared
 * Handler runs the carousel step, which bannerSetup and onPageSelected reschedule and onPause
 * removes.
 */
package com.games.jistar.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.CustomSpinActivity;
import com.games.jistar.NotificationActivity;
import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.WebOutGamesActivity;
import com.games.jistar.WebOutLotteryGamesActivity;
import com.games.jistar.WelcomeActivity;
import com.games.jistar.adapter.GameAdapter;
import com.games.jistar.adapter.Pager2Adapter;
import com.games.jistar.adapter.ViewPagerAdapter;
import com.games.jistar.adapter.WacCategoryAdapter;
import com.games.jistar.games.WacCategoryActivity;
import com.games.jistar.games.WebActivity;
import com.games.jistar.model.GameData;
import com.games.jistar.model.WacCategoryData;
import com.games.jistar.model.banners.DataItem;
import com.games.jistar.model.marvel_game.MarvelGame;
import com.games.jistar.transaction.DepositActivity;
import com.games.jistar.utils.LoaderDialog;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.MyNotificationService;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home tab fragment. The view-bound fields below are null until onCreateView runs, and every
 * network callback writes into them, so the callbacks assume the view has been created.
 */
public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    RecyclerView recyclerView,wacRecyclerView;
    MaterialButton btnWithdraw, btnDeposit,btnrecent,btn_wac;
    LinearLayout layoutProfile,spinLayout,cockfightbtn,live_sport,mega_lottery;
    RelativeLayout layoutNotification;
    CircleImageView imgAvatar;
    ImageView imgrefresh,imgSpin,cockfightbtnimage;
    GameAdapter adapter;
    WacCategoryAdapter wacAdapter;
    TextView lblName, lblBalance,tv_notify,lblTables,lblTournaments
            ,lblPlayers,act_players,table_player,live_player;
    LottieAnimationView notify_anim,mega2,cri2;
    SwipeRefreshLayout refreshLayout;
    /**
     * Backs GameAdapter. gameList clears and refills this same list in place and then calls
     * notifyDataSetChanged, so it must never be swapped for a new list.
     */
    ArrayList<GameData> arrData;
    ArrayList<MarvelGame> arrDataMarvel;
    /**
     * Backs WacCategoryAdapter in the same way: wacCategory clears and refills it in place and
     * then notifies the adapter.
     */
    ArrayList<WacCategoryData> wacArrData;
    /**
     * Set in onCreateView, which the fragment lifecycle runs before onResume, where it is first
     * read.
     */
    SharedData sharedData;
    /**
     * Shown by gameList and getTransferAccountWidh; each hides it again in both its response and
     * its failure callback.
     */
    LoaderDialog loader;
    Timer timer;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. It posts and
     * removes the banner runnable, so every scheduling call for the carousel must go through this
     * one instance.
     */
    private Handler handler = new Handler();
    /**
     * Unread count from the last profile response, kept as a decimal string. The receiver parses
     * it with Integer.parseInt and adds it to each broadcast count, so the initial "0" lets a
     * broadcast that arrives before the first profile still parse.
     */
    String noti_api_count = "0";
    /**
     * These strings are filled by getProfile's callback and read later by click handlers. Until
     * the first successful profile response they stay empty, so a tap that comes earlier passes an
     * empty LINKGame or payment method.
     */
    String app_scroller_msg = "";
    String innopay_peyment_method = "";
    String  lottery_header_name = "";
    String  betswiz_header_name = "";
    String  cockfightImage = "";
    String  cockfight_header_label = "";
    /**
     * The three on/off values are compared with the exact strings "On" and "Off". Any other value
     * leaves the matching tile's visibility as it was.
     */
    String  lottery_on_off_status = "";
    String  betswiz_on_off = "";
    String  cockfight_status = "";
    /**
     * DecimalFormat uses only the last grouping interval of a pattern, so this groups by three:
     * 1234567 prints as 1,234,567, and 1234.5 as 1,234.5.
     */
    DecimalFormat formatter = new DecimalFormat("##,##,##,###.##");
    /**
     * Set in onStart and compared with the deviceId in the profile response. An empty value here
     * never matches a real deviceId, so getProfile must not run its device check before onStart.
     */
    String android_id = "";
    TextView lblAppMsg;

    //banner code
    ViewPager2 viewPager2;
    ViewPagerAdapter viewPagerAdapter;
    SliderAdapter sliderAdapter;
    /**
     * Rebuilt by every bannerSetup call around the shared arrViewPager list.
     */
    Pager2Adapter adapterPager;
    /**
     * Bound to the pager by tabLayoutMediator, so it shows one tab per banner page.
     */
    private TabLayout tabLayout;
    TabLayout tab_layout;
    /**
     * Kept so the next bannerSetup can detach it before attaching a new one to the same pager.
     */
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Kept so the next bannerSetup can unregister it; otherwise each reload would add one more
     * callback, and each would reschedule the carousel.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Created in onCreateView and shared by getBannerList, which refills it, by bannerSetup, which
     * hands it to the adapter, and by the runnable, which uses its size as the modulus for the
     * next page.
     */
    ArrayList<DataItem> arrViewPager;

    /**
     * Delays in milliseconds passed to postDelayed, after which each tile's click handler
     * re-enables its tile.
     */
    int lottery_button_time,betswiz_button_time,cockfight_button_time;

    /**
     * Forwarded unchanged to child activities, to both adapters and to the launch requests.
     */
    String error;

    /**
     * The framework uses this constructor when it recreates the fragment, and error then stays
     * null.
     */
    public HomeFragment() {
    }

    public HomeFragment(String error) {
        this.error = error;
        System.out.println("error12" + error);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every start, so the value is always present by the time onResume's getProfile
        // compares it with the server's deviceId.
        android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d(TAG, "android_id: " + android_id);
    }

    /**
     * Advances one banner, from the last back to the first. The page change it causes posts it
     * again after 3 seconds (bannerSetup), so this is the carousel's one loop; onPause removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The size check prevents the modulo below from dividing by zero while no banners are
            // loaded. In that case the run posts nothing, and the carousel stays idle until
            // bannerSetup posts again.
            if (arrViewPager.size() > 0) {
                // With 3 banners on page 2, (2 + 1) % 3 gives page 0. With 3 banners on page 0, it
                // gives page 1.
                viewPager2.setCurrentItem((viewPager2.getCurrentItem() + 1) % arrViewPager.size(), true);
            }
        }
    };


    /**
     * Inflates the layout, binds every view, and builds both adapters on empty lists before
     * apisCall starts the first requests, because their callbacks write into those lists and
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        sharedData = new SharedData(getActivity());
        loader = new LoaderDialog(getActivity());
        btn_wac=view.findViewById(R.id.btn_wac);
        btn_wac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), WacCategoryActivity.class);
                intent.putExtra("error",error);
                startActivity(intent);
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        layoutProfile = view.findViewById(R.id.layoutProfile);
        imgAvatar = view.findViewById(R.id.imgAvatar);
        imgrefresh = view.findViewById(R.id.imgrefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        btnDeposit = view.findViewById(R.id.btnDeposit);
        // The image inside the cockfight tile, into which getProfile loads cockfight_icon.
        cockfightbtnimage  = view.findViewById(R.id.imgs);
        btnWithdraw = view.findViewById(R.id.btnWithdraw);
        btnrecent = view.findViewById(R.id.btnRecent);
        // img_linear2 and img_linear are the lottery and live sport tiles. getProfile switches
        // their visibility from the profile's on/off flags.
        mega_lottery = view.findViewById(R.id.img_linear2);
        cockfightbtn = view.findViewById(R.id.cockfightbtn);
        live_sport= view.findViewById(R.id.img_linear);
        lblName = view.findViewById(R.id.lblName);
        lblBalance = view.findViewById(R.id.lblBalance);
        tv_notify = view.findViewById(R.id.tv_notify);
        cri2=view.findViewById(R.id.cri2);
        mega2=view.findViewById(R.id.mega2);
        layoutNotification = view.findViewById(R.id.layoutNotification);
        notify_anim = view.findViewById(R.id.notify_anim);
        lblAppMsg = view.findViewById(R.id.lblAppMsg);
        viewPager2 = view.findViewById(R.id.pager2);
        tabLayout = view.findViewById(R.id.into_tab_layout);
        // Created before any request is sent, since the banner callback and the runnable both read
        // this list.
        arrViewPager = new ArrayList<>();
        wacRecyclerView =view. findViewById(R.id.wacRecyclerView);
        live_player = view.findViewById(R.id.title_tournament);
        table_player = view.findViewById(R.id.title_table);
        act_players = view.findViewById(R.id.players);
        lblPlayers = view.findViewById(R.id.lblPlayers);
        lblTournaments = view.findViewById(R.id.lblTournaments);
        lblTables = view.findViewById(R.id.lblTables);
        // A TextView scrolls a marquee only while it is selected, so these two calls keep the
        // scroller message on one moving line.
        lblAppMsg.setSelected(true);
        lblAppMsg.setSingleLine(true);
        arrData = new ArrayList<>();
        arrDataMarvel = new ArrayList<>();
        // gameList later mutates arrData, the list handed over here, rather than creating a new
        // one.
        adapter = new GameAdapter(getActivity(), arrData,error);
        recyclerView.setAdapter(adapter);

        wacArrData = new ArrayList<>();
        wacAdapter = new WacCategoryAdapter(getActivity(), wacArrData,error);
        wacRecyclerView.setAdapter(wacAdapter);

        spinLayout = view.findViewById(R.id.spinLayout);
        spinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomSpinActivity.class);
                startActivity(intent);
            }
        });
        btnrecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecentGameActivity.class);
                intent.putExtra("error",error);
                startActivity(intent);
            }
        });
        // Opens the profile behind a passcode check. TYPE "check" and ACTIVITY "my_profile" tell
        // PasscodeActivity which screen follows.
        layoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PasscodeActivity.class);
                intent.putExtra("TYPE", "check");
                intent.putExtra("ACTIVITY", "my_profile");
                startActivity(intent);
            }
        });
        // The tile is disabled before the activity starts, so a double tap cannot open a second
        // copy. The posted runnable turns it back on after cockfight_button_time milliseconds.
        cockfightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cockfightbtn.setEnabled(false);
                cockfightbtn.setClickable(false);
                 Intent intent = new Intent(getActivity(), WebOutCockGamesActivity.class);
                // Carries the header label from the last profile response, which is empty before
                // that response arrives.
                intent.putExtra("LINKGame",cockfight_header_label );
                // setFlags replaces all intent flags. FLAG_ACTIVITY_NO_HISTORY keeps the opened
                // screen out of the back stack once the user leaves it.
                intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("error",error);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // re-enable the button after the delay
                        cockfightbtn.setEnabled(true);
                        cockfightbtn.setClickable(true);
                        Log.d(TAG, "resend1");

                    }
                }, cockfight_button_time);

            }
        });
        // Same guard as the cockfight tile: the tile is disabled for lottery_button_time
        // milliseconds, and the lottery header name from the profile goes in LINKGame.
        mega_lottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mega_lottery.setEnabled(false);
                mega_lottery.setClickable(false);
                Intent intent = new Intent(getActivity(), WebOutLotteryGamesActivity.class);
                intent.putExtra("LINKGame",lottery_header_name );
                intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("error",error);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // re-enable the button after the delay
                        mega_lottery.setEnabled(true);
                        mega_lottery.setClickable(true);
                        Log.d(TAG, "resend1");

                    }
                }, lottery_button_time);
            }
        });
        // Only setEnabled is toggled here; a disabled view does not deliver clicks to its
        // listener. FLAG_ACTIVITY_SINGLE_TOP reuses the activity if it is already on top instead
        // of stacking another.
        live_sport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                live_sport.setEnabled(false);
                Intent intent = new Intent(getActivity(), WebOutGamesActivity.class);
                intent.putExtra("LINKGame", betswiz_header_name);
                intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("error",error);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // re-enable the button after the delay
                        live_sport.setEnabled(true);
                        Log.d(TAG, "resend1");
                    }
                }, betswiz_button_time);
            }
        });
        // Refreshes only the profile part of the screen, such as balance, name, flags and badge,
        // not the lists or banners.
        imgrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProfile();
            }
        });
        btnDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DepositActivity.class);
                // Passes the payment method from the last profile response, which is empty until
                // that response arrives.
                intent.putExtra("innopay_peyment_method",innopay_peyment_method);
                startActivity(intent);
            }
        });
        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawals also pass through the passcode screen, with ACTIVITY "withdraw_with"
                // naming the target.
                Intent intent = new Intent(getActivity(), PasscodeActivity.class);
                intent.putExtra("TYPE", "check");
                intent.putExtra("ACTIVITY", "withdraw_with");
                startActivity(intent);
            }
        });
        layoutNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the notification service's shared static counter before the notification
                // list opens.
                MyNotificationService.notify_count=0;
                startActivity(new Intent(getActivity(), NotificationActivity.class));
            }
        });
        // First load of banners, games, counts and categories. The profile is not fetched here
        // because onResume, which always follows, fetches it.
        apisCall();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only gameList's callbacks stop the spinner on the connected path, so the spinner
                // stays until the game list answers or fails.
                if (ApiClient.isConnected(getActivity())) {
                    getProfile();
                    apisCall();
                } else {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    MyAlertDialog.noInternetDialog(getActivity());
                }
            }
        });
        return view;
    }

    /**
     * Second step of the transfer chain started in onResume. It runs only after
     * getTransferAccountWidh received Code 200. Any parseable response reloads the profile,
     * whatever its Code. An unreadable body or a missing Code or message key throws before
     * getProfile, and a network failure is only logged.
     */
    private void getWithdrawalCock() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        Call<String> call = ApiClient.getApiInterface().CockGameWithdraw(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        if (code == 200) {
                               getProfile();
                        } else {
                            getProfile();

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


    /**
     * First step of the chain. It shows the loader and hides it on both outcomes. Only a response
     * whose Code is 200 continues to getWithdrawalCock, which then reloads the balance.
     */
    private void getTransferAccountWidh() {
        loader.showDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        Call<String> call = ApiClient.getApiInterface().transferApiBitWith(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if(response.isSuccessful()){
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: "+object);
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        // A Code other than 200 ends the chain silently, so the balance is not
                        // reloaded here. The direct getProfile call in onResume still runs.
                        if(code == 200){
                            getWithdrawalCock();
                           }
                    }catch (Exception e){e.printStackTrace();}
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                Log.e(TAG, "onFailure: "+t.getMessage());
            }
        });
    }


    /**
     * Starts four independent requests with no order between their responses. Each callback
     * updates only its own part of the screen.
     */
    private void apisCall() {
        if (ApiClient.isConnected(getActivity())) {
            getBannerList();
            gameList(error);
            getTours();
            wacCategory();
        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            MyAlertDialog.noInternetDialog(getActivity());

        }
    }

    private void clearViewPager() {
        adapterPager.clear();
    }
    private void bannerSetup(ArrayList<DataItem> arrViewPager) {
        // Every setup builds a fresh adapter on the same shared list, which is why the old page
        // callback and mediator are swapped out below.
        adapterPager = new Pager2Adapter(arrViewPager, viewPager2, getContext());
        viewPager2.setAdapter(adapterPager);
        viewPager2.setClipToPadding(false);
        viewPager2.setClipChildren(false);
        // Keeps every banner page built. ViewPager2 rejects a limit below 1, so an empty list
        // throws IllegalArgumentException here, before the autoscroll is posted. The catch in
        // getBannerList's callback absorbs it and no banner is set up.
        viewPager2.setOffscreenPageLimit(arrViewPager.size());
        // ViewPager2's first child is its internal RecyclerView, so this turns off the overscroll
        // glow at the first and last banner.
        viewPager2.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        // MarginPageTransformer takes pixels, so neighbouring pages are 10 px apart at any screen
        // density.
        compositePageTransformer.addTransformer(new MarginPageTransformer(10));
        viewPager2.setPageTransformer(compositePageTransformer);

        // A new setup replaces the page callback and the tab mediator of the previous one.
        if (pageChangeCallback != null) {
            viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Dropping the pending advance before posting a new one keeps one scheduled step.
                // A swipe restarts the 3 second wait from the page the user chose. The layout of
                // a new adapter selects its first page, also while Home is paused, so only a
                // resumed Home posts.
                handler.removeCallbacks(runnable);
                if (isResumed()) {
                    handler.postDelayed(runnable, 3000);
                }
            }
        };
        viewPager2.registerOnPageChangeCallback(pageChangeCallback);
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        // The configure step sets no text or icon, so each tab is a bare indicator for its page.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {

        });
        tabLayoutMediator.attach();
        // The new adapter starts on the first banner. A list that comes back after onPause starts
        // no turn; onResume starts the carousel again.
        handler.removeCallbacks(runnable);
        if (isResumed()) {
            handler.postDelayed(runnable, 3000);
        }
    }
    //banner code end

    private void gameList(String error) {
        loader.showDialog();
        final JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            // ANDROID_ID is read here and not from the android_id field. The first call comes from
            // onCreateView, before onStart has set that field.
            paramObject.put("deviceId", Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            paramObject.put("error", "testerror");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().GameList(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loader.hideDialog();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        if (code == 200) {
                            // Clearing comes after the Code check, so a non-200 answer keeps the
                            // previous games on screen.
                            arrData.clear();
                            JSONArray array = object.getJSONArray("date");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                // All five keys are required. A missing one throws mid-loop, which
                                // leaves arrData holding only the entries parsed so far and skips
                                // notifyDataSetChanged.
                                String id = object1.getString("id");
                                String status = object1.getString("status");
                                String category = object1.getString("category");
                                String icon = object1.getString("icon");
                                String powered_by = object1.getString("powered_by");
                                GameData gameData = new GameData(id, status,category,icon,powered_by);
                                arrData.add(gameData);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                loader.hideDialog();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }
    /**
     * Loads the category list into wacArrData. Code is read with optString, so both a numeric 200
     * and the string "200" match, while a missing Code becomes "" and changes nothing. A
     * non-success HTTP status shows a toast, and a network failure is ignored.
     */
    public  void wacCategory(){
        final JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().WacCategoryList(paramObject.toString());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);
                        String code = object.optString("Code");

                        if (code.equals("200")) {
                            wacArrData.clear();
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);

                                // getInt also accepts a numeric string such as "7". The value is
                                // stored as text, so 7 becomes "7".
                                int id = data.getInt("id");
                                String name = data.getString("name");
                                String sequence = data.getString("sequence");
                                String label = data.getString("label");
                                String label2 = data.getString("label2");
                                String icon = data.getString("icon");

                                WacCategoryData data1 = new WacCategoryData(String.valueOf(id), name, sequence, label, label2,icon);
                                wacArrData.add(data1);
                            }
                            // The adapter is notified only on Code 200. A JSONException partway
                            // through leaves the list cut short without a redraw.
                            wacAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the banners. It is called from apisCall and again from onResume, so opening the
     * screen runs it twice, and each answer rebuilds the carousel through bannerSetup. A non-200
     * answer shows its message and still calls bannerSetup with the list left from before.
     */
    private void getBannerList() {
        final JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("app", getString(R.string.app_name));
            paramObject.put("dp_id",SharedData.getStr("DP_ID"));
            paramObject.put("deviceId", Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            paramObject.put("error", "API_SECRET_PLACEHOLDER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().BannerList(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        if (code == 200) {
                            // The array is read before clearing, so a response without "data"
                            // throws here and the previous banners stay untouched, with
                            // bannerSetup skipped.
                            JSONArray data = object.getJSONArray("data");
                            arrViewPager.clear();
                            for (int j = 0; j < data.length(); j++) {

                                JSONObject object1 = data.getJSONObject(j);
                                DataItem dataItem = new DataItem();

                                // All seventeen keys are required. "game_type" and "gameType", as
                                // well as "tableId" and "table_id", are read as separate fields,
                                // and a missing one aborts the loop and bannerSetup.
                                dataItem.setBanner(object1.getString("banner"));
                                dataItem.setApp(object1.getString("app"));
                                dataItem.setNote(object1.getString("note"));
                                dataItem.setId(object1.getString("id"));
                                dataItem.setGameType(object1.getString("game_type"));
                                dataItem.setGame_Type(object1.getString("gameType"));
                                dataItem.setGameName(object1.getString("game_name"));
                                dataItem.setIcon(object1.getString("icon"));
                                dataItem.setLabel(object1.getString("label"));
                                dataItem.setLabel2(object1.getString("label2"));
                                dataItem.setTableId(object1.getString("tableId"));
                                dataItem.setCategoryId(object1.getString("category_id"));
                                dataItem.setSequence(object1.getString("sequence"));
                                dataItem.setGameId(object1.getString("game_id"));
                                dataItem.setTable_Id(object1.getString("table_id"));
                                dataItem.setGameStatus(object1.getString("game_status"));
                                dataItem.setCustomMessage(object1.getString("custom_message"));
                                arrViewPager.add(dataItem);
                            }
                        } else {
                            MyAlertDialog.showErrorDialog(getActivity(), getString(R.string.dialog_alert), message);
                        }
                        bannerSetup(arrViewPager);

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
     * Fetches the live counts without parameters. On Code 200 it writes two labels and three
     * counts. Any non-200 answer shows its message in a dialog.
     */
    private void getTours() {
        Call<String> call = ApiClient.getApiInterface().AppTours();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + jsonObject);
                        int code = jsonObject.getInt("Code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // All six values are read before the first setText, so a missing key
                            // throws before any view changes and every label keeps its old text.
                            String players=data.getString("players");
                            String tables=data.getString("tables");
                            String tournaments=data.getString("tournaments");
                            String time=data.getString("timeCount");
                            String livePlayers_label=data.getString("live_players_label");
                            String tables_label=data.getString("tables_label");
                            live_player.setText(livePlayers_label);
                            table_player.setText(tables_label);
                            lblPlayers.setText(players);
                            lblTables.setText(tables);
                            lblTournaments.setText(tournaments);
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
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the stored payment-success flag each time Home comes back to the front.
        sharedData.setStr("PAYMENT_SUCCESS_VIEW",null);
        // Registered here and unregistered in onPause so the two stay paired. Unregistering a
        // receiver that is not registered throws IllegalArgumentException. Only broadcasts with
        // action "FILTER" from this app arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, new IntentFilter("FILTER"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter("FILTER"));
        }
        //banner code
        handler.postDelayed(runnable,3000);
        if (ApiClient.isConnected(getActivity())) {
            getProfile();
            // Brings back what Cricket Exchange and Cockfight hold, then reloads the balance.
            getTransferAccountWidh();
            // Popup and banners reload on every resume. The popup itself appears only while its
            // stored flag allows it.
            getHomescreenBanner();
            getBannerList();
        } else {
            MyAlertDialog.noInternetDialog(getActivity());
        }
    }

    /**
     * Sends dp_id and mobile and, on Code 200, updates the header, the tile flags and images, the
     * scroller text and the badge, then runs the block and device checks. It runs from onResume,
     * from the refresh icon, from a swipe refresh and at the end of the transfer chain, so a
     * resume can call it twice. A non-200 answer shows the server message.
     */
    public void getProfile() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("mobile", SharedData.getStr("MOBILE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "PROFILE VIEW paramObject: " + paramObject);
        Call<String> call = ApiClient.getApiInterface().ProfileView(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "*PROFILE VIEW onResponse: " + object);
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        if (code == 200) {
                            JSONObject profileObj = object.getJSONObject("data");
                            String name = profileObj.getString("name");
                            lblName.setText(name);
                            // Stored for fancyGame, which sends NAME as both first and last name.
                            sharedData.setStr("NAME", name);

                            String wallet_balance = profileObj.getString("wallet_balance");
                            // wallet_balance must be a number string. For example, "1234567" shows
                            // as the rupee sign followed by 1,234,567. An empty value makes
                            // parseDouble throw. The catch below then skips everything after this
                            // line, including the header names, the on/off flags and the block and
                            // device checks.
                            lblBalance.setText("\u20b9" + " " + formatter.format(Double.parseDouble(wallet_balance)));
                            innopay_peyment_method = profileObj.getString("innopay_peyment_method");
                            lottery_header_name = profileObj.getString("lottery_header_name");
                            betswiz_header_name = profileObj.getString("betswiz_header_name");
                            app_scroller_msg = profileObj.getString("app_scroller_msg");
                             cockfightImage = profileObj.getString("cockfight_icon");
                            cockfight_status = profileObj.getString("cockfight_status");
                            betswiz_on_off = profileObj.getString("betswiz_on_off");
                            lottery_on_off_status = profileObj.getString("lottery_on_off_status");
                            // cockfight_status shows or hides its tile. Values other than "On" and
                            // "Off" leave the tile as it was.
                            if(cockfight_status.equals("On")){
                                cockfightbtn.setVisibility(View.VISIBLE);
                            }
                            else if(cockfight_status.equals("Off")){
                                cockfightbtn.setVisibility(View.GONE);
                            }
                            // The lottery block runs after this one, so its settings for cri2 win.
                            // Trace: live sport On, lottery On hides cri2 and mega2. Live sport
                            // On, lottery Off leaves cri2 visible and mega2 visible. Live sport
                            // Off, lottery On hides cri2 and leaves mega2 as it was. Both Off
                            // leave cri2 as it was and show mega2.
                            if(betswiz_on_off.equals("On")){
                                live_sport.setVisibility(View.VISIBLE);
                                cri2.setVisibility(View.VISIBLE);
                                mega2.setVisibility(View.GONE);

                            }
                            else if(betswiz_on_off.equals("Off")){
                                live_sport.setVisibility(View.GONE);
                            }
                            if(lottery_on_off_status.equals("On")){
                                mega_lottery.setVisibility(View.VISIBLE);
                                cri2.setVisibility(View.GONE);
                            }
                            else if(lottery_on_off_status.equals("Off")){
                                mega_lottery.setVisibility(View.GONE);
                                mega2.setVisibility(View.VISIBLE);
                            }
                            cockfight_header_label = profileObj.getString("cockfight_header_label");
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.new_red_star);
                            // fit() waits for the view to be measured and scales the image to it.
                            // Picasso rejects an empty path, so an empty cockfight_icon throws,
                            // and the catch skips the rest of this block.
                            Picasso.get().load(cockfightImage).fit().into(cockfightbtnimage);
                            lblAppMsg.setText(app_scroller_msg);
                            noti_api_count = profileObj.getString("noti_count");
                            RequestOptions options1 = new RequestOptions().placeholder(R.drawable.new_red_star);
                            String profile_photo = profileObj.getString("profile_photo");
                            Picasso.get().load(profile_photo).fit().into(imgAvatar);
                            // Only the exact string "0" hides the badge and stops the animation.
                            // Any other value, such as "5", is shown as it is, with the animation
                            // looping.
                            if (noti_api_count.equals("0")) {
                                tv_notify.setVisibility(View.GONE);
                                notify_anim.cancelAnimation();
                                notify_anim.setSafeMode(true);
                            } else {
                                tv_notify.setText(noti_api_count);
                                tv_notify.setVisibility(View.VISIBLE);
                                notify_anim.playAnimation();
                                notify_anim.loop(true);
                            }

                            // block
                            if (!profileObj.getString("block").equals("No")) {
                                Toast.makeText(getActivity(), getString(R.string.block_desc), Toast.LENGTH_SHORT).show();
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                                startActivity(intent);
                                getActivity().finishAffinity();
                            }
                            String deviceId = profileObj.getString("deviceId");
                            // The session ends when the server has no deviceId or one that differs
                            // from this device's ANDROID_ID. For example, a server value "abc"
                            // against a device value "abd" logs the user out.
                            if (deviceId.equals("") || !deviceId.equals(android_id)) {
                                Toast.makeText(getActivity(), "Your session is expired.", Toast.LENGTH_SHORT).show();
                                SharedData.clearAllData();
                                FirebaseInstallations.getInstance().delete();
                                FirebaseMessaging.getInstance().deleteToken();
                                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                                startActivity(intent);
                                getActivity().finishAffinity();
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
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Receivers registered on the activity deliver onReceive on the main thread, which is why
        // the receiver can touch views directly.
        getActivity().unregisterReceiver(receiver);
        notify_anim.cancelAnimation();
        // removeCallbacks drops every pending post of this runnable, so the banner does not
        // advance while Home is paused.
        handler.removeCallbacks(runnable);
    }



    /**
     * Adds a pushed count to the profile's unread count for the badge. The broadcast must carry an
     * int extra named COUNT, which the cast unboxes. noti_api_count itself is not changed, so with
     * a profile count "3" a broadcast with COUNT 2 shows 5, and a later one with COUNT 1 shows 4.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = (int) intent.getExtras().get("COUNT");
            Log.d(TAG, "notification count: " + count);

            //Add count with coming value to display on top
            count = count + Integer.parseInt(noti_api_count);

            tv_notify.setVisibility(View.VISIBLE);
            tv_notify.setText(String.valueOf(count));
            notify_anim.playAnimation();
            notify_anim.loop(true);
        }
    };

    /**
     * Asks for the home popup by app name. It shows the popup only when Code is 200, popup_status
     * is exactly "Active", and the stored value under key "true" is "true". It then stores
     * "false", so later resumes skip the popup until that value is set back to "true".
     */
    private void getHomescreenBanner() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("app", getString(R.string.app_name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "paramObject: " + paramObject);
        Call<String> call = ApiClient.getApiInterface().HomesreenPopup(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d(TAG, "onResponse: " + object);
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        if (code == 200) {
                            JSONObject data = object.getJSONObject("data");
                            String popupStatus = data.getString("popup_status");
                            String banner = data.getString("popup");
                            if (popupStatus.equals("Active")) {
                                if (sharedData.getStr("true").equals("true")) {
                                    showDialog(banner, data);
                                    sharedData.setStr("true", "false");
                                }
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

    /**
     * Builds the popup, which cannot be cancelled. Back and outside taps do nothing, so only
     * imgCancel dismisses it. Tapping the banner starts a launch but leaves the dialog open.
     */
    public void showDialog(String banner, JSONObject data) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setWindowAnimations(R.style.PauseDialogAnimation);
        // A window feature must be requested before content is set, so this call has to stay above
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_homepage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A transparent window background leaves only the layout's own drawing visible, dimmed
            // 0.8 behind it.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.END;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.relativeLayout);
        ImageView imgBanner = dialog.findViewById(R.id.imgBanner);
        ImageView imgCancel = dialog.findViewById(R.id.imgCancel);
        // Resources.getSystem gives the whole display's metrics. On a 2400 × 1080 px screen the
        // frame becomes 1600 px tall and 830 px wide, with the cast dropping 830.77 to 830.
        double height = Resources.getSystem().getDisplayMetrics().heightPixels / 1.5;
        double width = Resources.getSystem().getDisplayMetrics().widthPixels / 1.3;
        relativeLayout.getLayoutParams().height = (int) height;
        relativeLayout.getLayoutParams().width = (int) width;
        Picasso.get().load(banner).fit().into(imgBanner);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The popup's game_type picks the launch path by exact string match, and each path reads
        // its own id key, either "id", "table_id" or "tableId". An unrecognized type does nothing,
        // and a missing key throws JSONException, which is caught without any launch.
        imgBanner.setOnClickListener(v -> {
            try {
                if (data.getString("game_type").equals("WAC")) {
                    gameLaunch(data.getString("id"));
                    recentGame(data.getString("id"), "WAC");
                } else if (data.getString("game_type").equals("Ezugi")) {
                    getPlayer(data.getString("table_id"));
                } else if (data.getString("game_type").equals("SSG")) {
                    fancyGame(data.getString("tableId"), data.getString("game_type"));
                    recentGames(data.getString("id"), data.getString("game_type"), data.getString("tableId"));
                }else if (data.getString("game_type").equals("Betswiz")) {
                    Intent intent = new Intent(getActivity(), WebOutGamesActivity.class);
                    intent.putExtra("LINKGame", "Cricket Exchange");
                    getActivity().startActivity(intent);
                }else if (data.getString("game_type").equals("Lottery")) {
                    Intent intent = new Intent(getActivity(), WebOutLotteryGamesActivity.class);
                    intent.putExtra("LINKGame", "Mega Lottery");
                    getActivity().startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // The dialog is built at once and shown 400 ms later on the main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 400);
    }

    /**
     * Records an opened game in the recent list. Only a non-success HTTP status is visible to the
     * user, as a toast; every other outcome changes nothing on screen.
     */
    private void recentGames(String id, String game_type, String tableId) {
        final JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("game_id", id);
            paramObject.put("game_type", "SSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().RecentGame(paramObject.toString());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        String code = object.optString("Code");
                        if (code.equals("200")) {
                            String message = object.optString("message");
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

    /**
     * Registers the player and launches a table. The request nests the fields under "request",
     * using the stored DP_ID as username and the stored NAME for both names. The answer's
     * response.token goes into the page address, so TOKEN is sent empty.
     */
    private void fancyGame(String tableId, String game_type) {

        JSONObject param = new JSONObject();
        String dpId = SharedData.getStr("DP_ID");
        try {

            JSONObject object = new JSONObject();
            object.put("type", "registration");
            object.put("username", dpId);
            object.put("currencyid", "INR");
            object.put("firstname", SharedData.getStr("NAME"));
            object.put("lastname", SharedData.getStr("NAME"));
            object.put("mode", "1");
            param.put("request", object);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        Call<String> call = ApiClient.getApiInterface().FancyGame(param.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONObject object1 = jsonObject.getJSONObject("response");
                        String fancyToken = object1.getString("token");
                        String url;
                        // The exact tableId "Lobby" opens the lobby address. Any other value opens
                        // a table address that also carries game_type and tableId.
                        if (tableId.equals("Lobby")) {
                            url = "https://lobby.example/signin/viewer/walletGameLogin.jsp?token=" + fancyToken + "&lang=en&lobby=true";
                        } else {
                            url = "https://lobby.example/signin/viewer/walletGameLogin.jsp?token=" + fancyToken + "&lobby=false&lang=en&gameType=" + game_type + "&tableid=" + tableId + "&betType=0";
                        }
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("LINK", url);
                        intent.putExtra("TOKEN", "");
                        getActivity().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Sends dp_id, and any successful HTTP status moves on to the launch request with the same
     * table id, whatever the body holds. Failures end the flow silently.
     */
    private void getPlayer(String table_id) {
        JSONObject paramObject = new JSONObject();
        String dpId = SharedData.getStr("DP_ID");
        try {
            paramObject.put("dp_id", dpId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().getPlayer(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    getEzugiAuth(table_id);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Sends dp_id, tableid, error and deviceId. The response's "message" field is used directly as
     * the page address for WebActivity.
     */
    private void getEzugiAuth(String table_id) {
        JSONObject paramObject = new JSONObject();
        String dpId = SharedData.getStr("DP_ID");

        try {
            paramObject.put("dp_id", dpId);
            paramObject.put("tableid", table_id);
            paramObject.put("error", error);
            paramObject.put("deviceId", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().getEzugiLaunch(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String auth_token = jsonObject.getString("message");
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("LINK", auth_token);
                        intent.putExtra("TOKEN", "");
                        getActivity().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Same recording call as recentGames, but game_type is passed through from the caller.
     */
    private void recentGame(String id, String game_type) {
        final JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("game_id", id);
            paramObject.put("game_type", game_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> call = ApiClient.getApiInterface().RecentGame(paramObject.toString());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());

                        String code = object.optString("Code");
                        if (code.equals("200")) {
                            String message = object.optString("message");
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


    /**
     * Requests launch data for the given game id. On Code 200 it fills the URL template and opens
     * it. Any other Code shows the server message, and a non-success HTTP status shows a fixed
     * toast.
     */
    private void gameLaunch(String id) {
        final JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("wacproviderwisegame_id", id);
            paramObject.put("error", error);
            paramObject.put("deviceId", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> call = ApiClient.getApiInterface().WacGameLaunch(paramObject.toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        String code = object.optString("Code");

                        if (code.equals("200")) {
                            JSONObject data = object.getJSONObject("data");
                            String token = data.getString("token");
                            String type = data.getString("type");
                            String pn = data.getString("pn");
                            String game_code = data.getString("game_code");
                            String game_launch_url = data.getString("game_launch_url");

                            // String.replace swaps every occurrence. For example, the template
                            // "p?t={token}&g={gameCode}" with token "T1" and game_code "G7"
                            // becomes "p?t=T1&g=G7". A placeholder absent from the template is
                            // left alone.
                            game_launch_url = game_launch_url.replace("{token}", token)
                                    .replace("{pn}", pn)
                                    .replace("{gameCode}", game_code)
                                    .replace("{type}", type);

                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("LINK", game_launch_url);
                            getActivity().startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), object.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


}
