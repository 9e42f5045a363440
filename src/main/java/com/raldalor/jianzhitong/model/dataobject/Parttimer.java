/*
 * Holds a part-time worker's profile, with a copy constructor that duplicates all eighteen fields.
 * Most fields have setters, while user_id, tel, location, following_count, is_following and the
 * intention list are read-only.
 */
package com.raldalor.jianzhitong.model.dataobject;

import java.util.List;

/**
 * 兼职信息（旧接口）。bday为秒数，status为学历（从1起），push_*与is_following以1表示开启。
 */
public class Parttimer {
    private int user_id;
    private String name;
    private int gender;
    /**
     * Seconds, not the milliseconds java.util.Date expects; multiply by 1000L to convert.
     */
    private int bday;
    private int height;
    private String school;
    private int status;
    private String experience;
    private String intro;
    private String email;
    private String tel;
    private int location;
    private int following_count;
    private int push_category;
    private int push_following;
    private int push_company;
    private int is_following;
    private List<JobIntention> job_intention;

    /**
     * Declared because adding the copy constructor removes the implicit no-argument one that
     * reflective parsers such as Gson use.
     */
    public Parttimer() {
    }

    /**
     * Strings are immutable and ints are values, so those copies stand alone, but job_intention is
     * the same List object, so edits to it show through both; a null p throws NullPointerException
     * at the first read.
     */
    public Parttimer(Parttimer p) {
        this.user_id = p.user_id;
        this.name = p.name;
        this.gender = p.gender;
        this.bday = p.bday;
        this.height = p.height;
        this.school = p.school;
        this.status = p.status;
        this.experience = p.experience;
        this.intro = p.intro;
        this.email = p.email;
        this.tel = p.tel;
        this.location = p.location;
        this.following_count = p.following_count;
        this.push_category = p.push_category;
        this.push_following = p.push_following;
        this.push_company = p.push_company;
        this.is_following = p.is_following;
        this.job_intention = p.job_intention;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBday() {
        return bday;
    }

    public void setBday(int bday) {
        this.bday = bday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public int getLocation() {
        return location;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public int getPush_category() {
        return push_category;
    }

    /**
     * The setter stores whatever int it gets; 1 turns this push type on.
     */
    public void setPush_category(int push_category) {
        this.push_category = push_category;
    }

    public int getPush_following() {
        return push_following;
    }

    public void setPush_following(int push_following) {
        this.push_following = push_following;
    }

    public int getPush_company() {
        return push_company;
    }

    public void setPush_company(int push_company) {
        this.push_company = push_company;
    }

    /**
     * Only 1 means following; any other value reads as false.
     */
    public boolean isIs_following() {
        return is_following == 1;
    }

    /**
     * Returns the stored list itself, so changing it changes this profile and any copy made from
     * it.
     */
    public List<JobIntention> getJob_intention() {
        return job_intention;
    }
}
