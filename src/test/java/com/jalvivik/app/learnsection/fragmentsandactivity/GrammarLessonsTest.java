/*
 * Drives the grammar lessons screen under Robolectric. A new user registers and reaches home, the
 * lessons fragment opens, and its expandable level list is checked before any lesson row is
 * tapped. Each tap is followed through the started intent into LearnQuestionTypeActivity, and the
 * titles helper reads that activity's question types in adapter order for comparison. The run must
 * leave AppServer with no recorded failures.
 */
package com.jalvivik.app.learnsection.fragmentsandactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GrammarLessonsTest {

    /** Signed in: the grid opens the levels and lessons; a third lesson opens its question types. */
    @Test
    public void signedInLessonOpensItsQuestionTypes() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Ravi Kumar", "ravi@example.com", "secret1");
        GrammarLessonsFragment lessons = AppRun.openGrammarLessons(home);
        // Captured once, before any tap, so the assertions below see the list as it was first
        // shown.
        List<String> texts = AppRun.visibleTexts(home);
        ExpandableListView list = lessons.getView().findViewById(R.id.level_exp_list);
        // Two level groups exist, and the first is already expanded, which is why its lesson rows
        // appear without a tap.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        assertTrue(texts.toString(), texts.contains("Simple Present Tense"));
        assertTrue(texts.toString(), texts.contains("Articles: a, an, the"));
        assertTrue(texts.toString(), texts.contains("Present Continuous Tense"));

        AppRun.clickText(list, "Present Continuous Tense");
        // The lesson id travels as the subLevelId extra; reading it with a default of 0 makes a
        // missing extra fail against 103.
        Intent next = AppRun.expect(LearnQuestionTypeActivity.class, AppRun.started(5000));
        assertEquals(103, next.getIntExtra("subLevelId", 0));
        LearnQuestionTypeActivity types = AppRun.start(next);
        // Lesson 103 offers only these two question types, in this order, because titles keeps the
        // adapter order.
        assertEquals("[Test Your Concept, Sentence Formation]", titles(types).toString());

        // Back on the list (the lesson tap collapsed its level): lesson 101 has every question type.
        types.finish();
        // Level 1 is expanded again first, because the earlier lesson tap collapsed it and its
        // rows would not be found otherwise.
        AppRun.clickText(list, "Level 1");
        AppRun.clickText(list, "Simple Present Tense");
        types = AppRun.start(AppRun.expect(LearnQuestionTypeActivity.class, AppRun.started(5000)));
        assertEquals("[Test Your Concept, Sentence Formation, Writing Practice, Reading Exercise, Speaking Exercise]",
                titles(types).toString());
        assertEquals("[]", AppServer.failures().toString());
    }

    /**
     * Casts each adapter item to LearnQuestionTypeBean and keeps its title, so an empty adapter
     * yields an empty list.
     */
    private static List<String> titles(LearnQuestionTypeActivity types) {
        ListAdapter adapter = ((ListView) types.findViewById(R.id.listQuestType)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((LearnQuestionTypeBean) adapter.getItem(i)).getTitle());
        }
        return titles;
    }
}
