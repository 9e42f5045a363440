/*
 * Checked exception whose only constructor sets a fixed already-evaluated message.
 */
package com.raldalor.service.job.exception;

public class AlreadyEvaluatedException extends Exception{
	public AlreadyEvaluatedException(){
		super("you have already evaluated this application");
	}
}
