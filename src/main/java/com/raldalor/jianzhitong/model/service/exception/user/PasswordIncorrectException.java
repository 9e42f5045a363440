/*
 * Unchecked exception type that adds only a serialization id, with no message or fields.
 */
package com.raldalor.jianzhitong.model.service.exception.user;

public class PasswordIncorrectException extends RuntimeException {

	private static final long serialVersionUID = -2284420961745849598L;

}
