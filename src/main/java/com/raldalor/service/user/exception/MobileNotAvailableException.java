/*
 * Checked exception with a fixed message; throwing methods must declare it.
 */
package com.raldalor.service.user.exception;

public class MobileNotAvailableException extends Exception {
    public MobileNotAvailableException(){
        super("mobile not available");
    }
}
