/*
 * Shows the options of one daily-quiz question for review, one row per QuizReviewOptionBean. Each
 * row is styled by comparing it with the shared QuizReviewBean: the correct option turns green
 * with the right icon, and the user's wrong selection turns red with the wrong icon. Every other
 * option keeps the default style. Rows are recycled through a holder stored as the view's tag.
 */
package com.jalvivik.app.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.app.dailyquiz.bo.QuizReviewBean;
import com.jalvivik.app.dailyquiz.bo.QuizReviewOptionBean;
import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

public class DailyQuizReviewAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	private ArrayList<QuizReviewOptionBean> optionList;
	QuizReviewBean quizReviewBean;

	public DailyQuizReviewAdapter(Activity context,
			ArrayList<QuizReviewOptionBean> optionList, QuizReviewBean quizReviewBean) {
		this.optionList = optionList;
		this.quizReviewBean=quizReviewBean;
		this.context = context;

		inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return optionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed, and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_daily_quiz_review, parent, false);

			holder = new ViewHolder();

			holder.title = (TextView) convertView
					.findViewById(R.id.quizOptionTxt);
			holder.result_icon=(ImageView)convertView.findViewById(R.id.quizWronAnsImg);
			holder.dailyQuizRevLay=(LinearLayout)convertView.findViewById(R.id.dailyQuizRevLay);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		  
		// Styling is reset on every bind because rows are recycled, and each branch below sets the
		// text colour and background again.
		holder.result_icon.setVisibility(View.GONE);
		// The option is rendered as HTML, while the comparison below uses the raw option string.
		holder.title.setText(Html.fromHtml(optionList.get(position).getOption()));
		
		// The correct check comes first, so a correctly chosen option shows green rather than red.
		if(optionList.get(position).isCorrect()){
			holder.result_icon.setVisibility(View.VISIBLE);
			holder.result_icon.setImageResource(R.drawable.right_ans_img);
			holder.title.setTextColor(context.getResources().getColor(R.color.White));
			holder.dailyQuizRevLay.setBackgroundResource(R.drawable.option_type_1_green);
			
		}else{
			
			// The strings are trimmed before comparison, so " Paris " matches "Paris".
			if(optionList.get(position).getOption().trim().equals(quizReviewBean.getSelected_option().trim())){
				holder.result_icon.setVisibility(View.VISIBLE);
				holder.result_icon.setImageResource(R.drawable.wrong_ans_img);
				holder.dailyQuizRevLay.setBackgroundResource(R.drawable.red_option);
				holder.title.setTextColor(context.getResources().getColor(R.color.White));
			}else{
				holder.title.setTextColor(context.getResources().getColor(R.color.Black));
				// INVISIBLE rather than GONE keeps the icon's space, so option text lines up with
				// the marked rows.
				holder.result_icon.setVisibility(View.INVISIBLE);
				holder.dailyQuizRevLay.setBackgroundResource(R.drawable.mcq_option_default);
			}
			
		}
		
		

				
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		ImageView result_icon;
		LinearLayout dailyQuizRevLay;

	}

}
