/*
 * Scrambles or restores the last four digits of a contact number by XOR with a key taken from the
 * rest of the string, leaving that prefix unchanged. encrypt and decrypt run identical steps,
 * because XOR with the same key undoes itself.
 */
package com.raldalor.jianzhitong.util;

import java.nio.charset.Charset;

/**
 * 类说明：对联系号码的后四位进行简单加密
 */
public class ContactEncryptUtil{
	private static final int DEFAULT_KEY = 255;
	
	public static String encrypt(String str) {
		String numberStr;
		String areaStr;
		if (str.length() > 4) {
			int start = str.length() - 4;
			int end = str.length();
			numberStr = str.substring(start, end);
			areaStr = str.substring(0, start);
		}else{
			numberStr = str;
			areaStr = "";
		}
		int key = generateKey(areaStr);
		// The digit part must parse as an integer, or parseInt throws NumberFormatException.
		int num = Integer.parseInt(numberStr);
		num = num ^ key;
		// If the XOR result grows past four digits, it is XORed back and the digits stay as they
		// were. With no prefix the key is 255, so 1234 becomes 1069 and back again, while 9999
		// would give 10224 and so stays 9999.
		if (num > 9999) num = num ^ key;
		String numStr = String.format("%04d", num);
		return areaStr+numStr;
	}

	public static String decrypt(String str) {
		String numberStr;
		String areaStr;
		if (str.length() > 4) {
			int start = str.length() - 4;
			int end = str.length();
			numberStr = str.substring(start, end);
			areaStr = str.substring(0, start);
		}else{
			numberStr = str;
			areaStr = "";
		}
		int key = generateKey(areaStr);
		int num = Integer.parseInt(numberStr);
		num = num ^ key;
		if (num > 9999) num = num ^ key;
		return areaStr+String.format("%04d", num);
	}
	
	// 以前缀各字节之和作为密钥，前缀为空时使用默认密钥
	private static int generateKey(String areaStr){
		if(areaStr.isEmpty()) return DEFAULT_KEY;
		byte[] bytes = areaStr.getBytes(Charset.forName("UTF-8"));
		int sum = 0;
		for(byte bb : bytes){
			sum += bb;
		}
		return sum;
	}
	
}
