/*
 * Abstract result of a persistence action, built through static factories that return an
 * ASActionResult; setters return the result so calls can be chained.
 */
package com.tibco.as.space.persistence;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Result;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.persistence.ASActionResult;

public abstract class ActionResult implements Result {

	public static ActionResult create() {
		return new ASActionResult();
	}

	public static ActionResult create(Tuple tuple) {
		// Chains setTuple on a fresh instance and returns what setTuple returns.
		return new ASActionResult().setTuple(tuple);
	}

	public abstract ActionResult setFailed();

	public abstract ActionResult setFailed(ASException asException);

	public abstract ActionResult setTuple(Tuple tuple);

	public abstract Tuple getTuple();

}
