/*
 * Shows cock-fight bet history from CockFightGames records in a RecyclerView of item_cock_fight
 * rows. Each bind writes the bet id, fight number, side bet on, result, bet amount, win amount and
 * bet date-time into views that MyViewHolder found once for the row.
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
import com.games.jistar.model.CockFightGames;

import java.util.ArrayList;

public class CockFightHistoryAdapter extends RecyclerView.Adapter<CockFightHistoryAdapter.MyViewHolder> {

    Context context;
    ArrayList<CockFightGames> arrData;


    public CockFightHistoryAdapter(Context context, ArrayList<CockFightGames> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cock_fight, parent, false);
        return new CockFightHistoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CockFightGames Cgd = arrData.get(position);

        // Appending an empty string turns the value into a String. Passed as a bare int, setText
        // would read the number as a string resource id and fail to find it.
        holder.lblbetId.setText(Cgd.getBet_id()+"");
        holder.lblfightno.setText(Cgd.getFight_no()+"");
        holder.lblbeton.setText(Cgd.getBet_on());
        holder.lblresult.setText(Cgd.getResult());
        // Only the bet amount gets a rupee prefix; the win amount is shown as plain text, so
        // amounts of 100 and 180 appear as "₹ 100" and "180".
        holder.betamount.setText("₹ " + Cgd.getBet_amount());
        holder.winamout.setText(Cgd.getWin_amount()+"");
        holder.datetimed.setText(Cgd.getBet_datetime());
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblbetId,lblfightno,lblbeton,lblresult,betamount,winamout,datetimed;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            lblbetId = itemView.findViewById(R.id.lblbetId);
            lblfightno = itemView.findViewById(R.id.lblfightno);
            lblbeton = itemView.findViewById(R.id.lblbeton);
            lblresult = itemView.findViewById(R.id.lblresult);
            betamount = itemView.findViewById(R.id.betamount);
            winamout =  itemView.findViewById(R.id.winamout);
            datetimed = itemView.findViewById(R.id.datetimed);

        }
    }
}
