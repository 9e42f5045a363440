/*
 * Checked exception whose only constructor sets the fixed message "license not verified".
 */
package com.raldalor.service.job.exception;

public class LicenseNotVerifiedException extends Exception {
	public LicenseNotVerifiedException() {
		super("license not verified");
	}
}
