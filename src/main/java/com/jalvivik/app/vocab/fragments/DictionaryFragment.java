/*
 * Shows the sorted vocabulary word list with fast scrolling and a search box, and opens
 * SearchWordActivity for a tapped or typed word. onCreateView builds the views, and each onResume
 * starts GetWordAsync, which loads and sorts words off the main thread. It then either builds the
 * list and autocomplete adapters on a first load or hands the existing list adapter a fresh copy.
 * Taps and searches follow the same steps: with no network a NoConnectionDialog shows; otherwise
 * the word is appended to the static Engine.TrackRecordWordDict, mirrored into Engine.METADATA and
 * passed on with its id.
 */
package com.jalvivik.app.vocab.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.DictionarySort;
import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.bo.DictionaryBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.SearchWordActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.utils.IndexableListView;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.vocab.adapters.AutocompleteAdapter;
import com.jalvivik.app.vocab.adapters.DictionaryAdapter;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;

public class DictionaryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {
    private View viewMain;
    private IndexableListView listView;
    private DictionaryAdapter wordAdapter;
    private ArrayList<DictionaryBean> list;
    private VocabWordsDatabaseAdapter database;
    private AutoCompleteTextView searchEdtTxt;
    private Activity activity;
    AdaptiveDBHelper adaptiveDBHelper;
    View progressView;
    /**
     * A separate copy of the loaded words for the autocomplete adapter, so the dictionary list and
     * the suggestions do not share one ArrayList instance.
     */
    private ArrayList<DictionaryBean> listNew = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.fragment_dictionary, container, false);
        activity = getActivity();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        Engine.APP_SECTION = "Vocab-Dictionary";
        StaticMethods.captureDetailsFromFlurry("disctionary_screen", "disctionary_screen", "start");
        setupActionBar();
        setUpUI();
        return viewMain;
    }

    private void setUpUI() {
        database = new VocabWordsDatabaseAdapter(activity);
        searchEdtTxt = (AutoCompleteTextView) viewMain.findViewById(R.id.vocab_dictionary_searchField);
        listView = (IndexableListView) viewMain.findViewById(R.id.vocab_dictionary_ListView);
        progressView = viewMain.findViewById(R.id.loader);
        Button searchWrdBtn = (Button) viewMain.findViewById(R.id.dictionary_wordsearchBtn);
        ProgressBar searchBar = (ProgressBar) viewMain.findViewById(R.id.dictionary_wordsearch_progress_bar);
        // The search progress bar is hidden up front and is not shown again by this fragment.
        searchBar.setVisibility(View.GONE);
        searchEdtTxt.setTextColor(ContextCompat.getColor(getActivity(),R.color.Black));
        listView.setOnItemClickListener(this);
        searchWrdBtn.setOnClickListener(this);
        searchEdtTxt.setOnEditorActionListener(this);
        searchEdtTxt.addTextChangedListener(this);
        ((MyApplication) getActivity().getApplication()).trackScreenView("Vocabulary Dictionary Screen");
    }


    @Override
    public void onResume() {
        super.onResume();
        // A static flag marks a finished session; a new session is started before the words load,
        // using the helper obtained in onCreateView.
        if(SessionConstants.IS_SESSION_END){
            SessionConstants.startSession(getActivity(),adaptiveDBHelper);
        }
        // Words already loaded: refresh the existing adapter instead of rebuilding the list
        if (list != null && list.size() != 0) {
            new GetWordAsync(true).execute();
        } else {
            // An empty or not-yet-loaded list takes the full path, so a database with no words
            // shows the loader and rebuilds both adapters on every resume.
            new GetWordAsync(false).execute();
        }
    }

    /**
     * Runs on the background thread and returns a new sorted list; onPostExecute assigns it to
     * the field list, which onItemClick reads on the main thread.
     */
    private ArrayList<DictionaryBean> getDictionaryData() {
        ArrayList<DictionaryBean> words = database.getWords();
        Collections.sort(words, new DictionarySort());
        return words;
    }

    private void setupActionBar() {
        ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        // The title is set on the host's toolbar_title view, which is looked up in the activity's
        // layout rather than this fragment's.
        Activity activity = getActivity();
        if (activity != null) {
            TextView textView = (TextView) activity.findViewById(R.id.toolbar_title);
            textView.setText("Dictionary");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetworkAvailablity.chkStatus(activity)) {
            new NoConnectionDialog(activity).show();
        } else {
            // The tracking list is static and created on first use; it builds up every word opened
            // while online, across taps and searches.
            if (Engine.TrackRecordWordDict == null) {
                Engine.TrackRecordWordDict = new ArrayList<String>();
            }
            // position indexes the field list, which lines up with the rows because both adapters
            // are fed lists in the same sorted order.
            Engine.TrackRecordWordDict.add(list.get(position).getName());
            // METADATA holds the whole history as one string; for example, after opening apple and
            // then bank it reads [apple, bank].
            Engine.METADATA = Engine.TrackRecordWordDict.toString();
            Intent intent = new Intent(activity, SearchWordActivity.class);
            intent.putExtra("word", list.get(position).getName());
            // The id comes from the tapped bean, whereas typed searches look it up by word in the
            // database.
            intent.putExtra("id", list.get(position).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dictionary_wordsearchBtn:
                String wrd = searchEdtTxt.getText().toString();
                // Blank input is ignored; as on the keyboard search path, the word is passed
                // trimmed.
                if (wrd.trim().length() > 0) {
                    goToSearchWord(wrd.trim());
                }
                break;
        }
    }

    private void goToSearchWord(String word) {
        if (!NetworkAvailablity.chkStatus(activity)) {
            new NoConnectionDialog(activity).show();
        } else {
            if (Engine.TrackRecordWordDict == null) {
                Engine.TrackRecordWordDict = new ArrayList<String>();
            }
            Engine.TrackRecordWordDict.add(word);

            Engine.METADATA = Engine.TrackRecordWordDict.toString();
            Intent intent = new Intent(activity, SearchWordActivity.class);
            intent.putExtra("word", word);
            // The id is fetched from VocabWordsDatabaseAdapter using the typed text, so a word
            // absent from the database still opens the activity with whatever getWordId returns
            // for it.
            intent.putExtra("id", getWordId(word));
            startActivity(intent);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean status = false;
        String textStr = "";
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            textStr = searchEdtTxt.getText().toString();
            if (textStr.trim().length() > 0) {
                String wrd = searchEdtTxt.getText().toString().trim();
                goToSearchWord(wrd);
            }
            // The search action is reported as handled even for blank input; any other action
            // returns false and is left to default handling.
            status = true;
        }
        return status;
    }

    private String getWordId(String word) {
        return database.getWordId(word);
    }

    /**
     * The TextWatcher callbacks are registered in setUpUI but do nothing; suggestions come from
     * the AutocompleteAdapter set after the first load.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the timed event under the same name that onCreateView passes to
        // captureDetailsFromFlurry.
        FlurryAgent.endTimedEvent("disctionary_screen");
    }


    /**
     * refresh selects the path: false shows the loader and builds new adapters, while true keeps
     * the loader hidden and only refreshes the existing list adapter.
     */
    public class GetWordAsync extends AsyncTask<Void, String, String> {

        private boolean refresh;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * result visible on the main thread.
         */
        private ArrayList<DictionaryBean> words;

        GetWordAsync(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!refresh) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            words = getDictionaryData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // list is replaced on both paths, so later taps read the newly sorted words.
            list = words;
            if (refresh) {
                // On refresh the adapter gets a new ArrayList copy, so later changes to list do
                // not alter its contents; the autocomplete suggestions keep the words of the first
                // load.
                if (wordAdapter != null && list != null) {
                    wordAdapter.refreshAdapter(new ArrayList<>(list));
                }
            } else {
                progressView.setVisibility(View.GONE);
                wordAdapter = new DictionaryAdapter(activity, list);
                listView.setAdapter(wordAdapter);
                listView.setFastScrollEnabled(true);
                // Clearing first keeps a repeated full load from duplicating suggestions.
                listNew.clear();
                for (DictionaryBean beans : list) {
                    listNew.add(beans);
                }
                AutocompleteAdapter autocompleteAdapter = new AutocompleteAdapter(activity, listNew, listView);
                searchEdtTxt.setAdapter(autocompleteAdapter);
                // Keeps the suggestion drop-down closed after the new adapter is attached.
                searchEdtTxt.dismissDropDown();
            }
        }
    }
}
