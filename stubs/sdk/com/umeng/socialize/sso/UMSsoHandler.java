// Stand-in for the Umeng social SDK: a platform sign-in handler (app id and key). It signs in nowhere.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    private final String appId;
    private final String appKey;

    protected UMSsoHandler(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Nothing to register: the stand-in offers no platform sign-in. */
    public void addToSocialSDK() {
    }

    /** Nothing to do: no sign-in was started. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
