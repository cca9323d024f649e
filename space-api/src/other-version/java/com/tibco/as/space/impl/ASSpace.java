/*
 * Wraps one native space handle and turns each data, browse, listen, persist and remote-invoke
 * call into a NativeImpl call, serializing tuples into blobs with TupleHelper and turning the
 * returned byte buffers back into tuples or result lists. The constructors run initialize() once
 * to cache the space definition, tuple definition and both names; later operations reuse that
 * cached spaceDef together with the shared spaceHandle field. close() and closeAll() zero the
 * handle, so a second close does nothing. Single-tuple operations run synchronously, or, when
 * their options carry a result handler, register an id with CallbackDispacther, start a native
 * async call and return null. Batch operations refuse a result handler and wrap checked failures
 * in RuntimeASException, and every native buffer obtained is freed in a finally block after it has
 * been decoded.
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
import com.tibco.as.space.impl.data.entry.ASEntry;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.data.spacedef.ASTupleDef;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.persistence.Persister;
import com.tibco.as.space.remote.Invocable;
import com.tibco.as.space.remote.InvokeResult;
import com.tibco.as.space.remote.InvokeResultList;
import com.tibco.as.space.remote.MemberInvocable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 
 * TIBCO ActiveSpaces data space.<br><br>
 * 
 * Wraps a native space handle and forwards data operations such as {@link #get(Tuple) get()},
 * {@link #put(Tuple) put()}, {@link #take(Tuple) take()} or {@link #lock(Tuple) lock()} to the native layer.
 * The members of the space can be obtained using {@link #getMembers()} or {@link #getRemoteMembers()}.
 * When the application wants to stop using the space, it should close it, using {@link #close()}.
 * 
 */
public final class ASSpace implements Space {

	/**
	 * Owning metaspace. It is null after the one-argument constructor until getMetaspace()
	 * resolves it from the native handle and caches it. close() and closeAll() set it back to
	 * null.
	 */
	private Metaspace metaspace;
	/**
	 * Role passed to the native release or leave call on close. The one-argument constructor sets
	 * NO_ROLE. setDistributionRole can change it afterwards but never to NO_ROLE.
	 */
	private Member.DistributionRole distributionRole;
	/**
	 * Native handle used by every operation. Zero marks the space as closed, and close() and
	 * closeAll() test for zero to avoid releasing it twice.
	 */
	private long spaceHandle;
	/**
	 * When true, putOp, loadOp, takeOp, compareAndPutOp, compareAndTakeOp, lockOp and unlockOp
	 * throw INVALID_ARG before touching the native layer. The batch operations below do not read
	 * this flag.
	 */
	private boolean isSystemSpace;
	
	/**
	 * Definition cached by initialize(). It drives every serialize, deserialize and
	 * OptionsHelper.check call here and is handed to persister adapters. Browsers and listeners
	 * instead look up a fresh definition from the metaspace.
	 */
	private ASFullSpaceDef spaceDef;
	private ASTupleDef tupleDef;
	/**
	 * Both names are cached at initialize() so getName() and getMetaspaceName() need no native
	 * call; spaceName is also used to build filter strings and definition lookups.
	 */
	private String spaceName;
	private String metaspaceName;

	/**
	 * Constructor to create a space with no distribution role.
	 * 
	 * @param spaceHandle
	 */
	ASSpace(long spaceHandle) {
		this.spaceHandle = spaceHandle;
		distributionRole = Member.DistributionRole.NO_ROLE;
		isSystemSpace = false;

		// initialize() reads through spaceHandle, so the handle must be assigned before this call;
		// a failure here surfaces from the constructor as an unchecked RuntimeASException.
		initialize();
	}

	/**
	 * Constructor to create a space with the given distribution role.
	 * 
	 * @param spaceHandle
	 * @param distributionRole
	 */
	ASSpace(Metaspace metaspace, long spaceHandle, Member.DistributionRole distributionRole) {
		this.spaceHandle = spaceHandle;
		this.distributionRole = distributionRole;
		this.metaspace = metaspace;
		this.isSystemSpace = false;
		
		// Same ordering rule as the other constructor: the handle is set first because
		// initialize() queries the native layer with it.
		initialize();
	}

	/**
	 * Sets only the flag that makes the single-tuple write, take and lock operations refuse to
	 * run; it returns this so the call can be chained after construction.
	 */
	public Space setSystemSpace(boolean isSystem) {
		this.isSystemSpace = isSystem;
		return this;
	}

	/**
	 * non API
	 */
	void initialize() {
		// The buffer is declared outside the try so the finally block can free it even when
		// parsing the definition throws part way.
		ASByteBuffer buffer = null;
		try {
			// obtain data space definition from the native layer
			buffer = NativeImpl.spaceGetSpaceDef(spaceHandle);
			spaceDef = new ASFullSpaceDef(buffer);
			tupleDef = spaceDef.getTupleDef();
			spaceName = spaceDef.getName();
			// The metaspace name comes from a separate native query rather than from the space
			// definition.
			metaspaceName = NativeImpl.spaceGetMetaspaceName(spaceHandle);
		} catch (ASException ex) {
			// Converts the checked exception to an unchecked one with SYS_ERROR, which lets both
			// constructors call initialize() without a throws clause.
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		} finally {
			if (buffer != null) {
				// The native buffer is freed on both the success and failure paths once the
				// definition objects have been built from it.
				buffer.free();
			}
		}
	}
	
	/**
	 * non API
	 */
	public ASTupleDef getTupleDef()
	{
		// Returns the tuple definition cached by initialize(); it is not refreshed if the space
		// definition changes later.
		return tupleDef;
	}

	/**
	 * non API
	 * 
	 * @return the handle
	 */
	long getHandle() {
		return this.spaceHandle;
	}

	/**
	 * non API
	 * 
	 * @param spaceHandle the handle
	 */
	void setHandle(long spaceHandle) {
		// Replaces the handle used by every later operation; setting zero makes close() and
		// closeAll() treat the space as already closed.
		this.spaceHandle = spaceHandle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@SuppressWarnings("all")
	@Override
	protected void finalize()
			throws Throwable {
		// Releasing through close() means a space dropped without an explicit close still returns
		// its native handle; because close() checks for a zero handle, an already closed space is
		// not released again.
		close();

		super.finalize();
	}

	/**
	 * non API
	 * 
	 * @param name
	 */
	protected static boolean isValidName(String name) {
		// Names beginning with '$' or '_' are rejected first, even though '_' is allowed later in
		// the name. Passing null throws NullPointerException here.
		if (name.startsWith("$") || name.startsWith("_")) {
			return false;
		}

		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			// Only ASCII digits, letters, '-' and '_' are accepted. For example "orders-2_a"
			// passes every character, while "a.b" fails on '.' and "_tmp" never reaches this loop.
			if (('0' <= ch && ch <= '9') || ('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z')
					|| ch == '-' || ch == '_') {
				continue;
			}
			return false;
		}

		return true;
	}

	@Override
	public String getName() {
		return spaceName;
	}

	@Override
	public SpaceDef getSpaceDef()
			throws ASException {
		// Returns the cached definition without a native call; the throws clause is never
		// exercised by this body.
		return spaceDef;
	}

	@Override
	public Metaspace getMetaspace()
			throws ASException {
		// without a metaspace, resolve it from the native space handle
		if (metaspace == null) {
			long handle = NativeImpl.spaceGetMetaspace(spaceHandle);
			metaspace = new ASMetaspace(handle);
		}
		return metaspace;
	}

