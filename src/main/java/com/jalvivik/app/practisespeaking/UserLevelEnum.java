/*
 * Three learner levels, each mapped to a fixed integer code 1, 2 or 3 in value.
 */
package com.jalvivik.app.practisespeaking;

public enum UserLevelEnum {
    BEGINNER(1),
    INTERMEDIATE(2),
    ADVANCE(3);

    public int value;

    public int getValue() {
        return value;
    }

    private UserLevelEnum(int mvalue) {
        this.value = mvalue;
    }
}
