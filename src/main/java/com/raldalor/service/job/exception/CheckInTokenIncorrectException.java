/*
 * Checked exception whose only constructor sets a fixed message about the token.
 */
package com.raldalor.service.job.exception;

public class CheckInTokenIncorrectException extends Exception {
	public CheckInTokenIncorrectException() {
		super("fake token!");
	}
}
