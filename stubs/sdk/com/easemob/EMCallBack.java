// Small working replacement for the Easemob chat SDK: the callback of login and sendMessage.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
