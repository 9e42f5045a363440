/*
 * Carries a profile update of nickname, signature, gender and avatar URL. validate requires only a
 * non-empty nickname and ignores the other three fields.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

/**
 * User profile fields for an update. The caller sends all four, unchanged ones included.
 */
public class UserDto extends Dto {
    private String nickName;
    private String signature;
    /**
     * Null passes validate here, unlike in UserRegisterDto, where a null gender is rejected.
     */
    private Integer gender;
    private String avatarUrl;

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

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // A nickname of one space has length 1 and passes this check. AccountTest shows the app
        // itself rejecting that input before anything is sent.
        if (nickName == null || nickName.isEmpty()) {
            throw new IllegalArgumentException("nickName is required");
        }
    }
}
