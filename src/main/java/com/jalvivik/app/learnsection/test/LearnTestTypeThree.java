/*
 * Runs one jumbled-word question: the words of an option are shuffled into a grid of tiles, and
 * the learner taps them in order to build a sentence in the answer area. setUpUI loads the
 * question from the list held by MyApplication, using the index passed in the arguments, then
 * splits the option into tiles and shuffles them. Each tap on a grid tile or an answer tile edits
 * the parallel lists listAnswer and listAnswerId, and addTileInGridview and tilesAnswer then
 * rebuild both views from those lists. The Check button compares the joined answer with the
 * correct option, records the outcome through AdaptiveDBHelper and shows a right, almost-correct
 * or wrong dialog before moving to the next question. onStop saves sublevel progress once a check
 * was made.
 */
package com.jalvivik.app.learnsection.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.LearnQuestionNavigation;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.AlmostCorrectDialog;
import com.jalvivik.app.dialogs.screen.RightAnswerdialog;
import com.jalvivik.app.dialogs.screen.WrongAnswerdialog;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class LearnTestTypeThree extends Fragment implements View.OnClickListener{
	
	Activity activity;
	/**
	 * Index of this question in lQuesList, read from the "quesNumber" argument. The displayed
	 * number and the next question are both derived from it.
	 */
	private int quesnumber=-1;
	MyApplication application=null;
	private ArrayList<LearnQuestionBean> lQuesList;
	private LearnQuesLangCrossRefBean refBean;
	private AdaptiveDBHelper adaptiveDBHelper;
	private RightAnswerdialog rightAnswerDialog;
	private WrongAnswerdialog worngAnswerDialog;
	private AlmostCorrectDialog almostCorrectDialog;
	private TextView leftQst_no, rightQst_no;
	TextView nextBtn;
	private ArrayList<LearnQuestionOptionBean> quesOptList;
	String[] tiles;
	private int column = 4;
	private GridView gridView;
	LinearLayout answerTiles;
	/**
	 * listAnswer and listAnswerId stay parallel. Entry k holds the text and the grid position of
	 * the k-th tile chosen, and both lists are always added to and removed from at the same index.
	 */
	private ArrayList<String> listAnswer=null;
	private ArrayList<Integer> listAnswerId=null;
	Typeface typeface;
	View viewMain;
	/**
	 * Chosen tiles joined together with spaces and square brackets removed. This is the form
	 * compared with the correct answer.
	 */
	private String userAnswer;
	String userAnswerSTr, rightAnswerSTr, qIdSTr, questionSTr, questionType="QuestionJumble", optionsSTr;
	String levelname, sublevel;
	/**
	 * Set once Check is pressed. onStop only saves progress when it is true.
	 */
	boolean is_check=false;
	DisplayMetrics displaymetrics;
	int width;
	/**
	 * Text of the correct option. onClick replaces it with the same text stripped of spaces and
	 * '|'.
	 */
	String answer="",suggestion="";
	int required_height;
	ScrollView scrollView;
	
	int displayHeight, displayWidth,statusbar_height,pos=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.test_type_3_layout1, container, false);
		activity = getActivity();
		displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen width in pixels. tilesAnswer wraps answer rows against this value.
		width = displaymetrics.widthPixels;
		is_check=false;
		StaticMethods.captureDetailsFromFlurry("TestType_Three","TestType_Three","start");
		((MyApplication) activity.getApplication()).trackScreenView("Learn Test Jumbled Word Screen");
		setupActionBar();
		setHasOptionsMenu(true);
		setUpUI();
		
		// Built once per view and reused by the grading handlers reached from onClick.
		worngAnswerDialog = new WrongAnswerdialog(getActivity());
		rightAnswerDialog = new RightAnswerdialog(getActivity());
		almostCorrectDialog = new AlmostCorrectDialog(getActivity());
		
		return viewMain;
	}
	
	/**
	 * Method to SetUp UI
	 */
	private void setUpUI() {
		
		// Assumes the application object is MyApplication. The question list, fonts, language and
		// level names all come from it.
		application = (MyApplication)getActivity().getApplicationContext();
		 typeface = application.getTypeface();
		 String selectedLang = application.getSelectedLang();
		 adaptiveDBHelper =AdaptiveDBHelper.getInstance(application);
		 // getInt yields 0 when the key is absent, so a missing argument shows the first question.
		 quesnumber = getArguments().getInt("quesNumber");
		 lQuesList = application.getLearnQList();
		// With no questions, the view is returned with nothing filled in.
		if (lQuesList == null || lQuesList.size() == 0) {
			return;
		}else{
		refBean = lQuesList.get(quesnumber).getRefBean();
		quesOptList = lQuesList.get(quesnumber).getOptionList();
		
		// Shared counter, raised each time a question view is set up.
		Constants.Quizze_count++;
		
		//Displays headerText
		TextView placementTestTV = (TextView)viewMain.findViewById(R.id.placementTestTV);
		placementTestTV.setTypeface(typeface);
		levelname = application.getLearnLevelName();
		 sublevel = application.getLearnSubLevelName();
		final String finalString=sublevel;
		
		// append keeps any text the layout already has and adds the sublevel name after it.
		placementTestTV.append(finalString);
		
		//Display question number
		rightQst_no = (TextView)viewMain.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView)viewMain.findViewById(R.id.questionNoLeft);
		
		ProgressBar seekBar=(ProgressBar)viewMain.findViewById(R.id.seekBar);
		// The bar is filled using the current index. onStop later saves progress with quesnumber+1
		// once this question is checked.
		int comPer = Engine.calculatePercent(lQuesList.size(), quesnumber);
		seekBar.setProgress(comPer);
		
		//Display questionHint & question
		TextView questionHintTV = (TextView)viewMain.findViewById(R.id.questionHintTV);
		questionHintTV.setTypeface(typeface);
		TextView questionTV = (TextView)viewMain.findViewById(R.id.question_txt);
		questionTV.setTypeface(typeface);
		
		//initialise nextButton
		nextBtn =  (TextView)viewMain.findViewById(R.id.nextBtn);
		nextBtn.setTypeface(typeface);
		nextBtn.setOnClickListener(this);
		// Check starts disabled and is enabled only while at least one tile is in the answer.
		nextBtn.setEnabled(false);
		nextBtn.setTypeface(application.getBtnTypeface());
		nextBtn.setText("Check");
		
		// GridView
		gridView = (GridView)viewMain.findViewById(R.id.gridView1);
		scrollView = (ScrollView)viewMain.findViewById(R.id.learnTest3scrollView);
		// On press, the ScrollView jumps to the bottom and is told not to take the gesture, so a
		// touch inside the scroll area reaches the grid; release hands control back. The listener
		// feeds the event to the grid itself and returns true, which is how taps still become item
		// clicks.
		gridView.setOnTouchListener(new View.OnTouchListener() {

			// Setting on Touch Listener for handling the touch inside
			// ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				int action = event.getAction();
		        switch (action) {

		        case MotionEvent.ACTION_DOWN:
		            // Disallow ScrollView to intercept touch events.
		        	scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		            scrollView.requestDisallowInterceptTouchEvent(true);
		            break;

		        case MotionEvent.ACTION_UP:
		            // Allow ScrollView to intercept touch events.
		            scrollView.requestDisallowInterceptTouchEvent(false);
		            break;
		            
		        }

		        // Handle GridView touch events.
		        v.onTouchEvent(event);
		        return true;
			}
		});
		
		answerTiles=(LinearLayout)viewMain.findViewById(R.id.tilesGridAnswer);
		// Empty row with the underline drawable, so the answer area shows a line before any tile
		// is chosen. tilesAnswer clears and rebuilds it.
		LinearLayout lv = new LinearLayout(getActivity());
		lv.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lv.setLayoutParams(parms);
		lv.measure(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		lv.setBackgroundResource(R.drawable.tiles_line);
		
		answerTiles.addView(lv);
		
		listAnswer = new ArrayList<String>();
		listAnswerId = new ArrayList<Integer>();
		
		try{
			//Set view for questionTitle and questionNumber depending Question language
	      String hint = refBean.getQues_Ttl();
			questionHintTV.setText(Html.fromHtml(hint));
			// Hints of five characters or fewer are hidden.
			if (questionHintTV.getText().toString().length()>5) {
				questionHintTV.setVisibility(View.VISIBLE);
			}else{
				questionHintTV.setVisibility(View.GONE);
			}
			
			// The question number goes on the left for left-to-right hint text and on the right
			// otherwise. Both views get the same text, e.g. "Q3" for index 2.
			if(Engine.checkTextForLTR(hint)){
				rightQst_no.setVisibility(View.GONE);
				leftQst_no.setVisibility(View.VISIBLE);
			}else{
				rightQst_no.setVisibility(View.VISIBLE);
				leftQst_no.setVisibility(View.GONE);
			}
			String questionNumber = "Q"+ (quesnumber+1);
			rightQst_no.setText(questionNumber);
			leftQst_no.setText(questionNumber);
			
			// Set Main Question and Answer which depends on language
			String mainQues=refBean.getQues_Text();
			 // When tag replacement applies, the helper returns the question and the option texts
			 // in one string. The part before the first '#' is the question, and the next
			 // '#'-separated part holds option texts split by '@', written back to the options in
			 // list order. The option list needs at least as many entries as there are pieces.
			 if(Engine.checkForTagReplacement(refBean,quesOptList )){
		    	 String qusAndOptionStr=adaptiveDBHelper.getformattedQuestion(application, mainQues, quesOptList,refBean.getTag_replace_lang());
		    	 String[] quesAnsArry =qusAndOptionStr.split("#");
		    	 mainQues =quesAnsArry[0];
		    	 String[] optionArry=quesAnsArry[1].split("@");
		    	
		    	 for(int i=0;i<optionArry.length;i++){
		    		 quesOptList.get(i).setOptionText(optionArry[i]);
		    		 
		    	 }
		     }
			if(selectedLang.equalsIgnoreCase("ur")){
				if(Engine.checkTextForLTR(mainQues)){
					questionTV.append(mainQues);
				}else{
					questionTV.append(mainQues);
					}
			}else{
				questionTV.append(mainQues);
			}
			
			
			// getAns_opsID is used directly as an index into the option list.
			answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
		    
		    ArrayList<String> set = new ArrayList<String>();
		    int pos_temp=0;
		    // Tiles come from the only option when there is one, and from the option at index 1
		    // when there are several, whatever the correct index is.
		    if(quesOptList.size()==1){
		    	
		    	pos_temp=0;
		    	
		    }else if(quesOptList.size()>1){
		    	
		    	pos_temp=1;
		    }
		    
		    
		    
		    String optTxt = quesOptList.get(pos_temp).getOptionText().trim();
			 Log.i("Check", ""+optTxt);
			for (String str : optTxt.split(" ")) {
					if(str.contains("|")){
						str=str.replace("|", " ");
					}
				
				set.add(str);
			}
				tiles=new String[set.size()];
			    set.toArray(tiles);
			    shuffleArray(tiles);
			// listTiles mirrors tiles by position. In the shown code only isEnabled reads it, for
			// logging.
			listTiles = new ArrayList<HashMap<String,String>>();
			for(int i=0; i<tiles.length;i++){
				HashMap<String, String> hMap = new HashMap<String, String>();
				hMap.put("title", tiles[i]);
				hMap.put("isTrue", "false");
				hMap.put("pos", i+"");
				listTiles.add(hMap);
			}
			// Bracketed list of the shuffled tiles, e.g. "[like, ice cream, I]", passed to the
			// wrong-answer dialog.
			optionsSTr=Arrays.toString(tiles);
			 addTileInGridview();

		}catch(Exception e){
			e.printStackTrace();
		}
		}
		
	}
	
	/**
	 * In-place Fisher–Yates shuffle: from the last slot down, each slot swaps with a random slot
	 * at or below it, so every order is equally likely for the generator. Seeding from nanoTime
	 * gives a different order on each call.
	 */
	private void shuffleArray(String[] ar){
	  long seed = System.nanoTime();
		Random rnd = new Random(seed);
		for (int i = ar.length - 1; i > 0; i--) {	
				int index = rnd.nextInt(i + 1);
				// Simple swap
				String temp = ar[index];
				ar[index] = ar[i];
				ar[i] = temp;
				
			
		}
	}
	ArrayList<HashMap<String, String>> listTiles;

	/**
	 * Rebuilds the grid from tiles with a fresh adapter on every call, so getView and isEnabled
	 * re-read listAnswerId to grey out and block chosen tiles. It runs after every change to the
	 * answer and re-registers the item listener each time.
	 */
	private void addTileInGridview() {
		
		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		// Widths below 240 px give 2 columns and every other width gives 3, since the first four
		// tests together cover every width.
		if ( width < 240) {
			column=2;
		} else if ( width < 320) {
			column=3;
		} else if ( width <= 480) {
			column=3;
		} else if ( width > 480) {
			column=3;
		} else if (width == 600) {
			column=4;
		} else if (width > 800) {
			column=5;
		} else if (width > 720) {
			column=4;
		}
		 gridView.setNumColumns(column);
		 
		gridView.setAdapter(new TextAdapter(getActivity(),tiles));
		// Turns the grid and its current children back on.
		enableDisableView(gridView,true);
		// on item click..
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
				TextView text = (TextView) v;

				// The tile's text and grid position are appended together, keeping the two answer
				// lists aligned. Both views are then rebuilt.
				listAnswer.add(text.getText().toString());
				listAnswerId.add(position);
				addTileInGridview();
				tilesAnswer();
				if(listAnswer.size()<=0){
					nextBtn.setEnabled(false);
				}else{
					nextBtn.setEnabled(true);
				}

			}
		});

		
	}
	
	String resetAnsTile="";
	/**
	 * Sets the enabled state on the view and then, depth first, on every descendant.
	 */
	public void enableDisableView(View view, boolean enabled) {
	    view.setEnabled(enabled);
	    if ( view instanceof ViewGroup ) {
	        ViewGroup group = (ViewGroup)view;

	        for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
	            enableDisableView(group.getChildAt(idx), enabled);
	        }
	    }
	}
	
	/**
	 * Looks up the platform dimension named status_bar_height and returns 0 when the platform has
	 * no such resource.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * Grid adapter over the shuffled tiles. It reads the fragment's listAnswerId to style and
	 * block chosen tiles; getItem and getItemId return placeholders, so callers work with
	 * positions only.
	 */
	public class TextAdapter extends BaseAdapter {
		private Context context;
		private final String[] tileValues;

		public TextAdapter(Context context, String[] arrValues) {
			this.context = context;
			this.tileValues = arrValues;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = null;
			
				// A new item view is inflated on every call and convertView is not reused, so no
				// styling carries over from a recycled view.
				view = inflater.inflate(R.layout.tilesgrid_item, null);

				TextView textView = (TextView) view.findViewById(R.id.grid_item_text);
				String text = tileValues[position];

				if(listAnswer.size()!=0){
					
					for(int i=0;i<listAnswer.size();i++){
						{
							// Tiles are matched to chosen answers by position, so a chosen tile is
							// greyed out. While nothing is chosen, every tile is set green. Once
							// something is chosen, unchosen tiles keep the layout's own
							// background.
							if (listAnswerId.get(i) == position) {
								textView.setBackgroundResource(R.drawable.bg_tag_gray);
							} 
					}}
					}else{
					textView.setBackgroundResource(R.drawable.bg_tag_green);
				}
				textView.setText(text);
			

			return view;
		}
		
		/**
		 * Returning false for a position makes the grid ignore clicks on that tile.
		 */
		@Override
		public boolean isEnabled(int position) {
			boolean isEnable=true;
			if(listAnswer.size()!=0){
				for(int i=0;i<listAnswer.size();i++){
					// A tile whose position is already in the answer cannot be picked again.
					if (listAnswerId.get(i) == position) {
						Log.e("value", listTiles.get(position).get("title")+"");
						isEnable=false;
					} 
			}}else{
				isEnable=true;
			}
			return isEnable;
		}
		

	}

	
	/**
	 * Clears the answer area, lays the chosen tiles out again in rows that wrap at the screen
	 * width, then rebuilds userAnswer. isBreak is the index the next row starts from and
	 * isRecreate the last index already placed, so the outer loop opens a new row only once i
	 * passes it.
	 */
	private void tilesAnswer() {
		if (answerTiles.getChildCount() > 0) {
			answerTiles.removeAllViews();
		}
		int isBreak=0,isRecreate=0;
		
		for (int i = 0; i < listAnswer.size(); i++) 

		{
			if(i>isRecreate||i==0){
				
			LinearLayout lv = new LinearLayout(getActivity());
			lv.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,	ViewGroup.LayoutParams.WRAP_CONTENT);
			lv.setLayoutParams(parms);
			lv.measure(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
			lv.setBackgroundResource(R.drawable.tiles_line);
			
			// Row width starts at 30 px and grows by each tile's measured width plus 10 px for its
			// side margins.
			int tvTotalWidth=30;
			for (int j = isBreak; j < listAnswer.size(); j++)

			{
				pos=j;
				TextView text = new TextView(getActivity());
				// The view id is the tile's index in listAnswer. The click handler below uses it
				// to remove that entry.
				text.setId(j);
				text.setText(listAnswer.get(j));
				text.setTextColor(Color.parseColor("#000000"));
				text.setBackgroundResource(R.drawable.bg_tag_green);
				text.setPadding(20, 10, 20, 10);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

				params.setMargins(5, 2, 5, 10);
				text.setLayoutParams(params);
				
				
				text.measure(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
				
				text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
						// getId returns an int, so both calls remove by index, not by value. Every
						// rebuild renumbers the ids from 0, so they stay valid indices.
						listAnswer.remove(v.getId());
						listAnswerId.remove(v.getId());
						 // Text of the removed tile; it is only stored here.
						 resetAnsTile = ((TextView) v).getText().toString();
						addTileInGridview();
						tilesAnswer();
						
						
						if(listAnswer.size()<=0){
							nextBtn.setEnabled(false);
						}else{
							nextBtn.setEnabled(true);
						}
					}
				});
				tvTotalWidth = tvTotalWidth + text.getMeasuredWidth()+10;
				
				// start a new row once the tiles no longer fit the screen width
				if((this.width-50)<=tvTotalWidth && lv.getChildCount()>0){
					answerTiles.addView(lv);
					isBreak=j;
					isRecreate=j-1;
					break;
				}else{
					lv.addView(text);
					
				
				// The last tile closes the final row.
				if (j == listAnswer.size() -1) {
					answerTiles.addView(lv);
				}
				isBreak=j;
				isRecreate=j;
				}
				}
			}}
		// Chosen tiles are joined with no separator, so "I", "like", "ice cream" gives "Ilikeice
		// cream". userAnswerSTr keeps that form, while userAnswer drops spaces and brackets to
		// give "Ilikeicecream".
		String str="";
		for (int j = 0; j < listAnswer.size(); j++)
		
		{
			str+=listAnswer.get(j);
		}
		userAnswer=str;
		userAnswerSTr=userAnswer;
		userAnswer=userAnswer.replace("[", "");
		userAnswer=userAnswer.replace("]", "");
		userAnswer=userAnswer.replace(" ", "");
		
		
		Log.e("My answer", userAnswer);
		// With no tiles chosen, an empty full-width row restores the underline placeholder.
		if (listAnswer.size() == 0) {
			LinearLayout lv = new LinearLayout(getActivity());
			lv.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lv.setLayoutParams(parms);
			lv.measure(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			lv.setBackgroundResource(R.drawable.tiles_line);
			answerTiles.addView(lv);
		}

	}
	
	/**
	 * Assumes the host activity is HomeScreen and that its layout has toolbar_title. The title
	 * text comes from Engine.actionbarText.
	 */
	private void setupActionBar() {
		//Setting actionbar title
		ActionBar actionBar = ((HomeScreen)getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowCustomEnabled(false);
		}
		if(getActivity() != null) {
			TextView mTitle= (TextView) activity.findViewById(R.id.toolbar_title);
		    mTitle.setText(Engine.actionbarText);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.nextBtn:
			// Marks the question as answered for onStop and disables Check so the answer is graded
			// once.
			is_check=true;
			nextBtn.setEnabled(false);
			Engine.vibrate(activity);
			answer=answer.replace(" ","").replace("|", "");
			Log.i("Check", "ansewr: "+answer);
			Log.i("Check", "ansewr: "+userAnswer);
			if(answer.trim().equals(userAnswer.trim())){
				// The recorded value is the correct option index on a match, the index of an
				// almost-correct option when one matches, and -1 otherwise.
				adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), refBean.getAns_opsID());
				showrightAnswerDialogAndMove();
			}else{
				int almsCorrevrPos=checkForAlmostCorrectAns();
				if (almsCorrevrPos!=-1) {
					showAlmostCorrctDialog();
					adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), almsCorrevrPos);
				}else{
					adaptiveDBHelper.insertNewSyncQuestion(application.getLevelId(), application.getSublevelId(), refBean.getQues_Id(), -1);
					showWrongAnswerDialog();
				}
			}
				// After grading, the grid and every answer tile are disabled so the answer cannot
				// change while the dialog is up.
				gridView.setEnabled(false);
				disable(answerTiles);
				break;
		default:
				break;
		}
	}
	
	/**
	 * Recursively disables the layout and each descendant.
	 */
	private void disable(ViewGroup layout) {
	    layout.setEnabled(false);
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        View child = layout.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            disable((ViewGroup) child);
	        } else {
	            child.setEnabled(false);
	        }
	    }
	}
	
	/**
	 * Method to display right answer dialog
	 */
	private void showrightAnswerDialogAndMove() {
		rightAnswerDialog.show("Right Answer!");
		Engine.playWinnerSound(activity);
		// Adds a point, then after 1600 ms stops the sound and moves on. The delayed step does
		// nothing if the fragment has been detached by then.
		Engine.LEARN_POINTS++;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) return;
				CommonUtils.stopSound(getActivity());
				moveToNextQues();
			}
		}, 1600);
	}

	
	/**
	 * Method to display Wrong answer dialog
	 */
	private void showWrongAnswerDialog() {
		if(quesOptList.size()>0){
		
			// answer was stripped in onClick, so the dialog text is read again from the correct
			// option. Its suggestion falls back to the question's own when empty or blank.
			suggestion=quesOptList.get(refBean.getAns_opsID()).getSuggeion();
		answer = quesOptList.get(refBean.getAns_opsID()).getOptionText();
						
			if(suggestion==null || suggestion.trim().length()==0){
				suggestion=refBean.getSuggetion();
				
			}
		}
		
		userAnswerSTr=userAnswer;
		questionType=lQuesList.get(quesnumber).getQuesType();
		Engine.playLooserSound(activity);
		worngAnswerDialog.show(answer,suggestion,questionSTr,userAnswerSTr,qIdSTr,optionsSTr,questionType,this);
		// Continue closes the dialog and moves on without adding points. The button is reached
		// through the dialog class's static continoue field.
		WrongAnswerdialog.continoue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				worngAnswerDialog.dialogDismis();
				moveToNextQues();
			}
		});
	}
	
	/**
	 * Method to display almost correct answer dialog
	 */
	private void showAlmostCorrctDialog() {
		// Receives the stripped answer and userAnswer. A point is only added when Continue is
		// pressed.
		almostCorrectDialog.show(answer, userAnswer);
		AlmostCorrectDialog.continoue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Engine.LEARN_POINTS++;
				almostCorrectDialog.dialogDismis();
				moveToNextQues();
			}
		});
	}
	
	public void moveToNextQues() {
		// Needs the fragment to be attached. The navigation helper is given the next index,
		// quesnumber+1.
		LearnQuestionNavigation.switchToNextQues(lQuesList, quesnumber+1, getActivity().getSupportFragmentManager());
	}
	
	/**
	 * Method to check almost correct ans
	 */
	private int checkForAlmostCorrectAns() {
		// Finds the first option whose text, with spaces and '|' removed, equals userAnswer
		// ignoring case. Its index is returned only if that option is flagged almost correct (1);
		// the search stops at the first match either way, so later options are not tried, and -1
		// means no almost-correct match.
		int isAlmostCrt=-1;
		// for almost correct
		for (int i = 0; i < quesOptList.size(); i++) {
			String optTxt = quesOptList.get(i).getOptionText();
			int almstCrt = quesOptList.get(i).getAlmostCorrect();
			if (optTxt.replace(" ", "").replace("|", "").equalsIgnoreCase(userAnswer)) {
				if (almstCrt == 1) {
					isAlmostCrt=i;
					break;
				}else{
					break;
				}
			}
		}
		return isAlmostCrt;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Ends the timed Flurry event named TestType_Three.
		FlurryAgent.endTimedEvent("TestType_Three");   // For Flurry
		 
		// Progress is saved only after Check was pressed, and counts this question as done.
		if(is_check)
		{
			int per = Engine.calculatePercent(lQuesList.size(),quesnumber+1);
			adaptiveDBHelper.updateSublevelProgress(application.getSublevelId(), per);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new session is started through SessionConstants if the shared flag says the last one
		// ended.
		if(SessionConstants.IS_SESSION_END)
			SessionConstants.startSession(getActivity(),adaptiveDBHelper);
	}
}
