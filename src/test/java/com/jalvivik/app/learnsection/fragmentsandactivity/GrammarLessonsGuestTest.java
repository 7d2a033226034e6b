/*
 * As a guest, taps a locked lesson and an open one in the grammar lessons list. The locked one
 * starts nothing and shows a sign-in dialog, and the open one starts the question-type screen for
 * sub-level 102.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GrammarLessonsGuestTest {

    /** A guest may open the first two lessons of a level; the third asks to sign in. */
    @Test
    public void guestTappingALockedLessonGetsTheLoginDialog() throws Exception {
        NewHomeScreen home = AppRun.skipToHome();
        GrammarLessonsFragment lessons = AppRun.openGrammarLessons(home);
        View list = lessons.getView().findViewById(R.id.level_exp_list);

        AppRun.clickText(list, "Present Continuous Tense");
        // started returns null when no activity starts within 1000 ms.
        assertNull(AppRun.started(1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        List<String> texts = AppRun.visibleTexts(home);
        // The dialog's message is searched among the texts visible on home.
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.sign_in_msg)));
        dialog.dismiss();

        // After dismissing the dialog, the same list still responds to an open lesson.
        AppRun.clickText(list, "Articles: a, an, the");
        // getIntExtra returns 0 if the extra is missing, so 102 shows the lesson's id was passed.
        assertEquals(102, AppRun.expect(LearnQuestionTypeActivity.class, AppRun.started(5000))
                .getIntExtra("subLevelId", 0));
        assertEquals("[]", AppServer.failures().toString());
    }
}
