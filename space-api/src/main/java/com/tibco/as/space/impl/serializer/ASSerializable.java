/*
 * Contract for objects that write themselves to an encoder and read themselves back from a
 * decoder.
 */
package com.tibco.as.space.impl.serializer;

public interface ASSerializable {
    public void serialize(ASEncoder encoder) throws ASSerializerException;
    public void deserialize(ASDecoder decoder)throws ASSerializerException ;
    public String getObjectName();
}
