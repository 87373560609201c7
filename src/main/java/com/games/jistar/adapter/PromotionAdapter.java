/*
 * Shows a list of promotions, each row loading one image through Glide and showing its title. The
 * entries come from the list given to the constructor, and the rows have no click handling.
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
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.model.PromotionData;

import java.util.ArrayList;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.MyViewHolder> {

    Context context;
    ArrayList<PromotionData> arrData;

    public PromotionAdapter(Context context, ArrayList<PromotionData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_promotion, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        PromotionData data = arrData.get(position);

        // The placeholder fills the image view until Glide delivers the promotion image. It also
        // covers the gap while a recycled row waits for its new image.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.new_red_star);

        // Glide is tied to the adapter's context and loads into the holder's image view. A reused
        // holder therefore gets the new image in place of the old one.
        Glide.with(context)
                .load(data.getImage())
                .apply(options)
                .into(holder.img);

        // The title is set after the image request starts. Setting text does not wait for the load
        // to finish.
        holder.lblTitle.setText(data.getTitle());
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView lblTitle;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            lblTitle = itemView.findViewById(R.id.lblTitle);
        }
    }
}
