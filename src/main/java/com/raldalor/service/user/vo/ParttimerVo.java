/*
 * Holds a user's part-timer record: the id, a credit value and a student ID verification code,
 * each null until set.
 */
package com.raldalor.service.user.vo;

/**
 * A user's parttimer record. studentIdVerified is a StudentIDVerifyState code.
 */
public class ParttimerVo {
    private Long id;
    private Integer credit;
    /**
     * A Short box, so null means no code was set rather than any particular verification state.
     */
    private Short studentIdVerified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public Short getStudentIdVerified() {
        return studentIdVerified;
    }

    public void setStudentIdVerified(Short studentIdVerified) {
        this.studentIdVerified = studentIdVerified;
    }
}
