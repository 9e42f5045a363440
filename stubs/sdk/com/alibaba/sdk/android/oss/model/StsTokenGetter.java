// Small working replacement for the old Aliyun OSS Android SDK: supplies the temporary credential.
package com.alibaba.sdk.android.oss.model;

public interface StsTokenGetter {

    OSSFederationToken getFederationToken();
}
