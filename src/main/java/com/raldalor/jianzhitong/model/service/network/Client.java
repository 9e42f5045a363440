/*
 * Sends HTTP GET and form-encoded POST requests through one shared HttpClient, sets an app-version
 * user agent on each, and parses the JSON response body into a ResponseMessage. The three public
 * request methods differ only in method and retry policy: GET with up to five attempts, POST with
 * up to three, or POST once. Each passes its arguments to http_get or http_post and hands the
 * resulting HttpResponse to processResponse.
 */
package com.raldalor.jianzhitong.model.service.network;

import android.util.Log;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.model.dataobject.ResponseMessage;
import com.raldalor.jianzhitong.util.JsonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class Client {

	/**
	 * Built once at class load from ApplicationContext.getLocalVersion(), so the version stays
	 * fixed for the life of the process.
	 */
	private static final String USER_AGENT =
			"jianzhitong_Android_Client_v"
			+ String.valueOf(ApplicationContext.getLocalVersion());
	
	/**
	 * Attempt limit for safeIdmpRequest: the fifth consecutive failure rethrows that exception
	 * instead of retrying.
	 */
	private static final int SAFE_IDMP_RETRY = 5;
	/**
	 * Attempt limit for unSafeIdmpRequest, so a third failed POST rethrows.
	 */
	private static final int SAFE_UNIDMP_RETRY = 3;
	
	private HttpClient httpClient;

	public Client(){
		this.httpClient = new DefaultHttpClient();
	}
	
	public HttpClient getHttpClient() {
		return httpClient;
	}
	
	/**
	 * The instance lock lets only one request at a time use the shared HttpClient, and the loop
	 * ends on the first response it gets back.
	 */
	public synchronized ResponseMessage safeIdmpRequest(String URI, NameValuePair...arguments)
			throws Exception{
		HttpResponse httpResponse = null;
		
		int retryTimes = 0;
		
		while(httpResponse == null) {
			try {
				httpResponse = http_get(URI, arguments);
			} catch (Exception e) {
				retryTimes++;
				System.err.println("network error, retry..." + String.valueOf(retryTimes));
				if(retryTimes >= SAFE_IDMP_RETRY){
					throw e;
				}
			}
		}
		
		return processResponse(httpResponse);
	}
	
	public synchronized ResponseMessage unSafeIdmpRequest(String URI, NameValuePair...arguments)
			throws Exception{
		HttpResponse httpResponse = null;
		
		int retryTimes = 0;
		
		while(httpResponse == null) {
			try {
				httpResponse = http_post(URI, arguments);
			} catch (Exception e) {
				retryTimes++;
				System.err.println("network error, retry..." + String.valueOf(retryTimes));
				if(retryTimes >= SAFE_UNIDMP_RETRY){
					throw e;
				}
			}
		}
		
		return processResponse(httpResponse);
	}
	
	/**
	 * Makes a single POST with no retry, so any transport exception reaches the caller unchanged.
	 */
	public synchronized ResponseMessage nonIdmpRequest(String URI, NameValuePair...arguments)
			throws Exception{
		HttpResponse httpResponse = http_post(URI, arguments);
		return processResponse(httpResponse);
	}
	
	private HttpResponse http_get(final String URI, final NameValuePair...arguments)
			throws Exception {
		
		StringBuilder arg_builder = new StringBuilder();
		
		// With no arguments the URI is sent unchanged; otherwise names and values are URL-encoded
		// as UTF-8 and joined, e.g. (q, "a b") and (p, 2) give "?q=a+b&p=2".
		if(arguments.length  != 0) {
			arg_builder.append("?");
			for(int i = 0; i < arguments.length; ++i) {
				if(i != 0) {
					arg_builder.append('&');
				}
				arg_builder.append(URLEncoder.encode(arguments[i].getName(), "UTF-8"))
					.append('=')
					.append(URLEncoder.encode(arguments[i].getValue(), "UTF-8"));
			}
		}

		Log.d("network", "----------get begin-----------");
		Log.d("network", new StringBuilder(String.valueOf(URI)).append(arg_builder.toString()).toString());
		
		HttpGet httpGet = new HttpGet(new StringBuilder(String.valueOf(URI)).append(arg_builder.toString()).toString());
		
		HttpProtocolParams.setUserAgent(httpGet.getParams(), USER_AGENT);
		HttpResponse ret = getHttpClient().execute(httpGet);
		
		Log.d("network", "----------get end-----------");
		return ret;
	}
	
	private HttpResponse http_post(String URI, final NameValuePair... arguments)
			throws Exception {
		HttpPost httpPost = new HttpPost(URI);

		Log.d("network", "----------post begin-----------");
		Log.d("network", URI);
		
		List<NameValuePair> arg_list = new ArrayList<NameValuePair>();
		
		for(NameValuePair pair: arguments) {
			arg_list.add(pair);
			// Only parameter names are logged, never their values.
			Log.d("network", String.valueOf(pair.getName()));
		}

		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

		HttpProtocolParams.setUserAgent(httpPost.getParams(), USER_AGENT);
		
		// The form body is encoded as UTF-8 to match the charset declared in the Content-Type
		// header.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(arg_list, "UTF-8");
		httpPost.setEntity(entity);
		HttpResponse httpResponse = getHttpClient().execute(httpPost);
		
		Log.d("network", "----------post end-----------");
		return httpResponse;
	}
	
	public ResponseMessage processResponse(final HttpResponse httpResponse) 
			throws MalformedResponseException{
		// A failure to read the body or map the JSON is rethrown as MalformedResponseException,
		// and the original cause is dropped.
		try {
			String jsonResponse = EntityUtils.toString(httpResponse.getEntity());
			
			Log.d("network", "----------response begin-----------");
			Log.d("network", jsonResponse);
			Log.d("network", "----------response end-----------");
			ResponseMessage response_message = JsonUtil.parseJson(jsonResponse, ResponseMessage.class);
			return response_message;
		} catch (Exception e) {
			throw new MalformedResponseException();
		}
	}
}
