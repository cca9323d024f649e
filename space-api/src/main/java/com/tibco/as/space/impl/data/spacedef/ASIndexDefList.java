/*
 * Keeps a list of index definitions in which each name appears at most once and every entry has a
 * name and fields, and writes or reads the whole list as one named sequence. Reading goes through
 * the same add check, so a duplicate name in the data keeps only its last entry.
 */
package com.tibco.as.space.impl.data.spacedef;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.IndexDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Wrapper for a <code>List</code> of {@link ASIndexDef} for serialization
 * purpose
 */
public class ASIndexDefList extends ArrayList<IndexDef> implements ASObject<ASIndexDefList>, ASSerializable {

	// ----------------------------------------------------------------------------
	// ArrayList methods
	// ----------------------------------------------------------------------------

	@Override
	public boolean add(IndexDef e) {
		// An index needs a non-empty name and at least one field; either failure throws before the
		// list is touched.
		if (e.getName() == null || e.getName().isEmpty())
			throw new RuntimeASException(ASStatus.INVALID_ARG, "name of the index is not set");
		if (e.getFieldNames().isEmpty())
			throw new RuntimeASException(ASStatus.INVALID_ARG, "no field defined for index " + e.getName());
		// remove index already defined
		Iterator<IndexDef> indexIter = this.iterator();
		// An earlier entry with the same name is dropped first, so adding "byId" twice leaves one
		// entry, the newer one, at the end.
		while (indexIter.hasNext()) {
			IndexDef index = indexIter.next();
			if (index.getName().equals(e.getName())) {
				indexIter.remove();
			}
		}
		return super.add(e);
	}

	// ----------------------------------------------------------------------------
	// ASSerializable / ASObject methods
	// ----------------------------------------------------------------------------

	public void serialize(ASEncoder encoder) throws ASSerializerException {
		encoder.encodeSequenceStart(getObjectName());
		// Each element is cast to ASIndexDef for writing.
		for (IndexDef indexDef : this) {
			((ASIndexDef) indexDef).serialize(encoder);
		}
		encoder.encodeSequenceEnd();
	}

	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart(getObjectName());
		// Entries are read until the decoder reports the sequence end and are appended after any
		// existing contents; an empty sequence adds nothing.
		while (!decoder.isSequenceEnd()) {
			ASIndexDef indexDef = new ASIndexDef();
			indexDef.deserialize(decoder);
			this.add(indexDef);
		}
		decoder.decodeSequenceEnd(getObjectName());
	}

	public String getObjectName() {
		return "IndexDefList";
	}

	@Override
	public ASIndexDefList clone() {
		return (ASIndexDefList) super.clone();
	}

	// ----------------------------------------------------------------------------
	// Java classes methods
	// ----------------------------------------------------------------------------

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// The exact class must match, so a plain ArrayList with the same elements is not equal;
		// element comparison is left to ArrayList.
		if (o.getClass() != getClass()) {
			return false;
		}
		return super.equals(o);
	}

	public int hashCode() {
		return super.hashCode();
	}

}
