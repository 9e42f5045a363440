/*
 * Checked exception whose only constructor sets a fixed already-checked-in-today message.
 */
package com.raldalor.service.job.exception;

public class AlreadyCheckedInException extends Exception{
	public AlreadyCheckedInException(){
		super("you have already checked in today");
	}
}
