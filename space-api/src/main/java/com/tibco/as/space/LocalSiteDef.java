package com.tibco.as.space;

import com.tibco.as.space.impl.ASLocalSiteDef;

/**
 * A <code>LocalSiteDef</code> is an object defining a local site for the current metaspace.
 * The Local Site is the site containing the current member.
 */

public abstract class LocalSiteDef {

    /**
     * Defines an Enum for possible replication failure policy's.
     * <p>
     * <ul>
     * <li> {@link ReplicationFailurePolicy#CONTINUE_WRITE CONTINUE_WRITE} -
     * The replication failure is ignored, the operation continues.</li>
     * <li> {@link ReplicationFailurePolicy#ROLLBACK_WRITE ROLLBACK_WRITE} -
     * The local site will be reverted when the replication fails.</li>
     * </ul>
     */    
    public enum ReplicationFailurePolicy {
        /**
         * The replication failure is ignored, the operation continues.
         */
        CONTINUE_WRITE(0),
        /**
         * The local site will be reverted when the replication fails.
         */
        
        ROLLBACK_WRITE(1);

        /**
         * The numeric code is fixed per constant rather than taken from ordinal(), so reordering
         * or inserting constants does not change existing codes.
         */
        private final int value;

        private ReplicationFailurePolicy(int i) {
            this.value= i;
        }

        /**
         * Returns 0 for CONTINUE_WRITE and 1 for ROLLBACK_WRITE.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Defines an Enum for replication policy's.
     * <p>
     * <ul>
     * <li> {@link ReplicationPolicy#ASYNC ASYNC} -
     * The replication will be asynchronous.</li>
     * <li> {@link ReplicationPolicy#SYNC SYNC} -
     * The replication will be synchronous.</li>
     * </ul>
     */ 
    public enum ReplicationPolicy {
        /**
         * The replication will be asynchronous.
         */
        ASYNC(0),
        /**
         * The replication will be synchronous.
         */
        SYNC(1);

        /**
         * Explicit code per constant, independent of declaration order. Unlike
         * ReplicationFailurePolicy this field is not final, though nothing in the enum reassigns
         * it after construction.
         */
        private int value;

        private ReplicationPolicy(int i) {
            value= i;
        }

        /**
         * Returns 0 for ASYNC and 1 for SYNC.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Defines an Enum for available router types.
     * <p>
     * <ul>
     * <li> {@link RouterType#NONE NONE} -
     * There is no router in this site.</li>
     * <li> {@link RouterType#DEFAULT DEFAULT} -
     * The default MetaspaceRouter.</li>
     * <li> {@link RouterType#USER_DEFINED USER_DEFINED} -
     * MetaspaceRouter written by the user.</li>
     * </ul>
     */
    public enum RouterType
    {
        /**
         * There is no router in this site.
         */
        NONE(0),
        /**
         * The default MetaspaceRouter.
         */
        DEFAULT(1), 
        /**
         * MetaspaceRouter written by the user.
         */
        USER_DEFINED(2);
    
        /**
         * Explicit codes 0 to 2. ASLocalSiteDef.fromTuple rebuilds the router type from an int
         * tuple field through EnumHelper, so the value stored there is an int, not the constant
         * name.
         */
        private int value;

        private RouterType(int i) {
            value = i;
        }

        /**
         * Returns 0 for NONE, 1 for DEFAULT and 2 for USER_DEFINED.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Create a {@code localSiteDef} object.
     * 
     *@return the created {@code localSiteDef}
     */
    public static LocalSiteDef create() {
        // Returns an ASLocalSiteDef whose site def is marked local and whose isDefault() is true.
        // Any setter except setDefault clears that flag, so the flag reports whether the def is
        // still untouched since creation.
        return new ASLocalSiteDef();
    }

    /**
     * Return the name of this local site.
     * 
     * @return the name
     */
    public abstract String getName();

    /**
     * Set the name of the local site in the metaspace.
     * 
     * @param name name of the local site
     * @return the local site def
     */
    public abstract LocalSiteDef setName(String name);

    /**
     * Check the routing status.
     * The <code>routed</code> property indicates if the site messages will be propagated to other site.
     * 
     * @return <code>true</code> means that the site is routed.
     */
    public abstract boolean isRouted();

    /**
     * Set the routing status for this site.
     * 
     * @param routed
     *            Indicates if the site messages will be propagated to other
     *            site.
     * @return local site definition with routing status
     */
    public abstract LocalSiteDef setRouted(boolean routed);

    /**
     * Check if the receive operations are recorded in transaction logs.
     * 
     * @return <code>true</code> means that receive methods are recorded in
     *         transaction logs, <code>false</code> otherwise
     */
    public abstract boolean isLogOnReceive();

    /**
     * Set if the receive operations will be recorded in transaction logs.
     * 
     * @param logOnReceive
     *            <code>true</code> means that receive methods will be recorded in transaction logs,
     *            <code>false</code> otherwise
     * @return local site definition where logOnReceive setting is specified
     */
    public abstract LocalSiteDef setLogOnReceive(boolean logOnReceive);

    /**
     * Return replication failure policy of local site.
     * 
     * @return the replication failure policy
     */
    public abstract ReplicationFailurePolicy getReplicationFailurePolicy();

    /**
     * Set replication failure policy in local site.
     * 
     * @param replicationFailurePolicy
     *            policy to be set
     * @return local site definition when replicationFailurePolicy is specified
     */
    public abstract LocalSiteDef setReplicationFailurePolicy(ReplicationFailurePolicy replicationFailurePolicy);

    /**
     * Return replication policy of the local site.
     * 
     * @return the replication policy
     */
    public abstract ReplicationPolicy getReplicationPolicy();

    /**
     * Set the replication policy of the local site.
     * 
     * @param replicationPolicy
     *            policy to set
     * 
     * @return local site definition when replicationPolicy is specified 
     */
    public abstract LocalSiteDef setReplicationPolicy(ReplicationPolicy replicationPolicy);

    /**
     * Return the router type of this local site.
     * 
     * @return the router type
     */
    public abstract RouterType getRouterType();

    /**
     * Set the router type of the local site.
     * 
     * @param routerType
     *            type of router to apply on the site
     * @return local site def when the router type is specified 
     */
    public abstract LocalSiteDef setRouterType(RouterType routerType);

    /**
     * Set the flag indicating whether this {@code localSiteDef} object
     * holds default values.
     * 
     * @param xDefault
     *            the flag to set or not the object has default values
     * @return this {@code localSiteDef}
     */
    public abstract LocalSiteDef setDefault(boolean xDefault);

    /**
     * Return the flag indicating if the site def holds the default
     * values.
     * 
     * @return true if the site def has default values
     */
    public abstract boolean isDefault();

}
