package com.tibco.as.space;

import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.EventBrowser;
import com.tibco.as.space.browser.EventBrowserDef;
import com.tibco.as.space.impl.ASRevision;
import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.listener.MetaspaceMemberListener;
import com.tibco.as.space.listener.MetaspaceRemoteMemberListener;
import com.tibco.as.space.listener.SiteDefListener;
import com.tibco.as.space.listener.SiteStateListener;
import com.tibco.as.space.listener.SpaceDefListener;
import com.tibco.as.space.listener.SpaceMemberListener;
import com.tibco.as.space.listener.SpaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceStateListener;
import com.tibco.as.space.router.MetaspaceReceiver;
import com.tibco.as.space.router.MetaspaceRouter;
import com.tibco.as.space.security.ASSecurityException;

import java.util.Collection;

/**
 * A metaspace is a collection or cluster of spaces one or more processes on one
 * or more hosts. The data is partitioned across the space members in the
 * cluster. A metaspace is identified by a unique {@link String} name.
 * <p>
 * The metaspace may be considered a container. All tuples are a part of or
 * contained in a space. A space is a container for tuples which acts as the
 * medium for message passing, either between processes running on the same
 * machine or on different machines.
 * <p>
 * A space is a set of fields, with an implicit key, similar to a table in a
 * relational database. Each tuple in the space represents a row in a table.
 * <p>
 * A metaspace must not be used after termination using either
 * {@link #closeAll()}, {@link #close()} or {@link #disconnect()}.
 *
 * @see Tuple
 */
public abstract class Metaspace {

	/**
	 * Connects to the metaspace.
	 * 
	 * @return the connected metaspace
	 */
	public static Metaspace connect() throws ASException {
		// The no-argument form always uses the metaspace name "ms" with a fresh default MemberDef.
		return connect("ms", MemberDef.create());
	}

	/**
	 * Connects to the metaspace with the specified name.
	 * 
	 * @param name
	 *            name of the metaspace to connect to
	 * @return the connected metaspace
	 */
	public static Metaspace connect(String name, MemberDef memberDef) throws ASException {
		// Delegates to ASCommon.connectMetaspace, which builds an ASMetaspace with no local site
		// definition.
		return ASCommon.connectMetaspace(name, memberDef);
	}

	/**
	 * This is the only connect form that passes a LocalSiteDef through to the ASMetaspace
	 * constructor.
	 */
	public static Metaspace connect(String name, MemberDef memberDef, LocalSiteDef localSiteDef) throws ASException {
		return ASCommon.connectMetaspace(name, memberDef, localSiteDef);
	}

	/**
	 * Retrieves the space that has the specified name.
	 * <p>
	 * This method is deprecated and should be replaced with calls to
	 * {@link #getSpace(String)} and {@link Space#setMemberDef(SpaceMemberDef)}.
	 * </p>
	 * 
	 * @param spaceName
	 *            name of the space, must not be empty or <code>null</code> and must
	 *            not include {@code /**}
	 * @param memberDef
	 *            space member definition
	 * @return the space or null if the space is not found.
	 * 
	 * @see Space#setMemberDef(SpaceMemberDef)
	 */
	@Deprecated
	public abstract Space getSpace(String spaceName, SpaceMemberDef memberDef) throws ASException;

	/**
	 * Requests the {@link Member.DistributionRole} for the space. If it is invalid,
	 * then the metaspace's default settings are used.
	 * 
	 * @param spaceName
	 *            name of the space; must not be empty or null and must not include
	 *            {@code /**}
	 * @param distributionRole
	 *            distribution role
	 * @return the space or null if the space is not found
	 * @see Space#getDistributionRole()
	 */
	public abstract Space getSpace(String spaceName, Member.DistributionRole distributionRole) throws ASException;

	/**
	 * Retrieves the specified space.
	 * 
	 * @param spaceName
	 *            name of the space; must not be empty or null and must not include
	 *            the {@code /**} characters
	 * @return the space or null if the specified space was not found
	 */
	public abstract Space getSpace(String spaceName) throws ASException;

	/**
	 * The browse overloads add a BrowserDef and then a filter string. The shorter forms are the
	 * same call with fewer settings supplied.
	 */
	public abstract Browser browse(String spaceName, BrowserDef.BrowserType browserType) throws ASException;

	public abstract Browser browse(String spaceName, BrowserDef.BrowserType browserType, BrowserDef browserDef)
			throws ASException;

	public abstract Browser browse(String spaceName, BrowserDef.BrowserType browserType, BrowserDef browserDef,
			String filter) throws ASException;

