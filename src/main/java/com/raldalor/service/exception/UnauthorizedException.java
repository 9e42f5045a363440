/*
 * A checked exception carrying only a message string, for code 401.
 */
package com.raldalor.service.exception;

/**
 * 未授权（错误码401）
 */
public class UnauthorizedException extends Exception {
	public UnauthorizedException(String message) {
		super(message);
	}
}
