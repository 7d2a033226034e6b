/*
 * Builds one review row per ModelAnswerreview and picks the row's layout from its question type.
 * Type "1" rows show the question, the correct answer and, when present, the wrong answer as text.
 * Type "2" rows split the correct and wrong answers into word tiles and show them in three-column
 * grids through the nested tile adapters. getView puts the row's views into the shared holder
 * field and the tile data into fields, and the add*Gridview helpers then read those fields, so
 * they only work when called inside getView after that setup. Engine.checkTextForLTR decides which
 * side shows the question number.
 */
package com.jalvivik.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ModelAnswerreview;
import com.jalvivik.app.utils.NonScrollableGridView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({ "static-access", "deprecation" })
public class AnswerReviewAdapter extends BaseAdapter {

	// One map per wrong-answer word, each with "title" set to the word and "isTrue" set to
	// "false". It is rebuilt for every type "2" row that has a wrong answer.
	private ArrayList<HashMap<String, String>> listTiles;
	String tiles[];
	Context activity;
	// Replaced on every getView call. The grid helpers read it, so it always refers to the row
	// currently being built.
	ViewHolder holder;
	ArrayList<ModelAnswerreview> arrayAnswerreview1;
	private TextView text;
	Typeface typeface;
	// Set to 3 by each grid helper before it divides the screen sizes by it.
	private int column = 0;
	// Screen sizes that the grid helpers divide by column to get a tile's width and height. The
	// "1" and "2" sets feed the helpers whose names end in 8.
	int displayHeight1, statusbar_height1, required_height1, displayWidth1,
			displayHeight2, statusbar_height2, required_height2, displayWidth2,
			displayHeight, displayWidth, statusbar_height, required_height;
	DisplayMetrics displaymetrics;
	private String[] rightTiles,rightTiles8,wrngTiles8;
	// Correct-answer tiles after trailing punctuation has been split off. TextAdapter is handed
	// this same list reference, and each type "2" row assigns a new list here.
	private ArrayList<String> rightTilesNew;
	private ArrayList<HashMap<String, String>> rightTilesList,rightTilesList8,wrongTilesList8;
	ArrayList<HashMap<String, String>> listTileswrong;
	ArrayList<HashMap<String, String>> listTilesright;

