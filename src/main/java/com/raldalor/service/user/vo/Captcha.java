package com.raldalor.service.user.vo;

/**
 * A captcha: its id, sent back with the answer, and the image as Base64 text.
 */
public class Captcha {
    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
