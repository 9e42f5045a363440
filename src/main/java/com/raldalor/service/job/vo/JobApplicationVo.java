/*
 * Holds one job application as a plain bean: the job's id, the applicant's id, a state code and a
 * creation time, each a nullable box that stays null until its setter is called.
 */
package com.raldalor.service.job.vo;

/**
 * A user's application to a job. state is a JobApplicationStateCode code.
 */
public class JobApplicationVo {
    private Long id;
    private Long jobId;
    private Long userId;
    private Integer state;
    /**
     * An Integer rather than a Long, so any time value stored here must fit in 32 bits.
     */
    private Integer createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }
}
