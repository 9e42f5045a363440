package com.raldalor.service;

/**
 * 系统消息
 * 
 * 系统信息中消息列表的元素。
 * 
 *
 */
public class SystemMessage {
}
