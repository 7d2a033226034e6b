/*
 * Carries one answer option of a question as Strings: its own id, the unique id of its question,
 * the display text, a suggestion, five per-head correctness values and a tag replacement language.
 * Instances are filled through the setters and read through the getters. PlayQuestionBeans keeps
 * them in its option list.
 */
package com.app.modelclasses;

import java.io.Serializable;

/**
 * Being Serializable lets an option be written out inside a serialized PlayQuestionBeans. No
 * serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field therefore makes copies serialized earlier unreadable.
 */
public class PlayOptionBeans implements Serializable {
    /**
     * The five is_assessment_head_N_correct fields are independent Strings with separate accessors
     * and no indexed access. Code that walks over the heads must call each getter by name. A sixth
     * head would need its own field and accessor pair.
     */
    String question_unique_id,option_id ,option_text,suggestion,is_assessment_head_1_correct,is_assessment_head_2_correct,
            is_assessment_head_3_correct,is_assessment_head_4_correct,is_assessment_head_5_correct,tag_replacement_language;

    public String getQuestion_unique_id() {
        return question_unique_id;
    }

    /**
     * question_unique_id is the only link back to a question here, and nothing checks that it
     * matches question_unique_Id of the owning PlayQuestionBeans.
     */
    public void setQuestion_unique_id(String question_unique_id) {
        this.question_unique_id = question_unique_id;
    }

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public String getOption_text() {
        return option_text;
    }

    public void setOption_text(String option_text) {
        this.option_text = option_text;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }


    public String getIs_assessment_head_1_correct() {
        return is_assessment_head_1_correct;
    }

    public void setIs_assessment_head_1_correct(String is_assessment_head_1_correct) {
        this.is_assessment_head_1_correct = is_assessment_head_1_correct;
    }

    public String getIs_assessment_head_2_correct() {
        return is_assessment_head_2_correct;
    }

    public void setIs_assessment_head_2_correct(String is_assessment_head_2_correct) {
        this.is_assessment_head_2_correct = is_assessment_head_2_correct;
    }

    public String getIs_assessment_head_3_correct() {
        return is_assessment_head_3_correct;
    }

    public void setIs_assessment_head_3_correct(String is_assessment_head_3_correct) {
        this.is_assessment_head_3_correct = is_assessment_head_3_correct;
    }

    public String getIs_assessment_head_4_correct() {
        return is_assessment_head_4_correct;
    }

    public void setIs_assessment_head_4_correct(String is_assessment_head_4_correct) {
        this.is_assessment_head_4_correct = is_assessment_head_4_correct;
    }

    public String getIs_assessment_head_5_correct() {
        return is_assessment_head_5_correct;
    }

    public void setIs_assessment_head_5_correct(String is_assessment_head_5_correct) {
        this.is_assessment_head_5_correct = is_assessment_head_5_correct;
    }

    public String getTag_replacement_language() {
        return tag_replacement_language;
    }

    public void setTag_replacement_language(String tag_replacement_language) {
        this.tag_replacement_language = tag_replacement_language;
    }
}
