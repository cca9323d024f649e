/*
 * Holds the options an event browser is created with: time scope, distribution scope, timeout and
 * query limit, with no prefetch or routing settings. Setters store values without checks and
 * return this for chaining.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.browser.EventBrowserDef;

/**
 * Browser configuration
 */
final public class ASEventBrowserDef extends EventBrowserDef {

    private EventBrowserDef.TimeScope timescope;
    private EventBrowserDef.DistributionScope distributionScope;
	private long timeout;
    private long limit;

    /**
     * The time scope default differs from ASBrowserDef: ALL here, so existing and new tuples are
     * both reported; timeout 0 does not block, and -2 leaves the limit to the space definition.
     */
    public ASEventBrowserDef() {
    	super();
    	this.timescope = EventBrowserDef.TimeScope.ALL;
		this.distributionScope = EventBrowserDef.DistributionScope.ALL;
		this.timeout = EventBrowserDef.NO_WAIT; 
		this.limit = -2;
	}

	public ASEventBrowserDef(long timeout) {
		this();
		this.timeout = timeout;
	}

	public ASEventBrowserDef(long timeout, EventBrowserDef.TimeScope timeScope) {
		// Each overload first runs the default constructor, so an argument left out keeps its
		// default; for example create(500) gives a 500 ms timeout with both scopes ALL and limit
		// -2.
		this();
		this.timescope = timeScope;
		this.timeout = timeout;
	}

	public ASEventBrowserDef(long timeout, EventBrowserDef.TimeScope timeScope,
        EventBrowserDef.DistributionScope distributionScope) {
		this();
		this.timeout = timeout;
		this.timescope = timeScope;
		this.distributionScope = distributionScope;
	}


	@Override
	public EventBrowserDef.TimeScope getTimeScope() {
		return timescope;
	}

	@Override
	public EventBrowserDef setTimeScope(
			EventBrowserDef.TimeScope timeScope) {
		this.timescope = timeScope; return this;
    }

	@Override
	public EventBrowserDef.DistributionScope getDistributionScope() {
		return distributionScope;
	}

	@Override
	public EventBrowserDef setDistributionScope(
			EventBrowserDef.DistributionScope distributionScope) {
		this.distributionScope = distributionScope; return this;
	}

	@Override
	public long getTimeout() {
		return timeout;
	}

	@Override
	public EventBrowserDef setTimeout(long timeout) {
		this.timeout = timeout; return this;
	}

	@Override
	public EventBrowserDef setQueryLimit(long limit) {
		this.limit = limit;
		return this;
	}

	@Override
	public long getQueryLimit() {
		return this.limit;
	}

	@Override
	public String toString() {
		return "ASEventBrowserDef{" + "timescope=" + timescope
				+ ", distributionScope=" + distributionScope + ", timeout="
				+ timeout + ", limit=" + limit + '}';
	}


}
