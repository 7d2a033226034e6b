/*
 * Exercises the dictionary screen opened from the home drawer and checks its two tabs against the
 * bundled vocab.db. All words is compared with a direct sorted query of el_words, heart taps on
 * its rows fill My words, and that tab's title carries the count. The search button is tried with
 * blank, plain and space-ended text, and the screen is then recreated to check its restored pages.
 * The helpers find a page's fragment, lay out its RecyclerView by hand and read the shown names,
 * so list must be called again after each change before rows are read.
 */
package com.jalvivik.app.dictionarysection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivik.app.dictionarysection.fragments.AllWordsFragments;
import com.jalvivik.app.dictionarysection.fragments.MyWordsFragments;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    /**
     * Drawer → Dictionary: All words lists vocab.db A–Z; the heart adds words to My words and the
     * tab's title counts them; the search opens the typed word (a blank search opens nothing); the
     * My words tab lists the saved words and its heart removes them, down to the empty page whose
     * button leads back to All words.
     */
    @Test
    public void dictionaryListsWordsSearchesAndKeepsMyWords() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Dina Dict", "dina@example.com", "secret1");
        AppRun.tapDrawer(home, DrawerEnumModule.DICTIONARY);
        DictionaryAndPronunciationActivity dictionary = AppRun.start(
                AppRun.expect(DictionaryAndPronunciationActivity.class, AppRun.started(5000)));
        Fragment all = fragment(dictionary, AllWordsFragments.class);
        // The loader turns GONE when the word list has finished loading, waited for up to 10
        // seconds.
        AppRun.waitFor(() -> all.getView().findViewById(R.id.loader).getVisibility() == View.GONE, 10000);

        RecyclerView words = list(all, R.id.allWordsRecyclerView);
        List<String> dbWords = new ArrayList<>();
        // The reference list is read straight from the app's copy of vocab.db, ordered by word,
        // the same A–Z order the page must show.
        try (Cursor c = SQLiteDatabase.openDatabase(dictionary.getDatabasePath("vocab.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)
                .rawQuery("select word from el_words order by word", null)) {
            while (c.moveToNext()) {
                dbWords.add(c.getString(0));
            }
        }
        // The adapter count equal to the row count shows every word is listed; only the first four
        // names are compared because names reads just the rows that fit the laid-out area.
        assertEquals(dbWords.size(), words.getAdapter().getItemCount());
        assertEquals(dbWords.subList(0, 4), names(words).subList(0, 4));

        TabLayout tabs = dictionary.findViewById(R.id.tabsLayout);
        // The second tab's title carries the saved-word count in brackets, 0 before any heart is
        // tapped.
        assertEquals("My words(0)", tabs.getTabAt(1).getText().toString());
        // Child 1 is the second word in A–Z order, so the toast names dbWords.get(1).
        words.getChildAt(1).findViewById(R.id.dictionary_adapter_Favorite).performClick();
        assertEquals("The word '" + dbWords.get(1) + "' has been added to 'My Words' successfully.", AppRun.toastText());
        // The list is laid out again after the click so that child 3 is read from the current
        // rows.
        words = list(all, R.id.allWordsRecyclerView);
        words.getChildAt(3).findViewById(R.id.dictionary_adapter_Favorite).performClick();
        // Two hearts tapped, on the second and fourth words, so the count reads 2.
        assertEquals("My words(2)", tabs.getTabAt(1).getText().toString());

        // Search: blank opens nothing, a word opens its lookup.
        EditText search = all.getView().findViewById(R.id.vocab_dictionary_searchField);
        search.setText("  ");
        all.getView().findViewById(R.id.dictionary_wordsearchBtn).performClick();
        // A blank search must start no activity within the 300 ms that started waits.
        assertNull(AppRun.started(300));
        search.setText("banter");
        all.getView().findViewById(R.id.dictionary_wordsearchBtn).performClick();
        Intent banter = AppRun.expect(DictionarySearchWordActivity.class, AppRun.started(2000));
        assertEquals("banter", banter.getStringExtra("word"));
        // The space a keyboard leaves after a word: the same word and id are looked up.
        search.setText("banter ");
        all.getView().findViewById(R.id.dictionary_wordsearchBtn).performClick();
        Intent spaced = AppRun.expect(DictionarySearchWordActivity.class, AppRun.started(2000));
        assertEquals("banter", spaced.getStringExtra("word"));
        assertEquals(banter.getStringExtra("id"), spaced.getStringExtra("id"));

        // My words: both saved words; the heart removes them.
        ((ViewPager) dictionary.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppRun.waitFor(() -> true, 200);
        Fragment mine = fragment(dictionary, MyWordsFragments.class);
        RecyclerView myWords = list(mine, R.id.myWordsRecyclerView);
        // My words lists the two saved words in A–Z order, the second and fourth of All words.
        assertEquals(List.of(dbWords.get(1), dbWords.get(3)), names(myWords));
        // Removing the first saved word drops the title to 1, shows the removal toast and leaves
        // only the fourth word listed.
        myWords.getChildAt(0).findViewById(R.id.dictionary_adapter_Favorite).performClick();
        assertEquals("My words(1)", tabs.getTabAt(1).getText().toString());
        assertEquals("The word '" + dbWords.get(1) + "' has been removed from 'My Words'.", AppRun.toastText());
        myWords = list(mine, R.id.myWordsRecyclerView);
        assertEquals(List.of(dbWords.get(3)), names(myWords));
        myWords.getChildAt(0).findViewById(R.id.dictionary_adapter_Favorite).performClick();
        assertEquals("My words(0)", tabs.getTabAt(1).getText().toString());
        // With no saved words left, the try_now_lay page is shown, and its lets_go button must
        // switch the pager back to page 0, All words.
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.try_now_lay).getVisibility());
        mine.getView().findViewById(R.id.lets_go).performClick();
        assertEquals(0, ((ViewPager) dictionary.findViewById(R.id.viewPager)).getCurrentItem());

        // Turned (recreated), the screen shows its restored pages: a word saved on All words is
        // listed when the My words tab is selected.
        DictionaryAndPronunciationActivity turned = AppRun.controller(dictionary).recreate().get();
        Fragment allTurned = fragment(turned, AllWordsFragments.class);
        AppRun.waitFor(() -> allTurned.getView().findViewById(R.id.loader).getVisibility() == View.GONE, 10000);
        list(allTurned, R.id.allWordsRecyclerView).getChildAt(2).findViewById(R.id.dictionary_adapter_Favorite).performClick();
        ((ViewPager) turned.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Both earlier words were removed, so after saving the third word on the recreated page My
        // words must list only that word.
        assertEquals(List.of(dbWords.get(2)), names(list(fragment(turned, MyWordsFragments.class), R.id.myWordsRecyclerView)));
        assertEquals("[]", AppServer.failures().toString());
    }

    /**
     * Returns the first fragment of the given type that the activity's fragment manager holds, and
     * fails the test naming the type when there is none.
     */
    static Fragment fragment(DictionaryAndPronunciationActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment fragment, int id) {
        RecyclerView r = fragment.getView().findViewById(id);
        // Measuring and laying out by hand at exactly 1080 by 1920 px makes the RecyclerView bind
        // the rows that fit, so getChildAt(i) is the i-th shown row while the list is not
        // scrolled.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        return r;
    }

    /**
     * Reads the name text of each laid-out child in order, so it covers only the rows that fit the
     * laid-out area, not the whole adapter.
     */
    static List<String> names(RecyclerView r) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            names.add(((TextView) r.getChildAt(i).findViewById(R.id.dictionary_adapter_name)).getText().toString());
        }
        return names;
    }
}
