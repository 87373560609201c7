/*
 * Lists the games of one provider category, each with a name, a logo and up to two label chips,
 * and opens a web game screen when a row is tapped. Each game model in arrData is bound by
 * position. A tap checks the connection and, only when the game has a table id, starts the web
 * game activity with the game name and table id. updateList swaps in a new list and redraws all
 * rows.
 */
package com.games.jistar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.R;
import com.games.jistar.WebMarvelGamesActivity;
import com.games.jistar.model.marvel_game.MarvelGame;
import com.games.jistar.utils.MyAlertDialog;
import com.games.jistar.webservices.ApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GameMarvelAdapter extends RecyclerView.Adapter<GameMarvelAdapter.MyViewHolder> {

    ArrayList<MarvelGame> arrData;
    Context context;
    String error;

    public GameMarvelAdapter(Context context, ArrayList<MarvelGame> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_game_marvel, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final MarvelGame gameData = arrData.get(position);
        holder.game_name.setText(gameData.getGameName());
        // fit() scales the logo to the size of img_casino, so Picasso waits until that view has
        // been measured before decoding it.
        Picasso.get().load(gameData.getLogo()).fit().into(holder.img_casino);
        // An empty label hides its chip and clears the text, so a recycled row keeps no earlier
        // label. getLabel1 and getLabel2 must not return null, since equals is called on them.
        if (!gameData.getLabel1().equals("")){
            holder.lblChip.setText(gameData.getLabel1());
            holder.lblChip.setVisibility(View.VISIBLE);
        } else {
            holder.lblChip.setText("");
            holder.lblChip.setVisibility(View.GONE);
        }

        if (!gameData.getLabel2().equals("")){
            holder.imgChip2.setVisibility(View.VISIBLE);
            holder.lblChip2.setText(gameData.getLabel2());
            holder.lblChip2.setVisibility(View.VISIBLE);
        } else {
            holder.imgChip2.setVisibility(View.GONE);
            holder.lblChip2.setText("");
            holder.lblChip2.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ApiClient.isConnected(context)) {
                    // A game without a table id does nothing on tap: no screen opens and no
                    // message is shown.
                    if (gameData.getTableId()!=null){
                    Intent intent = new Intent(context, WebMarvelGamesActivity.class);
                    // Keys are case-sensitive: "LINKGame" carries the game name, not a link, and
                    // "tableId" carries the table id.
                    intent.putExtra("LINKGame", gameData.getGameName());
                    intent.putExtra("tableId", gameData.getTableId());
                    context.startActivity(intent);
                }
                } else {
                    MyAlertDialog.noInternetDialog((Activity) context);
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
            lblChip = itemView.findViewById(R.id.lblChip);
            img_casino = itemView.findViewById(R.id.img_casino);
            lblChip2 = itemView.findViewById(R.id.lblChip2);
            imgChip2 = itemView.findViewById(R.id.imgChip2);
        }
    }

    /**
     * Replaces the list reference and redraws all rows, so the previous list is no longer read.
     */
    public void updateList(ArrayList<MarvelGame> list) {
        arrData = list;
        notifyDataSetChanged();

    }
}
