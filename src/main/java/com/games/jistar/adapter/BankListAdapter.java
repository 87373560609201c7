/*
 * Lists bank accounts on a screen hosted by BankListActivity, with edit and delete actions on each
 * row. Unless type is "edit", a row can also be tapped to choose it, and the chosen account's id
 * is pushed into the activity's selected_id field. Edit hands the entry to BankInfoActivity
 * through a static field and closes this screen, while delete asks the activity to confirm. The
 * context must be an Activity, and a BankListActivity for the selection and delete paths, because
 * those paths cast it.
 */
package com.games.jistar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.BankListActivity;
import com.games.jistar.R;
import com.games.jistar.model.BankAcData;
import com.games.jistar.transaction.BankInfoActivity;

import java.util.ArrayList;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.MyViewHolder> {

    Context context;
    ArrayList<BankAcData> arrData;
    /**
     * Index of the chosen account as supplied by the caller; -1 means none.
     */
    private int checkedPosition;
    /**
     * The value "edit" for type turns off selection. error is passed through unchanged to the edit
     * screen and to the delete dialog.
     */
    String type = "",error="";

    public BankListAdapter(Context context, ArrayList<BankAcData> arrData, int checkedPosition, String type,String error){
        this.context = context;
        this.arrData = arrData;
        this.checkedPosition = checkedPosition;
        this.type = type;
        this.error=error;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bank_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BankAcData data = arrData.get(position);
        holder.lblName.setText(data.getAccount_holder_name());
        holder.lblAcNo.setText(data.getAccount_number());
        holder.lblIfsc.setText(data.getIfsc_code());
        holder.lblDateTime.setText(data.getDateTime());

        holder.bank_status.setText(data.getBank_status());
        if(data.getBank_status().equals("Approved")){
            holder.layoutEditDelete.setVisibility(View.VISIBLE);
            holder.layoutDelete.setVisibility(View.VISIBLE);
        }else{
            holder.layoutEditDelete.setVisibility(View.VISIBLE);
            holder.layoutDelete.setVisibility(View.VISIBLE);
        }
        // In any mode other than edit, binding the chosen row sends its id to the activity again.
        // As a result, the activity holds the id at the supplied starting position even before any
        // tap. The choice is kept only in selected_id; nothing in the row is marked.
        if(!type.equals("edit")){
            if (checkedPosition != -1) {
                if (checkedPosition == holder.getAdapterPosition()) {
                    ((BankListActivity)context).selected_id = data.getId();
                }
            }
            // A tap sets selected_id, redraws the old chosen row and stores the new index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BankListActivity)context).selected_id = data.getId();
                    if (checkedPosition != holder.getAdapterPosition()) {
                        notifyItemChanged(checkedPosition);
                        checkedPosition = holder.getAdapterPosition();
                    }
                }
            });
        }

        holder.layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry travels through the static BankInfoActivity.bankAcData rather than the
                // intent, so it is assigned before startActivity. finish then closes this list, so
                // leaving the edit screen does not return to it.
                Intent intent= new Intent(context, BankInfoActivity.class);
                intent.putExtra("error",error);
                BankInfoActivity.bankAcData = data;
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });

        // Delete passes the id and the error text to the activity's deleteDialog; this adapter
        // does not remove the row itself.
        holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BankListActivity)context).deleteDialog(data.getId(),error);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblName,lblAcNo,lblIfsc,lblDateTime,lblActive,bank_status;
        LinearLayout layoutActive,layoutInActive,layoutEdit,layoutDelete,layoutEditDelete;

        public MyViewHolder( View itemView) {
            super(itemView);
            layoutActive = itemView.findViewById(R.id.layoutActive);
            layoutInActive = itemView.findViewById(R.id.layoutInActive);
            layoutEdit = itemView.findViewById(R.id.layoutEdit);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutEditDelete = itemView.findViewById(R.id.layoutEditDelete);
            lblName = itemView.findViewById(R.id.lblName);
            lblAcNo = itemView.findViewById(R.id.lblAcNo);
            lblIfsc = itemView.findViewById(R.id.lblIfsc);
            lblDateTime = itemView.findViewById(R.id.lblDateTime);
            lblActive = itemView.findViewById(R.id.lblActive);
            bank_status = itemView.findViewById(R.id.bank_status);
        }
    }
}
