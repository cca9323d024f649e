package com.tibco.as.space.persistence;

/**
 * A take write operation.
 */
public abstract class TakeOp implements WriteOp {
	
}
