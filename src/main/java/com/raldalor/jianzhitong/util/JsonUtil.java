/*
 * Wraps one shared Gson instance, with a Class overload for plain types and a Type overload that
 * keeps generic element types.
 */
package com.raldalor.jianzhitong.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json解析（Gson）。解析失败时抛出Gson的非受检异常。
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T parseJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * 用于泛型类型，如 new TypeToken&lt;ArrayList&lt;Job&gt;&gt;(){}.getType()
	 */
	public static <T> T parseJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
