package com.tibco.as.space;

import com.tibco.as.space.impl.ASMemberDef;
import com.tibco.as.space.security.AuthenticationCallback;

/**
 * Defines settings that are used to establish a member's properties or
 * capabilities when connecting to a metaspace. These settings affect the
 * properties used to establish the cluster and be a part of it.
 */
public abstract class MemberDef {

	/**
	 * Returns an ASMemberDef. Every setter returns the definition, so calls can be chained.
	 */
	public static MemberDef create() {
		return new ASMemberDef();
	}

	/**
	 * Arguments are passed in the order name, discovery, listen. All three are strings, so
	 * swapping them still compiles but configures the wrong values.
	 */
	public static MemberDef create(String memberName, String discovery, String listen) {
		return new ASMemberDef(memberName, discovery, listen);
	}

	/**
	 * The listen and discovery strings are passed through as given. No parsing or checking happens
	 * at this level.
	 */
	public abstract MemberDef setListen(String listen);

	public abstract String getListen();

	public abstract MemberDef setDiscovery(String discovery);

	public abstract String getDiscovery();

	public abstract MemberDef setMemberName(String memberName);

	public abstract String getMemberName();

	/**
	 * Specifies the discovery string for locating remote clients. Once
	 * {@code remoteDiscovery} and {@code remoteListen} are set, remote clients can
	 * connect to the metaspace using {@code discovery} and {@code remoteDiscovery}.
	 * <p/>
	 * This is a connection property.
	 * 
	 * @param remoteDiscovery
	 *            discovery specifier for locating remote clients
	 * @return the member definition object
	 */
	public abstract MemberDef setRemoteDiscovery(String remoteDiscovery);

	/**
	 * Retrieves the discovery string for locating remote clients.
	 * 
	 * @return the remote discovery specifier
	 */
	public abstract String getRemoteDiscovery();

	/**
	 * Specifies the interface and port for locating remote clients. Once
	 * {@code remoteDiscovery} and {@code remoteListen} are set, remote clients can
	 * connect to the metaspace using {@code discovery} and {@code remoteDiscovery}.
	 * <p/>
	 * This is a connection property.
	 * 
	 * @param remoteListen
	 *            interface and port for locating remote clients
	 * @return the member definition object
	 */
	public abstract MemberDef setRemoteListen(String remoteListen);

	/**
	 * Retrieves the interface and port for locating remote clients.
	 * 
	 * @return the remote listen configuration
	 */
	public abstract String getRemoteListen();

	/**
	 * Specifies the URL for the router if this member is part of a site offered by
	 * this router as a bridge. This can be used by routing-policy factories if they
	 * could not create a policy on the current process. This member should reside
	 * on the same host machine as the router specified by this URL.
	 * <p/>
	 * This is a connection property.
	 * 
	 * @param routerListen
	 *            URL for the router
	 * @return the member definition object
	 */
	public abstract MemberDef setRouterListen(String routerListen);

	/**
	 * Retrieves the URL for the router if this member is part of a site offered by
	 * this router as a bridge. This can be used by routing-policy factories to
	 * determine whether a policy can be created for specific spaces.
	 * 
	 * @return the router's URL
	 */
	public abstract String getRouterListen();

	/**
	 * Specifies a tuple to store context information, whether data or routing
	 * information, to be associated with the member. This information can then be
	 * retrieved using {@link Member#getContext()} and sent along routing message
	 * that are passed to any factories with a routing policy. Null is allowed.
	 * <p/>
	 * This is a connection property.
	 * 
	 * @param context
	 *            tuple for user-defined metadata that can be associated with the
	 *            member
	 * @return the member definition object
	 * @see Metaspace#takeContext(Context)
	 */
	public abstract MemberDef setContext(Tuple context);

	/**
	 * Retrieves the tuple for user-defined metadata that is associated with the
	 * member.
	 * 
	 * @return the context information
	 * @see Metaspace#releaseContext()
	 */
	public abstract Tuple getContext();

	/**
	 * The deprecated timeout is a separate setting from memberTimeout, clientTimeout and
	 * connectTimeout. Setting it does not set any of those here.
	 */
	@Deprecated
	public abstract MemberDef setTimeout(long timeout);

	@Deprecated
	public abstract long getTimeout();

	/**
	 * Defines the time in milliseconds to wait for an avalanche response from one
	 * or more cluster members.
	 * 
	 * @param memberTimeout
	 *            time to wait for a cluster member's response.
	 * @return the member definition object
	 */
	public abstract MemberDef setMemberTimeout(long memberTimeout);

	/**
	 * Retrieves the time in milliseconds to wait for a cluster member's response to
	 * an avalanche.
	 * 
	 * @return the time to wait for an avalanche response
	 */
	public abstract long getMemberTimeout();

