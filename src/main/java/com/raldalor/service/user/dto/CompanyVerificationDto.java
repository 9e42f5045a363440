/*
 * Carries the company details sent for verification: a full and a short name, a license serial, a
 * license link and a contact string. Callers fill it through the setters and then call validate.
 * validate throws IllegalArgumentException at the first rule that fails. A valid instance
 * therefore has all five fields non-null and non-empty, each within a fixed length cap.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

public class CompanyVerificationDto extends Dto {
    private String fullName;
    private String shortName;
    private String licenseSerial;
    private String licenseUrl;
    private String contact;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLicenseSerial() {
        return licenseSerial;
    }

    public void setLicenseSerial(String licenseSerial) {
        this.licenseSerial = licenseSerial;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    @Override
    public String toString() {
        return "CompanyVerificationDto{" +
                "fullName='" + fullName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", licenseSerial='" + licenseSerial + '\'' +
                ", licenseUrl='" + licenseUrl + '\'' +
                ", contact='" + contact + '\'' +
                '}';
    }

    /**
     * Every presence check runs before any length check, so a null field is reported as required
     * rather than causing a NullPointerException in length(). Only the first failure is reported.
     * For example, a 31-character fullName together with an empty contact yields "contact is
     * required", because the presence checks come first.
     */
    @Override
    public void validate() throws IllegalArgumentException {
        if (this.fullName == null || this.fullName.isEmpty()) {
            throw new IllegalArgumentException("fullName is required");
        }
        if (this.shortName == null || this.shortName.isEmpty()) {
            throw new IllegalArgumentException("shortName is required");
        }
        if (this.licenseSerial == null || this.licenseSerial.isEmpty()) {
            throw new IllegalArgumentException("licenseSerial is required");
        }
        if (this.licenseUrl == null || this.licenseUrl.isEmpty()) {
            throw new IllegalArgumentException("licenseUrl is required");
        }
        if (this.contact == null || this.contact.isEmpty()) {
            throw new IllegalArgumentException("contact is required");
        }
        // Limits count UTF-16 chars via String.length and are inclusive, so a fullName of exactly
        // 30 passes and 31 fails.
        if (this.fullName.length() > 30) {
            throw new IllegalArgumentException("fullName too long (max 30)");
        }
        if (this.shortName.length() > 10) {
            throw new IllegalArgumentException("shortName too long (max 10)");
        }
        if (this.contact.length() > 50) {
            throw new IllegalArgumentException("contact too long (max 50)");
        }
        if (this.licenseSerial.length() > 20) {
            throw new IllegalArgumentException("licenseSerial too long (max 20)");
        }
        if (this.licenseUrl.length() > 100) {
            throw new IllegalArgumentException("licenseUrl too long (max 100)");
        }
    }
}
