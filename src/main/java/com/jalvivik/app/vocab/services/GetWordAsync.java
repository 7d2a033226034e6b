/*
 * Loads every dictionary word from the local vocabulary database off the main thread and attaches
 * them to an AutoCompleteTextView as suggestions. The database adapter is created in onPreExecute
 * on the calling thread and queried in doInBackground. In onPostExecute, on the main thread, the
 * result is wrapped in a SearchWordAutoAdapter.
 */
package com.jalvivik.app.vocab.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.AutoCompleteTextView;

import com.jalvivik.app.dailyquiz.bo.DictionaryBean;
import com.jalvivik.app.vocab.adapters.SearchWordAutoAdapter;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.ArrayList;

public class GetWordAsync extends AsyncTask<Void, ArrayList<DictionaryBean>, ArrayList<DictionaryBean>>{
	private VocabWordsDatabaseAdapter databaseAdapter;
	private Activity activity;
	private AutoCompleteTextView textView;
	public GetWordAsync(Activity activity,AutoCompleteTextView textView){
		this.activity=activity;
		this.textView=textView;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		databaseAdapter = new VocabWordsDatabaseAdapter(activity);
	}
	@Override
	protected ArrayList<DictionaryBean> doInBackground(Void... params) {
		ArrayList<DictionaryBean> listWords = databaseAdapter.getWords() ;
		return listWords;		
	}
	@Override
	protected void onPostExecute(ArrayList<DictionaryBean> result) {
		super.onPostExecute(result);
		// Any failure while building or setting the adapter is printed and ignored, which leaves
		// the text view without suggestions.
		try {
			SearchWordAutoAdapter autocompleteAdapter=new SearchWordAutoAdapter(activity, result);
			textView.setAdapter(autocompleteAdapter);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
