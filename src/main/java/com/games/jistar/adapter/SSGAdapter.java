/*
 * Shows SSG game tables as tiles, using the same layout and chip logic as the recent games list,
 * and launches a table through the hosting SSGActivity. A tap passes three checks in order: a
 * connection check, then the adapter-wide main_game_status, then the item's own game status. Both
 * statuses must be exactly "ON". The first check that fails shows its own dialog. The context is
 * cast to SSGActivity for the launch calls and to Activity for the dialogs, so it must be that
 * activity.
 */
package com.games.jistar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.games.SSGActivity;
import com.games.jistar.model.SSGData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

public class SSGAdapter extends RecyclerView.Adapter<SSGAdapter.MyViewHolder>{
    Context context;
    ArrayList<SSGData> arrData;
    /**
     * Both are fixed at construction; updateList replaces only the items, so a change in the
     * overall status needs a new adapter.
     */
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

    public SSGAdapter(Context context, ArrayList<SSGData> arrList,String main_game_status,String main_custom_message) {
        this.context=context;
        this.arrData=arrList;
        this.main_game_status=main_game_status;
        this.main_custom_message=main_custom_message;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_famous_game, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SSGData ssgData = arrData.get(position);
        // A fresh options object per bind shows new_red_star while the icon loads; into() also
        // replaces any load still pending from the holder's previous item.
        RequestOptions requestOptions=new RequestOptions();
        requestOptions.placeholder(R.drawable.new_red_star);
        Glide.with(context).load(ssgData.getIcon()).apply(requestOptions).into(holder.img_casino);
        holder.game_name.setText(ssgData.getTableName());

        // Visibility and text are set in both branches because holders are reused; an empty label
        // hides the first chip, and a null label throws at equals.
        if(!ssgData.getLabel().equals("")){
            holder.lblChip.setText(ssgData.getLabel());
            holder.lblChip.setVisibility(View.VISIBLE);
        }else{
            holder.lblChip.setText("");
            holder.lblChip.setVisibility(View.GONE);
        }
        // The second chip's text and image are shown or hidden together.
        if(!ssgData.getLabel2().equals("")){
            holder.imgChip2.setVisibility(View.VISIBLE);
            holder.lblChip2.setText(ssgData.getLabel2());
            holder.lblChip2.setVisibility(View.VISIBLE);
        }else{
            holder.lblChip2.setVisibility(View.GONE);
            holder.imgChip2.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when the tile is tapped; offline, the no-internet dialog shows and
                // neither status is looked at.
                if (ApiClient.isConnected(context)) {
                    // The overall status is checked first. For example, overall "OFF" shows
                    // main_custom_message whatever the item says; overall "ON" with item "OFF"
                    // shows the item's own message. Matching is case-sensitive, so "on" fails.
                    if(main_game_status.equals("ON")) {
                        // When both are "ON", fancyGame runs before recentGame, and both get the
                        // same table id and game type.
                        if(ssgData.getGame_status().equals("ON")) {
                            ((SSGActivity)context).fancyGame(ssgData.getTableId(),ssgData.getGameType());
                            ((SSGActivity)context).recentGame(ssgData.getId(),ssgData.getGameType(),ssgData.getTableId());
                        }else {
                            MyAlertDialog.showErrorDialog((Activity) context,"Alert",ssgData.getCustom_message());
                        }
                    }else {
                        MyAlertDialog.showErrorDialog((Activity) context,"Alert",main_custom_message);
                    }
                }else{
                    MyAlertDialog.noInternetDialog((Activity)context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows whichever list updateList last set.
        return arrData.size();
    }

    public void updateList(ArrayList<SSGData> list) {
        // Keeps the new list by reference and redraws every row without per-item animations.
        arrData = list;
        notifyDataSetChanged();
    }
}
