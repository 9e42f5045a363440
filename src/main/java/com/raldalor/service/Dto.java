package com.raldalor.service;

/**
 * 数据传输对象基类
 * 
 * 子类以json发送，本类不含字段。
 * 
 *
 */
public abstract class Dto {
	/**
	 * 校验数据
	 * @throws IllegalArgumentException 数据不合法
	 */
	public abstract void validate() throws IllegalArgumentException;
}
