/*
 * Binds activity-history entries to rows of the same activity_custom_layout used for challenges,
 * with the accept and reject buttons hidden. Each entry's message is split at its start and end
 * indexes. The text before start_index shows in black, and the text between the indexes shows in a
 * colour picked by challenge type: red for 4, blue for 5 and green otherwise. Each row also shows
 * the entry's icon through ImageLoader and its sent time.
 */
package com.jalvivik.app.playsection.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ActivitydataModelClass;
import com.jalvivik.app.utils.CircularImageView;

import java.util.ArrayList;

/**
 * ******************************************************************************************
 * @Class Name 		:	HistroyListAdapter.java
 * @Description		:	this is class is used for binding the list data to view using adapter of history list
 *****************************************************************************************
 */
public class HistroyListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ActivitydataModelClass> histroyList;
	/**
	 * Reassigned at the start of every getView call, so it only holds the row currently being
	 * bound.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;
	/**
	 * Rebuilt for each row in getView.
	 */
	private String Topic_Title;
	ImageLoader imageLoader;


	public HistroyListAdapter(Context context, ArrayList<ActivitydataModelClass> histroyList) {
		this.context = context;
		this.histroyList = histroyList;
		mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return histroyList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder {

		public LinearLayout mainlayout, mainLayout;
		public View divider;
		public TextView notificationText, accept, reject, seemore;
		public ImageView header_border;
		public CircularImageView notificationImageView;
		public TextView timeTV;
	}

	/**
	 * Reuses or inflates the row the same way the challenge adapter does; every visible field is
	 * set again because views are recycled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_custom_layout, parent, false);
			holder.mainlayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
			holder.divider =  convertView.findViewById(R.id.divider);
			holder.notificationText = (TextView) convertView.findViewById(R.id.notificationText);
			holder.accept = (TextView) convertView.findViewById(R.id.accept);
			holder.notificationImageView = (CircularImageView) convertView.findViewById(R.id.notificationImage);
			holder.timeTV=(TextView)convertView.findViewById(R.id.timeTV);
			holder.reject = (TextView) convertView.findViewById(R.id.reject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This background is replaced by brdr_black_light further down, before the row is
		// returned, so that one is what shows.
		holder.divider.setBackgroundResource(R.color.newlistdivider);

		// History rows reuse the challenge layout but have no actions, so both buttons are hidden.
		holder.reject.setVisibility(View.GONE);
		holder.accept.setVisibility(View.GONE);

		// activity_notifiy_icon is the placeholder handed to ImageLoader.
		imageLoader.DisplayImage(histroyList.get(position).getIcon(), holder.notificationImageView, R.drawable.activity_notifiy_icon); 

		String start_index = histroyList.get(position).getStart_indexHistroy();
		String end_index = histroyList.get(position).getEnd_indexHistroy();
		String challenge_type = histroyList.get(position).getChallenge_typeHistroy();
		// Green is used for any challenge type other than 4 or 5.
		String challange_color="#00ac4c";

		if(challenge_type.equals("4")){
			// red color
			challange_color="#cc0000";		
		}else if(challenge_type.equals("5"))
			// blue color
		{
			challange_color="#44A1E2";
		}

		// start_index must be at least 1 and end_index no more than the message length, or
		// substring throws; a non-numeric index throws NumberFormatException. The character at
		// start_index - 1 lands in neither piece. Example: message "You won Quiz" with start 8 and
		// end 12 gives fromchar "You won" and tochar "Quiz", dropping the space at index 7.
		String fromchar=histroyList.get(position).getMsgHistroy().substring(0, Integer.parseInt(start_index)-1);
		String tochar=histroyList.get(position).getMsgHistroy().substring(Integer.parseInt(start_index),Integer.parseInt(end_index));


		//Invisible button
		holder.accept.setVisibility(View.GONE);
		holder.reject.setVisibility(View.GONE);
		//Color divider 
		holder.divider.setBackgroundResource(R.drawable.brdr_black_light);


		// The space between the two font tags puts a gap back between the pieces, so the example
		// above reads "You won Quiz" again.
		Topic_Title="<font color=#000000>"+fromchar+"</font> <font color="+challange_color+">"+tochar+"</font>";
		holder.notificationText.setText(Html.fromHtml(Topic_Title));
		// Shows the entry's sent time as stored, without any formatting.
		holder.timeTV.setText(histroyList.get(position).getSent_onHistroy());


		return convertView;
	}



}
