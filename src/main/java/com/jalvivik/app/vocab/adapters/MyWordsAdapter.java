/*
 * Renders each of a user's words as a row with its name, a marker when the word is mastered, and,
 * for mastered words with a nonzero percentage, a pie icon and a percentage label chosen in steps
 * of ten. getView reuses rows through a ViewHolder tag and resets the label colour from the copy
 * saved at inflation. It then calls setPercentImage, which may turn the label white. Tapping the
 * marker or the pie opens a WordAddedDialog built from the word at the tapped position in list.
 */
package com.jalvivik.app.vocab.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.dialogs.screen.WordAddedDialog;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.vocab.beans.MyWordBean;

import java.util.ArrayList;

public class MyWordsAdapter extends ArrayAdapter<MyWordBean> {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<MyWordBean> list;

	public MyWordsAdapter(Activity activity, ArrayList<MyWordBean> list) {
		super(activity, R.layout.adapter_vocab_mywords, list);
		this.activity = activity;
		this.list = list;

		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, a new row is inflated and its child views are looked up once and
		// kept in the tag, so later calls read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_vocab_mywords,
					parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.vocab_mywords_name);

			holder.percentTxt = (TextView) convertView
					.findViewById(R.id.percentageTxt);
			// Keeps the layout's own text colours so a recycled row can be restored after
			// setPercentImage has turned its label white.
			holder.percentTxtColors = holder.percentTxt.getTextColors();
			holder.mastrImg = (ImageView) convertView
					.findViewById(R.id.vocab_mywords_master_wordImg);
			holder.pieChart = (ImageView) convertView
					.findViewById(R.id.myWordPieChart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyWordBean bean = list.get(position);
		holder.title.setText(bean.getName());
		if (bean.isMaster()) {
			holder.mastrImg.setVisibility(View.VISIBLE);
		} else {
			holder.mastrImg.setVisibility(View.GONE);
		}
		// The float is truncated, so 9.9 becomes 9 and 0.4 becomes 0, and 0 hides both the pie and
		// the label.
		int percent = (int) bean.getmPercent();
		if (percent == 0) {
			holder.pieChart.setVisibility(View.INVISIBLE);
			holder.percentTxt.setVisibility(View.GONE);
		} else if (bean.isMaster()) {
			holder.pieChart.setVisibility(View.VISIBLE);
			holder.percentTxt.setVisibility(View.VISIBLE);
			// Reset before choosing the icon, because only values above 60 set a colour: a row
			// reused from a 75 percent word would otherwise keep white text for a 30 percent word.
			holder.percentTxt.setTextColor(holder.percentTxtColors);
			setPercentImage(percent, holder.pieChart, holder.percentTxt);
		} else {
			holder.pieChart.setVisibility(View.INVISIBLE);
			holder.percentTxt.setVisibility(View.GONE);
		}
		// Listeners are set on every call so that a recycled row answers for its current position,
		// not for the one it was first built for.
		holder.mastrImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String word = list.get(position).getName();
				String message = "Congratulations \n You have mastered the word : "
						+ word;
				new WordAddedDialog(activity).show(message);
			}
		});
		holder.pieChart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String word = list.get(position).getName();
				float percent = list.get(position).getmPercent();
				String message = (int) percent
						+ "% of users \n have mastered the word : " + word;
				new WordAddedDialog(activity).show(message);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView title, percentTxt;
		ColorStateList percentTxtColors;
		ImageView mastrImg;
		ImageView pieChart;

	}

	/**
	 * Set the percentage icon based on value.
	 * 
	 * @param value
	 *            Percentage input
	 */
	private void setPercentImage(int value, ImageView imageView, TextView pTxt) {
		// The buckets include their upper bound: 10 gives the ten icon, 11 gives twenty, and 95
		// gives hundred; from 61 up the text also turns white.
		if (value <= 10) {
			imageView.setImageResource(R.drawable.icon_percentage_ten);
		} else if (value > 10 && value <= 20) {
			imageView.setImageResource(R.drawable.icon_percentage_twenty);
		} else if (value > 20 && value <= 30) {
			imageView.setImageResource(R.drawable.icon_percentage_thirty);
		} else if (value > 30 && value <= 40) {
			imageView.setImageResource(R.drawable.icon_percentage_fourty);

		} else if (value > 40 && value <= 50) {
			imageView.setImageResource(R.drawable.icon_percentage_fifty);

		} else if (value > 50 && value <= 60) {
			imageView.setImageResource(R.drawable.icon_percentage_sisty);

		} else if (value > 60 && value <= 70) {
			imageView.setImageResource(R.drawable.icon_percentage_seventy);
			pTxt.setTextColor(ContextCompat.getColor(activity, R.color.White));
		} else if (value > 70 && value <= 80) {
			imageView.setImageResource(R.drawable.icon_percentage_eighty);
			pTxt.setTextColor(ContextCompat.getColor(activity, R.color.White));

		} else if (value > 80 && value <= 90) {
			imageView.setImageResource(R.drawable.icon_percentage_ninty);
			pTxt.setTextColor(ContextCompat.getColor(activity, R.color.White));

		} else if (value > 90) {
			imageView.setImageResource(R.drawable.icon_percentage_hundred);
			pTxt.setTextColor(ContextCompat.getColor(activity, R.color.White));

		}
		// The label shows the whole-number value, e.g. 47 becomes "47%", whichever icon was
		// chosen.
		pTxt.setText(value + "%");
	}
}
