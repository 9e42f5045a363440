// Small working replacement for the old Aliyun OSS Android SDK: how requests are signed.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    FEDERATION_TOKEN
}
