package com.tibco.as.space;

import com.tibco.as.space.impl.data.spacedef.ASFieldDef;
import com.tibco.as.space.impl.serializer.EnumHelper;

/**
 * A <code>FieldDef</code> object defines the name and <code>FieldType</code> of
 * a single field within a Space.
 */
public abstract class FieldDef {

	/**
	 * The <code>FieldType</code> enumeration defines the datatypes supported by
	 * spaces.
	 */
	public static enum FieldType {
		/** 1 byte in size */
		BOOLEAN(1, 1),

		/** 1 byte in size */
		CHAR(2, 1),

		/** 2 bytes in size */
		SHORT(3, 2),

		/** 4 bytes in size */
		INTEGER(4, 4),

		/** 8 bytes in size */
		LONG(5, 8),

		/** 4 bytes in size */
		FLOAT(10, 4),

		/** 8 bytes in size */
		DOUBLE(11, 8),

		/** Binary large object */
		BLOB(13, 8),

		STRING(14, 8),

		DATETIME(15, 9);

		/**
		 * value is the type code. len is a fixed size per type, so BLOB and STRING report 8
		 * however long their data is.
		 */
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
		 * Matching ignores case on both sides, so "Integer" gives INTEGER. An unknown name gives
		 * null, and a null argument throws NullPointerException. Only types listed in
		 * EnumHelper.FieldTypes can match.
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
}
