/*
 * Shows one multiple-choice level-test question inside a fragment. The question arrives as a JSON
 * string in the fragment arguments. onCreateView inflates the layout, and setUpUI wires the views
 * and reads the arguments. setUpData then parses the JSON into a cross-reference bean and option
 * beans, fills in the hint, number and question text, and binds the options to a RecyclerView
 * adapter. A tap on an option, through either callback, highlights it and passes the correct
 * index, chosen index, options and question text to the hosting LevelTestActivity.
 */
package com.jalvivik.app.learnenglish.leveltestclasses;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.dailyquiz.utils.CustomTextView;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.LevelTestActivity;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.learnenglish.leveltestclasses.leveltestadapters.LevelTestMCQAdapter;
import com.jalvivik.app.utils.SpannableMaker;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelTestMCQHandler extends Fragment implements AdapterView.OnItemClickListener, OnRecycleItemClick {

    private View mcqView;
    LevelTestMCQAdapter mcqAdapter;
    private TextView questionHintTV;
    private Activity context;
    private TextView leftQst_no, rightQst_no;

    ArrayList<LearnQuestionOptionBean> quesOptList;
    LearnQuesLangCrossRefBean refBean;
    private RecyclerView mRecyclerView;

    private MyApplication application = null;
    private AdaptiveDBHelper adaptiveDBHelper;

    CustomTextView quest = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in mcqView and only inflated when still null, but setUpUI runs
        // on every call and reloads the question into it.
        if (mcqView == null) {
            mcqView = inflater.inflate(R.layout.leveltestmcq_fragment_layout, container, false);
        }
        context = getActivity();

        setUpUI();

        return mcqView;
    }

    void setUpUI() {

        application = MyApplication.getInstance();
        Typeface typeface = application.getTypeface();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(application);

        mRecyclerView = (RecyclerView) mcqView.findViewById(R.id.question_recycler);

        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        leftQst_no = (TextView) mcqView.findViewById(R.id.questionNoLeft);
        rightQst_no = (TextView) mcqView.findViewById(R.id.questionNoRight);

        questionHintTV = (TextView) mcqView.findViewById(R.id.questionHintTV);

        questionHintTV.setTypeface(typeface);
        questionHintTV.setClickable(false);
        questionHintTV.setEnabled(false);

        quest = (CustomTextView) mcqView.findViewById(R.id.question_txt);
        quest.setTypeface(typeface);

        // The fragment must be created with arguments holding "quesNumber" and "questionData"; a
        // missing number defaults to 0, shown as Q1.
        int quesNumber = getArguments().getInt("quesNumber", 0);
        String questionJson = getArguments().getString("questionData");

        setUpData(quesNumber, questionJson);



    }


    public void setUpData(int quesnumber, String questionJson) {

        // Both text views are filled with append, so clearing them first stops a repeat call from
        // stacking the new text after the old.
        resetFieldValues();

        try {

            JSONObject obj = new JSONObject(questionJson);

            refBean = getQuesRefBean(obj);

            quesOptList = getOptions(obj.getJSONArray("options"));

            String hint = refBean.getQues_Ttl();
            questionHintTV.append(Html.fromHtml(hint));
            // The hint's text direction decides which number label shows: left-to-right text shows
            // the left label, otherwise the right one, and both labels get the same text.
            boolean isLTRHint = Engine.checkTextForLTR(hint);
            if (isLTRHint) {
                rightQst_no.setVisibility(View.GONE);
                leftQst_no.setVisibility(View.VISIBLE);
            } else {
                rightQst_no.setVisibility(View.VISIBLE);
                leftQst_no.setVisibility(View.GONE);
            }

            // quesnumber is zero-based, so index 2 is shown as "Q3".
            String questionNumber = "Q" + (quesnumber + 1);
            rightQst_no.setText(questionNumber);
            leftQst_no.setText(questionNumber);

            mainQues = refBean.getQues_Text();

            // With tag replacement, the helper returns one string with the question before "#" and
            // the options after it joined by "@". For example, "Text#A@B@C" gives question "Text",
            // and A, B, C overwrite options 0 to 2 by position. The helper must return no more
            // option pieces than quesOptList holds.
            if (Engine.checkForTagReplacement(refBean, quesOptList)) {
                String[] quesAnsArry = adaptiveDBHelper.getformattedQuestion(application, mainQues, quesOptList, refBean.getTag_replace_lang()).split("#");

                mainQues = quesAnsArry[0];
                String[] optionArry = quesAnsArry[1].split("@");

                for (int i = 0; i < optionArry.length; i++) {
                    quesOptList.get(i).setOptionText(optionArry[i]);
                }

            }

            // Direction is checked again on the question after any tag replacement, since that
            // text is what gets displayed.
            boolean isLTR = Engine.checkTextForLTR(this.mainQues);

            // Left-to-right text is aligned to start and gets the mark first, then the underlined
            // question. The other branch appends straight onto the text cleared in
            // resetFieldValues.
            if (isLTR) {
                quest.setGravity(Gravity.START);
                // left-to-right embedding mark
                quest.setText("\u202A");
                quest.append(new SpannableMaker(context, quest).getUndrLnTxt(this.mainQues));
            } else {
                quest.append(new SpannableMaker(context, quest).getUndrLnTxt(this.mainQues));
            }


            // The bean's answer id is an index into the options list, so a missing "answer"
            // (stored as -1) makes get throw here.
            answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fragment passes itself as the click callback, so option taps reach onListItemClick.
        mcqAdapter = new LevelTestMCQAdapter(context, quesOptList, this);
        mRecyclerView.setAdapter(mcqAdapter);

    }

    private void resetFieldValues() {

        questionHintTV.setText("");
        quest.setText("");

    }

    /**
     * Both fields are set in setUpData; mainQues is sent to the activity with each selection.
     */
    String mainQues, answer;

    /**
     * The adapter is refreshed for the tapped position before the selection is reported. context
     * must be a LevelTestActivity or the cast fails.
     */
    @Override
    public void onListItemClick(int position) {
        mcqAdapter.refreshList(position);
        ((LevelTestActivity) context).getUserSelection(refBean.getAns_opsID(),position,quesOptList,mainQues);
    }

    /**
     * Same reporting path as onListItemClick, for AdapterView item clicks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mcqAdapter.refreshList(position);
        ((LevelTestActivity) context).getUserSelection(refBean.getAns_opsID(),position,quesOptList,mainQues);
    }




    @Override
    public void onStop() {
        super.onStop();
        // Ends the timed analytics event "LevelTestType_One" each time the fragment stops.
        FlurryAgent.endTimedEvent("LevelTestType_One");
    }


    /**
     * Missing keys become empty strings and a missing "answer" becomes -1. q_id is stored as both
     * the question id and the unique id, and the status starts at 0.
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
     * Builds one option bean per array entry, in order, so each list index matches the answer
     * index from the JSON. The five assessment flags start as empty strings, and a failure partway
     * through stops the loop and returns the options parsed so far.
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

}
