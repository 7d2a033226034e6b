/*
 * Callback for a button press that passes which BtnClickType was pressed along with a Bundle of
 * data.
 */
package com.jalvivik.app.learnenglish.interfaces;

import android.os.Bundle;

import com.jalvivik.app.learnenglish.enumsAndbean.BtnClickType;

public interface ILearnQuesTypeSecBtnClickListener {
    void onLearnQuesTypeSecButtonClick(BtnClickType btnClickType, Bundle data);
}
