/*
 * Holds a user's job intention as three lists of region, duty and payoff codes. validate caps each
 * list at three entries.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

import java.util.ArrayList;
import java.util.List;

public class JobIntentionDto extends Dto {

    /**
     * The lists start empty rather than null, so validate can call size() on an instance whose
     * setters were never used.
     */
    private List<Long> region = new ArrayList<>();
    private List<Integer> duty = new ArrayList<>();
    private List<Integer> payoff = new ArrayList<>();

    public List<Long> getRegion() {
        return region;
    }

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

    @Override
    public String toString() {
        return "JobIntentionDto{" +
                "region=" + region +
                ", duty=" + duty +
                ", payoff=" + payoff +
                '}';
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // Only the list sizes are checked, not the values inside or any duplicates. A list of four
        // regions fails, while three pass.
        if (this.region.size() > 3) {
            throw new IllegalArgumentException("at most 3 regions");
        }
        if (this.duty.size() > 3) {
            throw new IllegalArgumentException("at most 3 categories");
        }
        if (this.payoff.size() > 3) {
            throw new IllegalArgumentException("at most 3 payoff types");
        }
    }
}
