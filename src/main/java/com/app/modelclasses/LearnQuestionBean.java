/*
 * Gathers everything about one question: its ids, type, category and sub-category, status, five
 * q_asses_Head texts and last update, plus a LearnQuesLangCrossRefBean for its language text, a
 * LearnQuesPsgCrssRef and LearnQuesPassageBean for a passage, and its list of
 * LearnQuestionOptionBean options. The bean only stores these references and makes no link between
 * them, so a caller must fill each part itself, and a part never set reads as null.
 */
package com.app.modelclasses;

import java.util.ArrayList;

public class LearnQuestionBean {
    private LearnQuesLangCrossRefBean refBean;
    /**
     * These two ints have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the setters.
     */
    int quesCatId, quesSubCatId;
    private int quesStatus;
    /**
     * The setter stores the given list itself, so options the caller adds to it later appear here
     * too.
     */
    private ArrayList<LearnQuestionOptionBean> optionList;
    /**
     * quesId is kept apart from refBean's ques_Id and psgRefBean's ques_uniq_id; nothing here
     * keeps them equal.
     */
    private String quesType,quesId, q_asses_Head_1, q_asses_Head_2, q_asses_Head_3, q_asses_Head_4,q_asses_Head_5, lastUpdated;

    public LearnQuesPsgCrssRef getPsgRefBean() {
        return psgRefBean;
    }

    public void setPsgRefBean(LearnQuesPsgCrssRef psgRefBean) {
        this.psgRefBean = psgRefBean;
    }

    /**
     * Null until set; nothing checks that it matches an entry in passageBean's pass list.
     */
    private LearnQuesPsgCrssRef psgRefBean;

    public LearnQuesPassageBean getPassageBean() {
        return passageBean;
    }

    public void setPassageBean(LearnQuesPassageBean passageBean) {
        this.passageBean = passageBean;
    }

    private LearnQuesPassageBean passageBean;
    public LearnQuesLangCrossRefBean getRefBean() {
        return refBean;
    }

    public void setRefBean(LearnQuesLangCrossRefBean refBean) {
        this.refBean = refBean;
    }

    public ArrayList<LearnQuestionOptionBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<LearnQuestionOptionBean> optionList) {
        this.optionList = optionList;
    }

    public String getQ_asses_Head_5() {
        return q_asses_Head_5;
    }

    public void setQ_asses_Head_5(String q_asses_Head_5) {
        this.q_asses_Head_5 = q_asses_Head_5;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public String getQ_asses_Head_1() {
        return q_asses_Head_1;
    }

    public void setQ_asses_Head_1(String q_asses_Head_1) {
        this.q_asses_Head_1 = q_asses_Head_1;
    }

    public String getQ_asses_Head_2() {
        return q_asses_Head_2;
    }

    public void setQ_asses_Head_2(String q_asses_Head_2) {
        this.q_asses_Head_2 = q_asses_Head_2;
    }

    public int getQuesCatId() {
        return quesCatId;
    }

    public void setQuesCatId(int quesCatId) {
        this.quesCatId = quesCatId;
    }

    public int getQuesSubCatId() {
        return quesSubCatId;
    }

    public void setQuesSubCatId(int quesSubCatId) {
        this.quesSubCatId = quesSubCatId;
    }

    public String getQ_asses_Head_3() {
        return q_asses_Head_3;
    }

    public void setQ_asses_Head_3(String q_asses_Head_3) {
        this.q_asses_Head_3 = q_asses_Head_3;
    }

    public String getQ_asses_Head_4() {
        return q_asses_Head_4;
    }

    public void setQ_asses_Head_4(String q_asses_Head_4) {
        this.q_asses_Head_4 = q_asses_Head_4;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getQuesStatus() {
        return quesStatus;
    }

    public void setQuesStatus(int quesStatus) {
        this.quesStatus = quesStatus;
    }
}
