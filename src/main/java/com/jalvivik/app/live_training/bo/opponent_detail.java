package com.jalvivik.app.live_training.bo;

/**
 * Describes the opponent in a session: id, display name, player label, and whether the opponent is
 * a bot.
 */
public class opponent_detail {
    private String opp_id;
    private String name;
    private String player_label;
    private boolean is_bot;

    /**
     * The accessor names differ from the fields: this reads opp_id, and getOpponentName reads
     * name.
     */
    public String getOpponentId() {
        return opp_id;
    }

    public void setOpponentId(String opponentId) {
        this.opp_id = opponentId;
    }

    public String getOpponentName() {
        return name;
    }

    public void setOpponentName(String opponentName) {
        this.name = opponentName;
    }

    public String getPlayer_label() {
        return player_label;
    }

    public void setPlayer_label(String player_label) {
        this.player_label = player_label;
    }

    /**
     * Reads is_bot, which is false until setConnectedWith_Bot sets it.
     */
    public boolean isConnectedWith_Bot() {
        return is_bot;
    }

    public void setConnectedWith_Bot(boolean connectedWith_Bot) {
        this.is_bot = connectedWith_Bot;
    }
}
