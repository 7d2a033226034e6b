package com.jalvivik.app.vocab.beans;

/**
 * One row of MyWords: the saved word, its el_words id, whether it was synced to the server,
 * whether it is mastered (attempt_success of 3) and the share of users who mastered it (m_percent).
 */
public class MyWordBean {
    private String name;
    private int id;
    private boolean sync;
    private boolean master;
    private float mPercent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public float getmPercent() {
        return mPercent;
    }

    public void setmPercent(float mPercent) {
        this.mPercent = mPercent;
    }
}
