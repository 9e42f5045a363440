/*
 * Serializable holder for company details, read-only except the follow flag, which is written as a
 * raw int through setIs_following and read back as a boolean.
 */
package com.raldalor.jianzhitong.model.dataobject;

import java.io.Serializable;

/**
 * 企业信息。field为行业下标（-1表示无），is_audited为1表示已认证，is_following为1表示已关注。
 */
public class Company implements Serializable {
    private String name;
    private String category;
    private String size;
    private int field;
    private String address;
    private String contact;
    private String tel;
    private String email;
    private String website;
    private String intro;
    /**
     * Kept as a raw int, so callers compare it with 1 themselves.
     */
    private int is_audited;
    private int location;
    private int user_id;
    private int is_following;

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getSize() {
        return size;
    }

    public int getField() {
        return field;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getIntro() {
        return intro;
    }

    public int getIs_audited() {
        return is_audited;
    }

    public int getLocation() {
        return location;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Only the value 1 counts as following; 0 or any other number reads as false.
     */
    public boolean isIs_following() {
        return is_following == 1;
    }

    /**
     * Takes the raw int, so storing 1 or 0 is what makes isIs_following report true or false.
     */
    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }
}
