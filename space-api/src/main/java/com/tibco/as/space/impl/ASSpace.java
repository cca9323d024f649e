/*
 * Wraps a native space handle as the Java Space API: each operation checks its arguments and
 * options, serializes tuples through the cached space definition into blobs, calls the matching
 * NativeImpl function with the handle, and turns any returned native buffer back into tuples or
 * result lists before freeing it. The space and tuple definitions are read once at construction
 * and are shared by every later serialization. A single-tuple operation runs synchronously unless
 * its options carry a result handler; it then registers a correlation id with CallbackDispacther,
 * passes that id to the async native call and returns null. Every batch operation returns an empty
 * list for an empty collection, and those that take options reject result handlers. Member lookups
 * browse the $space_members and $space_remote_client spaces through the metaspace.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.GetOptions;
import com.tibco.as.space.InvokeOptions;
import com.tibco.as.space.LockOptions;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.PutOptions;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.TakeOptions;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.UnlockOptions;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.EventBrowser;
import com.tibco.as.space.browser.EventBrowserDef;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASSpaceResultList;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASStringList;
import com.tibco.as.space.impl.data.PutOptionsList;
import com.tibco.as.space.impl.data.entry.ASEntry;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.data.spacedef.ASTupleDef;
import com.tibco.as.space.impl.security.ASSecurityProvider;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.persistence.Persister;
import com.tibco.as.space.remote.Invocable;
import com.tibco.as.space.remote.InvokeResult;
import com.tibco.as.space.remote.InvokeResultList;
import com.tibco.as.space.remote.MemberInvocable;
import com.tibco.as.space.router.Router;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds one native space handle plus values cached from it; every native call reads spaceHandle,
 * so the object is usable only until close or closeAll sets it to 0.
 */
public final class ASSpace implements Space {

	/**
	 * Either supplied by the three-argument constructor or created lazily by getMetaspace from the
	 * handle; set back to null on close and closeAll.
	 */
	private Metaspace metaspace;
	/**
	 * Read from the native side during initialize and passed to router adapters together with
	 * spaceName.
	 */
	private String metaspaceName;

	private String spaceName;
	/**
	 * When true, puts, loads, takes, compare operations, locks, unlocks and take or lock browsers
	 * are refused; set only through setSystemSpace.
	 */
	private boolean isSystemSpace;

	/**
	 * Native handle that every NativeImpl call receives; 0 marks the space as closed, which makes
	 * close and closeAll no-ops.
	 */
	private long spaceHandle;
	/**
	 * Current role, passed to the native release or leave call on close; it starts as NO_ROLE
	 * unless the constructor is given another role.
	 */
	private Member.DistributionRole distributionRole;

	/**
	 * Parsed once in initialize; supplies the tuple layout for serialization and the defaults for
	 * query limit and TTL.
	 */
	private ASFullSpaceDef spaceDef;
	private ASTupleDef tupleDef;

	/**
	 * Creates a space with no role and no metaspace; initialize then reaches getMetaspace through
	 * the security provider, which builds the metaspace from the handle.
	 */
	ASSpace(long handle) {
		this.spaceHandle = handle;
		this.distributionRole = Member.DistributionRole.NO_ROLE;
		this.isSystemSpace = false;
		initialize();
	}

	/**
	 * Keeps the given metaspace, so getMetaspace returns it directly instead of deriving one from
	 * the handle.
	 */
	ASSpace(Metaspace metaspace, long handle, Member.DistributionRole role) {
		this.spaceHandle = handle;
		this.distributionRole = role;
		this.metaspace = metaspace;
		this.isSystemSpace = false;
		initialize();
	}

	/**
	 * Returns this so the flag can be set in the same expression that creates the space.
	 */
	public Space setSystemSpace(boolean isSystemSpace) {
		this.isSystemSpace = isSystemSpace;
		return this;
	}

