/*
 * Checked exception with a fixed message and no cause or fields.
 */
package com.raldalor.service.user.exception;

public class UserRoleViolationException extends Exception{
    public UserRoleViolationException(){
        super("user role violation");
    }
}
