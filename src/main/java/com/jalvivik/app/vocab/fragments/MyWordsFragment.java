/*
 * Lists the words saved through VocabWordsDatabaseAdapter and opens SearchWordActivity for a word
 * picked from the list or typed into the search field. onResume reloads the words each time the
 * fragment becomes visible, rebuilding both the list adapter and the autocomplete adapter from one
 * query. Every route to a search goes through goToSearchWord, which shows NoConnectionDialog
 * instead when there is no network.
 */
package com.jalvivik.app.vocab.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.SearchWordActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.utils.SessionConstants;
import com.jalvivik.app.vocab.adapters.MyWordAutoComAdapter;
import com.jalvivik.app.vocab.adapters.MyWordsAdapter;
import com.jalvivik.app.vocab.beans.MyWordBean;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class MyWordsFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,  TextView.OnEditorActionListener {
		
	private View viewMain;
	private Activity activity;
	
	private VocabWordsDatabaseAdapter databaseAdapter;
	
	/**
	 * Latest query result; onItemClick indexes it, so it must be the same list the current
	 * MyWordsAdapter was built from.
	 */
	private ArrayList<MyWordBean> list;
	private ListView listView;

	/**
	 * A second list holding the same beans, given to the autocomplete adapter; it is cleared and
	 * refilled on every reload.
	 */
	private ArrayList<MyWordBean> listNew = new ArrayList<>();
	private AutoCompleteTextView searchEdtTxt;
  AdaptiveDBHelper adaptiveDBHelper;
  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.fragment__vocab_mywords, container, false);
		activity = getActivity();


        adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());
      setupActionBar();
		StaticMethods.captureDetailsFromFlurry("my_word_screen", "my_word_screen", "start");
		
		// Runs in onCreateView, before onResume, so databaseAdapter and the views exist when
		// getMyWords runs.
		setUpUI();
		return viewMain;
	}
	
	private void setUpUI() {
		databaseAdapter = new VocabWordsDatabaseAdapter(activity);
		
		searchEdtTxt = (AutoCompleteTextView) viewMain.findViewById(R.id.vocab_mywords_searchField);
		listView = (ListView) viewMain.findViewById(R.id.vocab_mywords_ListView);
		Button searchWrdBtn = (Button) viewMain.findViewById(R.id.vocab__myword_searchBtn);

        searchEdtTxt.setTextColor(ContextCompat.getColor(getActivity(),R.color.Black));
		listView.setOnItemClickListener(this);
		searchWrdBtn.setOnClickListener(this);
		searchEdtTxt.setOnEditorActionListener(this);

        ((MyApplication) getActivity().getApplication())
                .trackScreenView("Vocabulary MyWord Screen");
	}

  @Override
  public void onResume() {
    super.onResume();
    if(SessionConstants.IS_SESSION_END){
      SessionConstants.startSession(getActivity(), adaptiveDBHelper);
    }
    // Reloaded on every resume, so words saved elsewhere appear on return.
    getMyWords();
  }

  private void getMyWords() {
    list = databaseAdapter.getMyWords();
    MyWordsAdapter adapter = new MyWordsAdapter(activity, list);
    listView.setAdapter(adapter);

    listNew.clear();
    for (MyWordBean beans : list) {
      listNew.add(beans);
    }
    MyWordAutoComAdapter autoComAdapter = new MyWordAutoComAdapter(activity, listNew);
    searchEdtTxt.setAdapter(autoComAdapter);
    // Setting a new adapter can leave suggestions showing; the drop-down is closed so it opens
    // only while typing.
    searchEdtTxt.dismissDropDown();
  }
  private void setupActionBar() {
    // The cast requires HomeScreen as host activity; any other throws ClassCastException.
    ActionBar actionBar = ((HomeScreen) getActivity())
        .getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowCustomEnabled(false);
    }
    Activity activity = getActivity();
    if(activity != null){
      // The title goes into the toolbar's own TextView, since the built-in title is turned off
      // just above.
      TextView textView = (TextView) activity.findViewById(R.id.toolbar_title);
      textView.setText("My Words");
    }

  }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position maps straight onto list, as the list view has no header row.
		goToSearchWord(list.get(position).getName());
	}
	
	
	private void goToSearchWord(String word) {
		if (!NetworkAvailablity.chkStatus(activity)) {
			new NoConnectionDialog(activity).show();
		} else {
			Intent intent = new Intent(activity, SearchWordActivity.class);
			intent.putExtra("word", word);
			// The id is looked up by the word's text, so a typed word gets whatever getWordId
			// returns for it.
			intent.putExtra("id", getWordId(word));
			startActivity(intent);
		}
	}
	
	private String getWordId(String word) {
		return databaseAdapter.getWordId(word);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vocab__myword_searchBtn:
			String wrd = searchEdtTxt.getText().toString();
			// Blank or whitespace-only input is ignored. The trimmed text is what gets passed
			// on.
			if (wrd.trim().length() > 0) {
				goToSearchWord(wrd.trim());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the search action is handled; for other actions false is returned, so the default
		// handling runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String textStr = searchEdtTxt.getText().toString();
			if (textStr.trim().length() > 0) {
			   String wrd = searchEdtTxt.getText().toString().trim();
			   goToSearchWord(wrd);
			}
			// Handled even for blank input, so the search key then does nothing.
			handled = true;
		}
		return handled;
	}

  @Override
  public void onStop() {
    super.onStop();
    // Closes the timed event started in onCreateView under the same name.
    FlurryAgent.endTimedEvent("my_word_screen");

  }
}
