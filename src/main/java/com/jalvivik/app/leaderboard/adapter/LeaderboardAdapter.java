/*
 * Binds a leaderboard list to rows, each showing a name, rank, badge count and leap score. It
 * highlights the signed-in user's row when a stored preference flag says that user is in the top
 * twenty.
 */
package com.jalvivik.app.leaderboard.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.sharedpref.ReadPref;
import com.jalvivik.app.leaderboard.bo.LeaderboardBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.ArrayList;

public class LeaderboardAdapter extends ArrayAdapter<LeaderboardBean> {

    static class ViewHolder {
        TextView name;
        TextView rank;
        TextView badge;
        TextView leapScore;
    }

    ArrayList<LeaderboardBean> list;
    Activity activity;
    LayoutInflater inflater;
    VocabWordsDatabaseAdapter databaseAdapter = null;
    ReadPref readPref;

    public LeaderboardAdapter(Activity context, ArrayList<LeaderboardBean> leader_board_list) {
        super(context, R.layout.leaderboard_adapter, leader_board_list);
        this.activity = context;
        this.list = leader_board_list;
        inflater = context.getLayoutInflater();
        readPref = new ReadPref(context);
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used. Because of that, the
        // highlight colours set below never carry over to another entry's row, and no reset branch
        // is needed.
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.leaderboard_adapter, parent, false);
        holder.name = (TextView) view.findViewById(R.id.name_txt);
        holder.rank = (TextView) view.findViewById(R.id.rank);
        holder.badge = (TextView) view.findViewById(R.id.badges_txt);
        holder.leapScore = (TextView) view.findViewById(R.id.leap_score_txt);
        view.setTag(holder);
        LeaderboardBean leaderboardBean = list.get(position);
        holder.name.setText(leaderboardBean.getName());
        holder.badge.setText(leaderboardBean.getBadges() + "");
        holder.leapScore.setText(leaderboardBean.getLeapScore() + "");
        holder.rank.setText(leaderboardBean.getRank() + "");
        // The highlight needs both the flag to equal 1 and the bean's user id to match the stored
        // "userId" string parsed as an int. A missing preference defaults to "0", and a
        // non-numeric stored value makes parseInt throw.
        if(readPref.getIsUserInTopTwenty()==1 && leaderboardBean.getUserId()==Integer.parseInt(PreferenceConnector.readString(activity, "userId", "0"))){
            holder.name.setTextColor(Color.parseColor("#f04e23"));
            holder.rank.setTextColor(Color.parseColor("#f04e23"));
            holder.badge.setTextColor(Color.parseColor("#f04e23"));
            holder.leapScore.setTextColor(Color.parseColor("#f04e23"));
        }

        return view;
    }
}