	/**
	 * Loads the space definition from a native buffer, attaches a security provider bound to the
	 * metaspace, and caches the tuple definition, space name and metaspace name; the buffer is
	 * freed in finally whether or not parsing succeeds.
	 */
	void initialize() {
		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.spaceGetSpaceDef(spaceHandle);
			spaceDef = new ASFullSpaceDef(buffer);
			// Calling getMetaspace here creates the metaspace from the handle when the constructor
			// did not supply one.
			spaceDef.setSecurityProvider(new ASSecurityProvider(getMetaspace()));
			tupleDef = spaceDef.getTupleDef();
			this.spaceName = spaceDef.getName();
			metaspaceName = NativeImpl.spaceGetMetaspaceName(spaceHandle);
			getMetaspace();
		} catch (ASException e) {
			// The checked failure is rethrown as a runtime error, because the constructors that
			// call this method declare no checked exceptions.
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Asks the native layer each time rather than checking whether spaceHandle is 0.
	 */
	@Override
	public boolean isValid() {
		return NativeImpl.spaceIsValid(spaceHandle);
	}

	public ASTupleDef getTupleDef() {
		return tupleDef;
	}

	long getHandle() {
		return spaceHandle;
	}

	/**
	 * Replaces the handle in place; the cached definitions and names are not reloaded.
	 */
	void setHandle(long handle) {
		this.spaceHandle = handle;
	}

	/**
	 * Releases the native handle if the object is collected while still open; because close zeroes
	 * the handle, a space already closed does nothing more here.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/**
	 * Rejects names that start with a dollar sign or underscore, then accepts only ASCII letters,
	 * digits, hyphen and underscore; for example "orders-2_a" passes, "_orders" fails on its first
	 * character and "a.b" fails at the dot. An empty name passes both checks and returns true.
	 */
	protected static boolean isValidName(String name) {
		if (name.startsWith("$") || name.startsWith("_")) {
			return false;
		}
		final int n = name.length();
		for (int i = 0; i < n; i++) {
			char c = name.charAt(i);
			if (('0' <= c && c <= '9') || ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || (c == '-') || (c == '_')) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getName() {
		return spaceName;
	}

	/**
	 * Returns the cached definition parsed in initialize, not a fresh copy from the native side.
	 */
	@Override
	public SpaceDef getSpaceDef() throws ASException {
		return spaceDef;
	}

	/**
	 * Creates the metaspace wrapper from the native metaspace handle on first use and keeps it
	 * until close or closeAll clears it.
	 */
	@Override
	public Metaspace getMetaspace() throws ASException {
		if (metaspace == null) {
			long metaspaceHandle = NativeImpl.spaceGetMetaspace(spaceHandle);
			metaspace = new ASMetaspace(metaspaceHandle);
		}
		return metaspace;
	}

	@Override
	public String getMetaspaceName() {
		return metaspaceName;
	}

	/**
	 * NO_ROLE cannot be requested; for any other role the native call happens only when the role
	 * changes, and the field is updated only after that call returns, so a failing native call
	 * leaves the old role recorded.
	 */
	@Override
	public void setDistributionRole(Member.DistributionRole role) throws ASException {
		if (role == Member.DistributionRole.NO_ROLE) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Invalid Distribution role");
		}

		if (role != this.distributionRole) {
			NativeImpl.spaceSetRole(spaceHandle, role.getValue());
			this.distributionRole = role;
		}
	}

	/**
	 * Takes no filter and uses the separate lite native size call.
	 */
	@Override
	public long size() throws ASException {
		return NativeImpl.spaceSizeLite(spaceHandle);
	}

	/**
	 * Leading and trailing whitespace is trimmed from a non-null filter; a null filter is passed
	 * through as is.
	 */
	@Override
	public long size(String filter) throws ASException {
		if (filter != null) {
			filter = filter.trim();
		}
		return NativeImpl.spaceSize(spaceHandle, filter);
	}

	/**
	 * Trims the query the same way size(filter) trims its filter before handing it to the native
	 * layer.
	 */
	@Override
	public String explainQuery(String query) throws ASException {
		if (query != null) {
			query = query.trim();
		}
		return NativeImpl.explainQuery(spaceHandle, query);
	}

	/**
	 * Passes a null filter to the filtered form.
	 */
	@Override
	public void clear() throws ASException {
		clear(null);
	}

	@Override
	public void clear(String filter) throws ASException {
		NativeImpl.spaceClear(spaceHandle, filter);
	}

	@Override
	public void resetStats() throws ASException {
		NativeImpl.spaceResetStats(spaceHandle);

	}

	@Override
	@Deprecated
	public void leave() throws ASException {
		close();
	}

	/**
	 * The handle is copied and the field zeroed before the native release, so a second close or a
	 * later finalize skips the release. The current distribution role goes to the native call.
	 */
	@Override
	public void close() throws ASException {
		long handle = spaceHandle;
		if (spaceHandle != 0) {
			spaceHandle = 0;
			NativeImpl.spaceRelease(handle, distributionRole.getValue());
			metaspace = null;
		}
	}

	/**
	 * Same guard and ordering as close, but calls the native leave function instead of the release
	 * function.
	 */
	@Override
	public void closeAll() throws ASException {
		long handle = spaceHandle;
		if (spaceHandle != 0) {
			spaceHandle = 0;
			NativeImpl.spaceLeave(handle, distributionRole.getValue());
			metaspace = null;
		}

	}

	/**
	 * Uses fresh default options, so this form always runs synchronously.
	 */
	@Override
	public Tuple get(Tuple tuple) throws ASException {
		return getOp(tuple, GetOptions.create());
	}

	@Override
	public Tuple get(Tuple tuple, GetOptions options) throws ASException {
		return getOp(tuple, options);
	}

	/**
	 * Each single-argument form below supplies freshly created default options and therefore runs
	 * synchronously.
	 */
	@Override
	public Tuple put(Tuple tuple) throws ASException {
		return put(tuple, PutOptions.create());
	}

	@Override
	public Tuple put(Tuple tuple, PutOptions options) throws ASException {
		return putOp(tuple, options);
	}

	/**
	 * Load has no options; loadOp fixes all of its put flags itself.
	 */
	@Override
	public void load(Tuple tuple) throws ASException {
		loadOp(tuple);
	}

	@Override
	public Tuple take(Tuple tuple) throws ASException {
		return take(tuple, TakeOptions.create());
	}

	@Override
	public Tuple take(Tuple tuple, TakeOptions options) throws ASException {
		return takeOp(tuple, options);
	}

	@Override
	public Tuple compareAndPut(Tuple oldTuple, Tuple newTuple) throws ASException {
		return compareAndPut(oldTuple, newTuple, PutOptions.create());

	}

	@Override
	public Tuple compareAndPut(Tuple oldTuple, Tuple newTuple, PutOptions options) throws ASException {
		return compareAndPutOp(oldTuple, newTuple, options);
	}

	@Override
	public Tuple compareAndTake(Tuple oldTuple) throws ASException {
		return compareAndTake(oldTuple, TakeOptions.create());
	}

	@Override
	public Tuple compareAndTake(Tuple oldTuple, TakeOptions options) throws ASException {
		return compareAndTakeOp(oldTuple, options);
	}

	@Override
	public Tuple lock(Tuple tuple) throws ASException {
		return lock(tuple, LockOptions.create());
	}

	@Override
	public Tuple lock(Tuple tuple, LockOptions options) throws ASException {
		return lockOp(tuple, options);
	}

	@Override
	public void unlock(Tuple tuple) throws ASException {
		unlock(tuple, UnlockOptions.create());
	}

	@Override
	public void unlock(Tuple tuple, UnlockOptions options) throws ASException {
		unlockOp(tuple, options);
	}

	/**
	 * Batch forms do not declare ASException; the *Op helpers convert checked failures into
	 * RuntimeASException.
	 */
	@Override
	public SpaceResultList getAll(Collection<Tuple> keys) {
		return getAllOp(keys);
	}

	@Override
	public SpaceResultList putAll(Collection<Tuple> tuples) {
		return putAll(tuples, PutOptions.create());
	}

	@Override
	public SpaceResultList putAll(Collection<Tuple> tuples, PutOptions options) {
		return putAllOp(tuples, options);
	}

	@Override
	public SpaceResultList putAll(Collection<Tuple> tuples, Collection<PutOptions> options) {
		return putAllOp(tuples, options);
	}

	@Override
	public SpaceResultList loadAll(Collection<Tuple> tuples) {
		return loadAllOp(tuples);
	}

	@Override
	public SpaceResultList takeAll(Collection<Tuple> tuples) {
		return takeAll(tuples, TakeOptions.create());
	}

	@Override
	public SpaceResultList takeAll(Collection<Tuple> tuples, TakeOptions options) {
		return takeAllOp(tuples, options);
	}

	@Override
	public SpaceResultList compareAndPutAll(Collection<Tuple> oldTuples, Collection<Tuple> newTuples) {
		return compareAndPutAll(oldTuples, newTuples, PutOptions.create());
	}

	@Override
	public SpaceResultList compareAndPutAll(Collection<Tuple> oldTuples, Collection<Tuple> newTuples, PutOptions options) {
		return compareAndPutAllOp(oldTuples, newTuples, options);
	}

	@Override
	public SpaceResultList compareAndPutAll(Collection<Tuple> tuples, Collection<Tuple> newTuples, Collection<PutOptions> optionsCollection) {
		return compareAndPutAllOp(tuples, newTuples, optionsCollection);
	}

	@Override
	public SpaceResultList compareAndTakeAll(Collection<Tuple> oldTuples) {
		return compareAndTakeAll(oldTuples, TakeOptions.create());
	}

	@Override
	public SpaceResultList compareAndTakeAll(Collection<Tuple> oldTuples, TakeOptions options) {
		return compareAndTakeAllOp(oldTuples, options);
	}

	@Override
	public SpaceResultList lockAll(Collection<Tuple> keys) {
		return lockAll(keys, LockOptions.create());
	}

	@Override
	public SpaceResultList lockAll(Collection<Tuple> keys, LockOptions options) {
		return lockAllOp(keys, options);
	}

	@Override
	public SpaceResultList unlockAll(Collection<Tuple> keys) {
		return unlockAll(keys, UnlockOptions.create());
	}

	@Override
	public SpaceResultList unlockAll(Collection<Tuple> keys, UnlockOptions options) {
		return unlockAllOp(keys, options);
	}

	@Override
	public Browser browse(BrowserDef.BrowserType browserType) throws ASException {
		return browse(browserType, null, null);
	}

	@Override
	public Browser browse(BrowserDef.BrowserType browserType, BrowserDef def) throws ASException {
		return browse(browserType, def, null);
	}

	/**
	 * Take and lock browsers are refused on a system space before any native work. A null
	 * definition is replaced by a default one, and a query limit of -2 in it is replaced by the
	 * space definition's limit, which also changes the caller's own definition object.
	 */
	@Override
	public Browser browse(BrowserDef.BrowserType browserType, BrowserDef def, String filter) throws ASException {
		if (isSystemSpace) {
			if (browserType == BrowserDef.BrowserType.TAKE || browserType == BrowserDef.BrowserType.LOCK) {
				throw new ASException(ASStatus.INVALID_ARG, "Take/Lock browsers are not allowed on system spaces");
			}
		}

		def = (def == null ? BrowserDef.create() : def);
		if (def.getQueryLimit() == -2L) {
			def.setQueryLimit(spaceDef.getQueryLimit());
		}

		int distributionScope = def.getDistributionScope().getValue();
		int timescope = def.getTimeScope().getValue();
		long timeout = def.getTimeout();
		long prefetch = def.getPrefetch();
		long queryLimit = def.getQueryLimit();
		boolean doRoute = def.isRoute();

		// only for GET BROWSERS, set the prefetch else 0
		if (browserType != BrowserDef.BrowserType.GET) {
			prefetch = 0;
		}

		long handle = NativeImpl.spaceCreateQueryBrowser(spaceHandle, prefetch, distributionScope, timescope, filter, timeout, queryLimit, doRoute);

		// The browser receives the metaspace field, the browser type and the possibly updated
		// definition along with the native query handle.
		return new ASBrowser(metaspace, handle, browserType, spaceDef, def);
	}

	@Override
	public EventBrowser browseEvents(EventBrowserDef eventDef) throws ASException {
		return browseEvents(eventDef, null);

	}

	/**
	 * Follows the same default-definition and query-limit steps as browse, but an event browser
	 * has no prefetch or route setting and no system-space restriction here.
	 */
	@Override
	public EventBrowser browseEvents(EventBrowserDef eventDef, String filter) throws ASException {
		eventDef = (eventDef == null ? EventBrowserDef.create() : eventDef);
		if (eventDef.getQueryLimit() == -2L) {
			eventDef.setQueryLimit(spaceDef.getQueryLimit());
		}

		int distributionScope = eventDef.getDistributionScope().getValue();
		int timescope = eventDef.getTimeScope().getValue();
		long timeout = eventDef.getTimeout();
		long queryLimit = eventDef.getQueryLimit();

		long browserHandle = NativeImpl.spaceCreateEventBrowser(spaceHandle, distributionScope, timescope, filter, timeout, queryLimit);
		return new ASEventBrowser(browserHandle, spaceDef);
	}

	@Override
	public Listener listen(Listener listener) throws ASException {
		return listen(listener, null, null);
	}

	@Override
	public Listener listen(Listener listener, String filter) throws ASException {
		return listen(listener, null, filter);
	}

	@Override
	public Listener listen(Listener listener, ListenerDef def) throws ASException {
		return listen(listener, def, null);
	}

	/**
	 * Order matters: a listener already registered with ASSpaceManager is refused, the adapter is
	 * attached to ListenerDispatcher before the native call receives its id, and the listener is
	 * registered only after the native handle is stored on the adapter. If spaceListen throws, the
	 * adapter stays attached to the dispatcher but is never registered, so the same listener can
	 * be passed again.
	 */
	@Override
	public Listener listen(Listener listener, ListenerDef def, String filter) throws ASException {
		// A null listener fails with a runtime error, while a listener already in use fails with
		// the checked ASException below.
		if (listener == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Listener is null");
		}

		ASListenerAdapter adapter = ASSpaceManager.getAdapter(listener);
		if (adapter != null) {
			throw new ASException(ASStatus.INVALID_ARG, "Listener already attached");
		}

		// As in browse, a query limit of -2 in the caller's definition is overwritten with the
		// space definition's limit.
		def = (def == null ? ListenerDef.create() : def);
		if (def.getQueryLimit() == -2L) {
			def.setQueryLimit(spaceDef.getQueryLimit());
		}

		adapter = new ASListenerAdapter(listener, spaceDef);
		ListenerDispatcher.attachListener(adapter);

		int distributionScope = def.getDistributionScope().getValue();
		int timescope = def.getTimeScope().getValue();
		long queryLimit = def.getQueryLimit();
		long listenerHandle = NativeImpl.spaceListen(spaceHandle, adapter.getId(), filter, distributionScope, timescope, queryLimit);

		adapter.setHandle(listenerHandle);
		ASSpaceManager.addAdapter(listener, adapter);
		return listener;
	}

	/**
	 * Delegates to the metaspace field, so it depends on that field still being set.
	 */
	@Override
	public void stopListener(Listener listener) throws ASException {
		metaspace.stopListener(listener);
	}

	/**
	 * Same attach sequence as listen: refuse a persister already registered, attach its adapter to
	 * PersisterDispatcher, pass the adapter id to the native call, store the returned handle, then
	 * register the adapter.
	 */
	@Override
	public Persister setPersister(Persister persister) throws ASException {
		if (persister == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Persister is null");
		}
		ASPersisterAdapter adapter = ASSpaceManager.getAdapter(persister);
		if (adapter != null) {
			throw new ASException(ASStatus.INVALID_ARG, "persister object is already used");
		}

		adapter = new ASPersisterAdapter(persister);
		PersisterDispatcher.attachPersister(adapter);
		long persisterHandle = NativeImpl.spaceSetPersister(spaceHandle, adapter.getId());
		adapter.setHandle(persisterHandle);
		ASSpaceManager.addAdapter(persister, adapter);
		return persister;
	}

	/**
	 * A persister that was never registered through ASSpaceManager is ignored without error.
	 */
	@Override
	public void stopPersister(Persister persister) throws ASException {
		ASPersisterAdapter adapter = ASSpaceManager.getAdapter(persister);
		if (adapter != null) {
			adapter.stop();
		}
	}

	/**
	 * Same attach sequence as setPersister; the router adapter also receives the metaspace and
	 * space names cached by initialize.
	 */
	@Override
	public Router setRouter(Router router) throws ASException {
		if (router == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Router is null");
		}
		ASRouterAdapter adapter = ASSpaceManager.getAdapter(router);
		if (adapter != null) {
			throw new ASException(ASStatus.INVALID_ARG, "router object is already used");
		}

		adapter = new ASRouterAdapter(router, metaspaceName, spaceName);
		RouterDispatcher.attachRouter(adapter);
		long routerHandle = NativeImpl.spaceSetRouter(spaceHandle, adapter.getId());
		adapter.setHandle(routerHandle);
		ASSpaceManager.addAdapter(router, adapter);
		return router;
	}

	/**
	 * A router that was never registered is ignored without error.
	 */
	@Override
	public void stopRouter(Router router) throws ASException {
		ASRouterAdapter adapter = ASSpaceManager.getAdapter(router);
		if (adapter != null) {
			adapter.stop();
		}
	}

	/**
	 * The key tuple is serialized with the same flags that get, take and lock use for their tuple,
	 * and the options' context is serialized separately. Without a result handler the native call
	 * blocks up to the options' timeout and its buffer becomes the result; with one, a callback id
	 * from CallbackDispacther is passed to the async call and null is returned.
	 */
	@Override
	public InvokeResult invoke(Tuple keyTuple, String invocable, InvokeOptions options) throws ASException {
		// toBlob
		ASBlob keyBlob = TupleHelper.serialize(spaceDef, keyTuple, true, false);
		ASBlob contextBlob = InvokeHelper.serialize(options.getContext());

		ASByteBuffer result = null;
		try {
			if (options.getResultHandler() == null) {
				result = NativeImpl.spaceInvoke(spaceHandle, keyBlob.getBytes(), keyBlob.getLength(), contextBlob.getBytes(), contextBlob.getLength(), invocable,
						options.getTimeout());
				return ResultHelper.MakeInvokeResult(metaspace, result, options.getContext());
			} else {
				long callbackId = CallbackDispacther.nextInvokeId(options, metaspace);
				NativeImpl.spaceInvokeAsync(spaceHandle, keyBlob.getBytes(), keyBlob.getLength(), contextBlob.getBytes(), contextBlob.getLength(), invocable, callbackId,
						options.getTimeout());
				return null;
			}
		} finally {
			// Only the synchronous path ever assigns result, so the async path has nothing to free
			// here.
			if (result != null) {
				result.free();
			}
		}
	}

	/**
	 * Targets a single member by its id; the context is the only payload, since no key tuple is
	 * involved. The sync and async branches and the buffer handling match invoke.
	 */
	@Override
	public InvokeResult invokeMember(Member member, String invocable, InvokeOptions options) throws ASException {
		// toBlob
		ASBlob inputBlob = InvokeHelper.serialize(options.getContext());

		ASByteBuffer result = null;
		try {
			if (options.getResultHandler() == null) {
				result = NativeImpl.spaceInvokeMember(spaceHandle, member.getId(), inputBlob.getBytes(), inputBlob.getLength(), invocable, options.getTimeout());
				return ResultHelper.MakeInvokeResult(metaspace, result, options.getContext());
			} else {
				long callbackId = CallbackDispacther.nextInvokeId(options, metaspace);
				NativeImpl.spaceInvokeMemberAsync(spaceHandle, member.getId(), inputBlob.getBytes(), inputBlob.getLength(), invocable, callbackId, options.getTimeout());
				return null;
			}
		} finally {
			if (result != null) {
				result.free();
			}
		}
	}

	/**
	 * Collects each member's id into an ASStringList and serializes it, so the native call gets
	 * the target set as one blob next to the context blob. An empty collection still reaches the
	 * native call, with an empty id list.
	 */
	@Override
	public InvokeResultList invokeMembers(Collection<Member> members, String invocable, InvokeOptions options) throws ASException {
		ASBlob inputBlob = InvokeHelper.serialize(options.getContext());

		ASByteBuffer result = null;
		try {
			ASStringList ids = new ASStringList();
			for (Member m : members) {
				ASString id = new ASString(m.getId());
				ids.add(id);
			}
			ASBlob idBlob = ids.serialize();

			if (options.getResultHandler() == null) {
				result = NativeImpl.spaceInvokeSubsetMembers(spaceHandle, idBlob.getBytes(), idBlob.getLength(), inputBlob.getBytes(), inputBlob.getLength(), invocable,
						options.getTimeout());
				return ResultHelper.MakeInvokeResultList(metaspace, result, options.getContext());
			} else {
				long callbackId = CallbackDispacther.nextInvokeId(options, metaspace);
				NativeImpl.spaceInvokeSubsetMembersAsync(spaceHandle, idBlob.getBytes(), idBlob.getLength(), inputBlob.getBytes(), inputBlob.getLength(), invocable, callbackId,
						options.getTimeout());
				return null;
			}
		} finally {
			if (result != null) {
				result.free();
			}
		}
	}

	/**
	 * Each convenience form below looks up a member set by browsing and then invokes on that set;
	 * membership can change between the lookup and the invocation.
	 */
	@Override
	public InvokeResultList invokeMembers(String invocable, InvokeOptions invokeOptions) throws ASException {
		Collection<Member> members = getMembers();
		return invokeMembers(members, invocable, invokeOptions);
	}

	@Override
	public InvokeResultList invokeRemoteMembers(String invocable, InvokeOptions invokeOptions) throws ASException {
		Collection<Member> members = getRemoteMembers();
		return invokeMembers(members, invocable, invokeOptions);
	}

	@Override
	public InvokeResultList invokeSeeders(String invocable, InvokeOptions invokeOptions) throws ASException {
		Collection<Member> members = getSeeders();
		return invokeMembers(members, invocable, invokeOptions);
	}

	@Override
	public InvokeResultList invokeLeeches(String invocable, InvokeOptions invokeOptions) throws ASException {
		Collection<Member> members = getLeeches();
		return invokeMembers(members, invocable, invokeOptions);
	}

	/**
	 * NO_WAIT makes this a single check that does not block.
	 */
	@Override
	public boolean isReady() throws ASException {
		long timeout = SpaceDef.NO_WAIT;
		return NativeImpl.spaceIsReady(spaceHandle, timeout);
	}

	@Override
	public boolean waitForReady(long timeout) throws ASException {
		return NativeImpl.spaceIsReady(spaceHandle, timeout);
	}

	/**
	 * Blocks with WAIT_FOREVER and discards the boolean result.
	 */
	@Override
	public void waitForReady() throws ASException {
		long timeout = SpaceDef.WAIT_FOREVER;
		NativeImpl.spaceIsReady(spaceHandle, timeout);
	}

	/**
	 * Wraps the checked failure in a runtime error because this method declares no checked
	 * exceptions.
	 */
	@Override
	public SpaceDef.SpaceState getSpaceState() {
		try {
			return metaspace.getSpaceState(spaceName);
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * Browses a snapshot of $space_members without waiting and with prefetch of all rows, filtered
	 * on this space's name; for a space named orders the filter is space_name="orders". Each row
	 * becomes an ASMember tied to the metaspace's native handle, and the list is sorted before it
	 * is returned.
	 */
	@Override
	public Collection<Member> getMembers() throws ASException {
		List<Member> members = new ArrayList<Member>();

		BrowserDef browserDef = BrowserDef.create(BrowserDef.NO_WAIT, BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.SEEDED).setPrefetch(BrowserDef.PREFETCH_ALL);

		Browser browser = metaspace.browse("$space_members", BrowserDef.BrowserType.GET, browserDef, "space_name=\"" + spaceName + "\"");

		Tuple tuple;
		try {
			while ((tuple = browser.next()) != null) {
				String memberId = tuple.getString("member_id");
				String memberName = tuple.getString("member_name");
				long processId = tuple.getLong("process_id");
				String processName = tuple.getString("process_name");

				// Casts the metaspace to ASMetaspace to reach its native handle, so this only
				// works with that implementation.
				members.add(new ASMember(((ASMetaspace) metaspace).getHandle(), memberId, memberName, processId, processName));
			}
		} finally {
			// Stopping the browser in finally releases it even when next or a field read throws.
			browser.stop();
		}
		Collections.sort(members);
		return members;
	}

	/**
	 * Same browse as getMembers, with the filter narrowed by peer_state equal to the seeder role's
	 * numeric value.
	 */
	@Override
	public Collection<Member> getSeeders() throws ASException {
		List<Member> members = new ArrayList<Member>();

		BrowserDef browserDef = BrowserDef.create(BrowserDef.NO_WAIT, BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.SEEDED).setPrefetch(BrowserDef.PREFETCH_ALL);

		Browser browser = metaspace.browse("$space_members", BrowserDef.BrowserType.GET, browserDef, "space_name=\"" + spaceName + "\" and "
				+ "peer_state=" + Member.DistributionRole.SEEDER.getValue());

		Tuple tuple;
		try {
			while ((tuple = browser.next()) != null) {
				String memberId = tuple.getString("member_id");
				String memberName = tuple.getString("member_name");
				long processId = tuple.getLong("process_id");
				String processName = tuple.getString("process_name");

				members.add(new ASMember(((ASMetaspace) metaspace).getHandle(), memberId, memberName, processId, processName));
			}
		} finally {
			browser.stop();
		}
		Collections.sort(members);
		return members;
	}

	/**
	 * Same browse as getSeeders, but peer_state must equal the leech role's value.
	 */
	@Override
	public Collection<Member> getLeeches() throws ASException {
		List<Member> members = new ArrayList<Member>();

		BrowserDef browserDef = BrowserDef.create(BrowserDef.NO_WAIT, BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.SEEDED).setPrefetch(BrowserDef.PREFETCH_ALL);

		Browser browser = metaspace.browse("$space_members", BrowserDef.BrowserType.GET, browserDef, "space_name=\"" + spaceName + "\" and "
				+ "peer_state=" + Member.DistributionRole.LEECH.getValue());

		Tuple tuple;
		try {
			while ((tuple = browser.next()) != null) {
				String memberId = tuple.getString("member_id");
				String memberName = tuple.getString("member_name");
				long processId = tuple.getLong("process_id");
				String processName = tuple.getString("process_name");

				members.add(new ASMember(((ASMetaspace) metaspace).getHandle(), memberId, memberName, processId, processName));
			}
		} finally {
			browser.stop();
		}
		Collections.sort(members);
		return members;
	}

	/**
	 * Browses $space_remote_client with DistributionScope.ALL instead of SEEDED, and reads the
	 * remote_member_* fields rather than the member_* fields used by the other lookups.
	 */
	@Override
	public Collection<Member> getRemoteMembers() throws ASException {
		List<Member> members = new ArrayList<Member>();

		BrowserDef browserDef = BrowserDef.create(BrowserDef.NO_WAIT, BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.ALL).setPrefetch(BrowserDef.PREFETCH_ALL);

		Browser browser = metaspace.browse("$space_remote_client", BrowserDef.BrowserType.GET, browserDef, "space_name=\"" + spaceName + "\"");

		Tuple tuple;
		try {
			while ((tuple = browser.next()) != null) {
				String memberid = tuple.getString("remote_member_id");
				String membername = tuple.getString("remote_member_name");

				long processId = tuple.getLong("remote_member_process_id");
				String processName = tuple.getString("remote_member_process_name");

				members.add(new ASMember(((ASMetaspace) metaspace).getHandle(), memberid, membername, processId, processName));
			}
		} finally {
			browser.stop();
		}
		Collections.sort(members);
		return members;
	}

	//
	// Internal implementation methods.
	//
	public ASEntry getEntry(Tuple tuple) throws ASException {
		ASBlob blob = TupleHelper.serialize(spaceDef, tuple, true, false);
		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.spaceGetEntry(spaceHandle, blob.getBytes(), blob.getLength());
			// The entry is built before the null check, so with no buffer it is simply discarded.
			ASEntry entry = new ASEntry(spaceDef);
			if (buffer == null) {
				return null;
			}
			entry.deserialize(buffer);
			return entry;
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Sync path: the serialized tuple goes to spaceGet and the returned buffer is turned back into
	 * a tuple. Async path: an operation id tied to this space and the Get type is registered
	 * first, then passed to spaceGetAsync, and null is returned. Unlike put or take, this path
	 * calls no OptionsHelper.check and applies no system-space restriction.
	 */
	private Tuple getOp(Tuple tuple, GetOptions options) throws ASException {
		ASBlob blob = TupleHelper.serialize(spaceDef, tuple, true, false);
		ASByteBuffer buffer = null;
		try {
			if (options.getResultHandler() == null) {
				buffer = NativeImpl.spaceGet(spaceHandle, blob.getBytes(), blob.getLength());
				return TupleHelper.deserialize(spaceDef, buffer);
			} else {
				long correlationId = CallbackDispacther.nextOperationId(options, SpaceResult.OperationType.Get, this, null);
				NativeImpl.spaceGetAsync(correlationId, spaceHandle, blob.getBytes(), blob.getLength());
				return null;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Runs a filter query in one native call and keeps only the tuples of the resulting list, with
	 * no per-tuple status; the buffer is freed after the list is built.
	 */
	public Collection<Tuple> get(String filter) throws ASException {
		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.spaceFilterGet(spaceHandle, filter);

			// Create the space result list and return its tuples
			return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null).getTuples();
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Null tuples and system spaces are refused before any serialization. The options pass through
	 * OptionsHelper.check with the space definition, and the rest of the method reads only the
	 * checked result.
	 */
	private Tuple putOp(Tuple tuple, PutOptions options) throws ASException {
		if (tuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}

		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		options = OptionsHelper.check(options, spaceDef);

		ASByteBuffer buffer = null;
		try {
			// The tuple is serialized with both flags false, unlike the key-style serialization
			// used by get, take and lock.
			ASBlob blob = TupleHelper.serialize(spaceDef, tuple, false, false);
			boolean lock = options.isLock();
			boolean unLock = options.isUnlock();
			// load stays false here; only loadOp and loadAllOp set it.
			boolean load = false;

			boolean forget = options.isForget();
			boolean route = options.isRoute();
			long lockWait = options.getLockWait();
			long ttl = options.getTTL();

			// The sync call returns a buffer that is deserialized into the returned tuple; the
			// async call returns null and delivers its result through the registered operation id.
			if (options.getResultHandler() == null) {
				buffer = NativeImpl.spacePut(spaceHandle, blob.getBytes(), blob.getLength(), lock, unLock, load, forget, route, ttl, lockWait);
				return TupleHelper.deserialize(spaceDef, buffer);
			} else {
				long id = CallbackDispacther.nextOperationId(options, SpaceResult.OperationType.Put, this, null);
				NativeImpl.spacePutAsync(id, spaceHandle, blob.getBytes(), blob.getLength(), lock, unLock, load, forget, route, ttl, lockWait);
				return null;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Writes a tuple through the same native put as putOp, but with fixed flags: no locking, load
	 * and forget set, no routing, no lock wait, and the space definition's TTL. It takes no
	 * options and has no async form.
	 */
	private void loadOp(Tuple tuple) throws ASException {
		if (tuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}

		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}
		ASBlob blob = TupleHelper.serialize(spaceDef, tuple, false, false);

		boolean lock = false;
		boolean unLock = false;
		boolean load = true;
		boolean forget = true;
		boolean route = false;
		long lockWait = 0;
		long ttl = spaceDef.getTTL();
		NativeImpl.spacePut(spaceHandle, blob.getBytes(), blob.getLength(), lock, unLock, load, forget, route, ttl, lockWait);
	}

	/**
	 * Mirrors putOp for removal: same null and system-space checks and option normalization, but
	 * the tuple is serialized as a key and no TTL is sent.
	 */
	private Tuple takeOp(Tuple tuple, TakeOptions options) throws ASException {
		if (tuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}

		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		options = OptionsHelper.check(options, spaceDef);

		ASByteBuffer buffer = null;
		try {
			ASBlob blob = TupleHelper.serialize(spaceDef, tuple, true, false);

			boolean lock = options.isLock();
			boolean unLock = options.isUnlock();
			boolean load = false;
			boolean forget = options.isForget();
			boolean route = options.isRoute();
			long lockWait = options.getLockWait();

			if (options.getResultHandler() == null) {
				buffer = NativeImpl.spaceTake(spaceHandle, blob.getBytes(), blob.getLength(), lock, unLock, load, forget, route, lockWait);
				return TupleHelper.deserialize(spaceDef, buffer);
			} else {
				long id = CallbackDispacther.nextOperationId(options, SpaceResult.OperationType.Take, this, null);
				NativeImpl.spaceTakeAsync(id, spaceHandle, blob.getBytes(), blob.getLength(), lock, unLock, load, forget, route, lockWait);
				return null;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Serializes the old tuple with the second flag set and the new tuple without it, then asks
	 * spaceUpdate to replace the one with the other. The caller sees null when the native side
	 * reports MISMATCHED_TUPLE, newTuple when no buffer comes back, and otherwise the deserialized
	 * buffer. Any other failure is rethrown unchanged.
	 */
	private Tuple compareAndPutOp(Tuple oldTuple, Tuple newTuple, PutOptions options) throws ASException {
		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		options = OptionsHelper.check(options, spaceDef);

		ASByteBuffer buffer = null;
		try {
			ASBlob oldBlob = TupleHelper.serialize(spaceDef, oldTuple, false, true);
			ASBlob newBlob = TupleHelper.serialize(spaceDef, newTuple, false, false);

			boolean lock = options.isLock();
			boolean unLock = options.isUnlock();
			boolean route = options.isRoute();
			long lockWait = options.getLockWait();
			long ttl = options.getTTL();

			if (options.getResultHandler() == null) {
				try {
					buffer = NativeImpl.spaceUpdate(spaceHandle, oldBlob.getBytes(), oldBlob.getLength(), newBlob.getBytes(), newBlob.getLength(), lock, unLock, route,
							ttl, lockWait);
				} catch (ASException e) {
					if (e.getStatus() == ASStatus.MISMATCHED_TUPLE) {
						return null;
					} else {
						throw e;
					}
				}

				// No entry returned: report the new tuple
				if (buffer == null) {
					return newTuple;
				}
				return TupleHelper.deserialize(spaceDef, buffer);
			} else {
				// newTuple is handed to the dispatcher with the operation id, alongside the
				// options and this space.
				long id = CallbackDispacther.nextOperationId(options, SpaceResult.OperationType.CompareAndPut, this, newTuple);
				NativeImpl.spaceUpdateAsync(id, spaceHandle, oldBlob.getBytes(), oldBlob.getLength(), newBlob.getBytes(), newBlob.getLength(), lock, unLock, route,
						ttl, lockWait);
				return null;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * A null old tuple is refused with the checked ASException, whereas the other single
	 * operations throw RuntimeASException for a null tuple.
	 */
	private Tuple compareAndTakeOp(Tuple oldTuple, TakeOptions options) throws ASException {
		if (oldTuple == null) {
			throw new ASException(ASStatus.INVALID_ARG, "old tuple cannot be null");
		}

		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		options = OptionsHelper.check(options, spaceDef);

		ASByteBuffer buffer = null;
		try {
			ASBlob oldBlob = TupleHelper.serialize(spaceDef, oldTuple, false, true);

			boolean lock = options.isLock();
			boolean unLock = options.isUnlock();
			boolean route = options.isRoute();
			long lockWait = options.getLockWait();

			if (options.getResultHandler() == null) {
				try {
					// Passing null with length 0 as the new tuple turns the update into a take;
					// the TTL comes from the space definition because TakeOptions carries none
					// here.
					buffer = NativeImpl.spaceUpdate(spaceHandle, oldBlob.getBytes(), oldBlob.getLength(), null, 0, lock, unLock, route, spaceDef.getTTL(), lockWait);
					// No entry returned: report the old tuple
					if (buffer == null) {
						return oldTuple;
					}
					return TupleHelper.deserialize(spaceDef, buffer);
				} catch (ASException e) {
					if (e.getStatus() == ASStatus.MISMATCHED_TUPLE) {
						return null;
					} else {
						throw e;
					}
				}
			} else {
				// oldTuple is handed to the dispatcher with the operation id, as compareAndPutOp
				// does with newTuple.
				long id = CallbackDispacther.nextOperationId(options, SpaceResult.OperationType.CompareAndTake, this, oldTuple);
				NativeImpl.spaceUpdateAsync(id, spaceHandle, oldBlob.getBytes(), oldBlob.getLength(), null, 0, lock, unLock, route, spaceDef.getTTL(), lockWait);

				return null;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Besides the key and options, the native lock call also receives a text description of the
	 * calling thread and its stack, built on every call whether sync or async.
	 */
	private Tuple lockOp(Tuple tuple, LockOptions options) throws ASException {
		if (tuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}

		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		options = OptionsHelper.check(options, spaceDef);

		ASByteBuffer buffer = null;
		try {
			ASBlob blob = TupleHelper.serialize(spaceDef, tuple, true, false);

			boolean forget = options.isForget();
			long lockWait = options.getLockWait();

			// Describe the calling thread and its stack at the call point of lock
			StringBuilder stringBuilder = new StringBuilder();
			Thread thread = Thread.currentThread();
			stringBuilder.append(" Java thread (id: ");
			stringBuilder.append(thread.getId());
			stringBuilder.append(", name: ");
			stringBuilder.append(thread.getName());
			stringBuilder.append(") \n");

			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			// Starting at index 1 skips element 0, which for the current thread is normally the
			// getStackTrace frame itself.
			int from = 1;
			for (int i = from; i < stackTraceElements.length; i++) {
				StackTraceElement stackTraceElement = stackTraceElements[i];
				stringBuilder.append("  at " + stackTraceElement.toString());
				stringBuilder.append("\n");
			}

			if (options.getResultHandler() == null) {
				buffer = NativeImpl.spaceLock(spaceHandle, blob.getBytes(), blob.getLength(), forget, lockWait, stringBuilder.toString());
				return TupleHelper.deserialize(spaceDef, buffer);
			} else {
				long id = CallbackDispacther.nextOperationId(options, SpaceResult.OperationType.Lock, this, null);
				NativeImpl.spaceLockAsync(id, spaceHandle, blob.getBytes(), blob.getLength(), forget, lockWait, stringBuilder.toString());
				return null;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Same checks as lockOp; nothing comes back, so the sync path frees no buffer and the async
	 * path registers an Unlock id.
	 */
	private void unlockOp(Tuple tuple, UnlockOptions options) throws ASException {
		if (tuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}

		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		options = OptionsHelper.check(options, spaceDef);

		ASBlob blob = TupleHelper.serialize(spaceDef, tuple, true, false);
		long lockWait = options.getLockWait();

		if (options.getResultHandler() == null) {
			NativeImpl.spaceUnlock(spaceHandle, blob.getBytes(), blob.getLength(), lockWait);
		} else {
			long id = CallbackDispacther.nextOperationId(options, SpaceResult.OperationType.Unlock, this, null);
			NativeImpl.spaceUnlockAsync(id, spaceHandle, blob.getBytes(), blob.getLength(), lockWait);
		}
	}

	/**
	 * A null collection fails, and an empty one returns a new empty list without a native call.
	 * The keys go to the native side as one blob, and the returned buffer becomes a result list.
	 * Checked errors become RuntimeASException with SYS_ERROR.
	 */
	private SpaceResultList getAllOp(Collection<Tuple> tuples) {

		try {
			if (tuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (tuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			ASByteBuffer buffer = null;
			try {
				ASBlob blob = TupleHelper.serialize(spaceDef, tuples, true, false);

				buffer = NativeImpl.spaceGetAll(spaceHandle, blob.getBytes(), blob.getLength());

				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * Unlike the other batch helpers, a null options argument is accepted and replaced with
	 * defaults; the result-handler check only applies to options passed in.
	 */
	private SpaceResultList putAllOp(Collection<Tuple> tuples, PutOptions options) {
		try {
			if (tuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (tuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			if (options == null) {
				options = PutOptions.create();
			}

			else if (options.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");
			}

			options = OptionsHelper.check(options, spaceDef);

			ASByteBuffer buffer = null;
			try {
				// All tuples are serialized into one blob, and the single options object applies
				// to every one of them.
				ASBlob blob = TupleHelper.serialize(spaceDef, tuples, false, false);
				boolean lock = options.isLock();
				boolean unLock = options.isUnlock();
				boolean load = false;
				boolean forget = options.isForget();
				boolean route = options.isRoute();
				long lockWait = options.getLockWait();
				long ttl = options.getTTL();

				buffer = NativeImpl.spacePutAll(spaceHandle, blob.getBytes(), blob.getLength(), lock, unLock, load, forget, route, ttl, lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * With a null collection one default PutOptions is made per tuple; otherwise the counts must
	 * match, so three tuples with two options fail before anything is serialized. Each options
	 * entry is checked and added to optsList in iteration order, and the native call receives the
	 * tuple blob and the options blob side by side.
	 */
	private SpaceResultList putAllOp(Collection<Tuple> tuples, Collection<PutOptions> optionsCollection) {
		try {
			if (tuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (tuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			if (optionsCollection == null) {
				optionsCollection = new ArrayList<PutOptions>();
				for (int i = 0; i < tuples.size(); i++) {
					optionsCollection.add(PutOptions.create());
				}
			}

			if (tuples.size() != optionsCollection.size()) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "collection size differs");
			}

			PutOptionsList optsList = new PutOptionsList();
			for (PutOptions options : optionsCollection) {
				// A single options entry carrying a result handler rejects the whole batch.
				if (options.getResultHandler() != null) {
					throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");
				} else {
					options = OptionsHelper.check(options, spaceDef);
					optsList.add(options);
				}
			}

			ASByteBuffer buffer = null;
			try {
				ASBlob blob = TupleHelper.serialize(spaceDef, tuples, false, false);
				ASBlob optsBlob = optsList.serialize();

				buffer = NativeImpl.spacePutAllOptions(spaceHandle, blob.getBytes(), blob.getLength(), optsBlob.getBytes(), optsBlob.getLength());
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * Batch form of loadOp: same fixed flags and space-definition TTL, but the native put-all
	 * result is returned as a result list.
	 */
	private SpaceResultList loadAllOp(Collection<Tuple> tuples) {
		try {
			if (tuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (tuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			ASByteBuffer buffer = null;
			try {
				ASBlob blob = TupleHelper.serialize(spaceDef, tuples, false, false);

				boolean lock = false;
				boolean unLock = false;
				boolean load = true;
				boolean forget = true;
				boolean route = false;
				long lockWait = 0;
				long ttl = spaceDef.getTTL();

				buffer = NativeImpl.spacePutAll(spaceHandle, blob.getBytes(), blob.getLength(), lock, unLock, load, forget, route, ttl, lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * Refuses a result handler, normalizes the options, and sends the keys as one blob to
	 * spaceTakeAll.
	 */
	private SpaceResultList takeAllOp(Collection<Tuple> tuples, TakeOptions options) {
		try {
			if (tuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (tuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			if (options.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");
			}

			options = OptionsHelper.check(options, spaceDef);
			ASByteBuffer buffer = null;
			try {
				ASBlob blob = TupleHelper.serialize(spaceDef, tuples, true, false);

				boolean lock = options.isLock();
				boolean unLock = options.isUnlock();
				boolean load = false;
				boolean forget = options.isForget();
				boolean route = options.isRoute();
				long lockWait = options.getLockWait();

				buffer = NativeImpl.spaceTakeAll(spaceHandle, blob.getBytes(), blob.getLength(), lock, unLock, load, forget, route, lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * The size check runs before the empty check, so mismatched collections fail even when one is
	 * empty. newTuples are passed to MakeSpaceResultList along with the native buffer.
	 */
	private SpaceResultList compareAndPutAllOp(Collection<Tuple> oldTuples, Collection<Tuple> newTuples, PutOptions options) {
		try {
			if (oldTuples == null || newTuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (oldTuples.size() != newTuples.size()) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "collection size differs");
			}

			if (oldTuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			if (options.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");
			}

			options = OptionsHelper.check(options, spaceDef);

			ASByteBuffer buffer = null;
			try {
				// Old tuples use the same serialization flags as in compareAndPutOp, and new
				// tuples use the plain put flags.
				ASBlob oldBlob = TupleHelper.serialize(spaceDef, oldTuples, false, true);
				ASBlob newBlob = TupleHelper.serialize(spaceDef, newTuples, false, false);

				boolean lock = options.isLock();
				boolean unLock = options.isUnlock();
				boolean route = options.isRoute();
				long lockWait = options.getLockWait();
				long ttl = options.getTTL();

				buffer = NativeImpl.spaceUpdateAll(spaceHandle, oldBlob.getBytes(), oldBlob.getLength(), newBlob.getBytes(), newBlob.getLength(), lock, unLock, route,
						ttl, lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, newTuples);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * Combines the checks of compareAndPutAllOp with per-tuple options: missing options default to
	 * one per old tuple, the options count must match the tuple count, and any result handler
	 * rejects the batch.
	 */
	private SpaceResultList compareAndPutAllOp(Collection<Tuple> oldTuples, Collection<Tuple> newTuples, Collection<PutOptions> optionsCollection) {
		try {
			if (oldTuples == null || newTuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (oldTuples.size() != newTuples.size()) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "collection size differs");
			}

			if (oldTuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			if (optionsCollection == null) {
				optionsCollection = new ArrayList<PutOptions>();
				for (int i = 0; i < oldTuples.size(); i++) {
					optionsCollection.add(PutOptions.create());
				}
			}

			if (oldTuples.size() != optionsCollection.size()) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "collection size differs");
			}

			PutOptionsList optsList = new PutOptionsList();
			for (PutOptions options : optionsCollection) {
				if (options.getResultHandler() != null) {
					throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");
				} else {
					options = OptionsHelper.check(options, spaceDef);
					optsList.add(options);
				}
			}

			ASByteBuffer buffer = null;
			try {
				ASBlob oldBlob = TupleHelper.serialize(spaceDef, oldTuples, false, true);
				ASBlob newBlob = TupleHelper.serialize(spaceDef, newTuples, false, false);
				ASBlob optsBlob = optsList.serialize();

				buffer = NativeImpl.spaceUpdateAllOptions(spaceHandle, oldBlob.getBytes(), oldBlob.getLength(), newBlob.getBytes(), newBlob.getLength(),
						optsBlob.getBytes(), optsBlob.getLength());
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, newTuples);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * Like compareAndTakeOp, a null new-tuple blob with length 0 and the space definition's TTL
	 * make spaceUpdateAll remove the matching tuples.
	 */
	private SpaceResultList compareAndTakeAllOp(Collection<Tuple> oldTuples, TakeOptions options) {
		try {
			if (oldTuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (oldTuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			if (options.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");
			}

			options = OptionsHelper.check(options, spaceDef);

			ASByteBuffer buffer = null;
			try {
				ASBlob oldBlob = TupleHelper.serialize(spaceDef, oldTuples, false, false);
				boolean lock = options.isLock();
				boolean unLock = options.isUnlock();
				boolean route = options.isRoute();
				long lockWait = options.getLockWait();

				buffer = NativeImpl.spaceUpdateAll(spaceHandle, oldBlob.getBytes(), oldBlob.getLength(), null, 0, lock, unLock, route, spaceDef.getTTL(), lockWait);

				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * Refuses a result handler and normalizes the options; the forget flag and lock wait apply to
	 * every key in the batch, and no thread description is sent with this batch form.
	 */
	private SpaceResultList lockAllOp(Collection<Tuple> tuples, LockOptions options) {
		try {
			if (tuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (tuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			if (options.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");
			}

			options = OptionsHelper.check(options, spaceDef);

			ASBlob blob = TupleHelper.serialize(spaceDef, tuples, true, false);
			boolean forget = options.isForget();
			long lockWait = options.getLockWait();

			ASByteBuffer buffer = null;
			try {
				buffer = NativeImpl.spaceLockAll(spaceHandle, blob.getBytes(), blob.getLength(), forget, lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * Only the lock wait from the options reaches the native call; the returned buffer is turned
	 * into a result list and freed.
	 */
	private SpaceResultList unlockAllOp(Collection<Tuple> tuples, UnlockOptions options) {
		try {
			if (tuples == null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			}

			if (tuples.isEmpty()) {
				return new ASSpaceResultList();
			}

			if (options.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");
			}

			options = OptionsHelper.check(options, spaceDef);

			ASBlob blob = TupleHelper.serialize(spaceDef, tuples, true, false);

			ASByteBuffer buffer = null;
			try {
				long lockWait = options.getLockWait();
				buffer = NativeImpl.spaceUnlockAll(spaceHandle, blob.getBytes(), blob.getLength(), lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException e) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * The native side computes the minimum of the named field; ResultHelper.getValue reads it from
	 * the buffer, which is freed afterwards.
	 */
	@Override
	public Object min(String fieldName) throws ASException {
		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.spaceGetMin(spaceHandle, fieldName);
			return ResultHelper.getValue(buffer);
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	/**
	 * Same pattern as min, with the native maximum.
	 */
	@Override
	public Object max(String fieldName) throws ASException {
		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.spaceGetMax(spaceHandle, fieldName);
			return ResultHelper.getValue(buffer);
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	//
	// Deprecated methods.
	//
	@Override
	@Deprecated
	public InvokeResult invoke(Tuple keyTuple, InvokeOptions invokeOptions) throws ASException {
		return invoke(keyTuple, invokeOptions.getInvocable(), invokeOptions);
	}

	@Override
	@Deprecated
	public InvokeResult invokeMember(Member member, InvokeOptions invokeOptions) throws ASException {
		return invokeMember(member, invokeOptions.getInvocable(), invokeOptions);
	}

	@Override
	@Deprecated
	public InvokeResultList invokeMembers(Collection<Member> members, InvokeOptions invokeOptions) throws ASException {
		return invokeMembers(members, invokeOptions.getInvocable(), invokeOptions);
	}

	@Override
	@Deprecated
	public InvokeResult invoke(Tuple keyTuple, String invocableName, Tuple contextTuple) throws ASException {
		// A new InvokeOptions holding only the context tuple is created, so timeout and result
		// handler keep their defaults and the call runs synchronously.
		return invoke(keyTuple, invocableName, InvokeOptions.create().setContext(contextTuple));
	}

	@Override
	@Deprecated
	public InvokeResult invoke(Tuple keyTuple, Class<? extends Invocable> invocableClass, Tuple contextTuple) throws ASException {
		// Class.getName gives the binary name of the invocable class, which is passed on as the
		// invocable string.
		String invocable = invocableClass.getName();
		return invoke(keyTuple, invocable, InvokeOptions.create().setContext(contextTuple));
	}

	@Override
	@Deprecated
	public InvokeResult invokeMember(Member member, String invocableName, Tuple contextTuple) throws ASException {
		return invokeMember(member, invocableName, InvokeOptions.create().setContext(contextTuple));
	}

	@Override
	@Deprecated
	public InvokeResult invokeMember(Member member, Class<? extends MemberInvocable> invocableClass, Tuple contextTuple) throws ASException {
		String invocable = invocableClass.getName();
		return invokeMember(member, invocable, InvokeOptions.create().setContext(contextTuple));
	}

	@Override
	@Deprecated
	public InvokeResultList invokeMembers(String invocableName, Tuple contextTuple) throws ASException {
		return invokeMembers(invocableName, InvokeOptions.create().setContext(contextTuple));
	}

	@Override
	@Deprecated
	public InvokeResultList invokeMembers(Class<? extends MemberInvocable> invocableClass, Tuple contextTuple) throws ASException {
		String invocable = invocableClass.getName();
		return invokeMembers(invocable, InvokeOptions.create().setContext(contextTuple));
	}

	@Override
	@Deprecated
	public InvokeResultList invokeSeeders(String invocableName, Tuple contextTuple) throws ASException {
		return invokeSeeders(invocableName, InvokeOptions.create().setContext(contextTuple));
	}

	@Override
	@Deprecated
	public InvokeResultList invokeSeeders(Class<? extends MemberInvocable> invocableClass, Tuple contextTuple) throws ASException {
		String invocable = invocableClass.getName();
		return invokeSeeders(invocable, InvokeOptions.create().setContext(contextTuple));
	}

	@Override
	@Deprecated
	public InvokeResultList invokeMembers(Collection<Member> members, String invocableName, Tuple contextTuple) throws ASException {
		return invokeMembers(members, invocableName, InvokeOptions.create().setContext(contextTuple));
	}

	@Override
	@Deprecated
	public InvokeResultList invokeMembers(Collection<Member> members, Class<? extends MemberInvocable> invocableClass, Tuple contextTuple) throws ASException {
		String invocable = invocableClass.getName();
		return invokeMembers(members, invocable, InvokeOptions.create().setContext(contextTuple));
	}

	/**
	 * Takes the invocable name from the options and targets every member found by getMembers.
	 */
	@Override
	@Deprecated
	public InvokeResultList invokeMembers(InvokeOptions invokeOptions) throws ASException {
		return invokeMembers(invokeOptions.getInvocable(), invokeOptions);
	}

	@Override
	@Deprecated
	public InvokeResultList invokeRemoteMembers(InvokeOptions invokeOptions) throws ASException {
		return invokeRemoteMembers(invokeOptions.getInvocable(), invokeOptions);
	}

	@Override
	@Deprecated
	public InvokeResultList invokeSeeders(InvokeOptions invokeOptions) throws ASException {
		return invokeSeeders(invokeOptions.getInvocable(), invokeOptions);
	}

	@Override
	@Deprecated
	public InvokeResultList invokeLeeches(InvokeOptions invokeOptions) throws ASException {
		return invokeLeeches(invokeOptions.getInvocable(), invokeOptions);
	}
}
