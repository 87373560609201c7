/*
 * Renders the rules entries, one item_rules row per RulesData, with its title and note text. It is
 * display only, with no click handling and no update method. The caller's list is held by
 * reference, and its size sets how many rows appear.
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
import com.games.jistar.model.RulesData;

import java.util.ArrayList;

public class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.MyViewHolder>{
    Context context;
    ArrayList<RulesData> arrData;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblTitle,lblNote;
        public MyViewHolder(View view) {
            super(view);
            lblTitle=view.findViewById(R.id.lblTitle);
            lblNote=view.findViewById(R.id.lblNote);
        }
    }

    public RulesAdapter(Context context, ArrayList<RulesData> arrList) {
        this.context=context;
        this.arrData=arrList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_rules, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Looked up again on each bind, so reused holders show the item at their new position.
        final RulesData rulesData = arrData.get(position);

        holder.lblTitle.setText(rulesData.getTitle());
        holder.lblNote.setText(rulesData.getNote());
    }

    @Override
    public int getItemCount() {
        // An empty list gives an empty screen.
        return arrData.size();
    }
}
