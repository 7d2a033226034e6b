/*
 * Carries one line of a conversation together with the screen and playback state attached to it:
 * identifiers, text, audio reference and name, timestamps, and a set of boolean flags and
 * counters. Callers change these as the line is shown, played, recorded or sent. Every member is a
 * plain field with a direct getter and setter, and no method checks or links one flag to another.
 * Keeping combinations such as isPlaying and isPlayed consistent is therefore left to whoever sets
 * them. Only toString reads several fields at once.
 */
package com.jalvivik.app.practisespeaking.bo;

public class LiveTrainingConversationBean {

    private int conversation_id;
    private int conversation_topic_id;

    private String last_updated;
    private String conversation_text;
    /**
     * Unlike the numeric conversation_id, this text id is held as a String, so comparing its
     * contents needs equals rather than ==.
     */
    private String conversation_text_id;
    private String conversation_audio_file;
    private String conversation_audio_file_name;
    /**
     * The flags below start as false on a new instance. isRecorded and isAudioRecorded are
     * separate fields with separate accessors, so setting one leaves the other unchanged.
     */
    private boolean isRecorded;
    private boolean isAudioPlayed;
    private boolean isOtherPlayed;
    private boolean isOtherPlaying;
    private boolean isShown;
    private boolean isPlayed;
    private boolean isPlaying;
    private boolean isPlayBtnShown;
    private boolean isSpeakerShown;
    private boolean isProgressShown;
    /**
     * playCount starts at 0 and changes only through setPlayCount. Nothing here increments it, so
     * any counting is done by the caller reading the value and writing it back.
     */
    private int playCount;
    private boolean isOk;
    /**
     * audioSend and isSync are int rather than boolean, so they can carry more than two states,
     * and this class places no range on them.
     */
    private int audioSend;
    private boolean isAudioRecorded;
    private boolean isRecording;
    private boolean isAudioDownloaded;
    private boolean isAudioPayedfirstTime;
    /**
     * The accessors for is_sender are isSender and setSender, without the underscore.
     */
    private boolean is_sender;
    private int isSync;
    /**
     * Start and end times are kept as raw strings, with no parsing or ordering check here, so
     * their format is whatever the caller stores.
     */
    private String startTimeStamp;
    private String endTimeStamp;
    private boolean isGlow;

    @Override
    public String toString() {
        // Only the two ids, the text, the text id and the audio file are printed. The state flags,
        // timestamps and play position are left out, and null strings appear as the word null.
        return "LiveTrainingConversationBean [conversation_id=" + conversation_id + ", " +
                "conversation_topic_id=" + conversation_topic_id + ", conversation_text=" + conversation_text
                + ", conversation_text_id=" + conversation_text_id + ", conversation_audio_file=" + conversation_audio_file +"]";
    }

    public int getLastPlayPosition() {
        return lastPlayPosition;
    }

    public void setLastPlayPosition(int lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    /**
     * This field is declared after its accessors, which Java allows. Like the other ints, it stays
     * 0 until setLastPlayPosition is called.
     */
    private int lastPlayPosition;



    public boolean isRecorded() {
        return isRecorded;
    }

    public void setRecorded(boolean recorded) {
        isRecorded = recorded;
    }

    public boolean isAudioPayedfirstTime() {
        return isAudioPayedfirstTime;
    }

    public void setAudioPayedfirstTime(boolean audioPayedfirstTime) {
        isAudioPayedfirstTime = audioPayedfirstTime;
    }


    public boolean isPlayBtnShown() {
        return isPlayBtnShown;
    }

    public void setPlayBtnShown(boolean playBtnShown) {
        isPlayBtnShown = playBtnShown;
    }

    public boolean isProgressShown() {
        return isProgressShown;
    }

    public void setProgressShown(boolean progressShown) {
        isProgressShown = progressShown;
    }

    public boolean isSpeakerShown() {
        return isSpeakerShown;
    }

    public void setSpeakerShown(boolean speakerShown) {
        isSpeakerShown = speakerShown;
    }

    public boolean isGlow() {
        return isGlow;
    }

    public void setGlow(boolean glow) {
        isGlow = glow;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean isAudioPlayed() {
        return isAudioPlayed;
    }

    public void setAudioPlayed(boolean audioPlayed) {
        isAudioPlayed = audioPlayed;
    }

    public boolean isOtherPlayed() {
        return isOtherPlayed;
    }

    public void setOtherPlayed(boolean otherPlayed) {
        isOtherPlayed = otherPlayed;
    }

    public boolean isOtherPlaying() {
        return isOtherPlaying;
    }

    public void setOtherPlaying(boolean otherPlaying) {
        isOtherPlaying = otherPlaying;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public int getAudioSend() {
        return audioSend;
    }

    public void setAudioSend(int audioSend) {
        this.audioSend = audioSend;
    }

    public String getConversation_text() {
        return conversation_text;
    }

    public void setConversation_text(String conversation_text) {
        this.conversation_text = conversation_text;
    }

    public String getConversation_audio_file() {
        return conversation_audio_file;
    }

    public void setConversation_audio_file(String conversation_audio_file) {
        this.conversation_audio_file = conversation_audio_file;
    }

    public String getConversation_audio_file_name() {
        return conversation_audio_file_name;
    }

    public void setConversation_audio_file_name(String conversation_audio_file_name) {
        this.conversation_audio_file_name = conversation_audio_file_name;
    }

    public boolean isAudioRecorded() {
        return isAudioRecorded;
    }

    public void setAudioRecorded(boolean audioRecorded) {
        isAudioRecorded = audioRecorded;
    }

    public boolean isAudioDownloaded() {
        return isAudioDownloaded;
    }

    public void setAudioDownloaded(boolean audioDownloaded) {
        isAudioDownloaded = audioDownloaded;
    }

    public void setSender(boolean is_sender) {
        this.is_sender = is_sender;
    }

    public boolean isSender() {
        return is_sender;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public String getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }

    public String getConversation_text_id() {
        return conversation_text_id;
    }

    public void setConversation_text_id(String conversation_text_id) {
        this.conversation_text_id = conversation_text_id;
    }

    public int getConversation_topic_id() {
        return conversation_topic_id;
    }

    public void setConversation_topic_id(int conversation_topic_id) {
        this.conversation_topic_id = conversation_topic_id;
    }

    /**
     * last_updated is an unparsed string, like the timestamps.
     */
    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }
}
