/*
 * Checked exception with a constant message; callers must handle or declare it.
 */
package com.raldalor.service.user.exception;

public class AuthTooSoonException extends Exception {
    public AuthTooSoonException(){
        super("auth too soon");
    }
}
