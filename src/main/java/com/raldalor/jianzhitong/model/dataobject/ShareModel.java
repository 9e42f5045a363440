/*
 * Serializable so the whole object can go into an Intent extra and be read back on the other side;
 * each of its four string fields has a getter and setter.
 */
package com.raldalor.jianzhitong.model.dataobject;

import java.io.Serializable;

/**
 * 分享内容，经Intent传给分享页面。
 */
public class ShareModel implements Serializable {
    private String title;
    private String text;
    /**
     * Any field left unset stays null.
     */
    private String imageUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
