/*
 * A checked exception carrying a message and, through the second constructor, the exception that
 * caused it.
 */
package com.raldalor.service.exception;

/**
 * 网络异常：所有服务地址均不可用
 */
public class NetworkException extends Exception {
	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(String message, Exception cause) {
		super(message, cause);
	}
}
