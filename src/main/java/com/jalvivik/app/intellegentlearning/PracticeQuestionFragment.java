/*
 * Runs one pass through a list of parsed questions. onCreateView parses the arguments and shows
 * the first question, and a tap in either option view goes through onOptionPicked. Every way
 * onward ends in moveToNextQues: the timer after a right answer, the wrong-answer dialog's
 * continue button, or a report through ReportDialog. The state they share is list, score,
 * quesnumber and answered; showQuestion clears answered and onOptionPicked sets it, so each
 * question is graded once. When quesnumber reaches the list size, the questions and score go to
 * the result fragment.
 */
package com.jalvivik.app.intellegentlearning;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.modelclasses.Engine;
import com.jalvivik.app.adapters.IntelligentQuestionsOptionAdapter;
import com.jalvivik.app.adapters.ReportCardOptionAdapter;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.dialogs.screen.ReportDialog;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.AssessmentDataBeans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays the practice quiz given as the argument "response" (the reportcardnew/get_practice_quiz
 * reply: {error, data:[{question_id, question, suggestion, options:[{option_id, option,
 * is_correct}]}]}), one question at a time. A tap on an option answers the question at once.
 * Plain options are shown in a RecyclerView that marks the right and wrong option; options that
 * carry HTML markup are shown in a ListView with ReportCardOptionAdapter, which renders it.
 * After the last question the result screen replaces this fragment.
 */
