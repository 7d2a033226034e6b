/*
 * A Parcelable record for one daily quiz. It holds the id, title, description, date, the questions
 * as a JSON string, the sync and attempt flags, the score, the user's answer, the attempt date and
 * an int notification marker. Instances move between Android components by being flattened with
 * writeToParcel and rebuilt through CREATOR, which calls the Parcel constructor and then
 * readFromParcel.
 */
package com.jalvivik.app.dailyquiz.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyQuizDataBeans  implements Parcelable{


	/**
	 * Android needs this static CREATOR to rebuild instances. createFromParcel delegates to the
	 * Parcel constructor, and newArray only allocates an empty typed array.
	 */
	public static final Parcelable.Creator<DailyQuizDataBeans> CREATOR
			= new Parcelable.Creator<DailyQuizDataBeans>() {

		public DailyQuizDataBeans createFromParcel(Parcel in) {
			return new DailyQuizDataBeans(in);
		}

		public DailyQuizDataBeans[] newArray(int size) {
			return new DailyQuizDataBeans[size];
		}

	};

	public String quizId;
	public String quizTitle;
	public String quizDesc;
	public String quizDate;
	public String questionData;
	public String isSync;
	public String isAttempted;
	public String score;
	public String userAnswer;
	public int notificationGenerated;


	/**
	 * Copies every argument as given, with no checks. The is_sync argument lands in isSync. For a
	 * fresh download, Util passes "false" for is_sync, "0" for isAttempted, empty strings for
	 * score, userAnswer and attempt_date, and 0 for notificationGenerated.
	 */
	public DailyQuizDataBeans(String quizId, String quizTitle, String quizDesc,
							  String quizDate, String questionData, String is_sync,
							  String isAttempted, String score, String userAnswer, String attempt_date,
							  int notificationGenerated){
		
		this. quizId=quizId;
		this. quizTitle=quizTitle;
		this. quizDesc=quizDesc;
		this. quizDate=quizDate;
		this. questionData=questionData;

		this. isSync=is_sync;
		this. isAttempted=isAttempted;
		this. score=score;
		this. userAnswer=userAnswer;
		this. attempt_date=attempt_date;
		this. notificationGenerated=notificationGenerated;
	}

	/**
	 * This is an ordinary instance field even though it is declared after the constructor. In the
	 * parcel it sits between userAnswer and notificationGenerated.
	 */
	public String attempt_date;


	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This write order is the parcel format: ten strings, then one int. readFromParcel must
		// read in exactly this order, or each value shifts into the wrong field.
		dest.writeString(quizId);
		dest.writeString(quizTitle);
		dest.writeString(quizDesc);
		dest.writeString(quizDate);
		dest.writeString(questionData);
		dest.writeString(isSync);
		dest.writeString(isAttempted);
		dest.writeString(score);
		dest.writeString(userAnswer);
		dest.writeString(attempt_date);
		dest.writeInt(notificationGenerated);

	}
	public DailyQuizDataBeans(Parcel in) {
		super();
		// Filling is delegated to readFromParcel, so the same code can also refill an existing
		// instance.
		this.readFromParcel(in); //this is called in param Parcel contructor
	}

	public void readFromParcel(Parcel in) {
		quizId=in.readString();
		quizTitle=in.readString();
		quizDesc=in.readString();
		quizDate=in.readString();
		questionData=in.readString();
		isSync=in.readString();
		isAttempted=in.readString();
		score=in.readString();
		userAnswer=in.readString();
		attempt_date=in.readString();
		notificationGenerated=in.readInt();
		
	}

}
