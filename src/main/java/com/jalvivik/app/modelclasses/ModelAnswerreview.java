package com.jalvivik.app.modelclasses;

import com.jalvivik.app.learnenglish.leveltestclasses.bo.LevelTestReviewBean;

/**
 * A reviewed placement-test answer. It is the same bean as LevelTestReviewBean, whose toString
 * already prints this name.
 */
public class ModelAnswerreview extends LevelTestReviewBean {
}
