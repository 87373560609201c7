/*
 * Shows the player's recently played games as tiles, each with an icon loaded through Glide, a
 * name and up to two optional chip labels. A tap first checks connectivity with
 * ApiClient.isConnected, then picks a branch by exact match on the item's game-type string. Some
 * types call launch and recent-game methods on the hosting RecentGameActivity, three types open a
 * web-view activity with a fixed LINKGame extra, and an unmatched type does nothing. The click
 * handler casts the context to RecentGameActivity and Activity, so the adapter must be built with
 * that activity as its context. updateList swaps in a new list and redraws every row.
 */
package com.games.jistar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.WebOutGamesActivity;
import com.games.jistar.WebOutLotteryGamesActivity;
import com.games.jistar.fragment.RecentGData;
import com.games.jistar.fragment.RecentGameActivity;
import com.games.jistar.fragment.WebOutCockGamesActivity;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

public class RecentGamesListAdapter extends RecyclerView.Adapter<RecentGamesListAdapter.MyViewHolder>{
    Context context;
    /**
     * Held by reference, so edits the caller makes to this list reach the screen only after a
     * notify call.
     */
    ArrayList<RecentGData> arrData;
    String main_game_status="",main_custom_message="";
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView game_name,lblChip,lblChip2;
        ImageView img_casino,imgChip2;
        public MyViewHolder(View view) {
            super(view);
            game_name=view.findViewById(R.id.game_name);
            lblChip=view.findViewById(R.id.lblChip);
            img_casino=view.findViewById(R.id.img_casino);
            lblChip2=view.findViewById(R.id.lblChip2);
            imgChip2=view.findViewById(R.id.imgChip2);
        }
    }

    public RecentGamesListAdapter(Context context, ArrayList<RecentGData> arrList, String main_game_status) {
        this.context=context;
        this.arrData=arrList;
        this.main_game_status=main_game_status;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params resolve against it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_famous_game, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final RecentGData recentGData = arrData.get(position);
        // A new RequestOptions is built on each bind so the new_red_star drawable shows while the
        // icon is loading.
        RequestOptions requestOptions=new RequestOptions();
        requestOptions.placeholder(R.drawable.new_red_star);
        // When a holder is reused, into() replaces any load still pending on img_casino, so a row
        // does not end up with an earlier item's icon.
        Glide.with(context).load(recentGData.getGame_icon()).apply(requestOptions).into(holder.img_casino);
        holder.game_name.setText(recentGData.getGameName());

        // Both branches set text and visibility because holders are reused for other items; for
        // example, label "" hides the chip, while label "New" shows it with that text. A null
        // label throws at equals.
        if(!recentGData.getLabel().equals("")){
            holder.lblChip.setText(recentGData.getLabel());
            holder.lblChip.setVisibility(View.VISIBLE);
        }else{
            holder.lblChip.setText("");
            holder.lblChip.setVisibility(View.GONE);
        }
        // The second chip is a text and an image that are shown or hidden together.
        if(!recentGData.getLabel2().equals("")){
            holder.imgChip2.setVisibility(View.VISIBLE);
            holder.lblChip2.setText(recentGData.getLabel2());
            holder.lblChip2.setVisibility(View.VISIBLE);
        }else{
            holder.lblChip2.setVisibility(View.GONE);
            holder.imgChip2.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing the previous item's one, and it captures
        // this position's recentGData.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked when the tile is tapped, not when it is bound; offline,
                // only the no-internet dialog appears.
                if (ApiClient.isConnected(context)) {
                    // Matching is exact and case-sensitive. This type only fetches the player for
                    // the table and, unlike the three branches after it, records no recent game.
                    if(recentGData.getGame_type().equals("Marvel")){
                        ((RecentGameActivity)context).getPlayerMarvel(recentGData.getTableId());
                    }else if(recentGData.getGame_type().equals("SSG")){
                        // A tile of this type launches only when its status is exactly "Active";
                        // any other status ignores the tap with no message. When active, fancyGame
                        // runs before recentGame.
                        if (recentGData.getStatus().equals("Active")) {
                            ((RecentGameActivity)context).fancyGame(recentGData.getTableId(),recentGData.getGameType());
                            ((RecentGameActivity)context).recentGame(recentGData.getId(),recentGData.getGame_type(),recentGData.getTableId());
                        }
                    }else if(recentGData.getGame_type().equals("WAC")){
                        ((RecentGameActivity)context).gameLaunch(recentGData.getId());
                        ((RecentGameActivity)context).recentGame(recentGData.getId(),recentGData.getGame_type(),recentGData.getTableId());
                    }else if(recentGData.getGame_type().equals("Ezugi")){
                        ((RecentGameActivity)context).getPlayer(recentGData.getTable_id());
                        ((RecentGameActivity)context).recentGame(recentGData.getId(),recentGData.getGame_type(),recentGData.getTableId());
                    }else if(recentGData.getGame_type().equals("Betswiz")){
                        // The last three types each open a fixed activity with a constant LINKGame
                        // value, so no field of the tapped item is passed along.
                        Intent intent=new Intent(context, WebOutGamesActivity.class);
                        intent.putExtra("LINKGame","Cricket Exchange");
                        context.startActivity(intent);
                    }else if(recentGData.getGame_type().equals("Lottery")){
                        Intent intent=new Intent(context, WebOutLotteryGamesActivity.class);
                        intent.putExtra("LINKGame","Mega Lottery");
                        context.startActivity(intent);
                    }else if(recentGData.getGame_type().equals("Cockfight")){
                        Intent intent=new Intent(context, WebOutCockGamesActivity.class);
                        intent.putExtra("LINKGame","Live Cockfight");
                        context.startActivity(intent);
                    }
                }else{
                    // This cast needs the context to be an Activity, as the RecentGameActivity
                    // casts above also do.
                    MyAlertDialog.noInternetDialog((Activity)context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return arrData.size();
    }

    /**
     * Replaces the list reference rather than copying it, then redraws all rows;
     * notifyDataSetChanged gives RecyclerView no per-item changes, so no item animations run.
     */
    public void updateList(ArrayList<RecentGData> list) {
        arrData = list;
        notifyDataSetChanged();
    }
}
