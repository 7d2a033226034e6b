/*
 * Shows the grammar levels in an expandable list, one group per level read from the database
 * helper, and opens the question-type screen when a lesson child is tapped. onCreateView sets
 * static tracking fields, sets up the host toolbar and builds the list; if that setup throws, a
 * dialog sends the user to language selection. Each onResume re-expands the recent level stored in
 * user data and selects the last seen lesson id from preferences. When no lesson position is
 * stored, it walks the levels to save the first unfinished lesson. Only one group stays expanded,
 * tracked by lastExpandedPosition. A child tap saves the lesson and recent level, then starts
 * LearnQuestionTypeActivity.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnSubLevelBean;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.UserDataBean;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.adaptersandlisteners.GrammarLessonsExpListAdapter;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnenglish.LanguageSelectionScreen;
import com.jalvivik.app.learnenglish.LevelTestActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class GrammarLessonsFragment extends Fragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener {

    View viewMain;
    ExpandableListView expListView;
    GrammarLessonsExpListAdapter explistAdapter;
    RelativeLayout levelLayout;
    AdaptiveDBHelper adaptiveDBHelper;
    MyPreferences preferences;
    private ArrayList<LearnSubLevelBean> subLvlList;
    private ArrayList<LearnLevelBean> lvlList;
    private MyApplication application = null;
    /**
     * The value "0" is the default when no user id is stored, and ListLessonClick treats it as a
     * guest.
     */
    private String userId = "0";
    /**
     * Holds a group index into lvlList, not a level id; -1 means no group is expanded.
     */
    private int lastExpandedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewMain = inflater.inflate(R.layout.grammar_lessons_level_layout, container, false);
        application = (MyApplication) getActivity().getApplicationContext();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        preferences = MyPreferences.getInstance(getActivity());
        userId = PreferenceConnector.readString(getActivity(), "userId", "0");
        //Tracking Ends for Home screen
        int sectionId = HomeEnumModule.COURSES.moduleId;
        String lastPlayed = Engine.getLastPlayedHomeScreenDate();
        // Records the last-played value for the COURSES home section each time the view is
        // created.
        adaptiveDBHelper.updateHomeScreenLastPlayed(lastPlayed, sectionId);

        application.trackScreenView("New Grammar Lessons Screen");
        StaticMethods.captureDetailsFromFlurry("New Grammar Lessons Screen", "ChapterList", "start");

        Constants.Present_StatusClass = "Learn";//Tracking

        Engine.UserSection = "learn";
        Engine.TrackStartTime = Engine.getCurrentTime();
        Engine.APP_SECTION = "Learn Screen";

        setupActionBar();

        // Setup failures, such as a database error, are caught here, so the view is still returned
        // with the error dialog shown over it.
        try {
            setupUI();

            getArguments();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog();
        }


        return viewMain;
    }

    private void setupUI() {
        levelLayout = (RelativeLayout) viewMain.findViewById(R.id.level_layout);
        expListView = (ExpandableListView) viewMain.findViewById(R.id.level_exp_list);

        levelLayout.setOnClickListener(this);

        expListView.setOnChildClickListener(this);
        expListView.setOnGroupCollapseListener(this);
        expListView.setOnGroupExpandListener(this);
        expListView.setOnGroupClickListener(this);
        expListView.setGroupIndicator(null);

        // The order of lvlList defines the group positions, and every group index used in this
        // class indexes into this list.
        lvlList = adaptiveDBHelper.getLevels();
        explistAdapter = new GrammarLessonsExpListAdapter(getActivity(), lvlList, expListView);
        expListView.setAdapter(explistAdapter);

    }

    /**
     * Linear search for the group index of a level id. It returns 0 when nothing matches or the
     * search throws, so the first level is the fallback. For example, with ids [3, 5, 8], id 5
     * gives 1 and id 9 gives 0.
     */
    private int getPositionOfLevelId(int id) {
        int pos = 0;
        try {
            for (int i = 0; i < lvlList.size(); i++) {
                if (lvlList.get(i).getLevelId() == id) {
                    pos = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            pos = 0;
        }
        return pos;
    }

    /**
     * Loads the lessons of the given group and returns the index of the lesson with this id.
     * Returns -1 when none matches.
     */
    private int getPositionOfLessonId(int id, int positionGRP) {
        // Reads the lessons from the database on each call, so lvlList must already be loaded and
        // positionGRP must be a valid group index.
        ArrayList<LearnSubLevelBean> subLvlListPos = adaptiveDBHelper.getSubLevels(lvlList.get(positionGRP).getLevelId());
        int pos = -1;
        try {
            for (int i = 0; i < subLvlListPos.size(); i++) {
                if (subLvlListPos.get(i).getSubLevelId() == id) {
                    pos = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception during the search yields 0, not the -1 that means no match.
            pos = 0;
        }
        return pos;
    }

    public void onResume() {
        super.onResume();
        // capture session details
        if (SessionConstants.IS_SESSION_END) {
            // IS_SESSION_END is a static flag, so a session ended elsewhere in the app is
            // restarted when this screen resumes.
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }
        // This runs on every resume, so returning from a lesson re-expands the recent level and
        // reselects the lesson.
        setupScreenData();
    }

    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("New Grammar Lessons Screen");
    }

    private void setupScreenData() {
        // The previously expanded group is collapsed first, so only the recent level ends up open.
        if (lastExpandedPosition != -1)
            expListView.collapseGroup(lastExpandedPosition);

        //show recent level
        UserDataBean userDataBean = adaptiveDBHelper.getUserData();
        // The recent level id is the one that ListLessonClick writes through
        // updatetUserRecentData.
        int recentLevelId = userDataBean.getRecent_lvl_id();
        lastExpandedPosition = getPositionOfLevelId(recentLevelId);
        if (lastExpandedPosition != -1) {
            expListView.expandGroup(lastExpandedPosition);
            expListView.setSelection(lastExpandedPosition);

            //show last seen lesson
            int childLastPosition = getPositionOfLessonId(preferences.getLessonId(), lastExpandedPosition);
            if (childLastPosition != -1) {
                expListView.setSelectedChild(lastExpandedPosition, childLastPosition, true);
                // Clearing the stored lesson id to -1 stops later resumes from jumping to the same
                // lesson again.
                preferences.setLessonId(-1);
            }
        }

        // A stored lesson position of -1 means none is saved yet, so the search for the first
        // unfinished lesson starts at level index 0.
        if (preferences.getLessonPosition() == -1) {
            subLvlList = adaptiveDBHelper.getSubLevels(lvlList.get(0).getLevelId());
            CalculateAndGetNotificationData(subLvlList, 0);
        }
    }

    // Stores the first unfinished lesson, moving on to the next level when all lessons of this one are done
    private void CalculateAndGetNotificationData(ArrayList<LearnSubLevelBean> sublevelDataList, int recentpos) {

        ArrayList<LearnSubLevelBean> SublevelDataList;
        // countper starts at the list size and drops by one only when an unfinished lesson is
        // found, so equality after the loop means every lesson has progress of at least 100. For
        // example, progress [100, 40, 0] stores index 1 and stops. Progress [100, 100] leaves
        // countper at 2, so the next level is searched.
        int countper = sublevelDataList.size();
        // An empty level stores nothing and also stops the walk, because the recursion is inside
        // this check.
        if (sublevelDataList.size() > 0) {
            for (int j = 0; j < sublevelDataList.size(); j++) {
                if (sublevelDataList.get(j).getProgress() < 100) {
                    countper--;
                    preferences.setLessonName(sublevelDataList.get(j).getSublevelName());
                    preferences.setLessonPosition(j);
                    break;
                }
            }

            if (countper == sublevelDataList.size()) {
                // The walk ends at the last level; if every lesson there is finished, no lesson is
                // stored.
                if (recentpos < lvlList.size() - 1) {
                    recentpos++;
                    SublevelDataList = adaptiveDBHelper.getSubLevels(lvlList.get(recentpos).getLevelId());
                    CalculateAndGetNotificationData(SublevelDataList, recentpos);
                }
            }
        }

    }

    private void setupActionBar() {
        // The cast requires the fragment to be attached to a NewHomeScreen.
        ActionBar actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setTitle(HomeEnumModule.COURSES.getSectionName());
        }

        Activity activity = getActivity();
        if (activity != null) {
            // The toolbar is looked up in the host activity's layout, not in this fragment's view.
            Toolbar tool_bar = (Toolbar) activity.findViewById(R.id.toolbar);
            tool_bar.setBackgroundColor(ContextCompat.getColor(activity,
                    R.color.grammarLessons_header_color));
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.level_layout:

                i = new Intent(getActivity(), LevelTestActivity.class);

                // The level layout opens the level test and passes PLACEMENT_RESULT_ACTIVITY as
                // the request code.
                startActivityForResult(i, Engine.PLACEMENT_RESULT_ACTIVITY);
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        Engine.TrackStartTime = Engine.getCurrentTime();
        Engine.APP_SECTION = "Learn Screen";
        ListLessonClick(groupPosition, childPosition);
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Returning false leaves the list's default expand and collapse behavior in place, which
        // then calls onGroupExpand.
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {

        // Collapsing the last expanded group here keeps at most one group open.
        if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
            expListView.collapseGroup(lastExpandedPosition);
        }
        lastExpandedPosition = groupPosition;
    }

    protected void ListLessonClick(int groupPosition, int position) {

      // These preference and Constants updates run before the guest check, so they also happen
      // when the login dialog is shown instead.
      preferences.setLessonOpenCounter(0); // keep track of lesson access counts
      preferences.setLessonEnable(true);
      Constants.Current_Lesson = position;
        int recentLevelId = lvlList.get(groupPosition).getLevelId();
        String currentLevel = lvlList.get(groupPosition).getLevelName();

        // Guests may open lesson positions 0 and 1; position 2 or later shows the login dialog.
        if (userId.equals("0") && position > 1) {
            LoginDialog dialog = new LoginDialog(getActivity());
            dialog.show(0);
        } else {

            // The lessons of the tapped group are reloaded, and the child position indexes into
            // that fresh list.
            subLvlList = adaptiveDBHelper.getSubLevels(lvlList.get(groupPosition).getLevelId());
            int subLevelId = subLvlList.get(position).getSubLevelId();
            String subLevelName = subLvlList.get(position).getSublevelName();


            //save last seen lesson
            preferences.setLessonName(subLevelName);
            preferences.setLessonPosition(position);

            //save current level to Set as Recent
            UserDataBean dataBean = new UserDataBean();
            dataBean.setRecent_lvl_id(recentLevelId);
            dataBean.setRecent_lvl_name(currentLevel);
            adaptiveDBHelper.updatetUserRecentData(dataBean);

            application.setLearnSubLevelName(subLevelName);//set subLevelName
            application.setLearnLevelName(currentLevel);//setLevelName
            application.setLevelId(recentLevelId);//set levelId
            application.setSublevelId(subLevelId);

            // The open group is collapsed before leaving, and the next resume re-expands the saved
            // recent level.
            expListView.collapseGroup(lastExpandedPosition);

            application.setLevelId(recentLevelId);
            application.setSublevelId(subLevelId);

            Engine.TrackChapterRecord = "Level_id = " + recentLevelId + ",Chapter_id = " + subLevelId + ",";
            Intent intent = new Intent(getActivity(), LearnQuestionTypeActivity.class);
            // LearnQuestionTypeActivity reads this extra and falls back to 1 when it is absent.
            intent.putExtra("subLevelId", subLevelId);
            startActivity(intent);


        }
    }

    private void showErrorDialog() {
        // The dialog cannot be cancelled; its only button replaces the host activity with language
        // selection and finishes the host.
        new AlertDialog.Builder(getActivity()).setMessage(
                "Something went wrong. Please select your language of instruction")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // remove this activity and starts language selection
                        Intent intent = new Intent(getActivity(), LanguageSelectionScreen.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }).setCancelable(false).show();
    }

}
