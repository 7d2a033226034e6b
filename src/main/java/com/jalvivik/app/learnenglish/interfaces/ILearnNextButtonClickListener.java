/*
 * Callback for a next-button press that takes any number of ResultsBean values, including none.
 */
package com.jalvivik.app.learnenglish.interfaces;

import com.jalvivik.app.learnenglish.LearnTestTypeClasses.bo.ResultsBean;

public interface ILearnNextButtonClickListener {
    void onNextButtonClick(ResultsBean... resultsBean);
}
