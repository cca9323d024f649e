package com.tibco.as.space;

import com.tibco.as.space.impl.ASMemberDef;

/**
 * Defines how a connection made by {@link Metaspace#connect(String, MemberDef)}
 * takes part in the metaspace as a member.
 */

public abstract class MemberDef {

	/**
	 * Returns a <code>MemberDef</code> object with default values.
	 */
	public static MemberDef create() {
		// Metaspace.connect() with no arguments uses this default MemberDef together with the
		// metaspace name "ms".
		return new ASMemberDef();
	}

	/**
	 * Returns a <code>MemberDef</code> object with the given values set for
	 * <code>memberName</code>, <code>discovery</code>, and
	 * <code>listen</code>.
	 * 
	 * @param memberName
	 *            Name of this member
	 * @param discovery
	 *            Discovery
	 * @param listen
	 *            Listen interface
	 */
	public static MemberDef create(String memberName, String discovery, String listen) {
		// Only the name, discovery and listen values are taken here. Remote settings, context,
		// thread counts, buffer size and data store are set through the setters. Each setter
		// returns MemberDef, so calls can be chained.
		return new ASMemberDef(memberName, discovery, listen);
	}

	/**
	 * Sets the listen parameter, the network interface to listen on.
	 * 
	 * @param listen
	 *            Listen interface
	 */
	public abstract MemberDef setListen(String listen);

	/**
	 * Returns listen parameter.
	 * 
	 * @return Listen interfaces.
	 */
	public abstract String getListen();

	/**
	 * Sets a discovery string for this member, which defines how this member
	 * discovers other members.
	 * 
	 * @param discovery
	 *            Discovery of member.
	 */
	public abstract MemberDef setDiscovery(String discovery);

	/**
	 * Returns a discovery string for member.
	 * 
	 * @return Discovery of member.
	 */
	public abstract String getDiscovery();

	/**
	 * Sets the member name.
	 * 
	 * @param memberName
	 *            Member name.
	 */
	public abstract MemberDef setMemberName(String memberName);

	/**
	 * @return Member name.
	 */
	public abstract String getMemberName();

	/**
	 * @param remoteDiscovery
	 */
	public abstract MemberDef setRemoteDiscovery(String remoteDiscovery);

	/**
	 * @return Remote discovery.
	 */
	public abstract String getRemoteDiscovery();

	/**
	 * @param remoteListen
	 */
	public abstract MemberDef setRemoteListen(String remoteListen);

	/**
	 * @return Remote listen.
	 */
	public abstract String getRemoteListen();

	/**
	 * Sets the context for the Member
	 * 
	 * @param context
	 *            Member context.
	 */
	public abstract MemberDef setContext(Tuple context);

	/**
	 * Returns the context for the Member
	 * 
	 * @return Member context.
	 */
	public abstract Tuple getContext();

	/**
	 * Sets the timeout for the Member
	 * 
	 * @param timeout
	 *            Member timeout.
	 */
	@Deprecated
	public abstract MemberDef setTimeout(long timeout);

	/**
	 * Returns the timeout for the Member
	 * 
	 * @return Member timeout.
	 */
	@Deprecated
	public abstract long getTimeout();

	/**
	 * Sets the worker thread count
	 * 
	 * @param workerThreadCount
	 */
	public abstract MemberDef setWorkerThreadCount(int workerThreadCount);

	/**
	 * Returns the worker thread count
	 * 
	 * @return workerThreadCount
	 */
	public abstract int getWorkerThreadCount();

	/**
	 * Sets the transport thread count
	 * 
	 * @param transportThreadCount
	 */
	public abstract MemberDef setTransportThreadCount(int transportThreadCount);

	/**
	 * Returns the transport thread count
	 * 
	 * @return transportThreadCount
	 */
	public abstract int getTransportThreadCount();

	/**
	 * Sets the receive buffer size
	 * 
	 * @param rxBufferSize
	 */
	public abstract MemberDef setRxBufferSize(long rxBufferSize);

	/**
	 * Returns the receive buffer size
	 * 
	 * @return Receive buffer size.
	 */
	public abstract long getRxBufferSize();

	/**
	 * Sets the path to store persistent spaces data.
	 * 
	 * @param dataStore
	 *            the path to store persistent space data.
	 */
	public abstract MemberDef setDataStore(String dataStore);

	/**
	 * Returns the path to store persistent spaces data.
	 * 
	 * @return the path to store persistent spaces data.
	 */
	public abstract String getDataStore();

}
