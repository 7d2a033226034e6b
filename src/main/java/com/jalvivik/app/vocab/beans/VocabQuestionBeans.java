package com.jalvivik.app.vocab.beans;

/**
 * One quiz question: the word asked (question), its meaning (rightAnswer) and its el_words id
 * (wordId, kept as text).
 */
public class VocabQuestionBeans {
    public String question;
    public String rightAnswer;
    public String wordId;

    public VocabQuestionBeans() {
    }

    public VocabQuestionBeans(String question, String rightAnswer, String wordId) {
        this.question = question;
        this.rightAnswer = rightAnswer;
        this.wordId = wordId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }
}
