/*
 * Static helpers for formatting join times, uptimes and numbers, and for checking strings and
 * numeric text. The date and number formatters are shared static objects that keep mutable state,
 * so each use of them is wrapped in a synchronized block on that formatter. The numeric checks
 * delegate to Apache Commons Validator.
 */
package com.tibco.as.admin.console.mm.util;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.validator.routines.DoubleValidator;
import org.apache.commons.validator.routines.FloatValidator;
import org.apache.commons.validator.routines.IntegerValidator;
import org.apache.commons.validator.routines.LongValidator;
import org.apache.commons.validator.routines.ShortValidator;

public class BaseUtils {
	private final static Locale local = Locale.CHINA;
	private final static NumberFormat nFormat = NumberFormat.getInstance(local);
	private final static SimpleDateFormat joinTimeFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String formateJoinTime(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);

		// SimpleDateFormat is not thread-safe, so callers are serialized on the shared instance.
		synchronized (joinTimeFormate) {
			return joinTimeFormate.format(cal.getTime());
		}
	}

	/**
	 * Integer division splits the elapsed seconds, e.g. 90061000 ms gives 90061 s, then 1 day,
	 * 3661 s left gives 1 hour, and 90061 % 3600 = 61 gives 1 min, so the result is "1 days 1
	 * hours 1 mins".
	 */
	public static String formateUpTime(long upTimeMillis) {
		// millis
		long upSeconds = upTimeMillis / 1000;
		// Less than one second reports one minute rather than zero, but 1 to 59 seconds still fall
		// through and report 0 mins.
		if (upSeconds < 1) {
			return "0 days 0 hours 1 mins";
		}

		long daySeconds = 24 * 60 * 60;
		int hourSeconds = 60 * 60;
		int minSeconds = 60;

		int day = (int) (upSeconds / daySeconds);
		int hour = (int) (((upSeconds % daySeconds) / hourSeconds));
		// Taking the remainder modulo an hour keeps only the minutes within the current hour.
		int min = (int) (((upSeconds % hourSeconds) / minSeconds));

		return day + " days " + hour + " hours " + min + " mins";
	}

	/**
	 * True for null or for a String that is blank after trimming; any other non-null object gives
	 * false.
	 */
	public static boolean isNullOrEmptyStr(Object destObj) {
		if (destObj == null) {
			return true;
		} else {
			if (destObj instanceof String && ((String) destObj).trim().equals("")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No trimming here, so "  " counts as not empty, unlike isNullOrEmptyStr.
	 */
	public static boolean isNotEmptyStr(String str) {
		if (str != null && !str.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Lists only the fields declared on the runtime class, not inherited ones. If reading a field
	 * throws, the stack trace is printed and the text built so far is returned without the closing
	 * brace.
	 */
	public static String toString(Object obj) {
		StringBuilder sb = null;
		try {
			Class<?> clazz = obj.getClass();
			Field[] fields = clazz.getDeclaredFields();

			sb = new StringBuilder();
			sb.append(obj.getClass().getName() + " {");
			int i = 1;
			for (Field fd : fields) {
				fd.setAccessible(true);
				sb.append(fd.getName() + ":");
				sb.append(fd.get(obj));
				// i is 1-based, so the separator goes between fields but not after the last one.
				if (i != fields.length) {
					sb.append(", ");
				}

				i++;
			}
			sb.append("}");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * The cast truncates toward zero instead of rounding, e.g. 3.14159 becomes 314 and then 3.14,
	 * and -1.239 becomes -1.23; floatFormat does the same through an int.
	 */
	public static double doubleFormat(double data) {
		return ((long) (data * 100)) / 100D;
	}

	public static float floatFormat(float data) {
		return ((int) (data * 100)) / 100F;
	}

	public static String numberFormat(Number number) {
		return splitFractionDigits(number, 0);
	}

	/**
	 * The number is not scaled, so 45.6 becomes "46%" and 0.456 becomes "0%".
	 */
	public static String numberPercentFormat(Number number) {
		return splitFractionDigits(number, 0) + "%".intern();
	}

	/**
	 * The digit setting and the format call share one lock, so another caller cannot change the
	 * fraction digits in between; with 0 digits 1234567.89 becomes "1,234,568".
	 */
	public static String splitFractionDigits(Object d, int digits) {
		synchronized (nFormat) {
			nFormat.setMaximumFractionDigits(digits);
			return nFormat.format(d);
		}
	}

	/**
	 * Each check passes only if the text parses and fits the type's range, e.g. "40000" passes
	 * intCheck but fails shortCheck.
	 */
	public static boolean intCheck(String val) {
		return IntegerValidator.getInstance().isValid(val);
	}

	public static boolean longCheck(String val) {
		return LongValidator.getInstance().isValid(val);
	}

	public static boolean doubleCheck(String val) {
		return DoubleValidator.getInstance().isValid(val);
	}

	public static boolean floatCheck(String val) {
		return FloatValidator.getInstance().isValid(val);
	}

	public static boolean shortCheck(String val) {
		return ShortValidator.getInstance().isValid(val);
	}
}