	/**
	 * The event browser variants take an optional filter string, like browse.
	 */
	public abstract EventBrowser browseEvents(String spaceName, EventBrowserDef eventBrowserDef) throws ASException;

	public abstract EventBrowser browseEvents(String spaceName, EventBrowserDef eventBrowserDef, String filter)
			throws ASException;

	/**
	 * The listen overloads differ only in whether a ListenerDef and a filter string are supplied.
	 * Each returns a Listener.
	 */
	public abstract Listener listen(String spaceName, Listener listener) throws ASException;

	public abstract Listener listen(String spaceName, Listener listener, ListenerDef listenerDef) throws ASException;

	public abstract Listener listen(String spaceName, Listener listener, String filter) throws ASException;

	public abstract Listener listen(String spaceName, Listener listener, ListenerDef listenerDef, String filter)
			throws ASException;

	/**
	 * Without a pattern, state changes are reported for spaces without narrowing by name.
	 */
	public abstract Listener listenSpaceState(SpaceStateListener listener) throws ASException;

	/**
	 * The pattern selects which spaces' state changes are reported.
	 */
	public abstract Listener listenSpaceState(String pattern, SpaceStateListener listener) throws ASException;

	public abstract Listener listenSpaceDefs(SpaceDefListener listener) throws ASException;

	public abstract Listener listenMetaspaceMembers(MetaspaceMemberListener listener) throws ASException;

	public abstract Listener listenMetaspaceRemoteMembers(MetaspaceRemoteMemberListener listener) throws ASException;

	public abstract Listener listenSpaceMembers(SpaceMemberListener listener) throws ASException;

	/**
	 * The spaceName variant restricts member events to one space. The other form takes no space
	 * name.
	 */
	public abstract Listener listenSpaceMembers(String spaceName, SpaceMemberListener listener) throws ASException;

	public abstract Listener listenSpaceRemoteMembers(SpaceRemoteMemberListener listener) throws ASException;

	public abstract Listener listenSpaceRemoteMembers(String spaceName, SpaceRemoteMemberListener listener)
			throws ASException;

	/**
	 * Listeners returned by the listen methods are passed here to stop them.
	 */
	public abstract void stopListener(Listener listener) throws ASException;

	/**
	 * defineSpace, alterSpace and dropSpace work on the space definition. getSpace works on a
	 * space handle.
	 */
	public abstract void defineSpace(SpaceDef spaceDef) throws ASException;

	public abstract void alterSpace(SpaceDef spaceDef) throws ASException;

	public abstract void dropSpace(String spaceName) throws ASException;

	public abstract SpaceDef getSpaceDef(String spaceName) throws ASException;

	public abstract SpaceDef.SpaceState getSpaceState(String spaceName) throws ASException;

	/**
	 * The single-argument form takes no RecoveryOptions. The second form carries the policy and
	 * settings from RecoveryOptions.
	 */
	public abstract void recoverSpace(String spaceName) throws ASException;

	public abstract void recoverSpace(String spaceName, RecoveryOptions recoveryOptions) throws ASException;

	public abstract void resumeSpace(String spaceName) throws ASException;

	/**
	 * suspend and resume take no space name. resumeSpace above targets a single space.
	 */
	public abstract void suspend() throws ASException;

	public abstract void resume() throws ASException;

	/**
	 * Metaspace-wide recovery mirrors recoverSpace, with or without RecoveryOptions.
	 */
	public abstract void recover() throws ASException;

	public abstract void recover(RecoveryOptions recoveryOptions) throws ASException;

	/**
	 * As the class comment states, the metaspace must not be used after disconnect, close or
	 * closeAll.
	 */
	public abstract void disconnect() throws ASException;

	/**
	 * Disconnects a connected metaspace.
	 * <p>
	 * An exception is thrown if current metaspace member is not connected to the
	 * metaspace.
	 */
	public abstract void close() throws ASException;

	/**
	 * Disconnects this metaspace instance.
	 * <p>
	 * An exception is thrown if current metaspace member is not connected to the
	 * metaspace.
	 */
	public abstract void closeAll() throws ASException;

