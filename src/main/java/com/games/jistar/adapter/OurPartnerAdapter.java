/*
 * Shows a list of partner images, where each string in the list is handed straight to Glide as the
 * source of one row's image. No click handling is attached, so the rows are for display only.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;

import java.util.ArrayList;

public class OurPartnerAdapter extends RecyclerView.Adapter<OurPartnerAdapter.MyViewHolder> {

    Context context;
    ArrayList<String> arrData;

    public OurPartnerAdapter(Context context, ArrayList<String> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_our_partner, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The placeholder is shown while Glide fetches the image. A fresh options object is built
        // for each bind.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.new_red_star);
        // A failed load is left to Glide, so the row keeps whatever Glide shows in that case.
        Glide.with(context).load(arrData.get(position)).apply(options).into(holder.img_casino);
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_casino;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img_casino = itemView.findViewById(R.id.img_casino);

        }
    }


}
