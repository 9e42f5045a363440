/*
 * Holds one employer row keyed by userId: a credit value and two job counters, each a nullable
 * box.
 */
package com.raldalor.service.user.vo;

/**
 * Employer record of a user, with its credit and job counters.
 */
public class EmployerInfo {
    private Long userId;
    private Integer credit;
    /**
     * Both counters are stored values. Nothing in this class updates them when a job's state
     * changes.
     */
    private Integer jobFinished;
    private Integer jobHiring;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public Integer getJobFinished() {
        return jobFinished;
    }

    public void setJobFinished(Integer jobFinished) {
        this.jobFinished = jobFinished;
    }

    public Integer getJobHiring() {
        return jobHiring;
    }

    public void setJobHiring(Integer jobHiring) {
        this.jobHiring = jobHiring;
    }
}
