/*
 * Shows the user's saved words, or a prompt layout when there are none, with an autocomplete
 * search box; tapping or searching a word opens the word-detail screen. getMyWords reloads the
 * list synchronously on every onResume and update. On each reload it rebuilds the list adapter and
 * the autocomplete adapter from scratch. The search button and the keyboard Search action both go
 * through goToSearchWord, which first checks for a network connection. Sessions start on resume
 * and end on stop once the app is in the background.
 */
package com.jalvivik.app.dictionarysection.fragments;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dictionarysection.DictionaryAndPronunciationActivity;
import com.jalvivik.app.dictionarysection.DictionarySearchWordActivity;
import com.jalvivik.app.dictionarysection.adapters.MyWordAdapter;
import com.jalvivik.app.dictionarysection.adapters.MyWordAutocompleteAdapter;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.utils.PagerUpdateInterface;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.utils.Utilities;
import com.jalvivik.app.vocab.beans.MyWordBean;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class MyWordsFragments extends Fragment implements OnRecycleItemClick, View.OnClickListener, TextView.OnEditorActionListener, PagerUpdateInterface {

    private Activity activity;
    private View mainView;
    private Button letsGetStarted;
    private VocabWordsDatabaseAdapter databaseAdapter;
    private RecyclerView recyclerView;
    /**
     * Shown instead of mainLayout when there are no saved words; the two are always toggled as a
     * pair.
     */
    LinearLayout tryNowLayout;
    LinearLayout mainLayout;
    private AutoCompleteTextView searchEdtTxt;
    /**
     * Row positions from the adapter index into this list, which is replaced on every reload.
     */
    private ArrayList<MyWordBean> list;
    /**
     * A separate copy handed to the autocomplete adapter, refilled on each non-empty reload.
     */
    private ArrayList<MyWordBean> listNew = new ArrayList<MyWordBean>();
    AdaptiveDBHelper adaptiveDBHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.mywords_layout, container, false);
        activity = getActivity();
        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
        Engine.APP_SECTION = "Dictionary-MyWords";
        // The same event name is ended in onStop, so the two strings must stay identical for the
        // timed event to close.
        StaticMethods.captureDetailsFromFlurry("disctionary_MyWords_screen", "disctionary_MyWords_screen", "start");
        ((MyApplication) getActivity().getApplication()).trackScreenView("Vocabulary MyWord Screen");
        initView();
        return mainView;
    }

    private void initView() {
        databaseAdapter = new VocabWordsDatabaseAdapter(activity);
        tryNowLayout = (LinearLayout) mainView.findViewById(R.id.try_now_lay);
        mainLayout = (LinearLayout) mainView.findViewById(R.id.dictionary_main_layout);
        letsGetStarted = (Button) mainView.findViewById(R.id.lets_go);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.myWordsRecyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        searchEdtTxt = (AutoCompleteTextView) mainView.findViewById(R.id.dictionary_mywords_searchField);
        Button searchWrdBtn = (Button) mainView.findViewById(R.id.dictionary_myword_searchBtn);
        letsGetStarted.setOnClickListener(this);
        searchWrdBtn.setOnClickListener(this);
        searchEdtTxt.setOnEditorActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionConstants.IS_SESSION_END)
            SessionConstants.startSession(getActivity(), adaptiveDBHelper);
        // Reloading on every resume makes words saved on other screens appear here.
        getMyWords();
    }

    private void getMyWords() {
        // The query runs on the main thread, and getMyWords must return a non-null list because
        // size() is called on it directly.
        list = databaseAdapter.getMyWords();
        // When there are no saved words, only the layouts switch; the adapters set by an earlier
        // load stay in place but are hidden.
        if (list.size() <= 0) {
            tryNowLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        } else {
            tryNowLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            MyWordAdapter adapter = new MyWordAdapter(activity, list, tryNowLayout, mainLayout, this);
            recyclerView.setAdapter(adapter);

            listNew.clear();
            for (MyWordBean beans : list) {
                listNew.add(beans);
            }
            MyWordAutocompleteAdapter autoComAdapter = new MyWordAutocompleteAdapter(activity, listNew);
            searchEdtTxt.setAdapter(autoComAdapter);
            searchEdtTxt.dismissDropDown();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lets_go:
                ((DictionaryAndPronunciationActivity) getActivity()).switchToTabs(0);
                break;
            case R.id.dictionary_myword_searchBtn:
                String wrd = searchEdtTxt.getText().toString();
                if (wrd.trim().length() > 0)
                    goToSearchWord(wrd);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String textStr = searchEdtTxt.getText().toString();
            if (textStr.trim().length() > 0) {
                String wrd = searchEdtTxt.getText().toString();
                goToSearchWord(wrd);
            }
            // The Search action is consumed even when the text is blank; other actions return
            // false.
            handled = true;
        }
        return handled;
    }

    @Override
    public void onListItemClick(int position) {
        // The word is taken from list, so it must still match the adapter's rows.
        goToSearchWord(list.get(position).getName());
    }

    /**
     * Unlike the full word list's search, this path records nothing in Engine.TrackRecordWordDict
     * before opening the detail screen.
     */
    private void goToSearchWord(String word) {
        if (!NetworkAvailablity.chkStatus(activity)) {
            NoConnectionDialog noConnectionDialog = new NoConnectionDialog(activity);
            noConnectionDialog.show();
        } else {
            Intent intent = new Intent(activity, DictionarySearchWordActivity.class);
            intent.putExtra("word", word);
            intent.putExtra("id", getWordId(word));
            startActivity(intent);
        }
    }

    private String getWordId(String word) {
        return databaseAdapter.getWordId(word);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The session ends only when the whole app has gone to the background.
        if (Utilities.isAppIsInBackground(getActivity()))
            SessionConstants.endSession(getActivity(), adaptiveDBHelper);
        FlurryAgent.endTimedEvent("disctionary_MyWords_screen");
    }

    @Override
    public void update() {
        // Called through PagerUpdateInterface; it always does a full synchronous reload with no
        // lighter refresh mode.
        getMyWords();
    }
}
