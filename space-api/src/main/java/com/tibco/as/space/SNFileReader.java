/*
 * Abstract reader over a datastore File for one metaspace, space and member; open always returns
 * an ASSNFileReader, which then gives a BitSet, a Tuple per next call, the field definitions, and
 * close.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASSNFileReader;

import java.io.File;
import java.util.BitSet;
import java.util.Collection;

public abstract class SNFileReader {
	public static SNFileReader open(File datastore, String metaspaceName,
			String spaceName, String memberName) throws ASException {
		return new ASSNFileReader(datastore, metaspaceName, spaceName,
				memberName);
	}

	public abstract BitSet getBitSet() throws ASException;

	public abstract Tuple next() throws ASException;

	public abstract Collection<FieldDef> getFields();

	public abstract void close() throws ASException;
}
