package com.tibco.as.space;

import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.EventBrowser;
import com.tibco.as.space.browser.EventBrowserDef;
import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.listener.MetaspaceMemberListener;
import com.tibco.as.space.listener.MetaspaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceDefListener;
import com.tibco.as.space.listener.SpaceMemberListener;
import com.tibco.as.space.listener.SpaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceStateListener;

import java.util.Collection;

/**
 * A connection to a Metaspace, the distributed network that spaces and
 * members belong to.
 */

public abstract class Metaspace {

	/**
	 * Uses the metaspace name "ms" and a fresh default MemberDef. Each call constructs a new
	 * ASMetaspace through ASCommon.connectMetaspace. ASCommon.getMetaspace, by contrast, only
	 * wraps an existing native handle and returns null if there is none.
	 */
	public static Metaspace connect() throws ASException {
		return connect("ms", MemberDef.create());
	}

	/**
	 * Connects to the Metaspace with the given name.
	 * 
	 * @param name
	 *            The Metaspace name.
	 * @param memberDef
	 *            Member definition for this connection.
	 * @throws ASException
	 */

	public static Metaspace connect(String name, MemberDef memberDef) throws ASException {
		// Never returns null. Failure surfaces as ASException thrown while the ASMetaspace is
		// built.
		return ASCommon.connectMetaspace(name, memberDef);
	}

	/**
	 * Gets a Space in the Metaspace, optionally with the given distribution
	 * role.
	 * 
	 * @param spaceName
	 * @param role
	 * @throws ASException
	 */
	public abstract Space getSpace(String spaceName) throws ASException;

	/**
	 * Takes a DistributionRole such as LEECH or SEEDER, in place of the deprecated SpaceMemberDef
	 * overload.
	 */
	public abstract Space getSpace(String spaceName, Member.DistributionRole role) throws ASException;

	/**
	 * Gets a Space in the Metaspace using the given space member definition.
	 * 
	 * @param spaceName
	 * @param memberDef
	 * @throws ASException
	 */
	@Deprecated
	public abstract Space getSpace(String spaceName, SpaceMemberDef memberDef) throws ASException;

	/**
	 * Returns a <code>Browser</code> object that can be used to walk through
	 * tuples in the space.
	 * 
	 * @param spaceName
	 *            The name of the space to browse.
	 * @param browserType
	 *            A type of the browser.
	 * @param browserDef
	 *            A BrowserDef that defines the browser.
	 * @param filter
	 *            A filter for the <code>Tuple</code> objects to be returned by
	 *            the <code>Browser</code> object.
	 * 
	 * @throws ASException
	 */
	public abstract Browser browse(String spaceName, BrowserDef.BrowserType browserType) throws ASException;

	/**
	 * The Javadoc above covers all three browse overloads. The shorter forms drop filter first,
	 * then browserDef.
	 */
	public abstract Browser browse(String spaceName, BrowserDef.BrowserType browserType, BrowserDef browserDef) throws ASException;

	public abstract Browser browse(String spaceName, BrowserDef.BrowserType browserType, BrowserDef browserDef, String filter) throws ASException;

	/**
	 * Returns an event browser for the given space.
	 * 
	 * @param spaceName
	 * @param browserDef
	 * @return EventBrowser
	 * @throws ASException
	 */
	public abstract EventBrowser browseEvents(String spaceName, EventBrowserDef browserDef) throws ASException;

	/**
	 * Returns an event browser for the given space, restricted by a filter.
	 * 
	 * @param spaceName
	 * @param browserDef
	 * @param filter
	 * @return EventBrowser
	 * @throws ASException
	 */
	public abstract EventBrowser browseEvents(String spaceName, EventBrowserDef browserDef, String filter) throws ASException;

	/**
	 * Registers a <code>Listener</code> for the given <i>spaceName</i>.
	 * 
	 * @param spaceName
	 *            The name of the <i>Space</i> to listen on.
	 * @param listener
	 *            The listener to register.
	 * @param listenerDef
	 *            The listener definition.
	 * @param filter
	 *            A string representing the filter.
	 * @throws ASException
	 */
	public abstract Listener listen(String spaceName, Listener listener) throws ASException;

