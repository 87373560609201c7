/*
 * Shows slot categories as item_famous_game tiles with an icon and a name. Tapping a tile opens
 * SlotGamesActivity for that category. The name and the category id are passed as "name" and
 * "sub_category", and the "error" extra from the host activity's own intent is forwarded
 * unchanged. Taps made without a connection show the no-internet dialog instead. updateList
 * replaces the backing list and redraws every row.
 */
package com.games.jistar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.games.SlotGamesActivity;
import com.games.jistar.model.SlotCategoryData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

public class SlotCategoryAdapter extends RecyclerView.Adapter<SlotCategoryAdapter.MyViewHolder> {

    /**
     * Must be an Activity, because the click reads the host's intent and passes the host to the
     * offline dialog.
     */
    Context context;
    ArrayList<SlotCategoryData> arrData;

    public SlotCategoryAdapter(Context context, ArrayList<SlotCategoryData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public SlotCategoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_famous_game, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SlotCategoryAdapter.MyViewHolder holder, int position) {

        // Declared final so the anonymous click listener can capture the row's item.
        final SlotCategoryData gameData = arrData.get(position);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.new_red_star);
        Glide.with(context).load(gameData.getIcon()).apply(requestOptions).into(holder.img_casino);
        holder.game_name.setText(gameData.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked when the tile is tapped, not when it is bound, so a tile
                // drawn while offline works once the connection returns.
                if (ApiClient.isConnected(context)) {

                    Intent intent = new Intent(context, SlotGamesActivity.class);
                    intent.putExtra("name", gameData.getName());
                    intent.putExtra("sub_category", gameData.getId());
                    // If the host intent has no "error" extra, getStringExtra returns null, and
                    // null is what gets put on the new intent.
                    intent.putExtra("error", ((Activity) context).getIntent().getStringExtra("error"));
                    context.startActivity(intent);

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

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView game_name;
        ImageView img_casino;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            game_name = itemView.findViewById(R.id.game_name);
            img_casino = itemView.findViewById(R.id.img_casino);
        }

    }

    /**
     * Swaps in the new list reference without copying it. notifyDataSetChanged then rebinds all
     * visible rows, with no per-item change animations.
     */
    public void updateList(ArrayList<SlotCategoryData> list) {
        this.arrData = list;
        notifyDataSetChanged();
    }

}
