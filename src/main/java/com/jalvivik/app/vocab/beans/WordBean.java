package com.jalvivik.app.vocab.beans;

/**
 * A word of el_words: its text, its w_id and its meaning.
 */
public class WordBean {
    private String name;
    private int word_id;
    private String meaning;

    public void setName(String name) {
        this.name = name;
    }

    public int getWord_id() {
        return word_id;
    }

    public void setWord_id(int word_id) {
        this.word_id = word_id;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
