/*
 * Checked exception whose only constructor sets the fixed message "already applied".
 */
package com.raldalor.service.job.exception;

public class AlreadyAppliedException extends Exception {
	public AlreadyAppliedException() {
		super("already applied");
	}
}
