/*
 * Switches the app's study language by rebuilding the local learn database from a bundled data
 * file, then reports the choice to the server. onPreExecute shows the loading bar and fills the
 * request params on the UI thread. doInBackground picks the learn and placement file names from
 * the language code, extracts the learn zip into the app's files directory on first use, and
 * parses the JSON into level, sub-level and question beans saved through AdaptiveDBHelper. It also
 * replays any supplied progress history and then posts the params. onPostExecute applies the
 * language to preferences and typeface only when learn JSON was read, then starts services and
 * either restarts the home screen or sends a broadcast.
 */
package com.jalvivik.app.common.webservices;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.app.modelclasses.CheckUpdatedQuestionService;
import com.app.modelclasses.Engine;
import com.app.modelclasses.LearnAudioBean;
import com.app.modelclasses.LearnLevelBean;
import com.app.modelclasses.LearnQuesLangCrossRefBean;
import com.app.modelclasses.LearnQuesPassageBean;
import com.app.modelclasses.LearnQuesPsgCrssRef;
import com.app.modelclasses.LearnQuestionBean;
import com.app.modelclasses.LearnQuestionOptionBean;
import com.app.modelclasses.LearnSubLevelBean;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.UpdateTopicService;
import com.app.modelclasses.UserDataBean;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.HomeEnumModule;
import com.jalvivik.app.learnsection.fragmentsandactivity.LearnQuestionTypeBean;
import com.jalvivik.app.modelclasses.LeanLevelDataModel;
import com.jalvivik.app.modelclasses.SubLevelDataModel;
import com.jalvivik.app.modelclasses.UserDataModel;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOffline;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String arguments given to execute() are not read; the String result is the raw learn JSON,
 * or null when the learn file could not be unpacked.
 */
public class UpdatelanguageWebservice extends AsyncTask<String, String, String> {

	/**
	 * Filled in onPreExecute and posted in doInBackground; a LinkedHashMap keeps the keys in
	 * insertion order.
	 */
	private Map<String, Object> params;
	/**
	 * lanTitle is only assigned by the five-argument constructor, so with the four-argument one it
	 * stays null and onPostExecute stores that null as the selected language title.
	 */
	private String languageSelected, lanTitle;
	private Activity context;
	private MyPreferences authPreferences;
	public LoadingBar loading;
	/**
	 * learnfile starts as a bare file name and is replaced by an absolute path in doInBackground;
	 * placementFile stays a relative asset path.
	 */
	private String learnfile, placementFile;
	private ArrayList<LeanLevelDataModel> learnLevelList;
	private ArrayList<SubLevelDataModel> subLevelList;
	private ArrayList<UserDataModel> userDataList;
	TelephonyManager tm = null;
	private String dateTimeStamp;
	/**
	 * Chooses what onPostExecute does after the update: false restarts the home screen, true sends
	 * a broadcast.
	 */
	private boolean isLearn = false;
	/**
	 * Progress history that is replayed into the database only after the learn data has been
	 * saved.
	 */
	private JSONObject hisObj;
	private AdaptiveDBHelper helper;
	private String internalMemPath = null;

