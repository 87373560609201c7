/*
 * Shows banner images in a ViewPager2 and starts a game when a banner is tapped. Each item's game
 * type chooses the action. "Betswiz", "Lottery" and "Cockfight" open their own web screens,
 * passing a fixed game label and an "error" extra. "Marvel" calls getPlayerMarvel with the item's
 * table id. That method posts a launch request and, on a reply with Code 200, opens the returned
 * launch_url in WebActivity. The adapter keeps the list reference it was given, so clear() also
 * empties the caller's list.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.games.jistar.R;
import com.games.jistar.WebOutGamesActivity;
import com.games.jistar.WebOutLotteryGamesActivity;
import com.games.jistar.fragment.WebOutCockGamesActivity;
import com.games.jistar.games.WebActivity;
import com.games.jistar.model.banners.DataItem;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Pager2Adapter extends RecyclerView.Adapter<Pager2Adapter.MyViewHolder> {

    List<DataItem> list;
    ViewPager2 pager2;
    Context context;
    SharedData sharedData;

    public Pager2Adapter(ArrayList<DataItem> list, ViewPager2 pager2, Context context) {
        this.list = list;
        this.pager2 = pager2;
        this.context = context;
        sharedData = new SharedData(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pager2_item, parent, false));
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            list.addAll(list);
            notifyDataSetChanged();
        }
    };

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        int realPosition = position % list.size();
        // Picasso loads the banner from the item's URL and fit() scales it to the image view's
        // size.
        Picasso.get().load(list.get(position).getBanner()).fit().into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game type must not be null, because equals is called on it. A type that
                // matches no branch does nothing when tapped.
                if (list.get(position).getGameType().equals("WAC") || list.get(position).getGameType().equals("Ezugi")) {
                } else if (list.get(position).getGameType().equals("Marvel")) {
                    getPlayerMarvel(list.get(position).getTable_Id());
                } else if (list.get(position).getGameType().equals("SSG")) {

                } else if (list.get(position).getGameType().equals("Betswiz")) {
                    Intent intent = new Intent(context, WebOutGamesActivity.class);
                    intent.putExtra("LINKGame","Cricket Exchange");
                    intent.putExtra("error","error");
                    context.startActivity(intent);
                } else if (list.get(position).getGameType().equals("Lottery")) {
                    Intent intent = new Intent(context, WebOutLotteryGamesActivity.class);
                    intent.putExtra("LINKGame","Mega Lottery");
                    intent.putExtra("error","error");
                    context.startActivity(intent);
                }else if (list.get(position).getGameType().equals("Cockfight")) {
                    Intent intent = new Intent(context, WebOutCockGamesActivity.class);
                    intent.putExtra("LINKGame","Live Cockfight");
                    intent.putExtra("error","error");
                    context.startActivity(intent);
                }
            }
        });


    }

    /**
     * The request body is a JSON string holding the stored DP_ID value and the table id. A
     * JSONException while building it is only printed, so the call is still sent with whatever
     * fields were already added.
     */
    private void getPlayerMarvel(String tableID) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("tableId", tableID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("AppSignature", "paramObject: " + paramObject);

        Call<String> call = ApiClient.getApiInterface().WMarvelGameLaunch(paramObject.toString());
        // enqueue runs the call in the background and reports back through the callback, so the
        // screen does not wait for the launch URL.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a successful HTTP response is parsed. The body must hold an integer "Code"
                // and a string "message", or the parse throws and the exception is caught below.
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        Log.d("AppSignature", "onResponse: " + object);
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        // For any code other than 200 no screen opens and nothing is shown to the
                        // user.
                        if (code == 200) {
                            String url = object.getString("launch_url");

                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("LINK", url);
                            // WebActivity is started with the launch URL and an empty token.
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
                // A network failure is only logged.
                Log.e("AppSignature", "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvCurrentPage;
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    /**
     * Clearing the shared list and notifying drops all banners, so the item count becomes zero.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
