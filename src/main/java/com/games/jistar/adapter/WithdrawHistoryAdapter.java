/*
 * Shows a user's withdrawal history as a RecyclerView list, one card per TransactionHistoryData
 * entry. Each card shows the transaction ID, date, time, amount, mode and status, plus a
 * three-stage tracker (submitted, processing, paid) coloured from the status string. Two taps open
 * dialogs on a card. The info icon shows the stored bank details. The cancel button asks for
 * confirmation and then hands the record id and the adapter's error string to the hosting
 * WithdrawHistoryActivity, which runs the cancel request.
 */
package com.games.jistar.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.history.WithdrawHistoryActivity;
import com.games.jistar.model.TransactionHistoryData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Objects;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter<WithdrawHistoryAdapter.MyViewHolder> {
    /**
     * Used to inflate rows, resolve colours and build dialogs; withdrawCancel casts it to
     * WithdrawHistoryActivity and to Activity, so it must be that activity.
     */
    Context context;
    ArrayList<TransactionHistoryData> arrData;
    /**
     * Not read by the adapter; it is passed unchanged to the activity's cancelWithdraw on every
     * cancel.
     */
    String error;


    public WithdrawHistoryAdapter(Context context, ArrayList<TransactionHistoryData> arrData, String error) {
        this.context = context;
        // The list is held by reference, so getItemCount and onBindViewHolder read whatever the
        // caller's list holds at bind time.
        this.arrData = arrData;
        this.error = error;
    }

    @NonNull
    @Override
    public WithdrawHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its parent's layout params while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_withdraw, parent, false);
        return new WithdrawHistoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WithdrawHistoryAdapter.MyViewHolder holder, int position) {
        // Declared final so the two click listeners below can capture this row's record.
        final TransactionHistoryData data = arrData.get(position);

        holder.lblTransId.setText("Trans ID: " + data.getTransaction_id());
        holder.lblDate.setText(data.getDate());
        holder.lblTime.setText(data.getTime());
        // Prefixes the amount with the rupee sign and a space, e.g. amount "500" shows as "₹ 500".
        holder.lblAmount.setText("\u20B9"+" "+data.getAmount());
        holder.lblMode.setText(data.getMode());
        holder.lblStatus.setText(data.getStatus());

        // Rows are recycled, so each branch must set the visibility and colour of every stage
        // view; a view left out would keep the colour of whichever record last used this holder.
        if (data.getStatus().equals("Submitted")){
            holder.relativeLayout.setVisibility(View.VISIBLE);
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.green));
            holder.imgStatus.setColorFilter(ContextCompat.getColor(context, R.color.green));

            holder.lbl_submitted.setTextColor(context.getResources().getColor(R.color.white));
            holder.lbl_processing.setTextColor(context.getResources().getColor(R.color.grey500));
            holder.lbl_paid.setTextColor(context.getResources().getColor(R.color.grey500));

            holder.img_submitted.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.img_processing.setColorFilter(ContextCompat.getColor(context, R.color.grey400));
            holder.img_paid.setColorFilter(ContextCompat.getColor(context, R.color.grey400));

        }else if(data.getStatus().equals("Paid")){
            // Paid is the only status that hides relativeLayout and turns all three stages green.
            holder.relativeLayout.setVisibility(View.GONE);
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.green));
            holder.imgStatus.setColorFilter(ContextCompat.getColor(context, R.color.green));

            holder.lbl_submitted.setTextColor(context.getResources().getColor(R.color.white));
            holder.lbl_processing.setTextColor(context.getResources().getColor(R.color.white));
            holder.lbl_paid.setTextColor(context.getResources().getColor(R.color.white));

            holder.img_submitted.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.img_processing.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.img_paid.setColorFilter(ContextCompat.getColor(context, R.color.green));

        }else{
            // Any status other than Submitted or Paid is drawn as processing: the first two stages
            // are green and paid stays grey. The main status text and icon are green in all three
            // branches.
            holder.relativeLayout.setVisibility(View.VISIBLE);
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.green));
            holder.imgStatus.setColorFilter(ContextCompat.getColor(context, R.color.green));

            holder.lbl_submitted.setTextColor(context.getResources().getColor(R.color.white));
            holder.lbl_processing.setTextColor(context.getResources().getColor(R.color.white));
            holder.lbl_paid.setTextColor(context.getResources().getColor(R.color.grey500));

            holder.img_submitted.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.img_processing.setColorFilter(ContextCompat.getColor(context, R.color.green));
            holder.img_paid.setColorFilter(ContextCompat.getColor(context, R.color.grey400));
        }

        // A new listener is set on each bind, replacing the one from the holder's previous record.
        holder.btnCancelWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawCancel(data.getId(),data.getAmount(),error);
            }
        });

        holder.imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog(data);
            }
        });

    }

    /**
     * Shows a Yes/No confirmation. Only Yes calls the activity, and only when ApiClient reports a
     * connection; otherwise the no-internet dialog is shown. The amount parameter is not read
     * here.
     */
    public void withdrawCancel(final int fund_id, String amount, final String error){
        new MaterialAlertDialogBuilder(context)
                .setCancelable(true)
                .setTitle("Cancel Request ?")
                .setMessage("If you cancel this withdraw request, points will be added to your Jito India Stars account")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Closes the confirmation before the activity's request starts, so it is
                        // not left on screen.
                        dialog.dismiss();

                        if(ApiClient.isConnected(context)) {
                            ((WithdrawHistoryActivity)context).cancelWithdraw(fund_id,error);

                        }else{
                            MyAlertDialog.noInternetDialog((Activity) context);
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Builds a fresh, cancelable Dialog on each tap from dialog_bank_info, with no title, and
     * fills its four labels from the record before showing it.
     */
    private void infoDialog(TransactionHistoryData data){
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_bank_info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A transparent window background lets the layout's own background set the dialog's
            // look; requireNonNull fails fast if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView lblName = dialog.findViewById(R.id.lblName);
        TextView lblAcNo = dialog.findViewById(R.id.lblAcNo);
        TextView lblIfsc = dialog.findViewById(R.id.lblIfsc);
        TextView lblMsg = dialog.findViewById(R.id.lblMsg);

        lblName.setText(data.getAccount_holder_name());
        lblAcNo.setText(data.getAccount_number());
        lblIfsc.setText(data.getIfsc_code());
        lblMsg.setText(data.getMessage());


        dialog.show();
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size; an empty list shows no cards.
        return arrData.size();
    }

    /**
     * Looks up every row view once when the holder is created, so onBindViewHolder only sets
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView img_submitted, img_processing, img_paid, imgInfo;
        TextView lbl_submitted, lbl_processing, lbl_paid;
        ImageView imgStatus;
        TextView lblTransId, lblDate, lblTime, lblAmount, lblMode, lblStatus;
        MaterialButton btnCancelWithdraw;
        RelativeLayout relativeLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_submitted = itemView.findViewById(R.id.img_submitted);
            img_processing = itemView.findViewById(R.id.img_processing);
            img_paid = itemView.findViewById(R.id.img_paid);

            imgInfo = itemView.findViewById(R.id.imgInfo);

            lbl_submitted  = itemView.findViewById(R.id.lbl_submitted);
            lbl_processing = itemView.findViewById(R.id.lbl_processing);
            lbl_paid  = itemView.findViewById(R.id.lbl_paid);

            imgStatus = itemView.findViewById(R.id.imgStatus);
            lblTransId = itemView.findViewById(R.id.lblTransId);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblTime = itemView.findViewById(R.id.lblTime);
            lblAmount = itemView.findViewById(R.id.lblAmount);
            lblMode = itemView.findViewById(R.id.lblMode);
            lblStatus = itemView.findViewById(R.id.lblStatus);

            btnCancelWithdraw = itemView.findViewById(R.id.btnCancelWithdraw);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }


}