	// The context's application must be a MyApplication, or the cast below throws
	// ClassCastException. The shared typeface is fetched once here and applied to every row.
	public AnswerReviewAdapter(Activity fragmentActivity,
			ArrayList<ModelAnswerreview> ArrayHistory, int width) {
		activity = fragmentActivity;
		arrayAnswerreview1 = ArrayHistory;
		listTileswrong = new ArrayList<HashMap<String, String>>();
		listTilesright = new ArrayList<HashMap<String, String>>();
		this.width = width;
		
		
		MyApplication app =(MyApplication) activity.getApplicationContext();
		typeface=app.getTypeface();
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

	int width;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The whole row is built inside this try. Any exception is printed and whatever
		// convertView holds at that point is returned. A null question type also lands here,
		// because equals is called on it.
		try {
			LayoutInflater mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 
				// A new row is inflated on every call and the passed convertView is not reused, so
				// nothing from an earlier row carries over.
				convertView = mInflater.inflate(R.layout.answerlist_item, parent,
						false);

			// A new holder is made for each row and is not stored as the view's tag.
			holder = new ViewHolder();
			
			ModelAnswerreview bean=arrayAnswerreview1.get(position);
			if(bean.getQtype().equals("1"))
			{
				holder.Qview1=(LinearLayout)convertView.findViewById(R.id.layoutq_one);
				
				holder.questionNoLeftMCQ=(TextView)convertView.findViewById(R.id.questionNoLeftMCQ);
				holder.questionNoRightMCQ=(TextView)convertView.findViewById(R.id.questionNoRightMCQ);
				
				holder.questionNoLeftMCQ.setTypeface(typeface);
				holder.questionNoRightMCQ.setTypeface(typeface);
				
				// For example, a question count of 3 gives "Q3". Both number labels get the text
				// and the visibility calls below pick one of them.
				String questionNumber="Q"+arrayAnswerreview1.get(position).getQues_count();
				holder.questionNoLeftMCQ.setText(questionNumber);
				holder.questionNoRightMCQ.setText(questionNumber);
				
				holder.wrng_layt=(LinearLayout) convertView.findViewById(R.id.wrng_layt);
				holder.Qview1.setVisibility(View.VISIBLE);
				holder.review_questionTV1=(TextView)convertView.findViewById(R.id.review_questionTV1);
				holder.review_answer1=(TextView)convertView.findViewById(R.id.review_answer1);
				
				holder.review_questionTV1.setTypeface(typeface);	
				
				// For left-to-right text the number shows on the left and the question is
				// left-aligned. It is prefixed with U+202A, the Unicode left-to-right embedding
				// mark, so it lays out left to right.
				boolean isLTR = Engine.checkTextForLTR(bean.getQuestion());
				if (isLTR) {
					holder.questionNoRightMCQ.setVisibility(View.GONE);
					holder.questionNoLeftMCQ.setVisibility(View.VISIBLE);
					
					
					holder.review_questionTV1.setGravity(Gravity.LEFT);
					holder.review_questionTV1.setText("\u202A");
					holder.review_questionTV1.append(bean.getQuestion());
				} else {
					holder.questionNoRightMCQ.setVisibility(View.VISIBLE);
					holder.questionNoLeftMCQ.setVisibility(View.GONE);
					
					holder.review_questionTV1.append(bean.getQuestion());
				}
				
				holder.review_answer1.setTypeface(typeface);	
				holder.review_answer1.setText(bean.getAnswer());
				
				// The wrong-answer section appears only for a non-null wrong answer. An empty
				// string still shows it.
				if (bean.getWronganswer()!=null) {
					holder.wrng_layt.setVisibility(View.VISIBLE);
					holder.review_wrong1=(TextView)convertView.findViewById(R.id.review_wrong1);
					
					holder.review_wrong1.setTypeface(typeface);	
					
					holder.review_wrong1.setText(bean.getWronganswer());
					}
					}
					
			
			else if(bean.getQtype().equals("4"))
			{
			}
			else if(bean.getQtype().equals("2"))
			{
				// Type "2": the correct answer and any wrong answer are both shown as tile grids.
				holder.Qview3=(LinearLayout)convertView.findViewById(R.id.layoutq_3);
				holder.Qview3.setVisibility(View.VISIBLE);
				
				holder.questionNoRightGrid=(TextView)convertView.findViewById(R.id.questionNoRightGrid);
				holder.questionNoLeftGrid=(TextView)convertView.findViewById(R.id.questionNoLeftGrid);
				
				String questionNumber="Q"+arrayAnswerreview1.get(position).getQues_count();
				holder.questionNoRightGrid.setText(questionNumber);
				holder.questionNoLeftGrid.setText(questionNumber);
				
				holder.questionTV3=(TextView)convertView.findViewById(R.id.questionTV3);
				holder.questionTV3.setTypeface(typeface);
				boolean isLTR = Engine.checkTextForLTR(bean.getQuestion());
				if (isLTR) {
					
					holder.questionNoRightGrid.setVisibility(View.GONE);
					holder.questionNoLeftGrid.setVisibility(View.VISIBLE);
					
					holder.questionTV3.setGravity(Gravity.LEFT);
					holder.questionTV3.setText("\u202A");
					holder.questionTV3.append(bean.getQuestion());

				} else {
					holder.questionNoRightGrid.setVisibility(View.VISIBLE);
					holder.questionNoLeftGrid.setVisibility(View.GONE);
					
					holder.questionTV3.append(bean.getQuestion());
				}
				
				holder.wrong_tile_layout=(LinearLayout) convertView.findViewById(R.id.wrong_tile_layout);
				holder.gridViewwrng=(NonScrollableGridView) convertView.findViewById(R.id.wrongtiles);
				holder.gridViewright=(NonScrollableGridView) convertView.findViewById(R.id.righttiles);
				holder.gridViewright.setVisibility(View.VISIBLE);
				
				// The answer is split on single spaces. Two spaces in a row yield an empty token,
				// which becomes an empty tile.
				rightTiles=bean.getAnswer().split(" ");
			
				rightTilesNew = new ArrayList<String>();
				
				// Trailing punctuation becomes a tile of its own
				for(int i=0 ; i<rightTiles.length ; i++){

					// Only one trailing comma, question mark or full stop is split off. For
					// example, "Is it red?" gives "Is", "it", "red", "?". A bare "." gives "" and
					// ".", and "ok?." gives "ok?" and ".".
					if(rightTiles[i].endsWith(",") || rightTiles[i].endsWith("?")
							|| rightTiles[i].endsWith(".")){
						rightTilesNew.add(rightTiles[i].substring(0, rightTiles[i].length()-1));
						rightTilesNew.add(""+rightTiles[i].charAt(rightTiles[i].length()-1));

					}else{
						
						rightTilesNew.add(rightTiles[i]);
					}
				}
					
				// This must follow the loop, because the helper reads the rightTilesNew and holder
				// fields set above.
				addRightTileInGridview();
				
				if (bean.getWronganswer()!=null) {
					holder.wrong_tile_layout.setVisibility(View.VISIBLE);
					holder.gridViewwrng.setVisibility(View.VISIBLE);
					
					// Wrong answers are split on spaces without separating punctuation, so "red?"
					// stays one tile.
					tiles=bean.getWronganswer().split(" ");	 
					listTiles = new ArrayList<HashMap<String, String>>();
					
			        for (int i = 0; i < tiles.length; i++) {	
				    HashMap<String, String> hMap = new HashMap<String, String>();
				    hMap.put("title", tiles[i]);
				    hMap.put("isTrue", "false");
				    listTiles.add(hMap);
				    }
			        
			        // The grid is fed the tiles array. listTiles is built alongside it but not
			        // passed.
			        addWrongTileInGridview();
				}
				
			}else if(bean.getQtype().equals("8")){
			}
			else if(bean.getQtype().equals("3"))
			{
				
				
			}	
			else if(bean.getQtype().equals("5"))
			{
				
				
			}	
	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	
// Puts wrngTiles8 into holder.gridwrongtiles8 in three columns. Both fields must be set before
// this is called.
private void addWrngTileInGridview8()
{
	column = 3;

	holder.gridwrongtiles8.setNumColumns(column);

	int column_width = displayWidth2 / column;
	int column_height = required_height2 / column;

	holder.gridwrongtiles8.setAdapter(new TextAdapterwrng8(activity, wrngTiles8,column_width,column_height));
	

	enableDisableViewwrng8(holder.gridwrongtiles8, true);
}

// Sets the enabled state on the view and, recursively, on all its descendants.
public void enableDisableViewwrng8(View view, boolean enabled) {
	view.setEnabled(enabled);
	if ( view instanceof ViewGroup ) {
	    ViewGroup group = (ViewGroup)view;

	    for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
	        enableDisableViewwrng8(group.getChildAt(idx), enabled);
	    }
	}
}

// Same as the wrong-tile version, but for rightTiles8 and holder.gridrighttiles8, with sizes taken
// from the "1" set.
private void addRightTileInGridview8()
{
	column = 3;

	holder.gridrighttiles8.setNumColumns(column);

	int column_width = displayWidth1 / column;
	int column_height = required_height1 / column;

	holder.gridrighttiles8.setAdapter(new TextAdapter8(activity, rightTiles8,column_width,column_height));
	

	enableDisableViewright8(holder.gridrighttiles8, true);
}

public void enableDisableViewright8(View view, boolean enabled) {
	view.setEnabled(enabled);
	if ( view instanceof ViewGroup ) {
	    ViewGroup group = (ViewGroup)view;

	    for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
	        enableDisableViewright8(group.getChildAt(idx), enabled);
	    }
	}
}

// Shows rightTilesNew in holder.gridViewright. Sizes use integer division, so a width of 720 gives
// 240 per column.
private void addRightTileInGridview()
{
	// Number of column in grid
	column = 3;

	holder.gridViewright.setNumColumns(column);

	int column_width = displayWidth / column;
	int column_height = required_height / column;

	holder.gridViewright.setAdapter(new TextAdapter(activity, rightTilesNew,column_width,column_height));
	

	enableDisableViewright(holder.gridViewright, true);
}

// Enables the grid and every child it holds at this moment, recursing into nested groups.
public void enableDisableViewright(View view, boolean enabled) {
	view.setEnabled(enabled);
	if ( view instanceof ViewGroup ) {
	    ViewGroup group = (ViewGroup)view;

	    for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
	        enableDisableViewright(group.getChildAt(idx), enabled);
	    }
	}
}

