// Stand-in for the Umeng social SDK: the platform settings of a share controller (which platforms, in
// which order). No sign-in screen is ever started, so no activity result belongs to a sign-in handler.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

    public void removePlatform(SHARE_MEDIA... media) {
        platforms.removeAll(Arrays.asList(media));
    }

    /** The given platforms come first, in the given order. */
    public void setPlatformOrder(SHARE_MEDIA... media) {
        List<SHARE_MEDIA> first = new ArrayList<SHARE_MEDIA>(Arrays.asList(media));
        first.retainAll(platforms);
        platforms.removeAll(first);
        platforms.addAll(0, first);
    }

    /** Always null: the stand-in starts no sign-in screen whose result a handler would take. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
