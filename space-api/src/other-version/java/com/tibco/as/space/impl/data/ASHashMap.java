/*
 * Implements a Tuple as a plain field-name map that encodes itself as a HashMap sequence of
 * alternating key and value items. Strings and byte arrays are stored wrapped as ASString and
 * ASBlob, and other supported values as boxed types. The put methods wrap on the way in and
 * returnObject unwraps on the way out, so callers see String and byte[] while the encoder and
 * CastHelper see the wrapped forms. Typed getters convert through CastHelper and turn a
 * ClassCastException into RuntimeASException with INCOMPATIBLE_TYPE; a missing or null field
 * yields null.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.CastHelper;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ASHashMap extends Tuple
        implements ASObject<ASHashMap>,
        ASSerializable,
        Serializable {

    /**
     * Holds values in stored (wrapped) form and backs the views returned by keySet, values,
     * entrySet and getFieldNames, so changes made through those views change the tuple.
     */
    protected HashMap<String, Object> entries;

    public ASHashMap() {
        entries = new HashMap<String, Object>();
    }

    public ASHashMap(int size)
    {
        super();
        entries = new HashMap<String, Object>(size);
    }

    private ASHashMap(HashMap<String, Object> o) {
        entries = o;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals an ASHashMap; the
     * maps are compared on their stored, wrapped values.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o.getClass() != this.getClass()) {
            return false;
        }
        ASHashMap t = (ASHashMap) o;
        return entries.equals(t.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    /**
     * HashMap.clone copies the map but not its values, so the clone shares ASBlob and other value
     * objects with the original.
     */
    @Override
    public Object clone() {
        return new ASHashMap((HashMap<String, Object>) entries.clone());
    }

    public ASBlob serializeASBlob() throws ASSerializerException {
        ASEncoder enc = new ASEncoder();
        serialize(enc);
        return enc.getData();
    }

    /**
     * Entries are written in HashMap iteration order, which is not fixed, so two equal maps may
     * encode to different bytes. A null value is written as a null marker so that its key still
     * appears.
     */
    public void serialize(ASEncoder enc) throws ASSerializerException {
        enc.encodeSequenceStart(this.getObjectName());
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            enc.encodeString(new ASString(entry.getKey()));
            Object value = entry.getValue();
            if (value != null) {
                enc.encodeObject(value);
            } else {
                enc.encodeNull();
            }
        }
        enc.encodeSequenceEnd();
    }

    public void deserialize(ASByteBuffer buf) throws ASSerializerException {
        ASDecoder dec = new ASDecoder(buf);
        deserialize(dec);
    }

    /**
     * Decoded pairs are added without clearing existing entries, so decoding into a non-empty map
     * merges, with decoded keys replacing existing ones. Values are stored exactly as decodeObject
     * returns them.
     */
    public void deserialize(ASDecoder dec) throws ASSerializerException {
        dec.decodeSequenceStart(getObjectName());
        while (!dec.isSequenceEnd()) {
            String key = dec.decodeString(null).getValue();
            Object obj = dec.decodeObject();
            entries.put(key, obj);
        }
        dec.decodeSequenceEnd(getObjectName());
    }

    public String getObjectName() {
        return "HashMap";
    }

    @Override
    public String toString() {
        return "{Tuple " + entries + " }";
    }

    /**
     * Returns the stored form, for example an ASString rather than a String, unlike get.
     */
    public Object getRaw(String fieldName) {
        return entries.get(fieldName);
    }

    @Override
    public Object get(String fieldName) {
        Object obj = entries.get(fieldName);
        return returnObject(obj);
    }

    /**
     * The typed getters return null both for a missing field and for one stored as null; only
     * exists tells the two apart.
     */
    public Boolean getBoolean(String fieldName) {
        Object obj = entries.get(fieldName);
        try {
            return obj == null ? null : CastHelper.castToBoolean(obj);
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    public Character getChar(String fieldName) {
        try {
            Object obj = entries.get(fieldName);
            return obj == null ? null : CastHelper.castToChar(obj);
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    public Short getShort(String fieldName) {
        try {
            Object obj = entries.get(fieldName);
            return obj == null ? null : CastHelper.castToShort(obj);
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    public Integer getInt(String fieldName) {
        try {
            Object obj = entries.get(fieldName);
            return obj == null ? null : CastHelper.castToInt(obj);
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    public Long getLong(String fieldName) {
        try {
            Object obj = entries.get(fieldName);
            return obj == null ? null : CastHelper.castToLong(obj);
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    public Float getFloat(String fieldName) {
        try {
            Object obj = entries.get(fieldName);
            return obj == null ? null : CastHelper.castToFloat(obj);
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    public Double getDouble(String fieldName) {
        try {
            Object obj = entries.get(fieldName);
            return obj == null ? null : CastHelper.castToDouble(obj);
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    /**
     * Stored text is an ASString, so the cast result is unwrapped to its String value.
     */
    public String getString(String fieldName) {
        try {
            Object obj = entries.get(fieldName);
            return obj == null ? null : CastHelper.castToString(obj).getValue();
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    public DateTime getDateTime(String fieldName) {
        try {
            Object obj = entries.get(fieldName);
            return obj == null ? null : CastHelper.castToDateTime(obj);
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    /**
     * Stored binary is an ASBlob, so the cast result is unwrapped to its bytes.
     */
    public byte[] getBlob(String fieldName) {
        try {
            Object obj = entries.get(fieldName);
            return obj == null ? null : CastHelper.castToBlob(obj).getBytes();
        }
        catch (ClassCastException as) {
            throw new RuntimeASException(ASStatus.INCOMPATIBLE_TYPE, as);
        }
    }

    /**
     * Each put returns the field's previous value in caller form, or null if there was none or it
     * was null.
     */
    public Object putBoolean(String fieldName, boolean boolValue) {
        return returnObject(entries.put(fieldName, boolValue));
    }

    public Object putChar(String fieldName, char charValue) {
        return returnObject(entries.put(fieldName, charValue));
    }

    public Object putShort(String fieldName, short shortValue) {
        return returnObject(entries.put(fieldName, shortValue));
    }

    public Object putInt(String fieldName, int intValue) {
        return returnObject(entries.put(fieldName, intValue));
    }

    public Object putLong(String fieldName, long longValue) {
        return returnObject(entries.put(fieldName, longValue));
    }

    public Object putFloat(String fieldName, float floatValue) {
        return returnObject(entries.put(fieldName, floatValue));
    }

    public Object putDouble(String fieldName, double doubleValue) {
        return returnObject(entries.put(fieldName, doubleValue));
    }

    /**
     * A null string is stored as null rather than as an ASString, so the key stays present with a
     * null value.
     */
    public Object putString(String fieldName, String stringValue) {
        return returnObject(entries.put(fieldName, stringValue == null ? null : new ASString(stringValue)));
    }

    public Object putDateTime(String fieldName, DateTime dateValue) {
        return returnObject(entries.put(fieldName, dateValue));
    }

    public Object putBlob(String fieldName, byte[] blobValue) {
        return returnObject(entries.put(fieldName, blobValue == null ? null : new ASBlob(blobValue)));
    }

    /**
     * Converts a stored value to caller form: ASString to String, ASBlob to byte[], anything else
     * unchanged.
     */
    private Object returnObject(Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof ASString) {
            return ((ASString) obj).getValue();
        } else if (obj instanceof ASBlob) {
            return ((ASBlob) obj).getBytes();
        } else {
            return obj;
        }
    }

    public Object put(String fieldName, boolean boolValue) {
        return putBoolean(fieldName, boolValue);
    }

    public Object put(String fieldName, char charValue) {
        return putChar(fieldName, charValue);
    }

    public Object put(String fieldName, short shortValue) {
        return putShort(fieldName, shortValue);
    }

    public Object put(String fieldName, int intValue) {
        return putInt(fieldName, intValue);
    }

    public Object put(String fieldName, long longValue) {
        return putLong(fieldName, longValue);
    }

    public Object put(String fieldName, float floatValue) {
        return putFloat(fieldName, floatValue);
    }

    public Object put(String fieldName, double doubleValue) {
        return putDouble(fieldName, doubleValue);
    }

    public Object put(String fieldName, String stringValue) {
        return putString(fieldName, stringValue);
    }

    public Object put(String fieldName, DateTime dateValue) {
        return putDateTime(fieldName, dateValue);
    }

    public Object put(String fieldName, byte[] blobValue) {
        return putBlob(fieldName, blobValue);
    }

    /**
     * Stores value as is, with no wrapping or type check, and returns the previous stored form
     * without unwrapping it.
     */
    protected Object putObject(String fieldName, Object value) {
        return entries.put(fieldName, value);
    }

    public void clear() {
        entries.clear();
    }

    /**
     * Returns the caller form, String or byte[], as remove(Object) does.
     */
    public Object remove(String fieldName) {
        return returnObject(entries.remove(fieldName));
    }

    public int size() {
        return entries.size();
    }

    public Set<String> keySet() {
        return entries.keySet();
    }

    public Collection<Object> values() {
        return entries.values();
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return entries.entrySet();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return entries.containsValue(value);
    }

    /**
     * Only String keys are accepted; any other key type throws RuntimeASException with
     * INVALID_ARG.
     */
    public Object get(Object key) {
        if (key instanceof String) {
            return get((String) key);
        } else {
            throw new RuntimeASException(ASStatus.INVALID_ARG, "invalid key type " + key.getClass().getName());
        }
    }

    /**
     * Dispatches on the runtime type so that values land in the same stored form as with the typed
     * puts. For example, put(k, Integer.valueOf(5)) goes to putInt, and put(k, "x") stores an
     * ASString. Any other type throws INVALID_ARG, including an ASString passed directly.
     */
    public Object put(String key, Object value) {
        if (value == null) {
            // A null value keeps the key present and returns the previous value in caller form.
            return returnObject(putObject(key, null));
        } else if (value instanceof String) {
            return putString(key, (String) value);
        } else if (value instanceof byte[]) {
            return putBlob(key, (byte[]) value);
        } else if (value instanceof DateTime) {
            return putDateTime(key, (DateTime) value);
        } else if (value instanceof Character) {
            return putChar(key, (Character) value);
        } else if (value instanceof Boolean) {
            return putBoolean(key, (Boolean) value);
        } else if (value instanceof Short) {
            return putShort(key, (Short) value);
        } else if (value instanceof Integer) {
            return putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            return putLong(key, (Long) value);
        } else if (value instanceof Double) {
            return putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            return putFloat(key, (Float) value);
        } else {
            throw new RuntimeASException(ASStatus.INVALID_ARG, "Unsupported object type " + value.getClass().getName());
        }
    }

    public Object remove(Object key) {
        return returnObject(entries.remove(key));
    }

    /**
     * Goes through put for each entry, so values are wrapped and type-checked. An unsupported
     * value throws part-way, and earlier entries stay added.
     */
    public void putAll(Map<? extends String, ? extends Object> t) {
        for (Map.Entry<? extends String, ? extends Object> entry : t.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            put(key, value);
        }
    }

    /**
     * Returns the encoded bytes as an array via trimBytes instead of an ASBlob, and wraps
     * serializer errors in ASException with SYS_ERROR.
     */
    @Override
    public byte[] serialize()
            throws ASException {

        try {
            ASEncoder enc = new ASEncoder();
            serialize(enc);

            return enc.getData().trimBytes();
        } catch (ASSerializerException as) {
            throw new ASException(ASStatus.SYS_ERROR, as);
        }

    }

    /**
     * Decodes the whole array from offset zero and merges into the existing entries, as
     * deserialize(ASDecoder) does.
     */
    public void deserialize(byte[] buf)
            throws ASException {
        try {
            ASDecoder dec = new ASDecoder(new ASArrayBuffer(buf, 0, buf.length));
            deserialize(dec);
        }
        catch (ASSerializerException as) {
            throw new ASException(ASStatus.SYS_ERROR, as);
        }

    }

    /**
     * A field that does not exist counts as null, so isNull is true both for absent keys and for
     * keys mapped to null.
     */
    @Override
    public boolean isNull(String fieldName)
    {
        if (entries.containsKey(fieldName)) {
            return entries.get(fieldName) == null;
        }
        return true;
    }

    @Override
    public boolean exists(String fieldName) {
        return entries.containsKey(fieldName);
    }

    @Override
    public Collection<String> getFieldNames() {
        return entries.keySet();
    }

    /**
     * A field stored as null throws NOT_FOUND just as a missing one does, because the null lookup
     * cannot tell them apart.
     */
    @Override
    public FieldDef.FieldType getFieldType(String fieldName) {
        Object obj = entries.get(fieldName);
        if (obj == null) {
            throw new RuntimeASException(ASStatus.NOT_FOUND, "field not found");
        } else {
            return CastHelper.getObjectType(obj);
        }
    }

    /**
     * Copies stored values directly, with no wrapping or type checks, and the values are shared
     * rather than copied. t must be an ASHashMap, or the cast throws ClassCastException.
     */
    @Override
    public void putAll(Tuple t)
    {
        entries.putAll(((ASHashMap) t).entries);
    }
}
