/*
 * Shows notifications in a list, with each row giving the title, body and date of one
 * NotificationData entry. The constructor's list is read at each position during binding, and its
 * size sets how many rows there are.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.model.NotificationData;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    Context context;
    ArrayList<NotificationData> arrData;

    public NotificationAdapter(Context context, ArrayList<NotificationData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the adapter's own context and attached to the parent only by the
        // RecyclerView, which is why false is passed.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        NotificationData data = arrData.get(position);

        // Only text is set here, so a recycled row is fully overwritten by the next entry it
        // shows.
        holder.lblTitle.setText(data.getTitle());
        holder.lblBody.setText(data.getBody());
        holder.lblDate.setText(data.getDate());

    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lblTitle, lblBody, lblDate;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            lblTitle = itemView.findViewById(R.id.lblTitle);
            lblBody = itemView.findViewById(R.id.lblBody);
            lblDate = itemView.findViewById(R.id.lblDate);
        }
    }
}
