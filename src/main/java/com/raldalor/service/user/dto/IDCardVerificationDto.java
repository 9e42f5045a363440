/*
 * Holds a person's name, an ID card serial and an image link for ID card verification. validate
 * checks that all three are present and then checks their lengths, throwing
 * IllegalArgumentException at the first broken rule.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

public class IDCardVerificationDto extends Dto {
    private String name;
    private String idCardSerial;
    private String idCardUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardSerial() {
        return idCardSerial;
    }

    public void setIdCardSerial(String idCardSerial) {
        this.idCardSerial = idCardSerial;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    @Override
    public String toString() {
        return "IDCardVerificationDto{" +
                "name='" + name + '\'' +
                ", idCardSerial='" + idCardSerial + '\'' +
                ", idCardUrl='" + idCardUrl + '\'' +
                '}';
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // All three presence checks run first, so the later length() calls never see null.
        if (this.name == null || this.name.isEmpty()) {
            throw new IllegalArgumentException("name is required");
        }
        if (this.idCardSerial == null || this.idCardSerial.isEmpty()) {
            throw new IllegalArgumentException("idCardSerial is required");
        }
        if (this.idCardUrl == null || this.idCardUrl.isEmpty()) {
            throw new IllegalArgumentException("idCardUrl is required");
        }
        // A name of 20 characters is accepted and 21 is rejected.
        if (this.name.length() > 20) {
            throw new IllegalArgumentException("name too long (max 20)");
        }
        // Unlike the other caps this length must match exactly: an 18-character serial passes,
        // while 17 or 19 fail. Only the length is checked, not the characters.
        if (this.idCardSerial.length() != 18) {
            throw new IllegalArgumentException("idCardSerial incorrect (length should be 18)");
        }
        if (this.idCardUrl.length() > 100) {
            throw new IllegalArgumentException("idCardUrl too long (max 100)");
        }
    }
}