	/**
	 * The listen overloads accept listenerDef and filter independently. The four-argument form
	 * takes both.
	 */
	public abstract Listener listen(String spaceName, Listener listener, ListenerDef listenerDef) throws ASException;

	public abstract Listener listen(String spaceName, Listener listener, String filter) throws ASException;

	public abstract Listener listen(String spaceName, Listener listener, ListenerDef listenerDef, String filter) throws ASException;

	/**
	 * Listen to the SpaceState
	 * 
	 * @throws ASException
	 */
	public abstract Listener listenSpaceState(SpaceStateListener listener) throws ASException;

	/**
	 * Space-scoped form; the single-argument overload takes no space name.
	 */
	public abstract Listener listenSpaceState(String spaceName, SpaceStateListener listener) throws ASException;

	/**
	 * Listen to SpaceDefs.
	 * 
	 * @throws ASException
	 */
	public abstract Listener listenSpaceDefs(SpaceDefListener listener) throws ASException;

	/**
	 * Listen to metaspace members.
	 * 
	 * @throws ASException
	 */
	public abstract Listener listenMetaspaceMembers(MetaspaceMemberListener listener) throws ASException;

	/**
	 * Listen to remote metaspace members.
	 * 
	 * @throws ASException
	 */
	public abstract Listener listenMetaspaceRemoteMembers(MetaspaceRemoteMemberListener listener) throws ASException;

	/**
	 * Listen to space members.
	 * 
	 * @throws ASException
	 */
	public abstract Listener listenSpaceMembers(SpaceMemberListener listener) throws ASException;

	/**
	 * Space-scoped form of listenSpaceMembers; the other overload names no space.
	 */
	public abstract Listener listenSpaceMembers(String spaceName, SpaceMemberListener listener) throws ASException;

	/**
	 * Listen to space remote members.
	 * 
	 * @throws ASException
	 */
	public abstract Listener listenSpaceRemoteMembers(SpaceRemoteMemberListener listener) throws ASException;

	/**
	 * Space-scoped form of listenSpaceRemoteMembers; the other overload names no space.
	 */
	public abstract Listener listenSpaceRemoteMembers(String spaceName, SpaceRemoteMemberListener listener) throws ASException;

	/**
	 * Stops the given listener.
	 * 
	 * @throws ASException
	 */
	public abstract void stopListener(Listener listener) throws ASException;

	/**
	 * Defines a space with SpaceDef.
	 * 
	 * @param spaceDef
	 * @throws ASException
	 */
	public abstract void defineSpace(SpaceDef spaceDef) throws ASException;

	/**
	 * Alters an existing space to the given SpaceDef. Use
	 * {@link Metaspace#getSpaceState(String)} or
	 * {@link Metaspace#listenSpaceState(String, SpaceStateListener)} to follow
	 * the space state.
	 * 
	 * @param spaceDef
	 * @throws ASException
	 */
	public abstract void alterSpace(SpaceDef spaceDef) throws ASException;

	/**
	 * Drops a space.
	 * 
	 * @param spaceName
	 * @throws ASException
	 */
	public abstract void dropSpace(String spaceName) throws ASException;

	/**
	 * Returns the <code>SpaceDef</code> object that defines the space.
	 * 
	 * @param spaceName
	 * @return The SpaceDef for spaceName.
	 * @throws ASException
	 */
	public abstract SpaceDef getSpaceDef(String spaceName) throws ASException;

	/**
	 * Returns Spacestate.
	 * 
	 * @param spaceName
	 * @return State of the Space
	 * @throws ASException
	 */
	public abstract SpaceDef.SpaceState getSpaceState(String spaceName) throws ASException;

	/**
	 * Recovers space.
	 * 
	 * @throws ASException
	 */
	public abstract void recoverSpace(String spaceName) throws ASException;

