/*
 * Lists cancelled withdrawals in a RecyclerView, one item_cancelled_withdraw row per
 * CancelledWithdrawData entry. Rows are inflated in onCreateViewHolder, their five text views are
 * found once in MyViewHolder, and onBindViewHolder fills them with the transaction id, rupee
 * amount, status, date and time.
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
import com.games.jistar.model.CancelledWithdrawData;

import java.util.ArrayList;

public class CancelledWithdrawAdapter extends RecyclerView.Adapter<CancelledWithdrawAdapter.MyViewHolder> {

    Context context;
    ArrayList<CancelledWithdrawData> arrData;
    String error;

    public CancelledWithdrawAdapter(Context context, ArrayList<CancelledWithdrawData> arrData, String error) {
        this.context = context;
        this.arrData = arrData;
        this.error = error;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cancelled_withdraw, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The list is read live, so any change to it needs a notify call before the next bind.
        CancelledWithdrawData singleData = arrData.get(position);

        holder.lblTxnId.setText(singleData.getTxn_id());
        // The amount follows a rupee sign and a space, so 250 reads "₹ 250"; a null amount reads
        // "₹ null" through string concatenation.
        holder.lblAmount.setText("₹ " + singleData.getAmount());
        holder.lblStatus.setText(singleData.getStatus());
        holder.lblDate.setText(singleData.getDate());
        holder.lblTime.setText(singleData.getTime());
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list, so an empty list shows no rows.
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lblTxnId, lblAmount, lblStatus, lblDate, lblTime;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            lblTxnId = itemView.findViewById(R.id.lblTxnId);
            lblAmount = itemView.findViewById(R.id.lblAmount);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblTime = itemView.findViewById(R.id.lblTime);
        }
    }
}
