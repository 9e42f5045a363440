package com.raldalor.service;

/**
 * 服务响应
 * 
 * 每个请求的结果都由Gson解析为本对象。data为字符串，对象或列表数据以序列化后的json文本传回。
 * 
 *
 */
public class Response {
	/** 错误码 */
	private String errorCode;
	
	/** 消息 */
	private String message;
	
	/** 数据 */
	private String data;

	/**
	 * 获取错误码
	 * @return 错误码
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * 获取消息
	 * @return 消息
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 获取数据
	 * @return 数据
	 */
	public String getData() {
		return data;
	}
}
