/*
 * Contract for user accounts, with every method declaring throws Exception. It covers
 * registration, two login variants, IM registration, password changes and resets, ID-card upload
 * and verification, profile and city updates, role switching, feedback, name search, and follow
 * relations. Lookups take a single id or a list of ids.
 */
package com.raldalor.service.user;

import com.raldalor.service.user.dto.IDCardVerificationDto;
import com.raldalor.service.user.dto.UserDto;
import com.raldalor.service.user.dto.UserRegisterDto;
import com.raldalor.service.user.vo.LoginInfo;
import com.raldalor.service.user.vo.UserVo;

import java.util.List;
import java.util.Map;

public interface UserService {
    UserVo getById(Long userId) throws Exception;

    List<UserVo> getByIds(List<Long> userIds) throws Exception;

    Long register(UserRegisterDto userRegisterDto) throws Exception;
    LoginInfo login(String mobile, String password) throws Exception;
    /**
     * Overload that also takes a verify code and a captcha id; isLoginCaptchaNeeded, which takes
     * no arguments, reports whether a captcha is required.
     */
    LoginInfo login(String mobile, String verifyCode, String password, String captchaId) throws Exception;
    void registerIM(Long userId) throws Exception;

    void changePassword(Long userId, String oldPassword, String newPassword) throws Exception;
    void resetPassword(String mobile, String newPassword) throws Exception;

    void uploadIDCard(Long userId, IDCardVerificationDto idCardVerificationDto) throws Exception;
    void verifyIDCard(Long userId, boolean passed) throws Exception;

    void updateUser(Long userId, UserDto userDto) throws Exception;

    void follow(Long userId, Long followeeId) throws Exception;
    void unfollow(Long userId, Long followeeId) throws Exception;
    List<Long> getFollowing(Long userId) throws Exception;
    Integer getFollowerCount(Long userId) throws Exception;
    /**
     * Batch form of getFollowerCount, returning a map keyed by each requested user id.
     */
    Map<Long, Integer> getFollowerCount(List<Long> userIds) throws Exception;
    /**
     * Parameter order matters: follower first, then followee.
     */
    boolean isFollowing(Long follower, Long followee) throws Exception;

    void setCity(Long userId, Long cityId) throws Exception;

    void switchRole(Long userId, Integer role) throws Exception;

    void feedback(Long userId, String content) throws Exception;

    List<UserVo> search(String name) throws Exception;

    boolean isLoginCaptchaNeeded() throws Exception;

    /**
     * Takes only a mobile number, so callers can check it before calling register.
     */
    boolean isMobileAvailable(String mobile) throws Exception;
}
