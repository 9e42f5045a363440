/*
 * Declares account operations: registration, login and authentication, changing nickname, password
 * and picture, resetting the password, following companies, checking whether a mobile number is
 * available, user and system info lookups, and feedback.
 */
package com.raldalor.jianzhitong.model.service;

import com.raldalor.jianzhitong.model.dataobject.SysInfo;
import com.raldalor.jianzhitong.model.dataobject.UserInfo;
import com.raldalor.jianzhitong.model.service.exception.NetworkException;
import com.raldalor.jianzhitong.model.service.exception.user.PasswordIncorrectException;
import com.raldalor.jianzhitong.model.service.exception.user.UserNotFoundException;

import java.io.File;

public interface UserService {

    public int register(int type, String mobile) throws Exception;

    public void changeNickname(String nickname) throws Exception;

    public void changePassword(String oldPassword, String newPassword)
            throws Exception;

    /**
     * follow and unFollow take a companyId, while isFollowing takes a targetUserId.
     */
    public void follow(int companyId) throws Exception;

    public void unFollow(int companyId) throws Exception;

    public void resendAuthKey() throws Exception;

    /**
     * Declares UserNotFoundException, PasswordIncorrectException and NetworkException ahead of
     * Exception, so callers can tell an unknown user, a wrong password and a network failure
     * apart.
     */
    public UserInfo login(final String mobile, final String password)
            throws UserNotFoundException,
            PasswordIncorrectException, NetworkException, Exception;

    public void autenticate(String authKey) throws Exception;

    public void resetPassword(String newPassword) throws Exception;

    public boolean isMobileAvailable(String mobile) throws Exception;

    public void changePic(File pic) throws Exception;

    public UserInfo getUserInfo(String mobile) throws Exception;

    public SysInfo getSysInfo() throws Exception;

    public void requestAutentication(String realName) throws Exception;

    public boolean isFollowing(int targetUserId) throws Exception;

    public void feedback(String feedack) throws Exception;

}