	/**
	 * Starts a local cache transaction. Spaces can be modified with the
	 * Metaspace's putTuple, deleteTuple, per space, and also getTuple, takeTuple,
	 * updateTuple with locking options in a multi-step operation. The multi-step
	 * operation can include updating multiple spaces in the metaspace.
	 * {@code beginTransaction} does not initiate the commit but starts the cache.
	 * The cache must end with {@link #commitTransaction()} or
	 * {@link #rollbackTransaction()}. These two methods must not be called outside
	 * of this transaction's block. Attempting to do so can cause a failed commit or
	 * consumed locks.
	 * <p>
	 * Operations inside the transaction block must use the same Metaspace handle,
	 * that is, the handle on which {@code beginTransaction} is called.
	 * <p>
	 * The resulting transaction is local; the changes that result cannot be
	 * released by {@link #releaseTransaction()}.
	 * <p>
	 * A transaction is rolled back when it is not committed before the Metaspace is
	 * disconnected.
	 */
	public abstract void beginTransaction() throws ASException;

	/**
	 * Commits a transaction.
	 */
	public abstract void commitTransaction() throws ASException;

	/**
	 * Rolls back an in-progress transaction. The suspended transaction's state is
	 * lost and the transaction is aborted. This method is not allowed when no open
	 * transaction exists.
	 */
	public abstract void rollbackTransaction() throws ASException;

	/**
	 * Releases the current Metaspace member's context into the metaspace's open
	 * transaction. If the transaction is local, {@code null} is returned and any
	 * operations should be directed against the local cache.
	 * 
	 * @return the {@link Context} state raised by this metaspace if a global
	 *         transaction is in progress,<code>null</code> indicating that a local
	 *         transaction is in progress
	 */
	public abstract Context releaseContext() throws ASException;

	/**
	 * Takes the specified context into the metaspace. Use {@code context} to start
	 * a transaction.
	 * <p>
	 * After taking a metaspace's context, transaction operations on the context must
	 * be done using the methods in this class.
	 * 
	 * @param context
	 *            the context to take
	 */
	public abstract void takeContext(Context context) throws ASException;

	/**
	 * This operation allows a user to start a transaction from one thread or
	 * process and continue it into another. When releaseTransaction() is called by
	 * one thread, it will return the current transactional state for any operations
	 * that have occurred and will retain a reference to this transactional state
	 * until this metaspace instance is closed. A user may call releaseTransaction()
	 * again at any time and will receive the same {@link TransactionId}. A local
	 * transaction cannot be released, meaning any call to this method will be
	 * ignored and an exception thrown if a transaction does not currently exist.
	 * <br>
	 * In order to finalize the transaction, releaseTransaction() must be followed
	 * by a call to commitTransaction() or rollbackTransaction() before closing the
	 * metaspace that called releaseTransaction() for the first time. In the event
	 * that a metaspace closes without terminating the transaction, the transaction
	 * will be rolled back.
	 * <br>
	 * if takeTransaction(){@link TransactionId} is used to start a transaction, the
	 * transaction will always be accessible via releaseTransaction().
	 * 
	 * @return the transaction id if a global transaction is in progress,
	 *         <code>null</code> indicating that a local transaction is in progress
	 * @see #takeTransaction(TransactionId)
	 * 
	 * @deprecated releaseTransaction has been replace by the method
	 *             {@link #releaseContext()}
	 * 
	 */
	@Deprecated
	public abstract TransactionId releaseTransaction() throws ASException;

	/**
	 * This method allows a user to start a new transaction or continue an existing
	 * transaction that takes place on a different metaspace or thread. If a
	 * transaction is already in progress when this method is called, an
	 * {@link ASStatus#INVALID_OP} exception is thrown.
	 * <p>
	 * If this metaspace also is the owner of the transaction (meaning it provided
	 * the current state of the transaction by calling releaseTransaction(), an
	 * exception is thrown because a release and take cannot overlap.
	 * <p>
	 * After taking a metaspace's transaction, commitTransaction() or
	 * rollbackTransaction() must be called before closing the metaspace that called
	 * takeTransaction. This step is necessary anytime releaseTransaction() has been
	 * called. Any operation on the transactional state that occurs after calling
	 * this method should be done using transactional type operations.
	 * 
	 * @param transactionId
	 *            specifies the transaction state it should take into the metaspace
	 * 
	 * @deprecated takeTransaction has been replaced by method
	 *             {@link #takeContext(Context)}
	 */
	@Deprecated
	public abstract void takeTransaction(TransactionId transactionId) throws ASException;

	/**
	 * Retrieves the self member.
	 * 
	 * @return the self member
	 */
	public abstract Member getSelfMember();

	/**
	 * Looks up a single member by name. The collection methods below return groups of members.
	 */
	public abstract Member getMember(String memberName) throws ASException;

	public abstract Collection<Member> getMetaspaceMembers() throws ASException;

	public abstract Collection<Member> getMetaspaceRemoteMembers() throws ASException;

