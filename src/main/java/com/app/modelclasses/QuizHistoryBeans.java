package com.app.modelclasses;

/**
 * One question of a local game as it is written to quiz_history.
 */
public class QuizHistoryBeans {

    int quiz_id, question_id, right_answer_index;
    String question_txt, date_added, question_hint;

    public int getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(int quiz_id) {
        this.quiz_id = quiz_id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getRight_answer_index() {
        return right_answer_index;
    }

    public void setRight_answer_index(int right_answer_index) {
        this.right_answer_index = right_answer_index;
    }

    public String getQuestion_txt() {
        return question_txt;
    }

    public void setQuestion_txt(String question_txt) {
        this.question_txt = question_txt;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getQuestion_hint() {
        return question_hint;
    }

    public void setQuestion_hint(String question_hint) {
        this.question_hint = question_hint;
    }
}
