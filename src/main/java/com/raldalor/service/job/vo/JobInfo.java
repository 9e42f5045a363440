/*
 * Mutable data holder for one job listing, made of boxed fields with plain getters and setters. It
 * does no validation and no conversion, so every field can be null and the meaning of each code is
 * left to the callers that fill it. Values pass through unchanged.
 */
package com.raldalor.service.job.vo;

public class JobInfo {
    /**
     * The listing's own identifier, held as a Long.
     */
    private Long id;
    /**
     * Held as a Long value rather than as an object reference.
     */
    private Long employer;
    /**
     * publishType, state and duty are plain Integer codes; no mapping to named values happens
     * here.
     */
    private Integer publishType;
    private String name;
    private Integer payoff;
    private Integer state;
    private Integer duty;
    private Long region;
    private Integer limitation;
    /**
     * Stored as an Integer, not as a Date.
     */
    private Integer deadline;
    /**
     * A single String; no splitting or parsing of tags happens in this class.
     */
    private String tags;
    /**
     * Held as raw text with no parsing here, so callers must convert it to a structured schedule
     * themselves.
     */
    private String workTime;
    private Integer wage;
    /**
     * An Integer like deadline, not a Date object.
     */
    private Integer publishTime;
    /**
     * viewCount, appliedCount and favCount are stored counters, set only through their setters.
     */
    private Integer viewCount;
    private Integer appliedCount;
    private Integer favCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEmployer() {
        return employer;
    }

    public void setEmployer(Long employer) {
        this.employer = employer;
    }

    public Integer getPublishType() {
        return publishType;
    }

    public void setPublishType(Integer publishType) {
        this.publishType = publishType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPayoff() {
        return payoff;
    }

    public void setPayoff(Integer payoff) {
        this.payoff = payoff;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getDuty() {
        return duty;
    }

    public void setDuty(Integer duty) {
        this.duty = duty;
    }

    public Long getRegion() {
        return region;
    }

    public void setRegion(Long region) {
        this.region = region;
    }

    public Integer getLimitation() {
        return limitation;
    }

    public void setLimitation(Integer limitation) {
        this.limitation = limitation;
    }

    public Integer getDeadline() {
        return deadline;
    }

    public void setDeadline(Integer deadline) {
        this.deadline = deadline;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public Integer getWage() {
        return wage;
    }

    public void setWage(Integer wage) {
        this.wage = wage;
    }

    public Integer getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Integer publishTime) {
        this.publishTime = publishTime;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public Integer getAppliedCount() {
        return appliedCount;
    }

    public void setAppliedCount(Integer appliedCount) {
        this.appliedCount = appliedCount;
    }

    public Integer getFavCount() {
        return favCount;
    }

    public void setFavCount(Integer favCount) {
        this.favCount = favCount;
    }
}
