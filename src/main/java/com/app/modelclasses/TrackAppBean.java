package com.app.modelclasses;

/**
 * One app session row of track_app_record_table (or updated_track_app_record_table): the session
 * id, when it started, how long it lasted and on which connection and app version.
 */
public class TrackAppBean {

    private String activity;
    private String date;
    private int time;
    private int trackAppId;
    private String is_guest;
    private String connectivity_type;
    private String app_version;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTrackAppId() {
        return trackAppId;
    }

    public void setTrackAppId(int trackAppId) {
        this.trackAppId = trackAppId;
    }

    public String getIs_guest() {
        return is_guest;
    }

    public void setIs_guest(String is_guest) {
        this.is_guest = is_guest;
    }

    public String getConnectivity_type() {
        return connectivity_type;
    }

    public void setConnectivity_type(String connectivity_type) {
        this.connectivity_type = connectivity_type;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
