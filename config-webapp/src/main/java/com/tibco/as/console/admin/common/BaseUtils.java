package com.tibco.as.console.admin.common;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

/**
 * The monitoring backend's helpers (isNullOrEmptyStr, intCheck, longCheck, ...) plus the checks
 * and file helpers of the configuration web app.
 */
public class BaseUtils extends com.tibco.as.admin.console.mm.util.BaseUtils {

	/**
	 * Digits only, e.g. "8080"; "-1", "8,080" and "" are not numbers here.
	 */
	public static boolean isNum(String str) {
		return str != null && str.matches("\\d+");
	}

	/**
	 * A port is a number from 1 to 65535.
	 */
	public static boolean checkPort(String port) {
		return isNum(port) && port.length() <= 5 && Integer.parseInt(port) >= 1
				&& Integer.parseInt(port) <= 65535;
	}

	/**
	 * A plain file name: not empty, no folder part, not "." or "..".
	 */
	public static boolean checkFileName(String fileName) {
		return !isNullOrEmptyStr(fileName) && fileName.matches("[^/\\\\]+")
				&& !fileName.equals(".") && !fileName.equals("..");
	}

	/**
	 * Creates missing folders of the target; false when the copy fails.
	 */
	public static boolean copyFile(String from, String to) {
		try {
			FileUtils.copyFile(new File(from), new File(to));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * count random letters and digits.
	 */
	public static String getRandomString(int count) {
		return RandomStringUtils.randomAlphanumeric(count);
	}
}
