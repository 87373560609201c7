/*
 * Shows cricket bet history from CricketGamesH records in a RecyclerView of item_cricket rows.
 * onBindViewHolder copies the bet id, bet date, bet amount, game name, win amount and result date
 * into the row's text views, which MyViewHolder finds once per inflated row.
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
import com.games.jistar.model.CricketGamesH;

import java.util.ArrayList;

public class CricketHistoryAdapter extends RecyclerView.Adapter<CricketHistoryAdapter.MyViewHolder> {

    Context context;
    ArrayList<CricketGamesH> arrData;

    public CricketHistoryAdapter(Context context, ArrayList<CricketGamesH> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cricket, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CricketGamesH singleData = arrData.get(position);

        // The labels don't match what they hold: lblStatus gets the win amount and lblTime the
        // result date. The amounts go in with no rupee prefix, unlike the other history lists, and
        // no colour is set, so rows differ only in their text.
        holder.lblTransId.setText(singleData.getBetid());
        holder.lblDate.setText(singleData.getBetdt());
        holder.lblAmount.setText(singleData.getBetamount());
        holder.lblGameName.setText(singleData.getGamename());
        holder.lblStatus.setText(singleData.getWinamount());
        holder.lblTime.setText(singleData.getResultdt());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, and the count follows the held list.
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
