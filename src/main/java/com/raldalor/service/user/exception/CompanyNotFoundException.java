/*
 * Checked exception with a constant message and no additional state.
 */
package com.raldalor.service.user.exception;

public class CompanyNotFoundException extends Exception {
    public CompanyNotFoundException(){ super("company not found"); }
}
