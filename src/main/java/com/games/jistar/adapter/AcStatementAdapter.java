/*
 * Shows account statement rows in a RecyclerView, one item_ac_statement_2 row for each
 * AcStatementData entry in the list given to the constructor. The adapter keeps that list by
 * reference, so changes the caller makes appear only after it notifies the adapter. Binding
 * alternates row colors by position and fills each text field straight from the entry. The last
 * balance goes through a shared number formatter before it is shown.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.model.AcStatementData;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AcStatementAdapter extends RecyclerView.Adapter<AcStatementAdapter.MyViewHolder> {

    Context context;
    ArrayList<AcStatementData> arrData;
    /**
     * DecimalFormat takes the grouping width from the last group only, so this pattern groups
     * digits in threes: 1234567 formats as 1,234,567.
     */
    DecimalFormat formatter = new DecimalFormat("##,##,##,###");
    public AcStatementAdapter(Context context, ArrayList<AcStatementData> arrData){
        this.context = context;
        this.arrData = arrData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ac_statement_2,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Even positions get the first background with black text, and odd positions get the
        // second background with white text. Both branches set each listed label's color because a
        // recycled holder would otherwise keep the colors of the row it showed before.
        if((position%2)==0){
            holder.layoutMain.setBackgroundColor(context.getResources().getColor(R.color.ac_statement_color1));
            holder.lblSrNo.setTextColor(context.getResources().getColor(R.color.black));
            holder.lblDepositedBy.setTextColor(context.getResources().getColor(R.color.black));
            holder.lblCredited.setTextColor(context.getResources().getColor(R.color.black));
            holder.lblDebited.setTextColor(context.getResources().getColor(R.color.black));
            holder.lblLastBal.setTextColor(context.getResources().getColor(R.color.black));
            holder.lblDate.setTextColor(context.getResources().getColor(R.color.black));
            holder.lblTime.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            holder.layoutMain.setBackgroundColor(context.getResources().getColor(R.color.ac_statement_color2));
            holder.lblSrNo.setTextColor(context.getResources().getColor(R.color.white));
            holder.lblDepositedBy.setTextColor(context.getResources().getColor(R.color.white));
            holder.lblCredited.setTextColor(context.getResources().getColor(R.color.white));
            holder.lblDebited.setTextColor(context.getResources().getColor(R.color.white));
            holder.lblLastBal.setTextColor(context.getResources().getColor(R.color.white));
            holder.lblDate.setTextColor(context.getResources().getColor(R.color.white));
            holder.lblTime.setTextColor(context.getResources().getColor(R.color.white));
        }
        AcStatementData data = arrData.get(position);
        // The serial number is 1-based and comes from the display position, not from any field of
        // the entry, so row 0 shows 1.
        holder.lblSrNo.setText(""+(position+1));
        holder.lblDepositedBy.setText(data.getDeposited_By());
        holder.lblCredited.setText(data.getCredited());
        holder.lblDebited.setText(data.getDebited());
        // Integer.parseInt needs last_bal to be a plain whole number within int range; a decimal,
        // blank or null value throws during the bind. For example, "250000" is shown after the
        // currency sign as 250,000.
        holder.lblLastBal.setText("₹ "+formatter.format(Integer.parseInt(data.getLast_bal())));
        holder.lblDate.setText(data.getDate());
        holder.lblTime.setText(data.getTime());
        holder.lblBetId.setText(data.getBet_id());
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    /**
     * Looks up each label and the row layout once per inflated view, so bind calls do not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblSrNo,lblDepositedBy,lblCredited,lblDebited,lblLastBal,lblDate,lblTime,lblBetId;
        LinearLayout layoutMain;

        public MyViewHolder( View itemView) {
            super(itemView);

            lblSrNo = itemView.findViewById(R.id.lblSrNo);
            lblDepositedBy = itemView.findViewById(R.id.lblDepositedBy);
            lblCredited = itemView.findViewById(R.id.lblCredited);
            lblDebited = itemView.findViewById(R.id.lblDebited);
            lblLastBal = itemView.findViewById(R.id.lblLastBal);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblTime = itemView.findViewById(R.id.lblTime);
            lblBetId = itemView.findViewById(R.id.lblBetId);
            layoutMain = itemView.findViewById(R.id.layoutMain);
        }
    }
}
