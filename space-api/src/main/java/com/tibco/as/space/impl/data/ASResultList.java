package com.tibco.as.space.impl.data;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Result;
import com.tibco.as.space.ResultList;

import java.util.ArrayList;

/**
 * The part of the result lists that only looks at each result's error and status.
 */
abstract class ASResultList<T extends Result> extends ArrayList<T> implements ResultList<T> {

	public boolean hasError() {
		for (T result : this) {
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
}
