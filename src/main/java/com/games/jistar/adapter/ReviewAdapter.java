/*
 * Lists user reviews, binding each ReviewData to an item_review row. The photo is loaded into the
 * image view with Glide, and the name, date and review text are set directly. Rows have no click
 * handling and no update method. The caller's list is kept by reference, and its size sets the row
 * count.
 */
package com.games.jistar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.games.jistar.R;
import com.games.jistar.model.ReviewData;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder>{
    Context context;
    ArrayList<ReviewData> arrData;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblName,lblDate,lblReview;
        ImageView img;
        public MyViewHolder(View view) {
            super(view);
            img=view.findViewById(R.id.img);
            lblName=view.findViewById(R.id.lblName);
            lblDate=view.findViewById(R.id.lblDate);
            lblReview=view.findViewById(R.id.lblReview);
        }
    }

    public ReviewAdapter(Context context, ArrayList<ReviewData> arrList) {
        this.context=context;
        this.arrData=arrList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_review, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ReviewData reviewData = arrData.get(position);

        // With no placeholder set, Glide leaves the image view empty until the photo arrives, and
        // into() drops any load still pending from the holder's previous item.
        Glide.with(context).load(reviewData.getPhoto()).into(holder.img);
        holder.lblName.setText(reviewData.getName());
        holder.lblDate.setText(reviewData.getDate());
        // All three text fields are set on every bind, so a reused row keeps none of its earlier
        // item's text.
        holder.lblReview.setText(reviewData.getReview());
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list.
        return arrData.size();
    }
}
