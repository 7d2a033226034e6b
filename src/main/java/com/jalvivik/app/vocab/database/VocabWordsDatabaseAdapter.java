/*
 * Reads and writes a local SQLite vocabulary database stored in "vocab.db". It covers a word list
 * (el_words), per-word answer records (el_user_words), saved words (MyWords), quiz sessions
 * (el_session, el_session_words, user_word_session) and a table of words already used for
 * notifications. Each public method gets the database through getWritableDatabase, runs raw SQL or
 * a ContentValues insert, update or delete, and copies cursor rows into bean objects. onCreate
 * creates only user_word_session, and Check adds the notification table and column. The other
 * tables are queried as they stand. Quiz questions come from getRandomNewWord or
 * getRandomMixedWord, and getRandomOption supplies the wrong choices. Results go through
 * insertUserRecord or insertOrUpdateUserSessionData. Unsynced rows are fetched by the
 * getNonSynced/getAsync methods and marked by the matching update methods.
 */
package com.jalvivik.app.vocab.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jalvivik.app.dailyquiz.bo.DictionaryBean;
import com.jalvivik.app.dailyquiz.bo.VocabNotificationBean;
import com.jalvivik.app.vocab.beans.MyWordBean;
import com.jalvivik.app.vocab.beans.SessionBeans;
import com.jalvivik.app.vocab.beans.SessionCountBeans;
import com.jalvivik.app.vocab.beans.UserWordBeans;
import com.jalvivik.app.vocab.beans.VocabQuestionBeans;
import com.jalvivik.app.vocab.beans.WordBean;
import com.jalvivik.app.vocab_quiz.beans.AnswerCorrectlyBeans;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The name and version passed to SQLiteOpenHelper control the lifecycle: onCreate runs when the
 * file has no schema yet, and onUpgrade runs when the stored version is below 3.
 */
