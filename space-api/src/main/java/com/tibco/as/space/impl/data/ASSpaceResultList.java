package com.tibco.as.space.impl.data;

import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.Tuple;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Results of a bulk space operation, one per tuple, in the order of the request.
 */
public class ASSpaceResultList extends ASResultList<SpaceResult> implements SpaceResultList {

	public Tuple getTuple(int index) {
		return get(index).getTuple();
	}

	/**
	 * The tuples of all results, null where a result holds none.
	 */
	public Collection<Tuple> getTuples() {
		Collection<Tuple> tuples = new ArrayList<Tuple>(size());
		for (SpaceResult result : this) {
			tuples.add(result.getTuple());
		}
		return tuples;
	}
}
