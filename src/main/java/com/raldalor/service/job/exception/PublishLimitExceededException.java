/*
 * Checked exception whose only constructor sets the fixed message "publish limit exceeded".
 */
package com.raldalor.service.job.exception;

public class PublishLimitExceededException extends Exception{
	public PublishLimitExceededException(){
		super("publish limit exceeded");
	}
}
