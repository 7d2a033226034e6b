/*
 * Lists earlier daily quizzes in a ListView, showing each PrevQuizBean's title and its date
 * reformatted for display. Row views are recycled with a ViewHolder kept in the view's tag. Both
 * date formats are created once per adapter and shared across rows.
 */
package com.jalvivik.app.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.PrevQuizBean;
import com.jalvivik.app.learnenglish.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PreviousQuizAdapter extends ArrayAdapter<PrevQuizBean>{
	Activity activity;
	ArrayList<PrevQuizBean> list;
	LayoutInflater inflater;
	SimpleDateFormat readFormat,writeFormat;

	public PreviousQuizAdapter(Activity activity, ArrayList<PrevQuizBean> list) {
		super(activity, R.layout.adapter_daily_previous_quiz, list);
		this.activity=activity;
		this.list=list;
		inflater=activity.getLayoutInflater();
		// Both formats use the default locale, so the month abbreviation follows the device
		// language.
		readFormat = new SimpleDateFormat("yyyy-MM-dd");
		 writeFormat = new SimpleDateFormat("dd MMM");
	}


	@Override
	public View getView(int pos, View v, ViewGroup parent){
		ViewHolder holder;

		// Only a fresh inflate looks up the child views; a recycled view gets its holder back from
		// the tag.
		if(v==null){
			holder=new ViewHolder();
			v=inflater.inflate(R.layout.adapter_daily_previous_quiz, parent,false);
			holder.title=(TextView) v.findViewById(R.id.prevQuizAdapterTitle);
			holder.date=(TextView) v.findViewById(R.id.prevQuizAdapterDate);
			v.setTag(holder);
		}
		else{
			holder=(ViewHolder) v.getTag();
		}

		holder.title.setText(list.get(pos).title);
		changeDateFormat(list.get(pos).date);
		holder.date.setText(""+changeDateFormat(list.get(pos).date));

		return v;
	}
	
	// Converts a yyyy-MM-dd date to dd MMM
	private String changeDateFormat(String str_date) {
		Date date=null;
		try {
			 // A value that cannot be parsed is returned unchanged, so the row shows the raw text.
			 // Text after a valid leading date is ignored by parse.
			 date = readFormat.parse(str_date);
		} catch (ParseException e) {
			e.printStackTrace();
			return str_date;
		}
		Log.v("Changed date",""+writeFormat.format(date));
		return writeFormat.format(date);
	}

	static class ViewHolder{
		TextView title,date;

	}
}
