/*
 * Builds the profile menu list. Each AccountInfoData entry becomes a row with a title, an icon and
 * an optional subtitle. Tapping a row routes on the entry's id string: most ids start an activity
 * from the stored context, and two of them call back into the owning ProfileFragment instead.
 * Routing works only while the ids the caller puts in the list match the switch labels in
 * itemClick exactly, character for character, so the two must be changed together.
 */
package com.games.jistar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jistar.PasscodeActivity;
import com.games.jistar.R;
import com.games.jistar.fragment.ProfileFragment;
import com.games.jistar.history.CashbackActivity;
import com.games.jistar.history.ReferralIncomeActivity;
import com.games.jistar.model.AccountInfoData;
import com.games.jistar.myaccount.LanguageActivity;
import com.games.jistar.myaccount.MyAccountActivity;
import com.games.jistar.profile.BonanzaActivity;
import com.games.jistar.profile.FeedbackActivity;
import com.games.jistar.profile.HowToPlayActivity;
import com.games.jistar.profile.LeaderBoardActivity;
import com.games.jistar.profile.PromotionActivity;
import com.games.jistar.profile.RNGActivity;
import com.games.jistar.profile.ReferActivity;
import com.games.jistar.profile.ResponsibleGamingActivity;
import com.games.jistar.profile.SettingsActivity;
import com.games.jistar.profile.VIPActivity;
import com.games.jistar.profile.WelcomeOfferActivity;
import com.games.jistar.support.AdvancedSupportActivity;
import com.games.jistar.transaction.MyKycActivity;
import com.games.jistar.youtube.YoutubeActivity;

import java.util.ArrayList;

public class AccountInfoAdapter extends RecyclerView.Adapter<AccountInfoAdapter.MyViewHolder> {

    Context context;
    ArrayList<AccountInfoData> arrData;
    /**
     * The fragment that owns this list; only the live chat and log out rows call into it.
     */
    ProfileFragment profileFragment;

    public AccountInfoAdapter(Context context, ArrayList<AccountInfoData> arrData, ProfileFragment profileFragment){
        this.context = context;
        this.arrData = arrData;
        this.profileFragment = profileFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ac_info,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AccountInfoData data = arrData.get(position);
        holder.lblTitle.setText(data.getTitle());
        // getImage supplies a drawable resource id, not a URL, so it is set directly without an
        // image loader.
        holder.img.setImageResource(data.getImage());
        // An empty subtitle hides its view with GONE, so the row shrinks to the title's height.
        // Visibility is set in both branches because holders are reused. getSubtitle must not
        // return null, or equals throws.
        if(!data.getSubtitle().equals("")){
            holder.lblSubTitle.setVisibility(View.VISIBLE);
            holder.lblSubTitle.setText(data.getSubtitle());
        }else {
            holder.lblSubTitle.setVisibility(View.GONE);
        }
        // Each bind installs a fresh listener that captures this position's entry, so a recycled
        // row always routes by the entry it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick(data.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lblTitle,lblSubTitle;
        ImageView img;
        public MyViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            lblTitle = itemView.findViewById(R.id.lblTitle);
            lblSubTitle = itemView.findViewById(R.id.lblSubTitle);
        }
    }

    /**
     * The match uses String equality and is case-sensitive. An id with no matching case falls
     * through and does nothing, with no error. Each case starts one screen from the adapter's
     * context, except the cases that hand off to the fragment.
     */
    private void itemClick(String id) {
        switch (id){
            case "My Account":
                context.startActivity(new Intent(context, MyAccountActivity.class));
                break;
            case "Welcome Offers":
                context.startActivity(new Intent(context, WelcomeOfferActivity.class));
                break;
            case "Bonanza":
                context.startActivity(new Intent(context, BonanzaActivity.class));
                break;
            case "Cashback History":
                context.startActivity(new Intent(context, CashbackActivity.class));
                break;
            case "Referral Income":
                context.startActivity(new Intent(context, ReferralIncomeActivity.class));
                break;
            case "VIP Player":
                context.startActivity(new Intent(context, VIPActivity.class));
                break;
            case "Kyc":
                context.startActivity(new Intent(context, MyKycActivity.class));
                break;
            case "Bank Details":
                // Bank details open PasscodeActivity rather than a bank screen, and pass
                // TYPE=check and ACTIVITY=bank as extras for that activity to read.
                Intent intent = new Intent(context, PasscodeActivity.class);
                intent.putExtra("TYPE","check");
                intent.putExtra("ACTIVITY","bank");
                context.startActivity(intent);
                break;
            case "Promotions":
                context.startActivity(new Intent(context, PromotionActivity.class));
                break;
            case "Refer and Earn":
                context.startActivity(new Intent(context, ReferActivity.class));
                break;
            case "Advanced Suport":
                context.startActivity(new Intent(context, AdvancedSupportActivity.class));
                break;
            // Live chat starts no activity here; it asks the fragment to fetch support data.
            case "Live Chat":
                profileFragment.getSupportData();
                break;
            case "Settings":
                context.startActivity(new Intent(context, SettingsActivity.class));
                break;
            case "Change Language":
                context.startActivity(new Intent(context, LanguageActivity.class));
                break;
            case "Feedback Form":
                context.startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case "Leaderboard":
                context.startActivity(new Intent(context, LeaderBoardActivity.class));
                break;
            case "Responsible":
                context.startActivity(new Intent(context, ResponsibleGamingActivity.class));
                break;
            case "How to Play":
                context.startActivity(new Intent(context, HowToPlayActivity.class));
                break;
            case "RNG Certification":
                context.startActivity(new Intent(context, RNGActivity.class));
                break;
            case "JitoIndia School":
                context.startActivity(new Intent(context, YoutubeActivity.class));
                break;
            // Log out is handed to the fragment rather than started as an activity.
            case "Log Out":
                profileFragment.logOut();
                break;

        }
    }
}
