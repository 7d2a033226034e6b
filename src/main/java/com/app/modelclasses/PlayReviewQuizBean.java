package com.app.modelclasses;

import java.util.ArrayList;

/**
 * One answered question of a finished local game, read back from quiz_history and play_option for
 * the review screen.
 */
public class PlayReviewQuizBean {

    int question_id, quiz_id, rignt_ans_index, option_selected;
    String question_txt, instruction;
    ArrayList<String> options = new ArrayList<>();

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(int quiz_id) {
        this.quiz_id = quiz_id;
    }

    public int getRignt_ans_index() {
        return rignt_ans_index;
    }

    public void setRignt_ans_index(int rignt_ans_index) {
        this.rignt_ans_index = rignt_ans_index;
    }

    public int getOption_selected() {
        return option_selected;
    }

    public void setOption_selected(int option_selected) {
        this.option_selected = option_selected;
    }

    public String getQuestion_txt() {
        return question_txt;
    }

    public void setQuestion_txt(String question_txt) {
        this.question_txt = question_txt;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }
}
