/*
 * Put operation with optional old tuple, TTL and a chainable forget flag.
 */
package com.tibco.as.space.router;

import com.tibco.as.space.Tuple;

public interface RouterPutOp extends RouterWriteOp{
	Tuple getOldTuple();

	boolean hasOldTuple();

	long getTtl();

	boolean isForget();

	RouterPutOp setForget(boolean forget);
}
