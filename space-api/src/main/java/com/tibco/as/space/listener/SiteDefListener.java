package com.tibco.as.space.listener;

import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.RemoteSiteDef;

/**
 * Listener for site define, alter, and drop events
 */
public interface SiteDefListener extends Listener {
    /**
     * Notification of a local site define
     * 
     * @param siteDef
     *            the newly defined local site
     */
    void onLocalSiteDefine(LocalSiteDef siteDef);

    /**
     * Notification of a local site alter
     * 
     * @param oldSiteDef
     *            the local site definition prior to the alter
     * @param newSiteDef
     *            the local site definition after the alter
     */
    void onLocalSiteAlter(LocalSiteDef oldSiteDef, LocalSiteDef newSiteDef);

    /**
     * Notification of a remote site define
     * 
     * @param siteDef
     *            the defined site definition
     */
    void onRemoteSiteDefine(RemoteSiteDef siteDef);

    /**
     * Notification of a remote site drop
     * 
     * @param siteDef
     *            the dropped site definition
     */
    void onRemoteSiteDrop(RemoteSiteDef siteDef);
}