	/**
	 * Defines the threshold at which the worker thread count is used to suspend
	 * cluster propagations to improve memory usage.
	 * <p/>
	 * This is a connection property.
	 * 
	 * @param clusterSuspendThreshold
	 *            worker thread threshold to suspend cluster propagation
	 * @return the member definition object
	 * @see MemberDef#setWorkerThreadCount(int)
	 * 
	 */
	public abstract MemberDef setClusterSuspendThreshold(int clusterSuspendThreshold);

	/**
	 * Retrieves the threshold at which the worker thread count is used to suspend
	 * cluster propagations to improve memory usage.
	 * 
	 * @return the cluster suspend threshold
	 */
	public abstract int getClusterSuspendThreshold();

	/**
	 * Defines the connection timeout in milliseconds for how long the client will
	 * wait for an attempt to connect to the cluster, or fail if unable to connect.
	 * <p/>
	 * This is a connection property.
	 * 
	 * @param clientTimeout
	 *            timeout in milliseconds
	 * @return the member definition object
	 */
	public abstract MemberDef setClientTimeout(long clientTimeout);

	/**
	 * Retrieves the client timeout.
	 * 
	 * @return the client timeout
	 */
	public abstract long getClientTimeout();

	/**
	 * Specifies the number of worker threads to handle received messages.
	 * <p/>
	 * This is a connection property.
	 * 
	 * @param workerThreadCount
	 *            number of worker threads
	 * @return the member definition object
	 *
	 */
	public abstract MemberDef setWorkerThreadCount(int workerThreadCount);

	/**
	 * Retrieves the number of worker threads to handle received messages.
	 * 
	 * @return the worker threads
	 */
	public abstract int getWorkerThreadCount();

	/**
	 * The transport thread count is configured separately from the worker thread count used by the
	 * cluster suspend threshold.
	 */
	public abstract MemberDef setTransportThreadCount(int transportThreadCount);

	public abstract int getTransportThreadCount();

	/**
	 * Specifies the size in bytes for the receive buffer used to receive data from
	 * other cluster members. The optimal value for this property depends on the
	 * workload.
	 * 
	 * @param rxBufferSize
	 *            size in bytes to use for the receive buffer
	 * @return the member definition object
	 */
	public abstract MemberDef setRxBufferSize(long rxBufferSize);

	/**
	 * Returns the size in bytes for the receive buffer used to receive data from
	 * other cluster members.
	 * 
	 * @return the receive buffer size
	 */
	public abstract long getRxBufferSize();

	/**
	 * Specifies the location of the pds's data store.
	 * <p/>
	 * This is a connection property.
	 * 
	 * @param dataStore
	 *            pds's data store path
	 * @return the member definition object
	 */
	public abstract MemberDef setDataStore(String dataStore);

	/**
	 * Retrieves the location of the pds' data store.
	 * 
	 * @return the data store path
	 */
	public abstract String getDataStore();

	/**
	 * The security settings are independent setters. Nothing at this level requires a policy file
	 * and a token file to be set together.
	 */
	public abstract MemberDef setSecurityPolicyFile(String securityPolicyFile);

	public abstract MemberDef setSecurityTokenFile(String securityTokenFile);

	public abstract MemberDef setAuthenticationCallback(AuthenticationCallback authenticationCallback);

	/**
	 * The password is held as a char array rather than a String. Its getter returns a char array
	 * as well.
	 */
	public abstract MemberDef setIdentityPassword(char[] identityPassword);

	public abstract String getSecurityTokenFile();

	public abstract String getSecurityPolicyFile();

	public abstract AuthenticationCallback getAuthenticationCallback();

	public abstract char[] getIdentityPassword();

	/**
	 * Defines, in milliseconds, how long the client should wait for an attempt to
	 * connect to the cluster before giving up.
	 * <p/>
	 * This is a connection property.
	 * 
	 * @param connectTimeout
	 *            timeout in milliseconds
	 * @return the member definition object
	 */
	public abstract MemberDef setConnectTimeout(long connectTimeout);

	/**
	 * Retrieves the connection timeout.
	 * 
	 * @return the connection timeout
	 */
	public abstract long getConnectTimeout();

	/**
	 * Indicates whether this member should attempt to get a distribution seeder
	 * role. This role allows the member to become responsible for seeding data to
	 * new peers and thus ensuring that each space in the metaspace always has at
	 * least one seeder member.
	 * 
	 * @param isSystemSeeder
	 * @return the member definition object
	 */
	public abstract MemberDef setSystemSeeder(boolean isSystemSeeder) throws ASException;

	/**
	 * Returns a flag indicating if the member should attempt to act as a system
	 * seeder.
	 * 
	 * @return <code>true</code> if it should act as a system seeder,
	 *         <code>false</code> otherwise.
	 */
	public abstract boolean isSystemSeeder() throws ASException;

	/**
	 * Declared to throw ASException, like the system seeder accessors.
	 */
	public abstract MemberDef setSystemSiteRouter(boolean isSystemSiteRouter) throws ASException;

	public abstract boolean isSystemSiteRouter() throws ASException;

}
