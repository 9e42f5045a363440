/*
 * Contract for converting an object to JSON text and JSON text back into a typed object, a typed
 * list, or a string-to-string map, with every failure reported as JsonParseServiceException.
 */
package com.raldalor.service.connector;

import java.util.List;
import java.util.Map;

public interface JsonParserService {
	String toJson(Object object) throws JsonParseServiceException;

	<T> T parseJson(String jsonString, Class<T> targetClass) throws JsonParseServiceException;

	<T> List<T> parseJsonArray(String jsonArrayString, Class<T> targetClass) throws JsonParseServiceException;

	Map<String, String> parseJsonMap(String jsonMapString) throws JsonParseServiceException;
}
