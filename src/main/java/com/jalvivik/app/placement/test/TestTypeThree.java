/*
 * Shows one placement-test question in which the learner rebuilds a sentence from shuffled word
 * tiles. setUpUI parses the question JSON from the fragment arguments into question and option
 * beans, splits one option's text into words, shuffles them and fills the grid through
 * addTileInGridview. Each tap on a grid tile appends to the parallel lists listAnswer and
 * listAnswerId, and both the grid and the answer rows built by tilesAnswer are then rebuilt from
 * those lists; tapping a placed word removes it the same way. Pressing Next compares the joined
 * words with the expected answer, updates shared counters in QuestionNavigation and Constants,
 * records a review entry, and opens either the next question or a level review screen.
 */
package com.jalvivik.app.placement.test;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.QuestionNavigation;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ModelAnswerreview;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;
import com.jalvivik.app.utils.SessionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestTypeThree extends Fragment implements android.view.View.OnClickListener {

    View viewMain;
    /**
     * Screen width in pixels, read once in onCreateView; tilesAnswer compares the running width of
     * an answer row against it to decide when to start a new row.
     */
    int width;
    DisplayMetrics displaymetrics;
    /**
     * Arguments handed to LevelReviewScreen when a level ends in onClick.
     */
    Bundle bundle;


    TextView nextBtn;

    /**
     * One map per tile with keys title and isTrue, in the same shuffled order as tiles; isEnabled
     * reads title only for logging.
     */
    ArrayList<HashMap<String, String>> listTiles;
    ArrayList<HashMap<String, String>>  list1;
    ScrollView scrollView;
    /**
     * Words of the sentence after shuffling; a grid position indexes this array, and listAnswerId
     * stores those positions.
     */
    String[] tiles;
    /**
     * Container for the rows of placed words; tilesAnswer clears and refills it on every change.
     */
    LinearLayout answerTiles;
    private String question;
    private WrongAnswerdialog wrng;

    private TextView rightQst_no;
    private TextView leftQst_no;
    /**
     * Expected option text; onClick strips its spaces and pipes in place before comparing it with
     * the learner's answer.
     */
    String answer = "";

    String suggestion = "";
    private int column = 4;
    int required_height;
    int statusbar_height;
    private GridView gridView;

    int displayWidth ;
    int displayHeight;
    private ModelAnswerreview beanreview;
    private String answerrespo;
    /**
     * Words picked so far, in tap order; listAnswerId holds each word's grid position at the same
     * index, so the two lists must always be changed together.
     */
    private ArrayList<String> listAnswer = null;
    private ArrayList<Integer> listAnswerId = null;
    private int totalPoint;
    LoadingBar loadingBar;
    ToastCustom toastCustom;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must be inflated before setUpUI, which looks up every view through viewMain.
        viewMain = inflater.inflate(R.layout.test_type_3_layout1,container,false);

        ((MyApplication) getActivity().getApplication()).trackScreenView("Placement Test Jumbled Screen");
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Full display width in pixels, later used as the limit for each answer row.
        width = displaymetrics.widthPixels;

        // Filled with the level result only when a review screen is opened.
        bundle = new Bundle();
            setupActionBar();
            setHasOptionsMenu(true);
        setUpUI();
        toastCustom = new ToastCustom(getActivity());
        return  viewMain;
    }

    private void setUpUI() {

        final MyApplication myApplication=  (MyApplication) getActivity().getApplicationContext();
        Typeface typeface=myApplication.getTypeface();
        // Kept in a field so onResume can pass the same helper when restarting the session.
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(myApplication);
        String selectedLang =  myApplication.getSelectedLang();

        TextView placementTestTV=(TextView)viewMain.findViewById(R.id.placementTestTV);
        placementTestTV.setTypeface(typeface);
        TextView placementTestTVHI=(TextView)viewMain.findViewById(R.id.placementTestTVHI);
        placementTestTVHI.setTypeface(typeface);

        placementTestTV.setText(getResources().getString(R.string.placement_test));
        placementTestTV.setGravity(Gravity.START);

        ProgressBar seekBar=(ProgressBar)viewMain.findViewById(R.id.seekBar);
        // Progress comes from the shared question counter, so it reflects the whole test rather
        // than this screen.
        seekBar.setProgress(QuestionNavigation.progressUpdateQuestions);

        rightQst_no = (TextView) viewMain.findViewById(R.id.questionNoRight);
        leftQst_no = (TextView) viewMain.findViewById(R.id.questionNoLeft);


        TextView questionHintTV=(TextView)viewMain.findViewById(R.id.questionHintTV);
        questionHintTV.setTypeface(typeface);
        TextView questionTV=(TextView)viewMain.findViewById(R.id.question_txt);
        questionTV.setTypeface(typeface);

        nextBtn = (TextView) viewMain.findViewById(R.id.nextBtn);
        nextBtn.setTypeface(typeface);
        nextBtn.setOnClickListener(this);
        // Next stays disabled until at least one word has been placed; the tile click handlers
        // toggle it afterwards.
        nextBtn.setEnabled(false);
        nextBtn.setTypeface(myApplication.getBtnTypeface());
        nextBtn.setText("Next");

        gridView = (GridView) viewMain.findViewById(R.id.gridView1);

        answerTiles = (LinearLayout) viewMain.findViewById(R.id.tilesGridAnswer);
        scrollView = (ScrollView)viewMain.findViewById(R.id.learnTest3scrollView);


        gridView.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        // On touch-down the outer ScrollView jumps to its bottom and stops
                        // intercepting, so the grid receives the whole gesture; touch-up hands
                        // scrolling back.
                        scrollView.fullScroll(View.FOCUS_DOWN);

                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The event is forwarded to the grid and reported as consumed, so item clicks
                // still fire while the ScrollView stays out of the gesture.
                v.onTouchEvent(event);
                return true;
            }
        });



        // An empty full-width underlined row is shown before any word is picked; tilesAnswer adds
        // the same row again whenever the answer is emptied.
        LinearLayout lv = new LinearLayout(getActivity());
        lv.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lv.setLayoutParams(parms);
        lv.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lv.setBackgroundResource(R.drawable.tiles_line);
        answerTiles.addView(lv);



        listTiles = new ArrayList<HashMap<String,String>>();
        listAnswer = new ArrayList<String>();
        listAnswerId = new ArrayList<Integer>();

        // The question arrives as a JSON string under the data argument; any parse or lookup
        // failure inside is caught below and leaves the screen without tiles.
        if(getArguments().getString("data")!=null) {
            try {
                JSONObject obj = new JSONObject(getArguments().getString("data"));


                if(obj!=null) {
                    String hint = obj.optString("instruction","");
                    questionHintTV.append(Html.fromHtml(hint));

                    // The question number is shown on the left for left-to-right instructions and
                    // on the right otherwise; both views get the same text.
                    if (Engine.checkTextForLTR(hint)){
                        rightQst_no.setVisibility(View.GONE);
                        leftQst_no.setVisibility(View.VISIBLE);
                    }else {
                        rightQst_no.setVisibility(View.VISIBLE);
                        leftQst_no.setVisibility(View.GONE);
                    }

                    // The counter is zero-based, so a count of 4 shows "Q5".
                    String questionNumber = "Q" +(QuestionNavigation.placement_Question_count+1);
                    rightQst_no.setText(questionNumber);
                    leftQst_no.setText(questionNumber);
                    LearnQuesLangCrossRefBean refBean = getQuesRefBean(obj);
                    quesOptList = getOptions(obj.getJSONArray("options"));

                    String mainQues = refBean.getQues_Text();
                    // When tag replacement applies, the helper returns the question and the option
                    // texts in one formatted string that replaces both.
                    if(Engine.checkForTagReplacement(refBean, quesOptList)){

                        String qusAndOptionStr = adaptiveDBHelper.getformattedQuestion(myApplication, mainQues, quesOptList, refBean.getTag_replace_lang());
                        // The formatted string holds the question, a '#', then option texts joined
                        // by '@', written back to the options in order; for example "Q text#a@b"
                        // gives question "Q text" and options "a" and "b".
                        String quesAnsArry[] = qusAndOptionStr.split("#");
                        mainQues = quesAnsArry[0];
                        String optionsStr = quesAnsArry[1];
                        String optionArry[] = quesAnsArry[1].split("@");
                        for (int i = 0; i < optionArry.length; i++) {
                            quesOptList.get(i).setOptionText(optionArry[i]);
                        }
                    }

                    // For Urdu, a left-to-right question is left-aligned and prefixed with U+202A,
                    // the Unicode left-to-right embedding mark, so it is not laid out
                    // right-to-left.
                    if (selectedLang.equalsIgnoreCase("ur")){
                        if (Engine.checkTextForLTR(mainQues)) {
                            questionTV.setGravity(Gravity.LEFT);
                            questionTV.setText("\u202A");
                            questionTV.append(mainQues);
                        }else{
                            questionTV.append(mainQues);
                        }
                    }else{
                        questionTV.append(mainQues);

                    }

                    question = mainQues;

                    // The JSON answer value is an index into the options; for answer 2 the third
                    // option's text is the expected sentence.
                    answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
                    // Keeps the unstripped answer for the review entry, because onClick later
                    // removes spaces and pipes from answer.
                    answerrespo = answer;
                    suggestion = refBean.getSuggetion();


                    // A list is used, so a word that appears twice yields two tiles.
                    ArrayList<String> set = new ArrayList<String>();

                    int pos_temp=0;
                    // The words come from the only option when there is one, otherwise from the
                    // second option; with no options the lookup below throws and setup ends in the
                    // catch.
                    if(quesOptList.size()==1){
                        pos_temp=0;
                    }else if(quesOptList.size()>1){
                        pos_temp=1;
                    }

                    String optTxt=quesOptList.get(pos_temp).getOptionText().trim();

                    Log.i("Check",""+optTxt);
                    // Words are split on single spaces, and a '|' joins words into one tile:
                    // "in|the park" gives the tiles "in the" and "park".
                    for (String s : optTxt.split(" ")) {
                        if(s.contains("|")){
                            s=s.replace("|"," ");
                        }
                        set.add(s);
                    }


                    tiles = new String[set.size()];
                    set.toArray(tiles);

                    // Shuffling happens before the tile maps are built, so listTiles and tiles
                    // share the same order.
                    shuffleArray(tiles);

                    listTiles=new ArrayList<HashMap<String,String>>();

                    for(int i=0;i<tiles.length;i++){
                        HashMap<String, String> hMap = new HashMap<String, String>();
                        hMap.put("title", tiles[i]);
                        hMap.put("isTrue", "false");
                        listTiles.add(hMap);

                    }

                    // Grid setup needs tiles to be filled, so it runs only after parsing succeeds.
                    addTileInGridview();

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Shuffles in place with a Fisher–Yates pass: from the last index down to 1, each slot swaps
     * with a random index from 0 to itself, so each ordering is equally likely. Arrays of length 0
     * or 1 are left unchanged, and the nanoTime seed makes the order differ between calls.
     */
    private void shuffleArray(String[] ar)
    {
        long seed = System.nanoTime();
        Random rnd = new Random(seed);
        for (int i = ar.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    /**
     * Builds one option bean per JSON entry, with missing keys read as empty strings; the five
     * head-correctness flags are always set to empty.
     */
    private ArrayList<LearnQuestionOptionBean> getOptions(JSONArray array){
        ArrayList<LearnQuestionOptionBean> list=new ArrayList<LearnQuestionOptionBean>();

        int almstCrt;
        String optionTxt,suggestion,almstCrtsuggestion,tagReplaceLang;
        try{
            for(int i=0;i<array.length();i++){
                JSONObject optObj=array.getJSONObject(i);
                // A missing is_almost_correct value is stored as -1.
                almstCrt=optObj.optInt("is_almost_correct",-1);
                optionTxt=optObj.optString("text","");
                suggestion=optObj.optString("suggestion","");
                almstCrtsuggestion=optObj.optString("almost_correct_suggestion","");
                tagReplaceLang=optObj.optString("answer_tag_replacement_language","");


                LearnQuestionOptionBean questionOptionBean=new LearnQuestionOptionBean();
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

        }catch (Exception e){
            // The catch sits outside the loop, so a bad entry ends parsing and the options read
            // before it are returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Copies the question fields from the JSON into a cross-reference bean; q_id fills both the id
     * and the unique id, and the status always starts at 0.
     */
    private  LearnQuesLangCrossRefBean getQuesRefBean(JSONObject quesObj){

        LearnQuesLangCrossRefBean refBean=new LearnQuesLangCrossRefBean();

        quesObj.optString("q_type","");
        String q_id=quesObj.optString("q_id","");
        String question=quesObj.optString("question","");
        String instruction=quesObj.optString("instruction","");
        String suggetion=quesObj.optString("suggestion","");
        String tag_repl_lang=quesObj.optString("question_tag_replacement_language","");


        // A missing answer key gives -1, which makes the option lookup in setUpUI throw and end
        // setup through its catch.
        int answerPos=quesObj.optInt("answer",-1);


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

    ArrayList<LearnQuestionOptionBean> quesOptList;

    /**
     * Rebuilds the grid from scratch: it picks a column count, sets a fresh TextAdapter over tiles
     * so getView and isEnabled re-read the picked positions, and registers the click handler
     * again. It runs once from setUpUI and again after every pick or removal.
     */
    private void addTileInGridview() {

        Display mDisplay = getActivity().getWindowManager()
                .getDefaultDisplay();
        int width = mDisplay.getWidth();


        // Widths under 240 px give 2 columns; any other width reaches a 3-column branch first.
        if (width < 240) {

            column = 2;
        } else if (width < 320) {

            column = 3;
        } else if (width <= 480) {

            column = 3;
        } else if (width > 480) {

            column = 3;
        } else if (width == 600) {

            column = 4;
        } else if (width > 800) {

            column = 5;
        } else if (width > 720) {

            column = 4;
        }

        gridView.setNumColumns(column);

        int column_width = displayWidth / column;
        int column_height= required_height /column;

        gridView.setAdapter(new TextAdapter(getActivity(), tiles,
                column_width, column_height));

        // Re-enables the grid and all of its current children after the adapter is replaced.
        enableDisableView(gridView,true);

        /* On Click event for single gridview item */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
                // The tapped tile's text and grid position are appended together, keeping both
                // lists aligned by index.
                listAnswer.add(((TextView) v).getText().toString());
                listAnswerId.add(position);

                // The grid is rebuilt first so the picked tile turns gray and is disabled, and
                // then the answer rows are redrawn from the updated lists.
                addTileInGridview();
                tilesAnswer();

                // After a pick the list is never empty, so this enables Next.
                if(listAnswer.size() <=0){
                    nextBtn.setEnabled(false);
                }else{
                    nextBtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * Adapter over the shuffled words that colors and disables tiles by checking their positions
     * against the enclosing fragment's listAnswerId.
     */
    public class TextAdapter extends BaseAdapter {
        private Context context;
        private final String[] mobileValues;

        public TextAdapter(Context context, String[] mobileValues,
                           int column_width, int column_height) {
            this.context = context;
            this.mobileValues = mobileValues;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView;
            final String text;

            // A new tile view is inflated on every call instead of reusing convertView.
            gridView = inflater.inflate(R.layout.tilesgrid_item, null);

            TextView textView = (TextView) gridView
                    .findViewById(R.id.grid_item_text);

            text = mobileValues[position];

            // With nothing picked every tile is green; otherwise each tile whose position appears
            // in listAnswerId is drawn gray.
            if (listAnswer.size() != 0) {
                for (int j = 0; j < listAnswer.size(); j++) {
                    if (listAnswerId.get(j) == position) {
                        textView.setBackgroundResource(R.drawable.bg_tag_gray);
                    }
                }
            } else {
                textView.setBackgroundResource(R.drawable.bg_tag_green);
            }



            textView.setText(text);

            return gridView;
        }

        @Override
        public int getCount() {
            return mobileValues.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A tile is disabled when its position is already in listAnswerId, so each tile can be
         * picked once.
         */
        @Override
        public boolean isEnabled(int position) {
            // Tiles already placed in the answer can't be picked again
            if (listAnswer.size() != 0) {
                for (int j = 0; j < listAnswer.size(); j++) {
                    if (listAnswerId.get(j) == position) {
                        Log.e("value", "" + listTiles.get(position).get("title"));
                        return false;
                    }
                }
            } else {
                return true;
            }
            return true;
        }

    }

    /**
     * Sets the enabled state on the view and, if it is a ViewGroup, on every descendant through
     * recursion.
     */
    public void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }


    /**
     * Looks up the system dimension named status_bar_height and returns its pixel size, or 0 when
     * the platform has no such resource.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    int pos=0;

    String resetAnsTile="";

    /**
     * Redraws the placed words as rows of tiles that wrap at the screen width. The inner loop
     * fills a row from isBreak until a word no longer fits, adds the row and records where the
     * next one must start; the outer loop opens a new row only when i passes isRecreate. It then
     * rebuilds the joined answer strings used by onClick.
     */
    private void tilesAnswer() {
        if (answerTiles.getChildCount() > 0) {
            answerTiles.removeAllViews();

        }
        int isBreak = 0;
        int isRecreate = 0;
        for (int i = 0; i < listAnswer.size(); i++) {
            // For i = 0 the first row always opens; later rows open only when i has moved past the
            // last index already handled.
            if (i > isRecreate || i == 0) {

                final LinearLayout llInflate = new LinearLayout(getActivity());
                llInflate.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llInflate.setLayoutParams(parms);
                llInflate.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llInflate.setBackgroundResource(R.drawable.tiles_line);
                int tvTotalWidth = 0;

                for (int j = isBreak; j < listAnswer.size(); j++) {
                    TextView text = new TextView(getActivity());

                    // The view id is the word's index in listAnswer, which the click handler below
                    // uses to remove it.
                    text.setId(j);
                    text.setText(listAnswer.get(j));
                    text.setTextColor(Color.parseColor("#000000"));

                    text.setBackgroundResource(R.drawable.bg_tag_green);

                    text.setPadding(25, 15, 25, 15);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                    );

                    params.setMargins(7, 5, 7, 15);
                    text.setLayoutParams(params);


                    text.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removal is by index from both lists, so they stay aligned; the
                            // rebuild that follows gives the remaining words new ids that match
                            // their new indexes.
                            listAnswer.remove(v.getId());
                            listAnswerId.remove(v.getId());

                            // Holds the text of the last removed word.
                            resetAnsTile=((TextView) v).getText()
                                    .toString();

                            addTileInGridview();
                            tilesAnswer();

                            if(listAnswer.size() <=0){
                                nextBtn.setEnabled(false);
                            }else{
                                nextBtn.setEnabled(true);
                            }
                        }
                    });

                    // Each word adds its measured width plus 25 px. On a 720 px screen the limit
                    // is 650, so words 200 px wide add 225 each: 225, 450, then 675, and the third
                    // word starts a new row.
                    tvTotalWidth = tvTotalWidth + 15 + text.getMeasuredWidth() + 10;
                    // Start a new row once the tiles no longer fit on this one
                    if (width - 70 <= tvTotalWidth && llInflate.getChildCount() > 0) {
                        answerTiles.addView(llInflate);
                        // The word that overflowed is not added here; the next row starts at this
                        // same index and creates it again as its first tile.
                        isBreak = j;
                        // Setting isRecreate to j - 1 makes the outer loop open the next row once
                        // i reaches j.
                        isRecreate = j - 1;
                        break;
                    } else {
                        llInflate.addView(text);

                        // The final word closes the last row, so the row is added even though it
                        // never overflowed.
                        if (j == listAnswer.size() - 1) {
                            answerTiles.addView(llInflate);
                        }

                    }

                    // Without an overflow these track the last word placed, so when the loop ends
                    // on the final word the outer loop opens no further row.
                    isBreak = j;
                    isRecreate = j;
                }


            }
        }

        // newstr joins the words with spaces for the review entry, while str joins them with
        // nothing for comparison.
        String str = "", newstr = "";

        if (listAnswer.size() > 0) {
            newstr = listAnswer.get(0);
        }

        for (int i = 1; i < listAnswer.size(); i++) {
            newstr = newstr + " " + listAnswer.get(i);
        }

        for (int i = 0; i < listAnswer.size(); i++) {
            str = str + listAnswer.get(i);
        }
        // For the picked words "New York", "is" and "big", newanswer becomes "NewYorkisbig" and
        // newanswerreview becomes "New York is big".
        newanswer = str;
        newanswerreview = newstr;
        newanswer = newanswer.replace("[", "");
        newanswer = newanswer.replace("]", "");
        newanswer = newanswer.replace(" ", "");

        // With every word removed, the empty underlined row from setUpUI is restored so the answer
        // area keeps its height.
        if (listAnswer.size() == 0) {


            final LinearLayout llInflate = new LinearLayout(getActivity());
            llInflate.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llInflate.setLayoutParams(parms);
            llInflate.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llInflate.setBackgroundResource(R.drawable.tiles_line);
            answerTiles.addView(llInflate);
        }
    }

    private String newanswer,newanswerreview;

    /**
     * Shows the up arrow with a custom back icon; any host activity other than HomeScreen is cast
     * to NewHomeScreen to get the action bar.
     */
    private void setupActionBar() {

        ActionBar actionBar ;
        if(getActivity() instanceof HomeScreen){
            actionBar = ((HomeScreen)getActivity()).getSupportActionBar();
        } else {
            actionBar = ((NewHomeScreen)getActivity()).getSupportActionBar();

        }


        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayShowCustomEnabled(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nextBtn:

                // Spaces and pipes are removed so the expected text matches the space-free joined
                // tiles: "New York|is" and the tiles "New York", "is" both become "NewYorkis".
                answer = answer.replace(" ","").replace("|", "");

                // The comparison trims both sides and ignores case; a match adds a point to the
                // level score and to the running test total.
                if(answer.trim().equalsIgnoreCase(newanswer.trim())){

                    QuestionNavigation.levelpoint++;
                    Constants.Total_levelpoint++;

                }

                // A review entry is recorded only when the caller passed a Qtype argument.
                if(getArguments().getString("Qtype")!=null){
                    beanreview = new ModelAnswerreview();
                    beanreview.setQtype(getArguments().getString("Qtype"));
                    beanreview.setAnswer(answerrespo);
                    beanreview.setQuestion(question);
                    Constants.que_count++;
                    beanreview.setQues_count(Constants.que_count);

                    // The wrong-answer text is null for a correct answer; otherwise it holds the
                    // learner's words joined with spaces.
                    if (answer.equalsIgnoreCase(newanswer)) {
                        beanreview.setWronganswer(null);
                    } else {
                        beanreview.setWronganswer(newanswerreview);
                    }

                    Constants.arrayAnswerreview.add(beanreview);
                }



                // Both counters advance on every answer: questionCount counts within the current
                // level, and placement_Question_count counts across the whole test.
                QuestionNavigation.questionCount++;

                QuestionNavigation.placement_Question_count++;

                // The end of a level is reached when the number of questions answered in it equals
                // the level's question count.
                if (QuestionNavigation.questionCount==QuestionNavigation.levelquestioncount) {
                    QuestionNavigation.levelitem = QuestionNavigation.levelitem + 1;
                    //find level percentage
                    int levelResult = QuestionNavigation.levelpoint * 100;
                    // Integer percentage of correct answers: 3 points of 5 questions gives 300 / 5
                    // = 60.
                    int finalLeveResult = levelResult / QuestionNavigation.levelquestioncount;
                    QuestionNavigation.levelpoint = 0;
                    QuestionNavigation.questionCount = 0;//resetting everything

                    // Below the level cutoff the test stops and the review screen opens with the
                    // overall score.
                    if (QuestionNavigation.leveltotal_cutoff > finalLeveResult) {
                        totalPoint = Constants.Total_levelpoint;
                        // Overall integer percentage across the test; 7 points after 10 questions
                        // gives 70.
                        int points = totalPoint * 100 / QuestionNavigation.placement_Question_count;
                        //level is not completed nextlevel should not open
                        Fragment fragment = new LevelReviewScreen();
                        bundle.putString("Levelcuttoff", "" + points);
                        bundle.putString("levelcount", "" + QuestionNavigation.levelitem);
                        fragment.setArguments(bundle);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, fragment, "plcementBack");
                        ft.addToBackStack(fragment.getClass().getName());
                        ft.commit();


                    } else if (QuestionNavigation.dataarrylist.size() == QuestionNavigation.levelitem) {
                        // Reached when the level passed but levelitem has counted up to the number
                        // of levels in dataarrylist, so no further level remains and the review
                        // screen opens.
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
                        //Here we call next level of question
                        try {
                           // The next level starts from questionCount 0, which was reset above;
                           // errors while loading it are only logged.
                           QuestionNavigation.isPlacementTestQuestion(getActivity(), SharedPrefrnceJalviVikOffline.getSharedPrefData(getActivity(), "PLACEMENT_TEST_DATA_STRING"), QuestionNavigation.questionCount, getActivity().getSupportFragmentManager());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                }else {

                    // Within a level, the next question is loaded from the stored placement data
                    // at the current questionCount.
                    try {
                        //next question
                        QuestionNavigation.isPlacementTestQuestion(getActivity(), SharedPrefrnceJalviVikOffline.getSharedPrefData(getActivity(), "PLACEMENT_TEST_DATA_STRING"), QuestionNavigation.questionCount, getActivity().getSupportFragmentManager());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    private AdaptiveDBHelper adaptiveDBHelper;

    @Override
    public void onResume() {
        super.onResume();
        // If the shared session was marked as ended, a new one starts whenever this screen returns
        // to the foreground.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(),adaptiveDBHelper);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the inflated layout once the fragment is destroyed.
        System.gc();
        viewMain=null;
    }
}
