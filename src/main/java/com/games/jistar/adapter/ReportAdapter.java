/*
 * Shows the menu of report and history pages as tiles with a name and an image, and opens the
 * matching history activity when a tile is tapped. The page is chosen by the tile's display name:
 * navigate compares it with fixed page names, so the names in the ReportData list must match those
 * strings exactly, and an unmatched name does nothing. The constructor's error string is forwarded
 * to the withdrawal screens. setHistoryLabels supplies the titles forwarded to the casino and SSG
 * history screens. navigate reads these fields when a tile is tapped, so the labels must be set
 * before then.
 */
package com.games.jistar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.history.AcStatementActivity;
import com.games.jistar.history.BankAcHistoryActivity;
import com.games.jistar.history.CancelledWithdrawActivity;
import com.games.jistar.history.CashbackActivity;
import com.games.jistar.history.CasinoHistoryActivity;
import com.games.jistar.history.DepositHistoryActivity;
import com.games.jistar.history.ReferralIncomeActivity;
import com.games.jistar.history.ReferralListActivity;
import com.games.jistar.history.SSGHistoryActivity;
import com.games.jistar.history.WithdrawHistoryActivity;
import com.games.jistar.model.ReportData;

import java.util.ArrayList;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyViewHolder>{
    Context context;
    ArrayList<ReportData> arrData;
    /**
     * Only forwarded as an extra; the adapter never reads it itself.
     */
    String error;
    /**
     * Empty until setHistoryLabels is called, so a tap before that call passes empty titles.
     */
    String ezugi_history_label = "", ssg_history_label = "";
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;
        public MyViewHolder(View view) {
            super(view);
            name=view.findViewById(R.id.name);
            image=view.findViewById(R.id.image);
        }
    }

    public ReportAdapter(Context context, ArrayList<ReportData> mainList,String error) {
        this.context=context;
        this.arrData=mainList;
        this.error=error;
    }

    /**
     * The titles that the casino and SSG history screens show, from the profile.
     */
    public void setHistoryLabels(String ezugi_history_label, String ssg_history_label) {
        // No notify call is needed: the labels are not shown in any row and are read only when a
        // tile is tapped.
        this.ezugi_history_label = ezugi_history_label;
        this.ssg_history_label = ssg_history_label;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ReportData reportData = arrData.get(position);

        holder.name.setText(reportData.getName());
        // getImage must return a drawable resource id; it is set directly, with no loading step.
        holder.image.setImageResource(reportData.getImage());
        // The listener captures this row's item, so a reused holder gets a new listener that goes
        // to the right page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(reportData.getName());
            }
        });

    }

    private void navigate(String pagename) {
        // A String switch matches with equals, so a null name throws NullPointerException.
        // Matching is case-sensitive: "Passbook" matches, but "passbook" falls through, and with
        // no default case nothing happens.
        switch (pagename) {
            // Only the two withdrawal screens get the adapter's error string as the "error" extra,
            // and the casino and SSG screens get their titles. Every other page opens with no
            // extras.
            case "Cancelled Withdraw":
                Intent cancelledIntent = new Intent(context, CancelledWithdrawActivity.class);
                cancelledIntent.putExtra("error",error);
                context.startActivity(cancelledIntent);
                break;
            case "Withdrawal History":
                Intent withdrawIntent = new Intent(context, WithdrawHistoryActivity.class);
                withdrawIntent.putExtra("error",error);
                context.startActivity(withdrawIntent);
                break;
            // The extra keys here and in the SSG History case are fixed strings that the target
            // screens need to read by the same names.
            case "Ezugi History":
                Intent casinoIntent = new Intent(context, CasinoHistoryActivity.class);
                casinoIntent.putExtra("ezugi_history_label", ezugi_history_label);
                context.startActivity(casinoIntent);
                break;
            case "Referral List":
                context.startActivity(new Intent(context, ReferralListActivity.class));
                break;
            case "Referral History":
                context.startActivity(new Intent(context, ReferralIncomeActivity.class));
                break;
            case "Bonus History":
                context.startActivity(new Intent(context, CashbackActivity.class));
                break;
            case "SSG History":
                Intent ssgIntent = new Intent(context, SSGHistoryActivity.class);
                ssgIntent.putExtra("ssg_history_label", ssg_history_label);
                context.startActivity(ssgIntent);
                break;
            case "Bank Ac History":
                context.startActivity(new Intent(context, BankAcHistoryActivity.class));
                break;
            case "Passbook":
                context.startActivity(new Intent(context, AcStatementActivity.class));
                break;
            case "Deposit History":
                context.startActivity(new Intent(context, DepositHistoryActivity.class));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Every entry in the list becomes one tile.
        return arrData.size();
    }
}
