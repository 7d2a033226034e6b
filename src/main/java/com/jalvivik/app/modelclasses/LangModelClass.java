package com.jalvivik.app.modelclasses;

/**
 * One language of instruction offered in the language lists: its display title and subtitle, its
 * prefix (the code stored as Language_prefix) and whether the row is the selected one.
 */
public class LangModelClass {

    private String langId;
    private String title;
    private String subTitle;
    private String langPrefix;
    public boolean isSelected;

    public void setLangId(String langId) {
        this.langId = langId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getLangPrefix() {
        return langPrefix;
    }

    public void setLangPrefix(String langPrefix) {
        this.langPrefix = langPrefix;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
