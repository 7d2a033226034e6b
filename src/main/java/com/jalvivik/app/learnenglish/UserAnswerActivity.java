package com.jalvivik.app.learnenglish;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jalvivik.app.vocab_quiz.UserAnsActivity;

/**
 * The answer list of the legacy vocabulary tabs. It is UserAnsActivity over all answers, opened on
 * the tab that the boolean extra isCorrect names (true: answered correctly, false: incorrectly).
 * The static isCorrect follows the tab on show, so a word opened from the list knows which list it
 * came from.
 */
public class UserAnswerActivity extends UserAnsActivity {

	public static boolean isCorrect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isCorrect = getIntent().getBooleanExtra("isCorrect", true);
		// The legacy screens count every answer, not only the last session.
		getIntent().putExtra("fromall", true);
		super.onCreate(savedInstanceState);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Page 0 is the correct list, page 1 the incorrect one.
		viewPager.setCurrentItem(isCorrect ? 0 : 1);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				isCorrect = position == 0;
			}
		});
	}
}
