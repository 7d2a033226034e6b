/*
 * Lists dictionary words with a favourite star, and tapping the star adds the word to or removes
 * it from a saved "My Words" table. Taps go to addWordToMyWord, which checks the database by word
 * name and then deletes or inserts. It updates the bean's favourite flag only on success, then
 * redraws the list. The adapter is also a SectionIndexer over the letters A to Z, so a fast-scroll
 * index can jump to the first word that starts with a chosen letter.
 */
package com.jalvivik.app.vocab.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dailyquiz.bo.DictionaryBean;
import com.jalvivik.app.dialogs.screen.WordAddedDialog;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class DictionaryAdapter extends ArrayAdapter<DictionaryBean> implements SectionIndexer {
	/**
	 * Section labels, one per character; getSections and getPositionForSection index into this
	 * string by section number.
	 */
	private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private Activity activity;
	/**
	 * Backing list of the superclass; refreshAdapter and the favourite flags change it in place.
	 */
	private ArrayList<DictionaryBean> list;
	private LayoutInflater inflater;
	private VocabWordsDatabaseAdapter databaseAdapter=null;

	static class ViewHolder {
		TextView title;
		ImageView favImg;
	}

	public DictionaryAdapter(Activity act, ArrayList<DictionaryBean> list) {
		super(act, R.layout.adapter_dictionaliy_list, list);

		activity = act;
		this.list = list;
		inflater = act.getLayoutInflater();
		databaseAdapter=new VocabWordsDatabaseAdapter(act);

	}

	/**
	 * Keeps the same list object so the superclass sees the new contents; updatedList must be a
	 * different list, since clearing this.list first would otherwise leave nothing to add.
	 */
	public void refreshAdapter(ArrayList<DictionaryBean> updatedList) {
		this.list.clear();
		this.list.addAll(updatedList);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.adapter_dictionaliy_list,
					parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.dictionary_adapter_name);
			holder.favImg = (ImageView) convertView
					.findViewById(R.id.dictionary_adapter_Favorite);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(list.get(position).getName());

		// Both branches set an image because a recycled row still carries the star of the word it
		// showed before.
		if (list.get(position).isFavorite()) {

			holder.favImg.setImageResource(R.drawable.newfav_active);
		} else {

			holder.favImg.setImageResource(R.drawable.newfav_inactive);
		}

		// Set again on every bind, so a recycled row toggles the word now at its position.
		holder.favImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addWordToMyWord(position);

			}
		});

		return convertView;
	}

	private void addWordToMyWord(int pos) {
		if(databaseAdapter==null)
		{
			databaseAdapter=new VocabWordsDatabaseAdapter(activity);
		}
		String word = list.get(pos).getName();

		// The lookup and the delete below both go by name, while the insert also stores the bean's
		// id.
		boolean isMyWord = databaseAdapter.chechForMyWordByWord(word);

		if (isMyWord)
		{
			//DELETE WORD FROM DATABASE
			long retVal = databaseAdapter.deleteUserMyWord(word);
			// A return of -1 counts as failure, and the favourite flag changes only on success.
			if(retVal!=-1)
			{
				list.get(pos).setFavorite(false);
				WordAddedDialog dialog = new WordAddedDialog(activity);
				dialog.show("The word '" + word + "' \n has been removed from 'My Words'.");
			}
			else
			{
				Engine.showToast("Something went wrong. Please try again later.");
			}
		}
		else
		{
			//ADD WORD IN DATABASE
			long retVal=databaseAdapter.insertWordinMyWord(list.get(pos).getId(), list.get(pos).getName());
			if(retVal!=-1)
			{
				WordAddedDialog dialog = new WordAddedDialog(activity);
				dialog.show("The word '" + word + "' \n has been added to 'My Words' successfully.");
				list.get(pos).setFavorite(true);
			}
			else
			{
				Engine.showToast("Something went wrong. Please try again later.");
			}
		}
		// Runs after either outcome, so the star is redrawn from the current flag.
		notifyDataSetChanged();

	}

	@Override
	public int getPositionForSection(int section) {

		// Scans rows in list order and returns the first that matches, or 0 when none does.
		for (int j = 0; j < this.getCount(); j++) {

			// A section whose character is a digit looks for words starting with a digit
			if (Character.isDigit(this.mSections.charAt(section))) {
				for (int k = 0; k <= 9; k++) {
					String temp = null;
					try {
						temp = list.get(j).getName();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A null name ends the scan with 0 at once, even if a later row would match.
					if (temp == null)
						return 0;

					if (String.valueOf(temp.charAt(0)).toLowerCase(Locale.getDefault())
							.equals(String.valueOf(k).toLowerCase(Locale.getDefault()))) {

						return j;
					}
				}

			} else {

				String name = null;
				try {
					name = list.get(j).getName();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (name == null)
					return 0;

				// Example: section 2 is 'C', so the first row whose name starts with "c" or "C" is
				// returned.
				if (String.valueOf(name.charAt(0)).toLowerCase(Locale.getDefault())
						.equals(String.valueOf(this.mSections.charAt(section)).toLowerCase(Locale.getDefault()))) {

					return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {

		// Yields the labels "A" through "Z", one string per character of mSections.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}
}
