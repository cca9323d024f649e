/*
 * Converts puts on site-state tuples into SiteStateListener calls, decoding the "state" and
 * "remote_state" ints through EnumHelper. For a replaced tuple, each callback fires only if its
 * value changed from the old tuple. For a first put, both callbacks fire.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.impl.serializer.EnumHelper;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SiteStateListener;

public class ASSiteStateListener implements PutListener {

	private SiteStateListener listener;

	public ASSiteStateListener(SiteStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPut(PutEvent event) {
		Tuple tuple = event.getTuple();
		String siteName = tuple.getString("site_name");
		RemoteSiteDef.SiteState siteState = EnumHelper.getSiteState(tuple.getInt("state"));
		RemoteSiteDef.SiteRemoteState siteRemoteState = EnumHelper.getSiteRemoteState(tuple.getInt("remote_state"));
		if (event.hasOldTuple()) {
			Tuple oldTuple = event.getOldTuple();
			RemoteSiteDef.SiteState oldSiteState = EnumHelper.getSiteState(oldTuple.getInt("state"));
			// Enum constants are singletons, so != compares values. The two checks are
			// independent, and both may fire for one put.
			if (siteState != oldSiteState) {
				listener.onStateChange(siteName, siteState);
			}
			RemoteSiteDef.SiteRemoteState oldSiteRemoteState = EnumHelper.getSiteRemoteState(oldTuple.getInt("remote_state"));
			if (siteRemoteState != oldSiteRemoteState) {
				listener.onRemoteStateChange(siteName, siteRemoteState);
			}
		}
		else {
			// With no old tuple there is nothing to compare, so both current states are reported.
			listener.onStateChange(siteName, siteState);
			listener.onRemoteStateChange(siteName, siteRemoteState);
		}
	}
}
