/*
 * Holds an employer's company profile as it is read back. It has the same text fields as
 * CompanyDto plus fullName, and a Short verification code. Every field is a nullable box, null
 * until set, and no value is checked.
 */
package com.raldalor.service.user.vo;

/**
 * An employer's company profile. isLicenseVerified is a CompanyVerifyState code.
 */
public class CompanyVo {
    /**
     * Present here but absent from CompanyDto, so a profile update through that type never sets
     * it.
     */
    private String fullName;
    private String address;
    private String category;
    private String field;
    private String size;
    private String email;
    private String website;
    private String intro;
    private String logoUrl;
    /**
     * A Short box rather than a boolean because it holds a code. A null means no code was set; it
     * does not mean any particular verification state.
     */
    private Short isLicenseVerified;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public Short getIsLicenseVerified() {
        return isLicenseVerified;
    }

    /**
     * The getter is getIsLicenseVerified, so JavaBeans introspection reports the property name as
     * isLicenseVerified, the same as the field.
     */
    public void setIsLicenseVerified(Short isLicenseVerified) {
        this.isLicenseVerified = isLicenseVerified;
    }
}
