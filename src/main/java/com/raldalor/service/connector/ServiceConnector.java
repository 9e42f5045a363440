/*
 * Contract for an HTTP client offering GET, DELETE, JSON POST, parameter POST and PUT calls, each
 * returning a Response, plus access to its JSON parser and setters for app key, user session and
 * request timeout.
 */
package com.raldalor.service.connector;

import com.raldalor.service.Response;

import java.util.List;
import java.util.Map;

public interface ServiceConnector {

	Response httpGET(String url) throws Exception;

	Response httpDELETE(String url) throws Exception;

	Response httpPOSTJson(String url, Object payload) throws Exception;

	/**
	 * Path variables map each name to a single string, while request parameters map each name to a
	 * list, so one parameter may carry several values.
	 */
	Response httpPOSTParam(String url, Map<String, String> pathVariables, Map<String, List<String>> requestParams) throws Exception;

	Response httpPUT(String url, Object payload) throws Exception;

	JsonParserService getJsonParser();

	void setAppKey(String appKey);

	void setUserSession(String userToken);

	void setRequestTimeOut(int timeout);

}
