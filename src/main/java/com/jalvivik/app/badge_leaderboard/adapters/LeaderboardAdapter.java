/*
 * Binds leaderboard entries to RecyclerView rows that show rank, name, badge count, score and
 * diamonds. The constructor reads the current user's ID from preferences once. Each bind compares
 * the entry's user ID against it and colors that row differently from the others. The list is held
 * by reference and read at bind time, so the adapter must be notified after the caller changes it.
 */
package com.jalvivik.app.badge_leaderboard.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.LeaderboardBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;

/**
 * Help to show leaderboard data on activity
 *
 */
public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.MyViewHolder> {
    private Context context;
    private ImageLoader imageLoader;
    private AdaptiveDBHelper dbHelper;
    ArrayList<LeaderboardBean> data;
    Dialog dialog;
    /**
     * Read once in the constructor, so a later change to the stored ID only takes effect in a
     * newly built adapter.
     */
    int userId;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, diamodCount, badgeCount, srNumber, leapscore;

        public MyViewHolder(View convertView) {
            super(convertView);

            srNumber = (TextView) convertView.findViewById(R.id.srno);
            name = (TextView) convertView.findViewById(R.id.name);
            diamodCount = (TextView) convertView.findViewById(R.id.diamonds);
            leapscore = (TextView) convertView.findViewById(R.id.leap_score);
            badgeCount = (TextView) convertView.findViewById(R.id.badges);

        }
    }


    public LeaderboardAdapter(Context context, ArrayList<LeaderboardBean> data) {
        this.data = data;
        this.context = context;
        imageLoader = new ImageLoader(context);
        dbHelper = AdaptiveDBHelper.getInstance(context);
        // The ID is stored as a string and defaults to "0" when absent. Integer.parseInt throws
        // NumberFormatException if the stored text is not a whole number.
        userId = Integer.parseInt(PreferenceConnector.readString(context, "userId", "0"));

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaderboadrd_frag_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each numeric field below is turned into a string before setText, because passing the int
        // directly would be read as a string resource ID.
        LeaderboardBean leaderboardBean = data.get(position);
        //------------------Set Name-----------------------------------
        holder.name.setText(leaderboardBean.getName());
        //-------------------Set Rank---------------------------------
        holder.srNumber.setText(leaderboardBean.getRank() + "");
        //-------------------Set Badges-------------------------------
        holder.badgeCount.setText(leaderboardBean.getBadges() + "");
        //-------------------Set LeapScore----------------------------
        holder.leapscore.setText(leaderboardBean.getLeapScore() + "");
        //-------------------Set Diamonds-----------------------------
        holder.diamodCount.setText(leaderboardBean.getDiamonds() + "");

        //------------------Set text color for current user---------------------
        if (leaderboardBean.getUserId() == userId) {
            // Both branches set all five colors, so a reused holder never keeps the highlight from
            // a different row.
            holder.name.setTextColor(Color.parseColor("#FA5858"));
            holder.srNumber.setTextColor(Color.parseColor("#FA5858"));
            holder.leapscore.setTextColor(Color.parseColor("#FA5858"));
            holder.badgeCount.setTextColor(Color.parseColor("#FA5858"));
            holder.diamodCount.setTextColor(Color.parseColor("#FA5858"));
        } else {
            holder.name.setTextColor(Color.parseColor("#737373"));
            holder.srNumber.setTextColor(Color.parseColor("#737373"));
            holder.leapscore.setTextColor(Color.parseColor("#737373"));
            holder.badgeCount.setTextColor(Color.parseColor("#737373"));
            holder.diamodCount.setTextColor(Color.parseColor("#737373"));
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so it changes as soon as the caller's
        // list does.
        return data.size();
    }

}
