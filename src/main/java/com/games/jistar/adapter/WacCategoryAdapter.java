/*
 * Shows game categories as a grid of icons, with a placeholder image while each icon loads.
 * Tapping a category starts a new screen: category "61" opens the recent-games screen, and any
 * other category opens WacGamesActivity for that provider. The error string passed to the
 * constructor is forwarded unchanged in the "error" extra of every screen opened from here.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.fragment.RecentGameActivity;
import com.games.jistar.games.WacGamesActivity;
import com.games.jistar.model.WacCategoryData;

import java.util.ArrayList;

public class WacCategoryAdapter extends RecyclerView.Adapter<WacCategoryAdapter.MyViewHolder> {

    ArrayList<WacCategoryData> arrData;
    Context context;
    /**
     * Not read by the adapter itself; it is only passed on to the screens it opens.
     */
    String error;
    public WacCategoryAdapter(Context context, ArrayList<WacCategoryData> arrData, String error) {
        this.context = context;
        this.arrData = arrData;
        this.error = error;
    }

    @NonNull
    @Override
    public WacCategoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_game,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull WacCategoryAdapter.MyViewHolder holder, int position) {

        final WacCategoryData data = arrData.get(position);

        // A new RequestOptions is built on every bind. The placeholder shows until Glide finishes
        // loading, or stays if the load fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.new_red_star);

        Glide.with(context).load(data.getIcon()).apply(options).into(holder.img);

        // The listener captures this row's data, so the id compared below belongs to the category
        // bound at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // category 61 opens the recently played games instead of a provider list
                if (data.getId().equals("61")) {
                    Intent i = new Intent(context, RecentGameActivity.class);
                    i.putExtra("error", error);
                    context.startActivity(i);
                } else {
                    // The category id becomes the PROVIDER_ID extra and its name the GAME_NAME
                    // extra, so the next screen can list that provider's games.
                    Intent i = new Intent(context, WacGamesActivity.class);
                    i.putExtra("PROVIDER_ID", data.getId());
                    i.putExtra("GAME_NAME", data.getName());
                    i.putExtra("error", error);
                    context.startActivity(i);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
        }
    }
}
