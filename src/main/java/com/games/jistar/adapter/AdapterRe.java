/*
 * Single-choice list of payment modes. Each InnopayData row shows a title, a logo loaded through
 * Glide, and a check mark on the one chosen row. The chosen index lives in checkedPosition, which
 * all holders share; -1 means nothing is chosen. The index starts at 0, so the first row is chosen
 * by default, and callers read the choice back with getSelected.
 */
package com.games.jistar.adapter;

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
import com.games.jistar.transaction.InnopayData;

import java.util.ArrayList;

public class AdapterRe extends RecyclerView.Adapter<AdapterRe.SingleViewHolder> {

    private ArrayList<InnopayData> payModes;
    private Context context;
    /**
     * Index into payModes of the chosen row, or -1 for none.
     */
    private int checkedPosition = 0;

    public AdapterRe(Context context,ArrayList<InnopayData> payModes) {
        this.context=context;
        this.payModes = payModes;
    }

    /**
     * The new list starts with its first row chosen, as a new adapter does, or none when it is
     * empty.
     */
    public void setPayModes(ArrayList<InnopayData> payModes) {
        this.payModes = new ArrayList<>();
        this.payModes = payModes;
        checkedPosition = payModes.isEmpty() ? -1 : 0;
        notifyDataSetChanged();
    }

    @Override
    public SingleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view= LayoutInflater.from(context).inflate(R.layout.item_employee,parent,false);
        return new SingleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SingleViewHolder holder, int position) {
        holder.bind(payModes.get(position));
    }

    @Override
    public int getItemCount() {
        return this.payModes.size();
    }

    /**
     * Returns null when nothing is chosen. Otherwise it returns the entry at the stored index,
     * which requires that the list has not shrunk below that index since the choice was made.
     */
    public InnopayData getSelected() {
        if (checkedPosition != -1) {
            return payModes.get(checkedPosition);
        }
        return null;
    }

    class SingleViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private ImageView imagepay;
        SingleViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView);
            imageView = view.findViewById(R.id.imageView);
            imagepay = view.findViewById(R.id.imageViews);
        }

        void bind(final InnopayData payMode) {
            // The check mark shows only on the holder whose adapter position equals
            // checkedPosition. Every other path hides it, because a recycled holder may still show
            // the mark from an earlier row.
            if (checkedPosition == -1) {
                imageView.setVisibility(View.GONE);
            } else {
                if (checkedPosition == getAdapterPosition()) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

            // The placeholder drawable shows in the logo view while Glide loads the logo from
            // getLogo.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.new_red_star);
            textView.setText(payMode.getTitle());
            Glide.with(context)
                    .load(payMode.getLogo())
                    .apply(options)
                    .into(imagepay);


            // A tap marks this row at once, redraws the old chosen row so its mark is cleared, and
            // stores the new index. For example, with 0 checked, tapping row 2 rebinds row 0
            // without a mark and sets checkedPosition to 2. Tapping the row that is already chosen
            // changes nothing.
            itemView.setOnClickListener((v -> {
                imageView.setVisibility(View.VISIBLE);
                if (checkedPosition != getAdapterPosition()) {
                    notifyItemChanged(checkedPosition);
                    checkedPosition = getAdapterPosition();
                }
            }));
        }
    }

}
