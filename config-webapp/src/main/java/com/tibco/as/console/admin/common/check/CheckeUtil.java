/*
 * Static checks that report whether a string parses as an int, long, double, float or short. Each
 * one hands the string to the matching Apache Commons Validator singleton and returns its isValid
 * answer.
 */
package com.tibco.as.console.admin.common.check;

import org.apache.commons.validator.routines.DoubleValidator;
import org.apache.commons.validator.routines.FloatValidator;
import org.apache.commons.validator.routines.IntegerValidator;
import org.apache.commons.validator.routines.LongValidator;
import org.apache.commons.validator.routines.ShortValidator;

public class CheckeUtil {

	/**
	 * Each validator parses with the default locale's number format. Null or empty input gives
	 * false, and so does a value outside the target type's range, such as 2147483648 for int.
	 */
	public static boolean intCheck(String val) {
		IntegerValidator instance = IntegerValidator.getInstance();
		return instance.isValid(val);
	}
	
	public static boolean longCheck(String val) {
		LongValidator instance = LongValidator.getInstance();
		return instance.isValid(val);
	}
	
	public static boolean doubleCheck(String val) {
		DoubleValidator instance = DoubleValidator.getInstance();
		return instance.isValid(val);
	}
	
	public static boolean floatCheck(String val) {
		FloatValidator instance = FloatValidator.getInstance();
		return instance.isValid(val);
		
	}
	
	public static boolean shortCheck(String val) {
		ShortValidator instance = ShortValidator.getInstance();
		return instance.isValid(val);
	}
}
