/*
 * Callback receiving a whole SpaceResultList, closure and operation type together.
 */
package com.tibco.as.space;

public interface SpaceResultListHandler extends ResultHandler {
	void onComplete(SpaceResultList result, Object closure,
			SpaceResult.OperationType type);
}
