package com.tibco.as.space.listener;

import com.tibco.as.space.RemoteSiteDef;

/**
 * Listener for site state and its remote state
 */
public interface SiteStateListener {
    /**
     * Notification of a site state change
     * 
     * @param siteName
     *            the name of the site
     * @param state
     *            the site state
     */
    public void onStateChange(String siteName, RemoteSiteDef.SiteState state);

    /**
     * Notification of a site remote state change
     * 
     * @param siteName
     *            the name of this site
     * @param state
     *            the remote site state
     */
    public void onRemoteStateChange(String siteName,
            RemoteSiteDef.SiteRemoteState state);
}
