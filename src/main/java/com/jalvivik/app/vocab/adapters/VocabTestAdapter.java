/*
 * Shows the answer options for one vocabulary question as list rows and handles the single answer
 * the user may give to it. While isClicked is false, the first tap on a row sets isClicked, asks
 * the list to redraw with right and wrong marks, and records the attempt. Recording adds a
 * SessionBeans to QuizActivity's static session list, updates badge statistics, stores the attempt
 * in the word database, reloads the totals and writes them into the counter views and star-rating
 * images the activity handed in. Static counters on QuizActivity carry the streak and session
 * counts from one question, and one adapter, to the next.
 */
package com.jalvivik.app.vocab.adapters;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.WordMasterDialog;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.QuizActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.vocab.beans.SessionBeans;
import com.jalvivik.app.vocab.beans.VocabOptionsBean;
import com.jalvivik.app.vocab.beans.VocabQuestionBeans;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class VocabTestAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private QuizActivity activity;
	private VocabQuestionBeans questionBeans;
	private ArrayList<VocabOptionsBean> options;

	private TextView nextBtn;
	/**
	 * Once true, every row is drawn with its result styling and later taps are ignored; a caller
	 * may pass true to show a question that is already answered.
	 */
	private boolean isClicked;
	private VocabWordsDatabaseAdapter databaseAdapter;

	private TextView correctCount, incorrectCount;
	/**
	 * Static, so it is shared by every instance; it holds "1" for a correct attempt or "0" for a
	 * wrong one and is passed to insertUserRecord.
	 */
	private static String attempt_token;
	private ImageView AllRateImg;
	private TextView sessionRightCountTxt, sessionWrongCountTxt;
	private ImageView SessionRateImg;
	private SessionBeans sessionBeans;

	// //////////badge stats lib///////////////
	private AdaptiveDBHelper adaptiveDBHelper;

	/**
	 * Index of the tapped row. It defaults to 0, so an adapter built with isClicked already true
	 * treats the first option as the chosen one.
	 */
	private int listPosition;

	private InterstitialAd interstitialAd;

	/**
	 * The counter TextViews and rating ImageViews belong to the activity's layout; this adapter
	 * only writes new values into them after an answer.
	 */
	public VocabTestAdapter(QuizActivity activity,
			VocabQuestionBeans questionBeans,
			ArrayList<VocabOptionsBean> options, TextView nextBtn,
			boolean isClicked, VocabWordsDatabaseAdapter databaseAdapter,
			TextView rightCount, TextView wrongCount, ImageView AllRateImg,
			TextView sessionRightCount, TextView sessionWrongCount,
			ImageView SessionRateImg, InterstitialAd interstitialAd) {
		this.activity = activity;
		this.questionBeans = questionBeans;
		this.options = options;
		this.inflater = activity.getLayoutInflater();
		this.nextBtn = nextBtn;
		this.isClicked = isClicked;
		this.databaseAdapter = databaseAdapter;
		this.correctCount = rightCount;
		this.incorrectCount = wrongCount;
		this.sessionRightCountTxt = sessionRightCount;
		this.sessionWrongCountTxt = sessionWrongCount;
		this.AllRateImg = AllRateImg;
		this.SessionRateImg = SessionRateImg;
		this.interstitialAd = interstitialAd;
		// ////////////badge stats////////////
		adaptiveDBHelper = AdaptiveDBHelper.getInstance(activity);
	}

	@Override
	public int getCount() {
		// One row per option; getItem and getItemId return placeholders because rows are reached
		// only by position.
		return options.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, and the ViewHolder keeps the looked-up child views so findViewById
		// runs only when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vocab_quiz_options, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.quizOptionTxt);
			holder.result_icon = (ImageView) convertView.findViewById(R.id.quizWronAnsImg);
			holder.dailyQuizRevLay = (LinearLayout) convertView.findViewById(R.id.dailyQuizRevLay);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// A recycled row may still show an icon from its earlier position, so the icon is hidden
		// before the result styling is applied.
		holder.result_icon.setVisibility(View.INVISIBLE);

		holder.title.setText(Html.fromHtml(options.get(position).option));
		if (isClicked) {
			if (options.get(position).isCorrect) {
				holder.result_icon.setVisibility(View.VISIBLE);
				holder.result_icon.setImageResource(R.drawable.right_green);
				holder.title.setTextColor(ContextCompat.getColor(activity, R.color.White));
				holder.dailyQuizRevLay.setBackgroundResource(R.drawable.mcq_option_selected);
			} else {
				// An option not flagged correct whose trimmed text equals the question's trimmed
				// rightAnswer is drawn with the red cross and incorrect background; every other
				// such option gets the default look.
				if ((options.get(position).option.trim()).equals(questionBeans.rightAnswer.trim())) {
					holder.result_icon.setVisibility(View.VISIBLE);
					holder.result_icon.setImageResource(R.drawable.cross_red);
					holder.dailyQuizRevLay.setBackgroundResource(R.drawable.option_incorrect_background);
					holder.title.setTextColor(ContextCompat.getColor(activity, R.color.White));
				} else {
					holder.title.setTextColor(ContextCompat.getColor(activity, R.color.Black));
					holder.result_icon.setVisibility(View.INVISIBLE);
					holder.dailyQuizRevLay.setBackgroundResource(R.drawable.mcq_option_default);
				}
			}
			// Applied last so the tapped wrong option always ends with the red cross and incorrect
			// background, whatever the branch above set.
			if (position == listPosition && !options.get(position).isCorrect) {
				holder.result_icon.setVisibility(View.VISIBLE);
				holder.result_icon.setImageResource(R.drawable.cross_red);
				holder.dailyQuizRevLay.setBackgroundResource(R.drawable.option_incorrect_background);
				holder.title.setTextColor(ContextCompat.getColor(activity, R.color.White));
			}
		}

		// The listener is set on every bind because it captures this row's final position.
		holder.dailyQuizRevLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isClicked) {
					listPosition = position;
					// The list redraws later on the UI thread; by then isClicked is already true,
					// so the redraw shows the results.
					notifyDataSetChanged();
					nextBtn.setEnabled(true);
					isClicked = true;
					if (options.get(position).isCorrect) {
						sessionBeans = new SessionBeans(questionBeans.wordId, "1", "" + QuizActivity.session_id, getCurrentDate());
						insertIntobadgeTableOther("25");
						insertIntobadgeTableVocabTestSAnswer();
						QuizActivity.sessionBeanList.add(sessionBeans);
						attempt_token = "1";
						QuizActivity.sessionRightCountt++;
						try {
							QuizActivity.WORD_SUCCESS_ATTEMPT_COUNT++;
							// The streak counter is static and grows across questions. For
							// example, three correct answers in a row make it 3, and the word is
							// then passed to updateMasterWordToMyWord with that threshold.
							if ((QuizActivity.WORD_SUCCESS_ATTEMPT_COUNT) >= 3) {
								databaseAdapter.updateMasterWordToMyWord(
										Integer.parseInt(questionBeans.wordId), questionBeans.question, 3);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						sessionBeans = new SessionBeans(questionBeans.wordId, "0", "" + QuizActivity.session_id, getCurrentDate());
						// For a wrong answer, badge 25's row is adjusted with -1 before the shared
						// play-count update below runs.
						adaptiveDBHelper.updateBadgeTableIfNotInRow(25, -1);
						insertIntobadgeTableOther("25");
						QuizActivity.sessionBeanList.add(sessionBeans);
						attempt_token = "0";
						QuizActivity.sessionWrongCount++;
						try {
							// Any wrong answer starts the streak from zero, so the record below
							// stores "0".
							QuizActivity.WORD_SUCCESS_ATTEMPT_COUNT = 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Stores the attempt together with the streak count as it stands after the
					// update above.
					databaseAdapter.insertUserRecord(questionBeans.wordId, attempt_token, ""
							+ QuizActivity.WORD_SUCCESS_ATTEMPT_COUNT, "0");
					SetRightWrongAnswerCount(questionBeans.wordId,
							questionBeans.question);
				}
			}
		});
		return convertView;
	}
	/**
	 * Reloads the all-time right and wrong totals from the database into QuizActivity, writes them
	 * and the session counts into the views, and sets both rating images. It also opens the
	 * mastered-word dialog when the database reports 3 or more for this word.
	 */
	private void SetRightWrongAnswerCount(String word_id, String word) {
		QuizActivity.rightcount = databaseAdapter.getNewUserCorrectAnswered();
		QuizActivity.wrongCount = databaseAdapter.getNewUserWrongAnswered();
		try {
			System.out.println("wrong count--- " + QuizActivity.wrongCount);
			System.out.println("wrong count-per-- " + QuizActivity.rightcount);
			sessionWrongCountTxt.setText("" + QuizActivity.sessionWrongCount);
			sessionRightCountTxt.setText("" + QuizActivity.sessionRightCountt);
			correctCount.setText("" + QuizActivity.rightcount);
			incorrectCount.setText("" + QuizActivity.wrongCount);

			float totalAnswered = QuizActivity.rightcount	+ QuizActivity.wrongCount;
			float rightAnswered = QuizActivity.rightcount;

			// Float division, so with no answers at all the result is NaN rather than an
			// exception; NaN matches no band in CutOffCalculator and leaves the image as it was.
			// For example, 6 right and 2 wrong give 75, which selects star3_halfratinglesson.
			float cutoff = (rightAnswered / totalAnswered) * 100;

			CutOffCalculator(cutoff, AllRateImg);

			int sessionTotalCount = QuizActivity.sessionRightCountt	+ QuizActivity.sessionWrongCount;
			float sessionRightAnswered = QuizActivity.sessionRightCountt;
			// The int total is promoted to float because the numerator is a float, so the
			// percentage keeps its fraction.
			float cutoffSesion = (sessionRightAnswered / sessionTotalCount) * 100;
			CutOffCalculator(cutoffSesion, SessionRateImg);

			// open dialog if mastered word happens
			String masterCount = databaseAdapter.getWordIsMasterQuestion(word_id);
			// An empty result means no dialog; a value that is not a number throws and is caught
			// below.
			if (masterCount.length() > 0 && Integer.parseInt(masterCount) >= 3) {
				new WordMasterDialog(activity).show("the word: " + word);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Maps a percentage to one of eleven star images: 0 is gray, above 0 up to 15 is half a star,
	 * and each further 10-point band adds half a star, up to five stars above 95. For example, 50
	 * falls in the band from 45 to 55 and shows two and a half stars. Negative values and NaN
	 * change nothing.
	 */
	private void CutOffCalculator(float cutoff, ImageView imageView) {
		if (cutoff == 0)
		imageView.setImageResource(R.drawable.star5_gray);
		else if (cutoff > 0 && cutoff <= 15)
			imageView.setImageResource(R.drawable.starhalf_ratinglesson);
		else if (cutoff > 15 && cutoff <= 25)
			imageView.setImageResource(R.drawable.star1_ratinglesson);
		else if (cutoff > 25 && cutoff <= 35)
			imageView.setImageResource(R.drawable.star1_halfratinglesson);
		else if (cutoff > 35 && cutoff <= 45)
			imageView.setImageResource(R.drawable.star2_ratinglesson);
		else if (cutoff > 45 && cutoff <= 55)
			imageView.setImageResource(R.drawable.star2_halfratinglesson);
		else if (cutoff > 55 && cutoff <= 65)
			imageView.setImageResource(R.drawable.star3_ratinglesson);
		else if (cutoff > 65 && cutoff <= 75)
			imageView.setImageResource(R.drawable.star3_halfratinglesson);
		else if (cutoff > 75 && cutoff <= 85)
			imageView.setImageResource(R.drawable.star4_ratinglesson);
		else if (cutoff > 85 && cutoff <= 95)
			imageView.setImageResource(R.drawable.star4_halfratinglesson);
		else if (cutoff > 95)
			imageView.setImageResource(R.drawable.star5_ratinglesson);

	}
	private String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		// Gives the date as year-month-day in the default locale; it is stored in each
		// SessionBeans.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String formattedDate = sdf.format(c.getTime());
		return formattedDate;
	}

	static class ViewHolder {
		TextView title;
		ImageView result_icon;
		LinearLayout dailyQuizRevLay;
	}
	/**
	 * Increments the vocabCorrectAnswer statistic for badge root 24, then checks whether that
	 * count earns a badge. dialogShowBadge ends as the badge id chosen by the checks below, or 0.
	 */
	private void insertIntobadgeTableVocabTestSAnswer() {
		String updateBadgeRootIds = "24";
		String query = "update badge_stats_table set value = value+1 where badge_root_id in ("
				+ updateBadgeRootIds + ") and stats_code = 'vocabCorrectAnswer'";

		adaptiveDBHelper.updateBadgeStatsForPlayWin(query);
		int badgeId = adaptiveDBHelper.checkIfBadgeRootIdExist("24");
		boolean isInserted;
		int dialogShowBadge = 0;
		int badgeValue = adaptiveDBHelper.getVocabTestValueCount(24, "vocabCorrectAnswer");

		// A positive id uses getBadgesCriteria for that badge; when it returns false, that id is
		// kept for the dialog.
		if (badgeId > 0) {
			isInserted = adaptiveDBHelper.getBadgesCriteria(badgeId, 24, badgeValue,activity);
			if (!isInserted)
				dialogShowBadge = badgeId;
		} else if (badgeId == 0) {

			ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
			badgeIds.clear();
			badgeIds = adaptiveDBHelper.getBadgeId(24);

			// The loop starts at index 1, so the first entry from getBadgeId is never tried. It
			// stops at the first successful insert, and dialogShowBadge keeps the id of the last
			// entry that failed before it.
			for (int j = 1; j < badgeIds.size(); j++) {
				isInserted = adaptiveDBHelper.InsertIntoUserBadge(badgeIds.get(j), badgeValue,activity);
				if (isInserted) {
					break;
				}
				dialogShowBadge = badgeIds.get(j).getBadge_id();
			}

		}

		// Runs only for a logged-in user, and getMasterData is called only when the network check
		// reports no connection.
		if (SharedPrefrnceJalviVik.getSharedPrefData(activity,"isLogin") != null	&& SharedPrefrnceJalviVik.getSharedPrefData(activity,"isLogin").equals("yes")) {
			if (NetworkAvailablity.chkStatus(activity)) {
			} else {
				adaptiveDBHelper.getMasterData(dialogShowBadge,activity);
			}
		}
	}
	/**
	 * Builds a comma-separated list of badge root ids, starting with the given one, adds 27 when
	 * the play-in-a-row check allows it, and passes the list to Engine.updateCountBadgeVocab.
	 */
	private void insertIntobadgeTableOther(String badgeidscor) {
		String updateBadgeRootIds = badgeidscor;
		int IsInRow = 0;
		String QuizPlayInRowLastdate = adaptiveDBHelper.getPlayInRowDate(27);
		// No stored date is handled like a result of 1, so the first play counts toward root 27.
		if (QuizPlayInRowLastdate.equals("")) {
			IsInRow = 1;
		} else {
			IsInRow = Engine.getDifference(Engine.getFormateddate(QuizPlayInRowLastdate));
		}
		// Results 1 and 2 both add root 27; result 2 also calls updateBadgeTableIfNotInRow for 27
		// with 0. Any other result leaves only the given ids.
		if (IsInRow == 1) {
			updateBadgeRootIds = updateBadgeRootIds + ",27";
			adaptiveDBHelper.updateBadgeTableIfInRow(27);
		} else if (IsInRow == 2) {
			updateBadgeRootIds = updateBadgeRootIds + ",27";
			adaptiveDBHelper.updateBadgeTableIfInRow(27);
			adaptiveDBHelper.updateBadgeTableIfNotInRow(27, 0);
		}
		if (updateBadgeRootIds.length() > 0) {
			// Drops a leading comma, which appears when the given ids are empty: "" becomes ",27"
			// and then "27".
			if (updateBadgeRootIds.charAt(0) == ',') {
				StringBuffer sb = new StringBuffer(updateBadgeRootIds);
				sb.deleteCharAt(0);
				updateBadgeRootIds = sb.toString();
			}
		}
		Engine.updateCountBadgeVocab(activity, updateBadgeRootIds);
	}
}
