/*
 * Shows languages as a single-choice list: the chosen row gets a check icon, a white background
 * and black text, and all other rows are grey. checkedPosition, seeded by the constructor, marks
 * the chosen row. A tap highlights its own row, passes the language id to the host's refreshLang,
 * and asks the previous row to rebind in the grey style. The context must be a LanguageActivity,
 * since both binding and clicks cast it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.model.LanguageData;
import com.games.jistar.myaccount.LanguageActivity;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    ArrayList<LanguageData> arrData;
    /**
     * -1 means no language is chosen and draws every row grey; any other value is an adapter
     * position.
     */
    private int checkedPosition;
    Context context;

    public LanguageAdapter(Context context, ArrayList<LanguageData> arrData, int postion) {
        this.context = context;
        this.arrData = arrData;
        // The position given here is already selected when rows first bind, and binding that row
        // calls refreshLang with its id.
        this.checkedPosition = postion;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final LanguageData data = arrData.get(position);
        holder.lblLanguage.setText(data.getName());
        if (checkedPosition == -1) {
            holder.imgChecked.setVisibility(View.GONE);
            holder.layoutLang.setBackgroundColor(context.getResources().getColor(R.color.grey100));
            holder.lblLanguage.setTextColor(context.getResources().getColor(R.color.grey700));
        } else {
            // refreshLang runs on every bind of the chosen row, not only on a tap, for example
            // when that row scrolls back into view.
            if (checkedPosition == holder.getAdapterPosition()) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                holder.layoutLang.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.lblLanguage.setTextColor(context.getResources().getColor(R.color.black));
                ((LanguageActivity) context).refreshLang(data.getId());
            } else {
                holder.imgChecked.setVisibility(View.GONE);
                holder.layoutLang.setBackgroundColor(context.getResources().getColor(R.color.grey100));
                holder.lblLanguage.setTextColor(context.getResources().getColor(R.color.grey700));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                holder.layoutLang.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.lblLanguage.setTextColor(context.getResources().getColor(R.color.black));
                ((LanguageActivity)context).refreshLang(data.getId());
                // Order matters: the old row is notified before checkedPosition moves, and its
                // later rebind sees the new value and draws itself grey. Tapping the chosen row
                // again leaves checkedPosition unchanged.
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

        ImageView imgChecked;
        TextView lblLanguage;
        LinearLayout layoutLang;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgChecked = itemView.findViewById(R.id.imgChecked);
            lblLanguage = itemView.findViewById(R.id.lblLanguage);
            layoutLang = itemView.findViewById(R.id.layoutLang);
        }
    }
}
