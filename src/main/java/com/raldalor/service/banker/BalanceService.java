/*
 * Contract for reading a user's balance, as an Integer, by user id.
 */
package com.raldalor.service.banker;

public interface BalanceService {
    Integer getBalance(Long userId) throws Exception;
}
