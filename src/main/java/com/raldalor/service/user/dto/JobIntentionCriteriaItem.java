/*
 * One job-intention filter entry with nullable region, duty and payoff. validate checks only the
 * region.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

public class JobIntentionCriteriaItem extends Dto {
    /**
     * Boxed types let each filter be left null.
     */
    private Long region;
    private Integer duty;
    private Integer payoff;

    public Long getRegion() {
        return region;
    }

    public void setRegion(Long region) {
        this.region = region;
    }


    public Integer getDuty() {
        return duty;
    }

    public void setDuty(Integer duty) {
        this.duty = duty;
    }

    public Integer getPayoff() {
        return payoff;
    }

    public void setPayoff(Integer payoff) {
        this.payoff = payoff;
    }


    @Override
    public String toString() {
        return "JobIntentionCriteriaItem{" +
                ", region=" + region +
                ", duty=" + duty +
                ", payoff=" + payoff +
                '}';
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // A null region passes. Otherwise values below 100 are rejected, so 99 fails and 100
        // passes. duty and payoff are never checked.
        Long r = region;
        if (r != null && r < 100) {
            throw new IllegalArgumentException("region must be at least 100");
        }
    }

}
