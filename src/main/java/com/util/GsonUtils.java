/*
 * Wraps one shared Gson instance to turn JSON text into objects or lists, and objects back into
 * JSON. Dates are read and written with the yyyy-MM-dd HH:mm:ss pattern. Empty input returns null
 * without parsing.
 */
package com.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

	private static Gson gson;

	private static String pattern = "yyyy-MM-dd HH:mm:ss";

	static {
		gson = new GsonBuilder().setDateFormat(pattern).create();
	}

	/**
	 * 将json格式的字符串转换成bean对象
	 */
	public static <T> T jsonToEntity(String str, Class<T> clazz) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}

		return gson.fromJson(str, clazz);
	}

	/**
	 * 将json格式的字符串转换成List
	 */
	public static <T> List<T> jsonToList(String str, Class<T> clazz)
			throws IOException {
		if (StringUtils.isEmpty(str)) {
			return null;
		}

		StringReader in = new StringReader(str);
		JsonReader read = new JsonReader(in);

		List<T> list = new ArrayList<T>();
		try {
			// Expects a top-level JSON array and parses it element by element into clazz until
			// hasNext reports no more. Both readers are closed in finally, whether parsing
			// succeeds or fails.
			read.beginArray();
			while (read.hasNext()) {
				T obj = gson.fromJson(read, clazz);
				list.add(obj);
			}

		} catch (IOException e) {
			throw e;// 要抛出异常
		} finally {
			IOUtils.closeQuietly(in);
			freeResource(read);
		}

		return list;
	}

	/**
	 * 将指定对象为json字符串
	 */
	public static String objToJson(Object bean) {
		return gson.toJson(bean);
	}

	/**
	 * 释放资源
	 */
	private static void freeResource(JsonReader read) {
		if (read != null) {
			try {
				read.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
