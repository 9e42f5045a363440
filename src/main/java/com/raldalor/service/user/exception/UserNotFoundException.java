/*
 * Checked exception with a constant message; callers must handle or declare it.
 */
package com.raldalor.service.user.exception;

public class UserNotFoundException extends Exception{
    public UserNotFoundException(){
        super("user not found");
    }
}
