/*
 * Links one question, by its ques_uniq_id string, to a passage by pass_id, along with an int para
 * value; the ints default to 0 and the id to null.
 */
package com.app.modelclasses;

public class LearnQuesPsgCrssRef {
    private String ques_uniq_id;

    public String getQues_uniq_id() {
        return ques_uniq_id;
    }

    public void setQues_uniq_id(String ques_uniq_id) {
        this.ques_uniq_id = ques_uniq_id;
    }

    public int getPass_id() {
        return pass_id;
    }

    public void setPass_id(int pass_id) {
        this.pass_id = pass_id;
    }

    public int getPara() {
        return para;
    }

    public void setPara(int para) {
        this.para = para;
    }

    private int pass_id;
    private int para;
}
