/*
 * Lists friends with name, score, badge count and picture, each row offering a challenge action.
 * Tapping it stores that friend in the shared static PlaySectionHome.fndBeans. It then either
 * switches the hosting PlaySectionHome to its first tab when no topic is set, or starts
 * ConnectingActivity.
 */
package com.jalvivik.app.newplaysection.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.newplaysection.ConnectingActivity;
import com.jalvivik.app.newplaysection.PlaySectionHome;
import com.jalvivik.app.utils.CircularImageView;

import java.util.ArrayList;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.MyViewHolder> {


    private ArrayList<FriendListModelClass> friendList;
    private Context context;

    private ImageLoader imageLoader;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView friendsName,coin,badge;
        public CircularImageView friendImageView;
        public TextView challangeTV;


        public MyViewHolder(View convertView) {
            super(convertView);
            friendsName = (TextView) convertView.findViewById(R.id.friendName);
            coin=(TextView)convertView.findViewById(R.id.userscoreTV);
            badge=(TextView)convertView.findViewById(R.id.badgesTV);
            friendImageView = (CircularImageView) convertView.findViewById(R.id.friendImage);
            challangeTV=(TextView)convertView.findViewById(R.id.challangeTV);
        }
    }

    /**
     * The context must be a PlaySectionHome, since a challenge tap with no topic casts it to one.
     */
    public FriendsAdapter(Context context, ArrayList<FriendListModelClass> friendList) {
        this.friendList = friendList;
        this.context = context;

       imageLoader = new ImageLoader(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.friendtab_customlayout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final FriendListModelClass fndList = friendList.get(position);
         holder.friendsName.setText(fndList.getFriend_name());
         // Concatenating with an empty string makes sure setText gets a String, so a numeric score
         // isn't taken as a string resource id.
         holder.coin.setText(""+fndList.getLeap_score());
         holder.badge.setText(""+fndList.getNo_of_badge());

        String img= fndList.getFriend_image();
        imageLoader.DisplayImage(img, holder.friendImageView, R.drawable.default_img);

        holder.challangeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The friend is stored before the branch, so it is set whichever way the tap goes,
                // and it is the same object held in friendList.
                PlaySectionHome.fndBeans=fndList;

                // no topic chosen yet: send the user to the topic tab first
                if (PlaySectionHome.TOPIC_NAME.length()==0){
                    ((PlaySectionHome) context).switchToTab(0);
                }
                else {
                    // No extras are attached; the chosen friend is left in the shared static field
                    // set above.
                    Intent intent = new Intent(context, ConnectingActivity.class);
                    context.startActivity(intent);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }
}
