/*
 * Shows the home screen modules as a grid of cells. Each cell takes its colour, icon and name from
 * the bean's AppModule, and its last-played date, favourite flag and progress from the bean
 * itself. Tapping the favourite icon writes the opposite flag to the database. It then clears the
 * same list object, refills it from the database and notifies the grid, so every cell is rebound
 * from the refreshed data.
 */
package com.jalvivik.app.homesections.adaptersandlisteners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeScreenBean;
import com.jalvivik.app.homesections.beanandenum.ProgressCircle;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

/**
 * {@link HomeScreenGridAdapter} holds the data for after user login. It will show all module (Grammar
 * Lession, Vocabulary etc ) which we can access.
 */

public class HomeScreenGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The initial list is replaced by the caller's list object in the constructor, and favourite
	 * clicks clear and refill that object in place.
	 */
	private ArrayList<HomeScreenBean> listHome = new ArrayList<HomeScreenBean>();
	private LayoutInflater inflater;
	private Typeface typeface;
	private AdaptiveDBHelper dbHelper;

	/**
	 * constructor used for initializing member of class.
	 * 
	 * @param context - provide activity reference,
	 * @param listHome - represents home menu(Module) screen.
	 * @param typeface - font face.
	 */
	public HomeScreenGridAdapter(Context context,
			ArrayList<HomeScreenBean> listHome, Typeface typeface) {
		super();
		this.context = context;
		this.listHome = listHome;
		this.typeface = typeface;
		dbHelper = AdaptiveDBHelper.getInstance(context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**Returns the number of modules shown by {@link HomeScreenGridAdapter}.*/
	@Override
	public int getCount() {
		return listHome.size();
	}

	@Override
	public Object getItem(int position) {

		return listHome.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each inflated cell looks up its views once and keeps them in its tag; a recycled cell
		// keeps the previous position's state, so every field below is set again on each call.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_screen_grid_adapter,
					parent, false);

			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.grid_parent);
			holder.img_cal = (LinearLayout) convertView
					.findViewById(R.id.img_cal);
			holder.moduleName = (TextView) convertView
					.findViewById(R.id.moduleName);
			holder.courseImage = (ImageView) convertView
					.findViewById(R.id.ModuleImage);
			holder.image_fav = (ImageView) convertView
					.findViewById(R.id.img_fav);
			holder.moduleTime = (TextView) convertView
					.findViewById(R.id.moduleTime);
			holder.image_progress = (ProgressCircle) convertView
					.findViewById(R.id.progress_circle);
			holder.txt_calender = (TextView) convertView
					.findViewById(R.id.txt_cal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_calender.setTypeface(typeface);
		holder.moduleName.setTypeface(typeface);
		holder.moduleTime.setTypeface(typeface);

		// The module colour is a colour string parsed on each bind; a string that Color.parseColor
		// cannot read throws here.
		holder.layout.setBackgroundColor(Color.parseColor(listHome.get(position)
				.getAppModule().color));
		holder.courseImage.setBackgroundResource(listHome.get(position)
				.getAppModule().icon);
		final String headerTitle = listHome.get(position).getAppModule().sectionName;
		holder.moduleName.setText(headerTitle);
		holder.moduleTime.setText("Last Played");
		final String lastTime = listHome.get(position).getLastPlayed();
		// "0" marks a module with no last-played date; INVISIBLE hides the calendar but keeps its
		// space in the layout.
		if (lastTime.equals("0")) {
			holder.img_cal.setVisibility(View.INVISIBLE);
		} else {
			holder.img_cal.setVisibility(View.VISIBLE);
			holder.txt_calender.setText(lastTime);
		}
		final int fav = listHome.get(position).getIsFav();
		// Only the value 1 counts as favourite and shows the coloured icon at full opacity; any
		// other value shows the plain icon at half opacity.
		if (fav == 1) {
			holder.image_fav.setAlpha(1.0f);
			holder.image_fav
					.setBackgroundResource(R.drawable.new_favorite_color_icon);
		} else {
			holder.image_fav.setAlpha(0.5f);
			holder.image_fav.setBackgroundResource(R.drawable.new_favorite_icon);
		}

		// Progress is a percent turned into a fraction for the circle, for example 25 becomes
		// 0.25; zero hides the circle.
		float progress = listHome.get(position).getSectionProgress();
		if (progress != 0) {
			holder.image_progress.setVisibility(View.VISIBLE);
			progress = progress / 100;
			holder.image_progress.setProgress(progress);
			holder.image_progress.startAnimation();
		} else {
			holder.image_progress.setVisibility(View.INVISIBLE);
		}

		// These modules never show a progress circle
		if (headerTitle.equals(AppModule.VOCABULARY.value)
				|| headerTitle.equals(AppModule.INTELLIGENT_LEARNING.value)
				|| headerTitle.equals(AppModule.LEARNING_VIDEOS.value)) {
			// This runs after the progress step, so it hides the circle for these modules even
			// when their progress is nonzero.
			holder.image_progress.setVisibility(View.INVISIBLE);
		}

		// fav is captured when the cell is bound, and the click writes the opposite value for this
		// section id.
		holder.image_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fav == 1) {
					dbHelper.updateHomeSecreenFav(listHome.get(position)
							.getSectionId(), 0);
					listHome.get(position).setIsFav(0);
				} else {
					dbHelper.updateHomeSecreenFav(listHome.get(position)
							.getSectionId(), 1);
					listHome.get(position).setIsFav(1);

				}
				// The refill replaces every bean in the shared list, and notifyDataSetChanged
				// rebinds all cells, including the favourite state and order the database returns.
				listHome.clear();
				dbHelper.getHomeScreenData(listHome);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**Caches the views of one grid cell.*/
	static class ViewHolder  {

		LinearLayout img_cal;
		ImageView courseImage, image_fav;
		TextView moduleName, moduleTime, txt_calender;
		RelativeLayout layout;
		ProgressCircle image_progress;
	}
}