/**
 * Add wrong tiles in gridView by using column_width and column_height.
 */
private void addWrongTileInGridview()
{
	// Number of column in grid
	column = 3;

	// Uses the same three-column sizing as the right-tile grid, so the two grids line up.
	holder.gridViewwrng.setNumColumns(column);

	int column_width = displayWidth / column;
	int column_height = required_height / column;

	holder.gridViewwrng.setAdapter(new TextAdapterwrong(activity, tiles,column_width,column_height));
	

	enableDisableViewWrong(holder.gridViewwrng, true);
}


// Shows one string per grid cell from a fixed array, using the wrong-tile cell layout.
public class TextAdapterwrong extends BaseAdapter 
{
	  private Context context;
	private final String[] tileValues;

	  public TextAdapterwrong(Context context,String[] arrValues,int column_width,int column_height) {
	    this.context = context;
	    this.tileValues = arrValues;
	  }

	  public View getView(int position, View convertView, ViewGroup parent) 
	  {
		
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    ViewHolder viewHolder;
	    // New cells are inflated once and their holder is kept as the tag. Reused cells take the
	    // holder back from the tag, so findViewById runs only once per cell view.
	    if (convertView == null) {
	      viewHolder = new ViewHolder();
	      convertView = inflater.inflate(R.layout.tilesgrid_item_reviewwrng, null);
	      viewHolder.textView = (TextView) convertView
	          .findViewById(R.id.grid_item_text1);

	      convertView.setTag(viewHolder);
	    } else {
	      viewHolder = (ViewHolder) convertView.getTag();
	    }

	    String s = tileValues[position];
	    viewHolder.textView.setText(s);
	   
		return convertView;
	  }

