/*
 * Holds three preference lists: Long region IDs and Integer codes for duty and payoff.
 */
package com.raldalor.service.user.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 求职意向
 */
public class JobIntentionVo {
    private List<Long> region;  // 意向地区
    private List<Integer> duty; // 意向工种
    private List<Integer> payoff; // 意向薪资

    /**
     * Lists start empty, not null, so a fresh object can be iterated before any setter runs.
     */
    public JobIntentionVo(){
        this.region = new ArrayList<Long>();
        this.duty = new ArrayList<Integer>();
        this.payoff = new ArrayList<Integer>();
    }

    public List<Long> getRegion() {
        return region;
    }

    /**
     * Setters store the given reference as is, so null or a shared list replaces the default.
     */
    public void setRegion(List<Long> region) {
        this.region = region;
    }

    public List<Integer> getDuty() {
        return duty;
    }

    public void setDuty(List<Integer> duty) {
        this.duty = duty;
    }

    public List<Integer> getPayoff() {
        return payoff;
    }

    public void setPayoff(List<Integer> payoff) {
        this.payoff = payoff;
    }
}
