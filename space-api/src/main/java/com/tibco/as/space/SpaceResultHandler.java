/*
 * Callback receiving one SpaceResult, the closure and the operation type.
 */
package com.tibco.as.space;

public interface SpaceResultHandler extends ResultHandler {
	void onComplete(SpaceResult result, Object closure, SpaceResult.OperationType type);
}
