/*
 * Shows a list of certificate preview images. A tap on a row opens RNGCertificationActivity for
 * that entry. Each row loads its image through Glide with a placeholder. The click handler passes
 * the same image source and the title to the next screen, so that screen gets all it needs through
 * the intent extras.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.model.RNGData;
import com.games.jistar.profile.RNGCertificationActivity;

import java.util.ArrayList;

public class RNGAdapter extends RecyclerView.Adapter<RNGAdapter.MyViewHolder> {

    Context context;
    ArrayList<RNGData> arrData;

    public RNGAdapter(Context context, ArrayList<RNGData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rng, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The entry is read once per bind, and the click listener below captures it. A tap
        // therefore always refers to the entry the row showed when it was last bound.
        RNGData data = arrData.get(position);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.new_red_star);

        Glide.with(context)
                .load(data.getImage())
                .apply(options)
                .into(holder.imgPreview);

        // The listener is replaced on each bind, so a recycled holder never opens the entry it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RNGCertificationActivity.class);
                // The "URL" extra carries the same value that was loaded as the preview. The
                // "TITLE" extra carries the entry's title.
                intent.putExtra("URL", data.getImage());
                intent.putExtra("TITLE", data.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgPreview;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgPreview = itemView.findViewById(R.id.imgPreview);
        }
    }
}
