/*
 * Checked exception with a constant message; throwing methods must declare it.
 */
package com.raldalor.service.user.exception;

public class UserSessionExpiredException extends Exception {
    public UserSessionExpiredException(){
        super("user session expired");
    }
}
