/*
 * Carries a wage-payment request: a password plus a list of WageItem entries. validate rejects a
 * missing password or an absent or empty list, but does not inspect the items themselves.
 */
package com.raldalor.service.banker.dto;

import com.raldalor.service.Dto;

import java.util.ArrayList;
import java.util.List;

public class PayWagesDto extends Dto {
    private String password;
    /**
     * Starts as an empty list, so a new DTO whose list is never filled fails with the "must not be
     * empty" message. Only setWageItems(null) leads to the "is required" message.
     */
    private List<WageItem> wageItems=new ArrayList<WageItem>();

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<WageItem> getWageItems() {
        return wageItems;
    }

    public void setWageItems(List<WageItem> wageItems) {
        this.wageItems = wageItems;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        if(password==null)
            throw new IllegalArgumentException("password is required");
        if(password.isEmpty())
            throw new IllegalArgumentException("password must not be empty");
        if(wageItems==null)
            throw new IllegalArgumentException("wageItems is required");
        if(wageItems.size()==0)
            throw new IllegalArgumentException("wageItems must not be empty");
    }
}
