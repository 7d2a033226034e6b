/*
 * A placement-test fragment that shows a jumbled-word question and lets the user rebuild the
 * sentence by tapping word tiles. setUpData parses the question JSON from the fragment arguments
 * and may apply tag replacement to the question and options. It then splits one option's text into
 * word tiles, shuffles them and lays them out in rows that wrap at the screen width. A tap on a
 * tile flips its isSelected flag and moves it between the question area and the answer area, and
 * both areas are rebuilt. After each tap, the expected answer and the current user answer are
 * passed to the hosting LevelTestActivity, so the fragment must be attached to that activity.
 * tileList and tileListUser hold the same TileBean objects, and isSelected decides which area
 * draws each tile.
 */
package com.jalvivik.app.learnenglish.leveltestclasses;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.LevelTestActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelTestJumbledWordHandler extends Fragment implements View.OnClickListener {

    private TextView questionHintTV;

    private CustomTextView questionTV;
    private LinearLayout questionTiles;
    private LinearLayout userAnswerTiles;

    private Activity context;

    private LearnQuesLangCrossRefBean refBean;
    private ArrayList<LearnQuestionOptionBean> quesOptList;
    private ArrayList<LearnQuestionBean> lQuesList;

    /**
     * tileList keeps every tile in shuffled order, while tileListUser keeps only the selected
     * tiles in the order they were tapped.
     */
    private ArrayList<TileBean> tileList;
    private ArrayList<TileBean> tileListUser;

    private View jumbledView;
    private MyApplication application;
    private AdaptiveDBHelper adaptiveDBHelper;
    private TextView leftQst_no, rightQst_no;
    String selectedLang = null;
    private DisplayMetrics displaymetrics;
    private String mainQues;
    /**
     * Screen width in dp; it stays at 240 until getDeviceWidth overwrites it, and the tile
     * row-wrapping compares against it.
     */
    private float currentDeviceWidth = 240;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused if the fragment view is created again, but setUpUI
        // still runs each time and rebuilds the content.
        if (jumbledView == null) {
            jumbledView = inflater.inflate(R.layout.leveltest_jumbled_word_layout, container, false);
        }
        // context must be set before setUpUI, because getDeviceWidth and the tile TextViews both
        // use it.
        context=getActivity();
        setUpUI();
        return jumbledView;
    }


    void setUpUI() {
        application = MyApplication.getInstance();
        Typeface typeface = application.getTypeface();
        selectedLang = application.getSelectedLang();
        StaticMethods.captureDetailsFromFlurry("LevelTestType_Three", "LevelTestType_Three", "start");
        application.trackScreenView("Placement Test Jumbled Screen");
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);
        leftQst_no = (TextView) jumbledView.findViewById(R.id.questionNoLeft);
        rightQst_no = (TextView) jumbledView.findViewById(R.id.questionNoRight);

        questionHintTV = (TextView) jumbledView.findViewById(R.id.questionHintTV);
        questionTV = (CustomTextView) jumbledView.findViewById(R.id.question_txt);

        questionHintTV.setTypeface(typeface);
        questionHintTV.setClickable(false);
        questionHintTV.setEnabled(false);
        questionTV.setTypeface(typeface);


        ScrollView questionScroller = (ScrollView) jumbledView.findViewById(R.id.learnTest3scrollView);
        questionTiles = (LinearLayout) jumbledView.findViewById(R.id.tilesGridQuestions);
        userAnswerTiles = (LinearLayout) jumbledView.findViewById(R.id.tilesGridUserAnswer);

        // The width has to be known before setUpData builds the first row of tiles.
        getDeviceWidth();

        // Requires the fragment arguments to be set; quesNumber is zero-based and defaults to 0.
        int quesNumber = getArguments().getInt("quesNumber", 0);
        String questionJson = getArguments().getString("questionData");

        setUpData(quesNumber, questionJson);
    }

    public void setUpData(int quesNumber, String questionJson) {

        // Because questionTV is filled with append, the old text and tiles must be cleared first,
        // or a reused view would keep the previous question.
        resetFieldValues();

        // Any parse, index or tag-replacement failure below is caught and printed, which leaves
        // the screen partly filled.
        try {
            JSONObject obj = new JSONObject(questionJson);

            refBean = getQuesRefBean(obj);
            quesOptList = getOptions(obj.getJSONArray("options"));

            String hint = refBean.getQues_Ttl();
            questionHintTV.setText(Html.fromHtml(hint));

            // The hint is shown only when its rendered text is longer than five characters, so a
            // four-letter hint such as "Note" stays hidden.
            if(questionHintTV.getText().toString().length()>5){
                questionHintTV.setVisibility(View.VISIBLE);
            }else{
                questionHintTV.setVisibility(View.GONE);
            }
            // A left-to-right hint puts the question number on the left, otherwise it goes on the
            // right.
            boolean isLTRHint = Engine.checkTextForLTR(hint);
            if (isLTRHint) {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
            } else {
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);
            }
            // The label is one-based, so quesNumber 0 shows as "Q1".
            String questionNumber ="Q"+(quesNumber + 1);
            rightQst_no.setText(questionNumber);
            leftQst_no.setText(questionNumber);
            // To Add Tag Replacement
            mainQues = refBean.getQues_Text();
            // The helper's result is read as the question, then '#', then the option texts joined
            // by '@'. The texts are written back onto quesOptList by position.
            if (Engine.checkForTagReplacement(refBean, quesOptList)) {
                String qusAndOptionStr = adaptiveDBHelper.getformattedQuestion(application, mainQues, quesOptList, refBean.getTag_replace_lang());
                String[] quesAnsArry = qusAndOptionStr.split("#");
                mainQues = quesAnsArry[0];
                String[] optionArry = quesAnsArry[1].split("@");
                for (int i = 0; i < optionArry.length; i++) {
                    quesOptList.get(i).setOptionText(optionArry[i]);
                }

            }

            // End To Add Tag Replacement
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
            // Tiles come from the second option when there are several and from the first when
            // there is only one. An empty list still reaches get(0), which throws and is caught
            // above.
            int pos_temp=0;
            if(quesOptList.size()==1) {
                pos_temp=0;
            }else if(quesOptList.size()>1) {
                pos_temp=1;
            }
            tileList = new ArrayList<>();
            tileListUser = new ArrayList<>();
            String optTxt = quesOptList.get(pos_temp).getOptionText();
            optTxt = optTxt.trim();
            // Each tile id is the word's position in the original order (0..n-1), and it also
            // serves as the view id that onClick maps back to the tile.
            int idCount = 0;

            // '|' joins words that belong on the same tile
            for (String str1 : optTxt.split(" ")) {
                if(str1.contains("|")){
                    str1=str1.replace("|"," ");
                }
                TileBean tileBean = new TileBean(str1, idCount, false);
                tileList.add(tileBean);
                idCount++;
            }

            // Shuffling changes only the display order; each tile keeps its original-position id.
            Collections.shuffle(tileList);

            createQuestionTiles(questionTiles, tileList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the pixel width to dp, for example 1080 px at density 3 gives 360.
     */
    private void getDeviceWidth(){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        currentDeviceWidth = displayMetrics.widthPixels / displayMetrics.density;
    }

    /**
     * Rebuilds the question area from scratch, showing only unselected tiles in tileList order and
     * starting a new horizontal row whenever the next tile would not fit.
     */
    private void createQuestionTiles(LinearLayout parentLayout, ArrayList<TileBean> tiles) {
        parentLayout.removeAllViews();
        parentLayout.invalidate();

        LinearLayout childLayout = getNewTilesLayout();
        parentLayout.addView(childLayout);

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10, 10, 10, 10);

        // Extra dp added to each tile's text width to allow for its margins and background.
        int BASE_SPACE_BETWEEN_TWO_VIEWS = 40;
        float currentWidthOccupied = 0f;

        Paint paint = new Paint();
        paint.setTextSize(16);

        for (TileBean tile : tiles) {
            if (!tile.isSelected) {
                TextView textView = new TextView(context);

                textView.setLayoutParams(parms);

                float txtSize=getResources().getDimension(R.dimen.jumble_word_text_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtSize);

                textView.setId(tile.id);
                textView.setOnClickListener(this);

                textView.setBackgroundResource(R.drawable.jumbled_tile_bg_questions);
                textView.setTextColor(ContextCompat.getColor(application, R.color.Black));

                textView.setText(tile.text);

                // The text width in pixels is turned into dp with the system density and 40 is
                // added. For example, 120 px at density 3 gives 40 + 40 = 80 dp.
                int width = (int) textView.getPaint().measureText(tile.text, 0, tile.text.length());
                int mWidth=(int)(width / Resources.getSystem().getDisplayMetrics().density)+BASE_SPACE_BETWEEN_TWO_VIEWS;

                currentWidthOccupied = currentWidthOccupied + mWidth;

                // start a new row once the tiles no longer fit the screen width
                if (currentWidthOccupied < currentDeviceWidth) {
                    childLayout.addView(textView);
                } else {
                    // The new row's running width restarts at this tile's width. At 360 dp, four
                    // 80 dp tiles fit (320), and the fifth reaches 400 and starts row two at 80. A
                    // tile wider than the screen still gets a row to itself.
                    currentWidthOccupied = mWidth;
                    childLayout = getNewTilesLayout();
                    childLayout.addView(textView);
                    parentLayout.addView(childLayout);
                }
            }
        }
    }


    /**
     * Same row-wrapping as createQuestionTiles, but it draws only selected tiles in tap order, and
     * every row gets the dotted background.
     */
    private void createUserAnswerTiles(LinearLayout parentLayout, ArrayList<TileBean> tiles) {
        parentLayout.removeAllViews();
        parentLayout.invalidate();

        LinearLayout childLayout = getNewTilesLayout();
        childLayout.setBackgroundResource(R.drawable.dotted_dash_bg);
        parentLayout.addView(childLayout);

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10, 10, 10, 10);

        int BASE_SPACE_BETWEEN_TWO_VIEWS = 40;
        float currentWidthOccupied = 0f;

        Paint paint = new Paint();
        paint.setTextSize(16);


        for (TileBean tile : tiles) {

            if (tile.isSelected) {
                TextView textView = new TextView(context);

                textView.setLayoutParams(parms);
                float txtSize=getResources().getDimension(R.dimen.jumble_word_text_size);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtSize);

                textView.setId(tile.id);
                textView.setOnClickListener(this);

                textView.setBackgroundResource(R.drawable.jumbled_tile_bg_questions);
                textView.setTextColor(ContextCompat.getColor(application, R.color.Black));

                textView.setText(tile.text);

                int width = (int) textView.getPaint().measureText(tile.text, 0, tile.text.length());
                int mWidth=(int)(width / Resources.getSystem().getDisplayMetrics().density)+BASE_SPACE_BETWEEN_TWO_VIEWS;

                currentWidthOccupied = currentWidthOccupied + mWidth;

                if (currentWidthOccupied < currentDeviceWidth) {
                    childLayout.addView(textView);
                } else {
                    currentWidthOccupied = mWidth;
                    childLayout = getNewTilesLayout();
                    childLayout.setBackgroundResource(R.drawable.dotted_dash_bg);
                    childLayout.addView(textView);
                    parentLayout.addView(childLayout);
                }
            }
        }
    }

    /**
     * Creates one full-width horizontal row that the tile builders fill.
     */
    private LinearLayout getNewTilesLayout() {
        LinearLayout childLayout = new LinearLayout(getActivity());
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLayout.setLayoutParams(parms);
        childLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return childLayout;
    }

    @Override
    public void onClick(View view) {
        // Clicks from tiles_txt_view are ignored; any other id is treated as a tile id.
        switch (view.getId()) {
            case R.id.tiles_txt_view:
                break;
            default:
                int id = view.getId();
                onQuestionTileClick(id);
                break;
        }
    }

    /**
     * Finds the tile whose id matches and toggles it. A newly selected tile is appended to the end
     * of the user's answer, and a deselected one is removed. If no id matches, nothing toggles,
     * but both areas are still rebuilt and reported.
     */
    private void onQuestionTileClick(int id) {
        for (int i = 0; i < tileList.size(); i++) {
            if (id == tileList.get(i).id) {
                tileList.get(i).isSelected = !tileList.get(i).isSelected;
                if (tileList.get(i).isSelected)
                    tileListUser.add(tileList.get(i));
                else
                    tileListUser.remove(tileList.get(i));
                break;
            }
        }

        createQuestionTiles(questionTiles, tileList);
        createUserAnswerTiles(userAnswerTiles, tileListUser);
        onUserOptionUpdate();
    }

    /**
     * The expected answer is the option at the index read from the JSON "answer" field, which is
     * -1 when that field is missing.
     */
    public void onUserOptionUpdate() {

        String answerStr = quesOptList.get(refBean.getAns_opsID()).getOptionText();
        String userAnswer = getUserAnswer();
        // Removes brackets and every space, so "am going home " becomes "amgoinghome".
        String newanswer = userAnswer.replace("[", "").replace("]", "").replace(" ", "");
        ((LevelTestActivity) context).getUserSelectionJumble(answerStr, userAnswer, newanswer, mainQues);
    }

    /**
     * Joins selected tiles in tap order, with a space after each one, so the result has a trailing
     * space; with no selection it returns an empty string.
     */
    private String getUserAnswer() {
        StringBuilder userAnswer = new StringBuilder();
        for (TileBean tileBean : tileListUser) {
            userAnswer.append(tileBean.text).append(" ");
        }
        return userAnswer.toString();
    }

    //*** Reset Field Values
    private void resetFieldValues() {
        questionHintTV.setText("");
        questionTV.setText("");
        userAnswerTiles.removeAllViews();
        userAnswerTiles.invalidate();
        questionTiles.removeAllViews();
        questionTiles.invalidate();
    }

    /**
     * Shuffles the array in place with a Fisher–Yates pass, seeded from System.nanoTime.
     */
    private void shuffleArray(String[] array) {
        // seed with the current System time
        long seed = System.nanoTime();

        // set up the random generator prior to shuffle
        Random rnd = new Random(seed);

        // Walks from the last index down to 1 and swaps each slot with a random index from 0 to i
        // inclusive.
        for (int i = array.length - 1; i > 0; i--) {
            // pick a random index from the array
            int index = rnd.nextInt(i + 1);
            // swap
            String temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the Flurry timed event under the same name that setUpUI logs at start.
        FlurryAgent.endTimedEvent("LevelTestType_Three");

    }

    /**
     * Builds the question bean from the JSON, using empty strings for missing text fields and -1
     * for a missing answer index. The instruction becomes the title that setUpData shows as the
     * hint, and q_id fills both id fields.
     */
    private LearnQuesLangCrossRefBean getQuesRefBean(JSONObject quesObj) {
        LearnQuesLangCrossRefBean refBean = new LearnQuesLangCrossRefBean();

        String q_type = quesObj.optString("q_type", "");
        String q_id = quesObj.optString("q_id", "");
        String question = quesObj.optString("question", "");
        String instruction = quesObj.optString("instruction", "");
        String suggetion = quesObj.optString("suggestion", "");
        String tag_repl_lang = quesObj.optString("question_tag_replacement_language", "");
        int answerPos = quesObj.optInt("answer", -1);

        refBean.setAns_opsID(answerPos);
        refBean.setQues_Id(q_id);
        refBean.setQues_Text(question);
        refBean.setQues_Ttl(instruction);
        refBean.setSuggetion(suggetion);
        refBean.setQuesUniq_Id(q_id);
        refBean.setStatus(0);
        refBean.setTag_replace_lang(tag_repl_lang);

        return refBean;
    }

    /**
     * Turns each option object into a bean, filling missing fields with defaults and the five
     * assessment flags with empty strings. A bad entry stops the loop, and the options read so far
     * are returned.
     */
    private ArrayList<LearnQuestionOptionBean> getOptions(JSONArray array) {
        ArrayList<LearnQuestionOptionBean> list = new ArrayList<>();

        try {

            for (int i = 0; i < array.length(); i++) {
                JSONObject optObj = array.getJSONObject(i);
                int almstCrt = optObj.optInt("is_almost_correct", -1);
                String optionTxt = optObj.optString("text", "");
                String suggestion = optObj.optString("suggestion", "");
                String almstCrtsuggestion = optObj.optString("almost_correct_suggestion", "");
                String tagReplaceLang = optObj.optString("answer_tag_replacement_language", "");

                LearnQuestionOptionBean questionOptionBean = new LearnQuestionOptionBean();
                questionOptionBean.setOptionText(optionTxt);
                questionOptionBean.setSuggeion(suggestion);
                questionOptionBean.setAlmostCorrect(almstCrt);
                questionOptionBean.setAlmostCorrectSugge(almstCrtsuggestion);

                questionOptionBean.setIs_asses_head_1_correct("");
                questionOptionBean.setIs_asses_head_2_correct("");
                questionOptionBean.setIs_asses_head_3_correct("");
                questionOptionBean.setIs_asses_head_4_correct("");
                questionOptionBean.setIs_asses_head_5_correct("");
                questionOptionBean.setTagReplaceLang(tagReplaceLang);
                list.add(questionOptionBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * One word tile: id is its original position, text is what it shows, and isSelected decides
     * whether it is drawn in the answer area or the question area.
     */
    private class TileBean {
        private int id;
        private boolean isSelected;
        private String text;

        TileBean(String text, int id, boolean selected) {
            this.id = id;
            this.isSelected = selected;
            this.text = text;
        }
    }
}
