/*
 * Displays spin-bonus history as read-only rows, with no click handling. Each row shows its
 * position and id, the date and time, and the deposit and bonus amounts prefixed with the rupee
 * sign. The status text is coloured by an exact string match. Binding depends only on the list
 * item and its position.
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
import com.games.jistar.model.SpinBonusData;

import java.util.ArrayList;

public class SpinBonusAdapter extends RecyclerView.Adapter<SpinBonusAdapter.MyViewHolder> {

    Context context;
    ArrayList<SpinBonusData> arrData;

    public SpinBonusAdapter(Context context, ArrayList<SpinBonusData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public SpinBonusAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_spin_bonus, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpinBonusAdapter.MyViewHolder holder, int position) {

        final SpinBonusData data = arrData.get(position);

        // Position is the adapter index and starts at 0. For example, the first row with id 57
        // reads "0 - 57".
        holder.lblPosition.setText(position + " - " + data.getId());
        // Concatenating with an empty string turns the id into a String, so setText uses its text
        // overload. An int passed directly would be read as a string resource id.
        holder.lblSpinId.setText("" + data.getId());
        holder.lblDate.setText(data.getDate());
        // The amounts are shown exactly as the model returns them, after the rupee sign, with no
        // formatting or rounding.
        holder.lblDepositAmount.setText("\u20B9" + data.getDepositAmount());
        holder.lblAmount.setText("\u20B9" + data.getSpinBonus());
        holder.lblStatus.setText(data.getStatus());
        holder.lblTime.setText(data.getTime());

        // Only the exact text "Recieved" is coloured blue_500, and every other status gets
        // colorStrip. Both branches set a colour, so a recycled row never keeps the previous row's
        // colour.
        if (data.getStatus().equals("Recieved")) {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.blue_500));
        } else {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.colorStrip));
        }

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lblSpinId, lblDate, lblAmount, lblDepositAmount, lblStatus, lblTime, lblPosition, lblCommission;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            lblSpinId = itemView.findViewById(R.id.lblspinId);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblAmount = itemView.findViewById(R.id.lblAmount);
            lblDepositAmount = itemView.findViewById(R.id.lblDepositAmount);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            lblTime = itemView.findViewById(R.id.lblTime);
            lblPosition = itemView.findViewById(R.id.lblPosition);
            lblCommission = itemView.findViewById(R.id.lblCommission);

        }

    }

}
