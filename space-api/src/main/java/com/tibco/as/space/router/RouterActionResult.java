/*
 * Defines a routing action result as an abstract Result with static factories that each build an
 * ASRouterActionResult: empty, decoded from bytes, from a write action and source site, or
 * carrying a tuple. Callers read the request id, log number, source site and tuple, and can mark
 * the result failed.
 */
package com.tibco.as.space.router;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Result;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.router.ASRouterActionResult;

public abstract class RouterActionResult implements Result {
	/**
	 * Returns an empty result.
	 */
	public static RouterActionResult create() {
		return new ASRouterActionResult();
	}

	/**
	 * Builds a result from bytes via deserialize, so any decoding error is thrown as ASException.
	 */
	public static RouterActionResult create(byte[] serialized) throws ASException {
		ASRouterActionResult actionResult = new ASRouterActionResult();
		actionResult.deserialize(serialized);
		return actionResult;
	}

	/**
	 * Both arguments go straight to the concrete constructor, so any ASException comes from there.
	 */
	public static RouterActionResult create(RouterWriteAction routerWriteAction, String sourceSiteName)
			throws ASException {
		return new ASRouterActionResult(routerWriteAction, sourceSiteName);
	}

	/**
	 * Returns whatever setTuple returns on the new result.
	 */
	public static RouterActionResult create(Tuple tuple) {
		return new ASRouterActionResult().setTuple(tuple);
	}

	public abstract String getRequestId();

	public abstract long getLogNum();

	public abstract String getSourceSiteName();

	/**
	 * The setters return a RouterActionResult, which create(Tuple) passes straight back to its
	 * caller.
	 */
	public abstract RouterActionResult setFailed();

	public abstract RouterActionResult setFailed(ASException e);

	public abstract RouterActionResult setTuple(Tuple tuple);

	public abstract Tuple getTuple();

	/**
	 * create(byte[]) decodes by calling deserialize on a fresh instance.
	 */
	public abstract byte[] serialize() throws ASException;

	public abstract void deserialize(byte[] serialized) throws ASException;
}
