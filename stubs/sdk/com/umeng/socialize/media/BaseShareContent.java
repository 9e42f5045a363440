// Stand-in for the Umeng social SDK: what one platform shares; only the link is kept, readable.
package com.umeng.socialize.media;

public class BaseShareContent {

    private String targetUrl;

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
    }
}
