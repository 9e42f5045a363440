package com.raldalor.service.user.vo;

/**
 * User profile as returned by the user center. Every field is a nullable box; gender is 1 for
 * male and 0 for female, role is 1 for parttimer and 2 for employer, idVerified is an
 * IDCardVerifyState code.
 */
public class UserVo {
    private Long id;
    private String nickName;
    private String signature;
    private String avatarUrl;
    private Integer gender;
    private Integer role;
    private Long city;
    private Short idVerified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Long getCity() {
        return city;
    }

    public void setCity(Long city) {
        this.city = city;
    }

    public Short getIdVerified() {
        return idVerified;
    }

    public void setIdVerified(Short idVerified) {
        this.idVerified = idVerified;
    }
}
