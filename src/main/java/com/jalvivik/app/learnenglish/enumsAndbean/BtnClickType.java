/*
 * Button actions the learning screens can signal; it differs from ResultsBean.RequestType only by
 * ENABLE_CHECK_BUTTON.
 */
package com.jalvivik.app.learnenglish.enumsAndbean;

public enum BtnClickType {
    RETRY_AUDIO_QUESTION,
    NEXT_QUESTION,
    START_FROM_LAST,
    START_FROM_FIRST_QUESTION,
    START_FROM_LAST_QUESTION,
    BACK_TO_LESSIONS,
    ENABLE_CHECK_BUTTON,
    GO_TO_AUDIO_RESULT,
}
