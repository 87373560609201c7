/*
 * Shows game category tiles as images and opens the screen for a category when its tile is tapped.
 * Binding loads each GameData icon with Glide and attaches a click handler. The handler checks the
 * connection first, then picks the target activity by category id, with a few fixed ids routed to
 * their own screens. Every launch passes the constructor's error string as the "error" extra.
 */
package com.games.jistar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.games.jistar.R;
import com.games.jistar.fragment.MarvelGamesActivity;
import com.games.jistar.fragment.RecentGameActivity;
import com.games.jistar.games.FamousGameActivity;
import com.games.jistar.games.GamesActivity;
import com.games.jistar.games.SSGActivity;
import com.games.jistar.games.SlotCategoryActivity;
import com.games.jistar.model.GameData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.MyViewHolder> {

    ArrayList<GameData> arrData;
    Context context;
    /**
     * Passed unchanged to every launched screen under the "error" key and not read here otherwise.
     */
    String error;

    public GameAdapter(Context context, ArrayList<GameData> arrData, String error) {
        this.context = context;
        this.arrData = arrData;
        this.error = error;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final GameData gameData = arrData.get(position);
        // Only the icon is bound; the tile shows no text, so the category name reaches the next
        // screen only through the intent extras.
        Glide.with(context).load(gameData.getIcon()).into(holder.imgGame);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no screen opens and the no-internet dialog is shown
                // instead; that needs the context to be an Activity for the cast.
                if (ApiClient.isConnected(context)) {
                    // Ids are compared as exact strings. For example, "31" and "32" both open
                    // GamesActivity and differ only in the GAME_NAME extra, while "33", "35" and
                    // "20" each open their own activity with only the error extra.
                    if (gameData.getId().equals("31")) {
                        Intent i = new Intent(context, GamesActivity.class);
                        i.putExtra("GAME_NAME", "EZUGI GAMES");
                        i.putExtra("error", error);
                        context.startActivity(i);
                    } else if (gameData.getId().equals("32")) {
                        Intent i = new Intent(context, GamesActivity.class);
                        i.putExtra("GAME_NAME", "EVOLUTION GAMES");
                        i.putExtra("error", error);
                        context.startActivity(i);
                    } else if (gameData.getId().equals("33")) {
                        Intent i = new Intent(context, SSGActivity.class);
                        i.putExtra("error", error);
                        context.startActivity(i);
                    } else if (gameData.getId().equals("35")) {
                        Intent i = new Intent(context, SlotCategoryActivity.class);
                        i.putExtra("error", error);
                        context.startActivity(i);
                    } else if (gameData.getId().equals("20")) {
                        Intent i = new Intent(context, RecentGameActivity.class);
                        i.putExtra("error", error);
                        context.startActivity(i);
                    } else {
                        // Any id not matched above opens the category's games with its name, id
                        // and provider: MarvelGamesActivity for a Marvel category, else
                        // FamousGameActivity, which lists by provider (Ezugi or WAC).
                        Intent i = new Intent(context, gameData.getPowered_by().equals("Marvel") ? MarvelGamesActivity.class : FamousGameActivity.class);
                        // Extra keys are sent exactly as spelled here, "POWERD_BY" included. The
                        // category name becomes GAME_NAME and the id becomes CATEGORY_ID.
                        i.putExtra("GAME_NAME", gameData.getCategory());
                        i.putExtra("CATEGORY_ID", gameData.getId());
                        i.putExtra("POWERD_BY", gameData.getPowered_by());
                        i.putExtra("error", error);
                        context.startActivity(i);
                    }
                } else {
                    MyAlertDialog.noInternetDialog((Activity) context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    /**
     * Holder for one tile, keeping only the image view with id img.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgGame;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgGame = itemView.findViewById(R.id.img);
        }
    }

}
