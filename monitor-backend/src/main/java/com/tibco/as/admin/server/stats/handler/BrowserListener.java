/*
 * Base for consumers of tuples read from a space browser. Subclasses implement onput, and
 * registerBrowser attaches the handler that free, suspend and active forward to; before that, or
 * if registration failed, those three do nothing.
 */
package com.tibco.as.admin.server.stats.handler;

import com.tibco.as.space.Tuple;

public abstract class BrowserListener {
	protected String metaspaceKey;
	protected String spaceName;
	protected String filter;

	private BrowserServerHandler.BrowserHandler handler;

	public BrowserListener(String metaspaceKey, String spaceName, String filter) {
		this.metaspaceKey = metaspaceKey;
		this.spaceName = spaceName;
		this.filter = filter;
	}

	public abstract void onput(Tuple tuple);

	public void free() {
		if (this.handler != null) {
			this.handler.stop();
		}
	}

	public void suspend() {
		if (this.handler != null) {
			this.handler.suspendListen();
		}
	}

	public void active() {
		if (this.handler != null) {
			this.handler.continueListen();
		}
	}

	protected void setDataHandler(
			BrowserServerHandler.BrowserHandler handler) {
		this.handler = handler;
	}
}
