package com.raldalor.service;

/**
 * 服务注册信息
 * 
 * janitor返回的一个服务位置。
 * 
 *
 */
public class ServiceRegistryInfo {
	/** 主机地址 */
	private String location;
	
	/** 端口 */
	private int port;

	/**
	 * 获取主机地址
	 * @return 主机地址
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * 获取端口
	 * @return 端口
	 */
	public int getPort() {
		return port;
	}
}
