package com.raldalor.service.user.vo;

/**
 * Result of a login: the session sent as User-Session on later calls, and the user.
 */
public class LoginInfo {
    private String session;
    private UserVo user;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public UserVo getUser() {
        return user;
    }

    public void setUser(UserVo user) {
        this.user = user;
    }
}
