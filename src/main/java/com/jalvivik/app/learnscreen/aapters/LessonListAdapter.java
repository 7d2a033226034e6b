/*
 * Fills each lesson row from a LearnSubLevelBean, reusing inflated rows through a ViewHolder kept
 * in the view's tag. When the stored userId is "0", only the first two rows look unlocked. Later
 * rows get a lock icon, a disabled background and a "_disabled" variant of their thumbnail.
 * Unlocked rows show progress: a seek bar with a percent label while partial, a date and star
 * rating at 100, and nothing at 0. The helper methods all read the shared holder field, so each
 * works only on the row whose holder getView has just set.
 */
package com.jalvivik.app.learnscreen.aapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnSubLevelBean;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;

/**
 * The adapter is also the touch listener for every row's seek bar, so the bar shows progress but
 * cannot be dragged.
 */
public class LessonListAdapter extends BaseAdapter implements View.OnTouchListener {

	private Activity context;
	private LayoutInflater inflater;
	private ArrayList<LearnSubLevelBean> sublevelList;
	/**
	 * This single holder field is reassigned on every getView call; the helper methods read it
	 * rather than taking the row as an argument.
	 */
	private ViewHolder holder = null;
	private String userId;
	private Typeface typeface;
	private ImageLoader imageLoader;

