/*
 * Checked exception with a fixed message; callers must catch or declare it.
 */
package com.raldalor.service.user.exception;

public class AuthCodeExpiredException extends Exception {
    public AuthCodeExpiredException(){
        super("auth code expired");
    }
}
