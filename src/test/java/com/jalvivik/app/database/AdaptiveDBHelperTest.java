/*
 * Checks under Robolectric that one level holding one lesson, written through
 * AdaptiveDBHelper.saveLearnData and then given progress by updateSublevelProgress, comes back
 * from getLevels and getSubLevels with its name, question count and progress.
 */
package com.jalvivik.app.database;

import static org.junit.Assert.assertEquals;

import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnSubLevelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdaptiveDBHelperTest {

    /** The learn data that UpdatelanguageWebservice saves is what the lessons list reads back. */
    @Test
    public void savedLevelsAndLessonsAreReadBack() {
        // The helper comes from getInstance on the Robolectric application, so the test reads and
        // writes whatever database that single instance opens for this run.
        AdaptiveDBHelper helper = AdaptiveDBHelper.getInstance(RuntimeEnvironment.getApplication());

        LearnSubLevelBean lesson = new LearnSubLevelBean();
        lesson.setSubLevelId(101);
        lesson.setParentId(1);
        lesson.setSublevelName("Nouns");
        lesson.setSublevelImage("nouns.png");
        lesson.setTotQuesCount(9);
        // An empty question list, since only the lesson's own fields are read back here, not any
        // questions stored under it.
        lesson.setQuestionBeans(new ArrayList<LearnQuestionBean>());
        ArrayList<LearnSubLevelBean> lessons = new ArrayList<>();
        lessons.add(lesson);
        LearnLevelBean level = new LearnLevelBean();
        level.setLevelId(1);
        // The level's parent id is the string "0", while the lesson's parent id 1 is this level's
        // id, the same id that getSubLevels is given below.
        level.setParentId("0");
        level.setLevelName("Beginner");
        level.setSubLevelBeans(lessons);
        ArrayList<LearnLevelBean> levels = new ArrayList<>();
        levels.add(level);

        helper.saveLearnData(levels);
        // Progress is set after the save, so lesson 101 must already be stored by saveLearnData
        // for the read-back to show 40.
        helper.updateSublevelProgress(101, 40);

        ArrayList<LearnLevelBean> read = helper.getLevels();
        assertEquals(1, read.size());
        assertEquals("Beginner", read.get(0).getLevelName());
        ArrayList<LearnSubLevelBean> readLessons = helper.getSubLevels(1);
        assertEquals(1, readLessons.size());
        assertEquals("Nouns", readLessons.get(0).getSublevelName());
        assertEquals(9, readLessons.get(0).getTotQuesCount());
        assertEquals(40, readLessons.get(0).getProgress());
    }
}
