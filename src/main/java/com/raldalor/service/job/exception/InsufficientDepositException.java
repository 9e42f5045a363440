/*
 * Checked exception whose only constructor sets the fixed message "insufficient deposit".
 */
package com.raldalor.service.job.exception;

public class InsufficientDepositException extends Exception{
	public InsufficientDepositException(){
		super("insufficient deposit");
	}
}
