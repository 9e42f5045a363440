/*
 * Client-side wrapper around the remote user API, covering login, mobile checks and authentication
 * keys, registration, password reset, profile lookup, feedback, company following and system info.
 * Each method with a body sends its arguments as name-value pairs to an endpoint under serviceURL
 * through getClient(), and converts any request failure into NetworkException. Status 1 counts as
 * success, and other statuses throw an Exception with the server's message. The exceptions are
 * login, which maps specific codes, and the two checks that return booleans. Results are parsed
 * from the response data with JsonUtil or Integer.parseInt.
 */
package com.raldalor.jianzhitong.model.service.impl;

import com.raldalor.jianzhitong.model.dataobject.ResponseMessage;
import com.raldalor.jianzhitong.model.dataobject.SysInfo;
import com.raldalor.jianzhitong.model.dataobject.UserInfo;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.model.service.UserService;
import com.raldalor.jianzhitong.model.service.exception.NetworkException;
import com.raldalor.jianzhitong.model.service.exception.user.PasswordIncorrectException;
import com.raldalor.jianzhitong.model.service.exception.user.UserNotFoundException;
import com.raldalor.jianzhitong.model.service.network.MalformedResponseException;
import com.raldalor.jianzhitong.util.JsonUtil;

import java.io.File;

import org.apache.http.message.BasicNameValuePair;

public class UserServiceImpl extends Services implements UserService {
    /**
     * Endpoint prefix under the inherited baseURL; each method appends its action name.
     */
    private static final String serviceURL = baseURL + "Api/User/";

    /**
     * Status codes that only login maps to specific exceptions; the other methods do not check for
     * them.
     */
    private static final int USER_NOT_FOUND = 2;
    private static final int PASSWORD_INCORRECT = 3;
    /**
     * Sent with nonIdmpRequest. Status 1 parses data into UserInfo, 2 throws
     * UserNotFoundException, 3 throws PasswordIncorrectException, and any other status throws
     * Exception with the server message. For example, a response with status 3 never reaches JSON
     * parsing.
     */
    @Override
    public UserInfo login(String userName, String password) 
            throws UserNotFoundException, PasswordIncorrectException, NetworkException, Exception {
        ResponseMessage response;
        try {
            response = this.getClient().nonIdmpRequest(
                    serviceURL + "login",
                    new BasicNameValuePair("user", userName),
                    new BasicNameValuePair("password", password)
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            String data = response.getData();
            return JsonUtil.parseJson(data, UserInfo.class);
        } else if (status == USER_NOT_FOUND) {
            throw new UserNotFoundException();
        } else if (status == PASSWORD_INCORRECT) {
            throw new PasswordIncorrectException();
        } else {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Returns true only for status 1. Every other status yields false rather than an exception, so
     * only a failed request throws.
     */
    @Override
    public boolean isMobileAvailable(String mobile) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "checkMobile",
                    new BasicNameValuePair("mobile", mobile)
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the mobile number to the requestAuth endpoint; success is only the absence of an
     * exception.
     */
    @Override
    public void requestAutentication(String mobile) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "requestAuth",
                    new BasicNameValuePair("mobile", mobile)
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Sends no parameters at all; the request carries only the endpoint.
     */
    @Override
    public void resendAuthKey() throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "resendAuthKey"
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
    }
    
    /**
     * Submits the key under "key"; a non-1 status throws with the server message.
     */
    @Override
    public void autenticate(String authKey) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "authenticate",
                    new BasicNameValuePair("key", authKey)
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Sends the role and password and returns data parsed as an int. A non-numeric data string
     * throws NumberFormatException, which falls outside the NetworkException wrapping.
     */
    @Override
    public int register(int role, String password) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "register",
                    new BasicNameValuePair("role", String.valueOf(role)),
                    new BasicNameValuePair("password", password)
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
        String data = response.getData();
        return Integer.parseInt(data);
    }

    /**
     * Sends only the new password; no user id is passed as a parameter.
     */
    @Override
    public void resetPassword(String password) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "resetPassword",
                    new BasicNameValuePair("password", password)
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Takes the id as a String and sends it unchanged under "id"; on success data is parsed into
     * UserInfo.
     */
    @Override
    public UserInfo getUserInfo(String userId) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "getUserInfo",
                    new BasicNameValuePair("id", userId)
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
        String data = response.getData();
        return JsonUtil.parseJson(data, UserInfo.class);
    }

    @Override
    public void changeNickname(String newNickname) throws Exception {

    }

    @Override
    public void changePic(File newPic) throws Exception {

    }

    @Override
    public void changePassword(String oldPassword, String newPassword) throws Exception {

    }

    /**
     * The feedback text goes under "content".
     */
    @Override
    public void feedback(String feedback) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "feedback",
                    new BasicNameValuePair("content", feedback)
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * follow and unFollow differ only in endpoint; both send the company id under "id".
     */
    @Override
    public void follow(int companyId) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "follow",
                    new BasicNameValuePair("id", String.valueOf(companyId))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status != 1) {
            throw new Exception(response.getMsg());
        }
    }

    @Override
    public void unFollow(int companyId) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().unSafeIdmpRequest(
                    serviceURL + "unfollow",
                    new BasicNameValuePair("id", String.valueOf(companyId))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status != 1) {
            throw new Exception(response.getMsg());
        }
    }

    /**
     * Like isMobileAvailable, status 1 means true and any other status means false.
     */
    @Override
    public boolean isFollowing(int companyId) throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(
                    serviceURL + "isFollowing",
                    new BasicNameValuePair("id", String.valueOf(companyId))
            );
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        int status = response.getStatus();
        if (status == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other parsers here, a failure while parsing SysInfo is rethrown as
     * MalformedResponseException, so callers can tell a bad payload from a server error status.
     */
    @Override
    public SysInfo getSysInfo() throws Exception {
        ResponseMessage response;
        try {
            response = this.getClient().safeIdmpRequest(serviceURL + "getSysInfo");
        } catch (Exception e) {
            throw new com.raldalor.jianzhitong.model.service.exception.NetworkException();
        }
        if (response.getStatus() != 1) {
            throw new Exception(response.getMsg());
        }
        try {
            SysInfo info = JsonUtil.parseJson(response.getData(), SysInfo.class);
            return info;
        } catch (Exception e) {
            throw new MalformedResponseException();
        }
    }
}
