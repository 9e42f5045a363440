/*
 * Read-only holder for one job-seeking intention, keeping category, region, type and payoff as int
 * codes; Parttimer carries a list of these.
 */
package com.raldalor.jianzhitong.model.dataobject;

/**
 * 求职意向。
 */
public class JobIntention {
    private int id;
    private int category;
    private int region;
    private int type;
    private int payoff;
    private int publish_time;

    public int getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public int getRegion() {
        return region;
    }

    public int getType() {
        return type;
    }

    public int getPayoff() {
        return payoff;
    }

    public int getPublish_time() {
        return publish_time;
    }
}
