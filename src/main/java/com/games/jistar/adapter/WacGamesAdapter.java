/*
 * Lists the games of one provider with icon, title and up to two optional label chips. A tap asks
 * the hosting WacGamesActivity to launch the game and then to record it as recent. The context
 * must therefore be that activity. updateList swaps in a new list, for example a filtered one, and
 * redraws every row.
 */
package com.games.jistar.adapter;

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
import com.games.jistar.games.WacGamesActivity;
import com.games.jistar.model.WacGameData;

import java.util.ArrayList;

public class WacGamesAdapter extends RecyclerView.Adapter<WacGamesAdapter.MyViewHolder> {

    ArrayList<WacGameData> arrData;
    Context context;

    public WacGamesAdapter(Context context, ArrayList<WacGameData> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @NonNull
    @Override
    public WacGamesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_famous_game, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull WacGamesAdapter.MyViewHolder holder, int position) {

        final WacGameData data = arrData.get(position);

        // The placeholder keeps the cell filled while the icon loads or if the load fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.new_red_star);

        Glide.with(context).load(data.getGame_icon()).apply(options).into(holder.img);

        holder.lblTitle.setText(data.getGame_name());

        // Both branches set visibility because holders are recycled; without the else, a chip from
        // an earlier row would show on a row with an empty label.
        if (!data.getLabel().equals("")) {
            holder.lblChip.setText(data.getLabel());
            holder.lblChip.setVisibility(View.VISIBLE);
        } else {
            holder.lblChip.setText("");
            holder.lblChip.setVisibility(View.GONE);
        }

        // The second chip's icon and text are shown or hidden together; when hidden, its old text
        // is left in place but not seen.
        if (!data.getLabel2().equals("")){
            holder.imgChip2.setVisibility(View.VISIBLE);
            holder.lblChip2.setText(data.getLabel2());
            holder.lblChip2.setVisibility(View.VISIBLE);
        }else {
            holder.lblChip2.setVisibility(View.GONE);
            holder.imgChip2.setVisibility(View.GONE);
        }

        // The two calls go to the activity in this order, launch first, then the recent-game
        // record; the cast throws ClassCastException for any other context.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WacGamesActivity)context).gameLaunch(data.getId());
                ((WacGamesActivity)context).recentGame(data.getId(),"WAC");
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    /**
     * Replaces the reference instead of copying, so the caller must not change the list afterwards
     * without calling notify. notifyDataSetChanged rebinds every visible row.
     */
    public void updateList(ArrayList<WacGameData> list) {
        arrData = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView lblTitle, lblChip,lblChip2;
        ImageView imgChip2;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img_casino);
            lblTitle = itemView.findViewById(R.id.game_name);
            lblChip = itemView.findViewById(R.id.lblChip);
            lblChip2 = itemView.findViewById(R.id.lblChip2);
            imgChip2 = itemView.findViewById(R.id.imgChip2);
        }
    }
}
