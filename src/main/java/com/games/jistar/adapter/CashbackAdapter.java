/*
 * Lists cashback records in a RecyclerView, one item_cashback row per CashbackData entry.
 * MyViewHolder looks up six text views once per inflated row, and onBindViewHolder copies the
 * entry at each position into them: transaction id, deposit and cashback amounts, status, date and
 * time.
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
import com.games.jistar.model.CashbackData;

import java.util.ArrayList;

public class CashbackAdapter extends RecyclerView.Adapter<CashbackAdapter.MyViewHolder> {

    Context context;
    ArrayList<CashbackData> arrData;

    public CashbackAdapter(Context context, ArrayList<CashbackData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cashback, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CashbackData singleData = arrData.get(position);

        holder.lblTxnId.setText(singleData.getTxn_id());
        // Both amounts get a rupee prefix, so a deposit of 500 with 50 cashback shows "₹ 500" and
        // "₹ 50". Nothing is calculated here; the values are shown as the model returns them.
        holder.lblDepositAmount.setText("₹ " + singleData.getDeposit_amount());
        holder.lblCashbackAmount.setText("₹ " + singleData.getCashback_amount());
        holder.lblStatus.setText(singleData.getStatus());
        holder.lblDate.setText(singleData.getDate());
        holder.lblTime.setText(singleData.getTime());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows. The list is held by reference, so the count tracks later
        // changes to it.
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lblTxnId, lblDepositAmount, lblCashbackAmount, lblStatus, lblDate, lblTime;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            lblTxnId = itemView.findViewById(R.id.lblTxnId);
            lblDepositAmount = itemView.findViewById(R.id.lblDepositAmount);
            lblCashbackAmount = itemView.findViewById(R.id.lblCashbackAmount);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblTime = itemView.findViewById(R.id.lblTime);
        }
    }
}
