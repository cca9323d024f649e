/*
 * Options for an invocation: create returns ASInvokeOptions, and the setters for timeout,
 * invocable name and context Tuple return InvokeOptions so calls can chain.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.ASInvokeOptions;

public abstract class InvokeOptions implements SpaceOptions<InvokeOptions> {

	public static InvokeOptions create() {
		return new ASInvokeOptions();
	}

	public abstract long getTimeout();

	public abstract InvokeOptions setTimeout(long timeout);

	public abstract InvokeOptions setInvocable(String invocable);

	public abstract InvokeOptions setContext(Tuple context);

	public abstract String getInvocable();

	public abstract Tuple getContext();

}
