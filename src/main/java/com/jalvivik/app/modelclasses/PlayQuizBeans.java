package com.jalvivik.app.modelclasses;

/**
 * One option row of a play question. isCorrect: 0 marks a wrong choice, 1 the right answer, any
 * other value (2 or -1) an option shown unmarked.
 */
public class PlayQuizBeans {

    public String option;
    public int isCorrect;

    public PlayQuizBeans() {
    }

    public PlayQuizBeans(String option, int isCorrect) {
        this.option = option;
        this.isCorrect = isCorrect;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }
}
