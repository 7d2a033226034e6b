/*
 * Robolectric test of the content update. It reads lesson 102's first MCQ from the local tables,
 * runs the update service, and waits for that lesson's timestamp to take the server's value. It
 * then checks the new text and title, checks that lesson 101 keeps its old timestamp, and checks
 * that the lesson screen shows the new question with the {CITY} placeholder filled in.
 */
package com.app.modelclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LearnTestSectionActivity;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.AppServer;

/**
 * The tall 360dp by 1000dp screen is likely meant to give the lesson screen room to lay out the
 * question text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ContentUpdateTest {

    /**
     * After the language is chosen, CheckUpdatedQuestionService asks which lessons changed
     * (learningnew/get_updated_level_new) and takes lesson 102's changed question
     * (learningnew/get_level_data_new) into the tables; the lesson then shows it.
     */
    @Test
    public void changedQuestionsComeIntoTheLessons() throws Exception {
        NewHomeScreen home = AppRun.skipToHome();
        AdaptiveDBHelper db = AdaptiveDBHelper.getInstance(home);
        // This is the text from before the update, which makes sure the later assertion shows a
        // real change.
        assertEquals("I saw ___ elephant in {CITY}.", firstQuestion(db, 102).getRefBean().getQues_Text());

        assertTrue(AppRun.runStartedService(CheckUpdatedQuestionService.class));
        // The changed lesson's timestamp serves as the signal that the update has finished. The
        // wait lasts up to 10 s.
        assertTrue(AppRun.waitFor(() -> "2019-03-01 10:00:00".equals(lesson(db, 102).getTimeStamp()), 10000));
        LearnQuestionBean changed = firstQuestion(db, 102);
        assertEquals("We saw ___ elephant at the zoo in {CITY}.", changed.getRefBean().getQues_Text());
        assertEquals("सही विकल्प चुनें।", changed.getRefBean().getQues_Ttl());
        // Lesson 101 keeps its timestamp, which shows that only the lessons the server reported as
        // changed are rewritten.
        assertEquals("1990:01:01 00:00:00", lesson(db, 101).getTimeStamp());

        LearnTestSectionActivity section = AppRun.openLessonTest(home, "Articles: a, an, the");
        // This wait only gives the screen up to 2 s to render, and its result is ignored. The
        // assertion after it does the actual check.
        AppRun.waitFor(() -> AppRun.visibleTexts(section).toString().contains("elephant at the zoo in "), 2000);
        // The regex requires {CITY} to be replaced by a capitalised word, and the message prints
        // the visible texts if the match fails.
        assertTrue(AppRun.visibleTexts(section).toString(),
                AppRun.visibleTexts(section).toString().matches(".*We saw ___ elephant at the zoo in [A-Z][a-z]+\\..*"));
        assertEquals("[]", AppServer.failures().toString());
    }

    private static LearnQuestionBean firstQuestion(AdaptiveDBHelper db, int lessonId) {
        ArrayList<LearnQuestionBean> questions = db.getQuestionAndOptions(lessonId, "MCQ");
        // Throws if the lesson has no MCQ question, which fails the test.
        return questions.get(0);
    }

    private static LearnSubLevelBean lesson(AdaptiveDBHelper db, int id) {
        // Searches the sub-levels of level 1. Asking for a lesson that is not there fails with an
        // AssertionError that names its id.
        for (LearnSubLevelBean lesson : db.getSubLevels(1)) {
            if (lesson.getSubLevelId() == id) {
                return lesson;
            }
        }
        throw new AssertionError("no lesson " + id);
    }
}
