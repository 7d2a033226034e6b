package com.jalvivik.app.learnenglish.listeners;

/**
 * Used to get the button click event on learn sections.
 */
public interface LearnSectionButtonClickListener {
    /**
     * There are no default bodies; implementers must handle all three clicks.
     */
    void onCheckButtonClick();
    void onContinueButtonClick();
    void onReportButtonClick();
}
