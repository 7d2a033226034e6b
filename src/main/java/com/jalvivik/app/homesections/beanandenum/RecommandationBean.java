/*
 * Carries one recommendation as plain text fields. Each field has a getter and a setter that store
 * and return the value unchanged, with no checks, defaults or conversion, so a field that is never
 * set stays null.
 */
package com.jalvivik.app.homesections.beanandenum;

/**
 * One recommendation page of the home pager, as fetched from the server or read from the
 * recommendation table. type is "learn", "video" or "il".
 */
public class RecommandationBean {

    /**
     * The three ids are kept as text exactly as set; nothing here parses or validates them.
     */
    private String assessment_header_id;
    private String lesson_id;
    private String level_id;
    private String thumbnail;
    /**
     * Any string is accepted here; the setter does not restrict it to the documented type values.
     */
    private String type;
    private String msg1;
    private String msg2;

    public String getAssessment_header_id() {
        return assessment_header_id;
    }

    public void setAssessment_header_id(String assessment_header_id) {
        this.assessment_header_id = assessment_header_id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg1() {
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }
}
