/*
 * A checked exception carrying only a message string, for code 500.
 */
package com.raldalor.service.exception;

/**
 * 服务器内部错误（错误码500）
 */
public class InternalErrorException extends Exception {
	public InternalErrorException(String message) {
		super(message);
	}
}
