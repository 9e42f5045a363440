/*
 * A checked exception carrying only a message string, for code 403.
 */
package com.raldalor.service.exception;

/**
 * 禁止访问（错误码403）
 */
public class ForbiddenException extends Exception {
	public ForbiddenException(String message) {
		super(message);
	}
}
