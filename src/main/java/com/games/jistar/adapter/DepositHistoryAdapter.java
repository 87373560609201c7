/*
 * Lists deposit transactions from TransactionHistoryData in a RecyclerView of item_deposit rows
 * and lets the user ask the server to repay a deposit. onBindViewHolder fills the texts, tints the
 * status label and icon by status, shows the Repay button only when the record allows it, and
 * wires the button to repayDeposit. repayDeposit posts a JSON body through ApiClient and reports
 * the reply in a dialog. The context must be an Activity, since the dialogs receive it cast to
 * Activity.
 */
package com.games.jistar.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.model.TransactionHistoryData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.utils.SharedData;
import com.games.jistar.webservices.ApiClient;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositHistoryAdapter extends RecyclerView.Adapter<DepositHistoryAdapter.MyViewHolder> {

    Context context;
    ArrayList<TransactionHistoryData> arrData;

    public DepositHistoryAdapter(Context context, ArrayList<TransactionHistoryData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_deposit, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the click listener below can capture this row's record.
        final TransactionHistoryData singleData = arrData.get(position);

        holder.lblTransId.setText("Trans ID: " + singleData.getTransaction_id());
        holder.lblDate.setText(singleData.getDate());
        holder.lblTime.setText(singleData.getTime());
        holder.lblAmount.setText("₹ " + singleData.getAmount());
        holder.lblMode.setText(singleData.getMode());
        holder.lblStatus.setText(singleData.getStatus());

        // Status matching is exact and case-sensitive: Pending is blue, Approved green, and
        // anything else colorStrip. Every branch sets the label and the icon to the same colour,
        // so a recycled row keeps no earlier tint. getStatus must not return null, since equals is
        // called on it.
        if (singleData.getStatus().equals("Pending")) {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.blue_500));
            holder.imgStatus.setColorFilter(ContextCompat.getColor(context, R.color.blue_500));
        } else if (singleData.getStatus().equals("Approved")) {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.green));
            holder.imgStatus.setColorFilter(ContextCompat.getColor(context, R.color.green));
        } else {
            holder.lblStatus.setTextColor(context.getResources().getColor(R.color.colorStrip));
            holder.imgStatus.setColorFilter(ContextCompat.getColor(context, R.color.colorStrip));
        }

        // Repay shows only where the server offers it for the deposit.
        if (singleData.getRepay_button().equals("Yes")) {
            holder.btnRepay.setVisibility(View.VISIBLE);
        } else {
            holder.btnRepay.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden; a GONE view gets no taps, so it only
        // fires on rows that show Repay.
        holder.btnRepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check comes first, so without a network the no-internet dialog
                // shows and no request is sent.
                if (ApiClient.isConnected(context)) {
                    repayDeposit(singleData.getTransaction_id());
                } else {
                    MyAlertDialog.noInternetDialog((Activity) context);
                }
            }
        });
    }

    /**
     * Asks the server to credit the deposit again; its answer shows in a success dialog, which
     * closes the history on OK, or in an error dialog.
     */
    private void repayDeposit(String transaction_id) {
        // The body carries the stored DP_ID value and the transaction id. A put failure is only
        // printed, so the request still goes out with whatever keys were set.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("dp_id", SharedData.getStr("DP_ID"));
            paramObject.put("transaction_id", transaction_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("DepositHistory", "paramObject: " + paramObject);

        // enqueue runs the call off the caller's thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the dialogs can be shown from them.
        ApiClient.getApiInterface().RepayDeposit(paramObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx HTTP response shows nothing. In a 2xx body, Code 200 leads to the
                // success dialog with the server message and any other Code to the alert dialog. A
                // missing key or a non-JSON body throws, and the exception is only printed.
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        int code = object.getInt("Code");
                        String message = object.getString("message");
                        if (code == 200) {
                            MyAlertDialog.showSuccessDialog((Activity) context, context.getString(R.string.dialog_success), message, true);
                        } else {
                            MyAlertDialog.showErrorDialog((Activity) context, context.getString(R.string.dialog_alert), message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged; the user sees no dialog.
                Log.e("DepositHistory", "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgStatus;
        TextView lblTransId, lblDate, lblTime, lblAmount, lblMode, lblStatus;
        MaterialButton btnRepay;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgStatus = itemView.findViewById(R.id.imgStatus);
            lblTransId = itemView.findViewById(R.id.lblTransId);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblTime = itemView.findViewById(R.id.lblTime);
            lblAmount = itemView.findViewById(R.id.lblAmount);
            lblMode = itemView.findViewById(R.id.lblMode);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            btnRepay = itemView.findViewById(R.id.btnRepay);
        }
    }
}
