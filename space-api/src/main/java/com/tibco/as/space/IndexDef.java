/*
 * Abstract index definition: create builds an ASIndexDef and sets its name, and setters return
 * IndexDef for chaining. The nested IndexType maps HASH and TREE to integer codes 0 and 1.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.data.spacedef.ASIndexDef;
import com.tibco.as.space.impl.serializer.EnumHelper;

import java.util.Collection;

public abstract class IndexDef {

	public enum IndexType {
		HASH(0), TREE(1);

		private final int value;

		private IndexType(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}

		public static IndexType getIndexType(String indexStr) {
			for (IndexType type : EnumHelper.IndexTypes) {
				// Only an all-lowercase input matches, such as "tree"; "TREE", "Tree" or a null
				// input fall through and return null.
				if (type.name().toLowerCase().equals(indexStr)) {
					return type;
				}
			}
			return null;
		}
	}

	public static IndexDef create(String indexName) {
		return new ASIndexDef().setName(indexName);
	}

	public abstract IndexDef setName(String name);

	public abstract String getName();

	public abstract IndexDef setIndexType(IndexType indexType);

	public abstract IndexType getIndexType();

	public abstract Collection<String> getFieldNames();

	public abstract IndexDef setFieldNames(String... fieldNames);

}