	  public class ViewHolder {
	    TextView textView;
	  }

	  @Override
	  public int getCount() {
	    // The cell count equals the number of tokens, including empty ones.
	    return tileValues.length;
	  }

	  @Override
	  public Object getItem(int position) {
	    // No item objects are exposed, and every id is 0. The grid only displays text.
	    return null;
	  }

	  @Override
	  public long getItemId(int position) {
	    return 0;
	  }

}
// List-backed version for correct-answer tiles, using the plain review cell layout.
public class TextAdapter extends BaseAdapter 
{
	/**
	 * This initial list is replaced by the constructor argument, so the adapter reads the caller's
	 * list directly.
	 */
	private ArrayList<String> tileValues=new ArrayList<String>();

	  private Context context;

	  public TextAdapter(Context context,ArrayList<String> arrValues,int column_width,int column_height) {
	    this.context = context;
	    tileValues = arrValues;
	  }

	  public View getView(int position, View convertView, ViewGroup parent) 
	  {

	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    ViewHolder viewHolder;
	    if (convertView == null) {
	      viewHolder = new ViewHolder();
	      convertView = inflater.inflate(R.layout.tilesgrid_item_review, null);
	      viewHolder.textView = (TextView) convertView
	          .findViewById(R.id.grid_item_text);

	      
	      convertView.setTag(viewHolder);
	    } else {
	      viewHolder = (ViewHolder) convertView.getTag();
	    }

	    String s = tileValues.get(position);
	    viewHolder.textView.setText(s);
	   
		
	    return convertView;
	  }

