/*
 * Abstract base for router actions, identified by request id, space and metaspace names, and
 * turned into bytes by serialize.
 */
package com.tibco.as.space.router;

import com.tibco.as.space.ASException;
import com.tibco.as.space.impl.RouterHelper;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;

public abstract class RouterAction {
	/**
	 * Wraps the whole array in an ASArrayBuffer from offset 0 and lets RouterHelper.makeAction
	 * build the concrete action; a null array fails on length.
	 */
	public static RouterAction create(byte[] serializedAction)
			throws ASException {
		return RouterHelper.makeAction(new ASArrayBuffer(serializedAction, 0,
				serializedAction.length));
	}

	public abstract String getRequestId();

	public abstract String getSpaceName();

	public abstract String getMetaspaceName();

	public abstract byte[] serialize() throws ASException;
}
