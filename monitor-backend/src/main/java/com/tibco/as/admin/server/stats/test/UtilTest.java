/*
 * Prints JsonUtil.getJsonString output for the same filter twice: first built as a quoted-brace
 * string, then as a one-entry map, so the two results can be compared.
 */
package com.tibco.as.admin.server.stats.test;

import com.tibco.as.admin.console.mm.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class UtilTest {
	public static void main(String[] args) {
		String filter = "member is null";
		String jsonString = JsonUtil.getJsonString("{filter:\"" + filter + "\"}");
		System.out.println( jsonString );

		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("filter", filter);
		jsonString = JsonUtil.getJsonString(jsonMap);
		System.out.println(jsonString);
	}
}
