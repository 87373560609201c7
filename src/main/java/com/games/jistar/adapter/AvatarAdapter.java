/*
 * List of avatar images from which one can be picked. The pick is shown by a check mark and
 * written into the selected_avatar field of the hosting MyProfileActivity. The context must be
 * that activity, because both bind and tap cast it. Nothing is chosen at first.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.games.jistar.R;
import com.games.jistar.model.AvatarData;
import com.games.jistar.myaccount.MyProfileActivity;

import java.util.ArrayList;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.MyViewHolder> {

    Context context;
    ArrayList<AvatarData> arrData;
    /**
     * Index of the chosen avatar, or -1 before the first tap.
     */
    private int checkedPosition = -1;

    public AvatarAdapter(Context context, ArrayList<AvatarData> arrData){
        this.context = context;
        this.arrData = arrData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_avatar,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AvatarData data = arrData.get(position);
        Glide.with(context).load(data.getAvatar()).into(holder.img);
        // Rebinding the chosen row also writes its name into selected_avatar again, so the
        // activity field still holds the chosen entry after scrolling.
        if (checkedPosition == -1) {
            holder.imgChecked.setVisibility(View.GONE);
        } else {
            if (checkedPosition == holder.getAdapterPosition()) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                ((MyProfileActivity)context).selected_avatar = data.getAvatar_name();
            } else {
                holder.imgChecked.setVisibility(View.GONE);
            }
        }

        // A tap shows the mark and records the avatar name, then redraws the previously chosen row
        // to clear its mark and moves checkedPosition to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                ((MyProfileActivity)context).selected_avatar = data.getAvatar_name();
                if (checkedPosition != holder.getAdapterPosition()) {
                    notifyItemChanged(checkedPosition);
                    checkedPosition = holder.getAdapterPosition();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img,imgChecked;
        public MyViewHolder( View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            imgChecked = itemView.findViewById(R.id.imgChecked);
        }
    }
}
