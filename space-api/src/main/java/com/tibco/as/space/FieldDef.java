/*
 * Abstract field definition whose create() factory returns an ASFieldDef. The FieldType enum pairs
 * each type with a numeric value and a second number returned by getLen().
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.data.spacedef.ASFieldDef;
import com.tibco.as.space.impl.serializer.EnumHelper;

public abstract class FieldDef {

	public static enum FieldType {
		/**
		 * Values are not contiguous: 6 to 9 and 12 are skipped.
		 */
		BOOLEAN(1, 1), //
		CHAR(2, 1), //
		SHORT(3, 2), //
		INTEGER(4, 4), //
		LONG(5, 8), //
		FLOAT(10, 4), //
		DOUBLE(11, 8), //
		BLOB(13, 8), //
		STRING(14, 8), //
		DATETIME(15, 9);

		private final int value;
		private final int len;

		private FieldType(int value, int len) {
			this.value = value;
			this.len = len;
		}

		public int getValue() {
			return value;
		}

		public int getLen() {
			return len;
		}

		/**
		 * Matching ignores case by lowercasing both sides, so "Integer" returns INTEGER. An
		 * unknown name returns null, and a null argument throws when toLowerCase is called.
		 */
		public static FieldType getFieldType(String fieldType) {
			for (FieldType type : EnumHelper.FieldTypes) {
				if (fieldType.toLowerCase().equals(type.name().toLowerCase())) {
					return type;
				}
			}
			return null;
		}

	}

	public static FieldDef create(String fieldName, FieldType fieldType) {
		return new ASFieldDef(fieldName, fieldType);
	}

	public abstract String getName();

	public abstract FieldType getType();

	public abstract boolean isNullable();

	public abstract FieldDef setNullable(boolean nullable);

	public abstract boolean isEncrypted();

	public abstract FieldDef setEncrypted(boolean encrypted);

}
