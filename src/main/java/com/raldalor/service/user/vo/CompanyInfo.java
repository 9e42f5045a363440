package com.raldalor.service.user.vo;

/**
 * Company entry in lists; the id is the owning user id. Its name, address, nature (category) and size are shown
 * in the followed employers' list.
 */
public class CompanyInfo {
    private Long id;
    private String fullName;
    private String address;
    private String category;
    private String size;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAddress() {
        return address;
    }

    public String getCategory() {
        return category;
    }

    public String getSize() {
        return size;
    }
}
