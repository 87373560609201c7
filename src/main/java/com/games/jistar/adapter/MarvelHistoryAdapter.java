/*
 * Fills a list of game history rows, one per entry, with round id, date, amount, game name, status
 * and time. The list given to the constructor is read on each bind, and its size is the item
 * count. The colour of the status text depends on the status value.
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
import com.games.jistar.model.MarvelHistoryData;

import java.util.ArrayList;

public class MarvelHistoryAdapter extends RecyclerView.Adapter<MarvelHistoryAdapter.MyViewHolder> {

    Context context;
    ArrayList<MarvelHistoryData> arrData;

    public MarvelHistoryAdapter(Context context, ArrayList<MarvelHistoryData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_marvel_games_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        MarvelHistoryData data = arrData.get(position);
        // Appending an empty string turns the round id into text before it is passed to setText.
        holder.lblMTransId.setText(data.getRoundIds() + "");
        holder.lblMDate.setText(data.getDates());
        // The amount is shown after the rupee sign and a space.
        holder.lblMAmount.setText("\u20B9 " + data.getAmounts());
        holder.lblMGameName.setText(data.getGamename());
        holder.lblMStatus.setText(data.getGamestatus());
        holder.lblMTime.setText(data.getTimes());
        // The status must not be null, because equals is called on it. "bet" is shown in blue and
        // "win" in green, while "lose" and any other value share the colorStrip colour.
        if (data.getGamestatus().equals("bet")) {
            holder.lblMStatus.setTextColor(context.getResources().getColor(R.color.blue_500));
        } else if (data.getGamestatus().equals("lose")) {
            holder.lblMStatus.setTextColor(context.getResources().getColor(R.color.colorStrip));
        } else if (data.getGamestatus().equals("win")) {
            holder.lblMStatus.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.lblMStatus.setTextColor(context.getResources().getColor(R.color.colorStrip));
        }

    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder looks up its views once when it is created, so a bind only sets text and
         * colour.
         */
        TextView lblMTransId, lblMDate, lblMAmount,
                lblMGameName, lblMStatus, lblMPosition, lblMTime, lblMCommission;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            lblMTransId = itemView.findViewById(R.id.lblBetIdM);
            lblMDate = itemView.findViewById(R.id.lblMDate);
            lblMAmount = itemView.findViewById(R.id.lblMAmount);
            lblMGameName = itemView.findViewById(R.id.lblGameMName);
            lblMStatus = itemView.findViewById(R.id.lblMStatus);
            lblMTime = itemView.findViewById(R.id.lblMTime);
            lblMCommission = itemView.findViewById(R.id.lblCommission);


        }
    }
}
