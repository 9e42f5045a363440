/*
 * One filter entry for a part-timer search. It holds a keyword, a city, a gender, a student flag
 * and several count fields, each of them nullable. Instances sit in ParttimerCriteria's list and
 * are checked by its validate. Only gender is constrained here; every other field is accepted as
 * given.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

public class ParttimerCriteriaItem extends Dto {
    private String keyword;

    /**
     * Boxed types let each filter be left null.
     */
    private Long city;
    private Integer gender;
    private Boolean isStudent;
    private Integer credit;
    private Integer jobCount;

    /**
     * jobFinished, positive and negative are plain Integer counts with no range check.
     */
    private Integer jobFinished;
    private Integer positive;
    private Integer negative;


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getCity() {
        return city;
    }

    public void setCity(Long city) {
        this.city = city;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Boolean getIsStudent() {
        return isStudent;
    }

    public void setIsStudent(Boolean isStudent) {
        this.isStudent = isStudent;
    }

    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public Integer getJobCount() {
        return jobCount;
    }

    public void setJobCount(Integer jobCount) {
        this.jobCount = jobCount;
    }

    public Integer getJobFinished() {
        return jobFinished;
    }

    public void setJobFinished(Integer jobFinished) {
        this.jobFinished = jobFinished;
    }

    public Integer getPositive() {
        return positive;
    }

    public void setPositive(Integer positive) {
        this.positive = positive;
    }

    public Integer getNegative() {
        return negative;
    }

    public void setNegative(Integer negative) {
        this.negative = negative;
    }

    @Override
    public String toString() {
        return "ParttimerCriteriaItem{" +
                ", keyword='" + keyword + '\'' +
                ", city=" + city +
                ", gender=" + gender +
                ", isStudent=" + isStudent +
                ", credit=" + credit +
                ", jobCount=" + jobCount +
                ", jobFinished=" + jobFinished +
                ", positive=" + positive +
                ", negative=" + negative +
                '}';
    }

    /**
     * A null gender passes. A non-null gender must be 0 or 1, so 2 or -1 throws
     * IllegalArgumentException.
     */
    @Override
    public void validate() throws IllegalArgumentException {
        if (this.gender != null) {
            // Comparing an Integer with int literals unboxes it, so this compares values rather
            // than references.
            if (this.gender != 0 && this.gender != 1) {
                throw new IllegalArgumentException("gender must be 0 or 1");
            }
        }
    }
}
