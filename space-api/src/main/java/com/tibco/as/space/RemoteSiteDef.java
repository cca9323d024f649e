package com.tibco.as.space;

import com.tibco.as.space.impl.ASRemoteSiteDef;

/**
 * A RemoteSiteDef is an object defining a remote site for the current metaspace.
 * 
 */
public abstract class RemoteSiteDef {
    /**
     * Defines an Enum for possible states of a site.
     * <p>
     * <ul>
     * <li> {@link SiteState#ONLINE ONLINE} -
     * When site is online and working for routing and replication.</li>
     * <li> {@link SiteState#OFFLINE OFFLINE} -
     * Site is inactive due to disconnection.</li>
     * <li> {@link SiteState#RESYNCING RESYNCING} -
     * After being connected, local site is replaying its own transaction logs on remote site.</li>
     * </ul>
     */
    public enum SiteState
    {
        /**
         * When site is online and working for routing and replication.
         */
        ONLINE(0),
        /**
         * Site is inactive due to disconnection.
         */
        OFFLINE(1),
        /**
         * After being connected, local site is replaying its own transaction logs on remote site
         */
        RESYNCING(2);
    
        /**
         * Codes 0 to 2 are set explicitly per constant and do not depend on declaration order.
         */
        private int value;

        private SiteState(int i){
            value= i;
        }

        /**
         * Returns 0 for ONLINE, 1 for OFFLINE and 2 for RESYNCING.
         */
        public int getValue() {
            return value;
        }
    }
    
    /**
     * Defines an Enum for possible remote states.
     * <p>
     * <ul>
     * <li> {@link SiteRemoteState#NORMAL NORMAL} -
     * The site is online.</li>
     * <li> {@link SiteRemoteState#REPLAYING REPLAYING} -
     * Logs are being replayed on the remote site.</li>
     * </ul>
     */
    public enum SiteRemoteState
    {
        /**
         * The site is online
         */
        NORMAL(0),
        /**
         * Logs are being replayed on the remote site.
         */
        REPLAYING(1);
    
        /**
         * Explicit codes per constant, as for SiteState, so reordering the constants keeps
         * existing codes.
         */
        private int value;

        private SiteRemoteState (int i){
            value= i;
        }

        /**
         * Returns 0 for NORMAL and 1 for REPLAYING.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Create a {@code RemoteSiteDef} object.
     * 
     * @return the created {@code RemoteSiteDef}
     */
    public static RemoteSiteDef create() {
        // Returns an ASRemoteSiteDef whose site def is marked non-local. Unlike the local site def
        // it tracks no default flag. On that implementation the deprecated remote-discovery
        // accessors forward to the router-discovery ones, so both pairs read and write one single
        // value.
        return new ASRemoteSiteDef();
    }
    
    /**
     * Return the name of this remote site.
     * @return the name
     */
    public abstract String getName();

    /**
     * Set the name of the remote site in the metaspace.
     * @param name site name
     * @return the remoteSiteDef 
     */
    public abstract RemoteSiteDef setName(String name);

    /**
     * Return the discovery URL of the remote site.
     * 
     * @return the remote discovery URL 
     * @deprecated Use {@link #getRouterDiscovery()} instead.
     */
    @Deprecated
    public abstract String getRemoteDiscovery();

    /**
     * Set the discovery URL of the remote site.
     * 
     * @param discovery
     *            the discovery URL to be set
     * @return the remoteSiteDef 
     * @deprecated Use {@link #setRouterDiscovery(String)} instead.
     */
    @Deprecated
    public abstract RemoteSiteDef setRemoteDiscovery(String discovery);

    /**
     * Return router discovery URL  of the remote site. 
     * It is the address where the remote sends its routerActions.
     * 
     * @return the discovery URL 
     */
    public abstract String getRouterDiscovery();

    /**
     * Set the discovery URL of the remote site.
     * It is the address where the remote sends its routerActions.
     * @param url
     *            the discovery URL to be set
     * @return the remoteSiteDef
     */
    public abstract RemoteSiteDef setRouterDiscovery(String url);
}
