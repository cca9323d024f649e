/*
 * Wraps one native metaspace connection, held as a long handle. The constructors build an option
 * map from the member definition, an optional local site definition, a debug-port system property
 * and caller options, serialize it and connect through NativeImpl; initialize then reads the
 * effective member definition back from the native side. Most other methods pass that handle and
 * their arguments to a NativeImpl call, serializing definitions into blobs on the way in and
 * turning returned byte buffers into objects, freeing them in finally blocks. Listeners, routers
 * and receivers are wrapped in adapters that are registered with a dispatcher and with
 * ASSpaceManager. Member and space-name queries use GET snapshot browsers over $-prefixed system
 * spaces. close and closeAll set the handle to zero before releasing it, so a later call on the
 * same object throws.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Context;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RecoveryOptions;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.SpaceMemberDef;
import com.tibco.as.space.TransactionId;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.advisory.Advisory;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.EventBrowser;
import com.tibco.as.space.browser.EventBrowserDef;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.security.ASSecurityProvider;
import com.tibco.as.space.impl.security.AuthCallbackGuard;
import com.tibco.as.space.impl.security.AuthenticationContext;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;
import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.listener.MetaspaceAdvisoryListener;
import com.tibco.as.space.listener.MetaspaceMemberListener;
import com.tibco.as.space.listener.MetaspaceRemoteMemberListener;
import com.tibco.as.space.listener.SiteDefListener;
import com.tibco.as.space.listener.SiteStateListener;
import com.tibco.as.space.listener.SpaceAdvisoryListener;
import com.tibco.as.space.listener.SpaceDefListener;
import com.tibco.as.space.listener.SpaceMemberListener;
import com.tibco.as.space.listener.SpaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceStateListener;
import com.tibco.as.space.router.MetaspaceReceiver;
import com.tibco.as.space.router.MetaspaceRouter;
import com.tibco.as.space.security.ASSecurityException;
import com.tibco.as.space.security.AuthenticationCallback;
import com.tibco.as.space.security.AuthenticationInfo;
import com.tibco.as.space.security.UserPwdCredential;
import com.tibco.as.space.security.X509V3Credential;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every public operation depends on metaspaceHandle being a live native handle; the Java object
 * keeps only the handle, a cached name, the member definition read back after connecting, a
 * security provider and the caller's own authentication callback.
 */
public final class ASMetaspace extends Metaspace {

	/**
	 * Filled lazily by getName from the native side and then reused; it stays null until getName
	 * first gets a non-null value.
	 */
	private String metaspaceName;
	/**
	 * Zero marks a closed object: close and closeAll clear it before calling the native release or
	 * disconnect, and both throw INVALID_OBJECT when they find zero.
	 */
	private long metaspaceHandle;
	/**
	 * Built by initialize from the native configuration map, not the MemberDef passed to the
	 * constructor.
	 */
	private MemberDef m_memberDef;
	/**
	 * Replaced on each initialize call and attached to every SpaceDef returned by getSpaceDef.
	 */
	private ASSecurityProvider securityProvider;
	/**
	 * Set only on the secure connect path when the caller's callback is not already an
	 * AuthCallbackGuard; initialize copies it onto the rebuilt member definition when it is
	 * non-null.
	 */
	private AuthenticationCallback authCallback;

	public long getHandle() {
		return metaspaceHandle;
	}

	/**
	 * True for any name whose first character is '$'; an empty name gives false, and a null name
	 * throws NullPointerException from startsWith.
	 */
	private static boolean isSystemSpace(String spaceName) {
		return spaceName.startsWith("$");
	}

	/**
	 * Rejects names that start with '$' or '_', then accepts only ASCII digits, letters, '-' and
	 * '_'. For example "my-ms_1" passes, "_ms" fails the first test and "ms.1" fails on the '.';
	 * an empty string passes because the loop never runs. defineSpace and alterSpace also use it
	 * for space names.
	 */
	public static boolean isValidName(String msName) {
		if (msName.startsWith("$")
				|| msName.startsWith("_"))
			return false;
		for (int i = 0; i < msName.length(); i++) {
			char c = msName.charAt(i);
			// True only when c lies outside all three ranges and is neither '-' nor '_', so any
			// other character, including non-ASCII letters, makes the name invalid.
			if (('0' > c || c > '9') && ('A' > c || c > 'Z')
					&& ('a' > c || c > 'z') && c != '-' && c != '_')
				return false;
		}
		return true;
	}

	/**
	 * Adopts an existing native handle without connecting; initialize still reads the
	 * configuration through that handle, so it must already be live.
	 */
	public ASMetaspace(long handle) {
		metaspaceHandle = handle;
		initialize();
	}

	/**
	 * Passes a null local site definition, so none of the -site_ keys are added to the connect
	 * map.
	 */
	public ASMetaspace(String name, MemberDef memberDef,
			Map<String, String> optional) throws ASException {
		this(name, memberDef, null, optional);
	}

	/**
	 * Connects a new member. The name is defaulted, trimmed and validated; the member definition
	 * is turned into a map, and site keys, the metaspace name, the debug port, the caller's
	 * optional entries and a default process name are added. The map is serialized and handed to
	 * the native connect, with the callback variant used when the member definition is secure.
	 */
	public ASMetaspace(String name, MemberDef memberDef,
			LocalSiteDef localSiteDef, Map<String, String> optional)
			throws ASException {

		// The default applies to null, "" or a name of only blanks. The trim comes after it.
		if (name == null || name.trim().equals(""))
			name = "ms";
		// Without the trim, " ms1 " would fail isValidName on its blanks; with it the name becomes
		// "ms1".
		name = name.trim();

		// An invalid name throws the unchecked RuntimeASException, not the declared ASException.
		if (!isValidName(name))
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"metaspace name invalid");

		// This must run before the member def is serialized and before its callback is read
		// below, because it may set an identity password and install a credentials callback.
		if (((ASMemberDef) memberDef).isSecure())
			maybeUpdateSecurityProperties(name, memberDef);

		// memberDef must be an ASMemberDef; the isSecure check above already casts it, so any
		// other MemberDef fails there with ClassCastException, and a null memberDef fails there
		// with NullPointerException.
		ASHashMap hashmap = ((ASMemberDef) memberDef).toMap();

		// A null or default local site adds no -site_ keys. Otherwise routing, log-on-receive, the
		// site name and the enum names of the replication failure policy, replication policy and
		// router type are stored.
		if (localSiteDef != null && !localSiteDef.isDefault()) {
			hashmap.putBoolean("-site_routed", localSiteDef.isRouted());
			hashmap.putBoolean("-site_log_on_receive",
					localSiteDef.isLogOnReceive());
			hashmap.putString("-site_name", localSiteDef.getName());
			hashmap.putString("-site_replication_failure_policy", localSiteDef
					.getReplicationFailurePolicy().name());
			hashmap.putString("-site_replication_policy", localSiteDef
					.getReplicationPolicy().name());
			hashmap.putString("-site_router_type", localSiteDef.getRouterType()
					.name());
		}

