/*
 * Checked exception with a fixed message and no additional state.
 */
package com.raldalor.service.user.exception;

public class UserSessionNotFoundException extends Exception {
    public UserSessionNotFoundException(){
        super("user session not found");
    }
}
