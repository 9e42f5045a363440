/*
 * A checked exception carrying only a message string, for code 404.
 */
package com.raldalor.service.exception;

/**
 * 资源不存在（错误码404）
 */
public class NotFoundException extends Exception {
	public NotFoundException(String message) {
		super(message);
	}
}
