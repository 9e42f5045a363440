/*
 * Carries registration input and checks it in validate. It first requires all four fields to be
 * present, then applies the length limits. It throws IllegalArgumentException whose message names
 * the first field that fails, so only one problem is reported per call.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

/**
 * Input for registering a user. The authKey is the one returned when the mobile was verified.
 */
public class UserRegisterDto extends Dto {
    private String authKey;
    private String password;
    private String nickName;
    private Integer gender;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // The presence checks run first, so the length checks below can call length() without
        // guarding against null.
        if (authKey == null || authKey.isEmpty()) {
            throw new IllegalArgumentException("authKey is required");
        }
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("password is required");
        }
        if (nickName == null || nickName.isEmpty()) {
            throw new IllegalArgumentException("nickName is required");
        }
        // Gender is only checked for null; any integer value passes.
        if (gender == null) {
            throw new IllegalArgumentException("gender is required");
        }
        // The same limits as the client's password and nickname patterns.
        if (password.length() < 6 || password.length() > 16) {
            // Reached for a length outside 6 to 16, with both bounds inclusive. For example,
            // "abc12" (5) lands here, while "secret1" (7) does not.
            throw new IllegalArgumentException("password length must be 6 to 16");
        }
        // Lengths count UTF-16 chars, so a 16-character Chinese nickname passes and a 17-character
        // one fails. There is no lower bound beyond non-empty.
        if (nickName.length() > 16) {
            throw new IllegalArgumentException("nickName too long (max 16)");
        }
    }
}
