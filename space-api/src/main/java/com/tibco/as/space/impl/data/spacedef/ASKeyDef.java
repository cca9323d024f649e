/*
 * Holds a key definition: the name "$key", an index type that starts as HASH, and the ordered
 * field names that make up the key. It renders itself as a text clause, copies and compares by
 * value, and is written and read as a sequence tagged "IndexDef" holding the name, the index type
 * as an int, and a nested "StringList" of field names.
 */
package com.tibco.as.space.impl.data.spacedef;

import com.tibco.as.space.IndexDef;
import com.tibco.as.space.KeyDef;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ASKeyDef extends KeyDef implements ASObject<ASKeyDef>, ASSerializable {

	/**
	 * Only deserialize and clone assign this field.
	 */
	private String name = "$key";
	private IndexDef.IndexType indexType = IndexDef.IndexType.HASH;
	private ArrayList<String> fieldNames = new ArrayList<String>();

	public String export() {
		String fields = "";
		// Fields are quoted and joined with ", "; HASH with fields a and b gives key (type 'hash'
		// fields ('a', 'b')), and no fields leaves the inner parentheses empty.
		for (int i = 0; i < fieldNames.size(); i++) {
			if (i != 0) {
				fields += ", ";
			}
			fields += "'" + fieldNames.get(i) + "'";
		}
		return "key (type '" + indexType.name().toLowerCase() + "' fields (" + fields + "))";
	}

	@SuppressWarnings("unchecked")
	@Override
	public ASKeyDef clone() {
		ASKeyDef clone = new ASKeyDef();
		// The field list is copied, so a later setFieldNames on either key leaves the other
		// unchanged.
		clone.fieldNames = (ArrayList<String>) this.fieldNames.clone();
		clone.name = this.name;
		clone.indexType = this.indexType;
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != this.getClass()) {
			return false;
		}
		ASKeyDef other = (ASKeyDef) obj;
		// Field order counts, so ["a","b"] and ["b","a"] are different keys.
		if (!this.name.equals(other.name)) {
			return false;
		}
		if (!this.indexType.equals(other.indexType)) {
			return false;
		}
		if (!this.fieldNames.equals(other.fieldNames)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
		hash = 47 * hash + (this.indexType != null ? this.indexType.hashCode() : 0);
		hash = 47 * hash + (this.fieldNames != null ? this.fieldNames.hashCode() : 0);
		return hash;
	}

	public void serialize(ASEncoder encoder) throws ASSerializerException {
		encoder.encodeSequenceStart(getObjectName());
		encoder.encodeString(new ASString(name));
		// The enum goes out as its numeric value and comes back through EnumHelper on read.
		encoder.encodeInt(indexType.getValue());
		encoder.encodeSequenceStart("StringList");
		for (int i = 0; i < fieldNames.size(); i++) {
			encoder.encodeString(new ASString(fieldNames.get(i)));
		}
		encoder.encodeSequenceEnd();
		encoder.encodeSequenceEnd();
	}

	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart(getObjectName());
		name = decoder.decodeString(name).getValue();
		indexType = EnumHelper.getIndexType(decoder.decodeInt(indexType.getValue()));
		// list of field names
		decoder.decodeSequenceStart("StringList");
		while (!decoder.isSequenceEnd()) {
			// Names are appended to the existing list, so reading into a key that already has
			// fields keeps the old ones in front.
			fieldNames.add(decoder.decodeString(null).getValue());
		}
		decoder.decodeSequenceEnd("Object");
		decoder.decodeSequenceEnd(getObjectName());
	}

	public String getObjectName() {
		return "IndexDef";
	}

	@Override
	public KeyDef setIndexType(IndexDef.IndexType indexType) {
		this.indexType = indexType;
		return this;
	}

	@Override
	public IndexDef.IndexType getIndexType() {
		return indexType;
	}

	@Override
	public Collection<String> getFieldNames() {
		// The live list is returned, so changes a caller makes to it alter this key.
		return fieldNames;
	}

	@Override
	public KeyDef setFieldNames(String... fieldNames) {
		// The list is replaced rather than merged; calling with no arguments leaves the key with
		// no fields.
		this.fieldNames.clear();
		this.fieldNames.addAll(Arrays.asList(fieldNames));
		return this;
	}

	public String toString() {
		return "{KeyDef index_type=" + indexType + ", fields=" + getFieldNames() + "}";
	}

}
