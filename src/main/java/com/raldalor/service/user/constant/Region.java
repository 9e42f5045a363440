/*
 * Pairs each region constant with a long code. NANJING is the only one declared and holds 1600.
 */
package com.raldalor.service.user.constant;

public enum Region {
    NANJING(1600L),
    ;

    private long region;

    Region(long region) {
        this.region = region;
    }

    public long getRegion() {
        return region;
    }
}
