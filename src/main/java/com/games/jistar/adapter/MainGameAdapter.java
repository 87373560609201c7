/*
 * Shows a row of game icons with names and lets the user pick one, keeping the picked row
 * highlighted. The adapter must be built with a GamesActivity as its context, because a click
 * casts the context to that type to clear its search box and to ask it for the vertical list of
 * the chosen game. The selected row is held in row_index, and each bind compares its position
 * against it to choose the active or inactive look.
 */
package com.games.jistar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.games.jistar.R;
import com.games.jistar.games.GamesActivity;
import com.games.jistar.model.MainGameData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

public class MainGameAdapter extends RecyclerView.Adapter<MainGameAdapter.MyViewHolder> {

    Context context;
    ArrayList<MainGameData> arrData;
    String error;
    /**
     * Position of the highlighted row; -1 matches no position, so every row starts with the
     * inactive look.
     */
    int row_index = -1;

    public MainGameAdapter(Context context, ArrayList<MainGameData> arrData, String error) {
        this.context = context;
        this.arrData = arrData;
        this.error = error;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_game, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        MainGameData data = arrData.get(position);

        holder.game_name.setText(data.getGame_name());
        // Glide loads the icon without blocking and places it into the row's image view when it is
        // ready.
        Glide.with(context).load(data.getIcon()).into(holder.game_img);

        // The listener is set again on every bind, so it always uses the position and data of the
        // row the holder now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((GamesActivity) context).txtSearch.setText("");

                // The old highlighted row is not repainted by itself, so the new index is stored
                // first and notifyDataSetChanged then rebinds all rows: the old row falls back to
                // inactive and the clicked row becomes active.
                row_index = position;
                notifyDataSetChanged();

                // The game list is only requested when a connection is reported; otherwise a
                // no-internet dialog is shown instead, which needs the context to be an Activity.
                if (ApiClient.isConnected(context)) {

                    ((GamesActivity) context).verticalList(data.getGame_name());

                } else {
                    MyAlertDialog.noInternetDialog((Activity) context);
                }
            }
        });

        // The look is set on each bind because holders are reused, and a recycled holder may still
        // carry the active background from another row.
        if (row_index == position) {
            holder.game_img.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_active));
            holder.game_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.game_img.setBackground(context.getResources().getDrawable(R.drawable.bg_circle_inactive));
            holder.game_name.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout_main;

        ImageView game_img;
        TextView game_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            layout_main = itemView.findViewById(R.id.layout_main);
            game_img = itemView.findViewById(R.id.game_img);
            game_name = itemView.findViewById(R.id.game_name);
        }
    }
}
