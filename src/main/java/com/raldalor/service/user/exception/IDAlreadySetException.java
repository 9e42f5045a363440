/*
 * Checked exception with a constant message and no cause or fields.
 */
package com.raldalor.service.user.exception;

public class IDAlreadySetException extends Exception {
    public IDAlreadySetException(){
        super("id already set");
    }
}
