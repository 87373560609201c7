/*
 * Binds TabItem values to rows, loads each icon with Glide and colours the row at currentSelected
 * with the primary colour. The selection changes in two ways. A tap inside the adapter updates
 * currentSelected, redraws every row, scrolls that row into view and calls the listener.
 * setCurrentSelected lets outside code move the highlight without a callback.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.model.TabItem;

import java.util.ArrayList;

/**
 * A row of tabs, each an icon and a name. The selected tab is highlighted; a tap selects it,
 * scrolls it into view and reports its position.
 */
public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.MyViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    ArrayList<TabItem> tabItems;
    Context context;
    OnItemClickListener listener;
    LinearLayoutManager layoutManager;
    /**
     * Starts on the first tab; it is only compared with positions, so a value outside the list
     * simply highlights no row.
     */
    int currentSelected = 0;

    public TabsAdapter(ArrayList<TabItem> tabItems, Context context, OnItemClickListener listener, LinearLayoutManager layoutManager) {
        this.tabItems = tabItems;
        this.context = context;
        this.listener = listener;
        this.layoutManager = layoutManager;
    }

    /**
     * The caller redraws the row afterwards.
     */
    public void setCurrentSelected(int position) {
        currentSelected = position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        TabItem tabItem = tabItems.get(position);
        holder.lblTab.setText(tabItem.getText());

        RequestOptions options = new RequestOptions();
        // The star drawable is shown in the image view while the icon is loading.
        options.placeholder(R.drawable.new_red_star);
        Glide.with(context).load(tabItem.getIcon()).apply(options).into(holder.imgTab);

        // Both branches set the background and the text colour, because a recycled view keeps the
        // colours of the row it showed before.
        if (position == currentSelected) {
            holder.layoutTab.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.lblTab.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.layoutTab.setBackgroundColor(context.getResources().getColor(R.color.grey100));
            holder.lblTab.setTextColor(context.getResources().getColor(R.color.grey700));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, so it stays
                // correct after items move.
                int clicked = holder.getAdapterPosition();
                currentSelected = clicked;
                // All rows are redrawn because both the old and the new selection change colour.
                notifyDataSetChanged();
                layoutManager.scrollToPosition(clicked);
                listener.onItemClick(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutTab;
        ImageView imgTab;
        TextView lblTab;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutTab = itemView.findViewById(R.id.layoutTab);
            imgTab = itemView.findViewById(R.id.imgTab);
            lblTab = itemView.findViewById(R.id.lblTab);
        }
    }
}
