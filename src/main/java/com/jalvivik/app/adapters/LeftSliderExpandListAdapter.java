/*
 * Drives an expandable left drawer. Each group is a DrawerGroupBean whose AppModule picks its
 * child rows, which are read from the matching list on the MyApplication instance.
 * getChildrenCount, getChild and getChildView all switch on the same module, so they must agree;
 * any other module has no children. Each group header carries a favorite toggle and an expand
 * toggle. The favorite toggle saves the choice through AdaptiveDBHelper and moves the group to the
 * top or bottom of the header list. The expand toggle drives the ExpandableListView directly. The
 * first course child is a placement-test entry whose click goes to this adapter's own onClick,
 * which resets the static QuestionNavigation counters before starting the test.
 */
package com.jalvivik.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.LearnLevelBean;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.dailyquiz.bo.DailyQuizBean;
import com.jalvivik.app.dailyquiz.bo.DrawerGroupBean;
import com.jalvivik.app.dailyquiz.bo.PlayBean;
import com.jalvivik.app.dailyquiz.bo.VocabularyBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.AppModule;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;

import java.util.ArrayList;
import java.util.HashMap;

public class LeftSliderExpandListAdapter extends BaseExpandableListAdapter implements OnClickListener{

	private Activity _context;
	private ArrayList<DrawerGroupBean> _listDataHeader; // header titles
	private HashMap<DrawerGroupBean, Object> _listDataChild;
	FragmentManager fragmentManager;
	ExpandableListView listView;
	LayoutInflater inflater;
	MyApplication application;
	AdaptiveDBHelper dbHelper;

