/*
 * Shows a ranked prize list in a RecyclerView, one item_bonanza row per BonanzaData entry, with
 * name, gift name, avatar and gift image, plus a medal badge and tinted backgrounds for the top
 * three ranks. onCreateViewHolder inflates a row, MyViewHolder looks up its child views once, and
 * onBindViewHolder fills them for each position. The list passed to the constructor is held by
 * reference and read on every bind and count, so later changes to it show up after the adapter is
 * notified.
 */
package com.games.jistar.adapter;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.model.BonanzaData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BonanzaAdapter extends RecyclerView.Adapter<BonanzaAdapter.MyViewHolder> {

    /**
     * Used to inflate rows, to scope the Glide image requests and to look up drawables.
     */
    Context context;
    /**
     * Row data; index i is drawn at adapter position i, and its size is the row count.
     */
    ArrayList<BonanzaData> arrData;

    public BonanzaAdapter(Context context, ArrayList<BonanzaData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bonanza, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so this lookup stays in range
        // while the list is unchanged between the count and the bind.
        BonanzaData singleData = arrData.get(position);

        holder.lblName.setText(singleData.getName());
        holder.lblGiftName.setText(singleData.getGift_name());

        // One options object serves both image loads: the red star shows until an image arrives,
        // and with disk caching off and the memory cache skipped, every bind fetches the avatar
        // and gift image again rather than reusing a cached copy.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.new_red_star);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);

        // Each into() call replaces any earlier Glide request on that view, so a recycled row does
        // not end up showing the previous row's picture.
        Glide.with(context).load(singleData.getAvatar()).apply(requestOptions).into(holder.avatar);
        Glide.with(context).load(singleData.getGift_img()).apply(requestOptions).into(holder.img_gift);

        // Ranks 1, 2 and 3 set the badge and backgrounds, as gold, silver and bronze in that
        // order. Any other rank clears them, so a recycled row keeps no medal.
        if (singleData.getRank() == 1) {
            holder.img_rank.setImageResource(R.drawable.bonanza_rank_1);
            holder.layout_main.setBackground(context.getResources().getDrawable(R.drawable.bonanza_bg_gold));
            holder.layout_details.setBackground(context.getResources().getDrawable(R.drawable.bonanza_bg_gold));

        } else if (singleData.getRank() == 2) {
            holder.img_rank.setImageResource(R.drawable.bonanza_rank_2);
            holder.layout_main.setBackground(context.getResources().getDrawable(R.drawable.bonanza_bg_silver));
            holder.layout_details.setBackground(context.getResources().getDrawable(R.drawable.bonanza_bg_silver));

        } else if (singleData.getRank() == 3) {
            holder.img_rank.setImageResource(R.drawable.bonanza_rank_3);
            holder.layout_main.setBackground(context.getResources().getDrawable(R.drawable.bonanza_bg_bronze));
            holder.layout_details.setBackground(context.getResources().getDrawable(R.drawable.bonanza_bg_bronze));
        } else {
            holder.img_rank.setImageDrawable(null);
            holder.layout_main.setBackground(null);
            holder.layout_details.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    /**
     * Holds the row's child views so binding does no lookups; layout_main and layout_details both
     * take the rank background.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblName, lblGiftName;
        CircleImageView avatar;
        ImageView img_rank, img_gift;
        LinearLayout layout_main, layout_details;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            lblName = itemView.findViewById(R.id.lblName);
            lblGiftName = itemView.findViewById(R.id.lblGiftName);
            avatar = itemView.findViewById(R.id.avatar);
            img_rank = itemView.findViewById(R.id.img_rank);
            img_gift = itemView.findViewById(R.id.img_gift);
            layout_main = itemView.findViewById(R.id.layout_main);
            layout_details = itemView.findViewById(R.id.layout_details);
        }
    }
}
