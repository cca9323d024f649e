/*
 * Abstract base for per-metaspace listeners of space-definition, metaspace-member and space-member
 * tuples, which subclasses handle. suspend and active toggle the presence flag. free unsubscribes
 * the listener through MSEventManager, logging any failure rather than throwing.
 */
package com.tibco.as.admin.server.stats;

import com.tibco.as.space.Tuple;

import org.apache.log4j.Logger;

public abstract class MSEventListener {
	private final static Logger logger = Logger.getLogger(MSEventListener.class);

	/**
	 * Starts true, so a new listener counts as present until suspend is called.
	 */
	private boolean present = true;

	private final String metaspaceKey;

	public MSEventListener(String metaspaceKey) {
		this.metaspaceKey = metaspaceKey;
	}

	public abstract void onSpaceDefEvent(Tuple tuple);

	public abstract void onMetaspaceMemberEvent(Tuple tuple);

	public abstract void onSpaceMemberEvent(Tuple tuple);

	public boolean isPresent() {
		return present;
	}

	public void free() {
		try {
			MSEventManager.getInstance().unsubscribe(this);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}

	}

	public void suspend() {
		present = false;
	}

	public void active() {
		present = true;
	}

	public String getMetaspacename() {
		return metaspaceKey;
	}
}
