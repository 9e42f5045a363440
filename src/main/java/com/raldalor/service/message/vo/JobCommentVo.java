package com.raldalor.service.message.vo;

/**
 * A comment on a job. userId is a plain long so that it compares by value with a user id.
 */
public class JobCommentVo {
    private long userId;
    private String comment;
    private Integer time;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }
}
