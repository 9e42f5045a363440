/*
 * Checked exception with a fixed message and no fields beyond Exception's.
 */
package com.raldalor.service.user.exception;

public class PasswordIncorrectException extends Exception {
    public PasswordIncorrectException(){ super("password incorrect"); }
}
