/*
 * Lists answered vocabulary questions by their question text. Tapping a row opens
 * SearchWordActivity for that word when the network is available, and shows a NoConnectionDialog
 * otherwise.
 */
package com.jalvivik.app.vocab.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.SearchWordActivity;
import com.jalvivik.app.learnenglish.UserAnswerActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.vocab.beans.VocabQuestionBeans;

import java.util.ArrayList;

public class UserAnswerAdapter extends ArrayAdapter<VocabQuestionBeans> {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<VocabQuestionBeans> list;

	public UserAnswerAdapter(Activity activity,
			ArrayList<VocabQuestionBeans> list) {
		super(activity, R.layout.adapter_dictionaliy_list, list);
		this.activity = activity;
		this.list = list;

		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The row is inflated once and its title view is cached in the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_answer_adapter,
					parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.dictionary_adapter_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row shows the question field, which the click handler also sends as the word to look
		// up.
		holder.title.setText(list.get(position).question);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkAvailablity.chkStatus(activity)) {
					new NoConnectionDialog(activity).show();
				} else {
					// The extras carry the word and its id. iscorrectWord is read from
					// UserAnswerActivity's static isCorrect at the moment of the tap, so every row
					// sends the same value. fromRightWrong is always true for launches from this
					// list.
					Intent i = new Intent(activity, SearchWordActivity.class);
					i.putExtra("word", list.get(position).question);
					i.putExtra("id", list.get(position).wordId);
					i.putExtra("iscorrectWord", UserAnswerActivity.isCorrect);
					i.putExtra("fromRightWrong", true);
					activity.startActivity(i);
				}
			}
		});
		return convertView;

	}

	static class ViewHolder {
		TextView title;
	}

}
