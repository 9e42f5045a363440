/*
 * Holds the employer contact for create and update; validate rejects a contact that is null or
 * empty.
 */
package com.raldalor.service.user.dto;

import com.raldalor.service.Dto;

/**
 * Employer fields for create and update. The contact is "name:tel".
 */
public class EmployerDto extends Dto {
    private String contact;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // Only presence is checked, not the name:tel shape, so "x" passes.
        if (contact == null || contact.isEmpty()) {
            throw new IllegalArgumentException("contact is required");
        }
    }
}
