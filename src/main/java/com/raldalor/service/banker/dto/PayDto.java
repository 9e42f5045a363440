/*
 * Carries a charge request and checks it in validate. validate requires a positive amount, a
 * non-empty channel and a present payType, and throws IllegalArgumentException at the first field
 * that is missing or invalid.
 */
package com.raldalor.service.banker.dto;

import com.raldalor.service.Dto;

/**
 * A charge request. amount is in fen; payType 1 pays a job deposit, 2 tops up the wallet.
 */
public class PayDto extends Dto {
    private Integer amount;
    private String channel;
    private Integer payType;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    @Override
    public void validate() throws IllegalArgumentException {
        if (amount == null)
            throw new IllegalArgumentException("amount is required");
        // Checked only after the null test, because unboxing a null amount here would throw
        // NullPointerException instead.
        if (amount <= 0)
            throw new IllegalArgumentException("amount must be larger than 0");
        if (channel == null || channel.isEmpty())
            throw new IllegalArgumentException("channel is required");
        if (payType == null)
            throw new IllegalArgumentException("payType is required");
    }
}
