// Small working replacement for the old Aliyun OSS Android SDK: a file in a bucket. Uploading copies the
// local file, on a background thread, to <storage root>/<bucket>/<objectKey> (the root is given by
// OSSServiceProvider), then calls onSuccess(objectKey), or onFailure on an IOException.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the chosen local file into the storage folder on a new thread, calling onProgress after
 * each 8192-byte chunk; the content type is kept but never stored with the copy, unlike the real
 * SDK, which uploads to the OSS server with it.
 */
public class OSSFile {

    private final File root;
    private final OSSBucket bucket;
    private final String objectKey;
    private String uploadFilePath;
    private String contentType;

    public OSSFile(File root, OSSBucket bucket, String objectKey) {
        this.root = root;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        this.uploadFilePath = path;
        this.contentType = contentType;
    }

    public void uploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(callback);
                } catch (IOException e) {
                    callback.onFailure(objectKey, new OSSException("upload of " + objectKey + " failed", e));
                    return;
                }
                callback.onSuccess(objectKey);
            }
        }).start();
    }

    private void copy(SaveCallback callback) throws IOException {
        File source = new File(uploadFilePath);
        File target = new File(new File(root, bucket.name), objectKey);
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        int total = (int) source.length();
        int done = 0;
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    callback.onProgress(objectKey, done, total);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
