/*
 * Describes one field of a space definition: a validated name, a type, key, nullable and encrypted
 * flags, and a position. Names are checked at construction, copies come from clone or
 * cloneForType, and the object round-trips through a "FieldDef" sequence. The position is stored
 * and printed but is neither serialized nor compared by equals or hashCode, so two definitions
 * that differ only in position are equal.
 */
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

public class ASFieldDef extends FieldDef implements ASObject<ASFieldDef>, ASSerializable
{
    /**
     * The name stays null only on instances made with the no-argument constructor, until
     * deserialize sets it.
     */
    private String name = null;
    private FieldType type = FieldType.INTEGER;
    private boolean isNullable;
    private boolean isEncrypted;
    private boolean isKey = false;
    /**
     * The position defaults to 0 and changes only through the three-argument constructor, setPos
     * or clone.
     */
    private int pos;

    public ASFieldDef()
    {
        this.isNullable = false;
        this.pos = 0;
    }

    /**
     * Requires an ASCII letter first, then only ASCII letters, digits, '-', '_' or '$'. For
     * example, "a1_b" passes, "1a" fails on its first character and "a b" fails on the space. An
     * empty name is rejected, and a null name throws NullPointerException from isEmpty.
     */
    protected static void verifyName(String name)
    {
        if (name.isEmpty()) {
            throw new RuntimeASException(ASStatus.INVALID_ARG, "empty field name");
        }
        char c0 = name.charAt(0);
        if (!(('A' <= c0 && c0 <= 'Z') || ('a' <= c0 && c0 <= 'z'))) {
            throw new RuntimeASException(ASStatus.INVALID_ARG,
                                         "invalid first character of field name '" + c0
                                                 + "'");
        }
        for (int i = 1; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (!(('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')
                    || ('0' <= c && c <= '9') || (c == '-') || (c == '_') || (c == '$')))
            {
                throw new RuntimeASException(ASStatus.INVALID_ARG,
                                             "invalid field name character '" + c + "'");
            }
        }
    }

    /**
     * Validation runs before any assignment, so a bad name throws before name or type are set.
     * Nullable starts out false through the chained no-argument constructor.
     */
    public ASFieldDef(String name, FieldType type)
    {
        this();
        verifyName(name);
        this.name = name;
        this.type = type;
    }

    public ASFieldDef(String name, FieldType type, int pos)
    {
        this(name, type);
        this.pos = pos;
    }

    protected void setPos(int pos)
    {
        this.pos = pos;
    }
    
    protected int getPos()
    {
        return pos;
    }

    /**
     * Copies every field, including pos, so the clone equals the original and prints the same.
     */
    public ASFieldDef clone()
    {
        ASFieldDef clone = new ASFieldDef();
        clone.name = this.name;
        clone.type = this.type;
        clone.isKey = this.isKey;
        clone.isNullable = this.isNullable;
        clone.pos = this.pos;
        clone.isEncrypted = this.isEncrypted;
        return clone;
    }

    /**
     * Builds the same copy as clone, except that the type is taken from the argument as given.
     */
    public ASFieldDef cloneForType(FieldType newType)
    {
        ASFieldDef clone = new ASFieldDef();
        clone.name = this.name;
        clone.type = newType;
        clone.isKey = this.isKey;
        clone.isNullable = this.isNullable;
        clone.pos = this.pos;
        clone.isEncrypted = this.isEncrypted;
        return clone;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals an ASFieldDef. Compares
     * name, nullability, key flag, encrypted flag and type.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }

        final ASFieldDef other = (ASFieldDef) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        if (this.isNullable != other.isNullable) {
            return false;
        }
        if (this.isKey != other.isKey) {
            return false;
        }
        if (this.isEncrypted != other.isEncrypted) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the same five values that equals compares and leaves pos out, so equal objects always
     * hash alike. A null name or type contributes 0.
     */
    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 97 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 97 * hash + (this.type != null ? this.type.hashCode() : 0);
        hash = 97 * hash + (this.isNullable ? 1 : 0);
        hash = 97 * hash + (this.isEncrypted ? 1 : 0);
        hash = 97 * hash + (this.isKey ? 1 : 0);
        return hash;
    }

    /**
     * Writes name, type code, key, nullable and encrypted in that order, and deserialize reads
     * them back in the same order. pos is not written, so a decoded definition keeps whatever pos
     * it already had.
     */
    @Override
    public void serialize(ASEncoder encoder) throws ASSerializerException
    {
        encoder.encodeSequenceStart(getObjectName());
        encoder.encodeString(new ASString(name));
        encoder.encodeInt(type.getValue());
        encoder.encodeBoolean(isKey);
        encoder.encodeBoolean(isNullable);
        encoder.encodeBoolean(isEncrypted);
        encoder.encodeSequenceEnd();
    }

    /**
     * Each decode call is given the field's current value, and its result replaces the field. The
     * type arrives as an int code and is mapped back to a FieldType through EnumHelper.
     */
    @Override
    public void deserialize(ASDecoder decoder) throws ASSerializerException
    {
        decoder.decodeSequenceStart(getObjectName());
        name = decoder.decodeString(name).getValue();
        type = EnumHelper.getFieldType(decoder.decodeInt(type.getValue()));
        isKey = decoder.decodeBool(isKey);
        isNullable = decoder.decodeBool(isNullable);
        isEncrypted = decoder.decodeBool(isEncrypted);
        decoder.decodeSequenceEnd(getObjectName());
    }

    @Override
    public String getObjectName()
    {
        return "FieldDef";
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public FieldType getType()
    {
        return type;
    }

    @Override
    public boolean isNullable()
    {
        return isNullable;
    }

    @Override
    public FieldDef setNullable(boolean isNullable)
    {
        this.isNullable = isNullable;
        return this;
    }

    @Override
    public boolean isEncrypted()
    {
        return isEncrypted;
    }

    @Override
    public FieldDef setEncrypted(boolean isEncrypted)
    {
        this.isEncrypted = isEncrypted;
        return this;
    }

    /**
     * Unlike equals, this includes pos, so two equal definitions can print differently.
     */
    @Override
    public String toString()
    {
        return "{FieldDef name=" + name + ", type=" + type + ", isNullable=" + isNullable + ", isEncrypted=" + isEncrypted +" pos=" + this.pos + "}";
    }

}
