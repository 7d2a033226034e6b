/*
 * Binds friends to list rows that show name, score, badge count and picture, and gives each row a
 * challenge button. A tap stores the friend's id in the static PlayScreenFragment.friendId. The
 * static isTopicSelected flag then decides the next screen: a new PlayScreenFragment so a topic
 * can be chosen, or UserConnectingActivity with the friend id in its arguments. Both switches go
 * through the HomeScreen fragment manager, so the context must be a HomeScreen. Each bind also
 * plays the list_layout_controller animation on the row and loads the picture through ImageLoader.
 */
package com.jalvivik.app.playsection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homescreen.fragments.PlayScreenFragment;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.playsection.UserConnectingActivity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;

/**
 * ******************************************************************************************
 * @Class Name 		:	FriendListAdapter.java
 * @Description		:	this is class is used for binding the list data to view using adapter of friend list
 *****************************************************************************************
 */
public class FriendListAdapter extends BaseAdapter{

	/**
	 * Cast to HomeScreen on a challenge tap, and also used for colours, preferences and the row
	 * animation.
	 */
	private Context _context;
	LayoutInflater inflater; 
	private ArrayList<FriendListModelClass> friendList;
	AdaptiveDBHelper dbhelper;
	/**
	 * Holds the loaded animation only inside startAnimation, which clears it again.
	 */
	Animation animation;
	int lastPosition;
	ImageLoader imageLoader;



	public FriendListAdapter(Context context, ArrayList<FriendListModelClass> friendlist){
		this._context = context;
		this.friendList = friendlist;
		dbhelper = AdaptiveDBHelper.getInstance(context);
		imageLoader=new ImageLoader(context);
		inflater =  (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/*view holder class*/
	public static class ViewHolder {
		public TextView friendsName, coin,badge,challangeTV;
		public ImageView friendImageView;
	}

	/**
	 * Reuses the recycled row's ViewHolder or inflates friendtab_customlayout once; the listener
	 * and texts are set on every bind because a recycled row still shows its previous friend.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friendtab_customlayout, parent, false);

			holder.friendsName = (TextView) convertView.findViewById(R.id.friendName);
			holder.coin = (TextView) convertView.findViewById(R.id.userscoreTV);
			holder.badge = (TextView) convertView.findViewById(R.id.badgesTV);
			holder.friendImageView = (ImageView) convertView.findViewById(R.id.friendImage);
			holder.challangeTV= (TextView) convertView.findViewById(R.id.challangeTV);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener per bind captures this position, so a recycled button acts for the friend
		// now shown.
		holder.challangeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos=position;

				// Set before the topic check, so it applies to both branches.
				PlayScreenFragment.friendId=friendList.get(pos).getFriend_id();
				// With no topic chosen yet, the friend is remembered and the topic screen opens;
				// with a topic already chosen, the connecting screen opens directly.
				if(!PlayScreenFragment.isTopicSelected){

					PlayScreenFragment.isFriendSelected=true;
					FragmentManager fm = ((HomeScreen)_context).getSupportFragmentManager();
					Fragment fragment = new PlayScreenFragment();
					// This branch also writes the friend id to preferences; the other branch
					// passes it in the fragment arguments instead.
					PreferenceConnector.writeString(_context, "friend_id",friendList.get(pos).getFriend_id());
					FragmentTransaction ft = fm.beginTransaction();
					Bundle person_info = new Bundle();
					person_info.putInt("pos", 0);
					person_info.putBoolean("isFndSelected", true);
					fragment.setArguments(person_info);
					ft.replace(R.id.content_frame, fragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				else
				{
					FragmentManager fm = ((HomeScreen)_context).getSupportFragmentManager();
					Fragment fragment = new UserConnectingActivity();
					Bundle person_info = new Bundle();
					person_info.putString("friend_id",friendList.get(pos).getFriend_id());
					fragment.setArguments(person_info);
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, fragment, "connecting");
					ft.addToBackStack(null);
					ft.commit();
				}



			}
		});
		/*set text part*/
		holder.coin.setText(""+friendList.get(position).getLeap_score());
		holder.badge.setText(""+friendList.get(position).getNo_of_badge());
		holder.friendsName.setText(friendList.get(position).getFriend_name());


		// getIs_online must not return null, since equals is called on it.
		if(friendList.get(position).getIs_online().equals("2")){
			holder.friendsName.setTextColor(Color.DKGRAY);
			holder.coin.setTextColor(_context.getResources().getColor(R.color.number_color));
			holder.friendImageView.setBackgroundResource(R.drawable.small_grey);
		}
		else{
			holder.friendsName.setTextColor(Color.DKGRAY);
			holder.coin.setTextColor(_context.getResources().getColor(R.color.number_color));
			holder.friendImageView.setBackgroundResource(R.drawable.small_grey);
		}

		// default_img is the placeholder handed to ImageLoader for this row.
		imageLoader.DisplayImage(friendList.get(position).getFriend_image(), holder.friendImageView, R.drawable.default_img);
		// Runs on every bind, so rows animate again whenever they scroll back into view.
		startAnimation(convertView);
		return convertView;

	}
	/**
	 * Loads a new Animation on each call and drops the field reference once it starts, so only the
	 * view keeps hold of it.
	 */
	private void startAnimation(View view) {
		animation = AnimationUtils.loadAnimation(_context, R.anim.list_layout_controller);
		view.startAnimation(animation);
		animation = null;
	}







}
