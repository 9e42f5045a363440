/*
 * Unchecked exception type that adds only a serialization id, with no message or fields.
 */
package com.raldalor.jianzhitong.model.service.exception.parttimer;

public class ParttimerNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 322843851708645767L;
	
}
