/*
 * Shows the end-of-module results for a chapter. It stores this module's score, lists every module
 * of the sublevel with its score, and, once every module is scored, shows the overall percentage
 * and stars and updates badges. On view creation setUpUI binds the views and reads score and
 * qTypeValue from the arguments. It then runs the database writes and display in
 * insertQuestionTypeForSublvlAndDisplayResult and starts the learn-section sync service.
 * allModuleList, loaded there, is the shared state read by the rating, progress, next-module and
 * list-click logic, with a score of -1 marking a module not yet played. Moving to another module
 * puts its questions into the application's shared list, starts LearnTestSectionActivity and
 * finishes this one.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnSubLevelBean;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo.CourseResultBean;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.GlobalUtils;
import com.jalvivik.app.utils.MyServerSyncClass;
import com.jalvivik.app.utils.Utilities;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class CourseFinalResultFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View resultView;
	/**
	 * This module's score from the arguments, stored against qTypeValue.
	 */
	int score;

	/**
	 * Host activity captured in onCreateView; replayModule casts it to LearnTestSectionActivity.
	 */
	private Activity context;
	AdaptiveDBHelper adaptiveDBHelper = null;
	/**
	 * Filled by insertQuestionTypeForSublvlAndDisplayResult and null until then, so every reader
	 * must run after it.
	 */
	ArrayList<CourseResultBean> allModuleList = null;
	String qTypeValue;
	private ListView listResult;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	TextView totalScoreTV,resultMsgTV,redoLayoutTV,completeAllModuleMsgTxtView;
	LinearLayout totalScoreLayout;
	MyApplication application;
	RelativeLayout nextModuleLayout=null;
	MyPreferences preferences;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated once and kept in the field, so a recreated view reuses it; setUpUI
		// still runs each time and repeats the database writes.
		if (resultView == null) {
			resultView = inflater.inflate(R.layout.course_final_result_screen,
					container, false);
		}
		context = getActivity();
		setUpUI();
		return resultView;
	}

	public void setUpUI() {
		application=MyApplication.getInstance();
		preferences=MyPreferences.getInstance(getActivity());
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
		InterstitialAd mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId(Constants.Interstitial_ID);
		listResult = (ListView) resultView.findViewById(R.id.listResult);
		listResult.setOnItemClickListener(this);
		totalScoreLayout=(LinearLayout)resultView.findViewById(R.id.totalScore_layout);
		completeAllModuleMsgTxtView=(TextView)resultView.findViewById(R.id.completeAllMsgTV);
		nextModuleLayout=(RelativeLayout)resultView.findViewById(R.id.nextLayout);
		RelativeLayout backToTopic = (RelativeLayout) resultView
				.findViewById(R.id.backLayout);
		RelativeLayout redo = (RelativeLayout) resultView
				.findViewById(R.id.redoLayout);
		redoLayoutTV=(TextView)resultView.findViewById(R.id.redoTV);
		resultMsgTV = (TextView) resultView.findViewById(R.id.resultMsgTV);
		totalScoreTV =(TextView)resultView.findViewById(R.id.totalscore);
		star1 = (ImageView) resultView.findViewById(R.id.star1);
		star2 = (ImageView) resultView.findViewById(R.id.star2);
		star3 = (ImageView) resultView.findViewById(R.id.star3);
		star4 = (ImageView) resultView.findViewById(R.id.star4);
		star5 = (ImageView) resultView.findViewById(R.id.star5);
		nextModuleLayout.setOnClickListener(this);
		backToTopic.setOnClickListener(this);
		redo.setOnClickListener(this);
		// Defaults to 0 when the argument is absent.
		score = getArguments().getInt("score", 0);
		qTypeValue = getArguments().getString("qTypeValue");
		insertQuestionTypeForSublvlAndDisplayResult();
		MyServerSyncClass.startLearnSectionSyncService(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			// The track record is written before leaving. The backtolesseon_learn extra is
			// returned with RESULT_OK only when every module has a score.
			UpdateTrackData();
			if(checkIfAllMuduleCompleted()){
				Intent i=new Intent();
				i.putExtra("backtolesseon_learn", true);
				getActivity().setResult(Activity.RESULT_OK,i);
			}
			getActivity().finish();
			break;
		case R.id.redoLayout:
			replayModule();
			break;
		case R.id.nextLayout:
			checkNextQuesTypeModuleAndPlay();
			break;
		}
	}

	public void UpdateTrackData() {
		// METADATA joins the chapter record with a comma, then the learn-type and question records
		// with no separator between them.
		Engine.METADATA=Engine.TrackChapterRecord+","+Engine.TrackLearnTypeRecord+Engine.TrackRecordQuestion;
		Utilities.insertUserTrackRecord(getActivity());
	}
	
	private void insertQuestionTypeForSublvlAndDisplayResult(){
		
		// Order matters: module rows for the sublevel are inserted and this module's score is
		// stored. Only then are scores read back into allModuleList, which saveChapterProgress,
		// the adapter and setRating all use.
		ArrayList<LearnQuestionTypeBean> qTypeList = adaptiveDBHelper.getQuestionTypes(application.getSublevelId(),getActivity());
		adaptiveDBHelper.insertQuestionTypeModule(qTypeList,application.getLevelId(),application.getSublevelId());
		adaptiveDBHelper.insertQuestionTypeModuleScore(qTypeValue, score,application.getLevelId(),application.getSublevelId());
		allModuleList=adaptiveDBHelper.getScoreOfQuestionTypeModule(application.getSublevelId(),getActivity());
		saveChapterProgress();
		// The level completion percentage is pushed to the courses entry of the home screen.
		int per =  adaptiveDBHelper.getLevelCompletePercentage();
		adaptiveDBHelper.updateHomeScreenProgress(per, HomeEnumModule.COURSES.moduleId);
		FinalResultAdapter adpater=new FinalResultAdapter(context, allModuleList);
	    listResult.setAdapter(adpater);
	    setRating();
	}
	
	private void setRating(){
		// With every module scored, next is hidden, redo is relabelled for the whole lesson, and
		// the overall percentage drives the colour, stars and badges. Otherwise only next and the
		// prompt message are shown.
		if(checkIfAllMuduleCompleted()){
		nextModuleLayout.setVisibility(View.GONE);
		completeAllModuleMsgTxtView.setVisibility(View.GONE);
		redoLayoutTV.setText(getActivity().getResources().getString(R.string.redo_lesson));
		totalScoreLayout.setVisibility(View.VISIBLE);
		float finalPercent=getOverallModulePercent();
		// For example, 81.67 is shown as 81.67% and 100 as 100.0%.
		totalScoreTV.setText(String.format("%s%%", finalPercent));
		int colorcode = GlobalUtils.getProgressColorCode(context, finalPercent);
		totalScoreTV.setTextColor(colorcode);
		GlobalUtils.setStarsAndRating(context, finalPercent, star1, star2, star3, star4, star5, resultMsgTV);
		updateBadgesLearn(finalPercent);
		}else{
			nextModuleLayout.setVisibility(View.VISIBLE);
			completeAllModuleMsgTxtView.setVisibility(View.VISIBLE);
			totalScoreLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Mean of the module scores, rounded to two decimals with US symbols. For example, 80, 95 and
	 * 70 give 81.666..., stored as 81.67. Scores of -1 are left out, so 80 and -1 give 80.
	 */
	private float getOverallModulePercent(){
		float finalPercent=0.0f;
		int playedCount=0;
		// fixed symbols so the formatted value can be parsed back as a float
		DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		for(CourseResultBean bean: allModuleList){
			float mPer = bean.getScore();
			if(mPer == -1){
				continue;
			}
			finalPercent=finalPercent+mPer;
			playedCount++;
		}
		// When called from setRating every module is scored, so the divisor equals the list size.
		finalPercent=finalPercent/playedCount;
		// Means at or above 100 are set to 100 and skip the rounding.
		if(finalPercent >= 100){
			finalPercent = 100;
		}else{
			finalPercent=Float.valueOf(decimalFormat.format(finalPercent));
		}
		return finalPercent;
	}
	
	private boolean checkIfAllMuduleCompleted(){
		// Starts true, so an empty list counts as complete.
		boolean isCompleted=true;
		for(CourseResultBean bean: allModuleList){
			if(bean.getScore() == -1){
				isCompleted=false;
				break;
			}
		}
		return isCompleted;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long l) {
		// Tapping a row plays that module, whether or not it already has a score.
		String quesTypeValue=allModuleList.get(pos).getQuesTypeValue();
		String title=allModuleList.get(pos).getTitle();
		playNextModule(quesTypeValue,title);
	}
	private void replayModule(){
		UpdateTrackData();
		Intent intent = new Intent(getActivity(),LearnTestSectionActivity.class);
		intent.putExtra("quesNumber", 0);
		// The cast requires the host to be LearnTestSectionActivity. The same module is replayed.
		intent.putExtra("qTypeValue", qTypeValue);
		intent.putExtra("title", ((LearnTestSectionActivity)context).title);
		// FLAG_ACTIVITY_FORWARD_RESULT passes the new activity's result back to whoever started
		// this one, which matters because this activity finishes right after.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		getActivity().startActivity(intent);
		getActivity().finish();
	}
	private void checkNextQuesTypeModuleAndPlay(){
		// Picks the first unscored module in list order; if all are scored, nothing happens.
		for(CourseResultBean bean: allModuleList){
			if(bean.getScore()== -1){
				String quesTypeValue=bean.getQuesTypeValue();
				String title=bean.getTitle();
				playNextModule(quesTypeValue,title);
				break;
			}
		}
	}
	
	private void playNextModule(String quesTypeValue,String title){
		UpdateTrackData();
		// The track record is written for the current module before the type record is switched to
		// the next one.
		Engine.TrackLearnTypeRecord="ChapterType: "+quesTypeValue;
		int subLevelId = this.application.getSublevelId();
		ArrayList<LearnQuestionBean> qList = adaptiveDBHelper.getQuestionAndOptions(subLevelId,quesTypeValue);
		MyApplication application = MyApplication.getInstance();
		// Questions must be in the shared application list before the activity starts, because the
		// question screens read them from there; quesNumber 0 starts at the first question.
		application.setLearnQList(qList);
		Intent intent = new Intent(getActivity(),LearnTestSectionActivity.class);
		intent.putExtra("quesNumber", 0);
		intent.putExtra("qTypeValue", quesTypeValue);
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		getActivity().startActivity(intent);
		getActivity().finish();
	}
	
	private void saveChapterProgress(){
		float completedModuleCount=0;
		try{
			
			for(CourseResultBean bean: allModuleList){
				// Scores of 0 or more count as played; for example, 3 of 4 modules gives 75
				// percent complete.
				if(bean.getScore() >= 0){
					completedModuleCount=completedModuleCount+1;
				}
			}
			int moduleSize=allModuleList.size();
			float chapterCompletePercent=(completedModuleCount/moduleSize)*100;
			float overAllAchievePercent=getOverallModulePercent();
			// Both percentages are truncated to int, so 81.67 is saved as 81; the rating argument
			// is always 5.0.
			adaptiveDBHelper.updateSublevelRatingAndOther(5.0f, (int)overAllAchievePercent, (int)chapterCompletePercent, null,application.getSublevelId());
		}catch (Exception e) {
			// Any failure is printed and not rethrown, so the result screen still shows.
			e.printStackTrace();
		}
	}
	
	 @Override
	 public void onStop() {
			super.onStop();
		}

		@Override
		public void onResume() {
			super.onResume();
		}
		private void updateBadgesLearn(float scoreInPercentage){
			// Collects comma-separated badge root ids to bump: 2 for the first completion of this
			// sublevel, 3 for the first completion of its level, 4 from the play-in-a-row check
			// and 5 for a first score above 90. The one-time ids are remembered by appending the
			// sublevel or level id to a preference string.
			String updateBadgeRootIds="";
			String badgeidlession =preferences.getLessionBadgeIDs();
			if(!Engine.checkContainsPrefrence(getActivity(), badgeidlession, application.getSublevelId()+"")){
				updateBadgeRootIds="2";
				preferences.setLessionBadgeIDs(badgeidlession+","+application.getSublevelId());
			}
			
			if(getLevelCompleteStatus()) {
				String badgeidlevel =preferences.getLevelBadgeIDs();
				if(!Engine.checkContainsPrefrence(getActivity(), badgeidlevel, application.getLevelId()+"")){
					updateBadgeRootIds=updateBadgeRootIds+","+ 3;
					preferences.setLevelBadgeIDs(badgeidlevel+","+application.getLevelId());
				}
			}
			
			
			int playIsInRow = 0;
			String compLessionInRowLastdate =adaptiveDBHelper.getPlayInRowDate(4); // last date of the lessons-in-a-row badge
			
			// An empty stored date counts as a difference of 1. A difference of 1 adds badge 4, a
			// difference of 2 adds it and also calls updateBadgeTableIfNotInRow, and any other
			// value leaves badge 4 out.
			if (compLessionInRowLastdate.equals("")) {
				playIsInRow = 1;
			} else {
				playIsInRow = Engine.getDifference(Engine.getFormateddate(compLessionInRowLastdate));
			}
			
			if(playIsInRow == 1)
			{
				updateBadgeRootIds=updateBadgeRootIds+","+4;
				adaptiveDBHelper.updateBadgeTableIfInRow(4);

			}else if(playIsInRow == 2)
			{
				updateBadgeRootIds=updateBadgeRootIds+","+4;
				adaptiveDBHelper.updateBadgeTableIfInRow(4);
				adaptiveDBHelper.updateBadgeTableIfNotInRow(4, 0);
			}
			
			if(scoreInPercentage > 90)
			{
				String badgeidlession90 =preferences.getLessionBadge90();
				if(!Engine.checkContainsPrefrence(getActivity(), badgeidlession90, application.getSublevelId()+"")){
					updateBadgeRootIds=updateBadgeRootIds+","+ 5;
					preferences.setLessionBadge90(badgeidlession90+","+application.getSublevelId());
				}
			}
			
			// When id 2 was not added, the list starts with a comma, so ",4,5" is trimmed to
			// "4,5".
			if (updateBadgeRootIds.length() > 0 && updateBadgeRootIds.charAt(0)==',') {
				StringBuffer sb= new StringBuffer(updateBadgeRootIds);
				sb.deleteCharAt(0);
				updateBadgeRootIds=sb.toString();
			}
			
				// The ids go directly into the IN clause; the update runs only when at least one
				// id was collected.
				String query = "update badge_stats_table set value = value+1 where badge_root_id in ("+updateBadgeRootIds+")";
				Log.i("badge","query for updating badge status: " + query );
				if(updateBadgeRootIds.length() > 0){

					adaptiveDBHelper.updateBadgeStatsForPlayWin(query);

					String[] rootIds = updateBadgeRootIds.split(",");
					for(int i=0; i< rootIds.length;i++){
						
						// A positive existing badge id goes to the criteria check. A result of 0
						// means no badge exists yet, and the candidate badges are tried in order
						// until one insert succeeds.
						int badgeId = adaptiveDBHelper.checkIfBadgeRootIdExist(rootIds[i]);
						int badgeValue = adaptiveDBHelper.getValueCount(Integer.parseInt(rootIds[i]));
						if(badgeId > 0){
							adaptiveDBHelper.getBadgesCriteria(badgeId,  Integer.parseInt(rootIds[i]), badgeValue,getActivity());

						}
						else if(badgeId == 0){
							ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
							badgeIds.clear();

							badgeIds= adaptiveDBHelper.getBadgeId(Integer.parseInt(rootIds[i]));
							for(int j=0; j<badgeIds.size(); j++ ){

								boolean isInserted = adaptiveDBHelper.InsertIntoUserBadge(badgeIds.get(j),badgeValue, getActivity());
								if(isInserted){
									break;
								}else {
									badgeIds.get(j).getBadge_id();
								}


							}

						}

					}
				}
			
		}
		
		private boolean getLevelCompleteStatus(){
		      // Starts true, so a null or empty sublevel list counts as a complete level; any
		      // sublevel with progress under 100 makes it false.
		      boolean status=true;
		      int currentlvlId = application.getLevelId();
		      ArrayList<LearnSubLevelBean> sList = adaptiveDBHelper.getSubLevels(currentlvlId);
		      if(sList != null && sList.size() > 0){
		       for(int j=0;j<sList.size();j++) {
		       int progress=sList.get(j).getProgress();
		       if(progress < 100){
		        status=false;
		        break;
		       }
		       }
		      }
		      return status;

		    }
}
