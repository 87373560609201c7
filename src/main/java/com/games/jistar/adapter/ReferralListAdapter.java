/*
 * Displays the people the player has referred, one item_referral_list row per ReferralListData,
 * with its name and mobile number set straight from the model. Rows have no click handling. The
 * caller's list is kept by reference and has no replace method, so new data means changing that
 * list and notifying, or building a new adapter.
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
import com.games.jistar.model.ReferralListData;

import java.util.ArrayList;

public class ReferralListAdapter extends RecyclerView.Adapter<ReferralListAdapter.MyViewHolder>{
    Context context;
    ArrayList<ReferralListData> arrData;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblName,lblMobile;
        public MyViewHolder(View view) {
            super(view);
            lblName=view.findViewById(R.id.lblName);
            lblMobile=view.findViewById(R.id.lblMobile);
        }
    }

    public ReferralListAdapter(Context context, ArrayList<ReferralListData> arrList) {
        this.context=context;
        this.arrData=arrList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_referral_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Fetched by position on every bind, so a reused holder always shows the current item.
        final ReferralListData rlistdata = arrData.get(position);

        holder.lblName.setText(rlistdata.getName());
        holder.lblMobile.setText(rlistdata.getMobile());

    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list.
        return arrData.size();
    }
}