public class VocabWordsDatabaseAdapter  extends
		SQLiteOpenHelper {

	private static final String VOCAB_WORD_DATABASE_NAME = "vocab.db";

	/**
	 * Column and table names are plain public instance strings. The same name serves as a
	 * ContentValues key and inside SQL text, so renaming one changes both. WORD_ID, ATTEMPT,
	 * ATTEMPT_SUCCESS and IS_SYNC name columns in both el_user_words and user_word_session.
	 */
	public String WORD_ID = "word_id";
	public String WORD_MEANING="word_meaning";
	public String WORD_SENTENCE = "word_sentence";
	public String ATTEMPT = "attempt";
	public String ATTEMPT_SUCCESS = "attempt_success";
	public String IS_MY_WORD = "is_my_word";
	public String IS_SYNC = "is_sync";
	public String USER_WORD_TABLE = "el_user_words";

	/**
	 * These hold the same text as ATTEMPT_SUCCESS and ATTEMPT. They are used for the
	 * attempt_success column of MyWords, which updateMasterWordToMyWord writes and getMyWords
	 * reads.
	 */
	public String USER_WORD_ATTEMPT_SUCCESS = "attempt_success";
	public String USER_WORD_ATTEMPT = "attempt";

	/**
	 * The queries below read word, word_meaning, w_id, m_percent, use_in_quiz and, once Check has
	 * run, use_in_notification from this table.
	 */
	public String Vocab_QUIZ_TABLE = "el_words";
	public String Vocab_QUIZ_MPERCENT = "m_percent";

	/**
	 * Saved words, keyed by w_id, with a sync flag that is 0 until updateNonSyncedMyWords sets it
	 * to 1.
	 */
	public String MYWORDS_TABLE = "MyWords";
	public String MYWORDS_WORD = "myword";
	public String MYWORDS_WID = "w_id";
	public String MYWORDS_SYNC = "sync";

	public String USER_WORD_SESSION = "user_word_session";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number on the next
	 * open.
	 */
	private static final int VOCAB_WORD_DATABASE_VERSION = 3;

	/**
	 * No file is opened here; the database is opened or created on the first getWritableDatabase
	 * call.
	 */
	public VocabWordsDatabaseAdapter(Context context) {
		super(context, VOCAB_WORD_DATABASE_NAME, null, VOCAB_WORD_DATABASE_VERSION);

	}

	/**
	 * Runs once for a new database file, and only the session table is made here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		V3Table(db);

	}

    /**
     * Calling onCreate again is harmless because its statement uses IF NOT EXISTS. For any other
     * oldVersion the schema is left as it is, yet SQLiteOpenHelper still records version 3
     * afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 2 only needs the session table
        if(oldVersion == 2)
            this.onCreate(db);
    }

    /**
     * word_id is an INTEGER PRIMARY KEY, so the table holds at most one row per word, and that
     * uniqueness drives insertOrUpdateUserSessionData. attempt defaults to -1, so a row stored
     * without an attempt matches neither the attempt = 0 nor the attempt = 1 filters used by the
     * session queries.
     */
    private void V3Table(SQLiteDatabase db) {
        String CREATE_USER_SESSION_TABLE = "CREATE TABLE IF NOT EXISTS " + USER_WORD_SESSION + " ("
                + WORD_ID + " INTEGER PRIMARY KEY, " +
                ATTEMPT + " INTEGER DEFAULT (-1)," +
                ATTEMPT_SUCCESS + " INTEGER DEFAULT 0," +
                IS_MY_WORD + " TEXT," +
                IS_SYNC + " INTEGER DEFAULT 0" + ");";
        db.execSQL(CREATE_USER_SESSION_TABLE);
    }


	/**
	 * Check must run at most once per database file. A second run throws SQLiteException from the
	 * ALTER TABLE because the column already exists, and nothing here catches it. isTableExists
	 * reports whether the first statement has already taken effect.
	 */
	public void Check() {

		SQLiteDatabase db = this.getWritableDatabase();
		String CREATE_WORD_NOTIFICATION_TABLE ="CREATE TABLE IF NOT EXISTS [word_notification_generated] ([word_id] CHAR)";
		db.execSQL(CREATE_WORD_NOTIFICATION_TABLE);
		// Existing rows get the default 0, so only rows flagged by the next statement match
		// use_in_notification = 1 in GetNotificationWord.
		String upgradeQuery = "ALTER TABLE el_words ADD COLUMN " +  "use_in_notification" +" TEXT DEFAULT 0" ;
		db.execSQL(upgradeQuery);

		// Words are matched on exact text, so a listed word that is not in el_words flags nothing.
		db.execSQL("update el_words  set use_in_notification = 1 where word in ('abolish','accomplished','acknowledge','acquiesce','adhere','affable','afflict','agrarian','algorithm','altruistic','apathetic','archaic','assassin','bankrupt','banter','biography','braggart','capitulate','cerebral','chaff','chronicle','circumvent','cognizant','combustible','commemorate','confidential','delirious','diplomat','discard','disparage','efficacy','emphasize','enervated','espionage','expulsion','fatigue','gamut','glutton','hackneyed','hazardous','heinous','homicide','idyllic','impromptu','incarceration','incognito','juvenile','laconic','lambent','lanky','lethargic','manifesto','mercenary','modicum','narcissist','nascent','nausea','obeisance','obligation','obtrude','obtrusive','obviate','odium','ogre','oligarchy','omniscient','opprobrious','ostensible','pacify','palliate','palsy','pandemonium','panegyric','parable','parlance','parsimonious','paucity','rebuff','relinquish','remorseful','rupture','salubrious','scab','sceptic','seizure','simpleton','teamster','temerity','tenable','tentative','trauma','twaddle','unanimity','usurer','usurp','vantage','vouch','wayward','whack','wince')");
	}

	/**
	 * Returns a flagged word that is neither mastered (attempt_success of 3 or more in
	 * el_user_words) nor already in word_notification_generated. It returns null when no word
	 * qualifies or when the query throws, for example before Check has created the table and
	 * column. LIMIT 1 means the loop body runs at most once.
	 */
	public VocabNotificationBean GetNotificationWord() {
		VocabNotificationBean vocabNotificationBean=null;
		try {
			String selectQuery = "select tb.word,tb.w_id from el_words tb where tb.[use_in_notification]=1 and " +
					"tb.[w_id] not in " +
					"( select ww.[word_id] from el_user_words ww where ww.[attempt_success]>=3) and " +
					"tb.[w_id]not in (select * from [word_notification_generated])  limit 1";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery,null);
			while (rs.moveToNext()) {
				vocabNotificationBean=new VocabNotificationBean();
				String word = rs.getString(rs.getColumnIndex("word"));
				vocabNotificationBean.setWord(word);
				String w_id = rs.getString(rs.getColumnIndex("w_id"));
				vocabNotificationBean.setId(w_id);
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vocabNotificationBean;

	}
	/**
	 * Adding the id here is what removes that word from later GetNotificationWord results.
	 * db.insert reports failure by returning -1 rather than throwing, and that result is
	 * discarded.
	 */
	public void insertNotificationWordGenreted(String Word_Id) {
		ContentValues values = new ContentValues();
		values.put(WORD_ID, Word_Id);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert("word_notification_generated", null, values);
		db.close();
	}

	/**
	 * The LEFT JOIN keeps every el_words row. A word is marked favorite only when a MyWords row
	 * with a non-null myword joins to it. A word with two MyWords rows appears twice in the list.
	 */
	public ArrayList<DictionaryBean> getWords() {
		ArrayList<DictionaryBean> dictionaryBeans = new ArrayList<>();
		try {
			String selectQuery = "SELECT el_words.[w_id],el_words.[word], MyWords.[sync],"
					+ "MyWords.[myword] FROM el_words LEFT JOIN MyWords ON el_words.[w_id]=MyWords.[w_id];";

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			while (rs.moveToNext()) {
				DictionaryBean dictionaryBean = new DictionaryBean();
				dictionaryBean.setName(rs.getString(rs.getColumnIndex("word")));
				dictionaryBean.setId(rs.getInt(rs.getColumnIndex("w_id")));
				dictionaryBean.setFavorite(rs.getString(rs.getColumnIndex("myword")) != null);
				dictionaryBeans.add(dictionaryBean);
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dictionaryBeans;
	}

	/**
	 * words is pasted straight into the IN list, so the caller must pass SQL literals already
	 * quoted and comma-separated, such as "'gamut','modicum'". Each result is the second column of
	 * the matched el_words row in table column order. On a query error the list is returned with
	 * whatever had been added.
	 */
	public ArrayList<String> getUnderlineData(String words) {
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<String> spaceList = new ArrayList<String>();
		String query = "select * from " + Vocab_QUIZ_TABLE + " where word IN (" + words + ")";
		try {
			Cursor cursor = db.rawQuery(query, null);

			while (cursor.moveToNext()) {
				String fieldToAdd = cursor.getString(1);
				spaceList.add(fieldToAdd);

			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return spaceList;
	}

	/**
	 * Lists saved words in alphabetical order of myword, joined to el_words for m_percent. master
	 * is true only when attempt_success is exactly 3, so 2 or 4 both give false. The id comes from
	 * el_words.w_id, the only w_id the SELECT returns.
	 */
	public ArrayList<MyWordBean> getMyWords() {
		ArrayList<MyWordBean> myWordBeans = new ArrayList<>();
		try {
			String selectQuery = "SELECT el_words.[w_id],MyWords.[sync]," +
					"MyWords.[myword],el_words.[m_percent],MyWords.[attempt_success]" +
					" FROM MyWords LEFT JOIN [el_words] ON el_words.[w_id]= MyWords.[w_id] ORDER BY MyWords.[myword]";

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			while (rs.moveToNext()) {
				MyWordBean myWordBean = new MyWordBean();
				myWordBean.setName(rs.getString(rs.getColumnIndex(MYWORDS_WORD)));
				myWordBean.setId(rs.getInt(rs.getColumnIndex(MYWORDS_WID)));
				myWordBean.setSync(rs.getInt(rs.getColumnIndex(MYWORDS_SYNC)) != 0);
				myWordBean.setMaster(rs.getInt(rs.getColumnIndex(USER_WORD_ATTEMPT_SUCCESS)) == 3);
				myWordBean.setmPercent(rs.getFloat(rs.getColumnIndex(Vocab_QUIZ_MPERCENT)));
				myWordBeans.add(myWordBean);
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myWordBeans;
	}

	/**
	 * Fills only name and id. These are the rows updateNonSyncedMyWords later flips to sync = 1.
	 */
	public ArrayList<MyWordBean> getNonSyncedMyWords() {
		ArrayList<MyWordBean> myWordBeans = new ArrayList<>();
		try {
			String selectQuery = "SELECT * from MyWords where sync=0";

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			while (rs.moveToNext()) {
				MyWordBean myWordBean = new MyWordBean();
				myWordBean.setName(rs.getString(rs.getColumnIndex("myword")));
				myWordBean.setId(rs.getInt(rs.getColumnIndex("w_id")));
				myWordBeans.add(myWordBean);
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myWordBeans;
	}

	/**
	 * Returns the number of MyWords rows changed (0 if none has that w_id), or -1 if the update
	 * threw. The database is closed in finally either way.
	 */
	public long updateNonSyncedMyWords(int wid) {
		SQLiteDatabase db = this.getWritableDatabase();
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("sync", 1);
			result = db.update(MYWORDS_TABLE, values, "w_id = ?", new String[]{String.valueOf(wid)});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}

	/**
	 * Stores the m_percent value that getMyWords reads back. The return value follows the same
	 * rule as updateNonSyncedMyWords.
	 */
	public long updateWordsMasterPercent(int wid, float data) {
		SQLiteDatabase db = this.getWritableDatabase();
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("m_percent", data);
			result = db.update(Vocab_QUIZ_TABLE, values, "w_id = ?", new String[]{String.valueOf(wid)});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}

    /**
     * Picks words with no el_user_words row, use_in_quiz = 1 and a meaning that is neither empty
     * nor NULL (NULL NOT LIKE '' is not true). count is pasted into LIMIT: 0 yields an empty list,
     * and in SQLite a negative limit means no limit, so -1 returns every matching word in random
     * order.
     */
    public ArrayList<VocabQuestionBeans> getRandomNewWord(int count) {
        ArrayList<VocabQuestionBeans> QuestionBeansList = new ArrayList<>();
        try {
            String selectQuery = "" +
                    "select tb.word,tb.word_meaning,tb.w_id from el_words tb " +
                    "where tb.w_id NOT IN " +
                    "(select t1.w_id FROM el_words t1, el_user_words t2 WHERE t1.w_id=t2.word_id) " +
                    "and tb.use_in_quiz =1 and tb.word_meaning NOT LIKE '' ORDER BY RANDOM() LIMIT "+ count +"";
            System.out.println("getRandomNewWord option query------- "+selectQuery);
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor rs = db.rawQuery(selectQuery, null);
			while (rs.moveToNext()) {
				VocabQuestionBeans questionBeans = new VocabQuestionBeans();
                questionBeans.setQuestion(rs.getString(rs.getColumnIndex("word")));
                questionBeans.setRightAnswer(rs.getString(rs.getColumnIndex("word_meaning")));
                questionBeans.setWordId(rs.getString(rs.getColumnIndex("w_id")));
				QuestionBeansList.add(questionBeans);
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return QuestionBeansList;
	}

    /**
     * Gives up to two random meanings to use as wrong choices for wordId. Synonyms are excluded in
     * both directions of el_word_synonyms (w_id to sw_id and back), and so is the word itself.
     * That is why the same id is bound to all three placeholders. With few eligible words the list
     * can hold fewer than two entries.
     */
    public ArrayList<String> getRandomOption(String wordId) {
        ArrayList<String> optionList = new ArrayList<>();
        try {
            String selectQuery = "" +
                    "select distinct(tb.word_meaning),tb.w_id from el_words tb " +
                    "where tb.w_id NOT IN " +
                    "(select t2.sw_id FROM el_word_synonyms t2 WHERE t2.w_id=? union select t2.w_id FROM el_word_synonyms t2 WHERE t2.sw_id=?) and tb.w_id != ? " +
                    "and tb.word_meaning NOT LIKE '' ORDER BY RANDOM() LIMIT 2";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor rs = db.rawQuery(selectQuery, new String[]{String.valueOf(wordId), String.valueOf(wordId), String.valueOf(wordId)});
            while (rs.moveToNext()) {
                optionList.add(rs.getString(rs.getColumnIndex("word_meaning")));
            }
            db.close();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return optionList;
    }

	/**
	 * Acts as an upsert: getUserWord opens and closes its own connection to test whether the row
	 * exists, and only then does this method reopen the database and update or insert. is_my_word
	 * is never written here, so an update leaves it unchanged. The string values are stored under
	 * the columns' type affinity.
	 */
	public void insertUserRecord(String wordid, String attempt, String successAttempt, String isSync) {
		try {
			ContentValues values = new ContentValues();
			values.put(WORD_ID, wordid);
			values.put(ATTEMPT, attempt);
			values.put(ATTEMPT_SUCCESS, successAttempt);
			values.put(IS_SYNC, isSync);
			UserWordBeans wordBeans = getUserWord(wordid);
			SQLiteDatabase db = this.getWritableDatabase();
			if (wordBeans != null) {
				db.update(USER_WORD_TABLE, values, "word_id = ?", new String[]{String.valueOf(wordid)});
			} else {
				db.insert(USER_WORD_TABLE, null, values);
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no row exists or the query fails. Only the first matching row is read.
	 */
	public UserWordBeans getUserWord(String wourdId) {
		UserWordBeans userWord = null;
		try {
			String selectQuery = "select * from " + USER_WORD_TABLE + " where word_id =?";

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, new String[]{String.valueOf(wourdId)});
			if (rs.moveToNext()) {
                userWord = new UserWordBeans();
				userWord.setWord_id(rs.getInt(rs.getColumnIndex(WORD_ID)));
				userWord.setAttempt(rs.getInt(rs.getColumnIndex(ATTEMPT)));
				userWord.setAttempt_success(rs.getInt(rs.getColumnIndex(ATTEMPT_SUCCESS)));
				userWord.setIs_my_word(rs.getString(rs.getColumnIndex(IS_MY_WORD)));
				userWord.setIs_sync(rs.getInt(rs.getColumnIndex(IS_SYNC)));
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userWord;
    }

    /**
     * Returns "" when the word is absent or the query fails. Callers must test for empty rather
     * than null.
     */
    public String getWordId(String word) {
        String wordId = "";
        try {
            String selectQuery = "select * from " + Vocab_QUIZ_TABLE + " where word =?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor rs = db.rawQuery(selectQuery, new String[]{String.valueOf(word)});
            if (rs.moveToNext()) {
                wordId = rs.getString(rs.getColumnIndex("w_id"));
            }
            db.close();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordId;
    }

    /**
     * Fills only name and word_id. It returns null when no el_words row has exactly this text.
     */
    public WordBean getWordByWord(String Word) {
        WordBean wordBeans = null;
        try {
            String selectQuery = "select * from " + Vocab_QUIZ_TABLE + " where word =?";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor rs = db.rawQuery(selectQuery, new String[]{String.valueOf(Word)});
            if (rs.moveToNext()) {
                wordBeans = new WordBean();
                wordBeans.setName(rs.getString(rs.getColumnIndex("word")));
                wordBeans.setWord_id(rs.getInt(rs.getColumnIndex("w_id")));
            }
            db.close();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordBeans;
    }

	/**
	 * Returns words whose el_user_words attempt is 1, sorted by word. Each bean is built as (word,
	 * meaning, id).
	 */
	public ArrayList<VocabQuestionBeans> getUserCorrectAnswered() {

		ArrayList<VocabQuestionBeans> rightWordsList = new ArrayList<>();
		try {
			String selectQuery = "select t2.* from el_words t2, el_user_words t1 where t1.word_id = t2.w_id and t1.attempt = 1 ORDER BY t2.word";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			rightWordsList.clear();
			while (rs.moveToNext()) {
				VocabQuestionBeans userWord = new VocabQuestionBeans(rs.getString(rs.getColumnIndex("word")), rs.getString(rs.getColumnIndex("word_meaning")), rs.getString(rs.getColumnIndex("w_id")));
				rightWordsList.add(userWord);
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rightWordsList;
	}

	/**
	 * Same as getUserCorrectAnswered, but for records with attempt = 0.
	 */
	public ArrayList<VocabQuestionBeans> getUserWrongAnswered() {

		ArrayList<VocabQuestionBeans> wrongWordsList = new ArrayList<>();
		try {
			String selectQuery = "select t2.* from el_words t2, el_user_words t1 where t1.word_id = t2.w_id and t1.attempt = 0 ORDER BY t2.word";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			wrongWordsList.clear();
			while (rs.moveToNext()) {
				VocabQuestionBeans userWord = new VocabQuestionBeans(rs.getString(rs.getColumnIndex("word")), rs.getString(rs.getColumnIndex("word_meaning")), rs.getString(rs.getColumnIndex("w_id")));
				wrongWordsList.add(userWord);
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wrongWordsList;
	}

	/**
	 * Builds one quiz in three groups appended in order. First come up to 5 random unanswered quiz
	 * words. Next come up to 2 words answered with attempt 0, then up to 2 with attempt 1, both
	 * limited to attempt_success below 3. The list therefore holds at most 9 beans. The first
	 * group has no el_user_words row while the other two require one, so the groups cannot
	 * overlap. ids only filters the second and third groups.
	 */
	public ArrayList<VocabQuestionBeans> getRandomMixedWord(String ids) {
		ArrayList<VocabQuestionBeans> QuestionBeansList = new ArrayList<>();
		try {
			String selectQuery = "select distinct tb.word,tb.word_meaning,tb.w_id from el_words tb " +
					"where tb.use_in_quiz =1 and tb.word_meaning!='' and tb.w_id not in(select t1.w_id FROM el_words t1,el_user_words t3 where t1.w_id =t3.word_id) ORDER BY RANDOM() LIMIT 5";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			while (rs.moveToNext()) {
				VocabQuestionBeans questionBeans = new VocabQuestionBeans();
				questionBeans.setWordId(rs.getString(rs.getColumnIndex("w_id")));
				questionBeans.setRightAnswer(rs.getString(rs.getColumnIndex("word_meaning")));
				questionBeans.setQuestion(rs.getString(rs.getColumnIndex("word")));
				QuestionBeansList.add(questionBeans);
			}
			rs.close();

			// One parameter for each id of the comma-separated list, so each is excluded.
			String[] notInIds = String.valueOf(ids).split(",");
			// For ids "12,40" this gives the args {"12","40"} and the marks "?,?". An empty ids
			// gives a single "" argument. A null ids becomes "null" through String.valueOf and
			// gives a single "null" argument. Neither excludes a numeric w_id.
			String notInMarks = TextUtils.join(",", Collections.nCopies(notInIds.length, "?"));
			String selectQueryWrongWord = "select tb.word,tb.word_meaning,tb.w_id from el_words tb " +
					"where tb.w_id in (select t3.word_id FROM el_user_words t3 where t3.attempt = 0 and t3.attempt_success < 3) " +
					"and tb.w_id not in(" + notInMarks + ") ORDER BY RANDOM() LIMIT 2";
			Cursor cursor = db.rawQuery(selectQueryWrongWord, notInIds);
			while (cursor.moveToNext()) {
				VocabQuestionBeans beans = new VocabQuestionBeans();
				beans.setQuestion(cursor.getString(cursor.getColumnIndex("word")));
				beans.setRightAnswer(cursor.getString(cursor.getColumnIndex("word_meaning")));
				beans.setWordId(cursor.getString(cursor.getColumnIndex("w_id")));
				QuestionBeansList.add(beans);
			}
			cursor.close();
			String selectQueryRightWord = "select tb.word,tb.word_meaning,tb.w_id from el_words tb " +
					"where tb.w_id in (select t3.word_id FROM el_user_words t3 where t3.attempt = 1 and t3.attempt_success < 3) " +
					"and tb.w_id not in(" + notInMarks + ") ORDER BY RANDOM() LIMIT 2";
			Cursor cursor2 = db.rawQuery(selectQueryRightWord, notInIds);
			while (cursor2.moveToNext()) {
				VocabQuestionBeans beans = new VocabQuestionBeans();
				beans.setWordId(cursor2.getString(cursor2.getColumnIndex("w_id")));
				beans.setRightAnswer(cursor2.getString(cursor2.getColumnIndex("word_meaning")));
				beans.setQuestion(cursor2.getString(cursor2.getColumnIndex("word")));
				QuestionBeansList.add(beans);
			}
			db.close();
			cursor2.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return QuestionBeansList;
	}

	/**
	 * Returns attempt_success as text, such as "3", or "" when the word has no record or the query
	 * fails. Callers compare strings, not numbers.
	 */
	public String getWordIsMasterQuestion(String word_id) {
		String isMaster = "";
		try {
			String selectQuery = "select attempt_success from el_user_words where word_id = ?";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, new String[]{String.valueOf(word_id)});
			if (rs.moveToNext()) {
				isMaster = rs.getString(rs.getColumnIndex("attempt_success"));
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isMaster;
	}


	/**
	 * Adds a saved word as unsynced and returns the new rowid, or -1 if the insert failed. Nothing
	 * here stops a second row for the same w_id.
	 */
	public long insertWordinMyWord(int id, String word) {
		SQLiteDatabase db = this.getWritableDatabase();
		long res = -1l;
		try {
			ContentValues values = new ContentValues();
			values.put(MYWORDS_WID, id);
			values.put(MYWORDS_WORD, word);
			values.put(MYWORDS_SYNC, 0);
			res = db.insert(MYWORDS_TABLE, null, values);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * The default BINARY collation makes = case-sensitive, so "Gamut" does not match "gamut".
	 */
	public boolean chechForWord(String word) {
		boolean found = false;
		SQLiteDatabase db = this.getWritableDatabase();
		String selectquery = "select * from el_words where word = ?";
		try {

			Cursor cursor = db.rawQuery(selectquery, new String[]{String.valueOf(word)});
			while (cursor.moveToNext()) {

				found = true;
			}
			db.close();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}

	/**
	 * Same exact, case-sensitive match as chechForWord, but against MyWords.myword.
	 */
	public boolean chechForMyWordByWord(String word) {
		boolean found = false;
		SQLiteDatabase db = this.getWritableDatabase();
		String selectquery = "select * from MyWords where myword = ?";
		try {

			Cursor cursor = db.rawQuery(selectquery, new String[]{String.valueOf(word)});
			while (cursor.moveToNext()) {

				found = true;
			}
			db.close();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}

	/**
	 * Returns every el_user_words row still marked is_sync = 0, with all five columns, for
	 * updateUserWord to mark once they are sent.
	 */
	public ArrayList<UserWordBeans> getAsyncWords() {
		ArrayList<UserWordBeans> wordBeansList = new ArrayList<>();
		try {
			String selectQuery = "select * from el_user_words where is_sync = 0";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			while (rs.moveToNext()) {
				UserWordBeans wordBeans = new UserWordBeans(
						rs.getInt(rs.getColumnIndex(WORD_ID)),
						rs.getInt(rs.getColumnIndex(ATTEMPT)),
						rs.getInt(rs.getColumnIndex(ATTEMPT_SUCCESS)),
						rs.getString(rs.getColumnIndex(IS_MY_WORD)),
						rs.getInt(rs.getColumnIndex(IS_SYNC)));

				wordBeansList.add(wordBeans);

			}

			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wordBeansList;
	}

	/**
	 * Sets is_sync to 1 for each bean's word_id. word_id is written back with its own value, so
	 * the key stays the same. An empty list changes nothing.
	 */
	public void updateUserWord(ArrayList<UserWordBeans> wordBeansList) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < wordBeansList.size(); i++) {
			ContentValues args = new ContentValues();
			args.clear();
			args.put(WORD_ID, wordBeansList.get(i).word_id);
			args.put(IS_SYNC, "1");
			db.update(USER_WORD_TABLE, args, "word_id = ?", new String[]{String.valueOf(wordBeansList.get(i).word_id)});

		}

	}

	/**
	 * Upserts MyWords by w_id, with the existence test done through getMyWord. sync is reset to 0,
	 * so the row shows up in getNonSyncedMyWords again. The stored attempt_success is what
	 * getMyWords turns into the master flag (3 means master).
	 */
	public void updateMasterWordToMyWord(int id, String word, int attempt_success) {
		try {
			ContentValues values = new ContentValues();
			values.put(MYWORDS_WID, id);
			values.put(MYWORDS_WORD, word);
			values.put(MYWORDS_SYNC, 0);
			values.put(USER_WORD_ATTEMPT_SUCCESS, attempt_success);

			MyWordBean myWordBeans = getMyWord(id);
			SQLiteDatabase db = this.getWritableDatabase();
			if (myWordBeans != null) {
				db.update(MYWORDS_TABLE, values, "w_id = ?", new String[]{String.valueOf(id)});
			} else {
				db.insert(MYWORDS_TABLE, null, values);
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves as an existence check: only id is filled, and null means no MyWords row has this
	 * w_id.
	 */
	public MyWordBean getMyWord(int wordId) {
		MyWordBean myWordBean = null;
		try {
			String selectQuery = "select * from " + MYWORDS_TABLE + " where w_id ='" + wordId + "'";

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			if (rs.moveToNext()) {
				myWordBean = new MyWordBean();
				myWordBean.setId(rs.getInt(rs.getColumnIndex(MYWORDS_WID)));
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myWordBean;
	}

	/**
	 * Fills only meaning. It returns null when the word is absent.
	 */
	public WordBean getWordDetails(String word) {
		WordBean wordBean = null;
		try {
			String selectQuery = "select * from " + Vocab_QUIZ_TABLE + " where word =?";

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, new String[]{String.valueOf(word)});
			if (rs.moveToNext()) {
				wordBean = new WordBean();
				wordBean.setMeaning(rs.getString(rs.getColumnIndex(WORD_MEANING)));
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wordBean;
	}

	/**
	 * Deletes every MyWords row whose myword matches exactly. It returns the count removed, or -1
	 * if the delete threw.
	 */
	public int deleteUserMyWord(String word) {
		SQLiteDatabase db = this.getWritableDatabase();
		int res = -1;
		try {
			String where = "myword" + " = ?";
			res = db.delete(MYWORDS_TABLE, where, new String[]{String.valueOf(word)});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * count() always yields exactly one row, so the loop runs once and the result is 0 when
	 * nothing matches. count(word_id) skips rows whose word_id is NULL.
	 */
	public int getNewUserCorrectAnswered() {

		int count = 0;
		try {
			String selectQuery = "select count(word_id)  as wordcount from el_user_words where attempt = 1";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			while (rs.moveToNext()) {
				count = rs.getInt(rs.getColumnIndex("wordcount"));
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Same single-row count as getNewUserCorrectAnswered, for attempt = 0.
	 */
	public int getNewUserWrongAnswered() {

		int count = 0;
		try {
			String selectQuery = "select count(word_id)  as wordcount from el_user_words where attempt = 0";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			while (rs.moveToNext()) {
				count = rs.getInt(rs.getColumnIndex("wordcount"));
			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * One ContentValues is reused, and each put replaces the previous value for that key, so every
	 * insert carries the current item's four values. data must not be empty: data.get(0) runs
	 * outside the try, so an empty list throws IndexOutOfBoundsException. Only the first item's
	 * session_id gets an el_session row.
	 */
	public void insertSessionWord(ArrayList<SessionBeans> data) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			for (int i = 0; i < data.size(); i++) {
				values.put("w_id", data.get(i).w_id);
				values.put("attempt", data.get(i).attempt);
				values.put("session_id", data.get(i).session_id);
				values.put("attempt_date", data.get(i).date);
				db.insert("el_session_words", null, values);
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		insertSession(data.get(0).session_id);
	}

	/**
	 * Each session starts unsynced, so getSessionAsyncData will return it until updateUserSession
	 * marks it.
	 */
	private void insertSession(String session_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("session_id", session_id);
			values.put("is_sync","0");
			db.insert("el_session", null, values);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the ids of sessions still marked is_sync = 0. Pass them to getAsyncSessionData and,
	 * after sending, to updateUserSession.
	 */
	public ArrayList<String> getSessionAsyncData() {
		ArrayList<String> asyncIdList = new ArrayList<>();
		try {
			String selectQuery = "select * from el_session where is_sync = 0";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor rs = db.rawQuery(selectQuery, null);
			asyncIdList.clear();
			while (rs.moveToNext()) {
				asyncIdList.add(rs.getString(rs.getColumnIndex("session_id")));

			}
			db.close();
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return asyncIdList;
	}

	/**
	 * Builds one bean per id, in the order given, with the counts for attempt 0, attempt 1 and all
	 * rows, plus an attempt_date. For example, 3 rows with attempt 0 and 5 with attempt 1 give (3,
	 * 5, 8, date). Rows with other attempt values raise only the total. Each count query always
	 * returns one row, so the shared variables are reset on every pass.
	 */
	public ArrayList<SessionCountBeans> getAsyncSessionData(ArrayList<String> ids) {
		ArrayList<SessionCountBeans> data = new ArrayList<>();
		SessionCountBeans countBeans;
		int wrong = 0;
		int right = 0;
		int count = 0;
		String date ="";
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			for (int j = 0; j < ids.size(); j++ ) {
				String[] sessionArgs = new String[]{String.valueOf(ids.get(j))};
				String selectQuery = "select count(w_id)   as wordcount from el_session_words where session_id = ? and attempt =0";
				Cursor rs = db.rawQuery(selectQuery, sessionArgs);

				while (rs.moveToNext()) {
					wrong = rs.getInt(rs.getColumnIndex("wordcount"));
				}
				rs.close();
				String selectQuery1 = "select count(w_id)  as wordcount from el_session_words where session_id = ? and attempt =1";
				Cursor rs1 = db.rawQuery(selectQuery1, sessionArgs);
				while (rs1.moveToNext()) {
					right = rs1.getInt(rs1.getColumnIndex("wordcount"));
				}
				rs1.close();

				// attempt_date is a bare column next to count(), so SQLite takes it from one of
				// the session's rows. It is null for a session with no rows.
				String selectQuery2 = "select count(w_id)  as wordcount,attempt_date from el_session_words where session_id = ?";
				Cursor rs2 = db.rawQuery(selectQuery2, sessionArgs);
				while (rs2.moveToNext()) {
					count = rs2.getInt(rs2.getColumnIndex("wordcount"));
					date = rs2.getString(rs2.getColumnIndex("attempt_date"));
				}
				rs2.close();
				countBeans =new SessionCountBeans(wrong,right,count,date);
				data.add(countBeans);
			}

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Sets is_sync to 1 for each id, which drops those sessions from getSessionAsyncData.
	 * session_id is rewritten with its own value.
	 */
	public void updateUserSession(ArrayList<String> sessionIds) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (int i = 0; i < sessionIds.size(); i++) {
			ContentValues args = new ContentValues();
			args.clear();
			args.put("session_id", sessionIds.get(i));
			args.put(IS_SYNC, "1");
			db.update("el_session", args, "session_id = ?", new String[]{String.valueOf(sessionIds.get(i))});

		}

	}

	/**
	 * Returns true whenever a SELECT on word_notification_generated runs without error, even if
	 * the table is empty. It returns false when the query throws, as it does before Check has
	 * created the table.
	 */
	public boolean isTableExists()
	{
		boolean status=false;
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT word_id FROM word_notification_generated ", null);
			if(cursor!=null)
			{
				if(cursor.getCount()>0) {

					cursor.close();

				}
				cursor.close();
				status = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		db.close();
		return status;
	}


	/**
	 * Returns el_user_words rows with the given attempt value. The inner join drops records whose
	 * word is not in el_words. is_my_word is 1 only when a MyWords row with a non-empty myword
	 * exists for that word. Two such MyWords rows would produce two result rows.
	 */
	public ArrayList<AnswerCorrectlyBeans> getUserAnswerCorrectly(int value) {
		ArrayList<AnswerCorrectlyBeans> dataList = new ArrayList<AnswerCorrectlyBeans>();
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "select uw.word_id, uw.attempt , uw.attempt_success, w.word ," +
				"case when mw.[w_id] is null then '0' else '1' end is_my_word " +
				"from el_user_words uw inner join el_words w on uw.[word_id] = w.[w_id] " +
				"left outer join mywords mw on uw.word_id = mw.[w_id] and coalesce(mw.[myword], '') <> '' " +
				"where uw.attempt= "+value;

		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			AnswerCorrectlyBeans answerCorrectly = new AnswerCorrectlyBeans();
            answerCorrectly.setIsMyWord(cursor.getInt(cursor.getColumnIndex("is_my_word")));
			answerCorrectly.setWord(cursor.getString(cursor.getColumnIndex("word")));
			answerCorrectly.setWordId(cursor.getInt(cursor.getColumnIndex("word_id")));
			answerCorrectly.setAttamptSuccess(cursor.getInt(cursor.getColumnIndex("attempt_success")));
			dataList.add(answerCorrectly);
		}
		cursor.close();
		return dataList;
	}

	/**
	 * Runs the same query as getUserAnswerCorrectly and returns its row count, so the result
	 * equals getUserAnswerCorrectly(value).size().
	 */
	public int getUserAnswerCount(int value) {
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "select uw.word_id, uw.attempt , uw.attempt_success, w.word ," +
				"case when mw.[w_id] is null then '0' else '1' end is_my_word " +
				"from el_user_words uw inner join el_words w on uw.[word_id] = w.[w_id] " +
				"left outer join mywords mw on uw.word_id = mw.[w_id] and coalesce(mw.[myword], '') <> '' " +
				"where uw.attempt= "+value;

		Cursor cursor = db.rawQuery(query, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * word_id is the primary key of user_word_session, so a second call for the same word triggers
	 * the conflict, and the update then overwrites attempt and attempt_success. is_my_word and
	 * is_sync are never set here.
	 */
	public void insertOrUpdateUserSessionData(int wordId, int attempt, int attemptSuccess){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues initialValues;
		initialValues = new ContentValues();
		initialValues.put("word_id", wordId);
		initialValues.put("attempt", attempt);
		initialValues.put("attempt_success", attemptSuccess);
		// An ignored insert (row already present) returns -1, so update instead
		long recordID = database.insertWithOnConflict(USER_WORD_SESSION, null, initialValues,SQLiteDatabase.CONFLICT_IGNORE);
		if ((int) recordID == -1) {
			database.update(USER_WORD_SESSION, initialValues, "word_id=?", new String[]{wordId + ""});
		}

	}

	/**
	 * Removes every row but keeps the table. Afterwards the getUserSession methods return an empty
	 * list and 0 until new answers are recorded.
	 */
	public void clearSessionTable(){

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from "+ USER_WORD_SESSION);

	}

	/**
	 * Same query shape as getUserAnswerCorrectly, but it reads user_word_session. That means it
	 * covers only answers recorded since the last clearSessionTable.
	 */
	public ArrayList<AnswerCorrectlyBeans> getUserSessionAnswerCorrectly(int value) {
		ArrayList<AnswerCorrectlyBeans> dataList = new ArrayList<AnswerCorrectlyBeans>();
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "select uw.word_id, uw.attempt , uw.attempt_success, w.word ," +
				"case when mw.[w_id] is null then '0' else '1' end is_my_word " +
				"from user_word_session uw inner join el_words w on uw.[word_id] = w.[w_id] " +
				"left outer join mywords mw on uw.word_id = mw.[w_id] and coalesce(mw.[myword], '') <> '' " +
				"where uw.attempt= "+value;

		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			AnswerCorrectlyBeans answerCorrectly = new AnswerCorrectlyBeans();
			answerCorrectly.setIsMyWord(cursor.getInt(cursor.getColumnIndex("is_my_word")));
			answerCorrectly.setWord(cursor.getString(cursor.getColumnIndex("word")));
			answerCorrectly.setWordId(cursor.getInt(cursor.getColumnIndex("word_id")));
			answerCorrectly.setAttamptSuccess(cursor.getInt(cursor.getColumnIndex("attempt_success")));
			dataList.add(answerCorrectly);
		}
		cursor.close();
		return dataList;
	}

    /**
     * Equals getUserSessionAnswerCorrectly(value).size(), because it counts the rows of the same
     * query.
     */
    public int getUserSessionAnswerCount(int value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select uw.word_id, uw.attempt , uw.attempt_success, w.word ," +
                "case when mw.[w_id] is null then '0' else '1' end is_my_word " +
                "from user_word_session uw inner join el_words w on uw.[word_id] = w.[w_id] " +
                "left outer join mywords mw on uw.word_id = mw.[w_id] and coalesce(mw.[myword], '') <> '' " +
                "where uw.attempt= "+value;

        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