	/**
	 * The space variants are scoped by name. The metaspace variants cover all members, with
	 * separate methods for remote members.
	 */
	public abstract Collection<Member> getSpaceMembers(String spaceName) throws ASException;

	public abstract Collection<Member> getSpaceRemoteMembers(String spaceName) throws ASException;

	/**
	 * Only the names are returned, not Space handles. Use getSpace to obtain a handle.
	 */
	public abstract Collection<String> getUserSpaceNames() throws ASException;

	public abstract String getName();

	public abstract MemberDef getMemberDef();

	/**
	 * Authentication failures are reported as ASSecurityException.
	 */
	public abstract void authenticateUser(String user, String password, String domain) throws ASSecurityException;

	/**
	 * Associate a new routing policy to this metaspace router.
	 * 
	 * @param router
	 *            MetaspaceRouter, or null if none.
	 * @return the previous routing policy, or null if none.
	 * @throws ASException
	 */
	public abstract MetaspaceRouter setRouter(MetaspaceRouter router) throws ASException;

	/**
	 * Stop routing for this site.
	 * 
	 * @param router
	 *            MetaspaceRouter to stop.
	 * @throws ASException
	 */
	public abstract void stopRouter(MetaspaceRouter router) throws ASException;

	/**
	 * Receivers are set and stopped in the same way as routers.
	 */
	public abstract MetaspaceReceiver setReceiver(MetaspaceReceiver receiver) throws ASException;

	public abstract void stopReceiver(MetaspaceReceiver receiver) throws ASException;

	/**
	 * Adds a remote site configuration for the metaspace. If one exists with the
	 * same name, it will not be replaced.
	 * 
	 * @param remoteSiteDef
	 *            SiteDef defining a remote site and how to connect to it.
	 * @throws ASException
	 */
	public abstract void addRemoteSite(RemoteSiteDef remoteSiteDef) throws ASException;

	/**
	 * Adds a remote site configuration for the metaspace. If one exists with the
	 * same name, it may be replaced if the overwrite parameter is true.
	 * 
	 * @param remoteSiteDef
	 *            definition of the new site.
	 * @param overwrite
	 *            flag indicating if a site should be replaced if it exists with the
	 *            same site name.
	 * @throws ASException
	 */
	public abstract void addRemoteSite(RemoteSiteDef remoteSiteDef, boolean overwrite) throws ASException;

	/**
	 * Takes a pattern, so one call can affect more than one site name.
	 */
	public abstract void removeRemoteSite(String pattern) throws ASException;

	/**
	 * The local site is fixed at connect time through the three-argument connect and changed
	 * through alterSite.
	 */
	public abstract LocalSiteDef getLocalSiteDef() throws ASException;

	/**
	 * The remote site lookup takes a pattern, while getRemoteSiteState takes an exact site name.
	 */
	public abstract RemoteSiteDef getRemoteSiteDef(String pattern) throws ASException;

	/**
	 * Retrieves the routing state for the routes to a given remote site.
	 * <p>
	 * The routing state is not the persistence state. To get the state from the
	 * remote site, see {@link #getRemoteSiteRemoteState(String)}.
	 * 
	 * @param siteName
	 *            name of the remote site.
	 * @return SiteState for the remote site.
	 * @throws ASException
	 */
	public abstract RemoteSiteDef.SiteState getRemoteSiteState(String siteName) throws ASException;

	/**
	 * This reports the state held at the remote site, not the routing state from
	 * getRemoteSiteState.
	 */
	public abstract RemoteSiteDef.SiteRemoteState getRemoteSiteRemoteState(String pattern) throws ASException;

	public abstract Listener listenRemoteSiteState(SiteStateListener listener) throws ASException;

	/**
	 * The pattern selects which remote sites' state changes are reported.
	 */
	public abstract Listener listenRemoteSiteState(String pattern, SiteStateListener listener) throws ASException;

	public abstract Listener listenSiteDefs(SiteDefListener siteDefListener) throws ASException;

	/**
	 * Alters the specified site definition.
	 * 
	 * @param localSiteDef
	 *            modified local site definition
	 * @throws ASException
	 */
	public abstract void alterSite(LocalSiteDef localSiteDef) throws ASException;

	/**
	 * Routing is suspended and resumed per site name.
	 */
	public abstract void suspendRouting(String siteName) throws ASException;

	public abstract void resumeRouting(String siteName) throws ASException;

	/**
	 * ActiveSpaces version information.
	 * 
	 * @return version
	 */
	public static String version() {
		// The version is a constant string. The native layer is not queried.
		return ASRevision.VERSION;
	}

}
