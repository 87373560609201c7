/*
 * Lists the sub-games shown by GamesActivity as item_sub_game tiles, each with a name, an icon
 * loaded from the item's URL, and one optional label chip. Tapping a tile while online calls
 * getPlayer on the host GamesActivity with the item's integer table id. Offline, it shows the
 * no-internet dialog. The stored context must therefore be that activity. updateList replaces the
 * data and rebinds every row.
 */
package com.games.jistar.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.games.jistar.games.GamesActivity;
import com.games.jistar.model.SubGameData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

public class SubGameAdapter extends RecyclerView.Adapter<SubGameAdapter.MyViewHolder> {

    /**
     * Used for Glide and for both click outcomes, so it must be a GamesActivity and not just any
     * Context.
     */
    Context context;
    ArrayList<SubGameData> arrData;

    public SubGameAdapter(Context context, ArrayList<SubGameData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public SubGameAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated from the parent's context, while image loading and clicks still use
        // the stored context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_game, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubGameAdapter.MyViewHolder holder, int position) {

        final SubGameData data = arrData.get(position);

        holder.game_name.setText(data.getGame_name());

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.new_red_star);
        // The placeholder stays visible until the image from getUrl loads into the tile.
        Glide.with(context).load(data.getUrl()).apply(requestOptions).into(holder.img_casino);

        // An empty label hides the chip with GONE and clears its text, so a recycled tile shows no
        // leftover label. The label must be non-null because equals is called on it.
        if (!data.getLabel().equals("")) {
            holder.lblChip.setText(data.getLabel());
            holder.lblChip.setVisibility(View.VISIBLE);
        } else {
            holder.lblChip.setText("");
            holder.lblChip.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked on each tap, so the same tile can open a game later
                // after a connection returns.
                if (ApiClient.isConnected(context)) {
                    ((GamesActivity) context).getPlayer(data.getTable_id_int());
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
     * Replaces the list reference without copying it, and notifyDataSetChanged rebinds every
     * visible tile.
     */
    public void updateList(ArrayList<SubGameData> list) {
        this.arrData = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the three child views that onBindViewHolder fills, looked up once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView game_name, lblChip;
        ImageView img_casino;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            game_name = itemView.findViewById(R.id.game_name);
            lblChip = itemView.findViewById(R.id.lblChip);
            img_casino = itemView.findViewById(R.id.img_casino);


        }

    }

}
