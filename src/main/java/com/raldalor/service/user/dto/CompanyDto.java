/*
 * Carries the company fields of a profile update as strings. It extends Dto and overrides validate
 * so that it never throws, which means any field may be null or empty. Unlike CompanyVo it has no
 * fullName, so an update built from this type carries no company name.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

/**
 * Company profile fields for an update. All are optional; logoUrl is left null to keep the
 * stored logo.
 */
public class CompanyDto extends Dto {
    private String address;
    private String size;
    private String category;
    /**
     * Kept apart from category, matching the separate field and category in CompanyVo.
     */
    private String field;
    private String email;
    private String website;
    private String intro;
    private String logoUrl;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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

    /**
     * Accepts every state, including all fields null. An email or website in any shape passes, so
     * a caller that relies on validate gets no format check.
     */
    @Override
    public void validate() throws IllegalArgumentException {
        // Nothing is required.
    }
}
