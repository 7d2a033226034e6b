/*
 * Shows the vocabulary test screen with three tappable areas: one opens the quiz, and two open the
 * answer review screen for correct or incorrect answers. onCreateView inflates the layout, gets
 * the shared database helper, sets up the host's toolbar and then wires the click listeners, so
 * the host must be a HomeScreen whose layout has a toolbar_title view. onResume starts a new
 * session through SessionConstants whenever its flag says the previous one ended, using the helper
 * stored at creation.
 */
package com.jalvivik.app.vocab.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.QuizActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.UserAnswerActivity;
import com.jalvivik.app.utils.SessionConstants;

public class TestFragment extends Fragment implements View.OnClickListener {
	private Activity activity;
	private View viewMain;
	LinearLayout playQuizLay, answerCorrectLay, answerIncorrectLay;
	/**
	 * Kept from onCreateView so that onResume can pass it on when a new session is started.
	 */
	AdaptiveDBHelper adaptiveDBHelper ;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.fragment__vocab_test, container, false);
		activity = getActivity();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
		setupActionBar();
		inIt();
		return viewMain;
	}

	private void inIt() {
		playQuizLay = (LinearLayout) viewMain.findViewById(R.id.play_quiz_layout);
		answerCorrectLay = (LinearLayout) viewMain.findViewById(R.id.correct_layout);
		answerIncorrectLay = (LinearLayout) viewMain.findViewById(R.id.incorrect_layout);
		playQuizLay.setOnClickListener(this);
		answerCorrectLay.setOnClickListener(this);
		answerIncorrectLay.setOnClickListener(this);
		
		((MyApplication) getActivity().getApplication()).trackScreenView("Vocabulary Test Screen");
	}
	
	private void setupActionBar() {
        // The cast requires the host to be a HomeScreen. The toolbar is set to show only the up
        // arrow, and the default title is turned off because the title text is set below instead.
        ActionBar actionbar = ((HomeScreen)getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setHomeButtonEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayShowCustomEnabled(false);
        }
		
		// The custom title view belongs to the activity's layout, not to this fragment's view, so
		// it is looked up on the host.
		Activity hostActivity= getActivity();
		if(hostActivity != null){
			((TextView)hostActivity.findViewById(R.id.toolbar_title)).setText("Test");
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_quiz_layout:
			// The start time and section name go into Engine's shared static fields before the
			// quiz opens, so whatever reads them later attributes the time to the test section.
			Engine.TrackStartTime = Engine.getCurrentTime();
			Engine.APP_SECTION = "Vocab-Test";
			startActivity(new Intent(activity, QuizActivity.class));
			break;

		case R.id.correct_layout:
			Intent correctAnsIntent = new Intent(activity, UserAnswerActivity.class);
			// UserAnswerActivity reads the isCorrect extra to decide which answers to list: true
			// here, false in the next case.
			correctAnsIntent.putExtra("isCorrect", true);
			startActivity(correctAnsIntent);
			break;

		case R.id.incorrect_layout:
			Intent inCorrectAnsIntent = new Intent(activity, UserAnswerActivity.class);
			inCorrectAnsIntent.putExtra("isCorrect", false);
			startActivity(inCorrectAnsIntent);
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, including the return from the quiz or answer screens, so a
		// session that ended in the meantime is started again.
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(), adaptiveDBHelper);
		}
	}
}
