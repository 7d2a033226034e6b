/*
 * Feeds a list of language functions, where each row binds a name, an image built from the shared
 * base URL and a last-used label. Rows read searchPractiseList. The filter matches names in
 * practisebeanlist and then refills searchPractiseList in place before notifying the view. Two
 * helpers map a level id to a total duration stored in preferences and format a count of seconds
 * as a short string.
 */
package com.jalvivik.app.practisespeaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.servercommunication.WebServiceDetails;

import java.util.ArrayList;

public class PractiseCatagoryListAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * practisebeanlist is the unfiltered source. searchPractiseList is the displayed list and is
	 * held by reference, so the caller's list changes whenever a filter publishes.
	 */
	private ArrayList<LanguageFunctionDataBeans> practisebeanlist, searchPractiseList=null;
	private MyPreferences authPreferences;

	public PractiseCatagoryListAdapter(Context context, ArrayList<LanguageFunctionDataBeans> practisebeanlist,ArrayList<LanguageFunctionDataBeans> searchPractiseList) {
		this. practisebeanlist = practisebeanlist;
		this. searchPractiseList = searchPractiseList;
		imageLoader=new ImageLoader(context);
		// Preferences supply the per-level total durations that getLevelDuration reads.
		authPreferences = MyPreferences.getInstance(context);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return searchPractiseList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchPractiseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults oReturn = new FilterResults();
				final ArrayList<LanguageFunctionDataBeans> results = new ArrayList<LanguageFunctionDataBeans>();
				// A null constraint leaves values unset. An empty one matches all names. Both the
				// names and the constraint are lowercased.
				if (constraint != null) {
					if (practisebeanlist != null && practisebeanlist.size() > 0) {
						for (final LanguageFunctionDataBeans g : practisebeanlist) {
								if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
									results.add(g);

						}
					}
					oReturn.values = results;
				}
				return oReturn;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				searchPractiseList.clear();
				// With a null constraint values stays null, so the list is only cleared and the
				// view shows no rows.
				if (results.values != null)
					searchPractiseList.addAll((ArrayList<LanguageFunctionDataBeans>) results.values);
				notifyDataSetChanged();

			}

		};
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Lookups run once for each inflated row; recycled rows get their ViewHolder back from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.practise_custom_adapter, parent, false);
			holder.practiseName=(TextView)convertView.findViewById(R.id.practiseName);
			holder.practiseImage=(ImageView)convertView.findViewById(R.id.practiseImage);
			holder.duration=(TextView)convertView.findViewById(R.id.duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LanguageFunctionDataBeans practiselanguage = searchPractiseList.get(position);
		holder.practiseName.setText(practiselanguage.getName());
		String urluser=WebServiceDetails.Global_Image_URL;
		urluser=urluser+practiselanguage.getImage();
		imageLoader.DisplayImage(urluser, holder.practiseImage, R.drawable.default_badge_icon);
		// A duration of exactly "0" removes the label with GONE, so the row collapses. Any other
		// string is shown after "Last used on".
		if(practiselanguage.getDuration().equals("0")){
			holder.duration.setVisibility(View.GONE);

		}else{
			holder.duration.setVisibility(View.VISIBLE);
			String user_duration=practiselanguage.getDuration();
			holder.duration.setText("Last used on "+user_duration);

		}
		return convertView;
	}

	static class ViewHolder {
		TextView practiseName;
		ImageView practiseImage;
		TextView duration;
	}

	/**
	 * Level 3 reads the advanced total and level 2 the intermediate total. Any other id, including
	 * 1, 0 or a negative number, falls back to the basic total.
	 */
	private int getLevelDuration(int LevelId){
		int LevelTotalDuration = 0;
		if(LevelId==3){
			LevelTotalDuration=authPreferences.getAdvanceTotalDuration();
		}else if(LevelId==2){
			LevelTotalDuration=authPreferences.getIntermediateTotalDuration();
		}else{
			LevelTotalDuration=authPreferences.getBasicTotalDuration();
		}
		return LevelTotalDuration;
	}

	/**
	 * Integer division truncates, and only the largest nonzero unit is kept. 7325 gives 122 min
	 * and 2 hours, so "2hr"; 3599 gives "59min"; 45 gives "45sec".
	 */
	public String getDifference(int seconds2) {
			String diff=null;
		long min = seconds2/60 , hours = min / 60;
		if(hours>0){
			diff=hours+"hr";
		}else if (min>0){
			diff=min+"min";
		}else{
			diff=seconds2+"sec";
		}
		// For a negative input, min and hours are both zero or negative, so the seconds branch
		// runs and the minus is stripped: -125 gives "125sec".
		if(diff.contains("-")){
			diff=diff.replace("-","");
		}
		return diff;
	}

}
