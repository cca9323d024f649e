/*
 * Describes one index: a name, an index type that defaults to TREE, and an ordered list of field
 * names. serialize writes the name, the type's integer value and a nested StringList sequence of
 * names. deserialize reads them back in that order and maps the integer to a type through
 * EnumHelper. clone, equals and hashCode work over those three values, and export renders them as
 * the index clause that ASFullSpaceDef.export places in its command string.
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

@SuppressWarnings("serial")
public class ASIndexDef extends IndexDef implements ASObject<ASIndexDef>, ASSerializable {

	String name;
	IndexType indexType;
	ArrayList<String> fieldNames;

	public ASIndexDef() {
		indexType = IndexType.TREE;
		fieldNames = new ArrayList<>();
	}

	@Override
	public ASIndexDef clone() {
		ASIndexDef clone = new ASIndexDef();
		// A shallow copy of the list is enough because the strings in it are immutable.
		clone.fieldNames = (ArrayList<String>) fieldNames.clone();
		clone.name = name; //no need to clone
		clone.indexType = indexType; //immutable
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		final ASIndexDef other = (ASIndexDef) obj;
		// A fresh instance has a null name until setName or deserialize sets it.
		if (name == null ? other.name != null : !name.equals(other.name)) {
			return false;
		}
		if (!indexType.equals(other.indexType)) {
			return false;
		}
		if (!fieldNames.equals(other.fieldNames)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 47 * hash + (name != null ? name.hashCode() : 0);
		hash = 47 * hash + (indexType != null ? indexType.hashCode() : 0);
		hash = 47 * hash + (fieldNames != null ? fieldNames.hashCode() : 0);
		return hash;
	}

	@Override
	public void serialize(ASEncoder encoder) throws ASSerializerException {
		encoder.encodeSequenceStart(getObjectName());
		// The name is written before the type and the field names, which is the order deserialize
		// expects.
		encoder.encodeString(new ASString(name));
		encoder.encodeInt(indexType.getValue());
		encoder.encodeSequenceStart("StringList");
		for (int i = 0; i < fieldNames.size(); i++) {
			encoder.encodeString(new ASString(fieldNames.get(i)));
		}
		encoder.encodeSequenceEnd();
		encoder.encodeSequenceEnd();
	}

	@Override
	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart(getObjectName());
		name = decoder.decodeString(name).getValue();
		// The integer written from getValue is mapped back to an IndexType by EnumHelper.
		indexType = EnumHelper.getIndexType(decoder.decodeInt(indexType.getValue()));
		decoder.decodeSequenceStart("StringList");
		// Reads names until the decoder reports the end of the sequence. They are appended, so
		// decoding into an instance that already has names keeps the old names ahead of the new
		// ones.
		while (!decoder.isSequenceEnd()) {
			fieldNames.add(decoder.decodeString(null).getValue());
		}
		decoder.decodeSequenceEnd("Object");
		decoder.decodeSequenceEnd(getObjectName());
	}

	@Override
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
		return fieldNames;
	}

	@Override
	public IndexDef setFieldNames(String... fieldNames) {
		// Appends to the existing names instead of replacing them; calling it with a and then with
		// b yields [a, b].
		this.fieldNames.addAll(Arrays.asList(fieldNames));
		return this;
	}

	@Override
	public String toString() {
		return "{IndexDef name=" + name + ", index_type=" + indexType + ", fields=" + getFieldNames() + "}";
	}
	
	public String export() {
		String fields = "";
		// For name idx, type TREE and fields a and b, this returns: index ( name 'idx' type 'tree'
		// fields ('a', 'b')).
		for (int i = 0; i < fieldNames.size(); i++) {
			if (i != 0) {
				fields += ", ";
			}
			fields += "'" + fieldNames.get(i) + "'";
		}
		return "index ( name '" + name + "' type '" + indexType.name().toLowerCase() + "' fields (" + fields + "))";
	}
}
