/*
 * Runs one timed quiz round against an opponent inside a fragment: the questions are read from a
 * stored JSON string, and each is shown with a 20 second countdown and a shrinking ring. A tapped
 * option is scored, revealed and posted to the server in the background. onCreateView wires the
 * views, loads the questions and shows the first one. Every answer or timeout goes through
 * nextQstTimer, which after two seconds either shows the next question or opens the result screen.
 * Per-question state lives in fields that displayQuestions resets, and score-bar flashes run on
 * Timer threads whose view work is posted back through a shared Handler.
 */
package com.jalvivik.app.playsection;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.dailyquiz.sharedpref.SavePref;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NewSyncSurrenderDialogPlaySection;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.PlayQuizBeans;
import com.jalvivik.app.modelclasses.PlayQuizQuestionBeans;
import com.jalvivik.app.playsection.adapter.NewPlaySectionAdapter;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikPlaySection;
import com.jalvivik.app.utils.CircularImageView;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsynPlayWithUserFragment extends Fragment {
	private TextView otherName, youText, myPoints, othersPoints, timerTv,
			questionTV, rightQst_no, leftQst_no, questionHintTV;
	private ListView listView;
	private View headerView;
	View viewMain;
	private ProgressBar myProgressBar, userProgressBar;
	private Typeface typeface;
	private boolean isFromChallenge = false;
	private boolean fromAsyncChallenge = false;
	private boolean isOppOnline = false;
	private int quizId = -1;
	private int totalQuestionCount = 0;
	/**
	 * Maximum of both score bars, twenty units per question; also used as the full-bar value for
	 * the flash shown after each answer.
	 */
	int totalProgress = 0;
	/**
	 * The user's bar level after the flash; getCalculatedProgress leaves it equal to
	 * totalUserPoints.
	 */
	int primaryProgress;
	int secondaryProgress;
	public Timer opponentTimer = null, progressTimer = null,otherProgressTimer= null;
	public TimerTask opponentTimerTask = null, progressTimerTask = null,otherProgressTimerTask=null;
	public TimerTask timerTask;
	/**
	 * Filled once by setQuizData and indexed by attemptedQstCount.
	 */
	ArrayList<PlayQuizQuestionBeans> questionDataList = new ArrayList<PlayQuizQuestionBeans>();
	/**
	 * Count of questions shown so far; because displayQuestions raises it after showing one, it is
	 * also the index of the next question.
	 */
	private int attemptedQstCount = 0;
	private ImageView otherImage,iv_drawable;
	private ImageView myImage;
	private CircularProgressDrawable drawable;
	/**
	 * Bound to the looper of the thread that creates the fragment; timer tasks post through it so
	 * their view changes run there.
	 */
	private final Handler handler = new Handler();
	private Context ctx;
	/**
	 * Options of the current question; each bean's second value is 2 when first shown, 1 for the
	 * right option and 0 for a wrong pick.
	 */
	ArrayList<PlayQuizBeans> OptionList = new ArrayList<PlayQuizBeans>();
	int rightAnswerIndex;
	private boolean isRightAnswerGiven;
	/**
	 * Sent to the server as "1" for a right answer and "2" for a wrong one.
	 */
	String isCorrect = "0";
	CountDownTimer countDownTimer;
	/**
	 * Remaining countdown in two-second steps, set on each tick and used as the time bonus when
	 * scoring.
	 */
	long time;
	ImageLoader imageLoader;
	public int totalOpponentPoints = 0, totalUserPoints = 0;
	String historyId;
	private int opponentAnsIndex;
	private boolean isOpponentAnswered = false;
	private Map<String, Object> updateAnsParams;
	private Animator currentAnimation;
	private ArrayList<NameValuePair> updateOpponentParams;
	String hasOpponentPlayed = "2", opponentHistoryId = "";
	private int opponentTime = -1,opponentTotalPoint=0;
	int point = 0;
	String time_taken;
	/**
	 * Blocks further taps once an option is chosen or the countdown ends; cleared for each new
	 * question.
	 */
	boolean isUserClicked;
	/**
	 * Set in onStop and cleared in onResume; the countdown ticks read it to keep the clock sound
	 * off in the background.
	 */
	boolean isAppInBackground = false;
	SavePref savePref;
	AdaptiveDBHelper adaptiveDBHelper;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.playwith_users, container,
				false);
		viewMain = view;
		MyApplication application = (MyApplication) getActivity().getApplicationContext();
		typeface = application.getTypeface();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());

		setupActionBar();
		setHasOptionsMenu(true);
		Constants.isAsynQuizDone = "0";
		ctx = getActivity();
		savePref = new SavePref(ctx);
		// Created before setupUi, whose setUserImage loads both avatars through it.
		imageLoader = new ImageLoader(getActivity());
		setupUi();
		// Runs after setupUi because it sets the bars' maximum and fills the list, which setupUi
		// finds.
		setQuizData();
		SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "challenge_accepted","false");
		savePref.isUserOne(true);
		StaticMethods.captureDetailsFromFlurry("play_screen","play_screen", "start");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int index, long arg3) {
				// Position 0 is the header holding the question, so options start at 1 and index -
				// 1 is the option's place in OptionList.
				if (index == 0 || isUserClicked) {
					return;
				}
				isUserClicked = true;
				time_taken = ""+time;
				if (index - 1 == rightAnswerIndex) {
					isCorrect = "1";
					isRightAnswerGiven = true;
					PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(index - 1).option, 1);
					OptionList.set(index - 1, beans);
					// Scores ten plus the remaining two-second steps; for example, with 14000 ms
					// left time is 7 and a right answer earns 17.
					point = (int) time + 10;
					totalUserPoints = totalUserPoints + point;
					primaryProgress = getCalculatedProgress(totalUserPoints);
					// The bar is filled to totalProgress in the result's colour, and
					// startGreenProgressTimer sets it to primaryProgress about 600 ms later,
					// giving a short flash.
					myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
					myProgressBar.setProgress(totalProgress);
					startGreenProgressTimer();
				} else {
					isRightAnswerGiven = false;
					isCorrect = "2";
					myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progress_bar));
					myProgressBar.setProgress(totalProgress);
					startGreenProgressTimer();
					PlayQuizBeans beans = new PlayQuizBeans(OptionList.get(index - 1).option, 0);
					OptionList.set(index - 1, beans);
				}
				// This adapter, which marks the picked option, is replaced just below by one built
				// with opponentAnsIndex.
				listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex,true, index - 1));

				if (isRightAnswerGiven) {
					listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, opponentAnsIndex));
				} else {
					// On a wrong pick the right option is also marked with 1, so both are shown.
					PlayQuizBeans quizBeans = new PlayQuizBeans(OptionList.get(rightAnswerIndex).option,1);
					OptionList.set(rightAnswerIndex, quizBeans);
					listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex, true, opponentAnsIndex));
				}
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				// Advances after two seconds whether or not the answer reaches the server.
				nextQstTimer();
				myPoints.setText(""+totalUserPoints);
				if (NetworkAvailablity.chkStatus(getActivity())) {
					// Sends the points for this answer, the zero-based option index and this
					// question's history id, correctness and time taken.
					new UpdateAnswer().execute(""+point, ""+(index - 1), historyId, isCorrect, time_taken);
				} else {
					new NoConnectionDialog(getActivity()).showInPlay();
					// An exception from cancelling is printed, and the round still moves on
					// through nextQstTimer.
					try {
						timerTask.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		return view;
	}

	private void setupActionBar() {
		// Casts the host activity to HomeScreen, so attaching the fragment to any other activity
		// throws ClassCastException.
		final ActionBar actionBar = ((HomeScreen) getActivity())
				.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
			actionBar.setDisplayShowCustomEnabled(false);
		}
	}

	private void setupUi() {
		// Clears the challenge and opponent flags in shared preferences before the bundle sets the
		// ones that apply.
		SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),"friend_challenge", "false");
		SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),"accept_challenge", "false");
		SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),"is_opponent_online", "0");
		SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),"bot_tot_points", "0");
		otherName = (TextView) viewMain.findViewById(R.id.otherUserTv);
		youText = (TextView) viewMain.findViewById(R.id.me);
		myPoints = (TextView) viewMain.findViewById(R.id.point_me);
		othersPoints = (TextView) viewMain.findViewById(R.id.point_user);
		timerTv = (TextView) viewMain.findViewById(R.id.timerTv);
		iv_drawable=(ImageView) viewMain.findViewById(R.id.iv_drawable);
		otherImage = (ImageView) viewMain.findViewById(R.id.otherUserImg);
		myImage = (CircularImageView) viewMain.findViewById(R.id.myImage);
		listView = (ListView) viewMain.findViewById(R.id.playQuestionList);
		userProgressBar = (ProgressBar) viewMain
				.findViewById(R.id.otherProgressBar);
		// The header is inflated on its own and added to the list later, which shifts every
		// option's list position by one.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.instruction_with_question_layout, null);
		questionTV = (TextView) headerView.findViewById(R.id.question_txt);
		myProgressBar = (ProgressBar) viewMain.findViewById(R.id.myProgressBar);
		rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);
		questionHintTV = (TextView) headerView
				.findViewById(R.id.questionHintTV);
		// Rotated so the opponent's bar fills from the side opposite the user's.
		userProgressBar.setRotation(180);
		questionHintTV.setTypeface(typeface);
		questionTV.setTypeface(typeface);


		// Ring drawable that prepareStyle2Animation empties and recolours over each question.
		drawable = new CircularProgressDrawable.Builder().setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
				.setOutlineColor(getResources().getColor(android.R.color.darker_gray))
				.setRingColor(getResources().getColor(android.R.color.holo_green_light))
				.setCenterColor(getResources().getColor(android.R.color.holo_blue_dark)).create();
		iv_drawable.setImageDrawable(drawable);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Each flag is copied only when true, so missing keys keep the field defaults.
			if (bundle.getBoolean("opponent_online")) {
				isOppOnline = bundle.getBoolean("opponent_online");
			}
			if (bundle.getBoolean("from_challenge")) {
				isFromChallenge = true;
				SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "accept_challenge", "true");
			}
			if (bundle.getBoolean("from_async_challenge")) {
				fromAsyncChallenge = true;
				SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "friend_challenge", "true");
			}
		}
		youText.setText("You");
		otherName.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppName"));
		setUserImage();
		// Added before setQuizData sets the first adapter.
		listView.addHeaderView(headerView);
		((MyApplication) getActivity().getApplication()).trackScreenView("Play Async Screen");
	}

	// method to set image to UI from internet url
	private void setUserImage() {
		try {
			String url = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "oppImage");
			imageLoader.DisplayImage(url, otherImage, R.drawable.user_icon);
			// A stored photo value of eight characters or fewer is treated as absent, and the
			// default icon is shown.
			if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto") != null
					&& SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto").length() > 8) {
				String urluser = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto");
				imageLoader.DisplayImage(urluser, myImage, R.drawable.user_icon);
			} else {
				myImage.setImageResource(R.drawable.user_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Method for retrieving quiz data from shared preference for rendering
	// questions
	private void setQuizData() {
		// If nothing is stored, no question is shown and no countdown starts.
		if (SharedPrefrnceJalviVikPlaySection.getSharedPrefData(getActivity(),
				"play_section_questions") != null) {
			try {
				final JSONObject jsonObject = new JSONObject(SharedPrefrnceJalviVikPlaySection.getSharedPrefData(getActivity(),
						"play_section_questions"));
				// Proceeds only when the error field has length zero; otherwise a toast asks the
				// user to restart the app.
				if (jsonObject.getString("error").length() == 0) {
					final JSONObject data = jsonObject.getJSONObject("data");
					quizId = data.getInt("quiz_id");
					// question_count, not the array length, decides in nextQstTimer when the round
					// ends.
					totalQuestionCount = data.getInt("question_count");
					// For example, 10 questions give the bars a maximum of 200.
					totalProgress = getProgressBarProgress(totalQuestionCount);
					System.out.println("total progress is----  "+ totalProgress);
					myProgressBar.setMax(totalProgress);
					userProgressBar.setMax(totalProgress);
					JSONArray questionArray = data.getJSONArray("questions");
					for (int i = 0; i < questionArray.length(); i++) {
						JSONObject object = questionArray.getJSONObject(i);
						// Options are kept as a JSON string and parsed again each time the
						// question is shown.
						JSONArray optionList = object.getJSONArray("options");
						PlayQuizQuestionBeans playQuizQuestionBeans = new PlayQuizQuestionBeans(
								object.optString("q_type", ""), 
								object.optString("q_id", ""), 
								object.optString("instruction", ""), 
								object.optString("question", ""), 
								optionList.toString(), 
								object.optString("suggestion", ""), 
								object.optString("history_id", ""), 
								object.optString("bot_info", ""), 
								object.optInt("answer"));
						questionDataList.add(playQuizQuestionBeans);
					}
					displayQuestions(attemptedQstCount);
					SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_bot_value", "2");
				} else {
					Engine.showToast(
							"Something went wrong. Please restart the app if problem persists.", getActivity());
				}
			} catch (Exception e) {
				// A parse error is printed; questions read before it stay in the list, but
				// displayQuestions is skipped, so none is shown.
				e.printStackTrace();
			}
		}
	}

	// method to calculate progress from users points
	public int getCalculatedProgress(int points) {
		// the logic on which progress of progress bar is done
		int calculatedProgress = 100 * points / 100;
		// Multiplying and dividing by 100 returns points unchanged for ordinary values, so one bar
		// unit equals one point.
		return calculatedProgress;
	}

	// return progress of progress bar acc to no. of questions
	public int getProgressBarProgress(int noOfQuestions) {
		int progress = noOfQuestions * 20;
		return progress;
	}

	// Method to show the question at the given index and start its timer
	private void displayQuestions(int QuestionIndex) {
		String quesStr = questionDataList.get(QuestionIndex).question;
		// Zero-based index into the option list, compared with index - 1 from the click handler.
		rightAnswerIndex = questionDataList.get(QuestionIndex).answerIndex;
		historyId = questionDataList.get(QuestionIndex).historyId;
		int questionNumber = QuestionIndex + 1;
		Engine.TrackPlayquesData++;
		Engine.TrackPlayquesData = questionNumber;
		Engine.METADATA="Type:Async Play,"+"Topic Name: "+SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "topic_name")+ ",Ques Count: "+Engine.TrackPlayquesData;
		boolean isLTR = Engine.checkTextForLTR(quesStr);
		// Per-question state is reset here, so the click guard, points and opponent values start
		// fresh for each question.
		OptionList.clear();
		isOpponentAnswered = false;
		hasOpponentPlayed = "2";
		opponentHistoryId = "";
		isUserClicked = false;
		point = 0;
		opponentTime = -1;
		// The ring animation restarts from full for each question and lasts as long as the
		// countdown.
		currentAnimation = prepareStyle2Animation();
		currentAnimation.start();
		String OptionJson = questionDataList.get(QuestionIndex).options;
		try {
			JSONArray array = new JSONArray(OptionJson);
			for (int i = 0; i < array.length(); i++) {
				// Every option starts with state 2, and the adapter flag is false, so no answer is
				// revealed yet.
				PlayQuizBeans beans = new PlayQuizBeans(array.get(i) + "", 2);
				OptionList.add(beans);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(new NewPlaySectionAdapter(getActivity(), OptionList, rightAnswerIndex,false, 0));
		String questionNumberStr = "Q" + questionNumber;
		rightQst_no.setText(questionNumberStr);
		leftQst_no.setText(questionNumberStr);
		// Left-to-right text puts the question number on the left; otherwise the number goes on
		// the right and the question is appended after the text is cleared.
		if (isLTR) {
			rightQst_no.setVisibility(View.GONE);
			leftQst_no.setVisibility(View.VISIBLE);
			questionTV.setGravity(Gravity.LEFT);
			questionTV.setText(Html.fromHtml(quesStr));
		} else {
			rightQst_no.setVisibility(View.VISIBLE);
			leftQst_no.setVisibility(View.GONE);
			questionTV.setText("");
			questionTV.append(Html.fromHtml(quesStr));
		}
		String instruction = questionDataList.get(QuestionIndex).instruction;
		if (!instruction.equals("")) {
			questionHintTV.setVisibility(View.VISIBLE);
			// The instruction's direction is checked last, so it decides the number's side over
			// the question's.
			if (Engine.checkTextForLTR(instruction)) {
				rightQst_no.setVisibility(View.GONE);
				leftQst_no.setVisibility(View.VISIBLE);
				questionHintTV.setGravity(Gravity.START);
				questionHintTV.setText(instruction);
			} else {
				rightQst_no.setVisibility(View.VISIBLE);
				leftQst_no.setVisibility(View.GONE);
				questionHintTV.setText(instruction);
			}
		} else {
			questionHintTV.setVisibility(View.GONE);
		}
		// Raised after showing, so nextQstTimer compares it with totalQuestionCount to decide
		// whether another question remains.
		attemptedQstCount++;
		// Cancels any earlier countdown so only one drives the timer text and the auto-advance.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		runTimer();
	}

	private void runTimer() {
		// Twenty seconds with a tick every two seconds, so time falls from about 10 toward 1; at
		// 6000 ms left it reads 3.
		countDownTimer = new CountDownTimer(20000, 2000) {

			public void onTick(long millisUntilFinished) {
				time = millisUntilFinished / 2000;
				// The looping clock sound starts when five steps, about ten seconds, remain,
				// unless the app is in the background.
				if (time == 5 && !isAppInBackground) {
					CommonUtils.playSoundWithLoop(getActivity(),R.raw.clock_sound);
				}
				if (time > 5) {
					timerTv.setTextColor(Color.parseColor("#00ac4c"));
				} else {
					timerTv.setTextColor(Color.parseColor("#ee7600"));
				}
				if (isAppInBackground) {
					CommonUtils.stopSound(getActivity());
				}
				timerTv.setText("" + time);
			}

			public void onFinish() {
				timerTv.setText("0");
				CommonUtils.stopSound(getActivity());
				// Marks the question as answered so a late tap is ignored; no answer is sent to
				// the server on timeout.
				isUserClicked = true;
				nextQstTimer();
			}
		}.start();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Animator prepareStyle2Animation() {
		AnimatorSet animation = new AnimatorSet();
		// Empties the ring from 1 to 0 over the same 20 seconds as the countdown.
		ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable,
				"progress", 1f, 0f);
		progressAnimation.setDuration(20000);
		progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor", Color.parseColor("#00ac4c"), Color.RED);
		// ArgbEvaluator blends the colours channel by channel instead of as plain integers.
		colorAnimator.setEvaluator(new ArgbEvaluator());
		colorAnimator.setDuration(20000);
		animation.playTogether(progressAnimation, colorAnimator);
		return animation;
	}

	public void startGreenProgressTimer() {
		progressTimer = new Timer();
		initializeGreenProgressTimerTask();
		// First run comes after 600 ms, and the posted runnable cancels the timer, so normally
		// only that run matters.
		progressTimer.schedule(progressTimerTask, 600, 1000);
	}

	public void stopGreenProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		System.out.println("primaryProgress progress isssssss=====  "+ primaryProgress);
		// Restores the green drawable after a red flash and shows the real score.
		myProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
		myProgressBar.setProgress(primaryProgress);
	}

	public void startRedProgressTimer() {
		// Same flash pattern for the opponent's bar, settling on secondaryProgress.
		otherProgressTimer = new Timer();
		initializeRedProgressTimerTask();
		otherProgressTimer.schedule(otherProgressTimerTask, 600, 1000);
	}

	public void stopRedProgressTimer() {
		if (otherProgressTimer != null) {
			otherProgressTimer.cancel();
			otherProgressTimer = null;
		}
		// getResources needs an attached fragment, and the posted runnable may run after the
		// fragment has left.
		if(isAdded()) {
		System.out.println("secondary progress isssssss=====  "+ secondaryProgress);
		userProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.gameprogress_bar_color));
		userProgressBar.setProgress(secondaryProgress);
		}
	}

	public void initializeGreenProgressTimerTask() {
		progressTimerTask = new TimerTask() {
			public void run() {
				// The TimerTask runs on the Timer's own thread, so the view change is posted to
				// handler.
				handler.post(new Runnable() {
					public void run() {
						myProgressBar.setProgress(0);
						stopGreenProgressTimer();
					}
				});
			}
		};
	}

	public void initializeRedProgressTimerTask() {
		otherProgressTimerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						userProgressBar.setProgress(0);

						stopRedProgressTimer();
					}
				});
			}
		};
	}

	private void nextQstTimer() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The countdown is also cancelled when the answer is given, so its onFinish
				// cannot schedule a second advance.
				countDownTimer.cancel();
				CommonUtils.stopSound(getActivity());
				// More questions remain while the shown count is below question_count; otherwise
				// the result screen replaces this one.
				if (totalQuestionCount > attemptedQstCount) {

					displayQuestions(attemptedQstCount);
				} else {
					// Final score is saved for the result screen.
					SharedPrefrnceJalviVik
							.setDataInSharedPrefrence(getActivity(),
									"my_score", totalUserPoints + "");
					FragmentManager fm = getFragmentManager();
					Fragment fragment = null;
					fragment = new PlayResultScreen();
					Bundle bundle = new Bundle();
					bundle.putBoolean("challenge_done", true);
					fragment.setArguments(bundle);
					FragmentTransaction ft = fm.beginTransaction();
					ft.setCustomAnimations(R.anim.enter_from_right,
							R.anim.exit_to_left);
					Constants.isAsynQuizDone = "1";
					ft.replace(R.id.content_frame, fragment, "playResult");
					ft.addToBackStack(null);
					// Allowing state loss lets the switch happen even if the activity's state was
					// already saved.
					ft.commitAllowingStateLoss();

				}

			}
		}, 2000);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (SessionConstants.IS_SESSION_END) {
			SessionConstants.startSession(getActivity(), adaptiveDBHelper);
		}
		isAppInBackground = false;
		// The view needs focus for its key listener to receive the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-up is handled; back then opens the surrender dialog and consumes the
				// event, and every other key passes through.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						NewSyncSurrenderDialogPlaySection b = new NewSyncSurrenderDialogPlaySection(getActivity(),
								"Are you sure\nyou want to surrender?", "3", AsynPlayWithUserFragment.this);
						b.show(getActivity().getSupportFragmentManager());
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
		});
	}

	// Method to stop Timers
	public void cancelAllTimers() {
		// The countdown is cancelled first, and each task is cancelled only if it has been set.
		try {
			// An exception from any step is printed and skips the cancellations after it.
			CommonUtils.stopSound(getActivity());
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			if (opponentTimerTask != null) opponentTimerTask.cancel();
			if (timerTask != null) timerTask.cancel();
			if (progressTimerTask != null) progressTimerTask.cancel();
			if (opponentTimerTask != null) opponentTimerTask.cancel();
			if (otherProgressTimerTask != null) otherProgressTimerTask.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Lets the countdown ticks stop and hold off the clock sound while the screen is hidden.
		isAppInBackground = true;
		FlurryAgent.endTimedEvent("play_screen");
	}

	class UpdateAnswer extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the response is returned, but onPostExecute does nothing
			// with it.
			String json = "";
			WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
			// The history id, correctness and time taken are passed in when the task is started.
			updateAnsParams = new LinkedHashMap<String, Object>();
			// quiz_id comes from shared preferences, not from the quizId field parsed in
			// setQuizData.
			updateAnsParams.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "quizId"));
			updateAnsParams.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) ctx, "player_label"));
			updateAnsParams.put("history_id", params[2]);
			updateAnsParams.put("is_correct", params[3]);
			updateAnsParams.put("time_taken", params[4]);
			updateAnsParams.put("points", params[0]);
			updateAnsParams.put("choose_ans", params[1]);

			/************** Show Parameters on Logcat*********************/
			System.out.println("request params8888888888888--  "+ String.valueOf(updateAnsParams));

			json = jsonParser.makeServiceCall("https://quizapi.example/api_new/playnew/async_store_my_update", 2, updateAnsParams);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}
