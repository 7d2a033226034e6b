/*
 * Shows one jumbled-word question from the application's learn question list and lets the user
 * rebuild the sentence by tapping word tiles. setUpData takes the words of one option, shuffles
 * them into tiles in tileList and draws them as wrapping rows. Tapping a tile moves it between the
 * question rows and the user-answer rows, with tileListUser keeping tap order. The check button
 * compares that answer with the answer option or an almost-correct option, records the result
 * through AdaptiveDBHelper and either shows the correct answer or advances. onAttach must supply
 * the host listener before onCreateView runs setUpUI, which ends by calling setUpData, and
 * setUpData may be called again to change question.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.ReportDialog;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;
import com.jalvivik.app.learnenglish.interfaces.ILearnQuesTypeSecBtnClickListener;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;

public class JumbledWordHandler extends Fragment implements View.OnClickListener {
    private Activity activity;
    /**
     * Carries the delayed auto-advance posted after a right answer; the continue click clears its
     * pending callbacks so the host is not told to advance a second time.
     */
    private final Handler advanceHandler = new Handler();
    private AdaptiveDBHelper adaptiveDBHelper;
    private ProgressBar progressBar = null;
    private TextView correctAnsTxtView = null;
    private TextView questionHintTV = null;
    private TextView questionTV = null;
    private TextView rightQst_no, leftQst_no;
    private MyApplication application;
    private View jumbledView;
    /**
     * Index into lQuesList of the question on screen; first read from the "quesNumber" argument,
     * then replaced by each setUpData call.
     */
    private int quesNumber = -1;
    private RightAnswerdialog rightAnswerDialog;
    private ArrayList<LearnQuestionBean> lQuesList;
    private LinearLayout checkAnsLayout;
    private String selectedLang = null;
    private ArrayList<LearnQuestionOptionBean> quesOptList;
    private LinearLayout questionTiles, userAnswerTiles, answerTiles;
    /**
     * tileList holds every tile of the current question in shuffled order, and tileListUser holds
     * the selected ones in the order they were tapped, which is the order the answer string is
     * built in.
     */
    private ArrayList<TileBean> tileList, tileListUser;
    private ScrollView scrollView;
    /**
     * Set by onCheckButtonClick and cleared by resetFieldValues; while it is true, taps on word
     * tiles are ignored.
     */
    private boolean is_Attempted = false;
    /**
     * Screen width in dp, 240 until getDeviceWidth replaces it; the three tile builders start a
     * new row when a row's running width reaches it.
     */
    private float currentDeviceWidth = 240;
    private ILearnQuesTypeSecBtnClickListener iNextButtonClick;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated only once and reused if the fragment's view is created again, but
        // setUpUI still runs each time and reloads the question into it.
        if (jumbledView == null) {
            jumbledView = inflater.inflate(R.layout.jumbled_word_layout_fragment, container, false);
        }
        activity = getActivity();
        setUpUI();

        return jumbledView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // check class implements interface or not
        try {
            // Fails with a ClassCastException naming the context when the host activity does not
            // implement the listener, since continue, auto-advance and report all depend on it.
            iNextButtonClick = (ILearnQuesTypeSecBtnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement iNextButtonClick");
        }
    }

    /**
     * Initialize UI components
     */
    void setUpUI() {
        application = MyApplication.getInstance();
        Typeface typeface = application.getTypeface();
        // Language prefix from preferences, "hi" if none is stored; only "ur" takes its own branch
        // when the question text is written.
        selectedLang = PreferenceConnector.readString(getActivity(),
                "Language_prefix", "hi");
        // Must follow the assignment of application, because captureAnalytics calls
        // trackScreenView on it.
        captureAnalytics();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
        rightAnswerDialog = new RightAnswerdialog(getActivity());
        progressBar = (ProgressBar) jumbledView.findViewById(R.id.progress_bar);
        rightQst_no = (TextView) jumbledView.findViewById(R.id.questionNoRight);
        leftQst_no = (TextView) jumbledView.findViewById(R.id.questionNoLeft);
        scrollView = (ScrollView) jumbledView.findViewById(R.id.jumbledWordScrollView);
        checkAnsLayout = (LinearLayout) jumbledView.findViewById(R.id.checkBtnLayout);
        questionTV = (TextView) jumbledView.findViewById(R.id.question_txt);
        questionTiles = (LinearLayout) jumbledView.findViewById(R.id.tilesGridQuestions);
        userAnswerTiles = (LinearLayout) jumbledView.findViewById(R.id.tilesGridUserAnswer);
        answerTiles = (LinearLayout) jumbledView.findViewById(R.id.tilesGridAnswer);
        questionHintTV = (TextView) jumbledView.findViewById(R.id.questionHintTV);
        correctAnsTxtView = (TextView) jumbledView.findViewById(R.id.correctAnsTxtView);
        questionHintTV.setTypeface(typeface);
        questionTV.setTypeface(typeface);
        jumbledView.findViewById(R.id.countinueToNextLayout).setOnClickListener(this);
        jumbledView.findViewById(R.id.reportQuesLayout).setOnClickListener(this);
        checkAnsLayout.setOnClickListener(this);

        // Has to run before setUpData, which lays out tiles against currentDeviceWidth, and after
        // correctAnsTxtView is bound, since it reads resources through that view.
        getDeviceWidth();

        // Bundle.getInt returns 0 when the key is missing, so the first question is shown in that
        // case.
        quesNumber = getArguments().getInt("quesNumber");
        setUpData(quesNumber);
    }

    /***
     * Update the chapter progress bar
     */
    private void setChapterProgress(int quesnumber) {
        // Engine turns the list size and current index into a percentage; setting it is posted to
        // the bar so it runs on the bar's UI queue.
        int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(comPer);
            }
        });
    }

    /***
     * capture analytics from flurry
     */
    private void captureAnalytics() {
        StaticMethods.captureDetailsFromFlurry("TestType_Three", "TestType_Three", "start");
        application.trackScreenView("Learn Test Jumbled Word Screen");

    }

    /***
     * call when next or back button click
     *
     * @param quesnumber index of the question to show
     */
    public void setUpData(int quesnumber) {
        quesNumber = quesnumber;
        lQuesList = application.getLearnQList();
        // With no questions the method returns before resetting, leaving the views as they were.
        if (lQuesList == null || lQuesList.size() == 0)
            return;


        // refBean is declared further down in the class; it and quesOptList are read again later
        // by the check and report handlers.
        refBean = lQuesList.get(quesNumber).getRefBean();
        quesOptList = lQuesList.get(quesNumber).getOptionList();
        try {
            // Must come before the question text is written, because questionTV is filled with
            // append and would otherwise keep the previous question.
            resetFieldValues();
            setChapterProgress(quesnumber);
            checkAnsLayout.setVisibility(View.VISIBLE);
            String hint = refBean.getQues_Ttl();
            questionHintTV.setText(Html.fromHtml(hint));
            // The hint is shown only when its rendered text is longer than five characters, so a
            // five-letter hint such as "Hello" stays hidden.
            if (questionHintTV.getText().toString().length() > 5)
                questionHintTV.setVisibility(View.VISIBLE);
            else
                questionHintTV.setVisibility(View.GONE);
            boolean isLTRHint = Engine.checkTextForLTR(hint);
            // An LTR hint puts the question number on the left, otherwise on the right; both views
            // get the same text, e.g. index 0 gives "Q1".
            if (isLTRHint) {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
            } else {
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);
            }
            String questionNumber = "Q" + (quesnumber + 1);
            rightQst_no.setText(questionNumber);
            leftQst_no.setText(questionNumber);

            String mainQues = refBean.getQues_Text();
            // When tags are replaced, the helper returns question and options in one string: text
            // before '#' is the question and the part after it is split on '@', with piece i
            // overwriting option i's text.
            if (Engine.checkForTagReplacement(refBean, quesOptList)) {
                String qusAndOptionStr = adaptiveDBHelper.getformattedQuestion(application,
                        mainQues, quesOptList, refBean.getTag_replace_lang());
                String[] quesAnsArry = qusAndOptionStr.split("#");
                mainQues = quesAnsArry[0];
                String[] optionArry = quesAnsArry[1].split("@");

                for (int i = 0; i < optionArry.length; i++) {
                    quesOptList.get(i).setOptionText(optionArry[i]);
                }
            }
            if (selectedLang.equalsIgnoreCase("ur")) {
                boolean isLTR = Engine.checkTextForLTR(mainQues);
                if (isLTR) {
                    questionTV.append(mainQues);
                } else {
                    questionTV.append(mainQues);
                }
            } else {
                questionTV.append(mainQues);
            }
            // Tiles come from the only option when there is one, otherwise from the second option
            // at index 1.
            int pos_temp = 0;
            if (quesOptList.size() == 1)
                pos_temp = 0;
            else if (quesOptList.size() > 1)
                pos_temp = 1;

            tileList = new ArrayList<TileBean>();
            tileListUser = new ArrayList<TileBean>();
            String optTxt = quesOptList.get(pos_temp).getOptionText();
            // Trimmed so no empty tile is created from a space at either end.
            optTxt = optTxt.trim();
            int idCount = 0;
            // One tile per space-separated word, with '|' inside a word turned into a space so a
            // phrase stays one tile; "New|York is big" gives "New York", "is" and "big" with ids
            // 0, 1 and 2.
            for (String str : optTxt.split(" ")) {
                if (str.contains("|"))
                    str = str.replace("|", " ");
                TileBean tileBean = new TileBean(str, idCount, false);
                tileList.add(tileBean);
                idCount++;
            }
            // Shuffled only after ids are assigned, so each tile's id still records its original
            // position.
            Collections.shuffle(tileList);
            createQuestionTiles(questionTiles, tileList);
        } catch (Exception e) {
            // Any failure while filling the screen is only logged, so the question can be left
            // partly drawn.
            e.printStackTrace();
        }
    }

    private void getDeviceWidth() {
        Resources resources = correctAnsTxtView.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixel width divided by density gives dp, e.g. 1080 px at density 3.0 gives 360.
        currentDeviceWidth = metrics.widthPixels/metrics.density;
    }

    /**
     * Clears the parent and redraws every unselected tile into horizontal rows, wrapping on
     * measured width.
     */
    private void createQuestionTiles(LinearLayout parentLayout, ArrayList<TileBean> tiles) {
        parentLayout.removeAllViews();
        parentLayout.invalidate();
        LinearLayout childLayout = getNewTilesLayout();
        parentLayout.addView(childLayout);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10,10,10,10);

        float currentWidthOccupied = 0;

        Paint paint = new Paint();
        paint.setTextSize(16.0f);
        for (TileBean tile : tiles) {

            if (!tile.isSelected) {
                TextView textView = new TextView(activity);
                textView.setLayoutParams(parms);
                float txtSize =  getResources().getDimension(R.dimen.jumble_word_text_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
                // The view id is the tile id, so onClick's default branch can map a tap back to
                // its tile.
                textView.setId(tile.id);
                textView.setOnClickListener(this);
                textView.setBackgroundResource(R.drawable.jumbled_tile_bg_questions);
                textView.setTextColor(ContextCompat.getColor(application, R.color.Black));
                textView.setText(tile.text);
                // Measured text width in pixels is turned into dp with the system density, plus a
                // fixed 40 per tile; with a 360 dp screen, tiles of 100, 120 and 130 fill one row
                // (total 350), and a fourth tile of 50 reaches 400, so it opens a new row and the
                // total restarts at 50.
                int width = (int) textView.getPaint().measureText(tile.text, 0, tile.text.length());
                width = (int) (width / Resources.getSystem().getDisplayMetrics().density);
                width += 40;
                currentWidthOccupied = currentWidthOccupied+width;
                if (currentWidthOccupied < currentDeviceWidth) {
                    childLayout.addView(textView);
                } else {
                    currentWidthOccupied = width;
                    childLayout = getNewTilesLayout();
                    childLayout.addView(textView);
                    parentLayout.addView(childLayout);
                }
            }
        }
    }

    /**
     * get width of str as drawn by the text view
     */
    private int getTextViewWidth(TextView textView, String str) {
        Rect bounds = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        int width = bounds.width();
        return width;
    }

    /**
     * Rebuilds the user-answer rows from the selected tiles in list order, each row with the
     * dotted background; the two flags choose the plain, right or wrong tile style.
     */
    private void createUserAnswerTiles(LinearLayout parentLayout, ArrayList<TileBean> tiles, boolean isCheckClicked, boolean isUserAnsCorrect) {
        parentLayout.removeAllViews();
        parentLayout.invalidate();
        LinearLayout childLayout = getNewTilesLayout();
        childLayout.setBackgroundResource(R.drawable.dotted_dash_bg);
        parentLayout.addView(childLayout);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10,10,10,10);

        float currentWidthOccupied = 0;

        Paint paint = new Paint();
        paint.setTextSize(16.0f);
        for (TileBean tile : tiles) {

            if (tile.isSelected) {
                TextView textView = new TextView(activity);
                textView.setLayoutParams(parms);
                float txtSize =  getResources().getDimension(R.dimen.jumble_word_text_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
                textView.setId(tile.id);
                // These tiles also carry their tile id, so tapping one in the answer row deselects
                // it through onQuestionTileClick.
                textView.setOnClickListener(this);
                // Before a check, tiles keep the plain question style; after a check they are
                // styled as right or wrong with white text.
                if (isCheckClicked && isUserAnsCorrect) {
                    textView.setBackgroundResource(R.drawable.jumbled_tile_bg_answer);
                    textView.setTextColor(ContextCompat.getColor(application, R.color.White));
                } else if (isCheckClicked && !isUserAnsCorrect) {
                    textView.setBackgroundResource(R.drawable.jumbled_tile_bg_wrong_answer);
                    textView.setTextColor(ContextCompat.getColor(application, R.color.White));
                } else {
                    textView.setBackgroundResource(R.drawable.jumbled_tile_bg_questions);
                    textView.setTextColor(ContextCompat.getColor(application, R.color.Black));
                }
                textView.setText(tile.text);
                int width = (int) textView.getPaint().measureText(tile.text, 0, tile.text.length());
                width = (int) (width / Resources.getSystem().getDisplayMetrics().density);
                width = width + 40;
                currentWidthOccupied = currentWidthOccupied + width;
                if (currentWidthOccupied < currentDeviceWidth) {
                    childLayout.addView(textView);
                } else {
                    currentWidthOccupied = width;
                    childLayout = getNewTilesLayout();
                    childLayout.setBackgroundResource(R.drawable.dotted_dash_bg);
                    childLayout.addView(textView);
                    parentLayout.addView(childLayout);
                }
            }
        }
    }

    /**
     * Appends rows of read-only tiles showing the correct words; the parent is not cleared here,
     * as resetFieldValues does that when a question loads.
     */
    private void createAnswerTiles(LinearLayout parentLayout, String[] tiles) {
        LinearLayout childLayout = getNewTilesLayout();
        parentLayout.addView(childLayout);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10,10,10,10);

        float currentWidthOccupied = 0;

        Paint paint = new Paint();
        paint.setTextSize(16.0f);
        for (String tile : tiles) {
                TextView textView = new TextView(activity);
                textView.setLayoutParams(parms);
                float txtSize =  getResources().getDimension(R.dimen.jumble_word_text_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
                textView.setBackgroundResource(R.drawable.jumbled_tile_bg_answer);
                textView.setTextColor(ContextCompat.getColor(application, R.color.White));
                textView.setText(tile);
                int width = (int) textView.getPaint().measureText(tile, 0, tile.length());
                width = (int) (width / Resources.getSystem().getDisplayMetrics().density);
                width = width + 40;
                currentWidthOccupied = currentWidthOccupied + width;

                if (currentWidthOccupied < currentDeviceWidth) {
                    childLayout.addView(textView);
                } else {
                    currentWidthOccupied = width;
                    childLayout = getNewTilesLayout();
                    childLayout.addView(textView);
                    parentLayout.addView(childLayout);
                }
        }
    }

    /**
     * Builds one empty horizontal row that spans the parent width, used as a line of tiles.
     */
    private LinearLayout getNewTilesLayout() {
        LinearLayout childLayout = new LinearLayout(getActivity());
        childLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        childLayout.setLayoutParams(parms);

        childLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return childLayout;
    }

    @Override
    public void onClick(View v) {
        // Fixed controls are matched by id first; any other id is taken to be a word tile.
        switch (v.getId()) {
            case R.id.countinueToNextLayout:
                advanceHandler.removeCallbacksAndMessages(null);
                onContinueButtonClick();
                break;
            case R.id.tiles_txt_view:
                break;
            case R.id.reportQuesLayout:
                onReportButtonClick();
                break;
            case (R.id.checkBtnLayout):
                onCheckButtonClick();
                break;
            default:
                if(!is_Attempted) {
                    int id = v.getId();
                    onQuestionTileClick(id);
                }
                break;
        }

    }

    /**
     * Flips the tapped tile's selection, adding it to the end of tileListUser or removing that
     * same instance, then redraws both areas; check is enabled only while at least one tile is
     * chosen.
     */
    private void onQuestionTileClick(int id) {
        for (int i = 0; i < tileList.size(); i++) {
            if (id == tileList.get(i).id) {
                tileList.get(i).isSelected = !tileList.get(i).isSelected;
                if (tileList.get(i).isSelected) {
                    tileListUser.add(tileList.get(i));
                } else {
                    tileListUser.remove(tileList.get(i));
                }
                break;
            }
        }
        if (tileListUser.size() > 0) {
            checkAnsLayout.setEnabled(true);
        } else {
            checkAnsLayout.setEnabled(false);
        }
        createQuestionTiles(questionTiles, tileList);
        createUserAnswerTiles(userAnswerTiles, tileListUser, false, false);
    }

    private LearnQuesLangCrossRefBean refBean;

    /**
     * Check if user answer is from predefined list or not
     * @param userAnswer : the user's answer
     * @return index of the matching almost-correct option, or -1
     */
    private int checkForAlmostCorrectAns(String userAnswer) {
        int isAlmostCrt = -1;
        for (int i = 0; i < quesOptList.size(); i++) {
            String optTxt = quesOptList.get(i).getOptionText();
            int almstCrt = quesOptList.get(i).getAlmostCorrect();
            if (optTxt.replace(" ", "").replace("|", "").equalsIgnoreCase(userAnswer)) {
                if (almstCrt == 1) {
                    isAlmostCrt = i;
                }
                break;
            }
        }
        return isAlmostCrt;
    }

    /***
     * Checks whether the user answer is correct and shows the result
     */
    public void onCheckButtonClick() {
        // Set first so word tiles are locked for the rest of this question.
        is_Attempted=true;
        Engine.vibrate(activity);
        checkAnsLayout.setVisibility(View.GONE);
        // Ans_opsID serves as an index into quesOptList for the correct option.
        String answerStr = quesOptList.get(refBean.getAns_opsID()).getOptionText();
        // Split before spaces are removed, so the shown correct-answer tiles keep the words as
        // stored, '|' included.
        String[] answerArray = answerStr.split(" ");
        // The exact comparison ignores spaces and '|' but is case-sensitive: tiles "New York" and
        // "is" become "NewYorkis", which equals "New|York is" with separators removed.
        answerStr = answerStr.replace(" ", "").replace("|", "");
        String userAnswer = getUserAnswer();
        userAnswer = userAnswer.replace(" ", "");
        if (answerStr.trim().equals(userAnswer.trim())) {
            // A right answer records the answer option index, an almost-correct one records the
            // matched option index, and a wrong one records -1; only the first two add to
            // LEARN_SCORE and auto-advance.
            adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),
                    application.getSublevelId(), refBean.getQues_Id(), refBean.getAns_opsID());
            createUserAnswerTiles(userAnswerTiles, tileListUser, true, true);
            showRightAnswerDialogAndMove();
            LearnTestSectionActivity.LEARN_SCORE += 1;
        } else {
            int almsCorrevrPos = checkForAlmostCorrectAns(userAnswer.trim());
            if (almsCorrevrPos != -1) {
                adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),
                        application.getSublevelId(), refBean.getQues_Id(), almsCorrevrPos);
                createUserAnswerTiles(userAnswerTiles, tileListUser, true, true);
                showRightAnswerDialogAndMove();
                LearnTestSectionActivity.LEARN_SCORE += 1;
            } else {
                adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(),
                        application.getSublevelId(), refBean.getQues_Id(), -1);
                createUserAnswerTiles(userAnswerTiles, tileListUser, true, false);
                answerTiles.setVisibility(View.VISIBLE);
                correctAnsTxtView.setVisibility(View.VISIBLE);
                createAnswerTiles(answerTiles, answerArray);
            }
        }
        // Runs for every outcome so the coloured answer, and on a wrong answer the correct one,
        // scroll into view.
        scrollLayoutToBottom();
    }

    /**
     * Scroll layout to bottom so that user can see correct answer
     */
    private void scrollLayoutToBottom() {
        // Posted so the scroll runs after the newly added tiles have been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * @return the user answer
     */
    private String getUserAnswer() {
        // Tile texts are joined with no separator, so "New York" and "is" give "New York is" only
        // through the space inside the first tile.
        StringBuilder userAnswer = new StringBuilder();
        for (TileBean tileBean : tileListUser) {
            userAnswer.append(tileBean.text);
        }
        return userAnswer.toString();
    }

    /**
     * Go to next question
     */
    public void onContinueButtonClick() {
        // The host decides which question follows; this fragment only reports the NEXT_QUESTION
        // click.
        iNextButtonClick.onLearnQuesTypeSecButtonClick(BtnClickType.NEXT_QUESTION, null);
    }

    public void onReportButtonClick() {
        try {
            // Collects the correct option text, question, answer built so far, id and question
            // type and passes them with the host listener to the report dialog; any failure shows
            // a toast instead.
            int ansPos = refBean.getAns_opsID();
            String rightAnswer = quesOptList.get(ansPos).getOptionText();
            String question = refBean.getQues_Text();
            String questionId = refBean.getQues_Id();
            String userAnswerSTr = getUserAnswer();
            String questionType = lQuesList.get(quesNumber).getQuesType();
            ReportDialog.showReportQstDialog(rightAnswer, question,
                    userAnswerSTr, questionId, "", questionType, null, iNextButtonClick, activity);
        } catch (Exception e) {
            e.printStackTrace();
            Engine.showToast("Something went wrong. Please try again later.");
        }
    }

    /**
     * reset fields
     */
    private void resetFieldValues() {
        // Clears the attempt flag, both texts and all three tile areas, hides the correct-answer
        // section and disables check until a tile is chosen.
        is_Attempted=false;
        questionHintTV.setText("");
        questionTV.setText("");
        userAnswerTiles.removeAllViews();
        userAnswerTiles.invalidate();
        questionTiles.removeAllViews();
        questionTiles.invalidate();
        answerTiles.removeAllViews();
        answerTiles.invalidate();
        correctAnsTxtView.setVisibility(View.GONE);
        answerTiles.setVisibility(View.GONE);
        checkAnsLayout.setEnabled(false);
    }


    /***
     * Show right answer dialog and navigate to next question when user choose right answer
     */
    private void showRightAnswerDialogAndMove() {

        // Shows the dialog, plays the win sound, adds a point and advances after 1600 ms; the
        // delayed task does nothing if the fragment has lost its activity by then.
        rightAnswerDialog.show("Right Answer!");
        Engine.playWinnerSound(activity);
        Engine.LEARN_POINTS++;
        advanceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                CommonUtils.stopSound(getActivity());

                JumbledWordHandler.this.onContinueButtonClick();
            }
        }, 1600);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the Flurry timed event under the same name that captureAnalytics passes at start.
        FlurryAgent.endTimedEvent("TestType_Three");
    }

    /**
     * One word tile: id is the word's position in the option text before shuffling, and isSelected
     * tells whether it sits in the user-answer rows; equality is by instance, which removal from
     * tileListUser relies on.
     */
    private class TileBean {

        private int id;
        private boolean isSelected;
        private String text;

        TileBean(String txt, int i, boolean b) {
            id = i;
            isSelected = b;
            text = txt;
        }
    }
}
