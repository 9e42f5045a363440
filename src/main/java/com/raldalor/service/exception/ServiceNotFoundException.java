/*
 * Checked exception created either without a message or with a caller-supplied one.
 */
package com.raldalor.service.exception;

public class ServiceNotFoundException extends Exception {
	public ServiceNotFoundException() {
		super();
	}

	public ServiceNotFoundException(String message) {
		super(message);
	}
}
