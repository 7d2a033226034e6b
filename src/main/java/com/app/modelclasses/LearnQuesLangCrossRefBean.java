/*
 * Carries one question's text in one language, tying a quesUniq_Id to a ques_Id and lang_Id along
 * with its text, ques_Ttl, an ignore value, a suggestion, an answer option id, a status and update
 * fields. Each getter returns the field as stored, and each setter overwrites it without checks.
 */
package com.app.modelclasses;

public class LearnQuesLangCrossRefBean {
    private String quesUniq_Id;
    private String ques_Id;
    private String lang_Id;
    private String ques_Text;
    private String ques_Ttl;
    private String is_Ignore;
    /**
     * Starts as an empty string rather than null, so reading it before any set gives ""; every
     * other String field here starts null.
     */
    private String suggetion = "";
    /**
     * Both ints default to 0 until set, so these getters alone cannot tell 0 apart from a value
     * never set.
     */
    private int ans_opsID, status;
    private String last_Updated, tag_replace_lang;

    public String getSuggetion() {
        return suggetion;
    }
    public void setSuggetion(String suggetion) {
        this.suggetion = suggetion;
    }
    public String getQuesUniq_Id() {
        return quesUniq_Id;
    }
    public void setQuesUniq_Id(String quesUniq_Id) {
        this.quesUniq_Id = quesUniq_Id;
    }
    public String getQues_Id() {
        return ques_Id;
    }
    public void setQues_Id(String ques_Id) {
        this.ques_Id = ques_Id;
    }
    public String getLang_Id() {
        return lang_Id;
    }
    public void setLang_Id(String lang_Id) {
        this.lang_Id = lang_Id;
    }
    public String getQues_Text() {
        return ques_Text;
    }
    public void setQues_Text(String ques_Text) {
        this.ques_Text = ques_Text;
    }
    public String getQues_Ttl() {
        return ques_Ttl;
    }
    public void setQues_Ttl(String ques_Ttl) {
        this.ques_Ttl = ques_Ttl;
    }
    /**
     * This accessor pair is named IsIgnore, without the underscore that the other accessors keep
     * from their field names.
     */
    public void setIsIgnore(String is_Ignore) {
        this.is_Ignore = is_Ignore;
    }
    public String getIsIgnore() {
        return is_Ignore;
    }
    public int getAns_opsID() {
        return ans_opsID;
    }
    public void setAns_opsID(int ans_opsID) {
        this.ans_opsID = ans_opsID;
    }
    public String getLast_Updated() {
        return last_Updated;
    }
    public void setLast_Updated(String last_Updated) {
        this.last_Updated = last_Updated;
    }
    public String getTag_replace_lang() {
        return tag_replace_lang;
    }
    public void setTag_replace_lang(String tag_replace_lang) {
        this.tag_replace_lang = tag_replace_lang;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

}
