// Small working replacement for the old Aliyun OSS Android SDK: who may read a bucket's files.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE, PUBLIC_READ
}
