package com.app.modelclasses;

import java.util.Comparator;
import java.util.Date;

/**
 * One row of the play history (activity) list, from the server or from local games. An instance
 * is also the Comparator given to Collections.sort: newest date_added first.
 */
public class PlayActivityBean implements Comparator<PlayActivityBean> {

    Date date_added;
    String duration, language, msg, quiz_id, user_label;
    int start_index, end_index, icon;
    boolean is_clicked, fromOffline;

    public Date getDate_added() {
        return date_added;
    }

    public void setDate_added(Date date_added) {
        this.date_added = date_added;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public int getEnd_index() {
        return end_index;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isIs_clicked() {
        return is_clicked;
    }

    public void setIs_clicked(boolean is_clicked) {
        this.is_clicked = is_clicked;
    }

    public boolean isFromOffline() {
        return fromOffline;
    }

    public void setFromOffline(boolean fromOffline) {
        this.fromOffline = fromOffline;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(String quiz_id) {
        this.quiz_id = quiz_id;
    }

    public String getUser_label() {
        return user_label;
    }

    public void setUser_label(String user_label) {
        this.user_label = user_label;
    }

    /**
     * Newest first. A row without a date (unparsable date string) goes to the end.
     */
    @Override
    public int compare(PlayActivityBean left, PlayActivityBean right) {
        Date l = left.getDate_added();
        Date r = right.getDate_added();
        if (l == null && r == null) {
            return 0;
        }
        if (l == null) {
            return 1;
        }
        if (r == null) {
            return -1;
        }
        return r.compareTo(l);
    }
}
