/*
 * Shows the whole dictionary as a list with an alphabetical fast-scroll index and an autocomplete
 * search box, and opens the word-detail screen for a tapped or searched word. Words are loaded by
 * GetWordAsync. Its background step reads and sorts them from the database. Its main-thread step
 * either builds the adapter, letter index, scroll decoration and autocomplete adapter, or only
 * refreshes the existing adapter with a copy of the new list. onResume and update choose between
 * these two modes by whether list is still empty. Before the detail screen opens, each word is
 * appended to the shared Engine tracking list, and nothing opens without a network connection.
 */
package com.jalvivik.app.dictionarysection.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.app.modelclasses.DictionarySort;
import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.bo.DictionaryBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dictionarysection.DictionarySearchWordActivity;
import com.jalvivik.app.dictionarysection.adapters.AllWordsAdapter;
import com.jalvivik.app.dictionarysection.adapters.AutocompleteRecyclerAdapter;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.utils.FastScrollRecyclerViewItemDecoration;
import com.jalvivik.app.utils.PagerUpdateInterface;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AllWordsFragments extends Fragment implements OnRecycleItemClick, View.OnClickListener, TextView.OnEditorActionListener, PagerUpdateInterface {

    AdaptiveDBHelper adaptiveDBHelper;
    private Activity activity;
    View mainView;
    private VocabWordsDatabaseAdapter databaseAdapter;
    /**
     * Sorted words from the last finished load, and null until the first load completes. Row
     * positions reported by the adapter index into this list.
     */
    private ArrayList<DictionaryBean> list;
    RecyclerView recyclerView;

    private AllWordsAdapter wordAdapter;
    /**
     * A separate copy for the autocomplete adapter, refilled on every full load, so that adapter
     * never holds list itself.
     */
    private ArrayList<DictionaryBean> listNew = new ArrayList<DictionaryBean>();
    private AutoCompleteTextView searchEdtTxt;
    View loadingView;
    /**
     * Kept so that a full reload can remove the previous decoration before adding a new one;
     * without it the decorations would stack on the same RecyclerView.
     */
    private FastScrollRecyclerViewItemDecoration fastScrollDecoration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.allwords_layout, container, false);
        activity = getActivity();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        // A shared static field, so it holds the section of whichever fragment's view was created
        // last.
        Engine.APP_SECTION = "Dictionary-AllWords";
        StaticMethods.captureDetailsFromFlurry("dictionary_AllWord_screen", "dictionary_AllWord_screen", "start");
        initView();
        ((MyApplication) getActivity().getApplication()).trackScreenView("Vocabulary Dictionary Screen");
        return mainView;
    }

    private void initView() {
        databaseAdapter = new VocabWordsDatabaseAdapter(activity);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.allWordsRecyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
        recyclerView.setLayoutManager(mLayoutManager);

        searchEdtTxt = (AutoCompleteTextView) mainView.findViewById(R.id.vocab_dictionary_searchField);

        Button searchWrdBtn = (Button) mainView.findViewById(R.id.dictionary_wordsearchBtn);
        loadingView = mainView.findViewById(R.id.loader);
        searchWrdBtn.setOnClickListener(this);
        searchEdtTxt.setOnEditorActionListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionConstants.IS_SESSION_END)
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        // A null or empty list means nothing is shown yet, so a full load with the loader runs.
        // Otherwise a silent refresh keeps the current adapter, index and autocomplete. A database
        // with no words therefore triggers a full load on every resume.
        if (list == null || list.size() == 0)
            new GetWordAsync(false).execute();
        else
            new GetWordAsync(true).execute();
    }

    @Override
    public void onListItemClick(int position) {
        if (!NetworkAvailablity.chkStatus(activity)) {
            NoConnectionDialog noConnectionDialog = new NoConnectionDialog(activity);
            noConnectionDialog.show();
        } else {

            // The list is created lazily and gets one entry per opened word, repeats included.
            // METADATA is its toString, e.g. "[apple, bend]" after opening two words.
            if (Engine.TrackRecordWordDict == null) {
                Engine.TrackRecordWordDict = new ArrayList<>();
            }
            // The position is valid only while list matches the adapter's rows; a refresh hands
            // the adapter a copy of this same list, so the two stay aligned.
            Engine.TrackRecordWordDict.add(list.get(position).getName());
            Engine.METADATA = Engine.TrackRecordWordDict.toString();
            Intent intent = new Intent(activity, DictionarySearchWordActivity.class);
            intent.putExtra("word", list.get(position).getName());
            intent.putExtra("id", list.get(position).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The session ends only when the whole app has gone to the background, not when the user
        // merely moves to another screen of the app.
        if (Utilities.isAppIsInBackground(getActivity()))
            SessionConstants.endSession(getActivity(), adaptiveDBHelper);
        FlurryAgent.endTimedEvent("dictionary_AllWord_screen");
    }

    /**
     * Runs on the background thread and returns a fresh sorted list from the database. The caller
     * assigns it to list on the main thread.
     */
    private ArrayList<DictionaryBean> getDictionaryData() {
        ArrayList<DictionaryBean> words = databaseAdapter.getWords();
        // The letter index built in calculateIndexesForName keeps the first row of each initial
        // letter, so it marks whole sections only if this sort groups words by that letter.
        Collections.sort(words, new DictionarySort());
        return words;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dictionary_wordsearchBtn:
                String wrd = searchEdtTxt.getText().toString();
                // Whitespace-only input is ignored, and the trimmed word is what gets looked up
                // and shown.
                if (wrd.trim().length() > 0)
                    goToSearchWord(wrd.trim());
                break;
        }
    }

    private void goToSearchWord(String word) {
        if (!NetworkAvailablity.chkStatus(activity)) {
            NoConnectionDialog noConnectionDialog = new NoConnectionDialog(activity);
            noConnectionDialog.show();
        } else {

            if (Engine.TrackRecordWordDict == null) {
                Engine.TrackRecordWordDict = new ArrayList<>();
            }
            Engine.TrackRecordWordDict.add(word);
            Engine.METADATA = Engine.TrackRecordWordDict.toString();
            Intent intent = new Intent(activity, DictionarySearchWordActivity.class);
            intent.putExtra("word", word);
            // The id comes from a local database lookup by the typed text. What it holds for a
            // word not in the database depends on VocabWordsDatabaseAdapter.
            intent.putExtra("id", getWordId(word));
            startActivity(intent);
        }
    }

    private String getWordId(String word) {
        return databaseAdapter.getWordId(word);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the keyboard's Search action is handled. It returns true even for empty text, so
        // the action is consumed; any other action returns false and gets default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String textStr = searchEdtTxt.getText().toString();
            if (textStr.trim().length() > 0) {
                String wrd = searchEdtTxt.getText().toString().trim();
                goToSearchWord(wrd);
            }

            handled = true;
        }
        return handled;
    }

    @Override
    public void update() {
        // Called through PagerUpdateInterface and makes the same full-load or refresh choice as
        // onResume.
        if (list == null || list.size() == 0)
            new GetWordAsync(false).execute();
        else
            new GetWordAsync(true).execute();
    }

    /**
     * With refresh false it does a full rebuild behind the loader; with refresh true it silently
     * swaps the data. The words field carries the result from the background thread to
     * onPostExecute, because doInBackground itself returns null.
     */
    public class GetWordAsync extends AsyncTask<Void, String, String> {
        private boolean refresh;
        private ArrayList<DictionaryBean> words;

        GetWordAsync(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader appears only for a full load; a refresh keeps the current list on screen.
            if (!refresh)
                loadingView.setVisibility(View.VISIBLE);
            else
                loadingView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread and touches only the database, never a view.
            words = getDictionaryData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // list is replaced only here on the main thread, so click handlers always see one
            // complete list.
            list = words;
            if (refresh) {
                // A refresh does nothing until a full load has created the adapter.
                if (wordAdapter != null && list != null)
                    wordAdapter.refreshAdapter(new ArrayList<>(list));
            } else {
                loadingView.setVisibility(View.GONE);
                HashMap<String, Integer> mapIndex = calculateIndexesForName(list);
                wordAdapter = new AllWordsAdapter(activity, list, mapIndex, AllWordsFragments.this);
                recyclerView.setAdapter(wordAdapter);
                FastScrollRecyclerViewItemDecoration decoration = new FastScrollRecyclerViewItemDecoration(activity);
                // The old decoration must go before the new one is added, or each full reload adds
                // another fast-scroll overlay.
                if (fastScrollDecoration != null)
                    recyclerView.removeItemDecoration(fastScrollDecoration);
                fastScrollDecoration = decoration;
                recyclerView.addItemDecoration(decoration);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                listNew.clear();
                for (DictionaryBean beans : list) {
                    listNew.add(beans);
                }
                AutocompleteRecyclerAdapter autocompleteAdapter = new AutocompleteRecyclerAdapter(activity, listNew, recyclerView);
                searchEdtTxt.setAdapter(autocompleteAdapter);
                // Keeps the suggestion dropdown closed right after the adapter swap, until the
                // user types.
                searchEdtTxt.dismissDropDown();
            }
        }
    }

    /**
     * Maps each upper-cased first letter to the row of its first word. LinkedHashMap keeps the
     * letters in list order; e.g. ["apple", "Avocado", "bend"] gives {A=0, B=2}. substring(0, 1)
     * requires every name to be non-empty.
     */
    private HashMap<String, Integer> calculateIndexesForName(ArrayList<DictionaryBean> items) {
        HashMap<String, Integer> mapIndex = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < items.size(); i++) {
            DictionaryBean bean = items.get(i);
            String index = bean.getName().substring(0, 1);
            index = index.toUpperCase();
            // Only the first row for each letter is recorded; later words with the same initial
            // are skipped.
            if (!mapIndex.containsKey(index)) {
                mapIndex.put(index, i);
            }
        }
        return mapIndex;
    }
}
