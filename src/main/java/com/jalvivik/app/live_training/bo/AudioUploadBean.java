/*
 * Holds a practise id, a file name and an int sender flag, and passes them between components as a
 * Parcelable. The fields are written and read in the order int, string, int.
 */
package com.jalvivik.app.live_training.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioUploadBean implements Parcelable  {

    private int practise_id;
    private String file_name;
    private int is_sender;

    public AudioUploadBean() {
    }

    public AudioUploadBean(Parcel in) {
        readFromParcel(in);
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getPractise_id() {
        return practise_id;
    }

    public void setPractise_id(int practise_id) {
        this.practise_id = practise_id;
    }

    /**
     * Returns the flag exactly as stored, as an int. No boolean conversion is done.
     */
    public int is_sender() {
        return is_sender;
    }

    public void setIs_sender(int is_sender) {
        this.is_sender = is_sender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.practise_id);
      dest.writeString(this.file_name);
      dest.writeInt(this.is_sender);
    }

    /**
     * Must mirror writeToParcel: practise_id as int, then file_name as string, then is_sender as
     * int. A changed order would read the wrong slot type.
     */
    private void readFromParcel(Parcel in) {
        practise_id = in.readInt();
        file_name = in.readString();
        is_sender = in.readInt();
    }

    /**
     * Android uses this by name to recreate instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AudioUploadBean createFromParcel(Parcel in) {
            return new AudioUploadBean(in);
        }

        public AudioUploadBean[] newArray(int size) {
            return new AudioUploadBean[size];
        }
    };
}
