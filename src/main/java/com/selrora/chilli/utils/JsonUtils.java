package com.selrora.chilli.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson in and out; an answer that is null, empty or not JSON of the given shape gives null.
 */
public class JsonUtils {
	/**
	 * A single Gson shared by every call; Gson is thread-safe.
	 */
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		// Null and empty input return null before reaching Gson.
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
