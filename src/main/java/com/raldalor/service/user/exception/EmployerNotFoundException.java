/*
 * Checked exception with a fixed message; callers must catch or declare it.
 */
package com.raldalor.service.user.exception;

public class EmployerNotFoundException extends Exception {
    public EmployerNotFoundException(){
        super("employer not found");
    }
}
