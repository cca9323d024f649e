/*
 * ResultList of SpaceResult whose tuples are readable by index or collection.
 */
package com.tibco.as.space;

import java.util.Collection;

public interface SpaceResultList extends ResultList<SpaceResult> {

	Tuple getTuple(int index);

	Collection<Tuple> getTuples();
}
