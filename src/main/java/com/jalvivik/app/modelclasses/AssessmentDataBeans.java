package com.jalvivik.app.modelclasses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One question of a practice quiz (reportcardnew/get_practice_quiz) and the user's answer to it.
 * optionId stays -1 until the user picks an option, and -1 marks the question as unanswered.
 */
public class AssessmentDataBeans implements Parcelable {
    private int questionId;
    private String question;
    private String suggestion;
    /** Option texts, in the order the server sends them. */
    private ArrayList<String> options = new ArrayList<>();
    /** Server ids of the options, index for index with options. */
    private int[] optionIds = new int[0];
    /** Index in options of the correct option, -1 if the server marked none. */
    private int correctPos = -1;
    /** Server id of the option the user picked, -1 while unanswered. */
    private int optionId = -1;

    public AssessmentDataBeans() {
    }

    protected AssessmentDataBeans(Parcel in) {
        questionId = in.readInt();
        question = in.readString();
        suggestion = in.readString();
        options = in.createStringArrayList();
        optionIds = in.createIntArray();
        correctPos = in.readInt();
        optionId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeString(question);
        dest.writeString(suggestion);
        dest.writeStringList(options);
        dest.writeIntArray(optionIds);
        dest.writeInt(correctPos);
        dest.writeInt(optionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssessmentDataBeans> CREATOR = new Creator<AssessmentDataBeans>() {
        @Override
        public AssessmentDataBeans createFromParcel(Parcel in) {
            return new AssessmentDataBeans(in);
        }

        @Override
        public AssessmentDataBeans[] newArray(int size) {
            return new AssessmentDataBeans[size];
        }
    };

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public int[] getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(int[] optionIds) {
        this.optionIds = optionIds;
    }

    public int getCorrectPos() {
        return correctPos;
    }

    public void setCorrectPos(int correctPos) {
        this.correctPos = correctPos;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }
}
