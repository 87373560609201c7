/*
 * Shows referred contacts as rows, each with a three-step progress track that is coloured from the
 * contact's status string. The user can also send a reminder for contacts who are still pending.
 * "Registered" completes the first two steps, "Played" completes all three, and any other value
 * completes only the first step and shows the reminder button. A reminder click passes the
 * contact's name and mobile number to sendRefer on the hosting ViewReferralActivity. For this
 * reason, the adapter's context must be that activity.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.model.ShareContactData;
import com.games.jistar.profile.ViewReferralActivity;

import java.util.ArrayList;

public class ShareContactAdapter extends RecyclerView.Adapter<ShareContactAdapter.MyViewHolder> {

    /**
     * Must be a ViewReferralActivity, because the reminder click casts it to that type. It also
     * supplies the colours.
     */
    Context context;
    ArrayList<ShareContactData> arrData;

    public ShareContactAdapter(Context context, ArrayList<ShareContactData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public ShareContactAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_contact, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareContactAdapter.MyViewHolder holder, int position) {
        // Status is compared with equals, which is case-sensitive and requires a non-null value.
        // For example, "registered" falls through to the pending branch.
        ShareContactData data = arrData.get(position);
        holder.lblName.setText(data.getName());
        // Progress steps: referred -> signed up -> played; the reminder button shows only before sign-up
        if (data.getStatus().equals("Registered")) {
            holder.btnSendReminder.setVisibility(View.GONE);
            holder.imgReferred.setImageResource(R.drawable.ic_checked);
            holder.imgReferred.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.lblReferred.setTextColor(context.getResources().getColor(R.color.green));
            holder.viewReferred.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.imgSignedup.setImageResource(R.drawable.ic_checked);
            holder.imgSignedup.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.lblSignedUp.setTextColor(context.getResources().getColor(R.color.green));
            // The connector after "signed up" stays grey because the "played" step is not reached
            // yet. The connector after "referred" is green because the step it leads to is done.
            holder.viewSignedup.setBackgroundColor(context.getResources().getColor(R.color.grey600));
            holder.imgPlayed.setImageResource(R.drawable.ic_radio_unchecked);
            holder.imgPlayed.setColorFilter(ContextCompat.getColor(context, R.color.grey600));
            holder.lblPlayed.setTextColor(context.getResources().getColor(R.color.grey600));

        } else if (data.getStatus().equals("Played")) {
            holder.btnSendReminder.setVisibility(View.GONE);
            holder.imgReferred.setImageResource(R.drawable.ic_checked);
            holder.imgReferred.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.lblReferred.setTextColor(context.getResources().getColor(R.color.green));
            holder.viewReferred.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.imgSignedup.setImageResource(R.drawable.ic_checked);
            holder.imgSignedup.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.lblSignedUp.setTextColor(context.getResources().getColor(R.color.green));
            // Both connectors are green here because every step is complete.
            holder.viewSignedup.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.imgPlayed.setImageResource(R.drawable.ic_checked);
            holder.imgPlayed.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.lblPlayed.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            // This is the only branch that shows the reminder button, and it covers every status
            // other than the two matched above, including an empty one.
            holder.btnSendReminder.setVisibility(View.VISIBLE);
            holder.imgReferred.setImageResource(R.drawable.ic_checked);
            holder.imgReferred.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.lblReferred.setTextColor(context.getResources().getColor(R.color.green));
            // Only the "referred" step is checked. Its connector is grey because "signed up" has
            // not happened yet.
            holder.viewReferred.setBackgroundColor(context.getResources().getColor(R.color.grey600));
            holder.imgSignedup.setImageResource(R.drawable.ic_radio_unchecked);
            holder.imgSignedup.setColorFilter(ContextCompat.getColor(context, R.color.grey600));
            holder.lblSignedUp.setTextColor(context.getResources().getColor(R.color.grey600));
            holder.viewSignedup.setBackgroundColor(context.getResources().getColor(R.color.grey600));
            holder.imgPlayed.setImageResource(R.drawable.ic_radio_unchecked);
            holder.imgPlayed.setColorFilter(ContextCompat.getColor(context, R.color.grey600));
            holder.lblPlayed.setTextColor(context.getResources().getColor(R.color.grey600));

        }

        // The listener is attached on every bind, but the button is GONE for registered and played
        // contacts. So only pending rows can send a reminder, and each one uses the name and
        // mobile captured from its current item.
        holder.btnSendReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewReferralActivity) context).sendRefer(data.getName(), data.getMobile());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The reminder button is looked up as a TextView, so any view in the layout that is a
         * TextView works here.
         */
        TextView lblName, btnSendReminder, lblReferred, lblSignedUp, lblPlayed;
        ImageView imgReferred, imgSignedup, imgPlayed;
        View viewReferred, viewSignedup;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            lblName = itemView.findViewById(R.id.lblName);
            btnSendReminder = itemView.findViewById(R.id.btnSendReminder);
            lblReferred = itemView.findViewById(R.id.lblReferred);
            lblSignedUp = itemView.findViewById(R.id.lblSignedUp);
            lblPlayed = itemView.findViewById(R.id.lblPlayed);
            imgReferred = itemView.findViewById(R.id.imgReferred);
            imgSignedup = itemView.findViewById(R.id.imgSignedup);
            imgPlayed = itemView.findViewById(R.id.imgPlayed);
            viewReferred = itemView.findViewById(R.id.viewReferred);
            viewSignedup = itemView.findViewById(R.id.viewSignedup);

        }

    }

}
