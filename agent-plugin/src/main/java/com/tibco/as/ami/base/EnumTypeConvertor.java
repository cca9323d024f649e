/*
 * Converts a string argument into the matching constant of the enum class set beforehand through
 * setEnumClass.
 */
package com.tibco.as.ami.base;

public class EnumTypeConvertor extends TypeConvertor {
	@SuppressWarnings("rawtypes")
	private Class<Enum> eclz;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	Object convert(final Object data) {
		final String sd = (String) data;
		// The input must be a String that names a constant exactly; otherwise the cast or
		// Enum.valueOf throws.
		return Enum.valueOf(eclz, sd);
	}

	public void setEnumClass(final Class<?> clz) {
		eclz = (Class<Enum>) clz;
	}

}
