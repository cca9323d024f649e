package com.tibco.as.space.persistence;

import com.tibco.as.space.Result;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.persistence.ASActionResult;

/**
 * Representation of the persister action result.
 */
public abstract class ActionResult implements Result {

	/**
	 * Creates a new {@link ActionResult} instance.
	 * 
	 * @return the action result
	 */
	public static ActionResult create() {
		// A fresh result with no tuple set and not marked failed.
		return new ASActionResult();
	}

	/**
	 * Creates a new {@link ActionResult} with a single tuple result.
	 * 
	 * @param tuple the tuple
	 * @return the action result
	 */
	public static ActionResult create(Tuple tuple) {
		// Returns whatever setTuple returns, so setTuple must return the result itself for this
		// factory to hand back the new instance.
		return new ASActionResult().setTuple(tuple);
	}

	/**
	 * Marks the action as failed.
	 * 
	 * @return the action result
	 */
	public abstract ActionResult setFailed();
	
	/**
	 * Sets a single tuple result.
	 * 
	 * @param tuple the tuple
	 * @return the action result
	 */
	public abstract ActionResult setTuple(Tuple tuple);
	
	/**
	 * Gets the single tuple result.
	 * 
	 * @return the tuple
	 */
	public abstract Tuple getTuple();
	
}