	@Override
	public String getMetaspaceName() {
		return this.metaspaceName;
	}

	@Override
	public void setDistributionRole(Member.DistributionRole newRole)
			throws ASException {
		// NO_ROLE cannot be requested explicitly; the error is unchecked even though the method
		// declares ASException.
		if (newRole == Member.DistributionRole.NO_ROLE) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Invalid Distribution role");
		}

		// The native call is made only when the role actually changes. The field is updated after
		// the native call returns, so a failed native call leaves the old role in place for
		// close().
		if (newRole != this.distributionRole) {
			NativeImpl.spaceSetRole(spaceHandle, newRole.getValue());
			this.distributionRole = newRole;
		}
	}

	@Override
	public long size()
			throws ASException {
		// A null filter is passed through to the native layer, where it stands for the whole
		// space.
		return size(null);
	}

	@Override
	public long size(String filterText)
			throws ASException {
		if (filterText != null) {
			// Surrounding whitespace is stripped before the filter reaches the native layer; null
			// is passed through unchanged.
			filterText = filterText.trim();
		}
		return NativeImpl.spaceSize(spaceHandle, filterText);
	}

	@Override
	public long clear()
			throws ASException {
		return clear(null);
	}

	@Override
	public long clear(String filterText)
			throws ASException {
		// Unlike size(String), the filter text is passed to the native layer without trimming.
		return NativeImpl.spaceClear(spaceHandle, filterText);
	}

	@Override
	@Deprecated
	public void leave()
			throws ASException {
		// Kept as an alias for close(), so it releases the handle with spaceRelease rather than
		// spaceLeave.
		close();
	}

	@Override
	public void close()
			throws ASException {
		// The handle is copied and the field zeroed before the native call. If spaceRelease
		// throws, the space still counts as closed and neither a second close nor finalize retries
		// the release.
		long handle = this.spaceHandle;
		if (this.spaceHandle != 0) { // if not, already closed
			this.spaceHandle = 0;
			NativeImpl.spaceRelease(handle, this.distributionRole.getValue());
			// Dropping the cached metaspace means a later getMetaspace() call would resolve it
			// again through the now-zero handle.
			this.metaspace = null;
    }
	}

	@Override
	public void closeAll()
			throws ASException {
		// Same guard and ordering as close(), but the handle is handed to spaceLeave instead of
		// spaceRelease.
		long handle = this.spaceHandle;
		if (this.spaceHandle != 0) { // if not, already closed
			this.spaceHandle = 0;
			NativeImpl.spaceLeave(handle, this.distributionRole.getValue());
			this.metaspace = null;
		}
	}

	@Override
	public Tuple get(Tuple keyTuple)
			throws ASException {
		// Uses freshly created default options; all get variants end in getOp.
		return getOp(keyTuple, GetOptions.create());
	}

	@Override
	public Tuple get(Tuple keyTuple, GetOptions getOptions)
			throws ASException {
		return getOp(keyTuple, getOptions);
	}

	@Override
	public Tuple put(Tuple tuple)
			throws ASException {
		// Each single-tuple convenience overload below supplies freshly created default options
		// and forwards to the matching private ...Op method.
		return put(tuple, PutOptions.create());
	}

	@Override
	public Tuple put(Tuple tuple, PutOptions putOptions)
			throws ASException {
		return putOp(tuple, putOptions);
	}

	/**
	 * Public but not part of the Space interface; loadOp fixes its own flags and TTL, so no
	 * options are accepted.
	 */
	public void load(Tuple tuple)
			throws ASException {
		loadOp(tuple);
	}

	@Override
	public Tuple take(Tuple keyTuple)
			throws ASException {
		return take(keyTuple, TakeOptions.create());
	}

	@Override
	public Tuple take(Tuple keyTuple, TakeOptions takeOptions)
			throws ASException {
		return takeOp(keyTuple, takeOptions);
	}

	@Override
	public Tuple compareAndPut(Tuple oldTuple, Tuple newTuple)
			throws ASException {
		return compareAndPut(oldTuple, newTuple, PutOptions.create());
	}

	@Override
	public Tuple compareAndPut(Tuple oldTuple, Tuple newTuple, PutOptions putOptions)
			throws ASException {
		return compareAndPutOp(oldTuple, newTuple, putOptions);
	}

	@Override
	public Tuple compareAndTake(Tuple oldTuple)
			throws ASException {
		return compareAndTake(oldTuple, TakeOptions.create());
	}

	@Override
	public Tuple compareAndTake(Tuple oldTuple, TakeOptions takeOptions)
			throws ASException {
		return compareAndTakeOp(oldTuple, takeOptions);
	}

	@Override
	public Tuple lock(Tuple keyTuple)
			throws ASException {
		return lock(keyTuple, LockOptions.create());
	}

	@Override
	public Tuple lock(Tuple keyTuple, LockOptions lockOptions)
			throws ASException {
		return lockOp(keyTuple, lockOptions);
	}

	@Override
	public void unlock(Tuple keyTuple)
			throws ASException {
		unlock(keyTuple, UnlockOptions.create());
	}

	@Override
	public void unlock(Tuple keyTuple, UnlockOptions unlockOptions)
			throws ASException {
		unlockOp(keyTuple, unlockOptions);
	}

	@Override
	public SpaceResultList getAll(Collection<Tuple> keyTupleArray) {
		// Batch get takes no options, so it can never use the async callback path.
		return getAllOp(keyTupleArray);
	}

	@Override
	public SpaceResultList putAll(Collection<Tuple> tupleArray) {
		return putAll(tupleArray, PutOptions.create());
	}

	@Override
	public SpaceResultList putAll(Collection<Tuple> tupleArray, PutOptions putOptions) {
		return putAllOp(tupleArray, putOptions);
	}

	/**
	 * Public but not part of the Space interface; the batch counterpart of load(Tuple).
	 */
	public SpaceResultList loadAll(Collection<Tuple> tupleArray) {
		return loadAllOp(tupleArray);
	}

	@Override
	public SpaceResultList takeAll(Collection<Tuple> keyTupleArray) {
		return takeAll(keyTupleArray, TakeOptions.create());
	}

	@Override
	public SpaceResultList takeAll(Collection<Tuple> keyTupleArray, TakeOptions takeOptions) {
		return takeAllOp(keyTupleArray, takeOptions);
	}

	@Override
	public SpaceResultList compareAndPutAll(Collection<Tuple> oldTupleArray,
			Collection<Tuple> newTupleArray) {
		return compareAndPutAll(oldTupleArray, newTupleArray, PutOptions.create());
	}

	@Override
	public SpaceResultList compareAndPutAll(Collection<Tuple> oldTupleArray,
			Collection<Tuple> newTupleArray, PutOptions putOptions) {
		return compareAndPutAllOp(oldTupleArray, newTupleArray, putOptions);
	}

	@Override
	public SpaceResultList compareAndTakeAll(Collection<Tuple> oldTupleArray) {
		return compareAndTakeAll(oldTupleArray, TakeOptions.create());
	}

	@Override
	public SpaceResultList compareAndTakeAll(Collection<Tuple> oldTupleArray, TakeOptions takeOptions) {
		return compareAndTakeAllOp(oldTupleArray, takeOptions);
	}

	@Override
	public SpaceResultList lockAll(Collection<Tuple> keyTupleArray) {
		return lockAll(keyTupleArray, LockOptions.create());
	}

	@Override
	public SpaceResultList lockAll(Collection<Tuple> keyTupleArray, LockOptions lockOptions) {
		return lockAllOp(keyTupleArray, lockOptions);
	}

	@Override
	public SpaceResultList unlockAll(Collection<Tuple> keyTupleArray) {
		return unlockAll(keyTupleArray, UnlockOptions.create());
	}

	@Override
	public SpaceResultList unlockAll(Collection<Tuple> keyTupleArray, UnlockOptions unlockOptions) {
		return unlockAllOp(keyTupleArray, unlockOptions);
	}

	@Override
	public Browser browse(BrowserDef.BrowserType btype)
			throws ASException {
		// Passing nulls lets the three-argument overload supply default browser settings and no
		// filter.
		return browse(btype, null, null);
	}

	@Override
	public Browser browse(BrowserDef.BrowserType btype, BrowserDef browserDef)
			throws ASException {
		return browse(btype, browserDef, null);
	}

	@Override
	public Browser browse(BrowserDef.BrowserType bType, BrowserDef browserDef, String filterText)
			throws ASException {
		if (browserDef == null) {
			// A null definition is replaced by the defaults, so callers may omit it.
			browserDef = BrowserDef.create();
		}

		int distributionScope = browserDef.getDistributionScope().getValue();
		int timeScope = browserDef.getTimeScope().getValue();
		long timeout = browserDef.getTimeout();

		long prefetch = browserDef.getPrefetch();
		// Prefetch is sent only for GET browsers; every other browser type gets zero.
		if (bType != BrowserDef.BrowserType.GET) {
			prefetch = 0;
		}

		// get the latest definition of the space from the metaspace
		SpaceDef latestSpaceDef = getMetaspace().getSpaceDef(spaceName);

		// Uses the same space handle; the filter text is passed through untrimmed and may be null.
		long handle = NativeImpl.spaceCreateQueryBrowser(spaceHandle, prefetch, distributionScope,
				timeScope, filterText, timeout);

		// this.metaspace is non-null here because getMetaspace() was just called above and caches
		// its result.
		return new ASBrowser(this.metaspace, handle, bType, latestSpaceDef, browserDef);
	}

	@Override
	public EventBrowser browseEvents(EventBrowserDef eventBrowserDef)
			throws ASException {
		return browseEvents(eventBrowserDef, null);
	}

	@Override
	public EventBrowser browseEvents(EventBrowserDef eventBrowserDef, String filterText)
			throws ASException {
		if (eventBrowserDef == null) {
			// A null definition is replaced by the defaults, the same way browse() does it.
			eventBrowserDef = EventBrowserDef.create();
		}

		int distributionScope = eventBrowserDef.getDistributionScope().getValue();
		int timeScope = eventBrowserDef.getTimeScope().getValue();
		long timeout = eventBrowserDef.getTimeout();

		// get the latest definition of the space from the metaspace
		SpaceDef latestSpaceDef = getMetaspace().getSpaceDef(spaceName);

		long handle = NativeImpl.spaceCreateEventBrowser(spaceHandle, distributionScope, timeScope,
				filterText, timeout);

		// The event browser receives only the native handle and the freshly fetched definition.
		return new ASEventBrowser(handle, latestSpaceDef);
	}

	@Override
	public Listener listen(Listener listener)
			throws ASException {
		// All listen overloads end in the four-argument form with null standing for default
		// listener settings and no filter.
		return listen(listener, null, null);
	}

	@Override
	public Listener listen(Listener listener, String filterText)
			throws ASException {
		return listen(listener, null, filterText);
	}

	@Override
	public Listener listen(Listener listener, ListenerDef listenerDef)
			throws ASException {
		return listen(listener, listenerDef, null);
	}

	@Override
	public Listener listen(Listener listener, ListenerDef listenerDef, String filterText)
			throws ASException {
		if (listener == null) {
			// Unchecked error for a null listener, while the duplicate check below raises a
			// checked ASException.
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Listener is null");
		}

		if (listenerDef == null) {
			listenerDef = ListenerDef.create();
		}

		// ASSpaceManager keeps one adapter per listener object, so a listener that already has an
		// adapter is rejected instead of being attached twice.
		ASListenerAdapter adapter = ASSpaceManager.getAdapter(listener);
		if (adapter != null) {
			throw new ASException(ASStatus.INVALID_ARG, "Listener already attached");
		}

		// get the latest definition of the space from the metaspace
		SpaceDef latestSpaceDef = getMetaspace().getSpaceDef(spaceName);

		// create listener adapter
		adapter = new ASListenerAdapter(listener, latestSpaceDef);
		// The adapter is registered with the dispatcher before spaceListen is called, and
		// spaceListen is handed the adapter's id.
		ListenerDispatcher.attachListener(adapter);

		// start to listen with the low level API
		long lid = NativeImpl.spaceListen(spaceHandle, adapter.getId(), filterText,
				listenerDef.getDistributionScope().getValue(), listenerDef.getTimeScope().getValue());
		
		// give native handle to the adapter
		adapter.setHandle(lid);

		// keep adapter for native handle and on callback events
		ASSpaceManager.addAdapter(listener, adapter);

		// The caller's own listener is returned, not the adapter; stopping it goes through the
		// metaspace, which receives the same listener object.
		return listener;
	}

	@Override
	public void stopListener(Listener listener)
			throws ASException {
		// Delegates to the metaspace, so stopping a listener does not depend on which space object
		// created it.
		getMetaspace().stopListener(listener);
	}

	/* ****************************************** */
	/* Persistence */
	/* ****************************************** */

	@Override
	public Persister setPersister(Persister persister)
			throws ASException {
		// Unchecked error for a null persister; a duplicate persister raises a checked ASException
		// below.
		if (persister == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "Persister is null");
		}

		// Same one-adapter-per-object rule as listen(): a persister already wired to an adapter is
		// refused.
		ASPersisterAdapter adapter = ASSpaceManager.getAdapter(persister);
		if (adapter != null) {
			throw new ASException(ASStatus.INVALID_ARG, "persister object is already used");
		}

		// create the persister adapter
		adapter = new ASPersisterAdapter(persister, metaspaceName, spaceName, spaceDef);
		// Registration with the dispatcher precedes spaceSetPersister, which receives the adapter
		// id; the returned native id is stored on the adapter and the adapter is kept by
		// ASSpaceManager.
		PersisterDispatcher.attachPersister(adapter);
		
		// start persist with low level API
		long pid = NativeImpl.spaceSetPersister(spaceHandle, adapter.getId());
		
		// give native handle to the adapter
		adapter.setHandle(pid);

		// keep adapter for native handle
		ASSpaceManager.addAdapter(persister, adapter);
		return persister;
	}

	@Override
	public void stopPersister(Persister persister)
			throws ASException {
		// A persister with no recorded adapter is ignored silently rather than reported as an
		// error.
		ASPersisterAdapter adapter = ASSpaceManager.getAdapter(persister);
		if (adapter != null) {
			adapter.stop();
		}
	}

	/* ************************************************ */
	/* remote methods */
	/* ************************************************ */

	@Override
	public InvokeResult invoke(Tuple keyTuple, String invocable, InvokeOptions invokeOptions)
			throws ASException {
		// The key tuple is serialized with the same flags getOp uses for keys; the invocation
		// context is serialized separately and both blobs are passed with explicit lengths.
		ASBlob tupleBlob = TupleHelper.serialize(spaceDef, keyTuple, true, false);
		ASBlob contextBlob = InvokeHelper.serialize(invokeOptions.getContext());
				
		ASByteBuffer buffer = null;
    try {
			// Without a result handler the call blocks and a result is built from the returned
			// buffer. With a handler, an id tied to the options and metaspace is registered, the
			// async native call is started, and null is returned.
			if (invokeOptions.getResultHandler() == null) {
				buffer = NativeImpl.spaceInvoke(spaceHandle, 
						tupleBlob.getBytes(), tupleBlob.getLength(), 
						contextBlob.getBytes(), contextBlob.getLength(), 
						invocable, invokeOptions.getTimeout());
				// The result is built from the buffer before the finally block frees it, so the
				// returned object does not depend on that buffer staying alive.
				return ResultHelper.MakeInvokeResult(getMetaspace(), buffer, invokeOptions.getContext());
  }
			else
			{
				long id = CallbackDispacther.nextInvokeId(invokeOptions, getMetaspace());
				NativeImpl.spaceInvokeAsync(spaceHandle, 
						tupleBlob.getBytes(), tupleBlob.getLength(), 
						contextBlob.getBytes(),  contextBlob.getLength(), 
						invocable, id, invokeOptions.getTimeout());
				return null;
    }
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	@Override
	public InvokeResult invokeMember(Member member, String invocable, InvokeOptions invokeOptions)
			throws ASException {
		// No tuple is sent; the member's id selects the target, and only the context is
		// serialized.
		ASBlob contextBlob = InvokeHelper.serialize(invokeOptions.getContext());
				
		ASByteBuffer buffer = null;
		try {
			if (invokeOptions.getResultHandler() == null) {
				buffer = NativeImpl.spaceInvokeMember(spaceHandle, member.getId(), 
						contextBlob.getBytes(), contextBlob.getLength(), 
						invocable, invokeOptions.getTimeout());

				return ResultHelper.MakeInvokeResult(getMetaspace(), buffer, invokeOptions.getContext());
			}
			else
			{
				long id = CallbackDispacther.nextInvokeId(invokeOptions, getMetaspace());
				NativeImpl.spaceInvokeMemberAsync(spaceHandle, member.getId(), 
						contextBlob.getBytes(), contextBlob.getLength(), 
						invocable, 
						id, invokeOptions.getTimeout());
				return null;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
  }
		}
  }

	@Override
	public InvokeResultList invokeMembers(Collection<Member> members, String invocable,
			InvokeOptions invokeOptions)
			throws ASException {
		ASBlob contextBlob = InvokeHelper.serialize(invokeOptions.getContext());
				
		ASByteBuffer buffer = null;
    try {
			// Member ids are collected as ASString values in iteration order and serialized into
			// one blob that names the target subset.
			ASStringList memberList = new ASStringList();
			for (Member member : members) {
				memberList.add(new ASString(member.getId()));
      }
			ASBlob membersBlob = memberList.serialize();
			if (invokeOptions.getResultHandler() == null)
				
			{
				buffer = NativeImpl.spaceInvokeSubsetMembers(spaceHandle, 
						membersBlob.getBytes(), membersBlob.getLength(),
						contextBlob.getBytes(), contextBlob.getLength(),
						invocable, invokeOptions.getTimeout());

				// Synchronous path: the whole list of per-member results is decoded from a single
				// buffer, which the finally block frees afterwards.
				return ResultHelper.MakeInvokeResultList(getMetaspace(), buffer, invokeOptions.getContext());
			}
			else
			{
				// Asynchronous path: results reach the handler registered under this id, so the
				// method returns null.
				long id = CallbackDispacther.nextInvokeId(invokeOptions, getMetaspace());
				NativeImpl.spaceInvokeSubsetMembersAsync(spaceHandle, 
						membersBlob.getBytes(), membersBlob.getLength(),
						contextBlob.getBytes(), contextBlob.getLength(),						
						invocable, 
						id, invokeOptions.getTimeout());
				return null;
			}
    }
		finally
		{
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	@Override
	public InvokeResultList invokeMembers(String invocable, InvokeOptions invokeOptions)
			throws ASException {
		// The member list is taken from a fresh snapshot browse at call time, so members joining
		// afterwards are not invoked.
		Collection<Member> members = getMembers();
		return invokeMembers(members, invocable, invokeOptions);
	}

	@Override
	public InvokeResultList invokeRemoteMembers(String invocable, InvokeOptions invokeOptions)
			throws ASException {
		// Same pattern with remote members, seeders and leeches below: the target set is whatever
		// the matching member query returns at call time.
		Collection<Member> members = getRemoteMembers();
		return invokeMembers(members, invocable, invokeOptions);
	}

	@Override
	public InvokeResultList invokeSeeders(String invocable, InvokeOptions invokeOptions)
			throws ASException {
		Collection<Member> members = getSeeders();
		return invokeMembers(members, invocable, invokeOptions);
	}

	@Override
	public InvokeResultList invokeLeeches(String invocable, InvokeOptions invokeOptions)
			throws ASException {
		Collection<Member> members = getLeeches();
		return invokeMembers(members, invocable, invokeOptions);
  }

	/* ************************************************ */
	/* distributed interface */
	/* ************************************************ */

	@Override
	public boolean isReady()
			throws ASException {
		// A timeout of zero makes the native readiness check answer immediately.
		return (NativeImpl.spaceIsReady(spaceHandle, 0));
	}

	@Override
	public boolean waitForReady(long timeout) throws ASException {
		// Returns the native answer after waiting at most the given timeout.
		return (NativeImpl.spaceIsReady(spaceHandle, timeout));		
	}

	@Override
	public void waitForReady() throws ASException {
		// Passes -1 as the timeout and ignores the returned boolean.
		NativeImpl.spaceIsReady(spaceHandle, -1);
	}

	@Override
	public SpaceDef.SpaceState getSpaceState() {
		try {
			// Looks the state up by name through the metaspace and converts a checked failure to
			// an unchecked SYS_ERROR.
			return getMetaspace().getSpaceState(spaceName);
		} catch (ASException ex) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
  }

	@Override
	public Collection<Member> getMembers()
			throws ASException {
		List<Member> memberList = new ArrayList<Member>();
		// Queries the "$space_members" space through the metaspace with a no-wait snapshot GET
		// browser over seeded data, prefetch -1, and a filter on this space's name.
		Browser browser = getMetaspace().browse(
				"$space_members", 
				BrowserDef.BrowserType.GET, 
				BrowserDef.create(
						BrowserDef.NO_WAIT, 
						BrowserDef.TimeScope.SNAPSHOT, 
						BrowserDef.DistributionScope.SEEDED).setPrefetch(-1), 
				"space_name=\"" + spaceName + "\"");
		Tuple memberTuple = null;
		// next() returning null ends the loop; each row yields one ASMember built from the
		// member_id and member_name fields.
		while ((memberTuple = browser.next()) != null) {
			String memberid = memberTuple.getString("member_id");
			String membername = memberTuple.getString("member_name");

			// The cast reads the cached field, which getMetaspace() has already filled in above.
			memberList.add(new ASMember(((ASMetaspace) metaspace).getHandle(), memberid, membername));
		}
		browser.stop();

		// Sorting gives callers and invokeMembers a stable member order regardless of browse
		// order.
		Collections.sort(memberList);
		return memberList;
  }

	@Override
	public Collection<Member> getSeeders()
			throws ASException {
		List<Member> memberList = new ArrayList<Member>();
		// Same query as getMembers with an extra peer_state condition equal to the SEEDER role
		// value, so only seeders of this space are listed.
		Browser browser = getMetaspace().browse(
				"$space_members", 
				BrowserDef.BrowserType.GET, 
				BrowserDef.create(
						BrowserDef.NO_WAIT, 
						BrowserDef.TimeScope.SNAPSHOT, 
						BrowserDef.DistributionScope.SEEDED).setPrefetch(-1), 
				"space_name=\"" + spaceName + "\" and " + 
				"peer_state" + "=" + Member.DistributionRole.SEEDER.getValue());
		Tuple memberTuple = null;
		while ((memberTuple = browser.next()) != null) {
			String memberid = memberTuple.getString("member_id");
			String membername = memberTuple.getString("member_name");

			memberList.add(new ASMember(((ASMetaspace) metaspace).getHandle(), memberid, membername));
		}
		browser.stop();

		Collections.sort(memberList);
		return memberList;
  }

	@Override
	public Collection<Member> getLeeches()
			throws ASException {
		List<Member> memberList = new ArrayList<Member>();
		// Same query as getSeeders but matching the LEECH role value.
		Browser browser = getMetaspace().browse(
				"$space_members", 
				BrowserDef.BrowserType.GET, 
				BrowserDef.create(
						BrowserDef.NO_WAIT, 
						BrowserDef.TimeScope.SNAPSHOT, 
						BrowserDef.DistributionScope.SEEDED).setPrefetch(-1), 
				"space_name=\"" + spaceName + "\" and " + 
				"peer_state" + "=" + Member.DistributionRole.LEECH.getValue());
		Tuple memberTuple = null;
		while ((memberTuple = browser.next()) != null) {
			String memberid = memberTuple.getString("member_id");
			String membername = memberTuple.getString("member_name");

			memberList.add(new ASMember(((ASMetaspace) metaspace).getHandle(), memberid, membername));
		}
		browser.stop();

		Collections.sort(memberList);
		return memberList;
  }

  @Override
	public Collection<Member> getRemoteMembers()
			throws ASException {
		List<Member> memberList = new ArrayList<Member>();
		// Reads "$remote_space_members" with DistributionScope.ALL instead of SEEDED, and takes
		// the id and name from the remote_member_* fields.
		Browser browser = getMetaspace().browse("$remote_space_members", 
				BrowserDef.BrowserType.GET, 
				BrowserDef.create(
						BrowserDef.NO_WAIT, 
						BrowserDef.TimeScope.SNAPSHOT, 
						BrowserDef.DistributionScope.ALL).setPrefetch(-1), 
						"space_name=\"" + spaceName + "\"");

		Tuple memberTuple = null;
		while ((memberTuple = browser.next()) != null) {
			String memberid = memberTuple.getString("remote_member_id");
			String membername = memberTuple.getString("remote_member_name");

			memberList.add(new ASMember(((ASMetaspace) metaspace).getHandle(), memberid,
					membername));
		}
		browser.stop();

		Collections.sort(memberList);
		return memberList;
  }

	/* ************************************************ */
	/* data operations implementation */
	/* ************************************************ */

	public ASEntry getEntry(Tuple tuple) throws ASException
	{
		// validation on key fields are done
		ASBlob tupleBlob = TupleHelper.serialize(spaceDef, tuple, true, false);

		ASByteBuffer buffer = null;
		try {
			buffer = NativeImpl.spaceGetEntry(spaceHandle, 
					tupleBlob.getBytes(), tupleBlob.getLength());
			// The entry object is created before the null check; a null buffer returns null to the
			// caller instead of an empty entry.
			ASEntry entry = new ASEntry(spaceDef);
			if (buffer == null) {
				return null;
			} else {
				// The entry is filled from the buffer before the finally block frees it.
				entry.deserialize(buffer);
				return entry;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	private Tuple getOp(Tuple tuple, GetOptions getOptions)
			throws ASException {
		// validation on key fields are done
		ASBlob tupleBlob = TupleHelper.serialize(spaceDef, tuple, true, false);

		ASByteBuffer buffer = null;
		try {
			// Synchronous path: the tuple is decoded from the returned buffer, which the finally
			// block then frees.
			if (getOptions.getResultHandler() == null) {
				buffer = NativeImpl.spaceGet(this.spaceHandle, tupleBlob.getBytes(),
						tupleBlob.getLength());
				return TupleHelper.deserialize(spaceDef, buffer);
			}
			else
			{
				// Asynchronous path: the id registered for a Get on this space is passed to the
				// native call as its first argument, and the result reaches the options' handler,
				// so null is returned here.
				long id = CallbackDispacther.nextOperationId(getOptions, SpaceResult.OperationType.Get, this);
				NativeImpl.spaceGetAsync(id, this.spaceHandle, tupleBlob.getBytes(), tupleBlob.getLength());
				return null;
      }
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	@Override
	public Collection<Tuple> get(String fiterText)
			throws ASException {
		ASByteBuffer buffer = null;
		try {
			// The matching tuples are decoded into a result list and extracted before the finally
			// block frees the buffer.
			buffer = NativeImpl.spaceFilterGet(this.spaceHandle, fiterText);
			return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null).getTuples();
		} finally {
			if (buffer != null)
				buffer.free();
		}
  }

	private Tuple putOp(Tuple tuple, PutOptions putOptions)
			throws ASException {
		// The checks run in a fixed order: null tuple, then the system-space flag, then
		// OptionsHelper.check, all before anything is serialized.
		if (tuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}
		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		OptionsHelper.check(putOptions, spaceDef);

		ASByteBuffer buffer = null;
		try {
			// Full tuples are serialized here, unlike the key-only serialization used by get,
			// take, lock and unlock.
			ASBlob tupleBlob = TupleHelper.serialize(spaceDef, tuple, false, false);
			boolean isLock = putOptions.isLock();
			boolean isUnlock = putOptions.isUnlock();
			// A regular put always sends isLoad false; only loadOp and loadAllOp send true.
			boolean isLoad = false;
			boolean isForget = putOptions.isForget();
			long lockWait = putOptions.getLockWait();
			// The TTL comes from the options, while loadOp uses the space definition's TTL.
			long entryTtl = putOptions.getTTL();
			if (putOptions.getResultHandler() == null) {
				buffer = NativeImpl.spacePut(this.spaceHandle, tupleBlob.getBytes(),
						tupleBlob.getLength(), isLock, isUnlock, isLoad, isForget, entryTtl, lockWait);
				return TupleHelper.deserialize(spaceDef, buffer);
			}
			else
			{
				long id = CallbackDispacther.nextOperationId(putOptions, SpaceResult.OperationType.Put, this);
				// The async put receives the same flag set as the synchronous call, plus the
				// registered operation id.
				NativeImpl.spacePutAsync(id, this.spaceHandle, tupleBlob.getBytes(), tupleBlob.getLength(), isLock, isUnlock, isLoad, isForget, entryTtl, lockWait);
				return null;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	private void loadOp(Tuple tuple)
			throws ASException {
		if (tuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}
		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		// There is no OptionsHelper.check call because load takes no options.
		ASBlob tupleBlob = TupleHelper.serialize(spaceDef, tuple, false, false);
		boolean isLock = false;
		boolean isUnlock = false;
		boolean isLoad = true;
		// Load always uses these fixed flags: no lock or unlock, isLoad and isForget set, and zero
		// lock wait.
		boolean isForget = true;
		long lockWait = 0;
		// load operation keeps default space ttl policy
		long entryTtl = spaceDef.getTTL();
		// The load is synchronous and returns nothing to the caller.
		NativeImpl.spacePut(this.spaceHandle, tupleBlob.getBytes(), tupleBlob.getLength(), isLock, isUnlock, isLoad, isForget, entryTtl, lockWait);
	}

	private Tuple takeOp(Tuple keyTuple, TakeOptions takeOptions)
			throws ASException {
		if (keyTuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}
		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		OptionsHelper.check(takeOptions, spaceDef);

		ASByteBuffer buffer = null;
		try {
			// Only the key fields are needed to select the entry to take.
			ASBlob tupleBlob = TupleHelper.serialize(spaceDef, keyTuple, true, false);
			boolean isLock = takeOptions.isLock();
			boolean isUnlock = takeOptions.isUnlock();
			// The unload flag is always false for this path.
			boolean isUnLoad = false;
			boolean isForget = takeOptions.isForget();
			long lockWait = takeOptions.getLockWait();
			if (takeOptions.getResultHandler() == null) {
				buffer = NativeImpl.spaceTake(this.spaceHandle, tupleBlob.getBytes(),
						tupleBlob.getLength(), isLock, isUnlock, isUnLoad, isForget, lockWait);
				return TupleHelper.deserialize(spaceDef, buffer);
			}else{
				// Registered as a Take operation; the async call mirrors the synchronous flags and
				// the method returns null.
				long id = CallbackDispacther.nextOperationId(takeOptions, SpaceResult.OperationType.Take, this);
				NativeImpl.spaceTakeAsync(id, this.spaceHandle, tupleBlob.getBytes(), tupleBlob.getLength(), isLock, isUnlock, isUnLoad, isForget, lockWait);
				return null;
      }
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	private Tuple compareAndPutOp(Tuple oldTuple, Tuple newTuple, PutOptions putOptions)
			throws ASException {
		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		OptionsHelper.check(putOptions, spaceDef);

		ASByteBuffer buffer = null;
		try {
			// The old tuple uses the final serialize flag set to true, while the new tuple uses
			// false; the native update receives both blobs with explicit lengths.
			ASBlob oldTupleBlob = TupleHelper.serialize(spaceDef, oldTuple, false, true);
			ASBlob newTupleBlob = TupleHelper.serialize(spaceDef, newTuple, false, false);
			boolean isLock = putOptions.isLock();
			boolean isUnlock = putOptions.isUnlock();
			long lockWait = putOptions.getLockWait();

			long entryTtl = putOptions.getTTL();
			if (putOptions.getResultHandler() == null) {
				try {
					buffer = NativeImpl.spaceUpdate(this.spaceHandle, oldTupleBlob.getBytes(),
							oldTupleBlob.getLength(), newTupleBlob.getBytes(), newTupleBlob.getLength(),
							isLock, isUnlock, entryTtl, lockWait);
				} catch (ASException ex) {
					// A MISMATCHED_TUPLE status is reported to the caller as a null result instead
					// of an exception; any other status is rethrown unchanged.
					if (ex.getStatus() == ASStatus.MISMATCHED_TUPLE) {
						return null;
					} else {
						throw ex;
					}
				}

				if (buffer == null) {
					// nothing returned, so return the tuple put in space
					return newTuple;
				} else {
					// otherwise return the tuple sent back by the space
					return TupleHelper.deserialize(spaceDef, buffer);
				}
			}
			else
			{
				// Registered as CompareAndPut; both blobs and the option flags go to
				// spaceUpdateAsync, and null is returned.
				long id = CallbackDispacther.nextOperationId(putOptions, SpaceResult.OperationType.CompareAndPut, this);
				NativeImpl.spaceUpdateAsync(id, this.spaceHandle, 
						oldTupleBlob.getBytes(), oldTupleBlob.getLength(), 
						newTupleBlob.getBytes(),  newTupleBlob.getLength(), 
						isLock, isUnlock, entryTtl, lockWait);
				return null;
      }
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	private Tuple compareAndTakeOp(Tuple oldTuple, TakeOptions takeOptions)
			throws ASException {
		if (oldTuple == null) {
			// Unlike the other single-tuple checks, a null old tuple raises a checked ASException.
			throw new ASException(ASStatus.INVALID_ARG, "old tuple cannot be null");
		}
		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		OptionsHelper.check(takeOptions, spaceDef);

		ASByteBuffer buffer = null;
		try {
			Tuple newTuple = null;
			// Only the old tuple is serialized, using the same flags compareAndPutOp uses for its
			// old tuple.
			ASBlob oldTupleBlob = TupleHelper.serialize(spaceDef, oldTuple, false, true);
			boolean isLock = takeOptions.isLock();
			boolean isUnlock = takeOptions.isUnlock();
			long lockWait = takeOptions.getLockWait();
			if (takeOptions.getResultHandler() == null) {

				try {
					// take is simulated using update with no tuple
					buffer = NativeImpl.spaceUpdate(this.spaceHandle, 
							oldTupleBlob.getBytes(), oldTupleBlob.getLength(),
							null, 0,
							isLock, isUnlock, spaceDef.getTTL(), lockWait);
				} catch (ASException ex) {
					// A mismatch yields null as in compareAndPutOp; other failures propagate.
					if (ex.getStatus() == ASStatus.MISMATCHED_TUPLE) {
						return null;
					} else {
						throw ex;
					}
				}
				if (buffer == null) {
					// nothing returned, so return the old tuple
					return oldTuple;
				} else {
					// When the native layer sends a tuple back, the decoded copy is returned
					// instead of the caller's old tuple.
					newTuple = TupleHelper.deserialize(spaceDef, buffer);
					return newTuple;
				}
			}
			else
			{
				long id = CallbackDispacther.nextOperationId(takeOptions, SpaceResult.OperationType.CompareAndTake, this);
				// The async take passes a null new tuple and the space TTL, exactly like the
				// synchronous call, then falls through to the shared return null.
				NativeImpl.spaceUpdateAsync(id, this.spaceHandle,
						oldTupleBlob.getBytes(), oldTupleBlob.getLength(),
						null,  0, isLock, isUnlock, spaceDef.getTTL(), lockWait);
      }
			return null;     
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	private Tuple lockOp(Tuple keyTuple, LockOptions lockOptions)
			throws ASException {
		if (keyTuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}
		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		OptionsHelper.check(lockOptions, spaceDef);

		ASByteBuffer buffer = null;
		try {
			// Only key fields are serialized; lock takes no TTL, and the lock-wait and forget
			// settings come from the options.
			ASBlob keyTupleBlob = TupleHelper.serialize(spaceDef, keyTuple, true, false);
			boolean isForget = lockOptions.isForget();
			long lockWait = lockOptions.getLockWait();
			// describe the locking thread and its stack as the lock owner
			StringBuilder owner = new StringBuilder();
			Thread localThread = Thread.currentThread();
			
			// The owner text reads for example " Java thread (id: 12, name: main) \n" followed by
			// one "  at ..." line per stack frame.
			owner.append(" Java thread (id: ");
			owner.append(localThread.getId());
			owner.append(", name: ");
			owner.append(localThread.getName());
			owner.append(") \n");
			
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			// The loop starts at index 1 because element 0 is normally the getStackTrace call
			// itself.
			for (int i=1; i< stackTrace.length; i++)
			{
				StackTraceElement stackTraceElement = stackTrace[i];
				owner.append("  at " + stackTraceElement.toString());
				owner.append("\n");
			}
			
			if (lockOptions.getResultHandler() == null) {
				buffer = NativeImpl.spaceLock(this.spaceHandle, 
						keyTupleBlob.getBytes(), keyTupleBlob.getLength(),
						isForget, lockWait, owner.toString());
				return TupleHelper.deserialize(spaceDef, buffer);
			}
			else
			{
				// Registered as a Lock operation; the async call gets the same key, forget flag,
				// lock wait and owner text, and null is returned.
				long id = CallbackDispacther.nextOperationId(lockOptions, SpaceResult.OperationType.Lock, this);
				NativeImpl.spaceLockAsync(id, this.spaceHandle,
						keyTupleBlob.getBytes(), keyTupleBlob.getLength(),
						isForget, lockWait,
						owner.toString());
				return null;
			}
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}
	}

	private void unlockOp(Tuple keyTuple, UnlockOptions unlockOptions)
			throws ASException {
		if (keyTuple == null) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "null tuple");
		}
		if (isSystemSpace) {
			throw new RuntimeASException(ASStatus.INVALID_ARG, "operation not allowed on system space");
		}

		OptionsHelper.check(unlockOptions, spaceDef);

		// Unlock sends only the key blob and a lock wait; no buffer comes back, so nothing needs
		// freeing.
		ASBlob keyTupleBlob = TupleHelper.serialize(spaceDef, keyTuple, true, false);
		long lockWait = unlockOptions.getLockWait();
		if (unlockOptions.getResultHandler() == null) {
			NativeImpl.spaceUnlock(this.spaceHandle, 
					keyTupleBlob.getBytes(), keyTupleBlob.getLength(), lockWait);
			return;
		}
		else
		{
			// Registered as an Unlock operation; completion is reported through the options'
			// handler.
			long id = CallbackDispacther.nextOperationId(unlockOptions, SpaceResult.OperationType.Unlock, this);
			NativeImpl.spaceUnlockAsync(id, this.spaceHandle, 
					keyTupleBlob.getBytes(), keyTupleBlob.getLength(),
					lockWait);
		}		
	}

	private SpaceResultList getAllOp(Collection<Tuple> keyTupleArray) {
		try
		{
			// The null check comes first, so a null collection fails with INVALID_ARG before any
			// other work.
			if (keyTupleArray == null)
	      throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");

			// An empty collection returns an empty result list without calling the native layer.
			if (keyTupleArray.isEmpty()) {
				return new ASSpaceResultList();				
			}
						
			ASByteBuffer buffer = null;
			try {
				// All keys are packed into one blob, and the native call returns one buffer that
				// holds every per-tuple result.
				ASBlob tuples = TupleHelper.serialize(spaceDef, keyTupleArray, true, false);
				buffer = NativeImpl.spaceGetAll(this.spaceHandle, 
						tuples.getBytes(), tuples.getLength());
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException ex) {
			// A checked failure from serialization or the native call is wrapped as an unchecked
			// SYS_ERROR, so batch methods declare no exceptions.
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
	}
	
	private SpaceResultList putAllOp(Collection<Tuple> tupleArray, PutOptions putOptions) {
		try
		{
			if (tupleArray == null)
	      throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");

			// The empty check runs before the handler check, so an empty batch with a result
			// handler still returns an empty list.
			if (tupleArray.isEmpty()) {
				return new ASSpaceResultList();
			}
			// Batch operations have no async path; supplying a result handler is an argument
			// error.
			if (putOptions.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");				
			}
			
			OptionsHelper.check(putOptions, spaceDef);

			ASByteBuffer buffer = null;
			try {
				ASBlob tuples = TupleHelper.serialize(spaceDef, tupleArray, false, false);
				boolean isLock = putOptions.isLock();
				boolean isUnlock = putOptions.isUnlock();
				boolean isLoad = false;
				boolean isForget = putOptions.isForget();
				long lockWait = putOptions.getLockWait();
				long entryTtl = putOptions.getTTL();
				// Put options apply to the whole batch: every tuple shares the same lock, unlock,
				// forget, TTL and lock-wait values.
				buffer = NativeImpl.spacePutAll(this.spaceHandle, 
						tuples.getBytes(), tuples.getLength(), 
						isLock, isUnlock, isLoad, isForget, entryTtl, lockWait);
				// The third argument is null here, so the result list is built from the buffer
				// alone; compareAndPutAllOp is the only batch that passes its input tuples.
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException ex) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
	}
	
	private SpaceResultList loadAllOp(Collection<Tuple> tupleArray) {
		try
		{
			if (tupleArray == null)
	      throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");

			if (tupleArray.isEmpty()) {
				return new ASSpaceResultList();
			}
									
			ASByteBuffer buffer = null;
			try {
				// Load batches skip OptionsHelper.check and use fixed flags and the space's TTL,
				// matching single-tuple loadOp.
				ASBlob tuples = TupleHelper.serialize(spaceDef, tupleArray, false, false);
				boolean isLock = false;
				boolean isUnlock = false;
				boolean isLoad = true;
				boolean isForget = true;
				long lockWait = 0;
				long entryTtl = spaceDef.getTTL();
				buffer = NativeImpl.spacePutAll(this.spaceHandle, 
						tuples.getBytes(), tuples.getLength(), 
						isLock, isUnlock, isLoad, isForget, entryTtl, lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException ex) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
	}

	private SpaceResultList takeAllOp(Collection<Tuple> keyTupleArray, TakeOptions takeOptions) {
		try
		{
			if (keyTupleArray == null)
	      throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");

			if (keyTupleArray.isEmpty()) {
				return new ASSpaceResultList();
			}
			if (takeOptions.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");				
			}
			
			OptionsHelper.check(takeOptions, spaceDef);

			ASByteBuffer buffer = null;
			try {
				// Keys only, as in takeOp; the unload flag is always false.
				ASBlob tuples = TupleHelper.serialize(spaceDef, keyTupleArray, true, false);
				boolean isLock = takeOptions.isLock();
				boolean isUnlock = takeOptions.isUnlock();
				boolean isUnLoad = false;
				boolean isForget = takeOptions.isForget();
				long lockWait = takeOptions.getLockWait();
				buffer = NativeImpl.spaceTakeAll(this.spaceHandle, 
						tuples.getBytes(),  tuples.getLength(), 
						isLock, isUnlock, isUnLoad, isForget, lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException ex) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
	}
	
	private SpaceResultList compareAndPutAllOp(Collection<Tuple> oldTupleArray, Collection<Tuple> newTupleArray, PutOptions putOptions) {
		try
		{
			if (oldTupleArray == null || newTupleArray == null)
	      throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");
			
			// Sizes are compared before the empty check, so one empty and one non-empty collection
			// fail here; for example, 2 old and 3 new tuples give "collection size differs".
			if (oldTupleArray.size() != newTupleArray.size()) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "collection size differs");
			}

			if (oldTupleArray.isEmpty()) {
				return new ASSpaceResultList();
			}
			if (putOptions.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");				
			}

			OptionsHelper.check(putOptions, spaceDef);

			ASByteBuffer buffer = null;
			try {
				// Old tuples use the final serialize flag set to true and new tuples use false,
				// mirroring compareAndPutOp; pairs are matched by collection iteration order.
				ASBlob oldTuples = TupleHelper.serialize(spaceDef, oldTupleArray, false, true);
				ASBlob newTuples = TupleHelper.serialize(spaceDef, newTupleArray, false, false);
				boolean isLock = putOptions.isLock();
				boolean isUnlock = putOptions.isUnlock();
				long lockWait = putOptions.getLockWait();
				long entryTtl = putOptions.getTTL();
				buffer = NativeImpl.spaceUpdateAll(this.spaceHandle, 
						oldTuples.getBytes(), oldTuples.getLength(),
						newTuples.getBytes(),  newTuples.getLength(),
						isLock, isUnlock, entryTtl, lockWait);
				// The new tuples are passed along so the result list can be built from them as
				// well as from the buffer.
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, newTupleArray);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException ex) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
	}
	
	private SpaceResultList compareAndTakeAllOp(Collection<Tuple> oldTupleArray, TakeOptions takeOptions) {
		try
		{
			if (oldTupleArray == null)
	      throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");

			if (oldTupleArray.isEmpty()) {
				return new ASSpaceResultList();
			}
			if (takeOptions.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");				
			}

			OptionsHelper.check(takeOptions, spaceDef);

			ASByteBuffer buffer = null;
			try {
				// The old tuples are serialized with both flags false, which is not the flag pair
				// compareAndTakeOp uses for its old tuple.
				ASBlob oldTuples = TupleHelper.serialize(spaceDef, oldTupleArray, false, false);
				boolean isLock = takeOptions.isLock();
				boolean isUnlock = takeOptions.isUnlock();
				long lockWait = takeOptions.getLockWait();
				// spaceUpdateAll with null tuples is simulating bulk deletes
				buffer = NativeImpl.spaceUpdateAll(this.spaceHandle, 
						oldTuples.getBytes(), oldTuples.getLength(),
						null, 0,
						isLock, isUnlock, spaceDef.getTTL(), lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException ex) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
	}
	
	private SpaceResultList lockAllOp(Collection<Tuple> keyTupleArray, LockOptions lockOptions) {
		try
		{
			if (keyTupleArray == null)
	      throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");

			if (keyTupleArray.isEmpty()) {
				return new ASSpaceResultList();
			}
			if (lockOptions.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");				
			}

			OptionsHelper.check(lockOptions, spaceDef);

			// The keys are serialized before the inner try because no buffer exists yet; unlike
			// lockOp, no owner description is sent for batch locks.
			ASBlob keyTupleBlob = TupleHelper.serialize(spaceDef, keyTupleArray, true, false);
			boolean isForget = lockOptions.isForget();
			long lockWait = lockOptions.getLockWait();

			ASByteBuffer buffer = null;
			try {
				buffer = NativeImpl.spaceLockAll(this.spaceHandle, 
						keyTupleBlob.getBytes(), keyTupleBlob.getLength(),
						isForget, lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException ex) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
	}
	
	private SpaceResultList unlockAllOp(Collection<Tuple> keyTupleArray, UnlockOptions unlockOptions) {
		try
		{
			if (keyTupleArray == null)
	      throw new RuntimeASException(ASStatus.INVALID_ARG, "null collection");

			if (keyTupleArray.isEmpty()) {
				return new ASSpaceResultList();
			}
			if (unlockOptions.getResultHandler() != null) {
				throw new RuntimeASException(ASStatus.INVALID_ARG, "async operations are not supported for batch");				
			}

			OptionsHelper.check(unlockOptions, spaceDef);

			ASBlob keyTupleBlob = TupleHelper.serialize(spaceDef, keyTupleArray, true, false);
			ASByteBuffer buffer = null;
			try {
				long lockWait = unlockOptions.getLockWait();
				// Only the key blob and the lock wait are sent; the per-key outcomes come back in
				// one buffer that is freed after decoding.
				buffer = NativeImpl.spaceUnlockAll(this.spaceHandle, 
						keyTupleBlob.getBytes(), keyTupleBlob.getLength(),
						lockWait);
				return ResultHelper.MakeSpaceResultList(buffer, spaceDef, null);
			} finally {
				if (buffer != null) {
					buffer.free();
				}
			}
		} catch (ASException ex) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
	}

	/* ************************************************* */
	/* deprecated methods */
	/* ************************************************* */
	
	@Override
	@Deprecated
	public InvokeResult invoke(Tuple keyTuple, InvokeOptions invokeOptions)
			throws ASException {
		// The deprecated overloads take the invocable name from the options and forward to the
		// current form that has an explicit name.
		return invoke(keyTuple, invokeOptions.getInvocable(), invokeOptions);
  }

  @Override
	@Deprecated
	public InvokeResult invokeMember(Member member, InvokeOptions invokeOptions)
			throws ASException {
		return invokeMember(member, invokeOptions.getInvocable(), invokeOptions);
  }

  @Override
	@Deprecated
	public InvokeResultList invokeMembers(Collection<Member> members, InvokeOptions invokeOptions)
			throws ASException {
		return invokeMembers(members, invokeOptions.getInvocable(), invokeOptions);
  }

	@Override
	@Deprecated
	public InvokeResult invoke(Tuple tuple, String methodName, Tuple context)
			throws ASException {
		// Builds fresh options holding only the context, so timeout and handler keep their created
		// defaults.
		return invoke(tuple, methodName, InvokeOptions.create().setContext(context));
  }

  @Override
	@Deprecated
	public InvokeResult invoke(Tuple tuple, Class<? extends Invocable> invocable, Tuple context)
			throws ASException {
		// The class overloads pass the invocable class's fully qualified name as the method name
		// string.
		return invoke(tuple, invocable.getName(), InvokeOptions.create().setContext(context));
  }

  @Override
	@Deprecated
	public InvokeResult invokeMember(Member member, String methodName, Tuple context)
			throws ASException {
		return invokeMember(member, methodName, InvokeOptions.create().setContext(context));
  }

  @Override
	@Deprecated
	public InvokeResult invokeMember(Member member, Class<? extends MemberInvocable> invocable, Tuple context)
			throws ASException {
		return invokeMember(member, invocable.getName(), InvokeOptions.create().setContext(context));
  }

	@Override
	@Deprecated
	public InvokeResultList invokeMembers(String methodName, Tuple context)
			throws ASException {
		// Forwards to invokeMembers(String, InvokeOptions), which takes a fresh member snapshot
		// first.
		return invokeMembers(methodName, InvokeOptions.create().setContext(context));
  }

  @Override
	@Deprecated
	public InvokeResultList invokeMembers(Class<? extends MemberInvocable> invocable, Tuple context)
			throws ASException {
		return invokeMembers(invocable.getName(), InvokeOptions.create().setContext(context));
  }

  @Override
	@Deprecated
	public InvokeResultList invokeSeeders(String methodName, Tuple context)
			throws ASException {
		return invokeSeeders(methodName, InvokeOptions.create().setContext(context));
  }

  @Override
	@Deprecated
	public InvokeResultList invokeSeeders(Class<? extends MemberInvocable> invocable, Tuple context)
			throws ASException {
		return invokeSeeders(invocable.getName(), InvokeOptions.create().setContext(context));
  }

	@Override
	@Deprecated
	public InvokeResultList invokeMembers(Collection<Member> members, String methodName, Tuple context)
			throws ASException {
		return invokeMembers(members, methodName, InvokeOptions.create().setContext(context));
  }

  @Override
	@Deprecated
	public InvokeResultList invokeMembers(Collection<Member> members, Class<? extends MemberInvocable> invocable, Tuple context)
			throws ASException {
		return invokeMembers(members, invocable.getName(), InvokeOptions.create().setContext(context));
  }

	@Override
	@Deprecated
	public InvokeResultList invokeMembers(InvokeOptions invokeOptions) throws ASException {
		// Same as invokeMembers(String, InvokeOptions) with the name taken from the options; the
		// remaining deprecated forms follow this pattern for remote members, seeders and leeches.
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
