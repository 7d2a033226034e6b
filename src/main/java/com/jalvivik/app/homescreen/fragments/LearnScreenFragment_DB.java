/*
 * Shows the learning screen: a horizontal strip of level tabs above a list of lessons for the
 * selected level, all read from a local database helper. onCreateView builds the view once and
 * selects the user's most recent level; onResume either fills the lesson list or, when no levels
 * are stored yet, shows a loader, registers a broadcast receiver and starts a language-update web
 * service whose broadcast triggers copying ratings and progress into the sub-levels and rebuilding
 * the tabs. The selected level id, the level list and the current sub-level list are shared by tab
 * clicks, lesson clicks and that receiver. Tapping a lesson hands its questions to the application
 * object and opens the test activity, while a user with id "0" gets a login dialog beyond the
 * second lesson.
 */
package com.jalvivik.app.homescreen.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnSubLevelBean;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.UserDataBean;
import com.jalvivik.app.common.webservices.UpdatelanguageWebservice;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.LearnQuestionNavigation;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.database.DatabaseController;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.LanguageSelectionScreen;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnscreen.aapters.LessonListAdapter;
import com.jalvivik.app.modelclasses.SubLevelDataModel;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class LearnScreenFragment_DB extends Fragment implements View.OnClickListener {
    /**
     * Language prefix read from preferences; it is sent to the language-update web service when
     * the database must be created.
     */
    private String languageSelected;
    private Activity activity;
    /**
     * viewMain is cached, so later onCreateView calls return the same view instead of inflating
     * again.
     */
    private View viewMain, loader;
    private HorizontalScrollView scrollView;
    private ListView lessonList;
    private LinearLayout levelLayout;

    private MyPreferences authPreferences;
    /**
     * Non-null only while a database-creation broadcast is awaited; the receiver itself and
     * onDestroy clear it.
     */
    private BroadcastReceiver broadcastReceiver;
    private MyApplication application = null;


    private AdaptiveDBHelper adaptiveDBHelper;
    private DatabaseController controller;
    /**
     * Sub-levels of the selected level; list positions from taps index straight into this list.
     */
    private ArrayList<LearnSubLevelBean> subLvlList;
    private ArrayList<LearnLevelBean> lvlList;
    /**
     * "0" marks a user who is not logged in, which limits them to the first two lessons.
     */
    private String userId = "0";
    /**
     * A level id, not a tab position; getPositionOfLevelId converts it to an index into lvlList.
     */
    private int recentLevelId;
    private String currentLevel = "Level 1";
    /**
     * Time of the last lesson tap, used for a 2.5 second debounce.
     */
    private long mLastClickTime = 0;
    private ImageView NxtBtn, PrvBtn;
    public LessonListAdapter lessonListAdapter;
    /**
     * Lesson position passed in the arguments, opened once after data loads; -1 means nothing to
     * open.
     */
    int Ch_Pos = -1;

    public LearnScreenFragment_DB() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the cached view also skips re-reading preferences and rebuilding the tabs, so
        // those run only on the first call.
        if (viewMain != null)
            return viewMain;

        viewMain = inflater.inflate(R.layout.home_fragment_layout, container,
                false);
        activity = getActivity();
        languageSelected = PreferenceConnector.readString(activity,
                "Language_prefix", "");
        Constants.Present_StatusClass = "Learn";
        Engine.UserSection = "learn";
        application = (MyApplication) getActivity().getApplicationContext();
        authPreferences = MyPreferences.getInstance(getActivity());
        setHasOptionsMenu(true);
        StaticMethods.captureDetailsFromFlurry("Learn_Section", "ChapterList", "start");

        // Any failure while building the UI or reading arguments shows the error dialog, which
        // leads to language selection.
        try {
            setUpUI();
            if (getArguments() != null) {
                // Ch_Pos is only stored here; handleNotificationClick opens it from onResume once
                // the lesson list exists.
                Ch_Pos = getArguments().getInt("ch_pos", -1);

            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog();
        }

        return viewMain;
    }

    /**
     * setting up UI of learning screen
     */
    private void setUpUI() {
        // Views are looked up before level data is read, because setLevelTabs and
        // selectUnselectLevelTab fill and walk levelLayout.
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(activity);
        controller = new DatabaseController(activity);
        NxtBtn = (ImageView) viewMain.findViewById(R.id.imageNxt);
        PrvBtn = (ImageView) viewMain.findViewById(R.id.imagePrv);
        scrollView = (HorizontalScrollView) viewMain
                .findViewById(R.id.horizontalScrollView);
        levelLayout = (LinearLayout) viewMain
                .findViewById(R.id.horizontallevelLayout);

        lessonList = (ListView) viewMain.findViewById(R.id.lesson_list);
        loader = viewMain.findViewById(R.id.learnLoader);

        NxtBtn.setOnClickListener(this);
        PrvBtn.setOnClickListener(this);
        userId = PreferenceConnector.readString(getActivity(), "userId", "0");
        // This list is empty until the database has been built; onResume then starts that build.
        lvlList = adaptiveDBHelper.getLevels();
        ((MyApplication) getActivity().getApplication()).trackScreenView("Learn Topic Screen");
        UserDataBean userDataBean = adaptiveDBHelper.getUserData();
        recentLevelId = userDataBean.getRecent_lvl_id();
        // An id not in the list maps to position 0, so the first tab is selected by default.
        int recentPos = getPositionOfLevelId(recentLevelId);
        setupActionBar(recentLevelId);
        // Tabs must exist before selection, since selectUnselectLevelTab walks the children of
        // levelLayout.
        setLevelTabs();
        selectUnselectLevelTab(recentPos, true);
        lessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within 2500 ms of the previous tap are ignored, but mLastClickTime is
                // updated on every tap. Example: taps at 10000, 12000 and 14000 ms open only the
                // first, because the third is 2000 ms after the second.
                long currTime = System.currentTimeMillis();
                if (currTime - mLastClickTime > 2500) {
                    ListLessonClick(position);
                }
                Engine.TrackStartTime = Engine.getCurrentTime();
                Engine.APP_SECTION = "Learn Screen";
                mLastClickTime = currTime;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new session when the previous one has ended.
        if (SessionConstants.IS_SESSION_END)
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        try {
            setupActionBar(recentLevelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An empty level list means the database has not been created yet.
            if (lvlList == null || lvlList.size() == 0) {
                loader.setVisibility(View.VISIBLE);
                // create DB if not created previously
                // RegisterReceiver for broadcast
                registerReceiverForDBCreation();
            } else {
                // The list is filled before handleNotificationClick, because opening a lesson
                // reads subLvlList.
                setLevelViewData();
                handleNotificationClick();
            }
            userId = PreferenceConnector.readString(getActivity(), "userId", "0");
            // A "pos" argument selects that level tab on every resume that finds it.
            int pos = getArguments().getInt("pos", -1);
            if (pos != -1)
                performLevelClick(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerReceiverForDBCreation() {
        // A receiver left from a load that never answered is replaced, so a resume still retries.
        if (broadcastReceiver != null)
            activity.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
                loader.setVisibility(View.GONE);
                // Levels are reloaded from the new database, then each sub-level gets its rating,
                // percent, progress and taken date from the controller's level data.
                lvlList = adaptiveDBHelper.getLevels();
                for (int i = 0; i < lvlList.size(); i++) {
                    int lvlid = lvlList.get(i).getLevelId();
                    ArrayList<SubLevelDataModel> list1 = controller.getlevelData(lvlid);
                    // Levels without data are skipped; the levels after them are still updated.
                    if (list1 == null || list1.size() == 0)
                        continue;
                    for (int j = 0; j < list1.size(); j++) {
                        int sId = list1.get(j).getSub_level_id();
                        String ratingStr = list1.get(j).getRating();
                        // A numeric rating also marks the sub-level as 100 percent; a blank or
                        // non-numeric rating leaves both rating and percent at 0, while progress
                        // is passed through unchanged. Example: "3" gives rating 3 and percent
                        // 100, "" gives 0 and 0.
                        int rating = 0;
                        int progress = list1.get(j).getPercentage();
                        String takenDate = list1.get(j).getTaken_date();
                        int percent = 0;
                        if (ratingStr != null && ratingStr.trim().length() != 0) {
                            try {
                                rating = Integer.valueOf(ratingStr);
                                percent = 100;
                            } catch (Exception e) {

                            }
                        }
                        adaptiveDBHelper.updateSublevelRatingAndOther(rating, percent,
                                progress, takenDate, sId);
                    }
                }
                // With the data copied, the tabs, lesson list and selected tab are rebuilt in that
                // order.
                setLevelTabs();
                setLevelViewData();
                selectUnselectLevelTab(getPositionOfLevelId(recentLevelId), true);
            }
        };
        // The receiver is registered before the web service starts, so the completion broadcast
        // finds it.
        activity.registerReceiver(broadcastReceiver,
                new IntentFilter("learnCreateDBFilter"));
        new UpdatelanguageWebservice(getActivity(), languageSelected, null,
                true).execute();
    }

    /**
     * sets the views of the learn level
     */
    private void setLevelViewData() {
        // No levels here cannot be recovered on this screen, so the user is sent back to language
        // selection.
        if (lvlList == null || lvlList.size() == 0) {
            showErrorDialog();
            return;
        }
        // If the stored level id is not found, its position is 0 and recentLevelId is reset to the
        // first level's id. Example: stored id 7 with levels 1 to 5 gives position 0 and
        // recentLevelId 1.
        int recentPos = getPositionOfLevelId(recentLevelId);
        if (recentPos == 0) {
            recentLevelId = lvlList.get(recentPos).getLevelId();
        }
        subLvlList = adaptiveDBHelper
                .getSubLevels(lvlList.get(recentPos).getLevelId());
        currentLevel = lvlList.get(recentPos).getLevelName();

        // Notification data is computed only while no lesson position is stored (-1).
        if (authPreferences.getLessonPosition() == -1) {
            CalculateAndGetNotificationData(subLvlList, recentPos);
        }
        lessonListAdapter = new LessonListAdapter(getActivity(), subLvlList);
        lessonList.setAdapter(lessonListAdapter);
        // Publishes the course list to the application object after the adapter is set.
        calculatePercentAndSetlevelData();
        // Each scroll of the level strip refreshes the arrow buttons.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        hideUnhideLevelScroller();
                    }
                });

    }

    /**
     * Opens the lesson saved from the arguments, then resets Ch_Pos to -1 so later resumes do not
     * open it again.
     */
    public void handleNotificationClick() {
        try {
            Logs.print("list click posiiton: " + Ch_Pos);
            if (Ch_Pos != -1) {
                ListLessonClick(Ch_Pos);
                Ch_Pos = -1;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // store the first unfinished lesson, moving on to the next level when all are done
    private void CalculateAndGetNotificationData(ArrayList<LearnSubLevelBean> sublevelDataList, int recentpos) {
        // countper starts at the list size and drops by one only when an unfinished lesson is
        // found, so equality after the loop means every lesson has progress 100. Example: progress
        // 100, 100, 40 stores the third lesson's name and position 2.
        int countper = sublevelDataList.size();
        if (sublevelDataList.size() > 0) {
            for (int j = 0; j < sublevelDataList.size(); j++) {
                if (sublevelDataList.get(j).getProgress() < 100) {
                    countper--;
                    authPreferences.setLessonName(sublevelDataList.get(j).getSublevelName());
                    authPreferences.setLessonPosition(j);
                    break;
                }
            }
            // When all lessons are done, the search recurses into the next level, and the position
            // stored is within that level; it stops after the last level, storing nothing. An
            // empty list stores nothing and does not recurse.
            if (countper == sublevelDataList.size()) {

                int currentLvL = recentpos;
                if (currentLvL + 1 < lvlList.size()) {
                    ArrayList<LearnSubLevelBean> SublevelDataList =
                            adaptiveDBHelper.getSubLevels(lvlList.get(currentLvL + 1).
                                    getLevelId());
                    CalculateAndGetNotificationData(SublevelDataList, recentpos + 1);

                }
            }
        }


    }


    /**
     * get the selected sublevel questions list
     */
    protected void ListLessonClick(int position) {
        // Lesson counters are reset on every tap, even one that ends in the login dialog.
        authPreferences.setLessonOpenCounter(0);
        authPreferences.setLessonEnable(true);
        Constants.Current_Lesson = (position);
        // Positions 0 and 1 are open to a user with id "0"; position 2 or later shows the login
        // dialog instead.
        if (userId.equals("0") && position > 1) {
            LoginDialog dialog = new LoginDialog(getActivity());
            dialog.show(0);
        } else {
            int subLevelId = subLvlList.get(position).getSubLevelId();
            ArrayList<LearnQuestionBean> qList = adaptiveDBHelper
                    .getQuestionAndOptions(subLevelId, "");
            // A lesson with no questions opens nothing.
            final int size = qList.size();
            if (size > 0) {
                // The questions travel through the application object rather than the intent.
                application.setLearnQList(qList);
                Intent intent = new Intent(getActivity(), LearnTestSectionActivity.class);
                intent.putExtra("title", "Hello");
                startActivity(intent);
            }
        }
    }

    /**
     * get the position of level from its level id
     */
    private int getPositionOfLevelId(int id) {
        // Position 0 is returned when the id is absent and also when lvlList is null, since the
        // exception is caught.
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
     * change the listed question when levels are changed.
     */
    public void performLevelClick(int position) {
        // The position is a tab index, which equals the id given to each tab's TextView in
        // setLevelTabs.
        selectUnselectLevelTab(position, true);
        recentLevelId = lvlList.get(position).getLevelId();
        currentLevel = lvlList.get(position).getLevelName();
        subLvlList = adaptiveDBHelper.getSubLevels(recentLevelId);

        lessonListAdapter = new LessonListAdapter(getActivity(), subLvlList);
        lessonList.setAdapter(lessonListAdapter);

        // The chosen level is saved as the user's recent level, so the next onCreateView selects
        // it again.
        UserDataBean datatobeinserted = new UserDataBean();
        datatobeinserted.setRecent_lvl_id(recentLevelId);
        datatobeinserted.setRecent_lvl_name(currentLevel);
        adaptiveDBHelper.updatetUserRecentData(datatobeinserted);
        setupActionBar(recentLevelId);
    }

    /**
     * creating tabs of levels
     */
    public void setLevelTabs() {
        for (int i = 0; i < lvlList.size(); i++) {

            // Inflating with attachToRoot true returns levelLayout itself, so the lookup finds the
            // first TextView still carrying R.id.levelButton; every earlier tab was renamed to its
            // index, so that is the tab just added.
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.custom_level_tab, levelLayout, true);
            TextView textView = (TextView) view.findViewById(R.id.levelButton);
            // Labels are one-based: tab index 0 is formatted with 1.
            textView.setText(String.format(getString(R.string.level), i + 1));
            // The index used as the view id is what onClick and selectUnselectLevelTab rely on to
            // identify a tab.
            textView.setId(i);
            view.setTag(i);
            textView.setOnClickListener(this);

        }
    }

    public void setupActionBar(int recentLevelId) {
        ActionBar actionbar = ((HomeScreen)
                getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setHomeButtonEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setIcon(android.R.color.transparent);
            actionbar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayShowCustomEnabled(false);

        }


        // Stops here when the fragment is no longer attached to an activity.
        Activity activityMain = getActivity();
        if (activityMain == null)
            return;

        TextView mTitle = (TextView) activityMain
                .findViewById(R.id.toolbar_title);
        // The loop writes "Courses" for each non-matching level and breaks on a match, so the
        // title ends as "Courses" plus the level name when found, or "Courses" otherwise;
        // Engine.actionbarText always mirrors it. A null list leaves the title unchanged.
        if (lvlList != null) {
            for (int i = 0; i < lvlList.size(); i++) {
                if (lvlList.get(i).getLevelId() == (recentLevelId)) {
                    mTitle.setText("Courses " + lvlList.get(i).getLevelName());
                    Engine.actionbarText = mTitle.getText().toString();
                    break;
                } else {
                    mTitle.setText("Courses");
                    Engine.actionbarText = mTitle.getText().toString();
                }
            }


        }


    }

    /**
     * calculate and set level data
     */
    private void calculatePercentAndSetlevelData() {
        // The copy gets an empty LearnLevelBean at index 0, so the level at lvlList index i sits
        // at index i + 1 in the course list; an empty list is not published.
        ArrayList<LearnLevelBean> levelList = new ArrayList<LearnLevelBean>(
                lvlList);
        if (levelList.size() > 0) {
            levelList.add(0, new LearnLevelBean());
            application.setCourseList(levelList);
        }

    }

    /**
     * show error dialog when error occured from any flow of learning screen.
     */
    private void showErrorDialog() {
        // The dialog cannot be cancelled; its button opens language selection and finishes the
        // host activity.
        new AlertDialog.Builder(getActivity()).setMessage(
                "Something went wrong. Please select your language of instruction")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(),
                                LanguageSelectionScreen.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Offers to resume the questions at quesNumber or restart at question 0.
     */
    private void showStartFromLastDialog(final ArrayList<LearnQuestionBean> qList,
                                         final int quesNumber) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, so only the custom layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.new_continuedialog);
        // The dialog is shown before its buttons are looked up; the lookup works because the
        // content view is already set.
        dialog.show();

        Button yesTv = (Button) dialog.findViewById(R.id.yesTv);
        yesTv.setTypeface(application.getBtnTypeface());
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LearnQuestionNavigation.switchToNextQues(qList, quesNumber, getActivity()
                        .getSupportFragmentManager()
                );
                // Only the resume choice records a sync entry for the current level with today's
                // formatted date.
                adaptiveDBHelper.insertNewSyncMaster(
                        recentLevelId, Engine.getFormattedDate());
            }
        });

        Button noTv = (Button) dialog.findViewById(R.id.noTv);
        noTv.setTypeface(application.getBtnTypeface());
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LearnQuestionNavigation.switchToNextQues(qList, 0, getActivity()
                        .getSupportFragmentManager()
                );
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Tab TextViews carry their index as id; the arrow buttons are ImageViews, not TextViews,
        // so only the id checks below match them.
        if (v instanceof TextView) {
            int id = v.getId();
            performLevelClick(id);
        }
        if (v.getId() == R.id.imageNxt) {
            moveRightScrollView();
            hideUnhideLevelScroller();
        }

        if (v.getId() == R.id.imagePrv) {
            moveLeftScrollView();
            hideUnhideLevelScroller();
        }

    }

    /**
     * Tests whether the first and last tabs are visible within the scroller's hit rectangle, then
     * sets the arrow backgrounds; nothing happens while there are no tabs.
     */
    private void hideUnhideLevelScroller() {
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        if (levelLayout.getChildCount() > 0) {
            View viewFirst, viewLast;
            viewFirst = levelLayout.getChildAt(0);
            viewLast = levelLayout.getChildAt(levelLayout.getChildCount() - 1);

            if (viewFirst.getLocalVisibleRect(scrollBounds)) {
                PrvBtn.setBackgroundResource(R.drawable.arrow_left);
            } else {
                PrvBtn.setBackgroundResource(R.drawable.arrow_left);
            }
            if (viewLast.getLocalVisibleRect(scrollBounds)) {
                NxtBtn.setBackgroundResource(R.drawable.arrow_right);
            } else {
                NxtBtn.setBackgroundResource(R.drawable.arrow_right);
            }
        }

    }

    /**
     * id is a tab index; each child's TextView is found by its index, which works because
     * setLevelTabs renamed it. isScroll false skips the focus request.
     */
    private void selectUnselectLevelTab(int id, final boolean isScroll) {
        for (int i = 0; i < levelLayout.getChildCount(); i++) {
            final View view = levelLayout.getChildAt(i);
            final TextView textView = (TextView) view.findViewById(i);
            final LinearLayout backLayout = (LinearLayout) view
                    .findViewById(R.id.levelLayout);
            if (textView.getId() == id) {
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                backLayout.setBackgroundResource(R.drawable.level_enable_bg);
                // The focus request is posted twice so it runs after layout; asking the parent to
                // focus the tab makes the scroll view bring it into view.
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isScroll) {
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.getParent().requestChildFocus(
                                            textView, textView);
                                }
                            });
                        }
                    }
                });
            } else {
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                backLayout.setBackgroundResource(R.drawable.level_disable_bg);
            }
        }
    }

    public void moveRightScrollView() {
        // Moves by 100 pixels; HorizontalScrollView clamps the target, so stepping past either end
        // stops at the edge.
        scrollView.scrollTo(scrollView.getScrollX() + 100, 0);
    }

    public void moveLeftScrollView() {

        scrollView.scrollTo(scrollView.getScrollX() - 100, 0);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the timed analytics event named Learn_Section when the screen stops.
        FlurryAgent.endTimedEvent("Learn_Section");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A receiver still waiting for database creation is unregistered so it does not outlive
        // the fragment.
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

}
