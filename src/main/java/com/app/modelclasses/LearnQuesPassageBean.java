/*
 * Groups a passage's text, its int passage and language ids, and the LearnQuesPsgCrssRef entries
 * that point at it.
 */
package com.app.modelclasses;

import java.util.ArrayList;

public class LearnQuesPassageBean {

    /**
     * Stored as passed, not copied, and null until setPassList is called.
     */
    private ArrayList<LearnQuesPsgCrssRef> passList;

    public ArrayList<LearnQuesPsgCrssRef> getPassList() {
        return passList;
    }

    public void setPassList(ArrayList<LearnQuesPsgCrssRef> passList) {
        this.passList = passList;
    }

    public String getPassageTxt() {
        return passageTxt;
    }

    public void setPassageTxt(String passageTxt) {
        this.passageTxt = passageTxt;
    }

    private String passageTxt;

    public int getPassage_id() {
        return passage_id;
    }

    public void setPassage_id(int passage_id) {
        this.passage_id = passage_id;
    }

    public int getLang_id() {
        return lang_id;
    }

    public void setLang_id(int lang_id) {
        this.lang_id = lang_id;
    }

    /**
     * Both ids default to 0 when never set.
     */
    private int passage_id;
    private int lang_id;
}
