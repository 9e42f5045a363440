// Small working replacement for the old Aliyun OSS Android SDK: a bucket (name and access rule).
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {

    final String name;
    private final AccessControlList acl;

    public OSSBucket(String name, AccessControlList acl) {
        this.name = name;
        this.acl = acl;
    }
}