	public LessonListAdapter(Activity context,
			ArrayList<LearnSubLevelBean> sublevelList) {
		this.context = context;
		this.sublevelList = sublevelList;
		// The user id is read once at construction with "0" as the default. A later login is not
		// reflected until a new adapter is created.
		userId = PreferenceConnector.readString(context, "userId", "0");
		MyApplication application = (MyApplication) context.getApplicationContext();
		typeface = application.getTypeface();
		imageLoader = new ImageLoader(context);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return sublevelList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself rather than the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is supplied. Otherwise the cached
		// holder is pulled from the tag and every field below is reset, so a reused row carries
		// nothing over from its previous lesson.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lession_list_adapter,
					parent, false);
			holder = new ViewHolder();
			holder.rating = (ImageView) convertView.findViewById(R.id.lesson_rating);
			holder.LessonTitle= (CustomTextView) convertView.findViewById(R.id.lessonTV);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.lessonImageView= (ImageView) convertView.findViewById(R.id.lessonImg);
			holder.lessonStatus=(ImageView)convertView.findViewById(R.id.lessonStatus);
			holder.listLinearlayout=(RelativeLayout)convertView.findViewById(R.id.listlinear);
			holder.seekBarLayout = (FrameLayout) convertView.findViewById(R.id.seekbar_frame);
			holder.seekBar = (SeekBar)convertView.findViewById(R.id.lessionSeekBar);
			holder.seekBarTxtView = (TextView) convertView.findViewById(R.id.lessionSeekbar_text);
			convertView.setTag(holder);

		} else {

			holder= (ViewHolder) convertView.getTag();
		}

		holder.seekBar.setOnTouchListener(this);
		holder.seekBarTxtView.setTextColor(Color.BLACK);
		// In the guest case, positions 0 and 1 render as unlocked and position 2 onward as locked.
		// The locked path hides all progress views instead of filling them.
		if (userId.equals("0")) {
			if (position > 1) {
				holder.lessonStatus.setImageResource(R.drawable.lock);
				holder.listLinearlayout.setBackgroundResource(R.drawable.lession_disable_bg);
				holder.LessonTitle.setTextColor(ContextCompat.getColor(context, R.color.disable_lession_title_color));
				makeAllLayoutInvisible();
				setLessionImageForLockedAndUnlocked(true, position);
			} else {
				holder.lessonStatus.setImageResource(R.drawable.arrow);
				holder.listLinearlayout.setBackgroundResource(R.drawable.lession_enable_bg);
				holder.LessonTitle.setTextColor(ContextCompat.getColor(context, R.color.Chocolate));
				setLessionImageForLockedAndUnlocked(false, position);
				setLearnChapterData(position);
			}
		} else {
			holder.lessonStatus.setImageResource(R.drawable.arrow);
			holder.listLinearlayout.setBackgroundResource(R.drawable.lession_enable_bg);
			holder.LessonTitle.setTextColor(ContextCompat.getColor(context, R.color.Chocolate));
			setLessionImageForLockedAndUnlocked(false, position);
			setLearnChapterData(position);
		}

		holder.LessonTitle.setTypeface(typeface);
		// The title is cleared first because both branches build it with append. Left-to-right
		// text gets a leading U+202A left-to-right embedding mark and start alignment; other text
		// is aligned to the end.
		holder.LessonTitle.setText("");
		boolean isLTR = Engine.checkTextForLTR(sublevelList.get(position).getSublevelName());
		if(isLTR){
			holder.LessonTitle.setGravity(Gravity.START);
			holder.LessonTitle.setText("\u202A");
			holder.LessonTitle.append(sublevelList.get(position).getSublevelName());
		}else{
			holder.LessonTitle.setGravity(Gravity.END);
			holder.LessonTitle.append(sublevelList.get(position).getSublevelName());
		}
		return convertView;
	}
	
	/**
	 * Old thumbnail paths are rewritten to the "level_new" folder, and an empty image string makes
	 * the loader show the logo placeholder. Any exception, including one from a null image, is
	 * caught and printed.
	 */
	private void setLessionImageForLockedAndUnlocked(boolean isLocked,int position){
		try {
			String LESSION_PREV_IMAGE_URL = "https://lessons.example/uploads/level/thumb/"; 
			String LESSION_IMAGE_URL_NEW = "https://lessons.example/uploads/level_new/thumb/"; 
			if(isLocked){
				if(sublevelList.get(position).getSublevelImage().equals("")){
					imageLoader.DisplayImage("", holder.lessonImageView,R.drawable.logo_header);
				} else {
					// For example, ".../level/thumb/abc.png" becomes
					// ".../level_new/thumb/abc.png". The name between the last "/" and the last
					// "." is "/abc", so the result is ".../level_new/thumb/abc_disabled.png". When
					// no "." follows the last "/", substring throws and the catch absorbs it.
					String subLvlImg = sublevelList.get(position).getSublevelImage().replace(LESSION_PREV_IMAGE_URL, LESSION_IMAGE_URL_NEW);
					String normalIconName = subLvlImg.substring(subLvlImg.lastIndexOf("/"), subLvlImg.lastIndexOf("."));
					String disabledIconName = normalIconName + "_disabled";
					// replace swaps every occurrence of the "/name" piece in the URL, not only the
					// last one.
					subLvlImg = subLvlImg.replace(normalIconName, disabledIconName);
					imageLoader.DisplayImage(subLvlImg, holder.lessonImageView,R.drawable.logo_header);
				}
			} else {
				if(sublevelList.get(position).getSublevelImage().equals("")){
					imageLoader.DisplayImage("", holder.lessonImageView,R.drawable.logo_header);
				}else{
					String subLvlImg = sublevelList.get(position).getSublevelImage().replace(LESSION_PREV_IMAGE_URL, LESSION_IMAGE_URL_NEW);
					imageLoader.DisplayImage(subLvlImg,holder.lessonImageView,R.drawable.logo_header);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setLearnChapterData(int position){
		// Progress 100 shows the date and rating. Any other positive value shows the seek bar, so
		// 40 reads "40% Completed". Zero or below hides all three views.
		int progrss = sublevelList.get(position).getProgress();
		if(progrss == 100) {
			holder.seekBarLayout.setVisibility(View.GONE);
			holder.date.setVisibility(View.VISIBLE);
			holder.rating.setVisibility(View.VISIBLE);
			showRating(sublevelList.get(position).getRating(), holder.rating);
			holder.date.setText(sublevelList.get(position).getTakenDate());
		} else if(progrss > 0) {
			holder.seekBarLayout.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.GONE);
			holder.rating.setVisibility(View.GONE);
			holder.seekBar.setProgress(progrss);
			holder.seekBarTxtView.setText(progrss + "% Completed");
		} else {
			makeAllLayoutInvisible();
		}
	}
	
	private void makeAllLayoutInvisible(){
		holder.seekBarLayout.setVisibility(View.GONE);
		holder.date.setVisibility(View.GONE);
		holder.rating.setVisibility(View.GONE);
	}

	//To show rating in lesson list
	private void showRating(float ratig, ImageView imageView){
		// Whole values pick a matching full-star image and values between two whole numbers pick
		// the lower one's half-star image; for example, 2.5 shows star2_halfratinglesson. Exactly
		// 0 is gray, anything under 1 is a half star, and 5 or more is five stars.
		if (ratig==0f){
			imageView.setImageResource(R.drawable.star5_gray);
		}else if (ratig<1f){
			imageView.setImageResource(R.drawable.starhalf_ratinglesson);
		}
		else if (ratig==1f){
			imageView.setImageResource(R.drawable.star1_ratinglesson);
		}
		else if (ratig>1f  && ratig<2f){
			imageView.setImageResource(R.drawable.star1_halfratinglesson);
		}
		else if (ratig==2f){
			imageView.setImageResource(R.drawable.star2_ratinglesson);
		}
		else if (ratig>2f && ratig<3f){
			imageView.setImageResource(R.drawable.star2_halfratinglesson);
		}
		else if (ratig==3f){
			imageView.setImageResource(R.drawable.star3_ratinglesson);
		}
		else if (ratig>3f  && ratig<4f){
			imageView.setImageResource(R.drawable.star3_halfratinglesson);
		}
		else if (ratig==4f){
			imageView.setImageResource(R.drawable.star4_ratinglesson);
		}
		else if (ratig>4f && ratig<5f){
			imageView.setImageResource(R.drawable.star4_halfratinglesson);
		}
		else if (ratig>=5f){
			imageView.setImageResource(R.drawable.star5_ratinglesson);
		}
	}



	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		private ImageView lessonStatus;
		private CustomTextView LessonTitle;
		private RelativeLayout listLinearlayout;
		private ImageView lessonImageView;
		private ImageView rating;
		private FrameLayout seekBarLayout;
		private TextView seekBarTxtView;
		public TextView date;
		public SeekBar seekBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/* This listener is written just to disable seekbar and to make seekbar look like thumb is invisible */
		return true;
	}
}
