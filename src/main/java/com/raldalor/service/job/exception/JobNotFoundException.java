/*
 * Checked exception whose only constructor sets the fixed message "job not found".
 */
package com.raldalor.service.job.exception;

public class JobNotFoundException extends Exception {
	public JobNotFoundException() {
		super("job not found");
	}
}
