/*
 * Checked exception declared by every JsonParserService method; it can carry a message or wrap an
 * underlying cause.
 */
package com.raldalor.service.connector;

public class JsonParseServiceException extends Exception {
	public JsonParseServiceException() {
		super();
	}

	public JsonParseServiceException(String message) {
		super(message);
	}

	public JsonParseServiceException(Throwable cause) {
		super(cause);
	}
}
