package com.jalvivik.app.practisespeaking.bo;

/**
 * Completion state of one practice line (conversation text id) or one live topic (topic id),
 * as sent to and restored from the server.
 */
public class SpeakingSyncBean {

    private int id;
    private int isCompleted;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }
}
