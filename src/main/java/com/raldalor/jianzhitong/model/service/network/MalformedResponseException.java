/*
 * Unchecked exception for a response body that could not be read or parsed.
 */
package com.raldalor.jianzhitong.model.service.network;

public class MalformedResponseException extends RuntimeException {
	private static final long serialVersionUID = 6033010676773079303L;

}
