/*
 * Holds the options a browser is created with; each setter stores its value without checks and
 * returns this so calls can be chained, and the overloaded constructors start from the defaults
 * and then overwrite only the values they are given.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.browser.BrowserDef;

/**
 * Browser configuration
 */
final public class ASBrowserDef extends BrowserDef {

    private TimeScope timeScope;
    private DistributionScope distributionScope;
	private long timeout;
    private long prefetch;
    private long limit;
    private boolean route;

    /**
     * Defaults: snapshot time scope, all members, no wait, batches of 1000 tuples for GET
     * browsers, and -2 for the query limit, which ASBrowser replaces with the space definition's
     * limit.
     */
    public ASBrowserDef() {
    	super();
    	this.timeScope=TimeScope.SNAPSHOT;
		this.distributionScope = DistributionScope.ALL;
		this.timeout = BrowserDef.NO_WAIT; 
		this.prefetch = 1000;
		this.limit = -2;
		this.route = true;
	}

    public ASBrowserDef(long timeout) {
    	// Calling this() first means every option not passed in, including prefetch, limit and
    	// route, keeps its default.
    	this();
		this.timeout = timeout;
	}

	public ASBrowserDef(long timeout, TimeScope timeScope) {
		this();
		this.timeout = timeout;
		this.timeScope = timeScope;
	}

	public ASBrowserDef(long timeout, TimeScope timeScope,
                        DistributionScope distributionScope) {
		this();
		this.timeout = timeout;
		this.timeScope = timeScope;
		this.distributionScope = distributionScope;
	}


	@Override
	public TimeScope getTimeScope() {
		return timeScope;
	}

	@Override
	public BrowserDef setTimeScope(TimeScope timeScope) {
		this.timeScope = timeScope; return this;
    }

	@Override
	public DistributionScope getDistributionScope() {
		return distributionScope;
	}

	@Override
	public BrowserDef setDistributionScope(
			DistributionScope distributionScope) {
		this.distributionScope = distributionScope; return this;
	}

	@Override
	public long getTimeout() {
		return timeout;
	}

	@Override
	public BrowserDef setTimeout(long timeout) {
		this.timeout = timeout; return this;
	}


	@Override
	public BrowserDef setPrefetch(long count) {
		// No range check here; ASBrowser later overwrites this with 0 for TAKE and LOCK browsers,
		// and 0 turns prefetching off.
		this.prefetch = count;
		return this;
	}

	@Override
	public long getPrefetch() {
		return this.prefetch;
	}

	@Override
	public BrowserDef setQueryLimit(long limit) {
		this.limit = limit;
		return this;
	}

	@Override
	public long getQueryLimit() {
		return this.limit;
	}

	@Override
	public BrowserDef setRoute(boolean doRoute) {
		this.route = doRoute;
		return this;
	}

	@Override
	public boolean isRoute() {
		return this.route;
	}


	@Override
	public String toString() {
		return "ASBrowserDef{" + "timeScope=" + timeScope
				+ ", distributionScope=" + distributionScope + ", timeout="
				+ timeout + ", prefetch=" + prefetch + ", limit="+limit + ", route=" + this.route + '}';
	}

}
