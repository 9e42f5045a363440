// Small working replacement for the old Aliyun OSS Android SDK: a temporary credential (key id, secret,
// security token, expiry in epoch seconds).
package com.alibaba.sdk.android.oss.model;

public class OSSFederationToken {

    private String tempAk;
    private String tempSk;
    private String securityToken;
    private long expiration;

    public void setTempAk(String tempAk) {
        this.tempAk = tempAk;
    }

    public void setTempSk(String tempSk) {
        this.tempSk = tempSk;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
