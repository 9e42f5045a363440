/*
 * Checked exception whose only constructor sets the fixed message "job application not found".
 */
package com.raldalor.service.job.exception;

public class JobApplicationNotFoundException extends Exception {
	public JobApplicationNotFoundException() {
		super("job application not found");
	}
}
