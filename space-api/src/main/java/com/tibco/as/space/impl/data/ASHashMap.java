/*
 * Stores tuple fields in one HashMap keyed by field name and encodes them to and from the space
 * wire format. Strings are stored wrapped as ASString and byte arrays as ASBlob. Every public read
 * path and every put's return value passes through returnObject, which turns them back into String
 * and byte[]. The typed getters convert stored values through CastHelper. serialize and
 * deserialize write and read the map as a sequence of alternating key and value items named by
 * getObjectName.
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

public class ASHashMap extends Tuple implements ASObject<ASHashMap>, ASSerializable, Serializable {

    /**
     * Holds values in stored form: ASString for strings, ASBlob for byte arrays, boxed primitives
     * and DateTime as given, and null for fields set to null.
     */
    protected HashMap<String, Object> entries;

    public ASHashMap() {
        entries = new HashMap<>();

    }

    public ASHashMap(int size) {
        entries = new HashMap<>(size);
    }

    /**
     * Adopts the given map without copying; only clone calls it, passing a fresh shallow copy.
     */
    private ASHashMap(HashMap<String, Object> entries) {
        this.entries = entries;
    }


    @Override
    public boolean equals( final Object o ) {
        if( o == null ) {
            return false;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // ASHashMap even when both hold the same entries.
        if( o.getClass() != this.getClass() ) {
            return false;
        }

        final ASHashMap other = ( ASHashMap ) o;
        return entries.equals( other.entries );
    }


    @Override
    public int hashCode() {
        return entries.hashCode();
    }


    @Override
    public Object clone() {
        // HashMap.clone is shallow, so the copy has its own map but shares the value objects,
        // including the ASString and ASBlob wrappers and DateTime instances.
        return new ASHashMap( ( HashMap<String, Object> ) entries.clone() );
    }


    public ASBlob serializeASBlob() throws ASSerializerException {
        final ASEncoder encoder = new ASEncoder();
        this.serialize( encoder );
        return encoder.getData();

    }

    @Override
    public void serialize( final ASEncoder encoder ) throws ASSerializerException {
        // The sequence name comes from getObjectName, and deserialize expects the same name, so
        // the two must agree.
        encoder.encodeSequenceStart( getObjectName() );

        // Entries are written in HashMap iteration order, so two equal maps may encode to
        // different byte orders.
        for( final Map.Entry<String, Object> entry : entries.entrySet() ) {

            encoder.encodeString( new ASString( entry.getKey() ) );

            final Object value = entry.getValue();
            if( value != null ) {
                encoder.encodeObject( value );
            } else {
                // A null value still gets a null marker so that the reader stays on key/value
                // pairs.
                encoder.encodeNull();
            }
        }
        encoder.encodeSequenceEnd();
    }


    public void deserialize( ASByteBuffer buffer ) throws ASSerializerException {
        ASDecoder decoder = new ASDecoder( buffer );
        deserialize( decoder );
    }


    @Override
    public void deserialize( final ASDecoder decoder ) throws ASSerializerException {
        // Entries are added to the current map without clearing it first. Decoded keys overwrite
        // existing ones, and fields not in the stream are kept.
        decoder.decodeSequenceStart( getObjectName() );

        while( !decoder.isSequenceEnd() ) {
            // Each key is read as a string and each value as a generic object, mirroring the pairs
            // written by serialize, until the end marker is seen.
            final String key = decoder.decodeString( null ).getValue();
            final Object obj = decoder.decodeObject();
            entries.put( key, obj );
        }

        decoder.decodeSequenceEnd( getObjectName() );
    }

    @Override
    public String getObjectName() {
        return "HashMap";
    }

    @Override
    public String toString() {
        return "{Tuple " + entries
                + " }";
    }


    /**
     * Returns the stored form, so a string field comes back as ASString and a blob as ASBlob,
     * unlike get.
     */
    public Object getRaw( String fieldName ) {
        return entries.get( fieldName );
    }


    @Override
    public Object get( final String fieldName ) {
        return returnObject( entries.get( fieldName ) );
    }


    @Override
    public Boolean getBoolean( final String fieldName ) {

        // A missing field and a field set to null both give null. A stored value CastHelper can't
        // convert raises ClassCastException, which every typed getter rethrows as
        // RuntimeASException with INCOMPATIBLE_TYPE.
        final Object obj = entries.get( fieldName );
        try {
            return ( obj == null ) ? null : CastHelper.castToBoolean( obj );
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public Character getChar( final String fieldName ) {
        try {
            final Object obj = entries.get( fieldName );
            return ( obj == null ) ? null : CastHelper.castToChar( obj );
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public Short getShort( final String fieldName ) {
        try {
            final Object obj = entries.get( fieldName );
            return ( obj == null ) ? null : CastHelper.castToShort( obj );
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public Integer getInt( final String fieldName ) {
        try {
            final Object obj = entries.get( fieldName );
            return ( obj == null ) ? null : CastHelper.castToInt( obj );
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public Long getLong( final String fieldName ) {
        try {
            final Object obj = entries.get( fieldName );
            return ( obj == null ) ? null : CastHelper.castToLong( obj );
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public Float getFloat( final String fieldName ) {
        try {
            final Object obj = entries.get( fieldName );
            return ( obj == null ) ? null : CastHelper.castToFloat( obj );
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public Double getDouble( final String fieldName ) {
        try {
            final Object obj = entries.get( fieldName );
            return ( obj == null ) ? null : CastHelper.castToDouble( obj );
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public String getString( final String fieldName ) {
        try {
            final Object obj = entries.get( fieldName );
            // The stored ASString is unwrapped to a plain String here, since returnObject is not
            // used by the typed getters.
            return ( obj == null ) ? null : CastHelper.castToString( obj ).getValue();
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public DateTime getDateTime( final String fieldName ) {
        try {
            final Object obj = entries.get( fieldName );
            return ( obj == null ) ? null : CastHelper.castToDateTime( obj );
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public byte[] getBlob( final String fieldName ) {
        try {
            final Object obj = entries.get( fieldName );
            // Returns the bytes held by the stored ASBlob, not a copy made here.
            return ( obj == null ) ? null : CastHelper.castToBlob( obj ).getBytes();
        } catch( final ClassCastException cce ) {
            throw new RuntimeASException( ASStatus.INCOMPATIBLE_TYPE, cce );
        }
    }


    @Override
    public Object putBoolean( String fieldName, boolean value ) {
        // The primitive is autoboxed before storing. The previous value for the field, or null if
        // there was none, is returned in caller form.
        return returnObject( entries.put( fieldName, value ) );
    }

    @Override
    public Object putChar( String fieldName, char value ) {
        return returnObject( entries.put( fieldName, value ) );
    }

    @Override
    public Object putShort( String fieldName, short value ) {
        return returnObject( entries.put( fieldName, value ) );
    }

    @Override
    public Object putInt( String fieldName, int value ) {
        return returnObject( entries.put( fieldName, value ) );
    }

    @Override
    public Object putLong( String fieldName, long value ) {
        return returnObject( entries.put( fieldName, value ) );
    }

    @Override
    public Object putFloat( String fieldName, float value ) {
        return returnObject( entries.put( fieldName, value ) );
    }

    @Override
    public Object putDouble( String fieldName, double value ) {
        return returnObject( entries.put( fieldName, value ) );
    }

    @Override
    public Object putString( String fieldName, String value ) {
        // A null string stores a null value rather than removing the key, so exists stays true and
        // isNull becomes true.
        return returnObject( entries.put( fieldName, value == null ? null : new ASString( value ) ) );
    }

    @Override
    public Object putDateTime( String fieldName, DateTime value ) {
        return returnObject( entries.put( fieldName, value ) );

    }

    @Override
    public Object putBlob( String fieldName, byte[] value ) {
        // The array is wrapped in an ASBlob so that containsValue and serialization see the stored
        // form.
        return returnObject( entries.put( fieldName, value == null ? null : new ASBlob( value ) ) );
    }

    /**
     * Converts a stored value to the caller's form: ASString to String and ASBlob to byte[], with
     * null and all other types returned unchanged.
     */
    private Object returnObject( Object obj ) {
        if( obj == null ) {
            return null;

        }
        if( obj instanceof ASString ) {
            return ( ( ASString ) obj ).getValue();
        }
        if( obj instanceof ASBlob ) {
            return ( ( ASBlob ) obj ).getBytes();
        }
        return obj;

    }

    @Override
    public Object put( String fieldName, boolean value ) {
        return putBoolean( fieldName, value );
    }

    @Override
    public Object put( String fieldName, char value ) {
        return putChar( fieldName, value );
    }

    @Override
    public Object put( String fieldName, short value ) {
        return putShort( fieldName, value );
    }

    @Override
    public Object put( String fieldName, int value ) {
        return putInt( fieldName, value );
    }

    @Override
    public Object put( String fieldName, long value ) {
        return putLong( fieldName, value );
    }

    @Override
    public Object put( String fieldName, float value ) {
        return putFloat( fieldName, value );
    }

    @Override
    public Object put( String fieldName, double value ) {
        return putDouble( fieldName, value );
    }

    @Override
    public Object put( String fieldName, String value ) {
        return putString( fieldName, value );
    }

    @Override
    public Object put( String fieldName, DateTime value ) {
        return putDateTime( fieldName, value );
    }

    @Override
    public Object put( String fieldName, byte[] value ) {
        return putBlob( fieldName, value );
    }


    /**
     * Stores the value exactly as given, with no wrapping or type check, and returns the previous
     * stored form still wrapped. The put(String, Object) path unwraps that result itself.
     */
    protected Object putObject( final String fieldName, final Object value ) {
        return entries.put( fieldName, value );
    }


    @Override
    public void clear() {
        entries.clear();
    }


    @Override
    public Object remove( final String fieldName ) {
        // Returns the caller form, String or byte[], as remove(Object) does.
        return returnObject( entries.remove( fieldName ) );
    }


    @Override
    public int size() {
        return entries.size();
    }


    @Override
    public Set<String> keySet() {
        // Returns the map's live key view, so removing a key through it removes the field.
        return entries.keySet();
    }


    @Override
    public Collection<Object> values() {
        // Returns the live value view in stored form, so strings appear as ASString and blobs as
        // ASBlob.
        return entries.values();
    }


    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        // Entries are live and in stored form; setValue through them skips the wrapping done by
        // the put methods.
        return entries.entrySet();
    }


    @Override
    public boolean isEmpty() {

        return entries.isEmpty();
    }


    @Override
    public boolean containsKey( final Object key ) {
        return entries.containsKey( key );
    }


    @Override
    public boolean containsValue( final Object value ) {
        // Strings and byte arrays are wrapped first because the map only ever holds them wrapped;
        // a raw String or byte[] would not match a wrapped entry.
        if( value instanceof String ) {
            return entries.containsValue( new ASString( ( String ) value ) );
        }
        if( value instanceof byte[] ) {
            return entries.containsValue( new ASBlob( ( byte[] ) value ) );
        }
        return entries.containsValue( value );
    }


    @Override
    public Object get( final Object key ) {
        // Only String keys are accepted; any other key type gets RuntimeASException with
        // INVALID_ARG.
        if( key instanceof String ) {
            return get( ( String ) key );
        }
        throw new RuntimeASException( ASStatus.INVALID_ARG, "invalid key type " + key.getClass().getName() );
    }


    @Override
    public Object put( String key, Object value ) {
        // The instanceof chain sends each boxed value to its typed put, so put("n",
        // Integer.valueOf(5)) goes through putInt and stores 5 as an Integer. A null value is
        // stored as a null entry.
        if( value == null ) {
            return returnObject( putObject( key, null ) );
        } else if( value instanceof String ) {
            return putString( key, ( String ) value );
        } else if( value instanceof byte[] ) {
            return putBlob( key, ( byte[] ) value );
        } else if( value instanceof DateTime ) {
            return putDateTime( key, ( DateTime ) value );
        } else if( value instanceof Character ) {
            return putChar( key, ( Character ) value );
        } else if( value instanceof Boolean ) {
            return putBoolean( key, ( Boolean ) value );
        } else if( value instanceof Short ) {
            return putShort( key, ( Short ) value );
        } else if( value instanceof Integer ) {
            return putInt( key, ( Integer ) value );
        } else if( value instanceof Long ) {
            return putLong( key, ( Long ) value );
        } else if( value instanceof Double ) {
            return putDouble( key, ( Double ) value );
        } else if( value instanceof Float ) {
            return putFloat( key, ( Float ) value );
        } else {
            // Any type outside the listed ones, for example a List or a BigDecimal, is rejected
            // with INVALID_ARG and the map is left unchanged.
            throw new RuntimeASException( ASStatus.INVALID_ARG, "Unsupported object type " + value.getClass().getName() );
        }
    }


    @Override
    public Object remove( final Object key ) {
        return returnObject( entries.remove( key ) );
    }


    @Override
    public void putAll( final Map<? extends String, ? extends Object> m ) {
        // Each entry goes through put(String, Object) so values are wrapped and type-checked. If a
        // later entry has an unsupported type, the exception is thrown after the earlier entries
        // have already been stored.
        for( Map.Entry<? extends String, ? extends Object> entry : m.entrySet() ) {
            String key = entry.getKey();
            Object value = entry.getValue();
            put( key, value );
        }
    }

    @Override
    public byte[] serialize() throws ASException {
        try {
            ASEncoder encoder = new ASEncoder();
            serialize( encoder );
            // The encoded buffer is trimmed to the bytes actually written before the array is
            // returned. Encoder failures are rethrown as ASException with SYS_ERROR.
            return encoder.getData().trimBytes();
        } catch( ASSerializerException e ) {
            throw new ASException( ASStatus.SYS_ERROR, e );
        }
    }

    @Override
    public void deserialize( byte[] buffer ) throws ASException {
        try {
            // Decodes the whole array from offset 0 and merges the result into the current
            // entries, just like deserialize(ASDecoder).
            ASDecoder decoder = new ASDecoder( new ASArrayBuffer( buffer, 0, buffer.length ) );
            deserialize( decoder );
        } catch( ASSerializerException e ) {
            throw new ASException( ASStatus.SYS_ERROR, e );
        }
    }

    @Override
    public boolean isNull( String fieldName ) {
        // Returns true both for an absent field and for a field present with a null value; use
        // exists to tell these apart.
        if( entries.containsKey( fieldName ) ) {
            return entries.get( fieldName ) == null;
        }
        return true;
    }

    @Override
    public boolean exists( String fieldName ) {
        return entries.containsKey( fieldName );
    }

    @Override
    public Collection<String> getFieldNames() {
        return entries.keySet();
    }

    @Override
    public FieldDef.FieldType getFieldType( String fieldName ) {
        Object obj = entries.get( fieldName );
        // A field present with a null value is reported as NOT_FOUND, the same as an absent field,
        // because its type can't be taken from null.
        if( obj == null ) {
            throw new RuntimeASException( ASStatus.NOT_FOUND, "field not found" );
        }
        return CastHelper.getObjectType( obj );
    }

    @Override
    public void putAll( Tuple tuple ) {
        // The argument must be an ASHashMap or a subclass, or the cast throws ClassCastException.
        // Values are copied in stored form and shared with the other tuple.
        ASHashMap other = ( ASHashMap ) tuple;
        this.entries.putAll( other.entries );
    }

}
