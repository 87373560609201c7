/*
 * Shows the slot games of a category as item_famous_game tiles. Each tile has an icon, a name, and
 * up to two optional label chips. Tapping a tile while online calls getPlayer on the hosting
 * SlotGamesActivity with the game's table id and slots value. Offline, it shows the no-internet
 * dialog. The context is therefore used both as that activity and as a plain Activity. updateList
 * swaps the data and rebinds everything.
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
import com.games.jistar.games.SlotGamesActivity;
import com.games.jistar.model.SlotGamesData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

public class SlotGamesAdapter extends RecyclerView.Adapter<SlotGamesAdapter.MyViewHolder> {

    /**
     * Must be a SlotGamesActivity, because the tap casts it to call getPlayer.
     */
    Context context;
    ArrayList<SlotGamesData> arrData;

    public SlotGamesAdapter(Context context, ArrayList<SlotGamesData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_famous_game, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final SlotGamesData gameData = arrData.get(position);


        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.new_red_star);
        Glide.with(context).load(gameData.getIcon()).apply(requestOptions).into(holder.img_casino);
        holder.game_name.setText(gameData.getGame_name());

        // An empty label hides the first chip with GONE so it takes no space. Clearing its text
        // keeps a recycled row from holding a stale label. Both labels are compared with equals,
        // so neither may be null.
        if (!gameData.getLabel().equals("")) {
            holder.lblChip.setText(gameData.getLabel());
            holder.lblChip.setVisibility(View.VISIBLE);
        } else {
            holder.lblChip.setText("");
            holder.lblChip.setVisibility(View.GONE);
        }
        // The second chip's icon and text are shown or hidden together. For example, label "" and
        // label2 "New" hide the first chip and show the second chip with its icon.
        if (!gameData.getLabel2().equals("")) {
            holder.imgChip2.setVisibility(View.VISIBLE);
            holder.lblChip2.setText(gameData.getLabel2());
            holder.lblChip2.setVisibility(View.VISIBLE);
        } else {
            // The old text is not cleared here. A GONE view is not drawn, and the text is
            // overwritten whenever the chip is shown again.
            holder.lblChip2.setVisibility(View.GONE);
            holder.imgChip2.setVisibility(View.GONE);
        }

        // The listener captures this bind's item, so a recycled tile always launches the game it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time. Only when it passes does the host activity
                // get the table id and slots value for this item.
                if (ApiClient.isConnected(context)) {
                    ((SlotGamesActivity) context).getPlayer(gameData.getTableId(), gameData.getSlots());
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
     * Caches the five child views of the shared tile layout once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView game_name, lblChip, lblChip2;
        ImageView img_casino, imgChip2;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            game_name = itemView.findViewById(R.id.game_name);
            lblChip = itemView.findViewById(R.id.lblChip);
            img_casino = itemView.findViewById(R.id.img_casino);
            lblChip2 = itemView.findViewById(R.id.lblChip2);
            imgChip2 = itemView.findViewById(R.id.imgChip2);

        }

    }

    /**
     * Replaces the list reference as given, and notifyDataSetChanged rebinds all rows, including
     * the chip visibility of each.
     */
    public void updateList(ArrayList<SlotGamesData> list) {
        this.arrData = list;
        notifyDataSetChanged();
    }


}
