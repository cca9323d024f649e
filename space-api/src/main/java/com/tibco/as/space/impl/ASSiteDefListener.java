/*
 * Turns put and take events on site-definition tuples into SiteDefListener callbacks, branching on
 * the tuple's "is_local" flag. A new local tuple reports a define, and a replaced one reports an
 * alter only if a replication policy changed. A new remote tuple reports a define, and a taken
 * remote tuple reports a drop.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SiteDefListener;
import com.tibco.as.space.listener.TakeListener;

public class ASSiteDefListener implements PutListener, TakeListener {

	private SiteDefListener listener;

	public ASSiteDefListener(SiteDefListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPut(PutEvent event) {
		Tuple tuple = event.getTuple();
		boolean isLocalSiteDef = tuple.getBoolean("is_local");
		if (isLocalSiteDef) {
			ASLocalSiteDef current = ASLocalSiteDef.fromTuple(tuple);
			if (event.hasOldTuple()) {
				ASLocalSiteDef old = ASLocalSiteDef.fromTuple(event.getOldTuple());
				// An alter is reported only when the replication policy or the failure policy
				// differs; other field changes raise no callback. The second check runs only when
				// the first found no change.
				boolean altered = false;
				if (!altered) {
					altered = old.getReplicationPolicy() != current.getReplicationPolicy();
				}
				if (!altered) {
					altered = old.getReplicationFailurePolicy() != current.getReplicationFailurePolicy();
				}
				if (altered) {
					listener.onLocalSiteAlter(old, current);
				}
			}
			else {
				listener.onLocalSiteDefine(current);
			}
		}
		else {
			ASRemoteSiteDef current = ASRemoteSiteDef.fromTuple(tuple);
			// A put that replaces an existing remote tuple raises no callback.
			if (!event.hasOldTuple()) {
				listener.onRemoteSiteDefine(current);
			}
		}
	}

	@Override
	public void onTake(TakeEvent event) {
		Tuple tuple = event.getTuple();
		boolean isLocalSiteDef = tuple.getBoolean("is_local");
		// Taking a local site tuple raises no callback.
		if (!isLocalSiteDef) {
			ASRemoteSiteDef siteDef = ASRemoteSiteDef.fromTuple(tuple);
			listener.onRemoteSiteDrop(siteDef);
		}
	}		
}
