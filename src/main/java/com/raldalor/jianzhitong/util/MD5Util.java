package com.raldalor.jianzhitong.util;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * UTF-8 bytes of s to MD5, as 32 lower-case hex digits.
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
