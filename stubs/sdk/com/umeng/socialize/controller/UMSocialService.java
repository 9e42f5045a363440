// Stand-in for the Umeng social SDK: a share controller. It keeps the share contents set on it (readable
// with getShareMedia()) and its platform settings; it shares nothing and opens no share screen.
package com.umeng.socialize.controller;

import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    private final String descriptor;
    private final ShareConfig config = new ShareConfig();
    private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public ShareConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        shareMedia.add(content);
    }

    /** The share contents in the order they were set. */
    public List<BaseShareContent> getShareMedia() {
        return shareMedia;
    }
}
