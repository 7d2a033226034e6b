/*
 * Shows one answered question from a quiz review. The whole review JSON and the question's
 * position reach it through fragment arguments. onCreateView binds the views, then getData reads
 * that single entry and fills the question, the instruction, the question number and the option
 * list. The text direction of the question and of the instruction decides alignment and which
 * question-number view is visible. On resume a session is started again when SessionConstants
 * marks it as ended.
 */
package com.jalvivik.app.newplaysection.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.newplaysection.adapters.ReviewFragmentAdapter;
import com.jalvivik.app.playsection.adapter.PlayReviewQuizQuestionAdapter;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.SpannableMaker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayReviewQuizFragment extends Fragment {
    private View viewMain;
    private TextView rightQst_no, leftQst_no;
    private TextView questionTV, questionHintTV;

    private PlayReviewQuizQuestionAdapter adapter;
    AdaptiveDBHelper adaptiveDBHelper;
    ReviewFragmentAdapter mAdapter;
    RecyclerView recyclerView;
    String Json;
    /**
     * Zero-based index into the data array. It is shown one higher, so 0 displays as "Q1".
     */
    private int poss;
    ArrayList<String> optList;
    /**
     * Needed for the framework to recreate the fragment. poss and Json are then read back from
     * the arguments that the other constructor set.
     */
    public PlayReviewQuizFragment() {
    }
    /**
     * pos and json are stored in the arguments, not in fields, so they survive recreation through
     * the empty constructor; context is not used.
     */
    @SuppressLint("ValidFragment")
    public PlayReviewQuizFragment(Context context, int pos, String json) {
        Bundle args = new Bundle();
        args.putInt("poss", pos);
        args.putString("Json", json);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.new_play_review_quiz_frag, container, false);
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        // Arguments must have been set by the three-argument constructor before the view is
        // created.
        poss = getArguments().getInt("poss");
        Json = getArguments().getString("Json");
        setUpUI();
        getData();
        setHasOptionsMenu(true);
        return viewMain;
    }

    public void setUpUI(){
        recyclerView=(RecyclerView) viewMain.findViewById(R.id.recycler);
        questionTV = (TextView) viewMain.findViewById(R.id.question_tv);
        // Lets clickable spans built by SpannableMaker respond to taps.
        questionTV.setMovementMethod(LinkMovementMethod.getInstance());
        rightQst_no=(TextView)viewMain.findViewById(R.id.questionNoRight);
        leftQst_no=(TextView)viewMain.findViewById(R.id.questionNoLeft);
        questionHintTV=(TextView)viewMain.findViewById(R.id.instruction_tv);
    }

    public void getData(){
        JSONArray questionsArray = null;

        try {
            // If "data" is missing or poss is past its end, the calls below throw, and the catch
            // only logs, leaving the views unfilled.
            questionsArray = new JSONObject(Json).optJSONArray("data");

            optList=new ArrayList<>();
                JSONObject queObj = questionsArray.optJSONObject(poss);
                String quesStr = queObj.optString("question");
                String instruction = queObj.optString("instruction");
                String qType=queObj.optString("q_type");
                String qId=queObj.optString("q_id");
                // answer and choosed_option become 0 when absent.
                int answer=queObj.optInt("answer");
                String suggestion=queObj.optString("suggestion");
                int choosed_option=queObj.optInt("choosed_option");
                for(int i=0; i<queObj.optJSONArray("options").length(); i++)
                {
                    optList.add(queObj.optJSONArray("options").optString(i));
                }

                String questionNumber = "Q" + (poss + 1);
                rightQst_no.setText(questionNumber);
                leftQst_no.setText(questionNumber);

                boolean isLTR = Engine.checkTextForLTR(quesStr);
                if(isLTR){
                    questionTV.setGravity(Gravity.LEFT);
                    // Left-to-right text replaces the view's text and aligns left; other text is
                    // appended, keeping the layout's own gravity.
                    questionTV.setText(new SpannableMaker(getActivity(), questionTV, "PlayReview").getUndrLnTxt(quesStr));
                }else {
                    questionTV.append(new SpannableMaker(getActivity(), questionTV, "PlayReview").getUndrLnTxt(quesStr));
                }
                // The instruction's direction, not the question's, decides which question-number
                // view is visible.
                if(Engine.checkTextForLTR(instruction)){
                    rightQst_no.setVisibility(View.GONE);
                    leftQst_no.setVisibility(View.VISIBLE);
                    questionHintTV.setGravity(Gravity.LEFT);
                    questionHintTV.setText(instruction);
                }else {
                    rightQst_no.setVisibility(View.VISIBLE);
                    leftQst_no.setVisibility(View.GONE);
                    questionHintTV.append(instruction);
                }

                // The adapter receives the options in array order together with the chosen and
                // correct option values.
                mAdapter = new ReviewFragmentAdapter(getActivity(), quesStr,optList,choosed_option,answer);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The session is restarted only when it has been flagged as ended, using the helper
        // obtained in onCreateView.
        if (SessionConstants.IS_SESSION_END) {
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        }
    }
}
