/*
 * Renders a review list of answered level-test questions, with one row per LevelTestReviewBean.
 * Each row uses either a multiple-choice layout (qtype "1") or a word-tile layout (qtype "2") and
 * shows the question number, the correct answer and, when present, the wrong answer. getView fills
 * the instance fields holder, rightTilesNew and tiles, then calls addRightTileInGridview and
 * addWrongTileInGridview. Those helpers read the same fields to build three-column grids backed by
 * the inner TextAdapter and TextAdapterwrong. Because they work on shared fields rather than
 * parameters, they must run inside getView after the matching views and tile lists are set.
 */
package com.jalvivik.app.learnenglish.leveltestclasses.leveltestadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.leveltestclasses.bo.LevelTestReviewBean;
import com.jalvivik.app.utils.NonScrollableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class LevelTestReviewAdapter extends BaseAdapter {
	private Context activity;
	
	/**
	 * Holder of the row currently being built; it is reassigned on every getView call and read by
	 * the grid helper methods, so it only ever describes the latest row.
	 */
	private ViewHolder holder;
	/**
	 * Backing list for the rows; getCount and getItem read it directly, so a position must be
	 * below its size.
	 */
	private ArrayList<LevelTestReviewBean> arrayAnswerreview1;
	/**
	 * Words of the current row's wrong answer, set in getView just before addWrongTileInGridview
	 * reads it.
	 */
	private String tiles[];
	private int required_height;
	private int displayWidth;
	private int column = 0;
	private TextView text;
    private Typeface typeface;
    /**
     * Correct-answer tiles of the current row, rebuilt in getView before addRightTileInGridview
     * hands them to a TextAdapter.
     */
    private ArrayList<String> rightTilesNew;
	
	
	/**
	 * The context must be an Activity, since the grid helpers cast it back to Activity, and its
	 * application context must be a MyApplication, which supplies the typeface applied to question
	 * and answer text.
	 */
	public LevelTestReviewAdapter(Activity context,
			ArrayList<LevelTestReviewBean> arrayAnswerreview) {
						
		this.activity = context;
		this.arrayAnswerreview1 = arrayAnswerreview;
		MyApplication application = (MyApplication) activity.getApplicationContext();
		typeface=application.getTypeface();
	}
	
	@Override
	public int getCount() {
		return arrayAnswerreview1.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayAnswerreview1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores any recycled convertView, so visibility set
	 * for one question type never carries into another row. Any exception, such as a null qtype or
	 * answer, is caught and printed, and the row is returned as far as it was filled. Rows whose
	 * qtype is neither "1" nor "2" come back without either section made visible by this code.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			LayoutInflater mInflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.review_answerlist_item, parent, false);
			holder = new ViewHolder();

			LevelTestReviewBean bean=arrayAnswerreview1.get(position);
			// type 1 for MCQ question.
			if (bean.getQtype().equals("1")) {
				holder.viewMCQ=(LinearLayout)convertView.findViewById(R.id.layoutq_one);
				holder.viewMCQ.setVisibility(View.VISIBLE);
				holder.questionNoLeftMCQ = (TextView) convertView.findViewById(R.id.questionNoLeftMCQ);
				holder.questionNoRightMCQ = (TextView) convertView.findViewById(R.id.questionNoRightMCQ);
				holder.questionMCQ=(TextView)convertView.findViewById(R.id.review_questionMCQ);
				holder.answerMCQ=(TextView)convertView.findViewById(R.id.review_answerMCQ);
				holder.wrongLayoutMCQ=(RelativeLayout)convertView.findViewById(R.id.wrongLayoutMCQ);
				holder.wrongMCQ=(TextView)convertView.findViewById(R.id.review_wrongMCQ);
				holder.questionNoLeftMCQ.setTypeface(typeface);
                holder.questionNoRightMCQ.setTypeface(typeface);
                // The label is "Q" plus the bean's question count, so a count of 7 gives "Q7". It
                // is written to both the left and the right label, and the text direction below
                // decides which one shows.
                String questionNumber = "Q" + arrayAnswerreview1.get(position).getQues_count();
                holder.questionNoLeftMCQ.setText(questionNumber);
                holder.questionNoRightMCQ.setText(questionNumber);

                holder.questionMCQ.setTypeface(typeface);
                // For left-to-right questions, the left label shows, the text is start-aligned and
                // it begins with the U+202A left-to-right embedding character before the question.
                // Otherwise the right label shows and the question is appended with no marker and
                // no gravity change.
                boolean isLTR = Engine.checkTextForLTR(bean.getQuestion());
                if(isLTR) {
                    holder.questionNoRightMCQ.setVisibility(View.GONE);
                    holder.questionNoLeftMCQ.setVisibility(View.VISIBLE);
                    holder.questionMCQ.setGravity(Gravity.START);
                    holder.questionMCQ.setText("\u202A");
                    holder.questionMCQ.append(bean.getQuestion());
                }
                else {
                    holder.questionNoRightMCQ.setVisibility(View.VISIBLE);
                    holder.questionNoLeftMCQ.setVisibility(View.GONE);

                    holder.questionMCQ.append(bean.getQuestion());
                }
				holder.answerMCQ.setTypeface(typeface);
				holder.answerMCQ.setText(bean.getAnswer());
				// The wrong-answer block is made visible only when the bean carries a wrong
				// answer; a null wrong answer leaves it as the layout defines it.
				if(bean.getWronganswer()!=null){
					holder.wrongLayoutMCQ.setVisibility(View.VISIBLE);
					holder.wrongMCQ.setTypeface(typeface);
					holder.wrongMCQ.setText(bean.getWronganswer());
				}
			}
			// type 2 for GRID question.
			else if (bean.getQtype().equals("2")) {
				// For a grid question, the label and direction handling mirror the MCQ branch
				// above, and then the correct and wrong answers are laid out as tiles.
				holder.Qview3=(LinearLayout)convertView.findViewById(R.id.layoutq_3);
				holder.Qview3.setVisibility(View.VISIBLE);
                holder.questionNoRightGrid = (TextView) convertView.findViewById(R.id.questionNoRightGrid);
                holder.questionNoLeftGrid = (TextView) convertView.findViewById(R.id.questionNoLeftGrid);
                String questionNumber = "Q" + arrayAnswerreview1.get(position).getQues_count();
                holder.questionNoRightGrid.setText(questionNumber);
                holder.questionNoLeftGrid.setText(questionNumber);
				holder.questionTV3=(TextView)convertView.findViewById(R.id.questionTV3);
				holder.questionTV3.setTypeface(typeface);
                boolean isLTR = Engine.checkTextForLTR(bean.getQuestion());
                if(isLTR) {
                    holder.questionNoRightGrid.setVisibility(View.GONE);
                    holder.questionNoLeftGrid.setVisibility(View.VISIBLE);
                    holder.questionTV3.setGravity(Gravity.START);
                    holder.questionTV3.setText("\u202A");
                    holder.questionTV3.append(bean.getQuestion());
                }
                else {
                    holder.questionNoRightGrid.setVisibility(View.VISIBLE);
                    holder.questionNoLeftGrid.setVisibility(View.GONE);

                    holder.questionTV3.append(bean.getQuestion());
                }
				holder.wrong_tile_layout=(LinearLayout)convertView.findViewById(R.id.wrong_tile_layout);
				holder.gridViewwrng=(NonScrollableGridView)convertView.findViewById(R.id.wrongtiles);
				holder.gridViewright=(NonScrollableGridView)convertView.findViewById(R.id.righttiles);
				holder.gridViewright.setVisibility(View.VISIBLE);
				// The answer is split on single spaces, so two spaces in a row produce an empty
				// tile.
				String[] rightTiles = null;
				rightTiles = bean.getAnswer().split(" ");
                rightTilesNew = new ArrayList<>();
                // split trailing punctuation off into its own tile
                for(String rightTile: rightTiles) {
                    // A word ending in a comma, question mark or full stop becomes two tiles, so
                    // "you?" gives "you" and "?". A word that is only the mark, such as ".",
                    // yields just that mark because the empty remainder is skipped. Other
                    // punctuation stays attached to its word.
                    if(rightTile.endsWith(",") || rightTile.endsWith("?") || rightTile.endsWith(".")) {
                        String spliter = "" + rightTile.charAt(rightTile.length() - 1);
                        spliter = Pattern.quote(spliter);
                        String temp = rightTile.substring(0, rightTile.length() - 1);
                        if(!temp.isEmpty()) {
                            rightTilesNew.add(temp);
                        }
                        rightTilesNew.add("" + rightTile.charAt(rightTile.length() - 1));
                    }
                    else {
                        rightTilesNew.add(rightTile);
                    }
                }
				// Must run after rightTilesNew is filled and holder.gridViewright is found, since
				// the helper reads both fields.
				addRightTileInGridview();
				if(bean.getWronganswer()!=null){
					holder.wrong_tile_layout.setVisibility(View.VISIBLE);
					holder.gridViewwrng.setVisibility(View.VISIBLE);
					// Wrong-answer words are split on spaces only, without the punctuation
					// separation done for the correct answer, and are stored in tiles for
					// addWrongTileInGridview.
					tiles = bean.getWronganswer().split(" ");
					ArrayList<HashMap<String, String>> listTiles = new ArrayList<HashMap<String, String>>();
					for (String tile : tiles) {
						HashMap<String, String> hMap = new HashMap<String, String>();
						hMap.put("title", tile);
						hMap.put("isTrue", "false");
						listTiles.add(hMap);
					}
					addWrongTileInGridview();
				}
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * View references for one row; only the fields of the branch chosen in getView are looked up,
	 * and the rest stay null.
	 */
	class ViewHolder {
		private LinearLayout Qview3,viewMCQ;
		private TextView answerMCQ;
		private TextView wrongMCQ;
		private RelativeLayout wrongLayoutMCQ;
		private TextView questionMCQ,questionNoRightMCQ, questionNoLeftMCQ;
		private TextView questionTV3,questionNoRightGrid, questionNoLeftGrid;
		private NonScrollableGridView gridViewwrng,gridViewright;
		LinearLayout wrong_tile_layout;
	}

	/* -----------------------------------------------------------------------------
	 * Adding the right tiles in gridview
	 * -----------------------------------------------------------------------------*/

	private void addRightTileInGridview() {

		Display mDisplay = ((Activity) activity).getWindowManager()
				.getDefaultDisplay();
		mDisplay.getWidth(); // deprecated
		// Both grids use three columns, so an answer of ten tiles takes four rows.
		column = 3;
		holder.gridViewright.setNumColumns(column);
		int column_width = displayWidth / column;
		int column_height = required_height / column;
		holder.gridViewright.setAdapter(new TextAdapter(activity,rightTilesNew, column_width,
				column_height));
		// Enables the grid and, recursively, each child it holds at this moment.
		enableDisableViewright(holder.gridViewright, true);

	}

	/**
	 * Walks the view tree depth first, setting the same enabled flag on the view and, when it is a
	 * ViewGroup, on every descendant.
	 */
	private void enableDisableViewright(View viewGroup, boolean enabled) {

		viewGroup.setEnabled(enabled);

		if (viewGroup instanceof ViewGroup) {

			ViewGroup group = (ViewGroup) viewGroup;
			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableViewright(group.getChildAt(idx), enabled);
			}

		}
	}

	/* ----------------------------------------------------------------------------
	 * Adding the wrong tiles in gridview.
	 * --------------------------------------------------------------------------*/
	private void addWrongTileInGridview() {
		// Follows the same steps as addRightTileInGridview, but fills holder.gridViewwrng from the
		// tiles array of the current row.
		Display mDisplay = ((Activity) activity).getWindowManager()
				.getDefaultDisplay();
		mDisplay.getWidth(); // deprecated
		column = 3;
		holder.gridViewwrng.setNumColumns(column);
		int column_width = displayWidth / column;
		int column_height = required_height / column;
		holder.gridViewwrng.setAdapter(new TextAdapterwrong(activity, tiles, column_width,
				column_height));
		enableDisableViewWrong(holder.gridViewwrng, true);

	}

	/**
	 * Performs the same recursive walk as enableDisableViewright, applied here to the wrong-answer
	 * grid.
	 */
	private void enableDisableViewWrong(View viewGroup, boolean enabled) {

		viewGroup.setEnabled(enabled);

		if (viewGroup instanceof ViewGroup) {

			ViewGroup group = (ViewGroup) viewGroup;
			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableViewWrong(group.getChildAt(idx), enabled);
			}

		}
	}
    /*--------------------------------------------------------------------
	 * adapter for the wrong tiles.
	 * -------------------------------------------------------------------*/
	private class TextAdapterwrong extends BaseAdapter {
		/**
		 * Shows each word of the wrong answer in one grid cell. The array is held by reference, so
		 * when getView later points tiles at a new array, this adapter keeps its own row's words.
		 */
		private Context context;
		private final String[] tileValues;

		TextAdapterwrong(Context context, String[] arrValues,
				int column_width, int column_height) {
			
			this.context = context;
			this.tileValues=arrValues;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewHolder;
			// A new cell is inflated and its TextView cached in the tag only when no view is
			// passed in; otherwise the cached holder is reused and only the text changes.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tilesgrid_item_reviewwrng,
						null);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.grid_item_text1);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String text = tileValues[position];
			viewHolder.textView.setText(text);
			return convertView;
		}

		@Override
		public int getCount() {

			return tileValues.length;
		}

		/**
		 * getItem returns null and getItemId returns 0 for every cell, so a tile's text is
		 * reachable only through its view.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		class ViewHolder {
			TextView textView;
		}
	}

    /*--------------------------------------------------------------------
	 * adapter for the right tiles.
	 * -------------------------------------------------------------------*/
	private class TextAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Replaced by the list passed to the constructor. getView builds a new rightTilesNew list
		 * for each grid row, so each adapter keeps the tiles of its own row.
		 */
		private ArrayList<String> tileValues = new ArrayList<>();

		TextAdapter(Context context, ArrayList<String> arrValues,
				int column_width, int column_height) {
			
			this.context = context;
			this.tileValues=arrValues;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.tilesgrid_item_review,
						null);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.grid_item_text);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Uses the same recycling as TextAdapterwrong, but reads from the list and inflates
			// the correct-tile item layout.
			String text = tileValues.get(position);
			viewHolder.textView.setText(text);

			return convertView;
		}

		@Override
		public int getCount() {

			return tileValues.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		class ViewHolder {
			TextView textView;			
		}
	}
	
	
}
