/*
 * Shows promotional banners in an auto image slider, loading each image with Picasso and sending a
 * tap on it down a different path depending on the banner's game type. Most paths send an
 * asynchronous Retrofit request whose JSON body carries the stored DP_ID. When the reply succeeds,
 * they start WebActivity with a URL that the server returned or that is built from it. Three types
 * skip the network and open their own activity with a fixed label. The Ezugi path chains two
 * calls: getPlayer must succeed before getEzugiAuth asks for the launch link. Every path shares
 * the Context and the error string given at construction.
 */
package com.games.jistar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.games.jistar.R;
import com.games.jistar.WebOutGamesActivity;
import com.games.jistar.WebOutLotteryGamesActivity;
import com.games.jistar.games.WebActivity;
import com.games.jistar.model.banners.DataItem;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.Holder> {

    /**
     * Used to start activities, show toasts and read ANDROID_ID, including inside network
     * callbacks that run after the request returns.
     */
    private Context context;
    /**
     * Backs the slides by position: getCount returns its size and each bind and tap indexes it
     * directly, so it must be non-null. The constructor stores the caller's list reference as is.
     */
    ArrayList<DataItem> arrData;
    SharedData sharedData;
    /**
     * Passed through unchanged as the "error" field of the WAC and Ezugi launch requests and as
     * the "error" intent extra for the Betswiz, Lottery and Cockfight activities.
     */
    String error;


    public SliderAdapter(ArrayList<DataItem> homeResp, Context context, String error) {
        this.arrData = homeResp;
        this.context = context;
        sharedData = new SharedData(context);
        this.error= error;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent) {

        // attachToRoot is false because the slider attaches the returned view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, parent, false);
        return new Holder(inflate);
    }


    @Override
    public void onBindViewHolder(Holder viewHolder, @SuppressLint("RecyclerView") int position) {
        // fit() scales the image to the ImageView's measured size, so Picasso waits for layout
        // before loading.
        Picasso.get().load(arrData.get(position).getBanner()).fit().into(viewHolder.imageView);
        // The listener captures this bind's position and reads arrData again when tapped. Game
        // types are matched with exact, case-sensitive equals, so "wac" or an unlisted type makes
        // the tap do nothing, and a null type throws.
        viewHolder.imageView.setOnClickListener(v -> {
            // For WAC, the launch request and the recent-game record are sent independently, and
            // neither waits for the other. For example, id 57 is sent as the string "57" to both.
            if (arrData.get(position).getGameType().equals("WAC")) {
                gameLaunch(String.valueOf(arrData.get(position).getId()));
                recentGame(String.valueOf(arrData.get(position).getId()), "WAC");
            } else if (arrData.get(position).getGameType().equals("Ezugi")) {
                // Ezugi reads getTable_Id, while SSG reads getTableId; they are separate getters
                // on DataItem.
                getPlayer(arrData.get(position).getTable_Id());

            } else if (arrData.get(position).getGameType().equals("Marvel")) {
                getPlayerMarvel(arrData.get(position).getTable_Id());
            }else if (arrData.get(position).getGameType().equals("SSG")) {
                // For SSG, the registration/token request and the recent-play record go out at the
                // same time; the URL is built only in fancyGame's callback.
                fancyGame(arrData.get(position).getTableId(),arrData.get(position).getGameType());
                recentGames(arrData.get(position).getId(),arrData.get(position).getGameType(),arrData.get(position).getTableId());
            }
            else if (arrData.get(position).getGameType().equals("Betswiz")){
                // No request is made here: the activity gets the label "Cricket Exchange" in
                // LINKGame plus the error string, and works out its own content.
                Intent intent = new Intent(context, WebOutGamesActivity.class);
                intent.putExtra("LINKGame", "Cricket Exchange");
                intent.putExtra("error",error);
                context.startActivity(intent);

            }
            else if (arrData.get(position).getGameType().equals("Lottery")){
                // Same pattern as Betswiz, with the lottery activity and the label "Mega Lottery".
                Intent intent = new Intent(context, WebOutLotteryGamesActivity.class);
                intent.putExtra("LINKGame", "Mega Lottery");
                intent.putExtra("error",error);
                context.startActivity(intent);

            }
            else if (arrData.get(position).getGameType().equals("Cockfight")){
                // Same pattern again, with the label "Live Cockfight".
                Intent intent = new Intent(context, WebOutCockGamesActivity.class);
                intent.putExtra("LINKGame", "Live Cockfight");
                intent.putExtra("error",error);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Sends dp_id and tableId to WMarvelGameLaunch. The game opens only when the HTTP call
     * succeeds, the body parses, and Code is 200. Any other outcome is only logged.
     */
    private void getPlayerMarvel(String tableId) {
        JSONObject paramObject = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were added.
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("tableId", tableId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("AppSignature", "paramObject: " + paramObject);

        ApiClient.getApiInterface()
                .WMarvelGameLaunch(paramObject.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.d("AppSignature", "onResponse: " + jsonObject);
                                // getInt and getString throw if "Code" or "message" is missing.
                                // The catch below swallows that, so such a reply opens nothing
                                // even if the launch URL is present.
                                int code = jsonObject.getInt("Code");
                                String message = jsonObject.getString("message");
                                if (code == 200) {
                                    // launch_url is opened exactly as received, with an empty
                                    // TOKEN extra.
                                    String launch_url = jsonObject.getString("launch_url");

                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("LINK", launch_url);
                                    intent.putExtra("TOKEN", "");

                                    context.startActivity(intent);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("AppSignature", "onFailure: " + t.getMessage());
                    }
                });
    }


    /**
     * Registers the player with the provider, using DP_ID as username, INR as currency, the stored
     * NAME as both first and last name, and mode "1". The token from the reply is then put into a
     * wallet login URL that opens in WebActivity.
     */
    private void fancyGame(String tableId,String gameType) {
        JSONObject paramObject = new JSONObject();
        String dpId = SharedData.getStr("DP_ID");
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("type", "registration");
            requestObject.put("username", dpId);
            requestObject.put("currencyid", "INR");
            requestObject.put("firstname", SharedData.getStr("NAME"));
            requestObject.put("lastname", SharedData.getStr("NAME"));
            requestObject.put("mode", "1");

            paramObject.put("request", requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface()
                .FancyGame(paramObject.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // The token is nested under "response". If it is missing, a
                                // JSONException is thrown and caught, and nothing opens.
                                String token = jsonObject.getJSONObject("response").getString("token");
                                String tableUrl = "https://casino-lobby.example/signin/viewer/walletGameLogin.jsp?token=" + token + "&lobby=false&lang=en&gameType="+gameType+"&tableid=" + tableId + "&betType=0";
                                String lobbyUrl = "https://casino-lobby.example/signin/viewer/walletGameLogin.jsp?token=" + token + "&lang=en&lobby=true";
                                // A tableId of exactly "Lobby" selects the lobby URL (lobby=true).
                                // Any other value gives the table URL with gameType, tableid and
                                // betType=0, so "T1" with type "SSG" produces
                                // tableid=T1&gameType=SSG. tableId must be non-null, because
                                // equals is called on it outside the JSONException handling.
                                String url = tableId.equals("Lobby") ? lobbyUrl : tableUrl;
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("LINK", url);
                                intent.putExtra("TOKEN", "");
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
     * Records an SSG play in the recent-games list under the given id. game_type is sent as the
     * literal "SSG".
     */
    private void recentGames(String Id,String gameType,String tableId) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("game_id", Id);
            paramObject.put("game_type", "SSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface()
                .RecentGame(paramObject.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // optString returns "" when Code is absent, so a missing code
                                // fails the comparison without throwing. The reply has no further
                                // effect on screen.
                                String responseCode = jsonObject.optString("Code");
                                if (responseCode.equals("200")) {
                                    String message = jsonObject.optString("message");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Only a non-2xx HTTP status shows a toast; transport failures in
                            // onFailure stay silent.
                            Toast.makeText(context, "Response Unsuccessful", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * First step of the Ezugi launch, sending only dp_id. Any 2xx reply, whatever its body, moves
     * on to getEzugiAuth with the table id. A non-2xx reply or a failure ends the chain silently.
     */
    private void getPlayer(String table_id) {
        JSONObject paramObject = new JSONObject();
        String dpId = SharedData.getStr("DP_ID");
        try {
            paramObject.put("dp_id", dpId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface()
                .getPlayer(paramObject.toString())
                .enqueue(new Callback<String>() {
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
     * Second Ezugi step. It sends dp_id, the table id, this device's ANDROID_ID and the error
     * string, then opens the returned link in WebActivity.
     */
    private void getEzugiAuth(String tableId) {
        JSONObject paramObject = new JSONObject();

        String dpId = SharedData.getStr("DP_ID");
        try {
            paramObject.put("dp_id", dpId);
            paramObject.put("tableid", tableId);
            // This is the same ANDROID_ID that SubCategoryFragment.getDeviceCheck compares with
            // the server's recorded device.
            paramObject.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            paramObject.put("error", error);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface()
                .getEzugiLaunch(paramObject.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Any successful body that parses and has a "message" is opened as the
                        // link.
                        JSONObject jsonObject = null;
                        if (response.isSuccessful()) {
                            try {
                                jsonObject = new JSONObject(response.body());
                                String launch_url = jsonObject.getString("message");
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("LINK", launch_url);
                                intent.putExtra("TOKEN", "");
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
     * Public counterpart of recentGames, used by the WAC path. Here the caller's game type is
     * passed through as game_type, and replies are handled the same way.
     */
    public void recentGame(String Id,String gameType) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("game_id", Id);
            paramObject.put("game_type", gameType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApiInterface()
                .RecentGame(paramObject.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                String responseCode = jsonObject.optString("Code");
                                if (responseCode.equals("200")) {
                                    String message = jsonObject.optString("message");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Response Unsuccessful", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * Asks for a WAC launch using the banner id as wacproviderwisegame_id, together with
     * ANDROID_ID and the error string. On Code "200" it fills the placeholders of the returned URL
     * template from the data object; on any other code it shows the server's message.
     */
    private void gameLaunch(String id) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("wacproviderwisegame_id", id);
            paramObject.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            paramObject.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getApiInterface()
                .WacGameLaunch(paramObject.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                String responseCode = jsonObject.optString("Code");
                                if (responseCode.equals("200")) {
                                    // Each of the five data fields is required: one missing field
                                    // throws, the exception is caught, and neither the game nor a
                                    // toast appears.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String token = data.getString("token");
                                    String type = data.getString("type");
                                    String pn = data.getString("pn");
                                    String gameCode = data.getString("game_code");
                                    String gameLaunchUrl = data.getString("game_launch_url");

                                    // String.replace is literal and replaces every occurrence. The
                                    // order matters: a token value that itself contains "{pn}"
                                    // would be rewritten by the next step. For example, the
                                    // template "t={token}&g={gameCode}" with token "abc" and
                                    // game_code "g1" becomes "t=abc&g=g1". Placeholders absent
                                    // from the template are simply skipped.
                                    String finalUrl = gameLaunchUrl.replace("{token}", token)
                                            .replace("{pn}", pn)
                                            .replace("{gameCode}", gameCode)
                                            .replace("{type}", type);

                                    // Unlike the other launch paths, no TOKEN extra is added here.
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("LINK", finalUrl);
                                    context.startActivity(intent);
                                } else {
                                    // optString yields "" when message is absent, so the toast can
                                    // be empty.
                                    String message = jsonObject.optString("message");
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Response Unsuccesful", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }


    @Override
    public int getCount() {
        return arrData.size();
    }

    /**
     * An inner class, so each Holder keeps a reference to its adapter.
     */
    public class Holder extends SliderViewAdapter.ViewHolder {

        ImageView imageView;


        public Holder(View itemView) {
            super(itemView);
            // Must match the ImageView id in slider_item, or imageView is null and the bind fails.
            imageView = itemView.findViewById(R.id.image_views);

        }
    }
}
