/*
 * Carries one job record as a bean of private fields, each with a plain getter and setter and no
 * logic between them. Every field except employer is a reference type and starts as null, so a
 * partly filled record can tell an unset value from zero. employer starts at 0, and its getter
 * never returns null. Nothing here checks a value, so ranges, codes and formats depend entirely on
 * the code that fills the object.
 */
package com.raldalor.service.job.vo;

/**
 * Full job record. Fields are nullable boxes except employer, a plain long so that it compares by
 * value with a user id.
 */
public class JobVo {
    private Long id;
    /**
     * Primitive, so an unset employer reads as 0. Passing a null Long to setEmployer fails with a
     * NullPointerException at the call, during unboxing.
     */
    private long employer;
    private Integer publishType;
    private String name;
    /**
     * A settlement code. ApplyTest posts 1, 2 and 3 here, and its helper names those daily, weekly
     * and monthly.
     */
    private Integer payoff;
    private Integer state;
    private Integer duty;
    private Long region;
    private String address;
    /**
     * Latitude and longitude are separate boxes, so one can be set without the other. Nothing here
     * keeps the pair consistent.
     */
    private Double geoLatitude;
    private Double geoLongitude;
    private Integer limitation;
    /**
     * Integer like publishTime, so a time kept here must fit in 32 bits.
     */
    private Integer deadline;
    private String tags;
    private String workTime;
    private Integer wage;
    private String intro;
    private String requirement;
    /**
     * ApplyTest posts this as name:tel, for example 王经理:13900009876. The application screen then
     * shows only the part after the colon, 13900009876.
     */
    private String contact;
    private Integer publishTime;
    /**
     * A stored count. Nothing in this class keeps it in step with the applications it counts.
     */
    private Integer appliedCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getEmployer() {
        return employer;
    }

    public void setEmployer(long employer) {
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getGeoLatitude() {
        return geoLatitude;
    }

    public void setGeoLatitude(Double geoLatitude) {
        this.geoLatitude = geoLatitude;
    }

    public Double getGeoLongitude() {
        return geoLongitude;
    }

    public void setGeoLongitude(Double geoLongitude) {
        this.geoLongitude = geoLongitude;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Integer getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Integer publishTime) {
        this.publishTime = publishTime;
    }

    public Integer getAppliedCount() {
        return appliedCount;
    }

    public void setAppliedCount(Integer appliedCount) {
        this.appliedCount = appliedCount;
    }
}
