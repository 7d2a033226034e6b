/*
 * Holds the text values of one audio record: a q_id, male, female and general audio file entries,
 * and a date added, each read and written through a plain getter and setter pair.
 */
package com.app.modelclasses;

public class LearnAudioBean {
    /**
     * Null until setQ_id is called; no setter in this class checks or converts its value.
     */
    private String q_id;

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    public String getMaleFile() {
        return maleFile;
    }

    public void setMaleFile(String maleFile) {
        this.maleFile = maleFile;
    }

    public String getFemaleFile() {
        return femaleFile;
    }

    public void setFemaleFile(String femaleFile) {
        this.femaleFile = femaleFile;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    private String maleFile;
    private String femaleFile;
    private String audioFile;
    private String dateAdded;
}
