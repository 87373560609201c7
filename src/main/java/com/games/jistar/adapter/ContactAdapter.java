/*
 * Lists ContactData names and phone numbers in a RecyclerView of item_contact rows and hands a
 * tapped contact back to ReferActivity for sharing. onBindViewHolder sets a fresh click listener
 * on each bind that captures that row's entry. updateList swaps in a whole new list and redraws
 * every row.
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
import com.games.jistar.model.ContactData;
import com.games.jistar.profile.ReferActivity;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {

    Context context;
    ArrayList<ContactData> arrData;

    public ContactAdapter(Context context, ArrayList<ContactData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ContactData singleData = arrData.get(position);

        holder.lblName.setText(singleData.getName());
        holder.lblPhone.setText(singleData.getPhone());

        // Each bind replaces the row's listener, so a recycled row always shares the contact it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the number are trimmed before sharing, while the shown text keeps
                // them. The context must be a ReferActivity, or the cast throws ClassCastException
                // on tap.
                String phoneNumber = singleData.getPhone().trim();
                ((ReferActivity) context).shareContact(singleData.getName(), phoneNumber);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    /**
     * Takes the new list by reference rather than copying it. notifyDataSetChanged then rebinds
     * all visible rows without item animations.
     */
    public void updateList(ArrayList<ContactData> arrData) {
        this.arrData = arrData;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lblName, lblPhone;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            lblName = itemView.findViewById(R.id.lblName);
            lblPhone = itemView.findViewById(R.id.lblPhone);
        }
    }
}
