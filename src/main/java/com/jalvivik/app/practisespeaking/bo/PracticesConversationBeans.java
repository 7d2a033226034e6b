/*
 * Holds one line of a practice conversation: level and function ids, the conversation and text
 * ids, the line's text and an expression text, eleven per-language text fields, an audio
 * reference, start and end timestamps, and recording and playback flags with a last play position.
 * Each field has its own getter and setter, and no method reads or changes more than one field. A
 * caller fills the record field by field and flips the flags as recording and playback go on. With
 * no toString, equals or hashCode, two instances with the same content compare unequal.
 */
package com.jalvivik.app.practisespeaking.bo;

public class PracticesConversationBeans {

    /**
     * lastPlayPosition starts at 0 and is updated only through setLastPlayPosition. No bound is
     * checked against the audio length.
     */
    private int lastPlayPosition;
    private int language_function_level_id;
    private int language_function_id;
    private int conversation_id;
    /**
     * This text id is an int, whereas LiveTrainingConversationBean keeps its conversation_text_id
     * as a String, so values moved between the two need converting.
     */
    private int convertation_text_id;
    /**
     * has_core_expression is an int, not a boolean, and nothing here limits its values.
     */
    private int has_core_expression;
    private String conversation_text;
    private String conversation_audio;
    private String expression_text;
    /**
     * The language fields run from hindi_txt to odia_txt. Each is independent and stays null until
     * its own setter is called.
     */
    private String hindi_txt;
    private String urdu_txt;
    private String telugu_txt;
    private String tamil_txt;
    private String marathi_txt;
    private String kannada_txt;
    private String malayam_txt;
    private String gujarati_txt;
    private String punjabi_txt;
    private String bengali_txt;
    private String odia_txt;
    private String startTimeStamp;
    private String endTimeStamp;
    /**
     * recorded and ok lack the is prefix used by isRecording and isPlaying, but all four are plain
     * booleans that start as false.
     */
    private boolean recorded;
    private boolean isRecording;
    private boolean isPlaying;
    private boolean isExpertPlayed;
    private boolean ok;
    private int isSync;

    public int getLastPlayPosition() {
        return lastPlayPosition;
    }

    public void setLastPlayPosition(int lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    /**
     * isPlaying and isRecording are separate flags and nothing stops both being true at once, so
     * keeping them exclusive is up to the caller.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isExpertPlayed() {
        return isExpertPlayed;
    }

    public void setExpertPlayed(boolean expertPlayed) {
        isExpertPlayed = expertPlayed;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * ok is read through getOk rather than isOk. JavaBeans naming accepts either form for a
     * boolean, so tools still see a property named ok.
     */
    public boolean getOk() {
        return ok;
    }

    /**
     * The timestamps are stored as unparsed strings, and no check keeps the start before the end.
     */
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

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getConvertation_text_id() {
        return convertation_text_id;
    }

    public void setConvertation_text_id(int convertation_text_id) {
        this.convertation_text_id = convertation_text_id;
    }

    public String getExpression_text() {
        return expression_text;
    }

    public void setExpression_text(String expression_text) {
        this.expression_text = expression_text;
    }

    public int getLanguage_function_level_id() {
        return language_function_level_id;
    }

    public void setLanguage_function_level_id(int language_function_level_id) {
        this.language_function_level_id = language_function_level_id;
    }

    public int getLanguage_function_id() {
        return language_function_id;
    }

    public void setLanguage_function_id(int language_function_id) {
        this.language_function_id = language_function_id;
    }

    public String getConversation_text() {
        return conversation_text;
    }

    public void setConversation_text(String conversation_text) {
        this.conversation_text = conversation_text;
    }

    public String getHindi_txt() {
        return hindi_txt;
    }

    public void setHindi_txt(String hindi_txt) {
        this.hindi_txt = hindi_txt;
    }

    public String getUrdu_txt() {
        return urdu_txt;
    }

    public void setUrdu_txt(String urdu_txt) {
        this.urdu_txt = urdu_txt;
    }

    public String getTelugu_txt() {
        return telugu_txt;
    }

    public void setTelugu_txt(String telugu_txt) {
        this.telugu_txt = telugu_txt;
    }

    public String getTamil_txt() {
        return tamil_txt;
    }

    public void setTamil_txt(String tamil_txt) {
        this.tamil_txt = tamil_txt;
    }

    public String getMarathi_txt() {
        return marathi_txt;
    }

    public void setMarathi_txt(String marathi_txt) {
        this.marathi_txt = marathi_txt;
    }

    public String getKannada_txt() {
        return kannada_txt;
    }

    public void setKannada_txt(String kannada_txt) {
        this.kannada_txt = kannada_txt;
    }

    public String getMalayam_txt() {
        return malayam_txt;
    }

    public void setMalayam_txt(String malayam_txt) {
        this.malayam_txt = malayam_txt;
    }

    public String getGujarati_txt() {
        return gujarati_txt;
    }

    public void setGujarati_txt(String gujarati_txt) {
        this.gujarati_txt = gujarati_txt;
    }

    public String getPunjabi_txt() {
        return punjabi_txt;
    }

    public void setPunjabi_txt(String punjabi_txt) {
        this.punjabi_txt = punjabi_txt;
    }

    public String getBengali_txt() {
        return bengali_txt;
    }

    public void setBengali_txt(String bengali_txt) {
        this.bengali_txt = bengali_txt;
    }

    public String getOdia_txt() {
        return odia_txt;
    }

    public void setOdia_txt(String odia_txt) {
        this.odia_txt = odia_txt;
    }

    public String getConversation_audio() {
        return conversation_audio;
    }

    public void setConversation_audio(String conversation_audio) {
        this.conversation_audio = conversation_audio;
    }

    public int getHas_core_expression() {
        return has_core_expression;
    }

    public void setHas_core_expression(int has_core_expression) {
        this.has_core_expression = has_core_expression;
    }

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {
        this.conversation_id = conversation_id;
    }
}
