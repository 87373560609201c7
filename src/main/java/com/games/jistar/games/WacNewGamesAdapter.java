/*
 * Binds game entries to grid cells that show an icon, a name and up to two label chips, and
 * launches a game on tap. Clicks call gameLaunch on the context cast to FamousGameActivity, so any
 * other context throws ClassCastException; updateList swaps in a filtered list.
 */
package com.games.jistar.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.games.jistar.R;
import com.games.jistar.model.WacGameData;

import java.util.ArrayList;

public class WacNewGamesAdapter extends RecyclerView.Adapter<WacNewGamesAdapter.MyViewHolder> {

    Context context;
    /**
     * The list being shown; updateList replaces this reference instead of copying the list.
     */
    ArrayList<WacGameData> arrData;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img,imgChip2;
        TextView lblTitle,lblChip,lblChip2;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img_casino);
            lblTitle = view.findViewById(R.id.game_name);
            lblChip = view.findViewById(R.id.lblChip);
            lblChip2 = view.findViewById(R.id.lblChip2);
            imgChip2 = view.findViewById(R.id.imgChip2);
        }
    }

    public WacNewGamesAdapter(Context mContext, ArrayList<WacGameData> arrData) {
        this.context = mContext;
        this.arrData = arrData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_famous_game, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        WacGameData data = arrData.get(position);

        RequestOptions requestOptions = new RequestOptions();
        // The star drawable is shown while Glide loads the icon.
        requestOptions.placeholder(R.drawable.new_red_star);
        Glide.with(context).load(data.getGame_icon()).apply(requestOptions).into(holder.img);

        holder.lblTitle.setText(data.getGame_name());
        // Both branches set visibility because holders are recycled, and without this a cell would
        // keep the previous game's chip.
        if (!data.getLabel().equals("")){
            holder.lblChip.setText(data.getLabel());
            holder.lblChip.setVisibility(View.VISIBLE);
        }else {
            holder.lblChip.setText("");
            holder.lblChip.setVisibility(View.GONE);
        }
        // The second chip's icon and text are shown and hidden together, and only a non-empty
        // label2 shows them.
        if (!data.getLabel2().equals("")){
            holder.imgChip2.setVisibility(View.VISIBLE);
            holder.lblChip2.setText(data.getLabel2());
            holder.lblChip2.setVisibility(View.VISIBLE);
        }else {
            holder.lblChip2.setVisibility(View.GONE);
            holder.imgChip2.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              ((FamousGameActivity)context).gameLaunch(data.getId());

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    /**
     * Used by a search filter; it rebinds every row against the new list.
     */
    public void updateList(ArrayList<WacGameData> list){
        arrData = list;
        notifyDataSetChanged();
    }
}
