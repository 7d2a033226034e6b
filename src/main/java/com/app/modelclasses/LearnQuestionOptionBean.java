/*
 * Describes one answer option of a question: the question's unique id, an option id, the option
 * text, a tagReplaceLang value, five per-head correctness values kept as Strings, and an
 * almostCorrect score with its suggestions. Every accessor just reads or replaces one field.
 */
package com.app.modelclasses;

public class LearnQuestionOptionBean {
    /**
     * The five correctness values are Strings rather than booleans, so their meaning, and any null
     * left when one is never set, must be read by the caller; all these fields start as null.
     */
    private String ques_UniquId, optionText, tagReplaceLang,is_asses_head_1_correct, is_asses_head_2_correct, is_asses_head_3_correct,is_asses_head_4_correct,is_asses_head_5_correct;

    public String getIs_asses_head_5_correct() {
        return is_asses_head_5_correct;
    }

    public void setIs_asses_head_5_correct(String is_asses_head_5_correct) {
        this.is_asses_head_5_correct = is_asses_head_5_correct;
    }

    public String getQues_UniquId() {
        return ques_UniquId;
    }

    public void setQues_UniquId(String ques_UniquId) {
        this.ques_UniquId = ques_UniquId;
    }

    public int getOption_Id() {
        return option_Id;
    }

    public void setOption_Id(int option_Id) {
        this.option_Id = option_Id;
    }

    /**
     * almostCorrect is an int rather than a flag, and both ints start at 0, so an option_Id never
     * set reads as 0.
     */
    private int almostCorrect, option_Id;

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public int getAlmostCorrect() {
        return almostCorrect;
    }

    public void setAlmostCorrect(int almostCorrect) {
        this.almostCorrect = almostCorrect;
    }

    public String getAlmostCorrectSugge() {
        return almostCorrectSugge;
    }

    public void setAlmostCorrectSugge(String almostCorrectSugge) {
        this.almostCorrectSugge = almostCorrectSugge;
    }

    public String getSuggeion() {
        return suggeion;
    }

    public void setSuggeion(String suggeion) {
        this.suggeion = suggeion;
    }

    public String getTagReplaceLang() {
        return tagReplaceLang;
    }

    public void setTagReplaceLang(String tagReplaceLang) {
        this.tagReplaceLang = tagReplaceLang;
    }

    public String getIs_asses_head_1_correct() {
        return is_asses_head_1_correct;
    }

    public void setIs_asses_head_1_correct(String is_asses_head_1_correct) {
        this.is_asses_head_1_correct = is_asses_head_1_correct;
    }

    public String getIs_asses_head_2_correct() {
        return is_asses_head_2_correct;
    }

    public void setIs_asses_head_2_correct(String is_asses_head_2_correct) {
        this.is_asses_head_2_correct = is_asses_head_2_correct;
    }

    public String getIs_asses_head_3_correct() {
        return is_asses_head_3_correct;
    }

    public void setIs_asses_head_3_correct(String is_asses_head_3_correct) {
        this.is_asses_head_3_correct = is_asses_head_3_correct;
    }

    public String getIs_asses_head_4_correct() {
        return is_asses_head_4_correct;
    }

    public void setIs_asses_head_4_correct(String is_asses_head_4_correct) {
        this.is_asses_head_4_correct = is_asses_head_4_correct;
    }

    /**
     * These two suggestion fields have no initial value and read as null until set, unlike the
     * suggetion field in LearnQuesLangCrossRefBean, which starts as an empty string.
     */
    private String almostCorrectSugge, suggeion;


}
