/*
 * Lists leaderboard entries as display-only rows, each with a name, an avatar, a rank number and
 * an amount in rupees. Each row binds one LeaderboardData from arrData by position.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.model.LeaderboardData;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.MyViewHolder> {

    ArrayList<LeaderboardData> arrData;
    Context context;
    /**
     * The pattern has several grouping separators, but DecimalFormat uses only the last interval
     * of three digits, so 1234567 formats as "1,234,567".
     */
    DecimalFormat formatter = new DecimalFormat("##,##,##,###");

    public LeaderboardAdapter(Context context, ArrayList<LeaderboardData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_leaderboard, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final LeaderboardData data = arrData.get(position);
        holder.lblName.setText(data.getName());
        // For an amount of 1500 the label reads "Rs. 1,500".
        holder.lblAmount.setText("Rs. " + formatter.format(data.getAmount()));
        // Ranks start at 4: position 0 shows "4" and position 6 shows "10". The leading empty
        // string turns the sum into text, since setText given a bare int would look it up as a
        // resource id.
        holder.lblSrNo.setText("" + (position + 4));
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.new_red_star);
        // Disk and memory caching are both off, so each bind fetches the avatar anew and an image
        // replaced at the same address shows up.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        Glide.with(context).load(data.getAvatar()).apply(options).into(holder.imgAvatar);
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lblName, lblSrNo, lblAmount;
        ImageView imgAvatar;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            lblName = itemView.findViewById(R.id.lblName);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            lblSrNo = itemView.findViewById(R.id.lblSrNo);
            lblAmount = itemView.findViewById(R.id.lblAmount);
        }
    }
}
