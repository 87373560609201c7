/*
 * Lists the player's SSG bet history in item_ssg_history rows. Each row shows a position-and-id
 * label, the bet id, date, time, game name, amount after a rupee sign, and a status whose text
 * colour depends on its value. It is display only, with no click handling and no update method.
 * The caller's list is held by reference and sets the row count.
 */
package com.games.jistar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.model.SSGHistoryData;

import java.util.ArrayList;

public class SSGHistoryAdapter extends RecyclerView.Adapter<SSGHistoryAdapter.MyViewHolder>{
    Context context;
    ArrayList<SSGHistoryData> arrData;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblTransId,lblDate,lblAmount,lblGameName,lblStatus,lblTime,lblPosition
                ,lblCommission;
        public MyViewHolder(View view) {
            super(view);
            lblTransId=view.findViewById(R.id.lblTransId);
            lblDate=view.findViewById(R.id.lblDate);
            lblAmount=view.findViewById(R.id.lblAmount);
            lblGameName=view.findViewById(R.id.lblGameName);
            lblStatus=view.findViewById(R.id.lblStatus);
            lblTime=view.findViewById(R.id.lblTime);
            lblPosition=view.findViewById(R.id.lblPosition);
            lblCommission=view.findViewById(R.id.lblCommission);
        }
    }

    public SSGHistoryAdapter(Context context, ArrayList<SSGHistoryData> arrList) {
        this.context=context;
        this.arrData=arrList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ssg_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SSGHistoryData historyData = arrData.get(position);

        // position is zero-based; for example, the first row for an item with id 42 reads "0 -
        // 42".
        holder.lblPosition.setText(position +" - "+historyData.getId());
        holder.lblTransId.setText(historyData.getBet_id());
        holder.lblDate.setText(historyData.getDate());
        // Concatenation takes whatever getAmount returns; for example, 500 shows as "₹ 500".
        holder.lblAmount.setText("₹ "+historyData.getAmount());
        holder.lblGameName.setText(historyData.getGame_name());
        holder.lblStatus.setText(historyData.getStatus());
        holder.lblTime.setText(historyData.getTime());

        // The colour is set in every branch because holders are reused, and a row would otherwise
        // keep the last item's colour. BET is blue_500 and WIN is green. LOSS, and any other
        // status including a different case such as "win", uses colorStrip. A null status throws
        // at the first equals.
        if(historyData.getStatus().equals("BET")){
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.blue_500));
        }else if(historyData.getStatus().equals("LOSS")){
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.colorStrip));
        }else if(historyData.getStatus().equals("WIN")){
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.green));
        }else{
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.colorStrip));
        }

    }

    @Override
    public int getItemCount() {
        // Every history entry gets exactly one row.
        return arrData.size();
    }
}
