/*
 * Unchecked exception type that adds only a serialization id, with no message or fields.
 */
package com.raldalor.jianzhitong.model.service.exception.user;

public class UserNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 3419984727005361992L;

}
