/*
 * Backs an expandable list of topics in which every topic row expands to the same shared set of
 * option rows, each a caption with a lazily loaded image. Group rows show the topic title, image
 * and a favorite star. Tapping the star flips the model's is_favorite between "1" and "2", stores
 * "1" or "0" in the local database and starts a background request. When that request finishes,
 * the shared topic list is reordered so favorites come first, sorted with NameSort, followed by
 * the rest in their previous order, and the view refreshes. The makeFavorite map mirrors each
 * position's state and is rewritten whenever a group row is bound.
 */
package com.jalvivik.app.playsection.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.NameSort;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homescreen.fragments.PlayScreenFragment;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.TopicListModelClass;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopicListAdapter extends BaseExpandableListAdapter {
	ImageLoader imageLoader;
	LayoutInflater inflater;
	AdaptiveDBHelper dbHelper;
	private Context _context;
	private List<TopicListModelClass> topicNameList;
	private ArrayList<String> optionList, optionImageList;
	/**
	 * Keyed by group position rather than topic id, so an entry describes whatever topic currently
	 * sits at that index; getGroupView brings it back in step after a reorder.
	 */
	private HashMap<Integer, Boolean> makeFavorite;
	private ExpandableListView exp;
	private List<TopicListModelClass> topicNameListFav, topicNameListNames;
	private PlayScreenFragment playScreenFragment;

	public TopicListAdapter(final Context _context,
			List<TopicListModelClass> topicNameList,
			ArrayList<String> optionList, ArrayList<String> optionImageList,
			ExpandableListView exp, PlayScreenFragment playScreenFragment) {
		this.playScreenFragment = playScreenFragment;
		this._context = _context;
		this.topicNameList = topicNameList;
		this.optionList = optionList;
		this.exp = exp;
		this.optionImageList = optionImageList;
		imageLoader = new ImageLoader(_context);

		inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dbHelper = AdaptiveDBHelper.getInstance(_context);
		makeFavorite = new HashMap<Integer, Boolean>();
		// Seeds the map from each model, where only "1" counts as favorite; every model needs a
		// non-null is_favorite or equals throws.
		for (int i = 0; i < topicNameList.size(); i++) {

			if (topicNameList.get(i).getIs_favorite().equals("1")) {
				makeFavorite.put(i, true);
			} else {
				makeFavorite.put(i, false);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// groupPosition is ignored: every group lists the same options.
		return this.optionList.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	static class ChildViewHolder {
		public TextView optionTv;
		public ImageView optionImageView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();

			convertView = inflater.inflate(R.layout.topic_list_child_view,
					parent, false);

			holder.optionTv = (TextView) convertView.findViewById(R.id.optionTV);
			holder.optionImageView = (ImageView) convertView
					.findViewById(R.id.optionImage);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.optionTv.setText(optionList.get(childPosition));
		// optionImageList is read at the same index as optionList, so it must be at least as long.
		imageLoader.DisplayImage(optionImageList.get(childPosition),
				holder.optionImageView, R.drawable.logo_header);

		// The entry animation runs on every bind, recycled rows included.
		startAnimation(convertView);

		return convertView;
	}

	private void startAnimation(View convertView) {
		Animation animation = AnimationUtils.loadAnimation(_context,
				R.anim.enter_from_right);

		convertView.startAnimation(animation);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.optionList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.topicNameList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.topicNameList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	static class GroupViewHolder {
		public TextView topicTitle;
		public ImageView topicImageView, favoriteImageView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = this.topicNameList.get(groupPosition)
				.getTopic_title();
		final GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topiclist_grup_name,
					parent, false);
			holder = new GroupViewHolder();
			holder.topicTitle = (TextView) convertView
					.findViewById(R.id.exptopicTV);
			holder.topicImageView = (ImageView) convertView
					.findViewById(R.id.topicImage);
			holder.favoriteImageView = (ImageView) convertView
					.findViewById(R.id.favorite);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.topicTitle.setText(headerTitle);
		// The image address is the fixed topic-image base joined with the model's image name; the
		// logo shows until it loads.
		imageLoader.DisplayImage(WebServiceDetails.Strager_Topic_Image_URL
				+ topicNameList.get(groupPosition).getTopic_img(),
				holder.topicImageView, R.drawable.logo_header);

		// Re-deriving the map entry from the model here keeps it correct for the topic now at this
		// position.
		if (topicNameList.get(groupPosition).getIs_favorite().equals("1")) {
			makeFavorite.put(groupPosition, true);
			holder.favoriteImageView.setBackgroundResource(R.drawable.newfav_active);
		} else {
			makeFavorite.put(groupPosition, false);
			holder.favoriteImageView.setBackgroundResource(R.drawable.newfav_inactive);
		}

		// A new listener is attached on each bind, so it captures the current groupPosition.
		holder.favoriteImageView.setOnClickListener(new View.OnClickListener() {
			private String topic_ID, topicIsFavorite;

			@Override
			public void onClick(View v) {
				topic_ID = topicNameList.get(groupPosition).getTopic_id();
				topicIsFavorite = topicNameList.get(groupPosition)
						.getIs_favorite();
				// Example: a topic holding "1" becomes "2" in the model, its map entry true
				// becomes false, the database gets "0" and the star turns inactive.
				topicNameList.get(groupPosition).setIs_favorite(
						topicIsFavorite.equals("1") ? "2" : "1");

				if (!makeFavorite.get(groupPosition)) {
					makeFavorite.put(groupPosition, true);
					dbHelper.insertFavrite(topic_ID, "1");
					v.setBackgroundResource(R.drawable.newfav_active);

				} else {
					makeFavorite.put(groupPosition, false);
					v.setBackgroundResource(R.drawable.newfav_inactive);
					dbHelper.insertFavrite(topic_ID, "0");
				}
				// Passes the pre-click value; onPreExecute flips it again so the request carries
				// the new state.
				new TopicFavouriteWebServices(_context, topic_ID,
						topicIsFavorite, groupPosition).execute();
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Sends one favorite change off the UI thread, then rebuilds the list order back on the UI
	 * thread.
	 */
	public class TopicFavouriteWebServices extends
			AsyncTask<Void, String, String> {
		private Context context;
		private Map<String, Object> params;
		private String topicID, favoriteStatus;
		int pos;

		public TopicFavouriteWebServices(Context context, String topicID,
				String favoriteStatus, int pos) {
			this.context = context;
			this.topicID = topicID;
			this.favoriteStatus = favoriteStatus;
			this.pos = pos;
			params = new LinkedHashMap<String, Object>();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// "1" becomes "2" and any other value becomes "1", matching what onClick already
			// stored in the model.
			if (favoriteStatus.equals("1")) {
				favoriteStatus = "2";
			} else {
				favoriteStatus = "1";
			}
			// The cast requires the context to be an Activity.
			params.put(
					"user_id",
					SharedPrefrnceJalviVik.getSharedPrefData((Activity) context,
							"userId"));
			params.put("device_id", Engine.getUniqueID(context));
			params.put("topic_id", topicID);
			params.put("topic_status", favoriteStatus);
		}

		@Override
		protected String doInBackground(Void... ignored) {
			WebServiceHandler jsonParser = new WebServiceHandler(context);
			// onPostExecute does not read this response; the reorder happens whatever the server
			// replies.
			String json = jsonParser.makeServiceCall(
					"https://quizapp.example/api_new/play/make_topic_favorite",
					2, params);

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// Writes the sent status to every model with this topic id.
				for (TopicListModelClass model : topicNameList) {
					if (topicID.equals(model.getTopic_id()))
						model.setIs_favorite(favoriteStatus);
				}
				topicNameListFav = new ArrayList<TopicListModelClass>();
				topicNameListNames = new ArrayList<TopicListModelClass>();

				// Only "1" counts as favorite; every other value lands in the second group.
				for (TopicListModelClass model : topicNameList) {
					if (model.getIs_favorite().equalsIgnoreCase("1"))
						topicNameListFav.add(model);
					else
						topicNameListNames.add(model);
				}
				
				// Only favorites are sorted; the others keep their relative order.
				Collections.sort(topicNameListFav,new NameSort());
				// Clears and refills the same list object passed to the constructor, so its holder
				// sees the new order too.
				topicNameList.clear();
				topicNameList.addAll(topicNameListFav);
				topicNameList.addAll(topicNameListNames);
				
				// The rebind that follows makes getGroupView rewrite makeFavorite for the new
				// positions.
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
