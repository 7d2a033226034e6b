/*
 * Holds one audio file's download URL, the file name to save it under and the id of the
 * conversation text it belongs to, and carries them between Android components as a Parcelable.
 * writeToParcel and readFromParcel must handle the fields in the same order. CREATOR rebuilds an
 * instance from a Parcel through the Parcel constructor.
 */
package com.jalvivik.app.live_training.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioDetailBean implements Parcelable {

    private String audio_url;
    private String file_name;
    private String convr_txt_id;

    public AudioDetailBean() {
    }

    public AudioDetailBean(Parcel in) {
        readFromParcel(in);
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getConvr_txt_id() {
        return convr_txt_id;
    }

    public void setConvr_txt_id(String convr_txt_id) {
        this.convr_txt_id = convr_txt_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.audio_url);
        dest.writeString(this.file_name);
        dest.writeString(this.convr_txt_id);


    }

    /**
     * Reads in the same order writeToParcel writes: audio_url, file_name, convr_txt_id. If one
     * side changes without the other, the strings land in the wrong fields.
     */
    private void readFromParcel(Parcel in) {
        audio_url = in.readString();
        file_name = in.readString();
        convr_txt_id = in.readString();
    }

    /**
     * Android finds this static field by name when unmarshalling, for example when
     * DownloadConversationAudioService reads its "audioDetailList" extra.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AudioDetailBean createFromParcel(Parcel in) {
            return new AudioDetailBean(in);
        }

        public AudioDetailBean[] newArray(int size) {
            return new AudioDetailBean[size];
        }
    };
}
