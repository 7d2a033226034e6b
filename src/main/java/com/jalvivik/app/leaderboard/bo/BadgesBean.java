/*
 * Carries one badge definition and can be passed between Android components as a Parcelable.
 * writeToParcel writes six strings and then four ints in a fixed order, and readFromParcel reads
 * them back in exactly that order. A reordering on one side only would shift every later field
 * onto the wrong value. CREATOR is how the platform rebuilds instances, through the Parcel
 * constructor.
 */
package com.jalvivik.app.leaderboard.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class BadgesBean implements Parcelable {

    String badge_name;
    String badge_desc;
    String criteria,message;
    String image_disable;
    String image_enable;
    int criteria_count;
    int badge_root_id;
    int badge_id;
    int diamonds;

    /**
     * Used when the fields are filled through setters rather than from a parcel.
     */
    public BadgesBean() {
    }

    public BadgesBean(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Zero means the written contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(badge_name);
        dest.writeString(badge_desc);
        dest.writeString(criteria);
        dest.writeString(image_disable);
        dest.writeString(image_enable);
        dest.writeString(message);
        dest.writeInt(badge_root_id);
        dest.writeInt(badge_id);
        dest.writeInt(diamonds);
        dest.writeInt(criteria_count);
    }

    /**
     * Must read in the same order writeToParcel writes, since a Parcel holds no field names.
     */
    private void readFromParcel(Parcel in) {
        badge_name = in.readString();
        badge_desc = in.readString();
        criteria = in.readString();
        image_disable = in.readString();
        image_enable = in.readString();
        message = in.readString();
        badge_root_id = in.readInt();
        badge_id = in.readInt();
        diamonds = in.readInt();
        criteria_count = in.readInt();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage_disable() {
        return image_disable;
    }

    public void setImage_disable(String image_disable) {
        this.image_disable = image_disable;
    }

    public String getImage_enable() {
        return image_enable;
    }

    public void setImage_enable(String image_enable) {
        this.image_enable = image_enable;
    }

    public int getCriteria_count() {
        return criteria_count;
    }

    public void setCriteria_count(int criteria_count) {
        this.criteria_count = criteria_count;
    }

    public String getBadge_name() {
        return badge_name;
    }

    public void setBadge_name(String badge_name) {
        this.badge_name = badge_name;
    }

    public String getBadge_desc() {
        return badge_desc;
    }

    public void setBadge_desc(String badgeDesc) {
        this.badge_desc = badgeDesc;
    }

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {

        this.criteria = criteria;
    }

    public int getBadge_root_id() {
        return badge_root_id;
    }

    public void setBadge_root_id(int badge_root_id) {
        this.badge_root_id = badge_root_id;
    }

    public int getBadge_id() {
        return badge_id;
    }

    public void setBadge_id(int badge_id) {
        this.badge_id = badge_id;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    /**
     * Android looks up a public static field named CREATOR to unparcel this class. Both methods
     * produce BadgesBean even though Creator is used without a type argument.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public BadgesBean createFromParcel(Parcel source) {
            return new BadgesBean(source);
        }

        @Override
        public BadgesBean[] newArray(int size) {
            return new BadgesBean[size];
        }
    };




}
