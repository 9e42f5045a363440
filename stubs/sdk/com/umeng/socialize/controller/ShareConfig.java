// Stand-in for the Umeng social SDK: the platform settings of a share controller. No share sheet is drawn, so
// the platforms and their order are not kept. No sign-in screen is ever started, so no activity result belongs
// to a sign-in handler.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class ShareConfig {

    public void removePlatform(SHARE_MEDIA... media) {
    }

    public void setPlatformOrder(SHARE_MEDIA... media) {
    }

    /** Always null: the stand-in starts no sign-in screen whose result a handler would take. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
