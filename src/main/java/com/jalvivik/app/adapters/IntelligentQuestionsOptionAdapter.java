/*
 * Shows a list of answer options in a RecyclerView and paints each row from three positions held
 * by the adapter: the highlighted option, the correct option and the option the user chose
 * wrongly. Callers move it through phases. updateOptions loads a new set and clears all three
 * positions, refreshList marks the highlighted row, and refreshNextList reveals the answer. Each
 * of these calls triggers a full rebind, so onBindViewHolder recomputes every row from these
 * fields alone.
 */
package com.jalvivik.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

import java.util.ArrayList;

public class IntelligentQuestionsOptionAdapter extends RecyclerView.Adapter<IntelligentQuestionsOptionAdapter.ViewHolder> {
	private ArrayList<String> mDataset;
	private Context context;
	/**
	 * Each of these three holds a row index, with -1 meaning none, which never matches a bound
	 * position.
	 */
	private int selectedPos=-1;
	private int correctedPos=-1;
	private int userSelectedPos=-1;

	// Provide a suitable constructor (depends on the kind of dataset)
	public IntelligentQuestionsOptionAdapter(Context context, ArrayList<String> myDataset) {
		// The list is kept by reference, so add and remove below change the caller's list too.
		this.context=context;
		mDataset = myDataset;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.question_include_adapter, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element
	    holder.btnOption.setText(mDataset.get(position));
		if(selectedPos==position){
			holder.btnOption.setTypeface(null, Typeface.BOLD);
			holder.mainLayout.setBackgroundResource(R.drawable.selected_option_border);
		}
		else{
			holder.btnOption.setTextColor(ContextCompat.getColor(context,R.color.intelligent_question_color));
			holder.btnOption.setTypeface(null, Typeface.NORMAL);
			holder.mainLayout.setBackgroundResource(R.drawable.options_border);
		}
		// Once an answer is revealed, every row shows its icon slot and drops the highlight,
		// overriding the bold selected style set just above.
		if(correctedPos>-1){
			holder.optn_img.setVisibility(View.VISIBLE);
			holder.btnOption.setTypeface(null, Typeface.NORMAL);
			holder.mainLayout.setBackgroundResource(R.drawable.options_border);
		}
		else{
			holder.optn_img.setVisibility(View.GONE);
		}
		// The correct row is checked first, so if the user picked the correct option that row gets
		// the tick rather than the cross.
		if(correctedPos==position){
			holder.btnOption.setTextColor(ContextCompat.getColor(context,R.color.leapColor));
				holder.optn_img.setImageResource(R.drawable.new_icons_tick);
		}
		else if(userSelectedPos==position){
			holder.btnOption.setTextColor(ContextCompat.getColor(context,R.color.intelligent_question_wrongcolor));
			holder.optn_img.setImageResource(R.drawable.new_icons_cross);
		}
		else if(correctedPos>-1){
			holder.btnOption.setTextColor(ContextCompat.getColor(context,R.color.intelligent_question_color));
			holder.optn_img.setImageResource(R.drawable.new_icons_cross);
			holder.optn_img.setVisibility(View.INVISIBLE);
		}

	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView btnOption;
		ImageView optn_img;
		RelativeLayout mainLayout;
		public ViewHolder(View v) {
			super(v);
			mainLayout=(RelativeLayout) v.findViewById(R.id.relative_option);
			btnOption=(TextView) v.findViewById(R.id.optionTxt);
			optn_img=(ImageView) v.findViewById(R.id.optionNo);
		}
	}
	public void add(int position, String item) {
		mDataset.add(position, item);
		notifyItemInserted(position);
	}

	public void remove(String item) {
		// Only the first equal string is removed. A string not in the list gives -1, which
		// ArrayList.remove rejects by throwing.
		int position =	mDataset.indexOf(item);
		mDataset.remove(position);
		notifyItemRemoved(position);
	}
	public void updateOptions(ArrayList<String> optionsList) {
		mDataset=optionsList;
		// Positions from the previous option set would point at the wrong rows, so all three are
		// cleared.
		selectedPos=-1;
		correctedPos=-1;
		userSelectedPos=-1;
		notifyDataSetChanged();
	}
	public void refreshList(int selectedPosition){
		selectedPos=selectedPosition;
		notifyDataSetChanged();
	}
	public void refreshNextList(int corrected_position,int wrongPos){
		correctedPos=corrected_position;
		userSelectedPos=wrongPos;
		notifyDataSetChanged();
	}
}
