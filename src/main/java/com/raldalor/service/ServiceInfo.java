package com.raldalor.service;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 服务信息
 * 
 * 同一服务的所有实现共享本对象及其读写锁。
 * 
 *
 */
public class ServiceInfo {
	/** 服务名 */
	private String name;
	
	/** 版本号 */
	private String version;
	
	/** URL前缀 */
	private String urlPrefix;
	
	/** 服务实现列表 */
	private List<Service> implList;
	
	/** 读写锁 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * 获取服务名
	 * @return 服务名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置服务名
	 * @param name 服务名
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取版本号
	 * @return 版本号
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置版本号
	 * @param version 版本号
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取URL前缀
	 * @return URL前缀
	 */
	public String getUrlPrefix() {
		return urlPrefix;
	}

	/**
	 * 设置URL前缀
	 * @param urlPrefix URL前缀
	 */
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	/**
	 * 获取服务实现列表
	 * @return 服务实现列表
	 */
	public List<Service> getImplList() {
		return implList;
	}

	/**
	 * 设置服务实现列表
	 * @param implList 服务实现列表
	 */
	public void setImplList(List<Service> implList) {
		this.implList = implList;
	}

	/**
	 * 获取读锁（服务调用时持有）
	 * @return 读锁
	 */
	public Lock readLock() {
		return lock.readLock();
	}

	/**
	 * 获取写锁（刷新服务位置时持有）
	 * @return 写锁
	 */
	public Lock writeLock() {
		return lock.writeLock();
	}
}
