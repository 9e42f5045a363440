// Small working replacement for the old Aliyun OSS Android SDK, with no server: the storage is a folder,
// <application context's files dir>/oss (java.io.tmpdir/oss before a context is set); a bucket is a
// folder in it and an object a file. The settings are kept; uploads are not signed.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;

public class OSSServiceProvider {

    private static final OSSServiceProvider service = new OSSServiceProvider();

    private Context context;
    private String hostId;
    private AuthenticationType authenticationType;
    private long standardTimeEpochSec;
    private ClientConfiguration configuration;
    private AccessControlList acl;
    private StsTokenGetter tokenGetter;

    public static OSSServiceProvider getService() {
        return service;
    }

    public void setApplicationContext(Context context) {
        this.context = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void setCustomStandardTimeWithEpochSec(long standardTimeEpochSec) {
        this.standardTimeEpochSec = standardTimeEpochSec;
    }

    public void setClientConfiguration(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.acl = acl;
    }

    public void setGlobalDefaultStsTokenGetter(StsTokenGetter tokenGetter) {
        this.tokenGetter = tokenGetter;
    }

    public OSSBucket getOssBucket(String name) {
        return new OSSBucket(name, acl);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new OSSFile(new File(base, "oss"), bucket, objectKey);
    }
}
