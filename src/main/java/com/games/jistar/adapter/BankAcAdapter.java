/*
 * Read-only list of saved bank accounts. Each BankAcData entry fills an item_bank_ac row with the
 * holder name, account number, IFSC code and date. Rows have no click handling and no selection.
 * The list is kept by reference, so the caller's changes appear only after a notify call.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.model.BankAcData;

import java.util.ArrayList;

public class BankAcAdapter extends RecyclerView.Adapter<BankAcAdapter.MyViewHolder> {

    Context context;
    ArrayList<BankAcData> arrData;

    public BankAcAdapter(Context context, ArrayList<BankAcData> arrData){
        this.context = context;
        this.arrData = arrData;
    }

    @Override
    public BankAcAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bank_ac,parent,false);
        return new BankAcAdapter.MyViewHolder(view);
    }

    /**
     * Binding sets each shown field every time, so a recycled row never keeps another account's
     * values.
     */
    @Override
    public void onBindViewHolder(BankAcAdapter.MyViewHolder holder, int position) {
        BankAcData data = arrData.get(position);
        holder.lblName.setText(data.getAccount_holder_name());
        holder.lblAcNo.setText(data.getAccount_number());
        holder.lblIfsc.setText(data.getIfsc_code());
        holder.lblDateTime.setText(data.getDateTime());
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblName,lblAcNo,lblIfsc,lblDateTime,lblActive;
        public MyViewHolder( View itemView) {
            super(itemView);
            lblName = itemView.findViewById(R.id.lblName);
            lblAcNo = itemView.findViewById(R.id.lblAcNo);
            lblIfsc = itemView.findViewById(R.id.lblIfsc);
            lblDateTime = itemView.findViewById(R.id.lblDateTime);
            lblActive = itemView.findViewById(R.id.lblActive);
        }
    }
}
