/*
 * Splits a comma-separated string into its parts and drops empty and whitespace-only pieces; the
 * kept pieces are not trimmed.
 */
package com.tibco.as.ami.base;

import java.util.Arrays;
import java.util.LinkedList;

public class StringArrayConvertor extends TypeConvertor {

	@Override
	Object convert(final Object data) {
		final String sd = (String) data;
		final String[] sl = sd.split(",");
		final LinkedList<String> sl2 = new LinkedList<String>();
		for (int i = 0, sll = sl.length - 1; i <= sll; i++) {
			final String stri = sl[i];
			if (stri.equals(""))
				continue;
			// For example "a, ,b," splits into "a", " ", "b"; the blank piece is dropped, giving
			// ["a", "b"].
			if (stri.matches("\\s+"))
				continue;
			sl2.add(stri);
		}

		return sl2.toArray(new String[sl2.size()]);
	}

	/**
	 * Prints the split of a string without commas, which yields a single element.
	 */
	public static void main(final String[] args) {
		final String xxx = "xxx";
		final String[] xa = xxx.split(",");
		System.out.println(xa.length);
		System.out.println(Arrays.toString(xa));
	}
}
