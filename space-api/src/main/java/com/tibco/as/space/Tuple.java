/*
 * Named-field record that space operations take as keys and values. It is a Map from field name to
 * Object, with typed getters and putters for booleans, chars, numbers, strings, DateTime and byte
 * arrays, and conversion to and from a byte array. create() and create(size) both build an
 * ASTuple.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.data.ASTuple;

import java.util.Collection;
import java.util.Map;

public abstract class Tuple implements Map<String, Object> {

	public static Tuple create() {
		return new ASTuple();
	}

	public static Tuple create(int size) {
		return new ASTuple(size);
	}

	/**
	 * get(String) overloads Map.get(Object), and a call with a String-typed argument selects this
	 * one at compile time.
	 */
	public abstract Object get(String fieldName);

	/**
	 * The typed getters return wrapper types, so assigning the result to a primitive unboxes it
	 * and throws NullPointerException if null comes back.
	 */
	public abstract Boolean getBoolean(String fieldName);

	public abstract Character getChar(String fieldName);

	public abstract Short getShort(String fieldName);

	public abstract Integer getInt(String fieldName);

	public abstract Long getLong(String fieldName);

	public abstract Float getFloat(String fieldName);

	public abstract Double getDouble(String fieldName);

	public abstract String getString(String fieldName);

	public abstract DateTime getDateTime(String fieldName);

	public abstract byte[] getBlob(String fieldName);

	public abstract Object putBoolean(String fieldName, boolean value);

	public abstract Object putChar(String fieldName, char value);

	public abstract Object putShort(String fieldName, short value);

	public abstract Object putInt(String fieldName, int value);

	public abstract Object putLong(String fieldName, long value);

	public abstract Object putFloat(String fieldName, float value);

	public abstract Object putDouble(String fieldName, double value);

	public abstract Object putString(String fieldName, String value);

	public abstract Object putDateTime(String fieldName, DateTime value);

	public abstract Object putBlob(String fieldName, byte[] value);

	/**
	 * put(name, 5) resolves to put(String, int) rather than Map.put(String, Object), because Java
	 * tries overloads without boxing first; an argument already typed Integer goes to Map.put
	 * instead.
	 */
	public abstract Object put(String fieldName, boolean value);

	public abstract Object put(String fieldName, char value);

	public abstract Object put(String fieldName, short value);

	public abstract Object put(String fieldName, int value);

	public abstract Object put(String fieldName, long value);

	public abstract Object put(String fieldName, float value);

	public abstract Object put(String fieldName, double value);

	public abstract Object put(String fieldName, String value);

	public abstract Object put(String fieldName, DateTime value);

	public abstract Object put(String fieldName, byte[] value);

	@Override
	public abstract void clear();

	public abstract Object remove(String fieldName);

	@Override
	public abstract int size();

	/**
	 * serialize produces a byte array and deserialize takes one into this tuple, and both declare
	 * ASException.
	 */
	public abstract byte[] serialize() throws ASException;

	public abstract void deserialize(byte[] data) throws ASException;

	public abstract boolean isNull(String fieldName);

	public abstract boolean exists(String fieldName);

	public abstract Collection<String> getFieldNames();

	public abstract FieldDef.FieldType getFieldType(String fieldName);

	public abstract void putAll(Tuple other);

	/**
	 * clone, equals and hashCode are redeclared abstract, so every concrete Tuple must supply its
	 * own, and clone is public rather than Object's protected.
	 */
	@Override
	public abstract Object clone();

	@Override
	public abstract boolean equals(Object other);

	@Override
	public abstract int hashCode();
}
