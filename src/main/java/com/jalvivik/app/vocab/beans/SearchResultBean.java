/*
 * Holds five strings for one sense of a word, each set separately. Four of them can be read back,
 * while the pronunciation has a setter only.
 */
package com.jalvivik.app.vocab.beans;

/**
 * One sense of a looked-up word, as JsonParser.parseSearchedWord fills it: synonyms and examples
 * are newline-joined lists.
 */
public class SearchResultBean {
    /**
     * Field names start with a capital letter, and each setter copies its lowercase parameter into
     * the field of the same name.
     */
    private String Definition;
    private String Examples;
    private String PartOfSpeech;
    private String Synonyms;
    private String Pronuncition;

    public String getDefinition() {
        return Definition;
    }

    public void setDefinition(String definition) {
        Definition = definition;
    }

    public String getExamples() {
        return Examples;
    }

    public void setExamples(String examples) {
        Examples = examples;
    }

    public String getPartOfSpeech() {
        return PartOfSpeech;
    }

    public void setPartOfSpeech(String partOfSpeech) {
        PartOfSpeech = partOfSpeech;
    }

    public String getSynonyms() {
        return Synonyms;
    }

    public void setSynonyms(String synonyms) {
        Synonyms = synonyms;
    }

    public void setPronuncition(String pronuncition) {
        Pronuncition = pronuncition;
    }
}
