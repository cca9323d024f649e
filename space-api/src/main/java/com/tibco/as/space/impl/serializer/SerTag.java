/*
 * Integer codes for serialized items: the typed tags take their number from the matching
 * FieldType's getValue(), while the null, unsigned and sequence tags use fixed numbers.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.FieldDef.FieldType;

public enum SerTag {
	SerNull(0), SerBool(FieldType.BOOLEAN), SerChar(FieldType.CHAR), SerShort(
			FieldType.SHORT), SerInt(FieldType.INTEGER), SerLong(
			FieldType.LONG), SerUChar(6), SerUShort(7), SerUInt(8), SerULong(9), SerFloat(
			FieldType.FLOAT), SerDouble(FieldType.DOUBLE), SerBlob(
			FieldType.BLOB), SerString(FieldType.STRING), SerDateTime(
			FieldType.DATETIME), SerSequenceStart(16), SerSequenceEnd(17);

	private int value;

	SerTag(int value) {
		this.value = value;
	}

	SerTag(FieldType type) {
		this.value = type.getValue();
	}

	public int getValue() {
		return value;
	}
}
