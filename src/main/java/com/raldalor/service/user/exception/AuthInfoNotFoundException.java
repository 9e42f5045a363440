/*
 * Checked exception with a constant message; throwing methods must declare it.
 */
package com.raldalor.service.user.exception;

public class AuthInfoNotFoundException extends Exception{
    public AuthInfoNotFoundException(){
        super("auth info not found");
    }
}
