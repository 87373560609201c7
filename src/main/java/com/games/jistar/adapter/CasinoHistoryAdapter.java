/*
 * Shows casino game history from GameHistoryData in a RecyclerView of item_casino rows.
 * onBindViewHolder fills the round id, date, time, amount, game name and status for a position,
 * then colours the status text by its value. MyViewHolder finds the views once per inflated row,
 * so rebinding a recycled row only sets text and colour.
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
import com.games.jistar.model.GameHistoryData;

import java.util.ArrayList;

public class CasinoHistoryAdapter extends RecyclerView.Adapter<CasinoHistoryAdapter.MyViewHolder> {

    Context context;
    ArrayList<GameHistoryData> arrData;

    public CasinoHistoryAdapter(Context context, ArrayList<GameHistoryData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_casino, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        GameHistoryData singleData = arrData.get(position);

        // Joins the zero-based adapter position with the record id, so the first row with id 17
        // reads "0 - 17".
        holder.lblPosition.setText(position + " - " + singleData.getId());
        holder.lblTransId.setText(singleData.getRoundId());
        holder.lblDate.setText(singleData.getDate());
        holder.lblAmount.setText("₹ " + singleData.getAmount());
        holder.lblGameName.setText(singleData.getGame_name());
        holder.lblStatus.setText(singleData.getGame_status());
        holder.lblTime.setText(singleData.getTime());

        // Matching is exact and case-sensitive: BET is blue, WIN green, and LOSS or any other
        // value colorStrip. Every branch sets a colour, so a recycled row never keeps the previous
        // row's tint. getGame_status must not return null, since equals is called on it.
        if (singleData.getGame_status().equals("BET")) {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.blue_500));

        } else if (singleData.getGame_status().equals("LOSS")) {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.colorStrip));

        } else if (singleData.getGame_status().equals("WIN")) {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.green));

        } else {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.colorStrip));
        }
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lblTransId, lblDate, lblAmount, lblGameName, lblStatus, lblTime, lblPosition;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            lblTransId = itemView.findViewById(R.id.lblTransId);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblAmount = itemView.findViewById(R.id.lblAmount);
            lblGameName = itemView.findViewById(R.id.lblGameName);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            lblTime = itemView.findViewById(R.id.lblTime);
            lblPosition = itemView.findViewById(R.id.lblPosition);
        }
    }
}
