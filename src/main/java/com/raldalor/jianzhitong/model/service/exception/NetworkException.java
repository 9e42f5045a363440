/*
 * Unchecked exception that the service implementations throw when a request call to the server
 * fails.
 */
package com.raldalor.jianzhitong.model.service.exception;

public class NetworkException extends RuntimeException {

	private static final long serialVersionUID = 3233255949852009025L;

}