	/**
	 * Setting Constants.webservicecheck_user here changes that global as soon as the task is
	 * built, even if it is never executed.
	 */
	public UpdatelanguageWebservice(Activity context, String lan,
			String lanTitle, JSONObject hisObj, boolean isLearn) {

		params = new LinkedHashMap<String, Object>();
		this.context = context;
		this.hisObj = hisObj;
		this.isLearn = isLearn;
		this.lanTitle = lanTitle;
		helper = AdaptiveDBHelper.getInstance(context);
		loading = new LoadingBar(context);
		Constants.webservicecheck_user = "update_language";
		languageSelected = lan;
		authPreferences = MyPreferences.getInstance(context);
		internalMemPath = context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Same set-up as the five-argument constructor, without a language title.
	 */
	public UpdatelanguageWebservice(Activity context, String lan,
			JSONObject hisObj, boolean isLearn) {
		params = new java.util.LinkedHashMap<String, Object>();
		this.context = context;
		this.hisObj = hisObj;
		this.isLearn = isLearn;
		helper = AdaptiveDBHelper.getInstance(context);
		loading = new LoadingBar(context);
		Constants.webservicecheck_user = "update_language";
		languageSelected = lan;
		authPreferences = MyPreferences.getInstance(context);
		internalMemPath = context.getFilesDir().getAbsolutePath();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The loading bar is shown only while the activity is still alive.
		if (context != null && !context.isFinishing()) {
			loading.show("Updating Language...", context);
		}

		// "0" is the fallback when no user id is stored, and it marks the request as a guest one.
		String userid = "0";

		userid = PreferenceConnector.readString(context,
				"userId", userid);

		params.put("language_prefix", languageSelected);
		params.put("device_id", SharedPrefrnceJalviVik.getSharedPrefData(
				context, "deviceId"));

		// Guests send an empty user_id with is_guest "1"; signed-in users send their id with
		// is_guest "2".
		if (userid.equals("0")) {
			params.put("user_id", "");
			params.put("is_guest", "1");
		} else {

			// The id checked above is read through PreferenceConnector, while the id sent here is
			// read from SharedPrefrnceJalviVik.
			params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(
					context, "userId"));
			params.put("is_guest", "2");
		}

	}

