/*
 * A list of ASString values that reuses ASList encoding and decoding under the sequence name
 * StringList.
 */
package com.tibco.as.space.impl.data;

import java.util.Collection;
import java.util.List;

public class ASStringList extends ASList<ASString> implements List<ASString> {

    public ASStringList() {
        super();
    }

    public ASStringList(Collection<ASString> strings) {
        super(strings);
    }

    @Override
    public String getObjectName() {
        return "StringList";
    }
}
