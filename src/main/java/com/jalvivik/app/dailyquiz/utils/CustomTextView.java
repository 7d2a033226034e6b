package com.jalvivik.app.dailyquiz.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The TextView that the question screens put their question text in. The screens set its typeface
 * (the font of the language of instruction) and fill it through SpannableMaker, which makes the
 * vocabulary words in it tappable and listens to its touches; performClick is kept reachable for
 * that touch listener.
 */
public class CustomTextView extends AppCompatTextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
