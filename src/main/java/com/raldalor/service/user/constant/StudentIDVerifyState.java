/*
 * Pairs each student ID verification status with a short code, 0 through 3 in declaration order,
 * read through getState.
 */
package com.raldalor.service.user.constant;

public enum StudentIDVerifyState {
    NOT_VERIFIED((short)0),
    PENDING((short)1),
    VERIFIED((short)2),
    REJECTED((short)3);

    private short state;

    StudentIDVerifyState(short state) {
        this.state = state;
    }

    public short getState() {
        return state;
    }
}
