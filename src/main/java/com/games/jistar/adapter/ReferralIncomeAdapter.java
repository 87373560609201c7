/*
 * Binds referral income entries to item_referral_income rows, showing who referred, the amount
 * after a rupee sign, and the date and time exactly as each ReferralData holds them. It is display
 * only: rows have no click handling. The constructor keeps the caller's list by reference, and
 * there is no method to replace it, so the row count follows that list's size.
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
import com.games.jistar.model.ReferralData;

import java.util.ArrayList;

public class ReferralIncomeAdapter extends RecyclerView.Adapter<ReferralIncomeAdapter.MyViewHolder>{
    Context context;
    ArrayList<ReferralData> arrData;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblRefferedBy,lblAmount,lblDate,lblTime;
        public MyViewHolder(View view) {
            super(view);
            lblRefferedBy=view.findViewById(R.id.lblRefferedBy);
            lblAmount=view.findViewById(R.id.lblAmount);
            lblDate=view.findViewById(R.id.lblDate);
            lblTime=view.findViewById(R.id.lblTime);
        }
    }

    public ReferralIncomeAdapter(Context context, ArrayList<ReferralData> arrList) {
        this.context=context;
        this.arrData=arrList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_referral_income, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position comes from RecyclerView and stays within 0 to getItemCount() - 1 while the list
        // changes only with a notify call.
        final ReferralData referralData = arrData.get(position);

        holder.lblRefferedBy.setText(referralData.getRefered_by());
        // String concatenation accepts any type getAmount returns; for example, 150 shows as "₹
        // 150".
        holder.lblAmount.setText("₹ "+referralData.getAmount());
        holder.lblDate.setText(referralData.getDate());
        holder.lblTime.setText(referralData.getTime());

    }

    @Override
    public int getItemCount() {
        // The row count is read straight from the caller's list.
        return arrData.size();
    }
}
