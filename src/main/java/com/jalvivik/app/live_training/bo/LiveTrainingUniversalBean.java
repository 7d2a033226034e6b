/*
 * Groups the data of one live practice session: practice id, topic id, conversation id, the
 * opponent's details, and a wrapper around the list of conversation entries. Several accessors use
 * names that differ from the fields they touch. For example, getPracticeId reads practice_id and
 * getConvBeanList returns the questions wrapper.
 */
package com.jalvivik.app.live_training.bo;

import com.jalvivik.app.practisespeaking.bo.LiveTrainingConversationBean;

import java.util.ArrayList;

public class LiveTrainingUniversalBean {
    private int practice_id;
    private int conversation_topic_id;
    private opponent_detail opponent_detail;
    /**
     * The qualified name refers to the inner class questions declared below, the same type that
     * setConvBeanList accepts.
     */
    private com.jalvivik.app.live_training.bo.LiveTrainingUniversalBean.questions questions;
    private int conversation_id;

    public int getPracticeId() {
        return practice_id;
    }

    public void setPracticeId(int practiceId) {
        this.practice_id = practiceId;
    }

    public int getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(int conversation_id) {

        this.conversation_id = conversation_id;
    }

    public int getConversation_topic_id() {
        return conversation_topic_id;
    }

    public void setConversation_topic_id(int conversation_topic_id) {
        this.conversation_topic_id = conversation_topic_id;
    }

    /**
     * Returns the opponent_detail object itself, or null if it was never set.
     */
    public opponent_detail getOpponentDetailsBean() {
        return opponent_detail;
    }

    public void setOpponentDetailsBean(opponent_detail opponentDetailsBean) {
        this.opponent_detail = opponentDetailsBean;
    }

    /**
     * Returns the wrapper, not a list. Callers reach the entries through getConversation_data, and
     * either step may return null if nothing was set.
     */
    public questions getConvBeanList() {
        return questions;
    }

    public void setConvBeanList(questions questions) {
        this.questions = questions;
    }

    /**
     * A non-static inner class, so creating one from code needs an enclosing instance, written
     * outer.new questions().
     */
    public class questions{
        private ArrayList<LiveTrainingConversationBean> conversation_data;

        public ArrayList<LiveTrainingConversationBean> getConversation_data() {
            return conversation_data;
        }

        public void setConversation_data(ArrayList<LiveTrainingConversationBean> conversation_data) {
            this.conversation_data = conversation_data;
        }
    }
}
