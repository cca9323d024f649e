/*
 * Holds one index definition: a name, an index type that defaults to TREE, and an ordered list of
 * field names. It converts that definition to and from the serializer's sequence format and to a
 * text index clause. The serialized form is an IndexDef sequence holding the name, the type's
 * integer value and a nested StringList sequence of field names, read back in that same order.
 * Both setFieldNames and deserialize append to the existing list rather than replacing it.
 */
package com.tibco.as.space.impl.data.spacedef;

import com.tibco.as.space.IndexDef;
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

/**
 * This class represent an Index definition.
 * 
 */
public class ASIndexDef extends IndexDef implements ASObject<ASIndexDef>, ASSerializable {
	String name;
	IndexType indexType = IndexType.TREE;
	/**
	 * Order matters: equals compares the lists element by element, and both serialize and export
	 * emit names in this order.
	 */
	ArrayList<String> fieldNames = new ArrayList<String>();

	/**
	 * Constructor.
	 */
	public ASIndexDef() {
		// Nothing to do here
	}

	@Override
	public ASIndexDef clone() {
		ASIndexDef fieldDef = new ASIndexDef();

		// Copies the list itself, so adding names to the clone leaves this definition unchanged;
		// the String elements are shared.
		fieldDef.fieldNames = (ArrayList<String>) fieldNames.clone();
		fieldDef.name = this.name;
		fieldDef.indexType = this.indexType;
		return fieldDef;
	}

	/**
	 * Compare to the specified object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}

		ASIndexDef other = (ASIndexDef) obj;
		// Two null names count as equal.
		if (this.name == null ? other.name != null : !this.name.equals(other.name)) {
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

	/**
	 * Compute the hash code.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
		hash = 47 * hash + (this.indexType != null ? this.indexType.hashCode() : 0);
		hash = 47 * hash + (this.fieldNames != null ? this.fieldNames.hashCode() : 0);
		return hash;
	}

	/**
	 * Serialize this object.
	 */
	public void serialize(ASEncoder encoder) throws ASSerializerException {
		encoder.encodeSequenceStart(getObjectName());
		encoder.encodeString(new ASString(name));
		encoder.encodeInt(indexType.getValue());

		// encode the string list
		encoder.encodeSequenceStart("StringList");
		// Names sit in their own StringList sequence with no count written, so an empty list
		// encodes as just a start and an end.
		for (int i = 0; i < fieldNames.size(); i++) {
			encoder.encodeString(new ASString(fieldNames.get(i)));
		}
		encoder.encodeSequenceEnd();

		encoder.encodeSequenceEnd();
	}

	/**
	 * Deserializes the index definition.
	 */
	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart(getObjectName());
		name = decoder.decodeString(name).getValue();
		indexType = EnumHelper.getIndexType(decoder.decodeInt(indexType.getValue()));

		decoder.decodeSequenceStart("StringList");
		// Reads names until the decoder reports the end of the StringList, appending each one to
		// whatever the list already holds.
		while (!decoder.isSequenceEnd()) {
			fieldNames.add(decoder.decodeString(null).getValue());
		}
		decoder.decodeSequenceEnd("Object");

		decoder.decodeSequenceEnd(getObjectName());
	}

	public String getObjectName() {
		return "IndexDef";
	}

	@Override
	public IndexDef setName(String name) {
		this.name = name;
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IndexDef setIndexType(IndexType indexType) {
		this.indexType = indexType;
		return this;
	}

	@Override
	public IndexType getIndexType() {
		return indexType;
	}

	@Override
	public Collection<String> getFieldNames() {
		// Returns the live list, so changes made by callers alter this definition.
		return fieldNames;
	}

	/**
	 * @see com.tibco.as.space.IndexDef#setFieldNames
	 */
	@Override
	public IndexDef setFieldNames(String... fieldNames) {
		// Appends to earlier names: calling it with ("a") and then ("b") leaves [a, b].
		this.fieldNames.addAll(Arrays.asList(fieldNames));
		return this;
	}

	@Override
	public String toString() {
		return "{IndexDef name=" + name +
				", index_type=" + indexType +
				", fields=" + getFieldNames() + "}";
	}

	/**
	 * For name 'idx', type TREE and fields a and b, this returns "index ( name 'idx' type 'tree'
	 * fields ('a', 'b'))".
	 */
	public String export() {
		String fields = "";
		for (int i = 0; i < fieldNames.size(); ++i) {
			if (i != 0)
				fields += ", ";
			fields += "'" + fieldNames.get(i) + "'";
		}

		return "index " +
				"( name '" + name + "' " +
				"type '" + indexType.name().toLowerCase() + "' " +
				"fields (" + fields + "))";
	}
}
