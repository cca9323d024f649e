package com.tibco.as.space.persistence;

import com.tibco.as.space.Tuple;

/**
 * A put write operation.
 */
public abstract class PutOp implements WriteOp {

	/**
	 * Checks if there is an old tuple present.
	 * 
	 * @return true if there is an old tuple, false otherwise
	 */
	public abstract boolean hasOldTuple();

	/**
	 * Gets the old tuple as a {@link Tuple} instance.
	 * 
	 * @return the old tuple
	 */
	public abstract Tuple getOldTuple();

}
