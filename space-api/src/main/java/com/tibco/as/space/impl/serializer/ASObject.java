/*
 * Requires implementers to provide equals, hashCode and clone.
 */
package com.tibco.as.space.impl.serializer;

public interface ASObject<T> {

	boolean equals(Object obj);

    int hashCode();
    
	Object clone();

}
