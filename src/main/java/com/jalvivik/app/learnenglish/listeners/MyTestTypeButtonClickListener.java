package com.jalvivik.app.learnenglish.listeners;

/**
 * Used to get the check, continue and report button click events.
 */
public interface MyTestTypeButtonClickListener {
    /**
     * Declares the same three callbacks as LearnSectionButtonClickListener, but as a separate
     * type.
     */
    void onCheckButtonClick();

    void onContinueButtonClick();

    void onReportButtonClick();
}
