/*
 * Lists past feedback entries, one read-only row each, with no click handling. Each row shows the
 * overall rating, the feedback text and the date and time taken from the FeedbackData at the same
 * position in arrData.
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
import com.games.jistar.model.FeedbackData;

import java.util.ArrayList;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MyViewHolder> {

    ArrayList<FeedbackData> arrData;
    Context context;

    public FeedbackAdapter(Context context, ArrayList<FeedbackData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_feedback, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // All three text views are overwritten on every bind, so a recycled holder never keeps an
        // earlier entry's text.
        final FeedbackData feedbackData = arrData.get(position);
        holder.lbl_overall.setText(feedbackData.getOverall_rating());
        holder.lbl_feedback.setText(feedbackData.getFeedback_guggession());
        holder.lbl_date_time.setText(feedbackData.getDate_time());
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    /**
     * Looks up the row's text views once per inflated view, so later binds can reuse them without
     * calling findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lbl_customer_support,lbl_deposit,lbl_gaming,lbl_withdraw,lbl_overall,lbl_feedback,lbl_date_time;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            lbl_overall = itemView.findViewById(R.id.lbl_overall);
            lbl_feedback = itemView.findViewById(R.id.lbl_feedback);
            lbl_date_time = itemView.findViewById(R.id.lbl_date_time);
        }
    }
}