	@Override
	protected String doInBackground(String... args) {

		String json = null;

		// Must run first, because learnfile and placementFile are null until it sets them; a
		// language code it does not match leaves them null.
		setFileNamesByLanguage();

		StringBuffer pthBuffer = new StringBuffer();
		
		// Unpack the bundled learn data on first use, otherwise read the already extracted file
		if(!new File(internalMemPath + File.separator + learnfile).exists())
		{
			final String learnBaseURL = "LearnData/";
			pthBuffer.append(learnBaseURL).append(learnfile);
			// For example, "LearnData_Hindi.txt" becomes "LearnData/LearnData_Hindi.zip", which is
			// unpacked into internalMemPath.
			final String zipFile = pthBuffer.toString().replace(".txt", ".zip");
			boolean isZipped = Engine.unzipLearnFile(context, zipFile,
					internalMemPath);
			// Both branches turn learnfile into an absolute path under the files directory before
			// it is read.
			learnfile = internalMemPath + File.separator + learnfile;
			// If unpacking fails, nothing is parsed and null is returned, so onPostExecute keeps
			// the current language.
			if (isZipped) {
				json = Engine.readDataFromInternalStorage(learnfile);

				getDataFromJson(json, loading);

			}
		}
		else
		{
			learnfile = internalMemPath + File.separator + learnfile;
			
			json = Engine.readDataFromInternalStorage(learnfile);
			
			getDataFromJson(json, loading);
		}

		// The server call runs whether or not the local parse worked, its response is only logged,
		// and any exception is caught, so the local switch does not depend on the network.
		try {
			String updatestring = new WebServiceHandler(context)
					.makeServiceCall(
							"https://api.lingua-app.example/api_new/commonnew/update_user_language_new",
							2, params);

			Log.i("Leap", "response=== " + updatestring);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("Leap", "Params --" + params.toString());

		// The raw learn JSON is returned; onPostExecute only checks it for null.
		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (context != null && !context.isFinishing()) {
			loading.dismiss();
		}

		// A non-null result only means the learn file was read, not that it parsed; a null result
		// skips these four settings but still runs the service, the topic delete and the
		// navigation below.
		if (result != null) {
			Engine.setGlobalTypeface(context, languageSelected);
			authPreferences.setUserSelectedLanguage(lanTitle);
			Engine.selectedLanguage = languageSelected;
			authPreferences.setLessonName("");
		}

		checkUpdatedQuestion();

		helper.deleteVarnacularPlayTopic();

		// Restarts NewHomeScreen as a new task with the back stack cleared and finishes the
		// calling activity; the learn path instead broadcasts "learnCreateDBFilter" so open
		// screens can react.
		if (!isLearn) {
			Intent intent = new Intent(context, NewHomeScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
			context.finish();
		} else {
			Intent intent = new Intent("learnCreateDBFilter");
			context.sendBroadcast(intent);
		}

	}

	/**
	 * Runs on the background thread. When the learn JSON reports no error, it starts
	 * UpdateTopicService, resets the database, saves the learn data, records the language, ensures
	 * a user row and replays history, in that order. The placement file is then read from assets
	 * whatever the learn error was.
	 */
	private void getDataFromJson(String result, LoadingBar dialog) {
		if (result != null) {
			try {
				JSONObject mainObject = new JSONObject(result);
				// getString throws when "error" is missing, which jumps to the catch and skips the
				// placement step as well.
				String error = mainObject.getString("error");

				// An empty error string means success; any text skips every learn write but still
				// lets the placement data load.
				if (error != null && error.equalsIgnoreCase("")) {

					Intent intent = new Intent(context,
							UpdateTopicService.class);
					context.startService(intent);

					helper.resetDatabase();

					parseAnsSaveLearnData(mainObject);
					PreferenceConnector.writeString(context,
							"Language_prefix", languageSelected);
					PreferenceConnector.writeInteger(context,
							"IS_LANG_CHOOSE", 1);

					JSONObject recObj = mainObject
							.optJSONObject("recent_levels_data");

					parseAndSaveRecentLevelData(recObj);

					// Runs last, so the history is written onto the freshly saved level data
					// rather than being wiped by the table deletes in parseAnsSaveLearnData.
					if (hisObj != null) {
						parseAndSaveUserProgresh(hisObj);
					}

				}

				// Read from assets rather than from the unzipped files directory.
				String placementData = Engine.getDataFromAssets(context,
						placementFile);
				JSONObject placementObj = new JSONObject(placementData);
				String pError = placementObj.getString("error");

				// For example, "40" sets the constant to 40; a non-numeric value throws into the
				// catch and skips the preference writes below.
				if (placementObj.optString("total_question_count", "").length() > 0) {
					Constants.placementtotal_question_count = Integer
							.parseInt(placementObj.optString(
									"total_question_count", ""));
				}

				// optInt stores 0 when total_question_count is missing or not numeric.
				PreferenceConnector.writeInteger(context,
						"PlacementtotalQuestion",
						placementObj.optInt("total_question_count"));
				PreferenceConnector.writeString(context,
						Constants.Total_LevelCount,
						placementObj.optString("level_count"));

				// The whole placement JSON is cached only when its own error field is empty.
				if (pError != null && pError.equals("")) {
					SharedPrefrnceJalviVikOffline.setDataInSharedPrefrence(
							context, "PLACEMENT_TEST_DATA_STRING",
							placementObj.toString());

				}

			} catch (Exception e) {

				// Errors are swallowed here, so doInBackground still returns the JSON and
				// onPostExecute treats the language as switched.
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * Walks data.level_data[].sub_levels[].questions[].options[] into a tree of beans. The passage
	 * and audio arrays of every sub-level are flattened into two shared lists. The tables are
	 * cleared only after the whole tree has parsed, so an exception while parsing leaves the old
	 * content in place.
	 */
	private ArrayList<LearnLevelBean> parseAnsSaveLearnData(JSONObject mainObject) {

		ArrayList<LearnLevelBean> levelList = new ArrayList<LearnLevelBean>();
		ArrayList<LearnQuesPassageBean> psgList = new ArrayList<LearnQuesPassageBean>();
		ArrayList<LearnAudioBean> audioList = new ArrayList<LearnAudioBean>();

		try {

			JSONObject dataObj = mainObject.getJSONObject("data");
			JSONArray levelDataArr = dataObj.getJSONArray("level_data");

			for (int i = 0; i < levelDataArr.length(); i++) {

				JSONObject levelObject = levelDataArr.getJSONObject(i);
				// Missing numeric fields default to 0 and missing strings to "".
				int levelId = levelObject.optInt("level_id", 0);
				String levelName = levelObject.optString("level_name", "");
				int levelProgress = levelObject.optInt("level_progress", 0);
				int subLevelCount = levelObject.optInt("sub_levels_count", 0);

				LearnLevelBean levelBean = new LearnLevelBean();
				levelBean.setLevelId(levelId);
				levelBean.setLevelName(levelName);
				levelBean.setLevelProgress(levelProgress);
				levelBean.setSubLevelCount(subLevelCount);
				// Top-level levels are saved with parent id "0"; each sub-level gets its level's
				// id as parent.
				levelBean.setParentId("0");

				// getJSONArray throws when sub_levels or questions is missing, which aborts the
				// whole parse before any table is deleted.
				JSONArray subLevelArr = levelObject.getJSONArray("sub_levels");

				ArrayList<LearnSubLevelBean> subLvlList = new ArrayList<LearnSubLevelBean>();

				for (int j = 0; j < subLevelArr.length(); j++) {

					JSONObject subLevelObj = subLevelArr.getJSONObject(j);
					int sublevelId = subLevelObj.optInt("sub_level_id", 0);
					String sublevelName = subLevelObj.optString(
							"sub_level_name", "");
					String sublevelImg = subLevelObj.optString(
							"sub_level_image", "");
					int quesCount = subLevelObj.optInt("ques_count", 0);
					int totQuesCount = subLevelObj.optInt(
							"total_questions_count", 0);
					int rating = subLevelObj.optInt("rating", 0);
					int achievedPercent = subLevelObj.optInt(
							"achieved_percentage", 0);
					int progress = subLevelObj.optInt("percentage", 0);
					String takenDate = subLevelObj
							.optString("taken_date", "");

					LearnSubLevelBean subLevelBean = new LearnSubLevelBean();
					subLevelBean.setSublevelName(sublevelName);
					subLevelBean.setSublevelImage(sublevelImg);
					subLevelBean.setSubLevelId(sublevelId);
					subLevelBean.setParentId(levelId);
					subLevelBean.setQuesCount(quesCount);
					subLevelBean.setTotQuesCount(totQuesCount);
					subLevelBean.setProgress(progress);
					subLevelBean.setAchievedPercent(achievedPercent);
					subLevelBean.setRating(rating);
					subLevelBean.setTakenDate(takenDate);

					JSONArray quesArray = subLevelObj.getJSONArray("questions");

					ArrayList<LearnQuestionBean> quesList = new ArrayList<LearnQuestionBean>();

					for (int k = 0; k < quesArray.length(); k++) {

						JSONObject quesObj = quesArray.getJSONObject(k);
						String q_type = quesObj.optString("q_type", "");
						String q_id = quesObj.optString("q_id", "");
						String question = quesObj.optString("question", "");
						String isignorecase = quesObj
								.optString("ignore_case", "0");
						String instruction = quesObj
								.optString("instruction", "");
						String suggetion = quesObj.optString("suggestion", "");
						String tag_repl_lang = quesObj.optString(
								"question_tag_replacement_language", "");
						// answer and passage_id fall back to -1 when absent.
						int answerPos = quesObj.optInt("answer", -1);
						int psg_id = quesObj.optInt("passage_id", -1);
						// The boolean is stored as an int, e.g. true becomes 1 and false or
						// missing becomes 0.
						boolean isParaFlag = quesObj.optBoolean("is_para", false);
						int isPara;
						if (isParaFlag) {
							isPara = 1;
						} else {
							isPara = 0;
						}
						String psgTxt = quesObj.optString("passage_text", "");

						LearnQuestionBean questionBean = new LearnQuestionBean();
						questionBean.setQuesId(q_id);
						questionBean.setQuesType(q_type);
						// Every question is saved with category 1 and status 0; its sub-category
						// is the enclosing sub-level id.
						questionBean.setQuesCatId(1);
						questionBean.setQuesStatus(0);
						questionBean.setQuesSubCatId(sublevelId);
						questionBean.setQ_asses_Head_1("");
						questionBean.setQ_asses_Head_2("");
						questionBean.setQ_asses_Head_3("");
						questionBean.setQ_asses_Head_4("");
						questionBean.setQ_asses_Head_5("");
						questionBean.setLastUpdated("");

						LearnQuesLangCrossRefBean refBean = new LearnQuesLangCrossRefBean();
						refBean.setAns_opsID(answerPos);
						refBean.setLang_Id("");
						refBean.setLast_Updated("");
						refBean.setQues_Id(q_id);
						refBean.setQues_Text(question);
						refBean.setIsIgnore(isignorecase);
						refBean.setQues_Ttl(instruction);
						refBean.setSuggetion(suggetion);
						refBean.setQuesUniq_Id(q_id);
						refBean.setStatus(0);
						refBean.setTag_replace_lang(tag_repl_lang);

						questionBean.setRefBean(refBean);

						LearnQuesPsgCrssRef psgCrssRef = new LearnQuesPsgCrssRef();
						psgCrssRef.setPass_id(psg_id);
						psgCrssRef.setQues_uniq_id(q_id);
						psgCrssRef.setPara(isPara);

						questionBean.setPsgRefBean(psgCrssRef);

						// Each question carries its own passage bean built from its passage_text,
						// separate from the passage rows collected in psgList.
						LearnQuesPassageBean passageBean = new LearnQuesPassageBean();
						passageBean.setLang_id(1);
						passageBean.setPassage_id(psg_id);
						passageBean.setPassageTxt(psgTxt);

						questionBean.setPassageBean(passageBean);

						JSONArray optArray = quesObj.optJSONArray("options");

						ArrayList<LearnQuestionOptionBean> optionList = new ArrayList<LearnQuestionOptionBean>();

						// When options is missing or empty, setOptionList is never called, and the
						// question keeps the bean's default option list.
						if (optArray != null && optArray.length() > 0) {

							for (int l = 0; l < optArray.length(); l++) {

								JSONObject optObj = optArray.getJSONObject(l);
								int isCorrect = optObj.optInt("is_correct", -1);
								int almstCrt = optObj.optInt(
										"is_alternate_correct", -1);
								String optionTxt = optObj
										.optString("text", "");
								String suggestion = optObj.optString(
										"suggestion", "");
								String almstCrtsuggestion = optObj.optString(
										"almost_correct_suggestion", "");
								String tagReplaceLang = optObj
										.optString(
												"answer_tag_replacement_language",
												"");

								LearnQuestionOptionBean questionOptionBean = new LearnQuestionOptionBean();
								questionOptionBean.setQues_UniquId(q_id);
								questionOptionBean.setOptionText(optionTxt);
								// The option id is its 0-based position in the array, e.g. the
								// third option gets 2.
								questionOptionBean.setOption_Id(l);
								questionOptionBean.setSuggeion(suggestion);
								questionOptionBean.setAlmostCorrect(almstCrt);
								questionOptionBean
										.setAlmostCorrectSugge(almstCrtsuggestion);
								questionOptionBean
										.setIs_asses_head_1_correct("");
								questionOptionBean
										.setIs_asses_head_2_correct("");
								questionOptionBean
										.setIs_asses_head_3_correct("");
								questionOptionBean
										.setIs_asses_head_4_correct("");
								questionOptionBean
										.setIs_asses_head_5_correct("");
								questionOptionBean
										.setTagReplaceLang(tagReplaceLang);

								optionList.add(questionOptionBean);

							}

							questionBean.setOptionList(optionList);

						}

						quesList.add(questionBean);

					}

					subLevelBean.setQuestionBeans(quesList);

					subLvlList.add(subLevelBean);

					// Passages and audio for this sub-level are appended to lists shared across
					// all levels and saved once, after the loop.
					JSONArray psgArray = subLevelObj
							.optJSONArray("passage_data");

					createPassageData(psgArray, psgList);

					JSONArray audioArray = subLevelObj.optJSONArray("audio_data");
					createAudioData(audioArray, audioList);

				}

				levelBean.setSubLevelBeans(subLvlList);
				levelList.add(levelBean);
			}

			// The tables are cleared right before saving, so a failure between the deletes and the
			// inserts leaves them partly written.
			helper.deleteLevelTable();
			helper.deleteOptionsTable();
			helper.deleteQuestion();
			helper.deleteAudioTable();
			helper.deletePassageCrossRefTable();
			helper.deletePassageTable();
			helper.deleteQuestionCrossRefTable();

			// Levels are saved first, then audio and passages, and the tag tables are refreshed
			// last from what was saved.
			helper.saveLearnData(levelList);

			helper.insertAudioData(audioList);
			helper.insertPassageData(psgList);

			Engine.updateTagAndTagLookTable(helper, context);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return levelList;
	}

	/**
	 * Only makes sure a user row exists: when getUserData returns null, a default row is created.
	 */
	private void parseAndSaveRecentLevelData(JSONObject mainObject) {

		try {

			UserDataBean dataBean = helper.getUserData();

			if (dataBean == null)
				helper.createDefaulttUserTable();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each lesson in each level, writes rating, gain percent, progress and date, plus
	 * per-question-type scores when present. After each level, it recomputes overall completion
	 * for the COURSES home section. A missing level_data or lesson_data array makes length()
	 * throw, and the catch then stops processing for all remaining entries.
	 */
	private void parseAndSaveUserProgresh(JSONObject hisObj) {

		try {

			JSONArray hisArray = hisObj.optJSONArray("level_data");

			for (int i = 0; i < hisArray.length(); i++) {
				JSONObject obj = hisArray.getJSONObject(i);

				JSONArray lessonArray = obj.optJSONArray("lesson_data");

				for (int j = 0; j < lessonArray.length(); j++) {
					JSONObject lsnObj = lessonArray.getJSONObject(j);

					int gainPer = lsnObj.optInt("gain_percent", 0);
					int lessonId = lsnObj.optInt("lesson_id", 0);
					int rating = lsnObj.optInt("rating", 0);
					int progress = lsnObj.optInt("progress", 0);
					String takenDate = lsnObj.optString("datetime", "");

					JSONArray modulePercentArray = lsnObj
							.optJSONArray("QuestionTypePercent");

					if (modulePercentArray != null
							&& modulePercentArray.length() > 0) {

						ArrayList<LearnQuestionTypeBean> qTypeList = new ArrayList<LearnQuestionTypeBean>();

						for (int m = 0; m < modulePercentArray.length(); m++) {

							JSONObject moduleObj = modulePercentArray
									.getJSONObject(m);

							LearnQuestionTypeBean bean = new LearnQuestionTypeBean();

							String moduleType = moduleObj.optString(
									"section_type", "");
							// A missing percentage_score is stored as -1.
							int moduleScore = moduleObj.optInt(
									"percentage_score", -1);

							bean.setQuesTypeValue(moduleType);
							bean.setScore(moduleScore);

							qTypeList.add(bean);

						}

						helper.insertQuestionTypeModule(qTypeList, -1, lessonId);
					}

					helper.updateSublevelRatingAndOther(rating, gainPer,
							progress, takenDate, lessonId);

				}

				// Recomputed after every level, so the last update reflects all the lessons
				// applied so far.
				int sectionId = HomeEnumModule.COURSES.moduleId;
				int progress = helper.getLevelCompletePercentage();

				helper.updateHomeScreenProgress(progress, sectionId);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends one passage bean per entry to the caller's list; a null or empty array adds nothing.
	 */
	private void createPassageData(JSONArray psgArray,
			ArrayList<LearnQuesPassageBean> psgList) {

		if (psgArray == null || psgArray.length() == 0) {
			return;
		}

		for (int k = 0; k < psgArray.length(); k++) {
			JSONObject object = psgArray.optJSONObject(k);
			int psgId = object.optInt("passage_id", 0);
			String psgTxt = object.optString("passage_text", "");

			LearnQuesPassageBean passageBean = new LearnQuesPassageBean();
			passageBean.setPassage_id(psgId);
			passageBean.setPassageTxt(psgTxt);

			psgList.add(passageBean);
		}

	}
	/**
	 * Appends one audio bean per entry, tied to its question by question_id; a null or empty array
	 * adds nothing.
	 */
	private void createAudioData(JSONArray audioArray,
			ArrayList<LearnAudioBean> audioList) {

		if (audioArray == null || audioArray.length() == 0) {
			return;
		}

		for (int ad = 0; ad < audioArray.length(); ad++) {
			JSONObject object = audioArray.optJSONObject(ad);
			LearnAudioBean audioBean = new LearnAudioBean();
			String audioFile = object.optString("audio_file", "");
			String maleFile = object.optString("male_file", "");
			String femaleFile = object.optString("female_file", "");
			String dateAdded = object.optString("date_added", "");
			String q_id = object.optString("question_id", "");
			
			audioBean.setAudioFile(audioFile);
			audioBean.setFemaleFile(femaleFile);
			audioBean.setMaleFile(maleFile);
			audioBean.setDateAdded(dateAdded);
			audioBean.setQ_id(q_id);

			audioList.add(audioBean);

		}

	}

	/**
	 * Started after every run, whether or not the language actually changed.
	 */
	private void checkUpdatedQuestion() {

		Intent intent = new Intent(context, CheckUpdatedQuestionService.class);
		context.startService(intent);
	}

	/**
	 * Matches the code case-insensitively, e.g. "HI" gives "LearnData_Hindi.txt" and
	 * "PlacementData/Placement_Hindi.txt". A code not listed leaves both fields as they were.
	 */
	private void setFileNamesByLanguage() {
		final String placementBaseURL = "PlacementData/";
		if (languageSelected.equalsIgnoreCase("hi")) {
			learnfile = "LearnData_Hindi.txt";
			placementFile = placementBaseURL + "Placement_Hindi.txt";
		} else if (languageSelected.equalsIgnoreCase("ur")) {
			learnfile = "LearnData_Urdu.txt";
			placementFile = placementBaseURL + "Placement_Urdu.txt";

		} else if (languageSelected.equalsIgnoreCase("tl")) {
			learnfile = "LearnData_Telugu.txt";
			placementFile = placementBaseURL + "Placement_Telugu.txt";

		} else if (languageSelected.equalsIgnoreCase("ta")) {
			learnfile = "LearnData_Tamil.txt";
			placementFile = placementBaseURL + "Placement_Tamil.txt";

		} else if (languageSelected.equalsIgnoreCase("ma")) {
			learnfile = "LearnData_Marathi.txt";
			placementFile = placementBaseURL + "Placement_Marathi.txt";

		} else if (languageSelected.equalsIgnoreCase("kn")) {
			learnfile = "LearnData_Kannad.txt";
			placementFile = placementBaseURL + "Placement_Hindi.txt";

		} else if (languageSelected.equalsIgnoreCase("ml")) {
			learnfile = "LearnData_Malayalam.txt";
			placementFile = placementBaseURL + "Placement_Malyalam.txt";

		} else if (languageSelected.equalsIgnoreCase("gu")) {
			learnfile = "LearnData_Gujarati.txt";
			placementFile = placementBaseURL + "Placement_Gujrati.txt";

		} else if (languageSelected.equalsIgnoreCase("pu")) {
			learnfile = "LearnData_Punjabi.txt";
			placementFile = placementBaseURL + "Placement_Punjabi.txt";

		} else if (languageSelected.equalsIgnoreCase("be")) {
			learnfile = "LearnData_Bengali.txt";
			placementFile = placementBaseURL + "Placement_Bengali.txt";

		} else if (languageSelected.equalsIgnoreCase("or")) {
			learnfile = "LearnData_Oriya.txt";
			placementFile = placementBaseURL + "Placement_Oriya.txt";

		} else if (languageSelected.equalsIgnoreCase("en")) {
			learnfile = "LearnData_English.txt";
			placementFile = placementBaseURL + "Placement_English.txt";

		}

	}
}
