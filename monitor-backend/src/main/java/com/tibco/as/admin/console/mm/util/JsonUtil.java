package com.tibco.as.admin.console.mm.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import org.apache.log4j.Logger;

/**
 * JSON text to and from objects. Reading is lenient: unknown properties are ignored and bad input
 * gives null.
 */
public class JsonUtil {
	private static final Logger logger = Logger.getLogger(JsonUtil.class);

	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	/**
	 * A null object gives "null"; an object that cannot be written gives null.
	 */
	public static String getJsonString(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			logger.error("failed to write json: " + e.getMessage());
			return null;
		}
	}

	public static <T> T readJson2Obj(String json, Class<T> clazz) {
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			logger.error("failed to read json: " + e.getMessage());
			return null;
		}
	}

	/**
	 * clazz is the array class, e.g. Condition[].class.
	 */
	public static <T> T readJson2Array(String json, Class<T> clazz) {
		return readJson2Obj(json, clazz);
	}
}
