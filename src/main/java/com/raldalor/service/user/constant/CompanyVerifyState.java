/*
 * Pairs each company verification status with a short code, 0 through 3 in declaration order, read
 * through getState.
 */
package com.raldalor.service.user.constant;

public enum CompanyVerifyState {
    NOT_VERIFIED((short)0),
    PENDING((short)1),
    VERIFIED((short)2),
    REJECTED((short)3);

    private short state;

    CompanyVerifyState(short verified) {
        state = verified;
    }

    public short getState() {
        return state;
    }

}
