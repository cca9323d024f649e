/*
 * Named-field record that is also a Map<String, Object>, with create returning an ASTuple. Typed
 * getX reads and putX writes exist per field type, and the put overloads per type mirror the putX
 * methods; serialize returns a byte array and deserialize accepts one. Because the class is
 * abstract and implements Map, a concrete subclass must also supply the Map methods it does not
 * redeclare.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.data.ASTuple;

import java.util.Collection;
import java.util.Map;

public abstract class Tuple implements Map<String, Object> {

	public static Tuple create() {
		return new ASTuple();
	}

	public static Tuple create(int n) {
		return new ASTuple(n);
	}

	/**
	 * Overloads Map.get(Object): a call such as get("id") with a String argument resolves at
	 * compile time to this more specific method.
	 */
	public abstract Object get(String name);

	public abstract Boolean getBoolean(String name);

	public abstract Character getChar(String name);

	public abstract Short getShort(String name);

	public abstract Integer getInt(String name);

	public abstract Long getLong(String name);

	public abstract Float getFloat(String name);

	public abstract Double getDouble(String name);

	public abstract String getString(String name);

	public abstract DateTime getDateTime(String name);

	public abstract byte[] getBlob(String name);

	public abstract Object putBoolean(String name, boolean value);

	public abstract Object putChar(String name, char value);

	public abstract Object putShort(String name, short value);

	public abstract Object putInt(String name, int value);

	public abstract Object putLong(String name, long value);

	public abstract Object putFloat(String name, float value);

	public abstract Object putDouble(String name, double value);

	public abstract Object putString(String name, String value);

	public abstract Object putDateTime(String name, DateTime value);

	public abstract Object putBlob(String name, byte[] value);

	/**
	 * Overloads Map.put(String, Object): put("n", 5) picks put(String, int) because Java tries
	 * overloads without boxing first, while an Integer object goes to the Map form.
	 */
	public abstract Object put(String name, boolean value);

	public abstract Object put(String name, char value);

	public abstract Object put(String name, short value);

	public abstract Object put(String name, int value);

	public abstract Object put(String name, long value);

	public abstract Object put(String name, float value);

	public abstract Object put(String name, double value);

	public abstract Object put(String name, String value);

	public abstract Object put(String name, DateTime value);

	public abstract Object put(String name, byte[] value);

	public abstract void clear();

	public abstract Object remove(String name);

	public abstract int size();

	public abstract byte[] serialize() throws ASException;

	public abstract void deserialize(byte[] data) throws ASException;

	public abstract boolean isNull(String name);

	public abstract boolean exists(String name);

	public abstract Collection<String> getFieldNames();

	public abstract FieldDef.FieldType getFieldType(String name);

	/**
	 * Overloads Map.putAll: passing a Tuple selects this method as the more specific parameter
	 * type, while other maps use the Map form.
	 */
	public abstract void putAll(Tuple tuple);

	@Override
	public abstract Object clone();

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract int hashCode();

}
