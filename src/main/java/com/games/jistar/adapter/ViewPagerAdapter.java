/*
 * Pages through banner images, each loaded with Glide, and starts a game when a banner is tapped.
 * The banner's game type picks one of three server paths. "WAC" asks for a launch URL and records
 * a recent game. "Ezugi" first registers the player, then asks for a launch link. "SSG" registers
 * with the provider for a token, builds the link itself and records a recent game. Every path ends
 * by opening WebActivity with the link in the "LINK" extra. Network calls run through Retrofit's
 * enqueue, so results arrive later in callbacks.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.games.jistar.R;
import com.games.jistar.games.WebActivity;
import com.games.jistar.model.banners.DataItem;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Used for inflating pages, Glide, toasts and starting activities, so it must stay valid while
     * requests are in flight.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    ArrayList<DataItem> arrData;
    /**
     * Supplies the stored "DP_ID" and "NAME" values that identify the user in every request below.
     */
    SharedData sharedData;

    public ViewPagerAdapter(ArrayList<DataItem> arrData, Context context) {
        this.arrData = arrData;
        this.context = context;
        sharedData = new SharedData(context);
    }

    /**
     * Inflates one banner page, adds it to the pager and returns the view itself as the page key;
     * isViewFromObject relies on that.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
        ImageView bannerImg = v.findViewById(R.id.imgBanner);

        Glide.with(context).load(arrData.get(position).getBanner()).into(bannerImg);

        // The type is read when the banner is tapped, not when the page is built. A type other
        // than "WAC", "Ezugi" or "SSG" does nothing.
        bannerImg.setOnClickListener(view -> {
            if (arrData.get(position).getGameType().equals("WAC")) {
                gameLaunch(String.valueOf(arrData.get(position).getId()));
                recentGame(String.valueOf(arrData.get(position).getId()),"WAC");
            }
            else if (arrData.get(position).getGameType().equals("Ezugi")){
                    // This path has no recent-game call; the launch happens only after the player
                    // call succeeds.
                    getPlayer((arrData.get(position).getTable_Id()));
            }

            else if (arrData.get(position).getGameType().equals("SSG")) {
                // This path uses the table id, not the numeric id, to open the game. The numeric
                // id is used only for the recent-game record.
                fancyGame(arrData.get(position).getTableId(),arrData.get(position).getGameType());
                recentGames(arrData.get(position).getId(),arrData.get(position).getGameType(),arrData.get(position).getTableId());
            }
        });


        // The pager shows only views added to its container here; destroyItem removes them again.
        container.addView(v);
        return v;
    }

    /**
     * Registers the user with the provider and uses the returned token to open either the lobby or
     * one table. If building the request throws JSONException, the error is printed and the
     * request is still sent with whatever was added.
     */
    private void fancyGame(String tableId , String game_type)
    {
        JSONObject loginObj = new JSONObject();
        String userId = sharedData.getStr("DP_ID");

        try
        {
            JSONObject reqObj = new JSONObject();
            reqObj.put("type","registration");
            reqObj.put("username",userId);
            reqObj.put("currencyid","INR");
            // The same stored name is sent as both first and last name.
            reqObj.put("firstname",sharedData.getStr("NAME"));
            reqObj.put("lastname", sharedData.getStr("NAME"));
            reqObj.put("mode","1");

            // The provider expects the fields wrapped under a "request" key, and the reply is read
            // from a matching "response" key.
            loginObj.put("request",reqObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().FancyGame(loginObj.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful())
                {
                    try
                    {
                        // A body without "response" or "token" throws JSONException, which is only
                        // printed, so no game opens.
                        JSONObject Obj = new JSONObject(response.body());
                        JSONObject resObj = Obj.getJSONObject("response");
                        String token = resObj.getString("token");
                        String gameLink = "";
                        // "Lobby" opens the provider's lobby instead of a single table
                        if (tableId.equals("Lobby")){
                            gameLink = "https://live.games.example/signin/viewer/walletGameLogin.jsp?token="+token+"&lang=en&lobby=true";
                        }else {
                            // For a table, the game type and table id go into the query; e.g. type
                            // "SSG" and table "T1" give a link ending in
                            // "gameType=SSG&tableid=T1&betType=0".
                            gameLink =  "https://live.games.example/signin/viewer/walletGameLogin.jsp?token="+token+"&lobby=false&lang=en&gameType="+game_type+"&tableid="+tableId+"&betType=0";
                        }
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("LINK", (gameLink));
                        // TOKEN is set to an empty string because the token already travels inside
                        // the link.
                        intent.putExtra("TOKEN","");
                        context.startActivity(intent);

                    }
                    catch (JSONException e)
                    {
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
     * Records an "SSG" game as recently played for the current user. The type sent is always the
     * literal "SSG", whatever game_type holds.
     */
    private void recentGames(String game_id,String game_type,String tableId) {
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("dp_id",sharedData.getStr("DP_ID"));
            reqObj.put("game_id",game_id);
            reqObj.put("game_type","SSG");
        }catch (JSONException e){
            e.printStackTrace();
        }
        ApiClient.getApiInterface().RecentGame(reqObj.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull retrofit2.Response<String> response) {
                // A 200 code causes no visible action; only an HTTP failure shows a toast, and a
                // network failure shows nothing.
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.optString("Code").equals("200")) {
                            String message = jsonObject.optString("message");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(context, "Response Unsuccessful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
    /**
     * First step of the "Ezugi" launch: it sends only the user id and waits for any successful
     * HTTP reply before asking for the launch link.
     */
    private void getPlayer(String tableId)
    {
        JSONObject jsonObject = new JSONObject();

        String userId = sharedData.getStr("DP_ID");

        try
        {
            jsonObject.put("dp_id",userId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().getPlayer(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply body is not read; any 2xx status moves on to getEzugiAuth with the
                // captured table id.
                if (response.isSuccessful())
                {
                    getEzugiAuth(tableId);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
    /**
     * Second step of the "Ezugi" launch: it asks the server for a launch link for this user, table
     * and device.
     */
    private void getEzugiAuth(String tableId)
    {
        JSONObject jsonObject = new JSONObject();

        String userId = sharedData.getStr("DP_ID");

        try
        {
            jsonObject.put("dp_id", userId);
            jsonObject.put("tableid", tableId);
            // ANDROID_ID identifies this device to the server in the launch request.
            jsonObject.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().getEzugiLaunch(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        Log.d("AppSignature","Ezugi Response: "+jsonObject);
                        // The launch link comes back in the "message" field; if it is missing,
                        // getString throws and nothing opens.
                        String link =jsonObject.getString("message");
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("LINK", link);
                        intent.putExtra("TOKEN","");
                        context.startActivity(intent);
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
     * Public counterpart of recentGames that sends the caller's game type; the banner path passes
     * "WAC".
     */
    public void recentGame (String game_id , String game_title ){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("dp_id",sharedData.getStr("DP_ID"));
            jsonObject.put("game_id",game_id);
            jsonObject.put("game_type",game_title);
        }catch (JSONException e){
            e.printStackTrace();
        }
        ApiClient.getApiInterface().RecentGame(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull retrofit2.Response<String> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.optString("Code").equals("200")) {
                            String message = jsonObject.optString("message");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(context, "Response Unsuccessful", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
    /**
     * Asks the server to launch one "WAC" game and opens the URL it returns, after filling in its
     * placeholders.
     */
    private void gameLaunch(String id) {

        JSONObject object = new JSONObject();

        try {
            object.put("dp_id", sharedData.getStr("DP_ID"));
            object.put("wacproviderwisegame_id", id);
            object.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface().WacGameLaunch(object.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull retrofit2.Response<String> response) {

                if (response.isSuccessful()) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.body());

                        // optString gives "" for a missing "Code", so a reply without it falls to
                        // the else branch and shows its message.
                        if (jsonObject.optString("Code").equals("200")) {

                            JSONObject dataObj = jsonObject.getJSONObject("data");

                            String token = dataObj.getString("token");
                            String type = dataObj.getString("type");
                            String pn = dataObj.getString("pn");
                            String gameCode = dataObj.getString("game_code");
                            String game_launch_url = dataObj.getString("game_launch_url");

                            // fill the placeholders of the launch URL template
                            game_launch_url = game_launch_url.replace("{token}", token);
                            game_launch_url = game_launch_url.replace("{pn}", pn);
                            game_launch_url = game_launch_url.replace("{gameCode}", gameCode);
                            game_launch_url = game_launch_url.replace("{type}", type);

                            // Unlike the other paths, no TOKEN extra is set here.
                            Intent i = new Intent(context, WebActivity.class);
                            i.putExtra("LINK", game_launch_url);
                            context.startActivity(i);

                        } else {
                            // The server's own message is shown when the code is not 200; it is ""
                            // if the reply has none.
                            String message = jsonObject.optString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(context, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });


    }

    /**
     * One page per banner; an empty list gives a pager with no pages.
     */
    @Override
    public int getCount() {
        return arrData.size();
    }

    /**
     * Works because instantiateItem returns the inflated view as the page key.
     */
    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
        return v == o;
    }

    /**
     * The container is cast to ViewPager, so this adapter only works inside a ViewPager.
     */
    @Override
    public void destroyItem(View v, int position, Object obj) {
        ((ViewPager) v).removeView((View) obj);
    }
}
