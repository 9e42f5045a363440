package com.raldalor.service.user.vo;

/**
 * Parttimer entry in lists; the id is the user id.
 */
public class ParttimerInfo {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
