/*
 * Shows payment gateways as a single-choice list, each row with a radio icon, a logo and a name,
 * and reports the chosen one to the host DepositActivity. checkedPosition holds the selected row.
 * A tap checks its own row, writes the gateway's name, app_pg_name and reserve key into the host's
 * selected fields, and asks the previously chosen row to rebind unchecked. The context must be a
 * DepositActivity, since both binding and clicks cast it.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.model.GatewayData;
import com.games.jistar.transaction.DepositActivity;

import java.util.ArrayList;

public class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.MyViewHolder> {

    ArrayList<GatewayData> arrData;
    Context context;
    /**
     * Starts at -1, so every row binds unchecked and the host's selected fields stay unset until
     * the first tap.
     */
    private int checkedPosition = -1;

    public GatewayAdapter(Context context, ArrayList<GatewayData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gateway, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final GatewayData data = arrData.get(position);
        holder.lblGateway.setText(data.getName());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.new_red_star);
        Glide.with(context).load(data.getImg_gateway()).apply(options).into(holder.img_gateway);
        if (checkedPosition == -1) {
            holder.img_radio.setImageResource(R.drawable.ic_radio_unchecked);
        } else {
            // Binding the selected row writes its values to the host again, so after any rebind
            // the host's selection still matches the row drawn as checked.
            if (checkedPosition == holder.getAdapterPosition()) {
                holder.img_radio.setImageResource(R.drawable.ic_checked_filled);
                ((DepositActivity) context).selected_request = data.getName();
                ((DepositActivity) context).selected_gateway = data.getApp_pg_name();
                ((DepositActivity) context).selected_reserve_key = data.getReserve_key();
            } else {
                holder.img_radio.setImageResource(R.drawable.ic_radio_unchecked);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row shows as checked at once instead of waiting for a rebind.
                holder.img_radio.setImageResource(R.drawable.ic_checked_filled);
                ((DepositActivity) context).selected_request = data.getName();
                ((DepositActivity) context).selected_gateway = data.getApp_pg_name();
                ((DepositActivity) context).selected_reserve_key = data.getReserve_key();
                // Tapping the already selected row goes no further. Otherwise, say row 5 is tapped
                // after row 2: row 2 is notified and checkedPosition becomes 5. Row 2's rebind
                // runs later, reads 5 and draws itself unchecked.
                if (checkedPosition != holder.getAdapterPosition()) {
                    notifyItemChanged(checkedPosition);
                    checkedPosition = holder.getAdapterPosition();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_radio, img_gateway;
        TextView lblGateway;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img_radio = itemView.findViewById(R.id.img_radio);
            img_gateway = itemView.findViewById(R.id.img_gateway);
            lblGateway = itemView.findViewById(R.id.lblGateway);
        }
    }
}