	  public class ViewHolder {
	    TextView textView;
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

	}

// Used on the wrong-tile grid, recursing through nested groups in the same way as the right-tile
// version.
public void enableDisableViewWrong(View view, boolean enabled) {
	view.setEnabled(enabled);
	if ( view instanceof ViewGroup ) {
	    ViewGroup group = (ViewGroup)view;

	    for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
	        enableDisableViewWrong(group.getChildAt(idx), enabled);
	    }
	}
}


// Array-backed correct-tile adapter for the grids whose names end in 8, with the same cell layout
// as TextAdapter.
public class TextAdapter8 extends BaseAdapter 
{
	  private Context context;

	private final String[] tileValues;

	  public TextAdapter8(Context context,String[] arrValues,int column_width,int column_height) {
	    this.context = context;
	    this.tileValues = arrValues;
	  }

	  public View getView(int position, View convertView, ViewGroup parent) 
	  {

	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    ViewHolder viewHolder;
	    if (convertView == null) {
	      viewHolder = new ViewHolder();
	      convertView = inflater.inflate(R.layout.tilesgrid_item_review, null);
	      viewHolder.textView = (TextView) convertView
	          .findViewById(R.id.grid_item_text);

	        convertView.setTag(viewHolder);
	    } else {
	      viewHolder = (ViewHolder) convertView.getTag();
	    }

	    String s = tileValues[position];
	    viewHolder.textView.setText(s);
	    
	  return convertView;
	  }

	  public class ViewHolder {
	    TextView textView;
	  }

	  @Override
	  public int getCount() {
	    return tileValues.length;
	  }

	  @Override
	  public Object getItem(int position) {
	    return null;
	  }

	  @Override
	  public long getItemId(int position) {
	    return 0;
	  }

}


// Array-backed wrong-tile adapter for the grids whose names end in 8, with the same cell layout as
// TextAdapterwrong.
public class TextAdapterwrng8 extends BaseAdapter 
{
	  private Context context;

	private final String[] tileValues;

	  public TextAdapterwrng8(Context context,String[] arrValues,int column_width,int column_height) {
	    this.context = context;
	    this.tileValues = arrValues;
	  }

	  public View getView(int position, View convertView, ViewGroup parent) 
	  {

	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    ViewHolder viewHolder;
	    if (convertView == null) {
	      viewHolder = new ViewHolder();
	      convertView = inflater.inflate(R.layout.tilesgrid_item_reviewwrng, null);
	      viewHolder.textView = (TextView) convertView
	          .findViewById(R.id.grid_item_text1);

	  
	      
	      convertView.setTag(viewHolder);
	    } else {
	      viewHolder = (ViewHolder) convertView.getTag();
	    }

	    String s = tileValues[position];
	    viewHolder.textView.setText(s);

	   
	   
		
	    return convertView;
	  }

	  public class ViewHolder {
	    TextView textView;
	  }

	  @Override
	  public int getCount() {
	    return tileValues.length;
	  }

	  @Override
	  public Object getItem(int position) {
	    return null;
	  }

	  @Override
	  public long getItemId(int position) {
	    return 0;
	  }

}

// View references for one review row. The outer adapter reads its private fields directly, which
// Java allows because both are in the same top-level class. getView fills only the fields for the
// row's question type.
class ViewHolder {

	private TextView questionNoLeftGrid,questionNoRightGrid;
	private TextView question4;
	private EditText answerET4;
	private TextView review_questionTV4, review_answer1;
	private TextView review_questionTV1, review_questionTV2;
	private EditText review_answerET2, review_wrongET, review_wrongET4;
	private TextView question2;
	private TextView question8;
	LinearLayout wrong_tile_layout,wrong_tile_layout8;
	private TextView questionNoLeftMCQ,questionNoRightMCQ,questionTV3,review_wrong1,questionTV8;
	
	private LinearLayout wrng_layt, Qview4, Qview2, Qview1, wrng_layt4,Qview3,Qview8;
	private LinearLayout wrng_layt2;
	
	private NonScrollableGridView gridViewwrng,gridViewright,gridwrongtiles8,gridrighttiles8;
	
	
	

}
}
