package com.raldalor.service.user.vo;

/**
 * Company entry in lists; the id is the owning user id.
 */
public class CompanyInfo {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
