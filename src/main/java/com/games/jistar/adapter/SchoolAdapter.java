/*
 * Binds a list of SchoolData into item_school rows that show a title and a preview image, and
 * opens each entry's video link when its row is tapped. The stored context is used to inflate
 * rows, to scope the Glide image requests, and to start the activity that views the link. The list
 * is kept by reference, so the adapter shows whatever the caller's list holds.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.games.jistar.model.SchoolData;

import java.util.ArrayList;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.MyViewHolder> {

    Context context;
    /**
     * Assigned as given and never copied, so the adapter reads the caller's list directly.
     */
    ArrayList<SchoolData> arrData;

    public SchoolAdapter(Context context, ArrayList<SchoolData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public SchoolAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets the RecyclerView's layout params, and attachToRoot
        // is false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_school, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolAdapter.MyViewHolder holder, int position) {

        SchoolData data = arrData.get(position);
        holder.lblTitle.setText(data.getLblTitle());
        RequestOptions requestOptions = new RequestOptions();
        // The placeholder drawable fills the preview while Glide is still loading the image.
        requestOptions.placeholder(R.drawable.new_red_star);
        Glide.with(context).load(data.getImgPreview()).apply(requestOptions).into(holder.imgPreview);

        // The listener is set again on every bind, so a recycled row opens the link of the item it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = data.getVideoLink();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The link is parsed as-is, so its scheme decides which installed app handles the
                // view intent.
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    /**
     * Looks up the two child views once per inflated row, so binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPreview;
        TextView lblTitle;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgPreview = itemView.findViewById(R.id.imgPreview);
            lblTitle = itemView.findViewById(R.id.lblTitle);

        }
    }


}
