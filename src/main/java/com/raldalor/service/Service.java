package com.raldalor.service;

import com.raldalor.service.connector.JsonParserService;
import com.raldalor.service.connector.ServiceConnector;
import com.raldalor.service.exception.BadRequestException;
import com.raldalor.service.exception.ForbiddenException;
import com.raldalor.service.exception.InternalErrorException;
import com.raldalor.service.exception.NetworkException;
import com.raldalor.service.exception.NotFoundException;
import com.raldalor.service.exception.UnauthorizedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务基类
 * 
 * 服务类型的抽象。其实现为实际的服务。
 * 
 *
 */
public abstract class Service {
	/** 服务基础路径列表 */
	protected List<String> baseUrlList;
	
	/** 服务连接器 */
	protected ServiceConnector connector;
	
	/** 服务信息 */
	private ServiceInfo serviceInfo;
	
	/** 服务监听器列表 */
	private List<ServiceListener> listeners = new ArrayList<>();
	
	/**
	 * 构造器
	 * @param serviceInfo 服务信息
	 */
	public Service(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
	
	/**
	 * 构造器
	 * @param serviceInfo 服务信息
	 * @param connector 服务连接器
	 */
	public Service(ServiceInfo serviceInfo, ServiceConnector connector) {
		this.serviceInfo = serviceInfo;
		this.connector = connector;
	}
	
	/**
	 * 发起GET请求
	 * @param path 资源路径
	 * @return 结果
	 * @throws Exception 异常
	 */
	protected Response httpGET(String path) throws Exception {
		return httpRequest(path, new HttpRequestHandler() {
			@Override
			public Response handle(String url) throws Exception {
				return connector.httpGET(url);
			}
		});
	}
	
	/**
	 * 发起POST请求，body为json
	 * @param path 资源路径
	 * @param object 发送对象
	 * @return 结果
	 * @throws Exception 异常
	 */
	protected Response httpPOSTJson(final String path, final Object object) throws Exception{
		return httpRequest(path, new HttpRequestHandler() {
			@Override
			public Response handle(String url) throws Exception {
				return connector.httpPOSTJson(url, object);
			}
		});
	}
	
	/**
	 * 发起POST请求，body为param
	 * @param path 资源路径
	 * @param params 参数表
	 * @return 结果
	 * @throws Exception 异常
	 */
	protected Response httpPOSTParam(final String path, 
			final Map<String, Object> params) throws Exception{
		return httpRequest(path, new HttpRequestHandler() {
			@Override
			public Response handle(String url) throws Exception {
				Map<String, String> parsedParams = null;
				if(params != null) {
					for(Map.Entry<String, Object> e : params.entrySet()) {
						if(parsedParams == null) {
							// lazy init
							parsedParams = new HashMap<>();
						}
						
						// A null value in the map throws NullPointerException. parsedParams stays
						// null when params is null or empty.
						parsedParams.put(e.getKey(), e.getValue().toString());
					}
				}
				// Passing null lists keeps this the same request as the overload with no lists.
				return connector.httpPOSTParam(url, parsedParams, null);
			}
		});
	}
	
	/**
	 * 发起POST请求，body为param和list
	 * @param path 资源路径
	 * @param params 参数表
	 * @param lists 序列表
	 * @return 结果
	 * @throws Exception 异常
	 */
	protected Response httpPOSTParam(final String path, 
			final Map<String, Object> params, 
			final Map<String, List> lists) throws Exception {
		return httpRequest(path, new HttpRequestHandler() {
			@Override
			public Response handle(String url) throws Exception {
				Map<String, String> parsedParams = null;
				Map<String, List<String>> parsedList = null;
				if(params != null) { // parsing params
					for(Map.Entry<String, Object> e : params.entrySet()) {
						if(parsedParams == null) { // lazy init
							parsedParams = new HashMap<>();
						}
						
						parsedParams.put(e.getKey(), e.getValue().toString());
					}
				}
				
				if(lists != null) { // parsing lists
					for(Map.Entry<String, List> e : lists.entrySet()) {
						if(parsedList == null) { // lazy init
							parsedList = new HashMap<>();
						}
					
						List<String> p = new ArrayList<>();
						for(Object o : e.getValue()) {
							// Every element is sent as its toString() form, and a null element
							// throws NullPointerException.
							p.add(o.toString());
						}
						parsedList.put(e.getKey(), p);
					}
				}
				
				return connector.httpPOSTParam(url, parsedParams, parsedList);
			}
			
		});
	}
	
	/**
	 * 发起PUT请求
	 * @param path 资源路径
	 * @param object 发送对象
	 * @return 结果
	 * @throws Exception 异常
	 */
	protected Response httpPUT(final String path, 
			final Object object) throws Exception{
		return httpRequest(path, new HttpRequestHandler() {
			@Override
			public Response handle(String url) throws Exception {
				return connector.httpPUT(url, object);
			}
		});
	}
	
	/**
	 * 发起DELETE请求
	 * @param path 资源路径
	 * @return 结果
	 * @throws Exception 异常
	 */
	protected Response httpDELETE(final String path) throws Exception{
		return httpRequest(path, new HttpRequestHandler() {
			@Override
			public Response handle(String url) throws Exception {
				return connector.httpDELETE(url);
			}
			
		});
	}
	
	/**
	 * http请求，对于非IllegalArgumentException异常，使用不同host重试
	 * @param path 资源路径
	 * @return 结果
	 * @throws Exception 异常
	 */
	private Response httpRequest(String path, HttpRequestHandler handler) throws Exception {
		// Remembers the last failure from any base URL so that the final NetworkException can
		// carry its cause.
		Exception lastException = null;
		// The read lock is held while every base URL is tried. retrieveLocation takes the write
		// lock on the same ServiceInfo, so a refresh waits for in-flight requests, and new
		// requests wait for the refresh.
		serviceInfo.readLock().lock();
		try {
			// baseUrlList must be set before the first request. If it is null, the loop throws
			// NullPointerException; the finally block still releases the lock.
			for(String baseUrl : baseUrlList) {
				String url = baseUrl + getUrlPrefix() + path;
				
				Response response;
				try {
					response = handler.handle(url);
				} catch(IllegalArgumentException e) {
					// IllegalArgumentException is rethrown without retrying
					throw e;
				} catch (Exception e) {
					// Any other failure moves on to the next base URL, in list order.
					lastException = e;
					continue;
				}
				
				// This sits outside the retry try block, so an error code from a server that
				// answered is thrown at once and the remaining hosts are not tried.
				handleException(response);
				return response;
			}
		} finally {
			serviceInfo.readLock().unlock();
		}
		
		// This is reached when the list is empty or every host threw. Listeners run after the lock
		// is released, so they may trigger a refresh that needs the write lock.
		handleServiceNotAvailable();
		if(lastException != null) {
			throw new NetworkException("service not available", lastException);
		} else {
			throw new NetworkException("service not available");
		}
		
	}
	
	/**
	 * 服务不可用
	 * @throws Exception 异常
	 */
	private void handleServiceNotAvailable() throws Exception {
		if(listeners != null) {
			for(ServiceListener listener : listeners) {
				listener.onServiceFailed(this);
			}
		}

	}
	
	/**
	 * 判断错误码并处理异常
	 * @param response 请求结果
	 * @throws Exception 异常
	 */
	private void handleException(Response response) throws Exception {
		// Codes are compared as strings. Any code not listed, including unknown ones, counts as
		// success. A null code makes the switch throw NullPointerException.
		switch(response.getErrorCode()) {
		case "400":
			throw new BadRequestException(response.getMessage());
		case "401":
			throw new UnauthorizedException(response.getMessage());
		case "403":
			throw new ForbiddenException(response.getMessage());
		case "404":
			throw new NotFoundException(response.getMessage());
		case "500":
			throw new InternalErrorException(response.getMessage());
			
		case "200":
		default:
			// ok
			return;
		
		}
	}
	
	/**
	 * 添加服务监听器
	 * @param listener 服务监听器
	 */
	public void addServiceListener(ServiceListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * 获取服务基础路径列表
	 * @return 服务基础路径列表
	 */
	public List<String> getBaseUrlList() {
		return baseUrlList;
	}

	/**
	 * 设置服务基础路径列表
	 * @param baseUrlList
	 */
	public void setBaseUrlList(List<String> baseUrlList) {
		this.baseUrlList = baseUrlList;
	}

	/**
	 * 获取服务连接器
	 * @return 服务连接器
	 */
	public ServiceConnector getConnector() {
		return connector;
	}

	/**
	 * 设置服务连接器
	 * @param connector 服务连接器
	 */
	public void setConnector(ServiceConnector connector) {
		this.connector = connector;
	}

	/**
	 * 获取服务信息
	 * @return 服务信息
	 */
	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	/**
	 * 设置服务信息
	 * @param serviceInfo 服务信息
	 */
	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	/**
	 * 获取URL前缀
	 * @return URL前缀
	 */
	public abstract String getUrlPrefix();
	
	/**
	 * 获取Json解析服务
	 * @return Json解析服务
	 */
	protected JsonParserService getJsonParser() {
		return connector.getJsonParser();
	}
	
	/**
	 * Called once per request, only after every base URL has failed.
	 */
	public interface ServiceListener {
		/**
		 * 服务已失败
		 * @param service 服务
		 */
		void onServiceFailed(Service service);
	}
	
	/**
	 * Supplies the HTTP verb for one attempt, so httpRequest can repeat it for each base URL.
	 */
	private static abstract class HttpRequestHandler{
		public abstract Response handle(String url) throws Exception;
	}
}
