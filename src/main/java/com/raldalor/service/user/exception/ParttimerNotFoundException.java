/*
 * Checked exception with a constant message and no additional state.
 */
package com.raldalor.service.user.exception;

public class ParttimerNotFoundException extends Exception {
    public ParttimerNotFoundException(){
        super("parttimer not found");
    }
}
