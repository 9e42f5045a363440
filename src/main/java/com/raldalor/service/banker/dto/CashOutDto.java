/*
 * Carries a cash-out request: a password, the receiving account and name, and a positive integer
 * amount, all checked by validate.
 */
package com.raldalor.service.banker.dto;

import com.raldalor.service.Dto;

public class CashOutDto extends Dto {
    private String password;
    private String receiverAccount;
    private String receiverName;
    private Integer amount;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    /**
     * The password is never printed. Null stays null, and any other value, including an empty
     * string, shows as ****, so logging this DTO does not expose it.
     */
    @Override
    public String toString() {
        return "CashOutDto{" +
                "password='" + (password == null ? null : "****") + '\'' +
                ", receiverAccount='" + receiverAccount + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", amount=" + amount +
                '}';
    }

    @Override
    public void validate() throws IllegalArgumentException {
        // Checks run in a fixed order and stop at the first failure, so a request missing both
        // password and amount reports only the password. Each null test comes before its isEmpty
        // call, which would otherwise throw NullPointerException.
        if(password==null)
            throw new IllegalArgumentException("password is required");
        if(password.isEmpty())
            throw new IllegalArgumentException("password must not be empty");
        if(receiverAccount==null)
            throw new IllegalArgumentException("receiverAccount is required");
        if(receiverAccount.isEmpty())
            throw new IllegalArgumentException("receiverAccount must not be empty");
        if(receiverName==null)
            throw new IllegalArgumentException("receiverName is required");
        if(receiverName.isEmpty())
            throw new IllegalArgumentException("receiverName must not be empty");
        if(amount==null)
            throw new IllegalArgumentException("amount is required");
        // Zero and negative amounts are rejected, so the smallest accepted amount is 1.
        if(amount<=0)
            throw new IllegalArgumentException("amount must be larger than 0");

    }
}
