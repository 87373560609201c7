/*
 * Shows game rows with an icon, a name and up to two optional label chips, and turns a tap into a
 * start request on the host screen. Each row binds one FamousGameData from arrData by position. A
 * tap checks the connection first, then a status shared by all rows, then the row's own status;
 * only when all three pass does it call getPlayer on the host with the row's table id. The context
 * must be a FamousGameActivity, since clicks cast it to that type and to Activity.
 */
package com.games.jistar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.games.FamousGameActivity;
import com.games.jistar.model.FamousGameData;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;

import java.util.ArrayList;

public class FamousGameAdapter extends RecyclerView.Adapter<FamousGameAdapter.MyViewHolder> {

    ArrayList<FamousGameData> arrData;
    Context context;
    /**
     * Shared gate for every row: unless main_game_status is exactly "ON", any tap shows
     * main_custom_message and starts no game.
     */
    String main_game_status = "", main_custom_message = "";

    public FamousGameAdapter(Context context, ArrayList<FamousGameData> arrData, String main_game_status, String main_custom_message) {
        this.context = context;
        this.arrData = arrData;
        this.main_game_status = main_game_status;
        this.main_custom_message = main_custom_message;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_famous_game, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final FamousGameData gameData = arrData.get(position);
        RequestOptions options = new RequestOptions();
        // The placeholder drawable is shown while Glide loads the row's icon.
        options.placeholder(R.drawable.new_red_star);
        Glide.with(context).load(gameData.getIcon()).apply(options).into(holder.img_casino);
        holder.game_name.setText(gameData.getGame_name());
        // An empty label hides the chip. Its text is also cleared because holders are recycled and
        // would otherwise keep an earlier row's label. getLabel must not return null, since equals
        // is called on it.
        if (!gameData.getLabel().equals("")) {
            holder.lblChip.setText(gameData.getLabel());
            holder.lblChip.setVisibility(View.VISIBLE);
        } else {
            holder.lblChip.setText("");
            holder.lblChip.setVisibility(View.GONE);
        }

        // The second chip appears only with a non-empty label2, and its icon imgChip2 is shown or
        // hidden together with its text.
        if (!gameData.getLabel2().equals("")) {
            holder.imgChip2.setVisibility(View.VISIBLE);
            holder.lblChip2.setText(gameData.getLabel2());
            holder.lblChip2.setVisibility(View.VISIBLE);
        } else {
            holder.lblChip2.setVisibility(View.GONE);
            holder.imgChip2.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: connection, shared status, then row status, and the
                // first that fails picks the dialog. For example, a shared "ON" with a row "OFF"
                // shows that row's custom message.
                if (ApiClient.isConnected(context))
                {
                if (main_game_status.equals("ON"))
                {
                    // Only a row whose own status is "ON" reaches getPlayer, which receives that
                    // row's table id.
                    if (gameData.getGame_status().equals("ON"))
                    {
                        ((FamousGameActivity)context).getPlayer(gameData.getTable_id());
                    }
                    else
                        {
                            MyAlertDialog.showErrorDialog((Activity) context, "Alert", gameData.getCustom_message());
                        }
                } else {
                    MyAlertDialog.showErrorDialog((Activity)context, "Alert", main_custom_message);
                }
                } else {
                    MyAlertDialog.noInternetDialog((Activity)context);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView game_name,lblChip,lblChip2;
        ImageView img_casino,imgChip2;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            game_name = itemView.findViewById(R.id.game_name);
            img_casino = itemView.findViewById(R.id.img_casino);
            lblChip = itemView.findViewById(R.id.lblChip);
            lblChip2 = itemView.findViewById(R.id.lblChip2);
            imgChip2 = itemView.findViewById(R.id.imgChip2);
        }
    }

    /**
     * Replaces the list reference and redraws every row, since no single changed item is known.
     * Later bindings and the count read from the new list.
     */
    public void updateList(ArrayList<FamousGameData> list) {
        arrData = list;
        notifyDataSetChanged();

    }
}
