/*
 * Holds one question as Strings: ids, language, text, title, answer option id, last update, status
 * and tag replacement language. It also holds the list of the question's PlayOptionBeans options.
 * It is Serializable, so a question and its options can be written out together. This works
 * because both ArrayList and PlayOptionBeans are Serializable.
 */
package com.app.modelclasses;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayQuestionBeans implements Serializable {
    /**
     * answer_option_id is stored exactly as given, and nothing here checks that it equals the
     * option_id of any entry in optionList.
     */
    String question_unique_Id,question_id, language_id, question_text, question_title, answer_option_id, Last_Updated, question_status, tag_replacement_language;

    /**
     * Null until setOptionList is called. The setter keeps the caller's list reference and the
     * getter returns that same list, so a change made through either is seen by both.
     */
    private ArrayList<PlayOptionBeans> optionList;

    public String getQuestion_unique_Id() {
        return question_unique_Id;
    }

    public void setQuestion_unique_Id(String question_unique_Id) {
        this.question_unique_Id = question_unique_Id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(String language_id) {
        this.language_id = language_id;
    }

    public String getQuestion_text() {
        return question_text;
    }

    public void setQuestion_text(String question_text) {
        this.question_text = question_text;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public String getAnswer_option_id() {
        return answer_option_id;
    }

    public void setAnswer_option_id(String answer_option_id) {
        this.answer_option_id = answer_option_id;
    }

    public String getLast_Updated() {
        return Last_Updated;
    }

    public void setLast_Updated(String last_Updated) {
        // Last_Updated starts with a capital L, so the parameter last_Updated does not shadow it
        // and the assignment needs no this. prefix.
        Last_Updated = last_Updated;
    }

    public String getQuestion_status() {
        return question_status;
    }

    public void setQuestion_status(String question_status) {
        this.question_status = question_status;
    }

    public String getTag_replacement_language() {
        return tag_replacement_language;
    }

    public void setTag_replacement_language(String tag_replacement_language) {
        this.tag_replacement_language = tag_replacement_language;
    }

    public ArrayList<PlayOptionBeans> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<PlayOptionBeans> optionList) {
        this.optionList = optionList;
    }
}
