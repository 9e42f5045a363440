/*
 * Checked exception that always carries the fixed message "insufficient balance".
 */
package com.raldalor.service.banker.exception;

public class InsufficientBalanceException extends Exception {
    public InsufficientBalanceException(){
        super("insufficient balance");
    }
}
