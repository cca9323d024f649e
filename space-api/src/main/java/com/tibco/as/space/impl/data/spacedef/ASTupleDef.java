/*
 * Keeps an ordered list of field definitions, a name-keyed map over them and a version number, and
 * converts them to and from the serializer's tagged stream. serialize writes a sequence named by
 * getObjectName that holds the version and then each field in list order. deserialize reads the
 * same layout and gives each field its arrival index as its position. putFieldDef and takeFieldDef
 * change the list and the map together. Equality and hashing look only at the field list.
 */
package com.tibco.as.space.impl.data.spacedef;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ASTupleDef implements ASObject<ASTupleDef>, ASSerializable {
	/**
	 * The list sets the order and is what gets serialized and compared. The map serves the name
	 * lookups in getPosition.
	 */
	ArrayList<FieldDef> fieldDefs = new ArrayList<FieldDef>();
	HashMap<String, FieldDef> fieldDefMap = new HashMap<String, FieldDef>();
	public final static int HEADER_LEN = FieldDef.FieldType.INTEGER.getLen() + FieldDef.FieldType.INTEGER.getLen();
	/**
	 * Written first in the sequence. deserialize passes the current value as the default, so a
	 * sequence that ends before the version leaves it unchanged.
	 */
	int versionNum;

	public int getVersionNum() {
		return versionNum;
	}

	/**
	 * Returns -1 for an unknown name. Otherwise it returns the position stored on the definition,
	 * which requires every map value to be an ASFieldDef.
	 */
	public int getPosition(String fieldName) {
		FieldDef fieldDef = fieldDefMap.get(fieldName);
		if (fieldDef == null) {
			return -1;
		}
		return ((ASFieldDef) fieldDef).getPos();
	}

	/**
	 * Replacing a field with the same name removes every list entry of that name and appends the
	 * new one, so a replaced field moves to the end of the list. Stored positions are not
	 * renumbered here.
	 */
	void putFieldDef(FieldDef fieldDef) {
		if (fieldDefMap.containsKey(fieldDef.getName())) {
			fieldDefMap.remove(fieldDef.getName());
			Iterator<FieldDef> fieldIter = fieldDefs.iterator();
			while (fieldIter.hasNext()) {
				FieldDef oldFieldDef = fieldIter.next();
				if (oldFieldDef.getName().equals(fieldDef.getName())) {
					fieldIter.remove();
				}
			}
		}
		fieldDefs.add(((ASFieldDef) fieldDef).clone());
		fieldDefMap.put(fieldDef.getName(), fieldDef);
	}

	void takeFieldDef(FieldDef fieldDef) {
		// The list entry is removed by equals, while the map entry is removed by name.
		fieldDefs.remove(fieldDef);
		fieldDefMap.remove(fieldDef.getName());
	}

	public ArrayList<FieldDef> getFieldDefs() {
		return fieldDefs;
	}

	/**
	 * Scans the list and returns the first entry whose name matches, or null.
	 */
	FieldDef getFieldDef(String name) {
		for (FieldDef fieldDef : fieldDefs) {
			if (fieldDef.getName().equals(name)) {
				return fieldDef;
			}
		}
		return null;
	}

	int size() {
		return fieldDefs.size();
	}

	public void serialize(ASEncoder encoder) throws ASSerializerException {
		encoder.encodeSequenceStart(getObjectName());
		encoder.encodeInt(versionNum);
		for (int i = 0; i < fieldDefs.size(); i++) {
			ASFieldDef fieldDef = (ASFieldDef) fieldDefs.get(i);
			fieldDef.serialize(encoder);
		}
		encoder.encodeSequenceEnd();
	}

	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart(getObjectName());
		versionNum = decoder.decodeInt(versionNum);
		// Positions count from 0 in the order the field definitions appear in the stream.
		int pos = 0;
		// Reads field definitions until the end tag, so any count is accepted, including zero.
		// decodeSequenceEnd then consumes that tag.
		while (!decoder.isSequenceEnd()) {
			ASFieldDef fieldDef = new ASFieldDef();
			fieldDef.setPos(pos);
			fieldDef.deserialize(decoder);
			fieldDefs.add(fieldDef);
			fieldDefMap.put(fieldDef.getName(), fieldDef);
			pos++;
		}
		decoder.decodeSequenceEnd(getObjectName());
	}

	public String getObjectName() {
		return "TupleDef";
	}

	@Override
	public ASTupleDef clone() {
		ASTupleDef clone = new ASTupleDef();
		// ArrayList.clone and HashMap.clone are shallow, so the copy gets its own list and map but
		// shares the FieldDef objects.
		clone.fieldDefs = (ArrayList<FieldDef>) fieldDefs.clone();
		clone.fieldDefMap = (HashMap<String, FieldDef>) fieldDefMap.clone();
		clone.versionNum = versionNum;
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
		final ASTupleDef other = (ASTupleDef) obj;
		// versionNum is not compared, so tuple defs that differ only in version are equal.
		// hashCode likewise uses only the list.
		if (!this.fieldDefs.equals(other.fieldDefs)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 97 * hash + (this.fieldDefs != null ? this.fieldDefs.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		return "{TupleDef " + fieldDefs + "}";
	}
}