	public LeftSliderExpandListAdapter(Activity context, ArrayList<DrawerGroupBean> listDataHeader, HashMap<DrawerGroupBean,Object> listChildData,FragmentManager fragmentManager,ExpandableListView listView) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.fragmentManager=fragmentManager;
		this.listView=listView;
		// The inflater is fetched once here and reused by getChildView for every child row.
		inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Child data lives on the application object, so every child lookup and count goes through
		// this reference.
		application=(MyApplication)context.getApplicationContext();
	}



	//Left Drawer Sublist Items

	@Override
	public Object getChild(int groupPosition, int childPosititon) {

		// The module names the list to index. A module outside these four cases returns null, and
		// an index past the list's end throws from get.
		AppModule appModule = this._listDataHeader.get(groupPosition).getAppModule();
		Object item = null;
		switch(appModule){
		case COURSES:
			item = application.getCourseList().get(childPosititon);
			break;
		case DAILY_QUIZZES:
			item = application.getQuizList().get(childPosititon);
			break;
		case PLAY:
			item = application.getPlayList().get(childPosititon);
			break;
		case VOCABULARY:
			item = application.getVocabList().get(childPosititon);
			break;
		}
		return item;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A fresh layout is inflated on each call and convertView is not reused. A recycled view
		// could come from a group with a different child layout, whose ids the perform methods'
		// findViewById lookups would not find.
		AppModule appModule = this._listDataHeader.get(groupPosition).getAppModule();
		switch(appModule){
		case COURSES:
			convertView=inflater.inflate(R.layout.adapter_course_child, parent,false);
			convertView=performCourseOperation(groupPosition,childPosition,convertView);
			break;
		case DAILY_QUIZZES:
			convertView=inflater.inflate(R.layout.adapter_dailyquiz_child, parent,false);
			convertView=performQuizOperation(groupPosition,childPosition,convertView);
			break;
		case PLAY:
			convertView=inflater.inflate(R.layout.adapter_play_child, parent,false);
			convertView=performPlayOperation(groupPosition,childPosition,convertView);
			break;
		case VOCABULARY:
			// Vocabulary rows share the play child layout, since both only fill
			// lblListChildHeader.
			convertView=inflater.inflate(R.layout.adapter_play_child, parent,false);
			convertView=performVocabOperation(groupPosition,childPosition,convertView);
			break;
		}
		return convertView;
	}

	private View performPlayOperation(int groupPosition,
			int childPosititon, View convertView) {

		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListChildHeader);
		// The cast holds because getChild reads from the play list for a PLAY group.
		PlayBean playBean = (PlayBean)getChild(groupPosition,childPosititon);
		txtListChild.setText(playBean.getName());
		return convertView;	
	}


	private View performVocabOperation(int groupPosition,
			int childPosititon, View convertView) {

		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListChildHeader);
		VocabularyBean vocab_bean=(VocabularyBean)getChild(groupPosition,childPosititon);
		txtListChild.setText(vocab_bean.getName());

		return convertView;	
	}

	private View performCourseOperation(int groupPosition,
			int childPosititon, View convertView) {

		RelativeLayout mainChildLayout=(RelativeLayout) convertView.findViewById(R.id.mainChildLayout);
		RelativeLayout myFlagLayout=(RelativeLayout) convertView.findViewById(R.id.myFlagLayout);
		// Row 0 of the course group is the placement-test flag rather than a level, so getChild is
		// not consulted for it, and its tap is routed to onClick below.
		if (childPosititon==0){
			mainChildLayout.setVisibility(View.GONE);
			myFlagLayout.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.slide_child_takelevel_flag).setOnClickListener(this);
		}
		else{
			mainChildLayout.setVisibility(View.VISIBLE);
			myFlagLayout.setVisibility(View.GONE);
			TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListChildHeader);
			ProgressBar listChild_progresbar=(ProgressBar) convertView.findViewById(R.id.listChild_progresbar);
			TextView listChild_progrestxt=(TextView) convertView.findViewById(R.id.listChild_progrestxt);
			LearnLevelBean levelBean=(LearnLevelBean)getChild(groupPosition,childPosititon);
			txtListChild.setText(levelBean.getLevelName());
			int levelProgress=levelBean.getLevelProgress();
			// Zero progress hides the bar and blanks the text. Otherwise a progress of 45 shows
			// "45%" and sets the bar to 45 on its default 0 to 100 range.
			if(levelProgress==0){
				listChild_progrestxt.setText("");
				listChild_progresbar.setVisibility(View.GONE);
			}
			else{
				listChild_progresbar.setVisibility(View.VISIBLE);
				listChild_progrestxt.setText(levelBean.getLevelProgress()+"%");
				listChild_progresbar.setProgress(levelBean.getLevelProgress());
			}
		}
		return convertView;	
	}

	private View performQuizOperation(int groupPosition,
			int childPosititon, View convertView) {

		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListChildHeader);
		ImageView imagerating=(ImageView) convertView.findViewById(R.id.quizRatingStar);
		DailyQuizBean quizBean=(DailyQuizBean)getChild(groupPosition,childPosititon);
		// Only played quizzes show a star image; unplayed ones hide it.
		if(quizBean.isPlayed()){
			imagerating.setVisibility(View.VISIBLE);
			setRating(quizBean,imagerating);
		}
		else{
			imagerating.setVisibility(View.GONE);
		}
		txtListChild.setText(quizBean.getName());
		return convertView;	
	}

	/**
	 * Maps the score string to one of eleven star drawables in bands of ten. A score of 0 is gray
	 * and up to 10 is a half star, with each later band adding half a star. So "55" falls in 51 to
	 * 60 and shows three stars, and anything above 90 shows five.
	 */
	private void setRating(DailyQuizBean quizBean, ImageView imagerating) {
		try{
			String sScoreMark=quizBean.getScore();
			int iScoreMark=0;
			// A null or empty score leaves the image as it was.
			if(sScoreMark!=null && sScoreMark.length()>0){
				// A non-numeric score throws NumberFormatException, which the catch below prints,
				// leaving the image unchanged.
				iScoreMark=Integer.parseInt(sScoreMark);
				if (iScoreMark==0){
					imagerating.setImageResource(R.drawable.star5_gray);
				}
				else if (iScoreMark<=10){
					imagerating.setImageResource(R.drawable.starhalf_ratinglesson);
				}
				else if (iScoreMark>10 && iScoreMark<=20){
					imagerating.setImageResource(R.drawable.star1_ratinglesson);
				}
				else if (iScoreMark>20 && iScoreMark<=30){
					imagerating.setImageResource(R.drawable.star1_halfratinglesson);
				}
				else if (iScoreMark>30 && iScoreMark<=40){
					imagerating.setImageResource(R.drawable.star2_ratinglesson);
				}
				else if (iScoreMark>40 && iScoreMark<=50){
					imagerating.setImageResource(R.drawable.star2_halfratinglesson);
				}
				else if (iScoreMark>50 && iScoreMark<=60){
					imagerating.setImageResource(R.drawable.star3_ratinglesson);
				}
				else if (iScoreMark>60 && iScoreMark<=70){
					imagerating.setImageResource(R.drawable.star3_halfratinglesson);
				}
				else if (iScoreMark>70 && iScoreMark<=80){
					imagerating.setImageResource(R.drawable.star4_ratinglesson);
				}
				else if (iScoreMark>80 && iScoreMark<=90){
					imagerating.setImageResource(R.drawable.star4_halfratinglesson);
				}
				else if (iScoreMark>90){
					imagerating.setImageResource(R.drawable.star5_ratinglesson);
				}

			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Must agree with getChild for each module. A module not listed reports no children, which
		// also hides the expand icon in getGroupView.
		AppModule appModule = this._listDataHeader.get(groupPosition).getAppModule();
		int count = 0;
		switch(appModule){
		case COURSES:
			count =	application.getCourseList().size();
			break;
		case PLAY:
			count =	application.getPlayList().size();
			break;
		case DAILY_QUIZZES:
			count =	application.getQuizList().size();
			break;
		case VOCABULARY:
			count =	application.getVocabList().size();
			break;
		}
		return count;
	}

	//Left Drawer Groups List
	@Override
	public Object getGroup(int groupPosition) {
		// Returns the AppModule rather than the bean; getGroupView casts it back to read its
		// display value.
		return this._listDataHeader.get(groupPosition).getAppModule();
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {
		final String headerTitle = ((AppModule)getGroup(groupPosition)).value;
		// Group views are reused, so every listener and icon below is set again on each call to
		// match the current groupPosition.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.adapter_explist_group, parent,false);
		}
		final TextView lblListHeader=(TextView) convertView.findViewById(R.id.lblListGroupHeader);
		TextView newTag=(TextView)convertView.findViewById(R.id.newTag);
		final ImageView favImg=(ImageView) convertView.findViewById(R.id.leftDrawerGroupFavorite);
		final ImageView expImg=(ImageView) convertView.findViewById(R.id.expandGroup);
		final View lineImg = convertView.findViewById(R.id.viewline);
		// The listener captures groupPosition from this bind. Setting it on every bind makes a
		// recycled header toggle the group it now shows.
		favImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_listDataHeader.get(groupPosition).isFavorite()){
					_listDataHeader.get(groupPosition).setFavorite(false);
					favImg.setImageResource(R.drawable.newfav_inactive);
					// updateFav moves the bean within _listDataHeader, so groupPosition no longer
					// names this group afterwards. The rebind from notifyDataSetChanged redraws
					// every header in its new place.
					updateFav(groupPosition,_listDataHeader,false);
					notifyDataSetChanged();
				}
				else{
					_listDataHeader.get(groupPosition).setFavorite(true);
					favImg.setImageResource(R.drawable.newfav_active);
					updateFav(groupPosition,_listDataHeader,true);
					notifyDataSetChanged();
				}
			}
		});
		expImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listView.isGroupExpanded(groupPosition)){
					listView.collapseGroup(groupPosition);
					expImg.setImageResource(R.drawable.newcollapse);
				}
				else
				{
					listView.expandGroup(groupPosition);
					expImg.setImageResource(R.drawable.newexpand);
				}
			}
		});
		// The icon follows the list view's current expanded state on every rebind, whatever the
		// click handler above last set.
		if (listView.isGroupExpanded(groupPosition))
			expImg.setImageResource(R.drawable.newcollapse);
		else
			expImg.setImageResource(R.drawable.newexpand);
		
		if(_listDataHeader.get(groupPosition).isFavorite()){
			favImg.setImageResource(R.drawable.newfav_active);
		}
		else
			favImg.setImageResource(R.drawable.newfav_inactive);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);
		// Groups with no children show no expand control and no divider line.
		if (getChildrenCount(groupPosition)>0){
			expImg.setVisibility(View.VISIBLE);
			lineImg.setVisibility(View.VISIBLE);
		}
		else{
			expImg.setVisibility(View.GONE);
			lineImg.setVisibility(View.GONE);
		}
		// These three titles get a badge drawable. Matching is by display text, ignoring case.
		if (headerTitle.equalsIgnoreCase("Practise Speaking") || headerTitle.equalsIgnoreCase("Live Training") || headerTitle.equalsIgnoreCase("Go Ad Free")){
			newTag.setVisibility(View.VISIBLE);
			newTag.setText("");
			newTag.setBackgroundResource(R.drawable.new_tag_new);
		}
		else{
			newTag.setVisibility(View.GONE);
			newTag.setText("");
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and favorites reorder the groups, so ids cannot be stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child taps reach the list view's child click listener.
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.slide_child_takelevel_flag){
			// Resets the shared static question state so the placement test starts at question 0
			// without counters or ids left from an earlier run.
			QuestionNavigation.questionCount=0;
			QuestionNavigation.quesIdList.clear();
			QuestionNavigation.progressUpdateQuestions=0;
			try{
				// The test data is read from shared preferences under PLACEMENT_TEST_DATA_STRING.
				// Any exception is printed, and the click then does nothing more.
				QuestionNavigation.isPlacementTestQuestion(_context.getApplicationContext(),SharedPrefrnceJalviVikOffline.getSharedPrefData(_context, "PLACEMENT_TEST_DATA_STRING"),QuestionNavigation.questionCount,fragmentManager);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(v.getId()==R.id.leftDrawerGroupFavorite){

		}
	}
	/**
	 * Saves the flag as 1 or 0 through the AdaptiveDBHelper singleton, then moves the group.
	 * Favorites go to index 0 and unfavorited groups go to the end. With five groups, unfavoriting
	 * position 1 removes it, leaving four, and adding at size-1, which is 4, appends it last.
	 */
	private void updateFav(int pos,ArrayList<DrawerGroupBean> glist,boolean isFav) {
		DrawerGroupBean bean = glist.get(pos);
		
		dbHelper = AdaptiveDBHelper.getInstance(_context);
		dbHelper.updateDrawerFavoriteItem(bean.getAppModule(),isFav?1:0);
		
		// Size is taken before removal, so size-1 equals the shortened list's length, the last
		// valid insert index.
		int size=glist.size();
		glist.remove(pos);
	    if(isFav)
	       glist.add(0,bean);
	    else
	       glist.add(size-1, bean);
	    notifyDataSetChanged();
		
	}	
}
