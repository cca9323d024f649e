package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.Tuple;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Results of a bulk space operation, one per tuple, in the order of the request.
 */
public class ASSpaceResultList extends ArrayList<SpaceResult> implements SpaceResultList {

	public boolean hasError() {
		for (SpaceResult result : this) {
			if (result.hasError()) {
				return true;
			}
		}
		return false;
	}

	public ASException getError(int index) {
		return get(index).getError();
	}

	public ASStatus getStatus(int index) {
		return get(index).getStatus();
	}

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
