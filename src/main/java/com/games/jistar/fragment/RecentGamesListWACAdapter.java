/*
 * Binds RecentGWACData rows to item_famous_game cards in a RecyclerView. Each card shows the icon,
 * loaded with Glide over a placeholder, the game name and up to two label chips. Tapping a card
 * calls gameLaunch on the hosting RecentGameActivity with the row's id.
 */
package com.games.jistar.fragment;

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

import java.util.ArrayList;

public class RecentGamesListWACAdapter extends RecyclerView.Adapter<RecentGamesListWACAdapter.MyViewHolder> {
    Context context;
    ArrayList<RecentGWACData> arrData;

    public RecentGamesListWACAdapter(Context context, ArrayList<RecentGWACData> arrData) {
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
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final RecentGWACData data = arrData.get(position);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.new_red_star);
        Glide.with(context).load(data.getGame_icon()).apply(requestOptions).into(holder.img);
        holder.lblTitle.setText(data.getGame_name());
        // Both branches of each chip set the view state, because holders are recycled. A chip
        // shown for one row would otherwise stay visible on a later row that has no label.
        if (!data.getLabel().equals("")){
            holder.lblChip.setText(data.getLabel());
            holder.lblChip.setVisibility(View.VISIBLE);
        }else {
            holder.lblChip.setText("");
            holder.lblChip.setVisibility(View.GONE);
        }
        if (!data.getLabel2().equals("")){
            holder.imgChip2.setVisibility(View.VISIBLE);
            holder.lblChip2.setText(data.getLabel2());
            holder.lblChip2.setVisibility(View.VISIBLE);
        }else {
            holder.lblChip2.setVisibility(View.GONE);
            holder.imgChip2.setVisibility(View.GONE);
        }

        // The cast needs the adapter to be built with a RecentGameActivity as its context; any
        // other context throws ClassCastException on the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecentGameActivity) context).gameLaunch(data.getId());
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrData.size();
    }
    /**
     * Keeps the given list reference instead of copying it, and redraws every row.
     */
    public void updateList(ArrayList<RecentGWACData> list){
        arrData = list;
        notifyDataSetChanged();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img,imgChip2;
        TextView lblTitle,lblChip,lblChip2;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img=itemView.findViewById(R.id.img_casino);
            lblTitle=itemView.findViewById(R.id.game_name);
            lblChip=itemView.findViewById(R.id.lblChip);
            lblChip2=itemView.findViewById(R.id.lblChip2);
            imgChip2=itemView.findViewById(R.id.imgChip2);

        }
    }
}
