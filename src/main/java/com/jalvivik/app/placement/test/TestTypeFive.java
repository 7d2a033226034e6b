/*
 * Shows a multiple-choice placement question built from the JSON in the "data" argument, with its
 * instruction, an optional passage and the options in a ListView whose header holds the question
 * text. The adapter is given this fragment, and isSelectOption takes the tapped option's index,
 * marks that option, enables Next and keeps the shared score counters in step with the current
 * choice. Next adds an entry to the review list in Constants.arrayAnswerreview and advances the
 * QuestionNavigation counters. At the end of a level it either opens LevelReviewScreen or loads
 * the next question. Scores live in static fields shared with the other question screens.
 */
package com.jalvivik.app.placement.test;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ModelAnswerreview;
import com.jalvivik.app.placement.test.adapter.TestType5Adapter;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.SpannableMaker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Test Type 5
 * 
 * This class will have the logic and UI for the response on those question which
 * having only mcq options.
 */
public class TestTypeFive extends Fragment implements View.OnClickListener {

    View viewMain;
    TextView nextBtn;
    /**
     * The untrimmed correct answer, used in the review entry; answer is the copy that gets trimmed
     * for comparison.
     */
    String showanswer;
    ListView optionsListView;
    TextView rightQst;
    RightAnswerdialog ans_dialog;
    LoadingBar loadingBar;
    ArrayList<HashMap<String, String>> list;
    private int totalPoint = 0;
    String answer = "";
    String suggestion = "";
    private ModelAnswerreview beanreview;
    AdaptiveDBHelper adaptiveDBHelper;
    Bundle bundle;
    private WrongAnswerdialog wrng;
    ToastCustom toastCustom;
    String Question;
    /**
     * True while the current selection is correct and has added a point to levelpoint and
     * Total_levelpoint, so a later tap can take that point back.
     */
    private boolean tag = false;
    /**
     * The trimmed title of the chosen option, used for comparison; myanswershow keeps the
     * untrimmed title for the review.
     */
    String myanswer;
    String myanswershow;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.test_type_5_layout, container, false);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        bundle = new Bundle();

        setupActionBar();
        setHasOptionsMenu(true);
        setUpUI();
        wrng = new WrongAnswerdialog(getActivity());
        toastCustom = new ToastCustom(getActivity());
        ans_dialog = new RightAnswerdialog(getActivity());
        return viewMain;
    }

    /**
     * Setting up the UI for the fragment 
     */
    private void setUpUI() {
        MyApplication application = (MyApplication) getActivity().getApplicationContext();
        Typeface typeface = application.getTypeface();
        String selectedLang = application.getSelectedLang();
        TextView placementTestTV = (TextView) viewMain.findViewById(R.id.placementTestTV);
        placementTestTV.setTypeface(typeface);
        TextView placementTestTVHI = (TextView) viewMain.findViewById(R.id.placementTestTVHI);
        placementTestTVHI.setTypeface(typeface);
        placementTestTV.setText(getResources().getString(R.string.placement_test));
        placementTestTV.setGravity(Gravity.LEFT);
        ProgressBar seekBar = (ProgressBar) viewMain.findViewById(R.id.seekBar);
        seekBar.setProgress(QuestionNavigation.progressUpdateQuestions);
        View headerView = getActivity().getLayoutInflater().inflate(
                R.layout.psg_instruction_with_question_layout, null);
        headerView.setClickable(false);
        TextView questionHintTV = (TextView) headerView.findViewById(R.id.questionHintTV);
        questionHintTV.setTypeface(typeface);
        TextView psgTV = (TextView) headerView.findViewById(R.id.psgTV);
        psgTV.setTypeface(typeface);
        TextView questionTV = (TextView) headerView.findViewById(R.id.questionTV);
        questionTV.setTypeface(typeface);
        TextView question_txt2 = (TextView) headerView.findViewById(R.id.question_txt2);
        question_txt2.setTypeface(typeface);
        nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(typeface);
        nextBtn.setOnClickListener(this);
        // Next stays disabled until isSelectOption marks an option, so onClick always has a chosen
        // answer to read.
        nextBtn.setEnabled(false);
        nextBtn.setText("Next");
        optionsListView = (ListView) viewMain.findViewById(R.id.optionsListView);
        // The question header is added before any adapter is set, as ListView requires on older
        // platform versions.
        optionsListView.addHeaderView(headerView);
        optionsListView.setAdapter(null);
        list = new ArrayList<>();
        if (getArguments().getString("data") != null) {
            try {
                JSONObject obj = new JSONObject(getArguments().getString("data"));
                if (obj != null) {
                    questionHintTV.append(Html.fromHtml(obj.getString("instruction")));
                    // placement_Question_count counts the questions already finished, so the
                    // number shown is one higher: after 4 questions this reads Q5.
                    questionTV.setText("Q" + (QuestionNavigation.placement_Question_count + 1));
                    Question = obj.getString("question");
                    String s =  " :Q" + (QuestionNavigation.placement_Question_count + 1);
                    // The question's text direction changes the layout only when the selected
                    // language is ur.
                    boolean isLTR = Engine.checkTextForLTR(Question);
                    if (rightQst != null) {
                        rightQst.setText(" :Q" + (QuestionNavigation.placement_Question_count + 1));
                    }
                    if (selectedLang.equalsIgnoreCase("ur")) {
                        String s1 =  " :Q" + (QuestionNavigation.placement_Question_count + 1);
                        if (isLTR) {
                            if (rightQst != null) {
                                rightQst.setVisibility(View.GONE);
                            }
                            String questionNumber = "Q" + (QuestionNavigation.placement_Question_count + 1) + ": ";
                            question_txt2.setGravity(Gravity.LEFT);
                            // A left-to-right question in the ur layout starts with the Unicode
                            // left-to-right embedding mark, so the number and the text run left to
                            // right and align left.
                            question_txt2.setText("\u202A");
                            question_txt2.append(new SpannableMaker(getActivity(), question_txt2).getUndrLnTxt(questionNumber + Question));

                        } else {
                            if (rightQst != null) {
                                rightQst.setVisibility(View.VISIBLE);
                            }
                            // A right-to-left question is appended here without the Q number
                            // prefix.
                            question_txt2.append(new SpannableMaker(getActivity(), question_txt2).getUndrLnTxt(Question));
                        }

                    } else {
                        String questionNumber = "Q" + (QuestionNavigation.placement_Question_count + 1) + ": ";
                        question_txt2.append(new SpannableMaker(getActivity(), question_txt2).getUndrLnTxt(questionNumber + Question));
                    }
                    psgTV.setText(Html.fromHtml(obj.getString("passage")));
                    // The is_para flag decides whether the passage is visible; the passage text is
                    // set either way.
                    if (obj.getBoolean("is_para")) {
                        psgTV.setVisibility(View.VISIBLE);
                    } else {
                        psgTV.setVisibility(View.GONE);
                    }
                    list = new ArrayList<>();
                    // Each option becomes a map holding its title with isTrue set to "false";
                    // isSelectOption later flips isTrue for the chosen option.
                    for (int i = 0; i < obj.getJSONArray("options").length(); i++) {
                        HashMap<String, String> hMap = new HashMap<>();
                        hMap.put("title", obj.getJSONArray("options").getString(i));
                        hMap.put("isTrue", "false");
                        list.add(hMap);
                    }
                    // If parsing fails part way, list keeps the options read so far, or stays
                    // empty, and the adapter below is still set.
                    answer = obj.getString("answer");
                    showanswer = obj.getString("answer");
                    suggestion = obj.getString("suggestion");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        optionsListView.setAdapter(new TestType5Adapter(getActivity(), list, this));
    }

    /**
     * Collecting data on selected options and update the answer on options
     */
    public void isSelectOption(int position) {
        // Walks every option and sets isTrue only at position. The maps are the same objects as in
        // list, so list1 holds the same entries in the same order.
        ArrayList<HashMap<String, String>> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> hMap = list.get(i);
            if (i == position) {
                hMap.put("isTrue", "true");
                nextBtn.setEnabled(true);
            } else {
                hMap.put("isTrue", "false");
            }
            hMap.put("title", list.get(i).get("title"));
            list1.add(hMap);
        }
        list = list1;
        // position indexes list directly, so a position out of range throws here.
        myanswer = list.get(position).get("title");
        myanswershow = list.get(position).get("title");
        myanswer = myanswer.trim(); //trim the input string
        answer = answer.trim(); //trim the input string
        // At most one point is kept for this question, whatever order the taps come in. Right then
        // right gives +1, then +1 -1, which stays at 1. Right then wrong takes the point back and
        // clears tag. Wrong then right gives +1 and sets tag. levelrightanswer_count rises on
        // every right tap and is not lowered here.
        if (answer.equalsIgnoreCase(myanswer)) {
            QuestionNavigation.levelrightanswer_count++;
            QuestionNavigation.levelpoint++;
            Constants.Total_levelpoint++;
            if (tag) {
                Constants.Total_levelpoint--;
                QuestionNavigation.levelpoint--;
            }
            tag = true;
        } else {
            if (tag) {
                Constants.Total_levelpoint--;
                QuestionNavigation.levelpoint--;
                tag = false;
            }
        }
        // A new adapter makes the list redraw with the updated flags. setSelection(list1.size())
        // scrolls to the last option, because the header takes position 0.
        optionsListView.setAdapter(new TestType5Adapter(getActivity(), list1, this));
        optionsListView.setSelection(list1.size());
    }

    /**
     * This is setup for back button on action bar
     */
    private void setupActionBar() {
        ActionBar actionBar;
        // The host must be HomeScreen or NewHomeScreen, because any other activity fails the cast.
        if (getActivity() instanceof HomeScreen) {
            actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        } else {
            actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
        }

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayShowCustomEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn: {
                // A review entry is built only when Qtype is given. A null wrong answer marks the
                // question as answered correctly.
                if (getArguments().getString("Qtype") != null) {
                    beanreview = new ModelAnswerreview();
                    beanreview.setQtype(getArguments().getString("Qtype"));
                    beanreview.setAnswer(showanswer);
                    beanreview.setQuestion(Question);
                    // que_count is a running number across all review entries, and it is stored in
                    // this entry.
                    Constants.que_count++;
                    beanreview.setQues_count(Constants.que_count);
                    if (answer.trim().equalsIgnoreCase(myanswer.trim()))
                    {
                        beanreview.setWronganswer(null);
                    } else {
                        beanreview.setWronganswer(myanswershow);
                    }
                    Constants.arrayAnswerreview.add(beanreview);
                }
                // The score for this question was already counted in isSelectOption; Next only
                // moves the counters on.
                QuestionNavigation.placement_Question_count++;
                QuestionNavigation.questionCount++;
                // At the end of a level, the level's counters are cleared so the next level starts
                // at zero.
                if (QuestionNavigation.questionCount == QuestionNavigation.levelquestioncount) {
                    QuestionNavigation.levelrightanswer_count = 0;
                    QuestionNavigation.levelitem++;
                    // The level percentage uses integer division, so 4 points over 5 questions is
                    // 400 / 5 = 80. levelquestioncount must be non-zero.
                    int levelResult = QuestionNavigation.levelpoint * 100;
                    int finalLeveResult = levelResult / QuestionNavigation.levelquestioncount;
                    QuestionNavigation.levelpoint = 0;
                    QuestionNavigation.questionCount = 0;

                    // Below the cutoff the test stops at this level; a cutoff of 50 against 40
                    // opens the review. Overall points divide by the questions answered so far, so
                    // 7 * 100 / 10 = 70.
                    if (QuestionNavigation.leveltotal_cutoff > finalLeveResult) {
                        totalPoint = Constants.Total_levelpoint;
                        int points = totalPoint * 100 / QuestionNavigation.placement_Question_count;
                        Fragment fragment = new LevelReviewScreen();
                        bundle.putString("Levelcuttoff", "" + points);
                        bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
                        fragment.setArguments(bundle);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, fragment, "plcementBack");
                        // The review is added to the back stack, so Back from the review returns
                        // to this screen.
                        ft.addToBackStack(fragment.getClass().getName());
                        ft.commit();
                        
                    } else {
                        // Reaching the last level opens the same review. Otherwise the next
                        // question is loaded with questionCount reset to 0.
                        if (QuestionNavigation.dataarrylist.size() == QuestionNavigation.levelitem) {
                            totalPoint = Constants.Total_levelpoint;
                            int points = totalPoint * 100 / QuestionNavigation.placement_Question_count;
                            Fragment fragment = new LevelReviewScreen();
                            bundle.putString("Levelcuttoff", "" + points);
                            bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
                            fragment.setArguments(bundle);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.content_frame, fragment, "plcementBack");
                            ft.addToBackStack(fragment.getClass().getName());
                            ft.commit();
                        } else {
                            try {

                                // Any exception while loading the next question is only printed,
                                // and this screen stays shown.
                                QuestionNavigation.isPlacementTestQuestion(getActivity(),
                                        SharedPrefrnceJalviVikOffline.getSharedPrefData(getActivity(),
                                                "PLACEMENT_TEST_DATA_STRING"),
                                        QuestionNavigation.questionCount, getActivity().getSupportFragmentManager());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } 
                } else {
                    Log.e("test type Q6", "");
                    try {
                        // Mid-level, questionCount picks the next question from the cached
                        // PLACEMENT_TEST_DATA_STRING.
                        QuestionNavigation.isPlacementTestQuestion(getActivity(),
                                SharedPrefrnceJalviVikOffline.getSharedPrefData(getActivity(),
                                        "PLACEMENT_TEST_DATA_STRING"),
                                QuestionNavigation.questionCount, getActivity()
                                        .getSupportFragmentManager());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                 }
            }
            break;
        }

    }

    /**
     * Restarts the session if it has ended
     */
    @Override
    public void onResume() {
        super.onResume();
        // IS_SESSION_END is a shared static flag; returning here after the session has ended
        // starts a new session.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc is only a request. Clearing viewMain drops this fragment's reference to the
        // inflated layout.
        System.gc();
        viewMain=null;
    }
}
