package com.jalvivik.app.vocab.beans;

/**
 * One answer option of a quiz question. isChoosedOptCorrect is the mark shown on the row:
 * -1 none, 0 chosen and wrong, 1 the right answer.
 */
public class VocabOptionsBean {
    public String option;
    public boolean isCorrect;
    private int isChoosedOptCorrect;

    public VocabOptionsBean() {
    }

    public VocabOptionsBean(String option, boolean isCorrect) {
        this.option = option;
        this.isCorrect = isCorrect;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public int getIsChoosedOptCorrect() {
        return isChoosedOptCorrect;
    }

    public void setIsChoosedOptCorrect(int isChoosedOptCorrect) {
        this.isChoosedOptCorrect = isChoosedOptCorrect;
    }
}
