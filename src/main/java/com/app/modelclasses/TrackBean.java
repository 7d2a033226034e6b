package com.app.modelclasses;

/**
 * One screen-activity row of track_record_table. It shares the session fields of
 * {@link TrackAppBean} (trackAppId ties it to its session) and adds the screen's metadata and
 * whether the device was online.
 */
public class TrackBean extends TrackAppBean {

    private String metaData;
    private String isOnline;

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }
}
