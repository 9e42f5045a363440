/*
 * A checked exception carrying only a message string, for code 400.
 */
package com.raldalor.service.exception;

/**
 * 请求有误（错误码400）
 */
public class BadRequestException extends Exception {
	public BadRequestException(String message) {
		super(message);
	}
}
