/*
 * Shows a multiple-choice question's options as RecyclerView rows, followed by one footer row for
 * an explanation. Clicking an option row hands its adapter position to the OnRecycleItemClick
 * callback. refreshList records which row to highlight as the user's pick.
 * refreshListWithForWrongAnswer stores the right option, the user's pick and the explanation text,
 * which puts every option row into right/wrong styling and lets the footer appear. Both redraw all
 * rows through notifyDataSetChanged, and onBindViewHolder reads the three stored positions plus
 * the explanation to style each row.
 */
package com.jalvivik.app.learnenglish.LearnTestTypeClasses.learntestadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.interfaces.OnRecycleItemClick;

import java.util.ArrayList;

public class MCQAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private ArrayList<LearnQuestionOptionBean> list = null;
	/**
	 * Index of the option highlighted as picked before the answer is checked; -1 means none.
	 */
	private int selectedPos = -1;
	private OnRecycleItemClick onRecycleItemClick;
	/**
	 * Index of the correct option; -1 means no answer has been checked yet, and it switches
	 * onBindViewHolder between selection styling and result styling. Nothing in this class sets it
	 * back to -1.
	 */
	private int rightPos=-1;
	private int userSelectedPos=-1;
	private final int VIEW_TYPE_FOOTER=2;
	private final int TYPE_ITEM=1;
	/**
	 * Explanation text shown in the footer; the footer is hidden while it is null or empty.
	 */
	private String  suggetion=null;

	public MCQAdapter(Context context, ArrayList<LearnQuestionOptionBean> mlist,OnRecycleItemClick mOnRecycleItemClick) {
		this.context = context;
		list = mlist;
		onRecycleItemClick=mOnRecycleItemClick;
	}

	@Override
	public int getItemCount() {
		// one extra row for the explanation footer
		return list.size()+1;
	}



	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		RecyclerView.ViewHolder viewHolder=null;
		// getItemViewType yields only the footer or item type, so one of these branches always
		// inflates a row.
		if(viewType==VIEW_TYPE_FOOTER){
			view= LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_explanation_layout,parent,false);
			viewHolder=new ExplanationViewHolder(view);
		}else if(viewType==TYPE_ITEM) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_include_adapter, parent, false);
			viewHolder = new MyViewHolder(view);
		}
		return viewHolder;
	}


	public int getItemViewType(int position) {
		return isPositionFooter(position) ? VIEW_TYPE_FOOTER : TYPE_ITEM;

	}

	/**
	 * Check if Current view is footer
	 */
	private boolean isPositionFooter(int position) {
		boolean isfooterView=false;
		// The footer sits right after the last option, at index list.size(); with 4 options,
		// positions 0 to 3 are options and 4 is the footer.
		int lastPosition=list.size();
		if(position==lastPosition) {
			isfooterView=true;
		} else {
			isfooterView=false;
		}
		return isfooterView;

	}



	/*
		 * Refreshes listview so that the option selected can be highlighted
		 * @param position position of the option selected
		 */
	public void refreshList(int position) {
		// Redraws every row so the previous pick loses its bold, selected border and the new one
		// gains it.
		selectedPos = position;
		notifyDataSetChanged();
	}

	/**
	 * used for color change for wrong answer
	 */
	public void refreshListWithForWrongAnswer(int mPosition,int userSelectedPos,String suggetion) {
		// Example: rightPos 2 and userSelectedPos 0 make row 2 show a tick in the correct colour,
		// row 0 a cross in the wrong colour, and rows 1 and 3 hide their icon.
		rightPos=mPosition;
		this.userSelectedPos = userSelectedPos;
		this.suggetion=suggetion;
		notifyDataSetChanged();
	}

	private class MyViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout mainLayout;
		ImageView rightWrongImg;
		public TextView title;

		MyViewHolder(View adaperView) {
			super(adaperView);
			title = (TextView) adaperView
					.findViewById(R.id.optionTxt);
			mainLayout =  (RelativeLayout) adaperView.findViewById(R.id.relative_option);

			rightWrongImg= (ImageView) adaperView.findViewById(R.id.optionNo);
			adaperView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdapterPosition gives the row's current index, which equals the option's
					// index in list because the footer comes last and has no click listener.
					onRecycleItemClick.onListItemClick(getAdapterPosition());
				}
			});
		}
	}

	private class ExplanationViewHolder extends RecyclerView.ViewHolder {
		TextView mcqExplanationTxtView;
		View explanationParentLayout;
		ExplanationViewHolder(View reviewView) {
			super(reviewView);
			mcqExplanationTxtView=(TextView)reviewView.findViewById(R.id.mcqExplanationTxtView);
			explanationParentLayout=reviewView.findViewById(R.id.explanationParentLayout);
		}
	}
	/**
	 * Suppresses the warning for the one-argument Html.fromHtml used on older platforms.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if(holder.getItemViewType()==VIEW_TYPE_FOOTER){
			ExplanationViewHolder explanationViewHolder=(ExplanationViewHolder)holder;
			// An empty or null explanation collapses the footer with GONE, so it takes no space
			// below the options.
			if(suggetion!=null && !suggetion.equalsIgnoreCase("")){
				explanationViewHolder.explanationParentLayout.setVisibility(View.VISIBLE);
				// The flags overload of Html.fromHtml exists only from API 24 (N); earlier
				// versions fall back to the one-argument form.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					explanationViewHolder.mcqExplanationTxtView.setText(Html.fromHtml("<h2><font color='black'>Explanation:</font>\n</h2><p><font color='gray'>"+suggetion+"</font></p>",Html.FROM_HTML_MODE_LEGACY));
				} else {
					explanationViewHolder.mcqExplanationTxtView.setText(Html.fromHtml("<h2><font color='black'>Explanation:</font>\n</h2><p><font color='gray'>"+suggetion+"</font></p>"));
				}
			}else{
				explanationViewHolder.explanationParentLayout.setVisibility(View.GONE);
			}

		}else if(holder instanceof MyViewHolder){
			// Guards against binding the footer index as an option, since the footer is one past
			// the last list entry.
			if (position < list.size()) {
				LearnQuestionOptionBean lData = list.get(position);
				MyViewHolder mholder = (MyViewHolder) holder;

			mholder.title.setText(lData.getOptionText());
			// Result mode: the icon is shown by default, then hidden again below for rows that are
			// neither right nor the user's wrong pick.
			if (rightPos != -1) {
				mholder.rightWrongImg.setVisibility(View.VISIBLE);

				if (rightPos == position) {
					mholder.title
							.setTextColor(ContextCompat.getColor(context,R.color.leapColor));
					mholder.rightWrongImg
							.setImageResource(R.drawable.new_icons_tick);

				} else if (userSelectedPos == position) {
					mholder.title.setTextColor(ContextCompat.getColor(context,
							R.color.intelligent_question_wrongcolor));
					mholder.rightWrongImg.setImageResource(R.drawable.new_icons_cross);
				} else {
					mholder.title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
					mholder.rightWrongImg.setImageResource(R.drawable.new_icons_cross);
					mholder.rightWrongImg.setVisibility(View.INVISIBLE);


				}

				// Result mode drops the bold and selected border that selection mode may have set
				// on this recycled holder.
				mholder.title.setTypeface(null, Typeface.NORMAL);
				mholder.mainLayout
						.setBackgroundResource(R.drawable.options_border);

			} else {
				// Before checking, no tick or cross is shown, whatever state the recycled holder
				// had.
				mholder.rightWrongImg.setVisibility(View.INVISIBLE);
				if (selectedPos == position) {

					mholder.title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
					mholder.title.setTypeface(null, Typeface.BOLD);

					mholder.mainLayout
							.setBackgroundResource(R.drawable.selected_option_border);
					mholder.title.setSelected(true);

				} else {
					mholder.title.setTextColor(ContextCompat.getColor(context, R.color.intelligent_question_color));
					mholder.title.setTypeface(null, Typeface.NORMAL);

					mholder.mainLayout
							.setBackgroundResource(R.drawable.options_border);
					mholder.title.setSelected(false);

				}
			}

		}
	}
	}

}
