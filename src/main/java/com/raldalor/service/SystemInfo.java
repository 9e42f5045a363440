package com.raldalor.service;

import java.util.List;

/**
 * 系统信息
 * 
 *
 */
public class SystemInfo {
	/** 系统当前版本 */
	private String version;
	
	/** 系统兼容版本 */
	private String compatibleVersion;
	
	/** 版本是否重要 */
	private boolean isImportant;
	
	/** 版本信息URL */
	private String versionInfoUrl;
	
	/** 下载地址 */
	private String downloadUrl;
	
	/** 消息列表 */
	private List<SystemMessage> messages;

	/**
	 * 获取当前版本
	 * @return 当前版本
	 */
	public String getVersion() {
		// Filled by ServiceFactory.getSystemInfo from the janitor's system info response. A parse
		// failure there surfaces as DataCorruptedException.
		return version;
	}

	/**
	 * 设置当前版本
	 * @param version 当前版本
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取兼容版本号
	 * @return 兼容版本号
	 */
	public String getCompatibleVersion() {
		return compatibleVersion;
	}

	/**
	 * 设置兼容版本号
	 * @param compatibleVersion 兼容版本号
	 */
	public void setCompatibleVersion(String compatibleVersion) {
		this.compatibleVersion = compatibleVersion;
	}

	/**
	 * 判断当前版本是否重要
	 * @return 当前版本是否重要
	 */
	public boolean isImportant() {
		// The field is isImportant, but the accessors are isImportant/setImportant. Property-based
		// mapping sees the name "important".
		return isImportant;
	}

	/**
	 * 设置当前版本是否重要
	 * @param isImportant 当前版本是否重要
	 */
	public void setImportant(boolean isImportant) {
		this.isImportant = isImportant;
	}

	/**
	 * 获取下载地址
	 * @return 下载地址
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 设置下载地址
	 * @param downloadUrl 下载地址
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 获取版本信息URL
	 * @return 版本信息URL
	 */
	public String getVersionInfoUrl() {
		return versionInfoUrl;
	}

	/**
	 * 设置版本信息URL
	 * @param versionInfoUrl 版本信息URL
	 */
	public void setVersionInfoUrl(String versionInfoUrl) {
		this.versionInfoUrl = versionInfoUrl;
	}

	/**
	 * 获取消息列表
	 * @return 消息列表
	 */
	public List<SystemMessage> getMessages() {
		// May be null when the response carries no messages.
		return messages;
	}

	/**
	 * 设置消息列表
	 * @param messages 消息列表
	 */
	public void setMessages(List<SystemMessage> messages) {
		this.messages = messages;
	}

	
}
