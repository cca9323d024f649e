package com.tibco.as.space.impl.data.spacedef;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;

/**
 * Represents the definition of a field.
 * 
 */
public class ASFieldDef extends FieldDef implements ASObject<ASFieldDef>, ASSerializable {
	/**
	 * May be null only on the no-argument path; the naming constructors pass it through verifyName
	 * first.
	 */
	private String name = null;
	private FieldType type = FieldType.INTEGER;
	private boolean isNullable;
	private boolean isKey = false;

	/**
	 * Position is kept out of equals, hashCode and serialize, so it travels only through clone and
	 * the constructors.
	 */
	private int pos;

	/**
	 * Constructor
	 */
	public ASFieldDef() {
		this.isNullable = false;
		this.pos = 0;
	}

	/**
	 * Checks that the name starts with a letter and contains only letters,
	 * digits, '-', '_' or '$'.
	 *
	 * @param name name
	 */
	protected static void verifyName(String name) {
		// A null name throws NullPointerException here, before any RuntimeASException.
		if (name.isEmpty()) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "empty field name");
		}
		final char char0 = name.charAt(0);
		// Only ASCII letters may start a name. For example, "a-1$" passes, while "1a", "_a" and
		// "é" are rejected.
		if ('A' <= char0 && char0 <= 'Z')
			;
		else if ('a' <= char0 && char0 <= 'z')
			;
		else {
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"invalid first character of field name '" + char0 + "'");
		}
		for (int i = 1; i < name.length(); i++) {
			final char c = name.charAt(i);
			if ('a' <= c && c <= 'z')
				;
			else if ('A' <= c && c <= 'Z')
				;
			else if ('0' <= c && c <= '9')
				;
			else if (c == '-' || c == '_' || c == '$')
				;
			else {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "invalid field name character '" + c + "'");
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param name name
	 * @param type type
	 */
	public ASFieldDef(String name, FieldType type) {
		this();
		// Validation runs before any field is assigned, so a rejected name leaves no half-built
		// definition reachable.
		verifyName(name);
		this.name = name;
		this.type = type;
	}

	/**
	 * Constructor
	 * 
	 * @param name name
	 * @param type type
	 * @param pos  position
	 */
	public ASFieldDef(String name, FieldType type, int pos) {
		// Chains through the validating constructor, so pos is set only after the name has passed.
		this(name, type);
		this.pos = pos;
	}

	/**
	 * Sets the position
	 * 
	 * @param pos the position
	 */
	protected void setPos(final int pos) {
		this.pos = pos;
	}

	/**
	 * Returns the position
	 * 
	 * @return the position
	 */
	protected int getPos() {
		return this.pos;
	}

	/**
	 * Clones this field
	 */
	@Override
	public ASFieldDef clone() {
		// Copies every field, including pos, so a clone keeps its slot even though equality
		// ignores it.
		ASFieldDef fdObject = new ASFieldDef();

		fdObject.name = this.name;
		fdObject.type = this.type;
		fdObject.isKey = this.isKey;
		fdObject.isNullable = this.isNullable;
		fdObject.pos = this.pos;

		return fdObject;
	}

	/**
	 * Compares this object to the specified object.
	 * 
	 * @param obj the object to compare to
	 * @return true if the objects are the same, false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}

		ASFieldDef other = (ASFieldDef) obj;

		// Equality covers name, nullability, key flag and type, and not pos. hashCode mixes the
		// same four fields to stay consistent.
		if (!this.name.equals(other.name)) {
			return false;
		}
		if (this.isNullable != other.isNullable) {
			return false;
		}
		if (this.isKey != other.isKey) {
			return false;
		}
		if (this.type != other.type) {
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
		hash = 97 * hash + (this.name != null ? this.name.hashCode() : 0);
		hash = 97 * hash + (this.type != null ? this.type.hashCode() : 0);
		hash = 97 * hash + (this.isNullable ? 1 : 0);
		hash = 97 * hash + (this.isKey ? 1 : 0);
		return hash;
	}

	/**
	 * Serializes this field
	 */
	public void serialize(ASEncoder encoder) throws ASSerializerException {
		// The wire order is name, type value, key flag, nullable. deserialize must read in exactly
		// this order.
		encoder.encodeSequenceStart(getObjectName());
		encoder.encodeString(new ASString(this.name));
		encoder.encodeInt(this.type.getValue());
		encoder.encodeBoolean(this.isKey);
		encoder.encodeBoolean(this.isNullable);
		encoder.encodeSequenceEnd();
	}

	/**
	 * Deserializes this field
	 */
	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart(getObjectName());
		this.name = decoder.decodeString(this.name).getValue();
		// The type travels as its integer value and is mapped back through EnumHelper.
		this.type = EnumHelper.getFieldType(decoder.decodeInt(this.type.getValue()));

		this.isKey = decoder.decodeBool(this.isKey);
		this.isNullable = decoder.decodeBool(this.isNullable);
		decoder.decodeSequenceEnd(getObjectName());
	}

	/**
	 * Returns the name of this object
	 */
	public String getObjectName() {
		return "FieldDef";
	}

	/**
	 * Returns the name of the field.
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the type of the field.
	 */
	@Override
	public FieldDef.FieldType getType() {
		return this.type;
	}

	/**
	 * Tests if the field is nullable.
	 */
	@Override
	public boolean isNullable() {
		return this.isNullable;
	}

	/**
	 * Sets if the field can be null.
	 */
	@Override
	public FieldDef setNullable(boolean nullable) {
		this.isNullable = nullable;
		return this;
	}

	/**
	 * Overrides the toString method
	 */
	@Override
	public String toString() {
		return "{FieldDef name=" + this.name + ", type=" + this.type + ", isNullable=" + this.isNullable + " pos="
				+ this.pos
				+ "}";
	}
}
