/*
 * Pairs each following status with an int code: NORMAL is 0 and DELETED is 1.
 */
package com.raldalor.service.user.constant;

public enum UserFollowingState {

    NORMAL(0),
    DELETED(1);


    private int state;

    UserFollowingState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
