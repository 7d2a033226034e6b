/*
 * Runs a timed, question-by-question quiz match against an opponent. Questions are read from JSON
 * kept in shared preferences, the player's tap is scored, the opponent's answer is revealed, and
 * PlayResultScreen replaces this fragment once the questions run out. A 10-second repeating timer
 * loads each question through setData, or through setChallengeData for an accepted challenge whose
 * opponent is offline. That timer starts a 900 ms tick timer that counts the seconds down and
 * decides when the opponent's answer is shown and when the round ends. The opponent's answer comes
 * either from data bundled with each question or from the UpdateSyncOpponent and
 * UpdateAsyncOpponent polls, and the player's answer is posted by UpdateAnswer or
 * UpdateAsyncAnswer. Timers, scores and answer strings are static, and each timer task posts its
 * work to the main-thread Handler before touching any view.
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
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.constants.LearnQuestionNavigation;
import com.jalvivik.app.constants.StaticMethods;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.SyncSurrenderDialogPlaySection;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.BotInfo;
import com.jalvivik.app.modelclasses.QuizInfo;
import com.jalvivik.app.playsection.adapter.PlaySectionAdapterOld;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikPlaySection;
import com.jalvivik.app.utils.CircularImageView;
import com.jalvivik.app.utils.SessionConstants;
import com.flurry.android.FlurryAgent;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayWithUserFragment extends Fragment {
	/**
	 * Request bodies for the answer-upload and opponent-poll tasks; each task's onPreExecute
	 * replaces the map, so tasks of the same kind share this one field.
	 */
	private Map<String, Object> updateAnsParams;
	private Map<String, Object> updateOpponentParams;
	/**
	 * Static, so a later instance of the fragment sees and can cancel timers started by an earlier
	 * one; stoptimertask cancels timer, changeTimer and opponentTimer, while startTimer cancels
	 * haltTimer itself.
	 */
	public static Timer changeTimer;
	public static TimerTask changeTimerTask;
	public static Timer progressTimer;
	public static TimerTask progressTimerTask;
	public static Timer otherProgressTimer;
	public static TimerTask otherProgressTimerTask;
	public static Timer timer;
	public static Timer opponentTimer;
	public static Timer haltTimer;
	public static TimerTask timerTask;
	public static TimerTask haltTimerTask;
	public static TimerTask opponentTimerTask;
	public static UpdateSyncOpponent updateSyncOpponent;
	private JSONObject queObj;
	/**
	 * Text of the correct option for the current question; compared by text with the tapped
	 * option, the opponent's answer and yourAnswer.
	 */
	public static String answerStr;
	private TextView otherName;
	AdaptiveDBHelper adaptiveDBHelper;
	private TextView youText;
	private TextView myPoints;
	private TextView othersPoints;
	private TextView timerTv;
	/**
	 * Option text the opponent chose for the current question; empty means not known yet or
	 * already shown, because setBotAnswer, setOpponentAnswer and refreshListAdapter clear it after
	 * use.
	 */
	public static String botAnswer = "";
	String asynAnswer = "";
	private TextView questionTV;
	private TextView rightQst_no, leftQst_no;
	private TextView questionHintTV;
	private String quesStr;
	private String instruction;
	/**
	 * Player's running total; each correct answer adds timeValue + 10.
	 */
	public static int score = 0;
	private String isCorrect = "0";
	private String points;
	private String time_taken = "0";
	private ArrayList<HashMap<String, String>> optionsList;
	private String historyId;
	private String queId;
	private String ansStr = "0";
	PlaySectionAdapterOld pAdapter;
	private ListView listView;
	private View viewMain;
	private Typeface typeface;
	public static int primaryProgress;
	public static int secondaryProgress;
	public static ArrayList<QuizInfo> quizArrayList;
	private ImageView otherImage;
	private ImageView myImage;
	/**
	 * Seconds shown to the player; startTimer sets this to 11 and timerPoint to -1, so the first
	 * tick shows 10 and records 0 elapsed ticks.
	 */
	public static int timeValue = 10;
	public static int timerPoint = 0;
	private ProgressBar myProgressBar;
	private ProgressBar userProgressBar;
	private CircularProgressDrawable drawable;
	private ImageView iv_drawable;
	/**
	 * Maximum of both progress bars, 20 units per question.
	 */
	private int totalProgress;
	private final Handler handler = new Handler();
	public int userAnsIndex;
	private int originalIndex;
	private boolean isBotAnswer = false;
	public static String yourAnswer = "";
	private int botAnsIndex;
	private Context ctx;
	private String opponentTotalPoints;
	public static int botTotalPoint;
	public static int friendPoints;
	private boolean isAnswerGiven = false;
	private boolean isFromChallenge = false;
	public static String otherUserPoint = "0";
	private int botTime = 0;
	private int botPoints;
	public static ArrayList<BotInfo> botInfoList;
	private boolean isBotTrue = false;
	private boolean isUserTrue = false;
	private boolean isOppOnline = false;
	/**
	 * Index of the next question to load; it is incremented right after a question is read, so
	 * once a question is on screen it equals the 1-based number shown as Q1, Q2 and so on.
	 */
	public int questinId = 0;
	private boolean showOriginal = false;
	private View headerView;
	/**
	 * The data's is_bot value: "1" reads the opponent's answer from each question's bot_info, "2"
	 * polls the server for it, and empty means neither.
	 */
	private String isBotUser = "";

	/**
	 * Opponent answer status from the server; "0" keeps the opponent poll running, and setData and
	 * setChallengeData reset it to "0" for each question.
	 */
	private String isBotAnswerGiven = "0";
	/**
	 * When true, running past the last question does not open the result screen.
	 */
	private boolean onPasueCalled = false;
	private boolean fromAsyncChallenge = false;
	private boolean isOppSurrender = false;
	private Animator currentAnimation;

	public int quesScore;

	HashMap<String, String> hMap = null;
	ImageLoader imageLoader;

	/**
	 * Builds the match screen, zeroes the static match state left by any earlier game, clears the
	 * challenge flags in shared preferences, and starts the question timer. The first question is
	 * not loaded here; timerTask loads it 900 ms later, after this view has been returned.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.playwith_users, container, false);
		MyApplication application = (MyApplication) getActivity()
				.getApplicationContext();
		typeface = application.getTypeface();
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(getActivity());

		StaticMethods.captureDetailsFromFlurry("play_screen",
				"play_screen", "start");

		setupActionBar();
		setHasOptionsMenu(true);

		ctx = getActivity();
		// These statics outlive the fragment, so they are zeroed before a new match starts.
		score = 0;
		totalProgress = 0;
		secondaryProgress = 0;
		primaryProgress = 0;

		botTotalPoint = 0;
		imageLoader = new ImageLoader(getActivity());
		/**** reset update and accept challege screen data ******/
		SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
				"friend_challenge", "false");
		SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
				"accept_challenge", "false");

		SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
				"is_opponent_online", "0");
		SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
				"bot_tot_points", "0");

		setHasOptionsMenu(true);
		quizArrayList = new ArrayList<QuizInfo>();
		botInfoList = new ArrayList<BotInfo>();
		/***************** Initialization *************/

		otherName = (TextView) viewMain.findViewById(R.id.otherUserTv);
		youText = (TextView) viewMain.findViewById(R.id.me);
		myPoints = (TextView) viewMain.findViewById(R.id.point_me);
		othersPoints = (TextView) viewMain.findViewById(R.id.point_user);
		timerTv = (TextView) viewMain.findViewById(R.id.timerTv);
		otherImage = (ImageView) viewMain.findViewById(R.id.otherUserImg);
		myImage = (CircularImageView) viewMain.findViewById(R.id.myImage);
		myProgressBar = (ProgressBar) viewMain.findViewById(R.id.myProgressBar);
		userProgressBar = (ProgressBar) viewMain
				.findViewById(R.id.otherProgressBar);

		// Rotating the opponent's bar by 180 degrees makes it fill from the opposite end,
		// mirroring the player's bar.
		userProgressBar.setRotation(180);

		iv_drawable = (ImageView) viewMain.findViewById(R.id.iv_drawable);
		listView = (ListView) viewMain.findViewById(R.id.playQuestionList);
		// Inflated with a null parent and added as the list header, so it sits at list position 0
		// and option i sits at position i + 1.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.instruction_with_question_layout, null);
		questionTV = (TextView) headerView.findViewById(R.id.question_txt);
		rightQst_no = (TextView) headerView.findViewById(R.id.questionNoRight);
		leftQst_no = (TextView) headerView.findViewById(R.id.questionNoLeft);
		questionHintTV = (TextView) headerView
				.findViewById(R.id.questionHintTV);
		questionHintTV.setTypeface(typeface);
		questionTV.setTypeface(typeface);
		
		SharedPrefrnceJalviVik.setDataInSharedPrefrence(
				getActivity(), "my_score", "0");

		// The city appears under "You" only when both userId and city are neither empty nor the
		// text "null"; otherwise the plain label and the default icon are used.
		if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
				"userId").equals("null")
				&& !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
						"userId").equals("")
				&& SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
						"userId") != null) {

			if (!SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
					"city").equals("null")
					&& !SharedPrefrnceJalviVik.getSharedPrefData(
							getActivity(), "city").equals("")
					&& SharedPrefrnceJalviVik.getSharedPrefData(
							getActivity(), "city") != null)
				youText.setText("You \n "
						+ SharedPrefrnceJalviVik.getSharedPrefData(
								getActivity(), "city"));
			else
				youText.setText("You");

			try {
				// A photo value of 8 characters or fewer counts as no photo, and the default icon
				// is shown.
				if (SharedPrefrnceJalviVik.getSharedPrefData(
						getActivity(), "userPhoto") != null
						&& SharedPrefrnceJalviVik.getSharedPrefData(
								getActivity(), "userPhoto").length() > 8) {

					String url = SharedPrefrnceJalviVik.getSharedPrefData(
							getActivity(), "userPhoto");
					imageLoader.DisplayImage(url, myImage,
							R.drawable.user_icon);

				} else {
					myImage.setImageResource(R.drawable.user_icon);
				}

			} catch (Exception e) {

				e.printStackTrace();
				myImage.setImageResource(R.drawable.user_icon);
			}

		} else {
			youText.setText("You");
			myImage.setImageResource(R.drawable.user_icon);
		}

		// Added before any adapter is set, which ListView requires on older platform versions.
		listView.addHeaderView(headerView);

		// Countdown ring shown beside the timer; prepareStyle2Animation animates its progress and
		// colour for each question.
		drawable = new CircularProgressDrawable.Builder()
				.setRingWidth(
						getResources().getDimensionPixelSize(
								R.dimen.drawable_ring_size))
				.setOutlineColor(
						getResources().getColor(android.R.color.darker_gray))
				.setRingColor(
						getResources().getColor(
								android.R.color.holo_green_light))
				.setCenterColor(
						getResources().getColor(android.R.color.holo_blue_dark))
				.create();
		iv_drawable.setImageDrawable(drawable);

		/******************** If opponent come from friend challenge ***********/

		Bundle bundle = getArguments();
		// Arguments pick the mode: from_challenge loads questions with setChallengeData unless
		// opponent_online is also true, and from_async_challenge hides the opponent total as "?"
		// and makes each answer restart the round at once.
		if (bundle != null) {
			if (bundle.getBoolean("opponent_online")) {
				isOppOnline = bundle.getBoolean("opponent_online");
			}

			if (bundle.getBoolean("from_challenge")) {
				isFromChallenge = true;
				SharedPrefrnceJalviVik.setDataInSharedPrefrence(
						getActivity(), "accept_challenge", "true");
			}

			if (bundle.getBoolean("from_async_challenge")) {
				fromAsyncChallenge = true;
				SharedPrefrnceJalviVik.setDataInSharedPrefrence(
						getActivity(), "friend_challenge", "true");
			}
		}
		// Starting the timer here means the first question arrives 900 ms after the view is built.
		startTimer();
		try {
			String urluser = SharedPrefrnceJalviVik.getSharedPrefData(
					getActivity(), "oppImage");

			imageLoader.DisplayImage(urluser, otherImage,
					R.drawable.user_icon);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// For an accepted challenge, setChallengeData fills the opponent's name and image from
		// accept_challenge_data instead.
		if (!isFromChallenge) {

			if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
					"oppCity") != null
					&& !SharedPrefrnceJalviVik.getSharedPrefData(
							getActivity(), "oppCity").equals("null")
					&& !SharedPrefrnceJalviVik.getSharedPrefData(
							getActivity(), "oppCity").equals(""))
				otherName.setText(SharedPrefrnceJalviVik
						.getSharedPrefData(getActivity(), "oppName")
						+ "\n"
						+ SharedPrefrnceJalviVik.getSharedPrefData(
								getActivity(), "oppCity"));
			else
				otherName.setText(SharedPrefrnceJalviVik
						.getSharedPrefData(getActivity(), "oppName"));

			if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
					"is_opponent_online").equals("2"))
				othersPoints.setText("?");
		}

		/******************** If opponent come from frined challenge Ends ******/

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 counts the header, so the tapped option is optionsList[arg2 - 1], and
				// position 0 is skipped by the scoring step below.
				TextView title = (TextView) arg1
						.findViewById(R.id.playOptionItem);
				int pos = -1;
				// In an async challenge the list is rebuilt with showOriginal set; pos stays -1
				// when the tapped text equals the correct answer, otherwise it is the tapped
				// option's index, passed as text in the adapter's yourAnswer slot.
				if (fromAsyncChallenge) {
					if (!asynAnswer.equals(title.getText().toString())) {
						pos = arg2 - 1;
					}
					showOriginal = true;

					listView.setAdapter(new PlaySectionAdapterOld(
							getActivity(), optionsList, isBotAnswer,
							isAnswerGiven, botAnswer, pos + "",
							PlayWithUserFragment.this, botAnsIndex,
							userAnsIndex, botAnsIndex, isBotTrue, isBotAnswer,
							isAnswerGiven, isUserTrue, originalIndex,
							showOriginal));
				}

				Log.e("Item positoon", arg2 + "");

				// Colouring the tapped row and disabling the list stops a second answer to the
				// same question; setData and setChallengeData enable the list again for the next
				// one.
				if (arg2 != 0) {
					isSelectOption(arg2 - 1);
					String answer = optionsList.get(arg2 - 1).get("title");
					if (answerStr.trim().equals(answer.trim())) {
						title.setTextColor(Color.GREEN);

						listView.setEnabled(false);

					} else {
						listView.setEnabled(false);
						title.setTextColor(Color.RED);
					}
				}
			}
		});
		return viewMain;
	}

	/**
	 * Needs the host activity to be HomeScreen, since the cast fails otherwise; shows the back
	 * arrow as the up indicator.
	 */
	private void setupActionBar() {
		ActionBar actionBar = ((HomeScreen) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			   actionBar.setHomeButtonEnabled(false);
			   actionBar.setDisplayHomeAsUpEnabled(true); 
			   actionBar.setDisplayShowHomeEnabled(true);
			   actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		      actionBar.setDisplayShowCustomEnabled(false);
		}
	}

	/**
	 * Loads question questinId from the accept_challenge_data JSON into the header and option
	 * list, along with the opponent's recorded points and time from user_1_info. When the index
	 * passes the last question, it resets the static state and opens PlayResultScreen with
	 * challenge_done set. Any exception ends in the surrender dialog and a toast.
	 */
	public void setChallengeData() {

		// Per-question answer flags are cleared before the next question is drawn.
		isBotTrue = false;
		isUserTrue = false;
		isAnswerGiven = false;
		isBotAnswer = false;
		isBotAnswerGiven = "0";

		showOriginal = false;
		listView.setEnabled(true);

		if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
				"accept_challenge_data") != null) {

			try {
				JSONObject jsonObject = new JSONObject(
						SharedPrefrnceJalviVik.getSharedPrefData(
								getActivity(), "accept_challenge_data"));

				JSONObject data = jsonObject.optJSONObject("data");

				String opponentImage = data.optJSONObject("opponent_detail")
						.optString("profile_img");
				String opponentCity = data.optJSONObject("opponent_detail")
						.optString("city");
				String opponentName = data.optJSONObject("opponent_detail")
						.optString("name");

				// Opponent details are written to preferences and then read back, so anything
				// reading oppName, oppCity or oppImage later sees the challenge opponent.
				SharedPrefrnceJalviVik.setDataInSharedPrefrence(
						getActivity(), "oppImage", opponentImage);
				SharedPrefrnceJalviVik.setDataInSharedPrefrence(
						getActivity(), "oppName", opponentName);
				SharedPrefrnceJalviVik.setDataInSharedPrefrence(
						getActivity(), "oppCity", opponentCity);

				if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(),
						"oppCity") != null
						&& !SharedPrefrnceJalviVik.getSharedPrefData(
								getActivity(), "oppCity").equals("")
						&& !SharedPrefrnceJalviVik.getSharedPrefData(
								getActivity(), "oppCity").equals("null"))
					otherName.setText(SharedPrefrnceJalviVik
							.getSharedPrefData(getActivity(), "oppName")
							+ "\n"
							+ SharedPrefrnceJalviVik.getSharedPrefData(
									getActivity(), "oppCity"));
				else
					otherName.setText(SharedPrefrnceJalviVik
							.getSharedPrefData(getActivity(), "oppName"));

				try {
					String urluser = SharedPrefrnceJalviVik
							.getSharedPrefData(getActivity(), "oppImage");

					imageLoader.DisplayImage(urluser, otherImage,
							R.drawable.user_icon);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				JSONArray questionsArray = data.optJSONArray("questions");

				// For example, 5 questions give both bars a maximum of 100.
				totalProgress = getProgressBarProgress(questionsArray.length());

				myProgressBar.setMax(totalProgress);
				userProgressBar.setMax(totalProgress);

				if (questinId < questionsArray.length()) {
					optionsList = new ArrayList<HashMap<String, String>>();

					queObj = questionsArray.optJSONObject(questinId);
					instruction = queObj.optString("instruction");
					quesStr = queObj.optString("question");
					Log.e("quesStr", quesStr);
					answerStr = queObj.optString("answer");
					historyId = queObj.optString("history_id");
					queId = queObj.optString("q_id");

					// The 10-second ring animation restarts with each question, matching the
					// countdown.
					currentAnimation = prepareStyle2Animation();
					currentAnimation.start();
					// originalIndex becomes the last option whose text equals the answer; if none
					// matches, it keeps the previous question's value.
					for (int i = 0; i < queObj.optJSONArray("options")
							.length(); i++) {
						if (queObj.optJSONArray("options").optString(i)
								.equals(answerStr)) {
							originalIndex = i;
						}

						HashMap<String, String> hMap = new HashMap<String, String>();
						hMap.put("title",
								queObj.optJSONArray("options").optString(i));
						hMap.put("isTrue", "false");

						optionsList.add(hMap);
					}

					// Empty point or time values count as 0; any other non-numeric text makes
					// parseInt throw, which ends in the catch below.
					if (!queObj.optJSONObject("user_1_info")
							.optString("user_1_point").equals(""))
						botPoints = Integer.parseInt(queObj
								.optJSONObject("user_1_info").optString(
										"user_1_point"));
					else
						botPoints = 0;

					if (!queObj.optJSONObject("user_1_info")
							.optString("user_1_time").equals(""))
						botTime = Integer.parseInt(queObj
								.optJSONObject("user_1_info").optString(
										"user_1_time"));
					else
						botTime = 0;

					// botAnswer holds whatever the last poll or question left in it; when it is
					// empty, the opponent has no answer to show and its index is -1.
					if (!botAnswer.equals("")) {
						for (int i = 0; i < queObj.optJSONArray("options")
								.length(); i++) {
							if (queObj.optJSONArray("options").optString(i)
									.equals(botAnswer))
								botAnsIndex = i;
						}
					} else {
						isBotAnswer = false;
						botAnsIndex = -1;
					}

					// friendPoints only accumulates here; this method never resets it.
					friendPoints += botPoints;
					// Advanced before the label is built, so the first question shows "Q1".
					questinId++;

					questionTV.setText("");
					String questionNumber = "Q" + questinId;
					rightQst_no.setText(questionNumber);
					leftQst_no.setText(questionNumber);
					// Left-to-right text goes in the left number label with start gravity; other
					// text uses the right label and is appended to the TextView just cleared.
					if (Engine.checkTextForLTR(quesStr)) {
						rightQst_no.setVisibility(View.GONE);
						leftQst_no.setVisibility(View.VISIBLE);
						questionTV.setGravity(Gravity.START);
						questionTV.setText(Html.fromHtml(quesStr));
					} else {
						rightQst_no.setVisibility(View.VISIBLE);
						leftQst_no.setVisibility(View.GONE);
						questionTV.append(Html.fromHtml(quesStr));
					}

					if (!instruction.equals("")) {
						questionHintTV.setVisibility(View.VISIBLE);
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

					listView.setAdapter(new PlaySectionAdapterOld(
							getActivity(), optionsList, isBotAnswer,
							isAnswerGiven, botAnswer, yourAnswer, this,
							botAnsIndex, userAnsIndex, botAnsIndex, isBotTrue,
							isBotAnswer, isAnswerGiven, isUserTrue,originalIndex,
							showOriginal));

					listView.setLayoutAnimation(AnimationUtils
							.loadLayoutAnimation(getActivity(),
									R.anim.list_animation));

					// the opponent has not answered this question yet
					if (queObj.optJSONObject("user_1_info")
							.optString("user_1_ans").equals("0"))
						new UpdateAsyncOpponent().execute();

				} else {

					// Past the last question: the statics are reset so the next match starts
					// clean, the timers stop, and the result screen replaces this one.
					// commitAllowingStateLoss lets the switch go through even if the activity
					// state was already saved, since this runs from a timer callback.
					if (!onPasueCalled) {
						questinId = 0;
						score = 0;
						primaryProgress = 0;
						secondaryProgress = 0;
						timeValue = 0;
						timerPoint = 0;
						stoptimertask();
						FragmentManager fm;
						Fragment fragment = new PlayResultScreen();

						Bundle bundle = new Bundle();
						bundle.putBoolean("challenge_done", true);
						fragment.setArguments(bundle);

						fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.setCustomAnimations(R.anim.enter_from_right,
								R.anim.exit_to_left);
						ft.replace(R.id.content_frame, fragment,
								"playResult");
						ft.addToBackStack(null);

						ft.commitAllowingStateLoss();
					}
				}
			} catch (Exception e) {
				// Any parse failure offers the surrender dialog and sends the player back to the
				// topics through backToTopics.
				e.printStackTrace();
				new SyncSurrenderDialogPlaySection(getActivity(),
						"Are you sure\nyou want to surrender?")
				.backToTopics(getActivity()
						.getSupportFragmentManager());
				Engine.showToast("Something went wrong. Please restart the app if problem persists.", getActivity());
			}
		}
	}

	/**
	 * Multiplies by 100 and then divides by 100 in integer math, so the result equals points (17
	 * gives 1700, then 17) as long as points * 100 fits in an int.
	 */
	public int getCalculatedProgress(int points) {
		int calculatedProgress = points * 100 / 100;
		return calculatedProgress;
	}

	/**
	 * Loads question questinId from play_section_questions into optionsList and the header, sets
	 * the correct and opponent answers, and installs a new adapter. With is_bot "1" the opponent's
	 * answer, time and points come from the question's bot_info; with "2" the 1.5-second opponent
	 * poll starts. Parse errors are caught here and end in the surrender dialog.
	 */
	public void setData() throws Exception {

		isAnswerGiven = false;
		isBotTrue = false;
		isUserTrue = false;
		isBotAnswer = false;
		isBotAnswerGiven = "0";

		showOriginal = false;
		listView.setEnabled(true);

		// For async challenges the opponent's total stays hidden as "?".
		if (!fromAsyncChallenge)
			othersPoints.setText("" + botTotalPoint);
		else
			othersPoints.setText("?");

		if (SharedPrefrnceJalviVikPlaySection.getSharedPrefData(
				getActivity(), "play_section_questions") != null) {

			try {
				JSONObject jsonObject = new JSONObject(
						SharedPrefrnceJalviVikPlaySection
								.getSharedPrefData(getActivity(),
										"play_section_questions"));

				JSONObject data = jsonObject.optJSONObject("data");
				
				JSONArray questionsArray = data.optJSONArray("questions");

				// A missing or empty questions array ends the match through the surrender dialog.
				if (questionsArray == null || questionsArray.length() == 0) {

					new SyncSurrenderDialogPlaySection(getActivity(),
							"Are you sure\nyou want to surrender?")
							.backToTopics(getActivity()
									.getSupportFragmentManager());
					Engine.showToast("Something went wrong. Please restart the app if problem persists.", getActivity());

				} else {

					if (data.has("is_bot"))
						isBotUser = data.optString("is_bot");

					totalProgress = getProgressBarProgress(questionsArray
							.length());

					myProgressBar.setMax(totalProgress);
					userProgressBar.setMax(totalProgress);

					if (questinId < questionsArray.length()) {
						optionsList = new ArrayList<HashMap<String, String>>();

						queObj = questionsArray.optJSONObject(questinId);
						instruction = queObj.optString("instruction");
						quesStr = queObj.optString("question");
						Log.e("quesStr", quesStr);
						// Here answer is an option index, unlike in setChallengeData where it is
						// option text; answerStr is taken from the option at that index.
						originalIndex = queObj.optInt("answer");
						historyId = queObj.optString("history_id");
						queId = queObj.optString("q_id");

						currentAnimation = prepareStyle2Animation();
						currentAnimation.start();
						// bot_ans is read before the loop so the loop can pick up the opponent's
						// option text at that index; an index outside the options leaves botAnswer
						// at its prior value.
						botAnsIndex = queObj.optJSONObject("bot_info").optInt("bot_ans");
						for (int i = 0; i < queObj.optJSONArray("options")
								.length(); i++) {
							if(i == originalIndex)	{
								answerStr = queObj.optJSONArray("options")
									.optString(i);
								asynAnswer = answerStr;
								}
							if (i == botAnsIndex) {
									botAnswer = queObj.optJSONArray("options").optString(i);
							}

							hMap = new HashMap<String, String>();
							hMap.put("title",
									queObj.optJSONArray("options").optString(i));
							hMap.put("isTrue", "false");

							optionsList.add(hMap);
						}
						if (!isBotUser.equals("")) {

							
							// A BotInfo is appended for each question and then read back at
							// questinId, which holds only while exactly one is appended per
							// question since onCreateView emptied the list; the third question
							// (questinId 2) reads botInfoList[2], and its bot_ans_index replaces
							// the bot_ans read above.
							if(isBotUser.equals("1")) {
								
								SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_bot_value", "1");

								BotInfo botInfo = new BotInfo(botAnswer, queObj
										.optJSONObject("bot_info").optString(
												"bot_time"), queObj
										.optJSONObject("bot_info").optString(
												"bot_point"), queObj
										.optJSONObject("bot_info").optString(
												"bot_correct"), queObj
										.optJSONObject("bot_info").optInt(
												"bot_ans_index"));
								
								botInfoList.add(botInfo);

								
								botAnswer = (botInfoList.get(questinId))
										.getBotAnswer();
								System.out.println("bot answer txt------ "
										+ botAnswer);
								botAnsIndex = (botInfoList.get(questinId))
										.getBotAnsIndex();
								// bot_time and bot_point must be integer text; an empty or other
								// value makes parseInt throw into the catch below.
								botTime = Integer.parseInt((botInfoList
										.get(questinId)).getBotTime());
								botPoints = Integer.parseInt((botInfoList
										.get(questinId)).getBotPoint());
								
								} else if(isBotUser.equals("2")) {
									
									SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "is_bot_value", "2");
									
									// Polling starts anew for each question, and stoptimertask
									// cancels it when the round ends.
									startOpponentTimer();
								}

						}

						questinId++;
						questionTV.setText("");
						String questionNumber = "Q" + questinId;
						rightQst_no.setText(questionNumber);
						leftQst_no.setText(questionNumber);
						if (Engine.checkTextForLTR(quesStr)) {
							rightQst_no.setVisibility(View.GONE);
							leftQst_no.setVisibility(View.VISIBLE);
							questionTV.setGravity(Gravity.START);
							questionTV.setText(Html.fromHtml(quesStr));
						} else {
							rightQst_no.setVisibility(View.VISIBLE);
							leftQst_no.setVisibility(View.GONE);
							questionTV.append(Html.fromHtml(quesStr));
						}

						if (!instruction.equals("")) {
							questionHintTV.setVisibility(View.VISIBLE);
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

						pAdapter = new PlaySectionAdapterOld(getActivity(),
								optionsList, isBotAnswer, isAnswerGiven,
								botAnswer, yourAnswer, this, botAnsIndex,
								userAnsIndex, botAnsIndex, isBotTrue,
								isBotAnswer, isAnswerGiven, isUserTrue,originalIndex,
								showOriginal);
						listView.setAdapter(pAdapter);

						listView.setLayoutAnimation(AnimationUtils
								.loadLayoutAnimation(getActivity(),
										R.anim.list_animation));

					} else {
						// Same finish as in setChallengeData, but this one also clears botAnswer
						// and answerStr and passes no challenge_done argument.
						if (!onPasueCalled) {
							questinId = 0;
							score = 0;
							primaryProgress = 0;
							secondaryProgress = 0;
							timeValue = 0;
							timerPoint = 0;
							botAnswer = "";
							answerStr = "";
							stoptimertask();

							FragmentManager fm;
							Fragment fragment = new PlayResultScreen();

							fm = getFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							ft.setCustomAnimations(R.anim.enter_from_right,
									R.anim.exit_to_left);
							ft.replace(R.id.content_frame,
									fragment, "playResult");
							ft.addToBackStack(null);

							ft.commitAllowingStateLoss();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				new SyncSurrenderDialogPlaySection(getActivity(),
						"Are you sure\nyou want to surrender?")
				.backToTopics(getActivity()
						.getSupportFragmentManager());
				Engine.showToast("Something went wrong. Please restart the app if problem persists.", getActivity());
			}
		}
	}

	/**
	 * Reveals the bundled opponent answer once. It adds botPoints to the opponent total, saves the
	 * total as bot_tot_points, flashes the opponent bar green or red for a right or wrong answer,
	 * and rebuilds the adapter. Clearing botPoints and botAnswer at the end makes a repeat call
	 * for the same question do nothing, because of the empty check.
	 */
	public void setBotAnswer() {
		try {
			if (!botAnswer.equals("")) {
				botTotalPoint = botTotalPoint + botPoints;
				othersPoints.setText("" + botTotalPoint);
				SharedPrefrnceJalviVik.setDataInSharedPrefrence(
						getActivity(), "bot_tot_points", String
								.valueOf(botTotalPoint));

				if (botAnswer.equals(answerStr)) {
					// secondaryProgress is where the bar settles after the flash, since
					// stopRedProgressTimer sets the bar to it; it only changes on a correct
					// answer, so after a wrong one the bar returns to its earlier value.
					secondaryProgress = getCalculatedProgress(botTotalPoint);
					userProgressBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.gameprogress_bar_color));
					// The bar is filled completely with the coloured drawable, and the red
					// progress timer resets it 600 ms later.
					userProgressBar.setProgress(totalProgress);
					startRedProgressTimer();
					isBotTrue = true;
					listView.setAdapter(new PlaySectionAdapterOld(
							getActivity(), optionsList, isBotAnswer,
							isAnswerGiven, botAnswer, yourAnswer, this,
							botAnsIndex, userAnsIndex, botAnsIndex, isBotTrue,
							isBotAnswer, isAnswerGiven, isUserTrue,originalIndex,
							showOriginal));
				} else {
					userProgressBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.red_progress_bar));
					userProgressBar.setProgress(totalProgress);
					startRedProgressTimer();
					isBotTrue = false;
					listView.setAdapter(new PlaySectionAdapterOld(
							getActivity(), optionsList, isBotAnswer,
							isAnswerGiven, botAnswer, yourAnswer, this,
							botAnsIndex, userAnsIndex, botAnsIndex, isBotTrue,
							isBotAnswer, isAnswerGiven, isUserTrue,originalIndex,
							showOriginal));

				}

				botPoints = 0;
				botAnswer = "";

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same reveal as setBotAnswer, but the opponent total is replaced by the server's
	 * opponent_total_point instead of growing by botPoints; a total of 20 followed by a server
	 * value of 35 shows 35. A non-numeric total makes parseInt throw into the calling task's
	 * catch.
	 */
	public void setOpponentAnswer() {

		if (!botAnswer.equals("")) {
			botTotalPoint = Integer.parseInt(opponentTotalPoints);
			othersPoints.setText("" + botTotalPoint);
			SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(),
					"bot_tot_points", "" + botTotalPoint);

			if (botAnswer.equals(answerStr)) {
				secondaryProgress = getCalculatedProgress(botTotalPoint);
				userProgressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.gameprogress_bar_color));
				userProgressBar.setProgress(totalProgress);
				startRedProgressTimer();
				isBotTrue = true;
				listView.setAdapter(new PlaySectionAdapterOld(getActivity(),
						optionsList, isBotAnswer, isAnswerGiven, botAnswer,
						yourAnswer, this, botAnsIndex, userAnsIndex,
						botAnsIndex, isBotTrue, isBotAnswer, isAnswerGiven,
						isUserTrue,originalIndex, showOriginal));
			} else {
				userProgressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.red_progress_bar));
				userProgressBar.setProgress(totalProgress);
				startRedProgressTimer();
				isBotTrue = false;
				listView.setAdapter(new PlaySectionAdapterOld(getActivity(),
						optionsList, isBotAnswer, isAnswerGiven, botAnswer,
						yourAnswer, this, botAnsIndex, userAnsIndex,
						botAnsIndex, isBotTrue, isBotAnswer, isAnswerGiven,
						isUserTrue,originalIndex, showOriginal));
			}

			botPoints = 0;
			botAnswer = "";

		}
	}

	/**
	 * 20 progress units per question, so 5 questions give 100.
	 */
	public int getProgressBarProgress(int noOfQuestions) {
		int progress = noOfQuestions * 20;
		return progress;
	}

	/**
	 * In effect this fires once: the task runs 600 ms later and cancels its own timer through
	 * stopGreenProgressTimer, so the full-bar flash lasts about 600 ms.
	 */
	public void startGreenProgressTimer() {

		progressTimer = new Timer();
		initializeGreenProgressTimerTask();

		progressTimer.schedule(progressTimerTask, 600, 1000);
	}

	/**
	 * Restores the normal drawable and sets the bar to primaryProgress, which equals the player's
	 * score.
	 */
	public void stopGreenProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}

		myProgressBar
				.setProgressDrawable(getResources().getDrawable(
						R.drawable.gameprogress_bar_color));
		myProgressBar.setProgress(primaryProgress);

	}

	public void startRedProgressTimer() {

		otherProgressTimer = new Timer();
		initializeRedProgressTimerTask();

		otherProgressTimer.schedule(otherProgressTimerTask, 600, 1000);
	}

	public void stopRedProgressTimer() {
		if (otherProgressTimer != null) {
			otherProgressTimer.cancel();
			otherProgressTimer = null;
		}
		
		// isAdded guards getResources, which throws when this runs from a timer after the fragment
		// has been detached.
		if(isAdded()){
		userProgressBar
				.setProgressDrawable(getResources().getDrawable(
						R.drawable.gameprogress_bar_color));
		userProgressBar.setProgress(secondaryProgress);
		}
	}

	/**
	 * Starts a round. It cancels any pending halt, resets the countdown, creates the question and
	 * tick timers, and schedules timerTask 900 ms out, repeating every 10 s. changeTimer must
	 * exist before timerTask runs, because that task schedules the 900 ms ticks on it.
	 */
	public void startTimer() {
		if (haltTimer != null) {
			haltTimer.cancel();
			haltTimer = null;
		}
		timeValue = 11;
		// First tick then gives timerPoint 0 and timeValue 10.
		timerPoint = -1;

		timer = new Timer();
		changeTimer = new Timer();
		try {
			initializeTimerTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If nothing restarts the round, timerTask fires again after 10 s and loads the next
		// question.
		timer.schedule(timerTask, 900, 10000);
	}

	/**
	 * Polls every 1.5 s, starting immediately.
	 */
	public void startOpponentTimer() {
		opponentTimer = new Timer();
		initializeOpponentTimerTask();
		opponentTimer.schedule(opponentTimerTask, 0, 1500);
	}

	/**
	 * After a time-out the answer stays on screen for 1.2 s before the halt task restarts the
	 * round; the next question then appears 900 ms after that.
	 */
	public void startHaltTimer() {
		haltTimer = new Timer();
		initializeHaltTimerTask();
		haltTimer.schedule(haltTimerTask, 1200, 1000);
	}

	/**
	 * The restart inside startTimer cancels haltTimer, so this task runs only once.
	 */
	public void initializeHaltTimerTask() {
		haltTimerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						stoptimertask();
						startTimer();
					}
				});
			}
		};
	}

	/**
	 * Stops the clock sound and cancels the question, tick and opponent-poll timers; the halt and
	 * progress-flash timers keep running.
	 */
	public void stoptimertask() {
		CommonUtils.stopSound(getActivity());
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (changeTimer != null) {
			changeTimer.cancel();
			changeTimer = null;
		}

		if (opponentTimer != null) {
			opponentTimer.cancel();
			opponentTimer = null;
		}

	}

	/**
	 * Each run builds a fresh changeTimerTask, because a TimerTask that has been scheduled cannot
	 * be scheduled again, then starts the ticks and loads the next question. The null check skips
	 * the ticks if stoptimertask ran before this posted runnable executed.
	 */
	public void initializeTimerTask() throws Exception {
		timerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							initializeChangeTimerTask();
							if (changeTimer != null && changeTimerTask != null)
								changeTimer.schedule(changeTimerTask, 0, 900);

							// A challenge with an offline opponent replays recorded answers from
							// accept_challenge_data; every other mode reads
							// play_section_questions.
							if (isFromChallenge && !isOppOnline) {
								setChallengeData();
							} else {
								try {
									setData();
								} catch (Exception ex) {
									ex.printStackTrace();
									new SyncSurrenderDialogPlaySection(
											getActivity(),
											"Are you sure\nyou want to surrender?")
											.backToTopics(getActivity()
													.getSupportFragmentManager());
									Engine.showToast("Something went wrong. Please restart the app if problem persists.", getActivity());
								}
							}

						} catch (Exception ed) {
							Engine.showToast("Something went wrong. Please restart the app if problem persists.", getActivity());
							ed.printStackTrace();
						}
					}
				});
			}
		};
	}

	/**
	 * Each poll runs only while isBotAnswerGiven is "0", so requests stop once the server reports
	 * an answer, although the timer keeps ticking until stoptimertask; is_bot "2" uses the live
	 * poll and anything else uses the challenge poll.
	 */
	public void initializeOpponentTimerTask() {
		opponentTimerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {

						Log.e("isBotAnswerGiven", isBotAnswerGiven);

						if (isBotUser.equals("2")) {

							if (isBotAnswerGiven.equals("0")) {
								updateSyncOpponent = new UpdateSyncOpponent();
								updateSyncOpponent.execute();
							}
						} else if (isBotAnswerGiven.equals("0")) {
							new UpdateAsyncOpponent().execute();
						}
					}
				});
			}
		};
	}

	public void initializeGreenProgressTimerTask() {
		progressTimerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// Zeroing first and then stopping leaves the bar at primaryProgress with
						// the normal drawable.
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

	/**
	 * Runs one tick every 900 ms. Each tick advances timerPoint (capped at 11) and stores it as
	 * time_taken, counts timeValue down and colours it, and decides what the opponent and the list
	 * show. Tick k, counting from 0, gives timerPoint k and timeValue 10 - k, so the clock sound
	 * starts at tick 5 and time runs out at tick 10.
	 */
	public void initializeChangeTimerTask() {
		changeTimerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {

						if (timerPoint != 11)
							timerPoint = timerPoint + 1;

						time_taken = String.valueOf(timerPoint);
						timeValue = timeValue - 1;
						// -1 is never displayed.
						if (timeValue != -1)
							timerTv.setText("" + timeValue);

						// 10 to 7 shows green, 6 to 4 orange, and 3 or less red.
						if (timeValue >= 7) {
							timerTv.setTextColor(Color.parseColor("#00ac4c"));
						}

						else if (timeValue >= 4) {
							timerTv.setTextColor(Color.parseColor("#ee7600"));
						} else {
							timerTv.setTextColor(Color.RED);
						}

						// Loops the clock sound from the fifth second on; stoptimertask stops it.
						if (timerPoint == 5) {
							CommonUtils.playSoundWithLoop(getActivity(),
									R.raw.clock_sound);
						}

						/*********** Check opponent answered or not *********/
						if ((!isBotUser.equals("")) || isFromChallenge) {

							if (isBotUser.equals("1")
									|| isBotUser.equals("2")
									|| isFromChallenge) {

								// When the tick count reaches the opponent's answer time, a
								// bundled or recorded answer is revealed, so botTime 4 reveals it
								// with 6 on the clock; for is_bot "2" the answer arrives through
								// the poll instead, and nothing is done here.
								if (timerPoint == botTime) {
									if (isBotUser.equals("1")
											|| isFromChallenge) {
										isBotAnswer = true;
										setBotAnswer();
										refreshListAdapter(botAnswer);
									}

								} else if (!isAnswerGiven && isBotAnswer) {

									if (timeValue == 0) {
										showOriginal = true;
										refreshListAdapter(botAnswer);

									} else {
										refreshListAdapter(botAnswer);
									}

								} else if (isAnswerGiven && !isBotAnswer) {
									if (timeValue == 0) {
										showOriginal = true;
										refreshListAdapter(botAnswer);
									}

								} else if (isAnswerGiven && isBotAnswer) {
									// Both have answered: the correct option is shown and the
									// round restarts at once, so the next question loads 900 ms
									// later.
									showOriginal = true;
									refreshListAdapter(botAnswer);

									stoptimertask();
									startTimer();

								} else if (timeValue == 0) {

								}

								// Time out: the list is frozen and the answer held for the halt
								// delay before the next question.
								if (timeValue == 0) {
									showOriginal = true;
									refreshListAdapter(botAnswer);
									listView.setEnabled(false);
									stoptimertask();
									startHaltTimer();
								}

							}

						}

						// An async challenge ends each question itself at time-out; if the player
						// did not answer, a QuizInfo is recorded from the current fields, then
						// quesScore, yourAnswer and time_taken are cleared.
						if (fromAsyncChallenge) {
							if (timeValue == 0) {
								showOriginal = true;
								refreshListAdapter(botAnswer);
								listView.setEnabled(false);

								if (!isAnswerGiven) {
									QuizInfo quizInfo = new QuizInfo(
											historyId, queId, ansStr,
											time_taken, String.valueOf(quesScore),
											yourAnswer);
									if (quizInfo != null)
										quizArrayList.add(quizInfo);

									quesScore = 0;
									yourAnswer = "";
									time_taken = "0";
									
									isAnswerGiven = true;
								} else
									isAnswerGiven = false;

								stoptimertask();
								startTimer();
							}
						} else {

							// In the other modes quizArrayList is cleared and refilled on every
							// tick, so it holds one entry built from the latest tick's fields.
							QuizInfo quizInfo = new QuizInfo(historyId, queId,
									ansStr, time_taken, String.valueOf(quesScore),
									yourAnswer);
							try {
								quizArrayList.clear();
								if (quizInfo != null)
									quizArrayList.add(quizInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				});
			}
		};
	}

	/**
	 * Rebuilds the option list from the current flags, answers and showOriginal, then clears
	 * botAnswer so setBotAnswer and setOpponentAnswer skip until a new opponent answer is set.
	 */
	public void refreshListAdapter(String botAnswerr) {

		if (!botAnswer.equals("")) {
			if (botAnswer.equals(answerStr)) {
				listView.setAdapter(new PlaySectionAdapterOld(getActivity(),
						optionsList, isBotAnswer, isAnswerGiven, botAnswer,
						yourAnswer, this, botAnsIndex, userAnsIndex,
						botAnsIndex, isBotTrue, isBotAnswer, isAnswerGiven,
						isUserTrue,originalIndex, showOriginal));
			} else {
				listView.setAdapter(new PlaySectionAdapterOld(getActivity(),
						optionsList, isBotAnswer, isAnswerGiven, botAnswer,
						yourAnswer, this, botAnsIndex, userAnsIndex,
						botAnsIndex, isBotTrue, isBotAnswer, isAnswerGiven,
						isUserTrue,originalIndex, showOriginal));
			}
		} else {

			listView.setAdapter(new PlaySectionAdapterOld(getActivity(),
					optionsList, isBotAnswer, isAnswerGiven, botAnswer,
					yourAnswer, this, botAnsIndex, userAnsIndex, botAnsIndex,
					isBotTrue, isBotAnswer, isAnswerGiven, isUserTrue,originalIndex,
					showOriginal));

		}

		botAnswer = "";
	}

	/**
	 * Records the player's choice at position, a 0-based index into optionsList. It marks the
	 * choice in the option maps, scores it against answerStr, flashes the player's bar, and sends
	 * the answer to the server for bot matches and challenges. A correct answer with 7 on the
	 * clock scores 7 + 10 = 17, added to score and sent as quesScore; a wrong one scores 0.
	 */
	public void isSelectOption(int position) {

		isAnswerGiven = true;
		userAnsIndex = position;
		ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
		// The maps in optionsList are changed in place, so the next adapter built from optionsList
		// shows the selection.
		for (int i = 0; i < optionsList.size(); i++) {
			HashMap<String, String> hMap = optionsList.get(i);
			if (i == position)
				hMap.put("isTrue", "true");
			else
				hMap.put("isTrue", "false");
			hMap.put("title", optionsList.get(i).get("title"));
			list1.add(hMap);
			try {
				yourAnswer = optionsList.get(position).get("title");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (answerStr.equals(yourAnswer)) {

			Constants.Surrender_score = LearnQuestionNavigation.levelpoint;
			
			isCorrect = "1";
			score = score + (timeValue + 10);
			ansStr = "1";
						
			points = String.valueOf(score);

			primaryProgress = getCalculatedProgress(score);

			isUserTrue = true;
			
			SharedPrefrnceJalviVik.setDataInSharedPrefrence(
					getActivity(), "my_score", points);
			
			quesScore = timeValue+10;
			myPoints.setText("" + score);
			myProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.gameprogress_bar_color));
			// The bar is filled completely, then settles to primaryProgress about 600 ms later.
			myProgressBar.setProgress(totalProgress);
			startGreenProgressTimer();

		} else {

			myProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.red_progress_bar));
			myProgressBar.setProgress(totalProgress);
			startGreenProgressTimer();

			ansStr = "2";

			isUserTrue = false;
			quesScore = 0;
			myPoints.setText("" + score);
			isCorrect = "2";
		}

		/**************** Update bot answer *****************/

		if (isBotUser.equals("1") || isBotUser.equals("2")) {
			// Without a network the no-connection dialog is shown and the round's timers are
			// stopped, so the countdown halts.
			if (NetworkAvailablity.chkStatus(getActivity())) {
				new UpdateAnswer().execute(quesScore+"", yourAnswer);
			} else {
				new NoConnectionDialog(getActivity()).showInPlay();
				stoptimertask();
			}
		}

		/**************** Update async answer *****************/

		if (fromAsyncChallenge || isFromChallenge) {
			try {
				QuizInfo quizInfo = new QuizInfo(historyId, queId, ansStr,
						time_taken, String.valueOf(quesScore), yourAnswer);
				if (quizInfo != null)
					quizArrayList.add(quizInfo);

				if (NetworkAvailablity.chkStatus(getActivity())) {

					new UpdateAsyncAnswer().execute(quesScore+"", yourAnswer);

					if (fromAsyncChallenge) {
						stoptimertask();
						startTimer();
					}

				} else {
					new NoConnectionDialog(getActivity()).showInPlay();
					stoptimertask();
				}

			} catch (Exception e) {
				e.printStackTrace();
				stoptimertask();
				startTimer();
			}
		}
	}

	/*** Handles object animations */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Animator prepareStyle2Animation() {
		AnimatorSet animation = new AnimatorSet();
		ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable,
				"progress", 1f, 0f);
		progressAnimation.setDuration(10000);
		progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable,
				"ringColor",
				new int[] { Color.parseColor("#00ac4c"), Color.RED });
		colorAnimator.setEvaluator(new ArgbEvaluator());
		colorAnimator.setDuration(10000);
		animation.playTogether(progressAnimation, colorAnimator);
		return animation;
	}

	/**
	 * Polls the server for the live opponent's answer to the current question, identified by
	 * history_id. onPreExecute fills updateOpponentParams on the main thread, and onPostExecute
	 * reads opponent_update; when oppo_ans is "1" or "2" it reveals the answer through
	 * setOpponentAnswer. A surrender flag zeroes the opponent total instead.
	 */
	public class UpdateSyncOpponent extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			updateOpponentParams = new LinkedHashMap<String, Object>();
			// ctx is cast to Activity for the preference helper; onCreateView sets it.
			updateOpponentParams.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity)ctx, "quizId"));
			updateOpponentParams.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity)ctx, "player_label"));
			updateOpponentParams.put("history_id", historyId);

		}

		@Override
		protected String doInBackground(String... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
			String json = jsonParser.makeServiceCall("https://api.quizserver.example/api_new/playnew/sync_quiz_opponent_question_update", 2,updateOpponentParams);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty response is ignored, and the next poll tries again.
			if (result.length() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);

					if (jsonObject.optString("error").equals("")) {
						JSONObject data = jsonObject.optJSONObject("data")
								.optJSONObject("opponent_update");

						// Once set, isOppSurrender stays true for the rest of this fragment's
						// life, since nothing sets it back to false.
						if(jsonObject.optJSONObject("data").optString("is_surrender").equals("1"))
							isOppSurrender = true;
						
						// Storing oppo_ans here stops further requests once it is no longer "0".
						isBotAnswerGiven = data.optString("oppo_ans");

						if (data.optString("oppo_point").equals(""))
							botPoints = 0;
						else
							botPoints = Integer
									.parseInt(data.optString("oppo_point"));

						if (data.optString("oppo_time").equals(""))
							botTime = 0;
						else
							botTime = Integer.parseInt(data
									.optString("oppo_time"));

						botAnswer = data.optString("oppo_choose");

						
						// botAnsIndex becomes the last option matching the chosen text; if none
						// matches, it keeps its previous value.
						if (!botAnswer.equals("")) {
							for (int i = 0; i < queObj
									.optJSONArray("options").length(); i++) {
								if (queObj.optJSONArray("options")
										.optString(i).equals(botAnswer))
									botAnsIndex = i;
							}
						}

						// The total is read from inside opponent_update here, but from the data
						// object in UpdateAsyncOpponent.
						opponentTotalPoints = data
								.optString("opponent_total_point");

						

						if(!isOppSurrender){
						
						if (isBotAnswerGiven.equals("1") || isBotAnswerGiven.equals("2")) {
							isBotAnswer = true;
							setOpponentAnswer();
						} else
							isBotAnswer = false;
						}else{
							othersPoints.setText("0");
							botTotalPoint = 0;

							SharedPrefrnceJalviVik.setDataInSharedPrefrence(
									getActivity(), "bot_tot_points",
									"" + botTotalPoint);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Same poll as UpdateSyncOpponent for a challenge opponent, using user_1_ans, user_1_point,
	 * user_1_time and user_1_opt; setChallengeData runs it once per question when user_1_ans is
	 * still "0".
	 */
	public class UpdateAsyncOpponent extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			updateOpponentParams = new LinkedHashMap<String, Object>();
			updateOpponentParams.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity)ctx, "quizId"));
			updateOpponentParams.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity)ctx, "player_label"));
			updateOpponentParams.put("history_id", historyId);

		}

		@Override
		protected String doInBackground(String... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
			String json = jsonParser.makeServiceCall("https://api.quizserver.example/api_new/playnew/async_get_user_update", 2,updateOpponentParams);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.length() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);

					if (jsonObject.optString("error").equals("")) {
						JSONObject data = jsonObject.optJSONObject("data")
								.optJSONObject("opponent_update");

						isBotAnswerGiven = data.optString("user_1_ans");

						if(jsonObject.optJSONObject("data").optString("is_surrender").equals("1"))
							isOppSurrender = true;
						
						if (data.optString("user_1_point").equals(""))
							botPoints = 0;
						else
							{
							botPoints = Integer
									.parseInt(data.optString("user_1_point"));
							Log.e("botPoints//////////",botPoints+"");
							}

						if (data.optString("user_1_time").equals(""))
							botTime = 0;
						else
							botTime = Integer.parseInt(data
									.optString("user_1_time"));

						botAnswer = data.optString("user_1_opt");

						if (!botAnswer.equals("")) {
							for (int i = 0; i < queObj
									.optJSONArray("options").length(); i++) {
								if (queObj.optJSONArray("options")
										.optString(i).equals(botAnswer))
									botAnsIndex = i;
							}
						}

						opponentTotalPoints = jsonObject.optJSONObject("data")
								.optString("opponent_total_point");


						if(!isOppSurrender){
							if (isBotAnswerGiven.equals("1") || isBotAnswerGiven.equals("2")) {
								isBotAnswer = true;
								setOpponentAnswer();
							} else
								isBotAnswer = false;
						}else{
							othersPoints.setText("0");
							botTotalPoint = 0;

							SharedPrefrnceJalviVik.setDataInSharedPrefrence(
									getActivity(), "bot_tot_points",
									"" + botTotalPoint);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Uploads the player's answer in a challenge. onPreExecute captures history_id, isCorrect as
	 * "answer", and time_taken on the main thread when execute is called; doInBackground adds
	 * points and choose_option from its two arguments, the quesScore text and yourAnswer.
	 * Afterwards yourAnswer is cleared, so later adapters for this question are built with it
	 * empty.
	 */
	class UpdateAsyncAnswer extends AsyncTask<String, String, String> {

		private Map<String, Object> ansParams;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			updateAnsParams = new LinkedHashMap<String, Object>();
			updateAnsParams.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity)ctx, "quizId"));
			updateAnsParams.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity)ctx, "player_label"));
			updateAnsParams.put("history_id", historyId);
			updateAnsParams.put("answer", isCorrect);
			updateAnsParams.put("time_taken", time_taken);
			// ansParams keeps this task's own map, so a later task replacing updateAnsParams does
			// not change what this one sends.
			ansParams = updateAnsParams;
		}

		@Override
		protected String doInBackground(String... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(getActivity());

			ansParams.put("points", arg0[0]);
			ansParams.put("choose_option", arg0[1]);

			String json = jsonParser.makeServiceCall("https://api.quizserver.example/api_new/playnew/async_store_my_update", 2,ansParams);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			yourAnswer = "";

		}

	}

	/**
	 * Uploads the player's answer in a bot or live match the same way as UpdateAsyncAnswer, but
	 * with the keys is_correct and choose_ans.
	 */
	class UpdateAnswer extends AsyncTask<String, String, String> {

		private Map<String, Object> ansParams;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			updateAnsParams = new LinkedHashMap<String, Object>();
			updateAnsParams.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity)ctx, "quizId"));
			updateAnsParams.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity)ctx, "player_label"));
			updateAnsParams.put("history_id", historyId);
			updateAnsParams.put("is_correct", isCorrect);
			updateAnsParams.put("time_taken", time_taken);
			ansParams = updateAnsParams;
		}

		@Override
		protected String doInBackground(String... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(getActivity());

			ansParams.put("points", arg0[0]);
			ansParams.put("choose_ans", arg0[1]);

			String json = jsonParser.makeServiceCall(
					"https://api.quizserver.example/api_new/play/update_sync_quiz_info", 2,
					ansParams);
			Log.e("UpdateAnswer json", json + "-----");
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			yourAnswer = "";

		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Restarts the app session when SessionConstants reports that it has ended.
		if (SessionConstants.IS_SESSION_END)
			SessionConstants.startSession(getActivity(), adaptiveDBHelper);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Closes the "play_screen" timed event in the analytics agent.
		FlurryAgent.endTimedEvent("play_screen");
	}

}