public class PracticeQuestionFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * The question type handed to the wrong-answer and report dialogs for every question on this
     * screen.
     */
    private static final String QUESTION_TYPE = "PracticeMCQ";

    /** The questions, with the picked option id in each (-1 while unanswered). */
    public ArrayList<AssessmentDataBeans> list = new ArrayList<>();
    /** Number of questions answered right. */
    public int score;
    /** Index of the shown question, which is also the number of questions already passed. */
    public int quesnumber;

    /**
     * Set from the first pick until showQuestion runs for the next question; while set, both
     * option views and the report link do nothing.
     */
    private boolean answered;
    private TextView questionNoTV, questionTV;
    private ProgressBar progressBar;
    private RecyclerView optionsRecycler;
    private ListView optionsListView;
    /**
     * showQuestion makes one of the two adapters visible for each question: optionAdapter behind
     * the RecyclerView, htmlOptionAdapter behind the ListView.
     */
    private IntelligentQuestionsOptionAdapter optionAdapter;
    private ReportCardOptionAdapter htmlOptionAdapter;
    private RightAnswerdialog rightAnswerDialog;
    private WrongAnswerdialog wrongAnswerDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.practice_question_fragment, container, false);
        questionNoTV = (TextView) view.findViewById(R.id.practiceQuesNoTV);
        questionTV = (TextView) view.findViewById(R.id.practiceQuestionTV);
        progressBar = (ProgressBar) view.findViewById(R.id.practiceProgressBar);
        optionsRecycler = (RecyclerView) view.findViewById(R.id.practiceOptionsRecycler);
        optionsListView = (ListView) view.findViewById(R.id.practiceOptionsList);
        view.findViewById(R.id.practiceReportTV).setOnClickListener(this);

        rightAnswerDialog = new RightAnswerdialog(getActivity());
        wrongAnswerDialog = new WrongAnswerdialog(getActivity());

        // Parsing runs on each view creation and resets score and position, so a re-created view
        // starts the quiz again from the first question.
        list = parseQuestions(getArguments() != null ? getArguments().getString("response") : null);
        score = 0;
        quesnumber = 0;

        optionAdapter = new IntelligentQuestionsOptionAdapter(getActivity(), new ArrayList<String>());
        optionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        optionsRecycler.setAdapter(optionAdapter);
        // onSingleTapUp is the only callback that returns true, so onTouchEvent reports true only
        // on the up event of a tap; a scroll or a long press over an option picks nothing.
        final GestureDetector tapDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        optionsRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The row under the finger is the picked option. Its adapter position can be -1
                // while the list changes, and onOptionPicked ignores that.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && tapDetector.onTouchEvent(e)) {
                    onOptionPicked(rv.getChildAdapterPosition(child));
                    return true;
                }
                return false;
            }
        });

        htmlOptionAdapter = new ReportCardOptionAdapter(getActivity(), new ArrayList<String>(), this, optionsListView);
        optionsListView.setAdapter(htmlOptionAdapter);
        optionsListView.setOnItemClickListener(this);

        // With no questions, moveToNextQues is posted rather than called, because it replaces this
        // fragment through a transaction while the view is still being built here.
        if (list.size() > 0) {
            showQuestion();
        } else {
            // Nothing to ask: go straight to the (empty) result.
            view.post(new Runnable() {
                @Override
                public void run() {
                    moveToNextQues();
                }
            });
        }
        return view;
    }

    /**
     * Required keys are question_id, question, options, option and option_id; suggestion and
     * is_correct are optional. Any failure, including a null or non-JSON response, stops parsing.
     * Questions parsed before the failure are kept, and a toast reports the loss.
     */
    private ArrayList<AssessmentDataBeans> parseQuestions(String response) {
        ArrayList<AssessmentDataBeans> questions = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                AssessmentDataBeans bean = new AssessmentDataBeans();
                bean.setQuestionId(object.getInt("question_id"));
                bean.setQuestion(object.getString("question"));
                bean.setSuggestion(object.optString("suggestion", ""));
                JSONArray optArray = object.getJSONArray("options");
                ArrayList<String> options = new ArrayList<>();
                // optionIds[j] is the server id of the option shown at position j; onOptionPicked
                // records it as the answer.
                int[] optionIds = new int[optArray.length()];
                for (int j = 0; j < optArray.length(); j++) {
                    JSONObject opt = optArray.getJSONObject(j);
                    options.add(opt.getString("option"));
                    optionIds[j] = opt.getInt("option_id");
                    // If two options are marked 1, the later one wins; if none is, correctPos
                    // keeps the bean's default.
                    if (opt.optInt("is_correct", 0) == 1) {
                        bean.setCorrectPos(j);
                    }
                }
                bean.setOptions(options);
                bean.setOptionIds(optionIds);
                questions.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Some questions could not be loaded.", Toast.LENGTH_LONG).show();
        }
        return questions;
    }

    private void showQuestion() {
        AssessmentDataBeans bean = list.get(quesnumber);
        answered = false;
        // Example: the second of five questions shows Q2/5, and quesnumber 1 goes to the progress
        // bar as the number already passed.
        questionNoTV.setText("Q" + (quesnumber + 1) + "/" + list.size());
        progressBar.setProgress(Engine.calculatePercent(list.size(), quesnumber));
        questionTV.setText(Html.fromHtml(bean.getQuestion()));
        // Markup in any single option moves the whole question to the ListView.
        if (hasMarkup(bean.getOptions())) {
            optionsRecycler.setVisibility(View.GONE);
            optionsListView.setVisibility(View.VISIBLE);
            optionsListView.setEnabled(true);
            htmlOptionAdapter.updateOptions(bean.getOptions());
        } else {
            optionsListView.setVisibility(View.GONE);
            optionsRecycler.setVisibility(View.VISIBLE);
            optionAdapter.updateOptions(bean.getOptions());
        }
    }

    private static boolean hasMarkup(ArrayList<String> options) {
        for (String option : options) {
            // (?s) lets the match cross line breaks. A tag is '<' followed by a letter or '/',
            // then anything up to '>'. So '<b>cat</b>' and 'a</i>' count, but 'x < 5' and '<5>' do
            // not.
            if (option.matches("(?s).*<[a-zA-Z/][^>]*>.*")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (answered) {
            return;
        }
        htmlOptionAdapter.refreshList(position);
        onOptionPicked(position);
    }

    /**
     * Grades the picked option: a right answer counts and moves on by itself, a wrong one shows
     * the right answer and waits for the dialog's continue button.
     */
    private void onOptionPicked(int position) {
        // A negative position comes from an unresolved row, and quesnumber at or past the end
        // means the quiz is over; both cases are ignored.
        if (answered || position < 0 || quesnumber >= list.size()) {
            return;
        }
        answered = true;
        // This stops further ListView clicks; the RecyclerView relies on answered instead.
        optionsListView.setEnabled(false);
        AssessmentDataBeans bean = list.get(quesnumber);
        // The bean stores the option's server id, not its index, and the result screen receives it
        // inside list.
        bean.setOptionId(bean.getOptionIds()[position]);
        int correctPos = bean.getCorrectPos();
        if (position == correctPos) {
            score++;
            optionAdapter.refreshNextList(correctPos, -1);
            rightAnswerDialog.show("Right Answer!");
            Engine.playWinnerSound(getActivity());
            // After 1.6 s the sound stops and the next question is shown; isAdded skips both if
            // the fragment was removed while waiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        CommonUtils.stopSound(getActivity());
                        moveToNextQues();
                    }
                }
            }, 1600L);
        } else {
            optionAdapter.refreshNextList(correctPos, position);
            Engine.vibrate(getActivity());
            Engine.playLooserSound(getActivity());
            // A negative correctPos gives an empty right answer instead of an index lookup.
            String rightAnswer = correctPos > -1 ? plain(bean.getOptions().get(correctPos)) : "";
            wrongAnswerDialog.show(rightAnswer, bean.getSuggestion(), plain(bean.getQuestion()),
                    plain(bean.getOptions().get(position)), "" + bean.getQuestionId(), optionsText(bean),
                    QUESTION_TYPE, this);
            // continoue is static on the dialog class, so its listener is set on every show.
            WrongAnswerdialog.continoue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrongAnswerDialog.dialogDismis();
                    moveToNextQues();
                }
            });
        }
    }

    /** The report link: report the shown question, then skip it. */
    @Override
    public void onClick(View v) {
        // Ignored once the question has been answered or the quiz has ended.
        if (v.getId() == R.id.practiceReportTV && !answered && quesnumber < list.size()) {
            AssessmentDataBeans bean = list.get(quesnumber);
            int correctPos = bean.getCorrectPos();
            String rightAnswer = correctPos > -1 ? plain(bean.getOptions().get(correctPos)) : "";
            ReportDialog.showReportQstDialog(rightAnswer, plain(bean.getQuestion()), "",
                    "" + bean.getQuestionId(), optionsText(bean), QUESTION_TYPE, this, null, getActivity());
        }
    }

    private static String plain(String html) {
        // Html.fromHtml removes tags and decodes entities, so '<b>Tom &amp; Jerry</b>' becomes
        // 'Tom & Jerry'; null gives an empty string.
        return html == null ? "" : Html.fromHtml(html).toString();
    }

    private static String optionsText(AssessmentDataBeans bean) {
        // Joins the plain option texts with commas and no spaces; for example, '<i>cat</i>' and
        // 'dog' become 'cat,dog'.
        StringBuilder builder = new StringBuilder();
        for (String option : bean.getOptions()) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(plain(option));
        }
        return builder.toString();
    }

    /**
     * Shows the next question, or the result screen after the last one. Called by this fragment
     * and by WrongAnswerdialog and ReportDialog.
     */
    public void moveToNextQues() {
        if (!isAdded()) {
            return;
        }
        // The guard keeps quesnumber from passing the list size. After the end, or with an empty
        // list, further calls leave it at the number of questions.
        if (quesnumber < list.size()) {
            quesnumber++;
        }
        if (quesnumber < list.size()) {
            showQuestion();
            return;
        }
        // Here quesnumber equals list.size(). For example, five questions with three right send
        // score 3 and intlli_question 5, and the beans carry the chosen option ids.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", list);
        bundle.putInt("score", score);
        bundle.putInt("intlli_question", quesnumber);
        Fragment result = new PracticeResultActivity();
        result.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, result);
        // commitAllowingStateLoss lets the replacement go ahead even after the activity has saved
        // its state, for instance when the delayed runnable fires in the background; the
        // replacement is then left out of that saved state.
        ft.commitAllowingStateLoss();
    }
}