		// Stores the trimmed, validated name, which may be the "ms" default.
		hashmap.put("-metaspace", name);

		// Copies the JVM system property into the map only when it is set.
		if (System.getProperty("as.debug.port") != null) {
			hashmap.put("-as.debug.port", System.getProperty("as.debug.port"));
		}

		// The caller's entries are added after the built-in keys; a null map adds nothing.
		if (optional != null)
			for (String key : optional.keySet()) {
				String value = optional.get(key);
				hashmap.put(key, value);
			}

		// "as-java" is used only when neither the member definition map nor the optional entries
		// supplied -pname.
		if (!hashmap.containsKey("-pname"))
			hashmap.put("-pname", "as-java");

		try {

			// A serializer failure here or in the native setup is caught below and rethrown as an
			// ASException with SYS_ERROR.
			ASBlob blob = hashmap.serializeASBlob();

			if (((ASMemberDef) memberDef).isSecure()) {

				// A callback that is already a guard is passed through unchanged and authCallback
				// stays null. Any other value, including null, which also fails instanceof, is
				// stored and then wrapped in a new AuthCallbackGuard for the native call.
				AuthenticationCallback acb = memberDef.getAuthenticationCallback();
				if (!(acb instanceof AuthCallbackGuard)) {
					authCallback = acb;
					acb = new AuthCallbackGuard(acb);
				}
				// The finally block runs whether connectCb returns or throws, so for an admin
				// context on an OS flagged by isEchoOffHandle, resetEcho always runs after the
				// secure connect.
				try {
					metaspaceHandle = NativeImpl.connectCb(blob.getBytes(), blob.getLength(),
							(AuthCallbackGuard) acb);
				} finally {
					if (((ASMemberDef) memberDef).isAdminContext() && isEchoOffHandle) {
						resetEcho();
					}
				}

			} else
				metaspaceHandle = NativeImpl.connect(blob.getBytes(),
						blob.getLength());

			// Runs only after metaspaceHandle has been set by one of the connect calls, since it
			// reads the configuration through that handle.
			initialize();

		} catch (com.tibco.as.space.impl.serializer.ASSerializerException as) {
			throw new ASException(ASStatus.SYS_ERROR, as);
		}

	}

	/**
	 * Fetches the native configuration buffer, deserializes it into a map, rebuilds m_memberDef
	 * from it, creates a new security provider for this object and restores the caller's callback.
	 * A serializer failure becomes an unchecked RuntimeASException, and the buffer is freed in
	 * every case once it has been obtained. It is public, so calling it again replaces both the
	 * member definition and the provider.
	 */
	public void initialize() {
		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.metaspaceGetConfig(metaspaceHandle);
			ASHashMap map = new ASHashMap();
			map.deserialize(buffer);
			m_memberDef = ASMemberDef.fromMap(map);
			securityProvider = new ASSecurityProvider(this);
			if (authCallback != null)
				m_memberDef.setAuthenticationCallback(authCallback);
		} catch (ASSerializerException ase) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
		} finally {
			if (buffer != null)
				buffer.free();
		}
	}

	/**
	 * A null answer from the native side is not cached, so the next call asks again.
	 */
	public String getName() {
		if (metaspaceName == null)
			metaspaceName = NativeImpl.metaspaceGetName(metaspaceHandle);
		return metaspaceName;
	}

	public MemberDef getMemberDef() {
		return m_memberDef;
	}

	/**
	 * Takes a copy of the handle and clears the field before the native disconnect, so a second
	 * closeAll, close or disconnect finds zero and throws. It uses metaspaceDisconnect, while
	 * close uses metaspaceRelease.
	 */
	public void closeAll() throws ASException {
		long handle = metaspaceHandle;
		if (metaspaceHandle != 0) {
			metaspaceHandle = 0;
			NativeImpl.metaspaceDisconnect(handle);
		} else
			throw new RuntimeASException(ASStatus.INVALID_OBJECT,
					"Metaspace invalid");
	}

	/**
	 * Same behavior as closeAll.
	 */
	@Deprecated
	public void disconnect() throws ASException {
		closeAll();
	}

	@Override
	public void close() throws ASException {
		long handle = metaspaceHandle;
		if (metaspaceHandle != 0) {
			metaspaceHandle = 0;
			NativeImpl.metaspaceRelease(handle);
		} else
			throw new RuntimeASException(ASStatus.INVALID_OBJECT,
					"Metaspace invalid");
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs close when the object is collected; close throws on a zero handle, and in that case
		// super.finalize is not reached.
		close();
		super.finalize();
	}

	/**
	 * The three transaction calls pass only the metaspace handle, so no transaction state is held
	 * in this Java object.
	 */
	@Override
	public void beginTransaction() throws ASException {
		NativeImpl.metaspaceBeginTransaction(metaspaceHandle);
	}

	@Override
	public void commitTransaction() throws ASException {
		NativeImpl.metaspaceCommitTransaction(metaspaceHandle);
	}

	@Override
	public void rollbackTransaction() throws ASException {
		NativeImpl.metaspaceRollbackTransaction(metaspaceHandle);
	}

	
	/**
	 * releaseContext and the deprecated releaseTransaction return the same kind of ASContext.
	 * takeContext and takeTransaction cast their argument back to ASContext, so a Context from
	 * another implementation throws ClassCastException.
	 */
	public Context releaseContext() throws ASException {
		return releaseASContext();
	}
		
	public void takeContext(Context context) throws ASException {
		takeASContext((ASContext)context);
	}

	@Override
	@Deprecated
	public TransactionId releaseTransaction() throws ASException {
		return releaseASContext();
	}

	@Override
	@Deprecated
	public void takeTransaction(TransactionId transactionId) throws ASException {
		takeASContext((ASContext)transactionId);
	}
	
	/**
	 * The native call detaches the current context and returns its handle, which is wrapped in a
	 * new ASContext for the caller to hand back through takeContext.
	 */
	private ASContext releaseASContext () throws ASException {
		long handle = NativeImpl.metaspaceReleaseContext(metaspaceHandle);
		return new ASContext(handle);
	}
	
	/**
	 * Reattaches the context by passing its stored handle together with this metaspace's handle.
	 */
	private void takeASContext(ASContext context) throws ASException {
		long txHandle = context.getHandle();
		NativeImpl.metaspaceAcquireContext(metaspaceHandle, txHandle);
	}

	@Override
	public Member getSelfMember() {
		// Builds the member from the raw handle and the local id string; getMember instead passes
		// this object to ASMember.
		String memberid = NativeImpl.metaspaceGetLocalMember(metaspaceHandle);
		return new ASMember(metaspaceHandle, memberid);
	}

	@Override
	public Member getMember(String memberId) throws ASException {
		// The native side resolves the given id. A null or empty result returns null instead of
		// throwing.
		String id = NativeImpl.metaspaceGetMemberId(metaspaceHandle, memberId);
		if (id != null && !id.isEmpty())
			return new ASMember(this, id);
		return null;
	}

	@Override
	public Browser browse(String spaceName, BrowserDef.BrowserType browserType)
			throws ASException {
		return browse(spaceName, browserType, null);
	}

	@Override
	public Browser browse(String spaceName, BrowserDef.BrowserType browserType,
			BrowserDef browserDef) throws ASException {
		return browse(spaceName, browserType, browserDef, null);
	}

	/**
	 * Builds a query browser. It refuses TAKE and LOCK browsers on $-prefixed spaces, requires a
	 * space definition, fills in defaults and passes the browser settings and filter to the native
	 * call.
	 */
	@Override
	public Browser browse(String spaceName, BrowserDef.BrowserType browserType,
			BrowserDef browserDef, String filter) throws ASException {
		if (isSystemSpace(spaceName)
				&& (browserType == BrowserDef.BrowserType.TAKE || browserType == BrowserDef.BrowserType.LOCK))
			throw new ASException(ASStatus.INVALID_ARG,
					"Take/Lock browsers are not allowed on system spaces");
		// A missing space definition surfaces as NOT_FOUND here rather than as a native error.
		SpaceDef spaceDef = getSpaceDef(spaceName);
		if (spaceDef == null)
			throw new ASException(ASStatus.NOT_FOUND,
					"Space definition not found name=" + spaceName);
		// A null browserDef gets defaults. A query limit of -2 is replaced by the space
		// definition's limit, and this changes the caller's BrowserDef in place: with a space
		// limit of 1000, the browser uses 1000 and the caller's def now holds 1000.
		browserDef = browserDef == null ? BrowserDef.create() : browserDef;
		if (browserDef.getQueryLimit() == -2)
			browserDef.setQueryLimit(spaceDef.getQueryLimit());
		int distributionScope = browserDef.getDistributionScope().getValue();
		int timeScope = browserDef.getTimeScope().getValue();
		long timeout = browserDef.getTimeout();
		long prefetch = browserDef.getPrefetch();
		long limit = browserDef.getQueryLimit();
		boolean doRoute = browserDef.isRoute();
		// Only GET browsers keep the requested prefetch; TAKE and LOCK browsers are created with
		// prefetch 0.
		if (browserType != BrowserDef.BrowserType.GET) {
			prefetch = 0;
		}

		long browserHandle = NativeImpl.metaspaceCreateQueryBrowser(
				metaspaceHandle, spaceName, prefetch, distributionScope,
				timeScope, filter, timeout, limit, doRoute);

		// The ASBrowser receives the def after any query-limit replacement, together with the
		// browser type and space definition.
		return new ASBrowser(this, browserHandle, browserType, spaceDef,
				browserDef);
	}

	@Override
	public EventBrowser browseEvents(String spaceName,
			EventBrowserDef eventBrowserDef) throws ASException {
		return browseEvents(spaceName, eventBrowserDef, null);
	}

	/**
	 * Follows the same lookup and query-limit rule as browse, but has no system-space check and no
	 * prefetch setting.
	 */
	@Override
	public EventBrowser browseEvents(String spaceName,
			EventBrowserDef eventBrowserDef, String filter) throws ASException {
		SpaceDef spaceDef = getSpaceDef(spaceName);
		if (spaceDef == null)
			throw new ASException(ASStatus.NOT_FOUND,
					"Space definition not found name=" + spaceName);
		eventBrowserDef = eventBrowserDef == null ? EventBrowserDef.create()
				: eventBrowserDef;
		if (eventBrowserDef.getQueryLimit() == -2)
			eventBrowserDef.setQueryLimit(spaceDef.getQueryLimit());
		int distributionScope = eventBrowserDef.getDistributionScope()
				.getValue();
		int timeScope = eventBrowserDef.getTimeScope().getValue();
		long timeout = eventBrowserDef.getTimeout();
		long limit = eventBrowserDef.getQueryLimit();

		long browserHandle = NativeImpl.metaspaceCreateEventBrowser(
				metaspaceHandle, spaceName, distributionScope, timeScope,
				filter, timeout, limit);

		return new ASEventBrowser(browserHandle, spaceDef);
	}

	@Override
	public Listener listen(String spaceName, Listener listener)
			throws ASException {
		// This overload passes a new ASListenerDef; the filter-only overload below passes null,
		// which the main listen replaces with ListenerDef.create().
		return listen(spaceName, listener, new ASListenerDef(), null);
	}

	@Override
	public Listener listen(String spaceName, Listener listener,
			ListenerDef listenerDef) throws ASException {
		return listen(spaceName, listener, listenerDef, null);
	}

	@Override
	public Listener listen(String spaceName, Listener listener, String filter)
			throws ASException {
		return listen(spaceName, listener, null, filter);
	}

	/**
	 * Wraps the listener in an adapter, attaches it to ListenerDispatcher, starts the native
	 * listen with the adapter's id, then stores the native handle on the adapter and registers it
	 * with ASSpaceManager.
	 */
	@Override
	public Listener listen(String spaceName, Listener listener,
			ListenerDef listenerDef, String filter) throws ASException {
		if (listener == null)
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"Listener is null");

		// ASSpaceManager is keyed by the listener object, so the same listener cannot be attached
		// twice until stopListener removes it.
		ASListenerAdapter adapter = ASSpaceManager.getAdapter(listener);

		if (adapter != null)
			throw new ASException(ASStatus.INVALID_ARG,
					"Listener already attached");

		SpaceDef spaceDef = getSpaceDef(spaceName);
		if (spaceDef == null)
			throw new ASException(ASStatus.NOT_FOUND,
					"Space definition not found name=" + spaceName);

		// A query limit of -2 is replaced by the space definition's limit, changing the caller's
		// ListenerDef in place, as in browse.
		listenerDef = listenerDef == null ? ListenerDef.create() : listenerDef;
		if (listenerDef.getQueryLimit() == -2)
			listenerDef.setQueryLimit(spaceDef.getQueryLimit());

		// The adapter is attached to the dispatcher before metaspaceListen receives its id. If
		// metaspaceListen throws, addAdapter is not reached and the listener is not recorded in
		// ASSpaceManager.
		adapter = new ASListenerAdapter(listener, spaceDef);
		ListenerDispatcher.attachListener(adapter);
		int distributionScope = listenerDef.getDistributionScope().getValue();
		int timescope = listenerDef.getTimeScope().getValue();
		long limit = listenerDef.getQueryLimit();
		long handle = NativeImpl.metaspaceListen(metaspaceHandle, spaceName,
				adapter.getId(), filter, distributionScope, timescope, limit);

		adapter.setHandle(handle);
		ASSpaceManager.addAdapter(listener, adapter);
		// Returns the caller's listener, not the adapter; that object is the key stopListener
		// uses.
		return listener;
	}

	public Listener listenSpaceState(SpaceStateListener spaceStateListener)
			throws ASException {

		return listenSpaceState(null, spaceStateListener);
	}

	/**
	 * Listens on $space_state with ALL distribution and time scopes. A name such as orders becomes
	 * the filter space_name like "orders"; a null name means no filter, so events for every space
	 * arrive.
	 */
	public Listener listenSpaceState(String spaceName,
			SpaceStateListener spaceStateListener) throws ASException {
		ASSpaceStateListener listenerImpl = new ASSpaceStateListener(
				spaceStateListener);
		ListenerDef listenerDef = ListenerDef.create();
		listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
		listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);
		String filter = null;
		if (spaceName != null) {
			filter = "space_name"
					+ " like \"" + spaceName + "\"";
		}
		return listen("$space_state", listenerImpl, listenerDef,
				filter);
	}

	/**
	 * Subscribes to $spacedef_space with ALL scopes and no filter; the wrapper receives this
	 * metaspace as well as the caller's listener.
	 */
	public Listener listenSpaceDefs(SpaceDefListener spaceDefListener)
			throws ASException {
		ASSpaceDefListener listenerImpl = new ASSpaceDefListener(
				spaceDefListener, this);
		ListenerDef listenerDef = ListenerDef.create();
		listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
		listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);
		return listen("$spacedef_space", listenerImpl, listenerDef);
	}

	/**
	 * Uses SEEDED distribution scope on $members; the remote-member listeners below use ALL.
	 */
	public Listener listenMetaspaceMembers(
			MetaspaceMemberListener metaspaceMemberListener)
			throws ASException {
		Listener listener = new ASMetaspaceMemberListener(
				metaspaceMemberListener, this);
		ListenerDef listenerDef = ListenerDef.create();
		listenerDef.setDistributionScope(ListenerDef.DistributionScope.SEEDED);
		listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);
		return listen("$members", listener, listenerDef);
	}

	/**
	 * Same setup as listenMetaspaceMembers, but on $remote_client with ALL distribution scope.
	 */
	public Listener listenMetaspaceRemoteMembers(
			MetaspaceRemoteMemberListener remoteMetaspaceMemberListener)
			throws ASException {
		Listener listener = new ASMetaspaceRemoteMemberListener(
				remoteMetaspaceMemberListener, this);
		ListenerDef listenerDef = ListenerDef.create();
		listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
		listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);
		return listen("$remote_client", listener, listenerDef);
	}

	public Listener listenSpaceMembers(SpaceMemberListener spaceMemberListener)
			throws ASException {

		return listenSpaceMembers(null, spaceMemberListener);
	}

	/**
	 * SEEDED scope on $space_members; the optional space name becomes a like filter, as in
	 * listenSpaceState.
	 */
	public Listener listenSpaceMembers(String spaceName,
			SpaceMemberListener spaceMemberListener) throws ASException {
		Listener listener = new ASSpaceMemberListener(spaceMemberListener, this);
		ListenerDef listenerDef = ListenerDef.create();
		listenerDef.setDistributionScope(ListenerDef.DistributionScope.SEEDED);
		listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);
		String filter = null;
		if (spaceName != null) {
			filter = "space_name"
					+ " like \"" + spaceName + "\"";
		}
		return listen("$space_members", listener, listenerDef,
				filter);
	}

	public Listener listenSpaceRemoteMembers(
			SpaceRemoteMemberListener remoteSpaceMemberListener)
			throws ASException {
		return listenSpaceRemoteMembers(null, remoteSpaceMemberListener);
	}

	/**
	 * ALL scope on $space_remote_client, with the same optional like filter on space_name.
	 */
	public Listener listenSpaceRemoteMembers(String spaceName,
			SpaceRemoteMemberListener remoteSpaceMemberListener)
			throws ASException {
		Listener listener = new ASSpaceRemoteMemberListener(
				remoteSpaceMemberListener, this);
		ListenerDef listenerDef = ListenerDef.create();
		listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
		listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);
		String filter = null;
		if (spaceName != null) {
			filter = "space_name"
					+ " like \"" + spaceName + "\"";
		}
		return listen("$space_remote_client", listener,
				listenerDef, filter);
	}
	
	/**
	 * Uses the caller's distribution scope and TimeScope.NEW, so no advisories earlier than the
	 * listen call are delivered. The filter keeps only the metaspace advisory category, formatted
	 * as an integer code.
	 */
	public Listener listenMetaspaceAdvisory(
			MetaspaceAdvisoryListener metaspaceAdvisoryListener, ListenerDef.DistributionScope distributionScope) 
			throws ASException {
				Listener listener = new ASMetaspaceAdvisoryListener(metaspaceAdvisoryListener, this);
				 ListenerDef listenerDef = ListenerDef.create();
				 listenerDef.setDistributionScope(distributionScope);
				 listenerDef.setTimeScope(ListenerDef.TimeScope.NEW); 
				 String filter = String.format("category_code = %d ",Advisory.Category.METASPACE.getValue());
				return listen("$advisory", listener, listenerDef, filter);
	}
	
	public Listener listenSpaceAdvisory(
			SpaceAdvisoryListener spaceAdvisoryListener, ListenerDef.DistributionScope distributionScope) 
			throws ASException {
		return listenSpaceAdvisory(null, spaceAdvisoryListener, distributionScope);
	}
	
	/**
	 * Starts from the space-category filter and, for a name such as orders, appends: and
	 * space_name like "orders". A null name keeps every space advisory.
	 */
	public Listener listenSpaceAdvisory(
			String spaceName, SpaceAdvisoryListener spaceAdvisoryListener, ListenerDef.DistributionScope distributionScope) 
			throws ASException {
		Listener listener = new ASSpaceAdvisoryListener(spaceAdvisoryListener, this);
		ListenerDef listenerDef = ListenerDef.create();
		listenerDef.setDistributionScope(distributionScope);
		listenerDef.setTimeScope(ListenerDef.TimeScope.NEW);  
		String filter = String.format("category_code = %d ",Advisory.Category.SPACE.getValue());
		if (spaceName != null) {
            filter = String.format("%s and space_name like \"%s\"", filter, spaceName);
        }
		return listen("$advisory", listener, listenerDef, filter);
  }

	@Override
	public void stopListener(Listener listener) throws ASException {
		// A listener that was never attached, or was already stopped, is ignored. Removing the
		// adapter after stopping it lets the same listener object be passed to listen again.
		ASListenerAdapter adapter = ASSpaceManager.getAdapter(listener);
		if (adapter != null) {
			adapter.stop();
			ASSpaceManager.removeAdapter(listener);
		}
	}

	/**
	 * A $-prefixed name gets a native system-space handle wrapped in an ASSpace marked as a system
	 * space, with no distribution role. Any other name joins as a LEECH through the role overload.
	 */
	@Override
	public Space getSpace(String spaceName) throws ASException {
		if (isSystemSpace(spaceName)) {
			long spaceHandle = NativeImpl.metaspaceGetSpace(metaspaceHandle,
					spaceName);
			return (new ASSpace(spaceHandle)).setSystemSpace(true);
		} else
			return getSpace(spaceName, Member.DistributionRole.LEECH);
	}

	@Override
	@Deprecated
	public Space getSpace(String spaceName, SpaceMemberDef spaceMemberDef)
			throws ASException {
		// NO_ROLE is rejected with an unchecked RuntimeASException; any other role is forwarded.
		if (spaceMemberDef.getDistributionRole() == Member.DistributionRole.NO_ROLE)
			throw new RuntimeASException(ASStatus.INVALID_ARG,
					"Invalid Distribution role");
		return getSpace(spaceName, spaceMemberDef.getDistributionRole());
	}

	/**
	 * Rejects $-prefixed names and names that fail ASSpace.isValidName, serializes a one-entry map
	 * holding distribution_role and joins the space. Each call makes a new native join and returns
	 * a new ASSpace carrying the requested role.
	 */
	@Override
	public Space getSpace(String spaceName, Member.DistributionRole role)
			throws ASException {

		if (isSystemSpace(spaceName))
			throw new ASException(ASStatus.INVALID_ARG,
					"Operation not allowed on system space");

		if (!ASSpace.isValidName(spaceName))
			throw new ASException(ASStatus.INVALID_ARG, "Invalid space name "
					+ spaceName);

		byte[] properties;

		try {
			ASEncoder encoder = new ASEncoder();
			ASHashMap map = new ASHashMap();

			map.put("distribution_role", role.getValue());
			map.serialize(encoder);
			properties = encoder.getData().getBytes();

		} catch (com.tibco.as.space.impl.serializer.ASSerializerException ase) {
			throw new ASException(ASStatus.SYS_ERROR, ase);
		}

		long handle = NativeImpl.metaspaceJoinSpace(metaspaceHandle, spaceName,
				properties, properties.length);
		return new ASSpace(this, handle, role);
	}

	/**
	 * Checks the name for null or empty, a '$' prefix and isValidName, then serializes the
	 * definition as an ASFullSpaceDef blob for the native define. Any other SpaceDef
	 * implementation throws ClassCastException, and serializer failures become SYS_ERROR.
	 */
	public void defineSpace(SpaceDef spaceDef) throws ASException {

		String spaceName = spaceDef.getName();

		if (spaceName == null || spaceName.equals(""))
			throw new ASException(ASStatus.INVALID_ARG, "Space name is not set");

		if (isSystemSpace(spaceName))
			throw new ASException(ASStatus.INVALID_ARG, "Invalid space name");

		if(!isValidName(spaceName))
			throw new ASException(ASStatus.INVALID_ARG, "Invalid space name");
		
		try {
			ASBlob spaceDefBlob = ((ASFullSpaceDef) spaceDef)
					.serializeAsBlob();

			NativeImpl.metaspaceDefineSpace(metaspaceHandle,
					spaceDefBlob.getBytes(), spaceDefBlob.getLength());
			return;

		} catch (com.tibco.as.space.impl.serializer.ASSerializerException as) {
			throw new ASException(ASStatus.SYS_ERROR, as);
		}
	}

	/**
	 * Applies the same validation and serialization as defineSpace, but passes the blob to
	 * metaspaceAlterSpace.
	 */
	public void alterSpace(SpaceDef spaceDef) throws ASException {

		String spaceName = spaceDef.getName();

		if (spaceName == null || spaceName.equals(""))
			throw new ASException(ASStatus.INVALID_ARG, "Space name is not set");

		if (isSystemSpace(spaceName))
			throw new ASException(ASStatus.INVALID_ARG, "Invalid space name");

		if(!isValidName(spaceName))
			throw new ASException(ASStatus.INVALID_ARG, "Invalid space name");
		
		try {
			ASBlob spaceDefBlob = ((ASFullSpaceDef) spaceDef)
					.serializeAsBlob();

			NativeImpl.metaspaceAlterSpace(metaspaceHandle,
					spaceDefBlob.getBytes(), spaceDefBlob.getLength());
			return;

		} catch (com.tibco.as.space.impl.serializer.ASSerializerException as) {
			throw new ASException(ASStatus.SYS_ERROR, as);
		}
	}

	@Override
	public void dropSpace(String spaceName) throws ASException {
		// The name reaches the native call without the checks that defineSpace applies.
		NativeImpl.metaspaceDropSpace(metaspaceHandle, spaceName);
	}

	/**
	 * Returns null when the native side has no definition; browse, browseEvents and listen turn
	 * that into NOT_FOUND. The definition is built from the buffer before the finally block frees
	 * it, and it gets this metaspace's security provider.
	 */
	@Override
	public SpaceDef getSpaceDef(String spaceName) throws ASException {

		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.metaspaceGetSpaceDef(metaspaceHandle, spaceName);
			if (buffer == null)
				return null;
			ASFullSpaceDef fullSpaceDef = new ASFullSpaceDef(buffer);
			fullSpaceDef.setSecurityProvider(securityProvider);
			return fullSpaceDef;
		} finally {
			if (buffer != null)
				buffer.free();
		}
	}

	/**
	 * Takes a NO_WAIT snapshot of $members with SEEDED scope and full prefetch, making one
	 * ASMember per tuple until next returns null. The browser is stopped even if reading fails,
	 * and the list is sorted by Member's natural order.
	 */
	@Override
	public Collection<Member> getMetaspaceMembers() throws ASException {

		List<Member> members = new ArrayList<Member>();
		Browser browser = browse("$members",
				BrowserDef.BrowserType.GET, BrowserDef.create(BrowserDef.NO_WAIT,
						BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.SEEDED)
						.setPrefetch(BrowserDef.PREFETCH_ALL));
		Tuple tuple;
		try {
			while ((tuple = browser.next()) != null) {
				String memberId = tuple
						.getString("member_id");
				String memberName = tuple.getString("member_name");
				long pid = tuple.getLong("process_id");
				String processName = tuple
						.getString("process_name");
				members.add(new ASMember(metaspaceHandle, memberId, memberName, pid,
						processName));
			}
		} finally {
			browser.stop();
		}
		Collections.sort(members);
		return members;
	}

	/**
	 * Reads $remote_client with ALL scope, in the same snapshot style as getMetaspaceMembers.
	 */
	public Collection<Member> getMetaspaceRemoteMembers() throws ASException {

		List<Member> members = new ArrayList<Member>();
		Browser browser = browse("$remote_client",
				BrowserDef.BrowserType.GET, BrowserDef.create(BrowserDef.NO_WAIT,
						BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.ALL)
						.setPrefetch(BrowserDef.PREFETCH_ALL));
		Tuple tuple;
		try {
			while ((tuple = browser.next()) != null) {
				String memberId = tuple
						.getString("remote_member_id");

				String memberName = tuple.getString("remote_member_name");

				long processId = tuple.getLong("remote_member_process_id");
				String processName = tuple.getString("remote_member_process_name");
				String proxyMemberIds = tuple
						.getString("proxy_member_ids");
				ASMember remoteMember = new ASMember(metaspaceHandle, memberId,
						memberName, processId, processName);
				// Members whose proxy_member_ids is null or empty are left out; only those with at
				// least one proxy id are returned.
				if (proxyMemberIds == null || proxyMemberIds.isEmpty())
				{
					// not added;
				}
				else
				{
					members.add(remoteMember);
				}

			}
		} finally {
			browser.stop();
		}
		Collections.sort(members);
		return members;
	}

	/**
	 * The filter here is an exact space_name= match, while the listen helpers use like. The
	 * snapshot uses SEEDED scope on $space_members.
	 */
	@Override
	public Collection<Member> getSpaceMembers(String spaceName)
			throws ASException {
		List<Member> members = new ArrayList<Member>();
		Browser browser = browse("$space_members",
				BrowserDef.BrowserType.GET, BrowserDef.create(BrowserDef.NO_WAIT,
						BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.SEEDED)
						.setPrefetch(BrowserDef.PREFETCH_ALL), "space_name=\"" + spaceName + "\"");
		Tuple tuple;
		try {
			while ((tuple = browser.next()) != null) {
				String memberId = tuple
						.getString("member_id");
				String memberName = tuple.getString("member_name");
				long pid = tuple.getLong("process_id");
				String processName = tuple.getString("process_name");
				members.add(new ASMember(metaspaceHandle, memberId, memberName, pid, processName));
			}
		} finally {
			browser.stop();
		}
		Collections.sort(members);
		return members;
	}

	/**
	 * Uses an exact space_name= filter on $space_remote_client with ALL scope; unlike
	 * getMetaspaceRemoteMembers, it applies no proxy-id check.
	 */
	public Collection<Member> getSpaceRemoteMembers(String spaceName) throws ASException {

		List<Member> members = new ArrayList<Member>();
		Browser browser = browse("$space_remote_client",
				BrowserDef.BrowserType.GET, BrowserDef.create(BrowserDef.NO_WAIT,
					BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.ALL)
						.setPrefetch(BrowserDef.PREFETCH_ALL), "space_name=\"" + spaceName + "\"");
		Tuple tuple;

		try {
			while ((tuple = browser.next()) != null) {
				String memberid = tuple.getString("remote_member_id");
				String membername = tuple.getString("remote_member_name");
				long processId = tuple.getLong("remote_member_process_id");
				String processName = tuple.getString("remote_member_process_name");
				members.add(new ASMember(metaspaceHandle, memberid, membername, processId, processName));
			}
		} finally {
			browser.stop();
		}
		Collections.sort(members);
		return members;
	}

	/**
	 * Collects one space_name per tuple of $spacedef_space; unlike the member lists, the result is
	 * left in browser order.
	 */
	@Override
	public Collection<String> getUserSpaceNames() throws ASException {
		ArrayList<String> list = new ArrayList<String>();
		Browser browser = browse("$spacedef_space",
				BrowserDef.BrowserType.GET, BrowserDef.create(BrowserDef.NO_WAIT,
						BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.ALL)
						.setPrefetch(BrowserDef.PREFETCH_ALL));

		Tuple tuple;
		try {
			while ((tuple = browser.next()) != null) {
				String spacename = tuple
						.getString("space_name");
				list.add(spacename);
			}
		} finally {
			browser.stop();
		}
		return list;
	}

	@Override
	public SpaceDef.SpaceState getSpaceState(String spaceName)
			throws ASException {
		// The native call returns an int, which EnumHelper maps to the SpaceState enum.
		int state = NativeImpl.metaspaceGetSpaceState(metaspaceHandle,
				spaceName);
		return EnumHelper.getSpaceState(state);
	}

	@Override
	public void recoverSpace(String spaceName) throws ASException {
		// Uses RecoveryOptions.create() defaults.
		RecoveryOptions options = RecoveryOptions.create();
		recoverSpace(spaceName, options);
	}

	@Override
	public void recoverSpace(String spaceName,
			RecoveryOptions recoveryOptions) throws ASException {
		// Passes the policy's value, the keep-files flag and the quorum. Unlike recover, it passes
		// no thread count.
		NativeImpl.metaspaceRecoverSpace(metaspaceHandle, spaceName,
				recoveryOptions.getRecoveryPolicy().getValue(), recoveryOptions
						.isKeepFiles(), recoveryOptions.getQuorum());
	}

	@Override
	public void resumeSpace(String spaceName) throws ASException {
		NativeImpl.metaspaceResumeSpace(metaspaceHandle, spaceName);
	}

	@Override
	public void suspend() throws ASException {
		NativeImpl.metaspaceSuspend(metaspaceHandle);
	}

	@Override
	public void resume() throws ASException {
		NativeImpl.metaspaceResume(metaspaceHandle);
	}

	@Override
	public void recover() throws ASException {
		// Uses RecoveryOptions.create() defaults.
		RecoveryOptions options = RecoveryOptions.create();
		recover(options);
	}

	@Override
	public void recover(RecoveryOptions recoveryOptions) throws ASException {
		// Passes the policy value, keep-files flag, quorum and thread count.
		NativeImpl.metaspaceRecover(metaspaceHandle, recoveryOptions
				.getRecoveryPolicy().getValue(), recoveryOptions.isKeepFiles(),
				recoveryOptions.getQuorum(), recoveryOptions.getThreadCount());
	}

	@Override
	public void authenticateUser(String domain, String user, String password)
			throws ASSecurityException {
		// Any exception from the native call, checked or unchecked, is rethrown wrapped in
		// ASSecurityException.
		try {
			NativeImpl.metaspaceAuthenticateUser(metaspaceHandle, domain, user,
					password);
		} catch (Exception e) {
			throw new ASSecurityException(e);
		}
	}

	/**
	 * Follows the listen pattern: a null router is rejected, a router already present in
	 * ASSpaceManager is refused, and the adapter, built with this metaspace's name, is attached to
	 * the dispatcher before the native call and registered after it.
	 */
	@Override
	public MetaspaceRouter setRouter(MetaspaceRouter router)
			throws ASException {
		
		if (router == null)
			throw new RuntimeASException(ASStatus.INVALID_ARG,
				"Router is null");
		
		ASMetaspaceRouterAdapter adapter = ASSpaceManager.getAdapter(router);
		
		if (adapter != null)
			throw new ASException(ASStatus.INVALID_ARG,
					"router object is already used");
		
		adapter = new ASMetaspaceRouterAdapter(router, getName());
		MetaspaceRouterDispatcher.attachRouter(adapter);
		long handle = NativeImpl.metaspaceSetRouter(metaspaceHandle, adapter
				.getId());
		adapter.setHandle(handle);
		ASSpaceManager.addAdapter(router, adapter);
   
      return router;
	}

	@Override
	public void stopRouter(MetaspaceRouter router) throws ASException {
		// Unknown routers are ignored. Removing the adapter lets the router object be set again.
		ASMetaspaceRouterAdapter adapter = ASSpaceManager.getAdapter(router);
		if (adapter != null) {
			adapter.stop();
			ASSpaceManager.removeAdapter(router);
		}
	}

	/**
	 * Same registration order as setRouter, using the receiver dispatcher and
	 * metaspaceSetReceiver.
	 */
	@Override
	public MetaspaceReceiver setReceiver(
			MetaspaceReceiver receiver) throws ASException {
		
		if (receiver == null)
			throw new RuntimeASException(ASStatus.INVALID_ARG,
				"Receiver is null");

		ASMetaspaceReceiverAdapter adapter = ASSpaceManager.getAdapter(receiver);
		if (adapter != null)
			throw new ASException(ASStatus.INVALID_ARG,	
					"receiver object is already used");

		adapter = new ASMetaspaceReceiverAdapter(receiver);
		MetaspaceReceiverDispatcher.attachReceiver(adapter);
		long handle = NativeImpl.metaspaceSetReceiver(metaspaceHandle, adapter
				.getId());
		adapter.setHandle(handle);
		ASSpaceManager.addAdapter(receiver, adapter);

      return receiver;
	}

	@Override
	public void stopReceiver(MetaspaceReceiver receiver)
			throws ASException {
		// Unknown receivers are ignored; removal allows the receiver object to be reused.
		ASMetaspaceReceiverAdapter adapter = ASSpaceManager.getAdapter(receiver);
		if (adapter != null) {
			adapter.stop();
			ASSpaceManager.removeAdapter(receiver);
		}
	}

	@Override	
	public void addRemoteSite(RemoteSiteDef siteDef) throws ASException {
		// Adds the site in the not-suspended state.
		addRemoteSite(siteDef, false);
	}
	
	@Override	
	public void addRemoteSite(RemoteSiteDef siteDef, boolean suspended) throws ASException {
		// The definition must be an ASRemoteSiteDef. The encoder's data bytes are passed along
		// with encoder.getLength(), and serializer failures become SYS_ERROR.
		ASEncoder encoder = new ASEncoder();
		try {
			((ASRemoteSiteDef)siteDef).serialize(encoder);
			NativeImpl.metaspaceAddRemoteSite(metaspaceHandle, encoder.getData().getBytes(), encoder.getLength(), suspended);
		} catch(ASSerializerException ex) {
			throw new ASException(ASStatus.SYS_ERROR, ex);
		}		
	}

	@Override
	public void removeRemoteSite(String siteName) throws ASException {
		// Forwards the site name unchanged to the native side.
		NativeImpl.metaspaceRemoveRemoteSite(metaspaceHandle, siteName);
	}

	@Override
	public RemoteSiteDef getRemoteSiteDef(String siteName)
			throws ASException {
		// Returns null when no definition exists for the name; the definition is built from the
		// buffer before the buffer is freed.
		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.metaspaceGetSiteDef(metaspaceHandle, siteName);
			if (buffer == null)
				return null;
			return new ASRemoteSiteDef(buffer);
		} finally {
			if (buffer != null)
				buffer.free();
		}
	}

	@Override
	public LocalSiteDef getLocalSiteDef()
			throws ASException {
		// Uses the same native lookup as getRemoteSiteDef with the fixed name "$local", and builds
		// an ASLocalSiteDef from the result.
		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.metaspaceGetSiteDef(metaspaceHandle, "$local");
			if (buffer == null)
				return null;
			return new ASLocalSiteDef(buffer);
		} finally {
			if (buffer != null)
				buffer.free();
		}
	}

	@Override	
	public void alterSite(LocalSiteDef localSiteDef) throws ASException {
		// The argument must be an ASLocalSiteDef. It is encoded the same way as addRemoteSite and
		// sent to metaspaceAlterSite.
		ASEncoder encoder = new ASEncoder();
		try {
			((ASLocalSiteDef) localSiteDef).serialize(encoder);
			 NativeImpl.metaspaceAlterSite(metaspaceHandle, encoder.getData().getBytes(), encoder.getLength());
		} catch(ASSerializerException ex) {
			throw new ASException(ASStatus.SYS_ERROR, ex);
		}		
	}

	@Override
	public RemoteSiteDef.SiteState getRemoteSiteState(String siteName)
			throws ASException {
				// The native int state is mapped through EnumHelper.
				int state = NativeImpl.metaspaceGetSiteState(metaspaceHandle, siteName);
				return EnumHelper.getSiteState(state);
	}

	@Override
	public RemoteSiteDef.SiteRemoteState getRemoteSiteRemoteState(String siteName)
			throws ASException {
				// The native int is mapped through EnumHelper.getSiteRemoteState, separately from
				// getRemoteSiteState.
				int state = NativeImpl.metaspaceGetSiteRemoteState(metaspaceHandle, siteName);
				return EnumHelper.getSiteRemoteState(state);
	}

	@Override
	public Listener listenRemoteSiteState(SiteStateListener siteStateListener)
			throws ASException {
		// A null site name listens to state events for every site.
		return listenRemoteSiteState(null, siteStateListener);
	}

	@Override
	public Listener listenRemoteSiteState(String siteName, SiteStateListener siteStateListener)
			throws ASException {
		// Listens on $site_state with ALL scopes; a name such as east becomes the filter site_name
		// like "east".
		ASSiteStateListener listenerImpl = new ASSiteStateListener(siteStateListener);
		ListenerDef listenerDef = ListenerDef.create(); 
		listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
		listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);
		String filter = null;
		if (siteName != null) {
			filter = "site_name" + " like \"" + siteName + "\"";
		}
		return listen("$site_state", listenerImpl, listenerDef, filter);
	}

	@Override
	public Listener listenSiteDefs(SiteDefListener siteDefListener)
			throws ASException {
		// Subscribes to $site_def_space with ALL scopes and no filter.
		ASSiteDefListener listenerImpl = new ASSiteDefListener(siteDefListener);
		ListenerDef listenerDef = ListenerDef.create(); 
		listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
		listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);
		return listen("$site_def_space", listenerImpl, listenerDef);
	}

	@Override
	public void suspendRouting(String siteName) throws ASException {
		// Suspend and resume take only the site name and act through the native side.
		NativeImpl.metaspaceSuspendRouting(metaspaceHandle, siteName);
	}

	@Override
	public void resumeRouting(String siteName) throws ASException {
		NativeImpl.metaspaceResumeRouting(metaspaceHandle, siteName);
	}
	
	/**
	 * Only the first length bytes of data are passed for encryption. Any exception is wrapped in
	 * ASSecurityException.
	 */
	public byte[] secureData(byte[] data, int length) throws ASSecurityException {
		try {
			return NativeImpl.metaspaceEncryptData(metaspaceHandle,
					data, length);
		} catch (Exception e) {
			throw new ASSecurityException(e);
		}
	}

	/**
	 * Uses the whole array. data.length is read inside the try, so a null array also ends up
	 * wrapped in ASSecurityException.
	 */
	public byte[] unsecureData(byte[] data) throws ASSecurityException {
		try {
			return NativeImpl.metaspaceDecryptData(metaspaceHandle,
					data, data.length);
		} catch (Exception e) {
			throw new ASSecurityException(e);
		}
	}

	/**
	 * Collects credentials from one of two sources: the member definition's authentication context
	 * or, when there is none, a plugin properties class found by reflection. The keys for the
	 * second source are made per metaspace name by ASSecurityProvider.getAuthenticationProperty.
	 * It may set an identity password and install a callback that supplies these credentials.
	 */
	private void maybeUpdateSecurityProperties(String name, MemberDef memberDef) {
		String _domain = null;
		String _userName = null;
		String _keyFile = null;
		String _password = null;
		String _identityPassword = null;

		AuthenticationContext authContext = ((ASMemberDef) memberDef)
				.getAuthenticationContext();
		if (authContext != null) {
			_domain = authContext.getAuthenticationDomain();
			_userName = authContext.getAuthenticationUsername();
			_keyFile = authContext.getAuthenticationKeyfile();
			// Turns the context's password characters into a String so the callback can produce
			// fresh char arrays from it later.
			if (authContext.getAuthenticationPassword() != null)
				_password = new String(authContext.getAuthenticationPassword());
		} else {
			try {
                // getProperty is invoked with a null target, so it must be static. If the class or
                // method is absent or any call fails, the method returns with no changes to
                // memberDef.
                Class pp = Class.forName("com.tibco.pe.plugin.PluginProperties");
                Method mp = pp.getMethod("getProperty", String.class);

				_domain = (String) mp.invoke(null,
						ASSecurityProvider.getAuthenticationProperty(name,
								"tibco.clientVar.as.security.*.domain"));
				_userName = (String) mp.invoke(null,
						ASSecurityProvider.getAuthenticationProperty(name,
								"tibco.clientVar.as.security.*.username"));
				_keyFile = (String) mp.invoke(null,
						ASSecurityProvider.getAuthenticationProperty(name,
								"tibco.clientVar.as.security.*.keyfile"));
				_password = (String) mp.invoke(null,
						ASSecurityProvider.getAuthenticationProperty(name,
								"tibco.clientVar.as.security.*.password"));
				_identityPassword = (String) mp.invoke(null,
						ASSecurityProvider.getAuthenticationProperty(name,
								"tibco.clientVar.as.security.*.identity_password"));
				// Only the reflective path sets an identity password; the authentication-context
				// path never does.
				if (_identityPassword != null)
					memberDef.setIdentityPassword(_identityPassword
							.toCharArray());
			} catch (Exception e) {
				return;
			}
		}
		// Final copies let the anonymous callback capture the values.
		final String domain = _domain;
		final String userName = _userName;
		final String keyFile = _keyFile;
		final String password = _password;
		// A callback is installed only if none is set, a username or key file exists and a
		// password exists. A username plus password installs one; a key file with no password does
		// not.
		if (memberDef.getAuthenticationCallback() == null
				&& (_userName != null || _keyFile != null) && _password != null)
			memberDef.setAuthenticationCallback(new AuthenticationCallback() {
				public void createUserCredential(AuthenticationInfo info) {
					// USERPWD gets the domain, username and password, and X509V3 gets the key file
					// and password; any other method leaves the credential unchanged. Each call
					// creates a new char array from the password.
					if (info.getAuthenticationMethod() == AuthenticationInfo.Method.USERPWD) {
						((UserPwdCredential) info.getUserCredential())
								.setDomain(domain);
						((UserPwdCredential) info.getUserCredential())
								.setUserName(userName);
						((UserPwdCredential) info.getUserCredential())
								.setPassword(password.toCharArray());
					} else if (info.getAuthenticationMethod() == AuthenticationInfo.Method.X509V3) {
						((X509V3Credential) info.getUserCredential())
								.setKeyFile(keyFile);
						((X509V3Credential) info.getUserCredential())
								.setPassword(password.toCharArray());
					}
				}
				public void onCleanup() {}
			});
	}

    /**
     * Computed once per class load from os.name by the static initializer. isEchoOffHandle
     * controls the resetEcho call after a secure admin connect.
     */
    private static boolean isEchoOnHandle = false;
    private static boolean isEchoOffHandle = false;

    static {
        setEchoHandle();
    }

	/**
	 * Uses reflection on a terminal class looked up by name to turn echo on. It returns true only
	 * when echo was previously off, and false when there is no terminal or any reflective step
	 * fails.
	 */
	private boolean setEcho() {
	    try {
            Class terminalClass = Class.forName("jline.Terminal");
            Method method = terminalClass.getMethod("getTerminal");
            Object terminal = method.invoke(null);
            if(terminal == null)
                return false;
            Method isEchoMethod = terminal.getClass().getMethod("isEchoEnabled");
            Boolean wasSet = (Boolean)isEchoMethod.invoke(terminal);
            Method enableEchoMethod = terminal.getClass().getMethod("enableEcho");
            enableEchoMethod.invoke(terminal);
            return !wasSet;
        } catch(Exception e) { }
	    return false;
    }

	/**
	 * Turns terminal echo off through the same reflective lookup. A missing class, a null terminal
	 * or any failure is silently ignored.
	 */
	private void resetEcho() {
        try {
            Class terminalClass = Class.forName("jline.Terminal");
            Method method = terminalClass.getMethod("getTerminal");
            Object terminal = method.invoke(null);
            if(terminal != null) {
                Method disableMethod = terminal.getClass().getMethod("disableEcho");
                disableMethod.invoke(terminal);
            }
        } catch(Exception e) { }
        return;
    }

    /**
     * The OS name is lowercased before matching: "Linux" becomes "linux", which contains "nux", so
     * the off flag is true and the on flag false, while "Windows 10" contains "win" and sets only
     * the on flag.
     */
    private static void setEchoHandle() {
        isEchoOffHandle = System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0
                            || System.getProperty("os.name").toLowerCase().indexOf("hp-ux") >= 0
                            || System.getProperty("os.name").toLowerCase().indexOf("sunos") >= 0
                            || System.getProperty("os.name").toLowerCase().indexOf("aix") >= 0
                            || System.getProperty("os.name").toLowerCase().indexOf("nux") >= 0;
        isEchoOnHandle = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
    }
}
