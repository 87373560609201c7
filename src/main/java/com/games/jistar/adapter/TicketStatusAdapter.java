/*
 * Shows one row per support ticket, with the ticket number and the part of its date before the
 * first space. Tapping a row's read label passes that ticket number to the hosting
 * CheckTicketStatusActivity through getTicketDetail, so the adapter must be built with that
 * activity as its context.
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
import com.games.jistar.model.TicketStatusData;
import com.games.jistar.support.CheckTicketStatusActivity;

import java.util.ArrayList;

public class TicketStatusAdapter extends RecyclerView.Adapter<TicketStatusAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so edits made by the caller appear only after the caller
     * calls one of the notify methods.
     */
    ArrayList<TicketStatusData> arrData;
    Context context;

    public TicketStatusAdapter(Context context, ArrayList<TicketStatusData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public TicketStatusAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_ticket_status, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketStatusAdapter.MyViewHolder holder, int position) {

        // Each bind reads the list at the given position, so a recycled holder always gets fresh
        // text and a fresh listener.
        final TicketStatusData data = arrData.get(position);

        holder.lblTicketNo.setText(data.getTicket_no());

        // Splits on a single space: a value "A B" shows only "A", and a value with no space is
        // shown whole.
        String[] dateArray = data.getDate().split(" ");
        holder.lblTicketDate.setText(dateArray[0]);

        // The listener captures this row's data. The cast throws ClassCastException if the context
        // is not a CheckTicketStatusActivity.
        holder.lblReadDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CheckTicketStatusActivity)context).getTicketDetail(data.getTicket_no());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lblTicketNo, lblTicketDate, lblReadDate;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            lblTicketNo = itemView.findViewById(R.id.lblTicketNo);
            lblTicketDate = itemView.findViewById(R.id.lblTicketDate);
            lblReadDate = itemView.findViewById(R.id.lblReadDate);

        }
    }
}
