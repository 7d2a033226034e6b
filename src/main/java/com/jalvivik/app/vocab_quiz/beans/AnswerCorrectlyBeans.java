/*
 * Holds one word row for the answer lists: its id and text, a 0/1 My Words flag, and a count of
 * successful attempts that shows the mastered badge once it reaches 3.
 */
package com.jalvivik.app.vocab_quiz.beans;

public class AnswerCorrectlyBeans {
    int wordId, isMyWord;
    String word;
    int attamptSuccess;

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public int getIsMyWord() {
        return isMyWord;
    }

    public void setIsMyWord(int isMyWord) {
        this.isMyWord = isMyWord;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getAttamptSuccess() {
        return attamptSuccess;
    }

    public void setAttamptSuccess(int attamptSuccess) {
        this.attamptSuccess = attamptSuccess;
    }
}