	/**
	 * Recovers space with the given options.
	 * 
	 * @param spaceName
	 * @param options
	 * @throws ASException
	 */
	public abstract void recoverSpace(String spaceName, RecoveryOptions options) throws ASException;

	/**
	 * Resumes a suspended space.
	 * 
	 * @param spaceName
	 * @throws ASException
	 */
	public abstract void resumeSpace(String spaceName) throws ASException;

	/**
	 * Suspends Metaspace.
	 * 
	 * @throws ASException
	 */
	public abstract void suspend() throws ASException;

	/**
	 * Resumes Metaspace.
	 * 
	 * @throws ASException
	 */
	public abstract void resume() throws ASException;

	/**
	 * Disconnects from Metaspace.
	 * 
	 * @throws ASException
	 */
	public abstract void disconnect() throws ASException;

	public abstract void close() throws ASException;

	public abstract void closeAll() throws ASException;

	/**
	 * Begins a transaction.
	 */
	public abstract void beginTransaction() throws ASException;

	/**
	 * Commits all the operations in the transaction.
	 * 
	 * @throws ASException
	 */
	public abstract void commitTransaction() throws ASException;

	/**
	 * Roll back all operation within a transaction block.
	 * 
	 * @throws ASException
	 */
	public abstract void rollbackTransaction() throws ASException;

	/**
	 * Releases the context of the current thread and returns it, so that it
	 * can later be restored with {@link Metaspace#takeContext(Context)}.
	 * 
	 * @return Context instance
	 * 
	 * @throws ASException
	 */
	public abstract Context releaseContext() throws ASException;

	/**
	 * Attaches the given Context to the current thread.
	 * 
	 * @param context
	 *            reference to a Context object.
	 * 
	 * @throws ASException
	 */
	public abstract void takeContext(Context context) throws ASException;

	/**
	 * Releases the current transaction.
	 * 
	 * @return a TransactionId
	 * @see #takeTransaction(TransactionId)
	 */
	@Deprecated
	public abstract TransactionId releaseTransaction() throws ASException;

	/**
	 * Takes over a released transaction.
	 * 
	 * @param xid
	 * @throws ASException
	 * @see #releaseTransaction()
	 */
	@Deprecated
	public abstract void takeTransaction(TransactionId xid) throws ASException;

	/**
	 * @return the Member of this connection.
	 */
	public abstract Member getSelfMember();

	/**
	 * Get member information for the given member ID.
	 * 
	 * @param id
	 *            Member Id
	 * @return Member
	 * @throws ASException
	 */
	public abstract Member getMember(String id) throws ASException;

	/**
	 * @return Get All Metaspace members
	 * @throws ASException
	 */
	public abstract Collection<Member> getMetaspaceMembers() throws ASException;

	/**
	 * @return Get All Metaspace Remote Members
	 * @throws ASException
	 */
	public abstract Collection<Member> getMetaspaceRemoteMembers() throws ASException;

	/**
	 * Get all members of space
	 * 
	 * @param spaceName
	 * @return Get all members of space.
	 * @throws ASException
	 */
	public abstract Collection<Member> getSpaceMembers(String spaceName) throws ASException;

	/**
	 * Get all remote members of space
	 * 
	 * @param spaceName
	 * @return Get all remote members of space
	 * @throws ASException
	 */
	public abstract Collection<Member> getSpaceRemoteMembers(String spaceName) throws ASException;

	/**
	 * Gets all user Space Names.
	 * 
	 * @return user space names
	 * @throws ASException
	 */
	public abstract Collection<String> getUserSpaceNames() throws ASException;

	/**
	 * Get Metaspace name.
	 * 
	 * @return Metaspace name
	 */
	public abstract String getName();

	public abstract MemberDef getMemberDef();

	/**
	 * Returns a string representing the SDK version.
	 * 
	 * @return version string
	 */
	public static String version() {
		// A fixed literal, not queried from NativeImpl, so it changes only when this line is
		// edited.
		return "2.0.2.011";
	}
}
