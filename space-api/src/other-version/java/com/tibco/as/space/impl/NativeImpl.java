/*
 * Declares the JNI bridge to the native as-common library. A static initializer loads the library
 * and then calls initJNI, and every other member is a static native entry point, grouped by the
 * object it acts on: metaspace, space, browser, event browser, listener, persister, filter,
 * context and raw native buffers. Native objects travel as long handles. For example,
 * getMetaspace, connect, metaspaceJoinSpace, the browser creators and filterCreate return longs of
 * the kind the later methods take. Most data results come back as ASByteBuffer for the caller to
 * decode. The Java side keeps no state.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.serializer.ASByteBuffer;

/**
 * Abstract and made only of static members, so it is used through its statics. Under standard JNI
 * linking, native symbol names are built from the package, class and method names. Moving or
 * renaming this class, or renaming any native method, therefore makes the matching call fail with
 * UnsatisfiedLinkError.
 */
public abstract class NativeImpl
{

	/**
	 * Runs on the first active use of the class, so the library is loaded before any native method
	 * below can be reached. If loading fails here, the JVM wraps the RuntimeASException in
	 * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
	 */
	static
	{
		init();
	}

	/**
	 * The library must be loaded before initJNI runs, because initJNI is itself native and would
	 * throw UnsatisfiedLinkError otherwise. Calling init again does not reload the library, since
	 * System.loadLibrary ignores a name already loaded by the same class loader, but it does run
	 * initJNI again.
	 */
	public static void init()
	{
		// load the native library
		String AS_COMMON_LIB = "as-common";
		loadLibrary(AS_COMMON_LIB);

		initJNI();
	}

	/**
	 * System.loadLibrary maps the bare name to the platform file name, for example libas-common.so
	 * on Linux or as-common.dll on Windows, and searches java.library.path. That path is commonly
	 * derived from PATH or LD_LIBRARY_PATH, which is why the message names them.
	 */
	private static void loadLibrary(String libName)
	{
		try
		{
			System.loadLibrary(libName);
		} catch (java.lang.UnsatisfiedLinkError ule)
		{
			System.err
					.println("\nError loading "
							+ libName
							+ " dynamic loadable library. "
							+ "Check that your PATH (or LD_LIBRARY_PATH) environment variables are setup correctly and "
							+ "that you have the appropriate architecture installed \n");
			// The link error is kept as the cause, so its detail, such as a missing file or a
			// wrong architecture, survives the conversion to RuntimeASException.
			throw new RuntimeASException(ASStatus.SYS_ERROR, ule);
		}
	}

	protected static native long registerMethods();

	public static native void initJNI();

	public static native int getLogLevel();

	public static native void setLogLevel(int level);

	/**
	 * Takes a directory, a file name prefix and an int size; disableFileLogging is its counterpart
	 * with no arguments.
	 */
	public static native void enableFileLogging(String dir, String prefix,
			int size);

	public static native void disableFileLogging();

	/**
	 * Returns a long handle of the type the metaspace* methods below take as their first argument.
	 */
	public static native long getMetaspace(String name);

	/**
	 * The metaspace definition arrives as bytes, with the byte count passed as a separate int
	 * rather than taken from the array. The same array-plus-length convention is used by every
	 * byte[] parameter in this class.
	 */
	public static native long connect(byte[] metaspaceDef,
			int metaspaceDefLength);

	/**
	 * The names come back packed in an ASByteBuffer, not as a String array, so the caller must
	 * decode them.
	 */
	public static native ASByteBuffer getMetaspaceNames();

	protected static native void metaspaceDisconnect(long metaspace)
			throws ASException;

	protected static native void metaspaceRelease(long metaspace)
			throws ASException;

	protected static native ASByteBuffer metaspaceGetConfig(long metaspace);

	protected static native String metaspaceGetName(long metaspace);

	protected static native String metaspaceGetListenURL(long metaspace);

	protected static native String metaspaceGetRemoteListenURL(long metaspace);

	protected static native String metaspaceGetLocalMemberName(long metaspace);

	protected static native String metaspaceGetDiscoveryURL(long metaspace);

	protected static native String metaspaceGetRemoteDiscoveryURL(
			long metaspace);

	protected static native void metaspaceAlterSpace(long metaspace,
			byte[] spaceDef, int spaceDefLength) throws ASException;

	protected static native void metaspaceDefineSpace(long metaspace,
			byte[] spaceDef, int spaceDefLength) throws ASException;

	/**
	 * Takes the space definition bytes as metaspaceDefineSpace does, but also returns a long. That
	 * long is the handle type the space* methods take as their first argument.
	 */
	protected static native long metaspaceJoinSpace(long metaspace,
			String name, byte[] spaceDef, int spaceDefLength)
			throws ASException;

	protected static native void metaspaceDropSpace(long metaspace, String name)
			throws ASException;

	protected static native long metaspaceGetSpace(long metaspace, String name)
			throws ASException;

	protected static native int metaspaceGetSpaceState(long metaspace,
			String name) throws ASException;

	protected static native int metaspaceResumeSpace(long metaspace, String name)
			throws ASException;

	protected static native int metaspaceSuspend(long metaspace)
			throws ASException;

	protected static native int metaspaceResume(long metaspace)
			throws ASException;

	/**
	 * Besides the space name, recovery takes a restart-on-error flag and a timeout whose name
	 * states it is in seconds.
	 */
	protected static native int metaspaceRecoverSpace(long metaspace,
			String name, boolean restartOnError, int consistencyTimeoutSecs)
			throws ASException;

	protected static native ASByteBuffer metaspaceGetSpaceDef(long metaspace,
			String name) throws ASException;

	protected static native String metaspaceGetLocalMember(long metaspace);

	/**
	 * Begin, commit and rollback are addressed through the metaspace handle, not a transaction
	 * handle. metaspaceReleaseContext returns a long, and metaspaceAcquireContext accepts a long
	 * as its transaction argument.
	 */
	protected static native void metaspaceBeginTransaction(long metaspace)
			throws ASException;

	protected static native void metaspaceCommitTransaction(long metaspace)
			throws ASException;

	protected static native void metaspaceRollbackTransaction(long metaspace)
			throws ASException;

	protected static native long metaspaceReleaseContext(long metaspace)
			throws ASException;

	protected static native void metaspaceAcquireContext(long metaspace,
			long transaction) throws ASException;

	/**
	 * The filter argument is a long of the type filterCreate returns, not a filter string. The
	 * returned long is the browser handle that the browser* methods take.
	 */
	protected static native long metaspaceCreateQueryBrowser(long metaspace,
			String name, long filter, int mode, int prefetchSize, String query,
			long context) throws ASException;

	protected static native long metaspaceCreateBrowser(long metaspace,
			String name, long filter, int mode, int prefetchSize, long context)
			throws ASException;

	/**
	 * Event browsers take no filter handle, only a query string, and their handle goes to the
	 * eventBrowser* methods.
	 */
	protected static native long metaspaceCreateEventBrowser(long metaspace,
			String name, int mode, int prefetchSize, String query, long context)
			throws ASException;

	/**
	 * The returned long is of the type listenerStop takes. The adapter is passed as a long, the
	 * same type as the ids ListenerDispatcher hands out.
	 */
	protected static native long metaspaceListen(long metaspace, String name,
			long adapter, String query, long operation, long context);

	protected static native int metaspaceGetManagementRole(long metaspace,
			String name) throws ASException;

	protected static native int metaspaceGetDistributionRole(long metaspace,
			String name, String memberId) throws ASException;

	protected static native ASByteBuffer metaspaceGetMemberContext(
			long metaspace, String memberId) throws ASException;

	protected static native String metaspaceGetMemberName(long metaspace,
			String memberId) throws ASException;

	protected static native String metaspaceGetMemberId(long metaspace,
			String memberName) throws ASException;

	// /////////////////////////////////////////////////////////
	// SPACE
	// /////////////////////////////////////////////////////////
	protected static native String spaceGetName(long space);

	protected static native long spaceGetMetaspace(long space);

	protected static native String spaceGetMetaspaceName(long space);

	protected static native void spaceSetRole(long space, int role)
			throws ASException;

	/**
	 * Here the filter is a String expression, whereas the browser creators take a long filter
	 * handle.
	 */
	protected static native long spaceSize(long space, String filter)
			throws ASException;

	/**
	 * Leaving passes a new role as an int, while spaceRelease passes a mode int.
	 */
	protected static native void spaceLeave(long space, int newRole)
			throws ASException;

	protected static native void spaceRelease(long space, int mode)
			throws ASException;

	protected static native long spaceClear(long space, String filter)
			throws ASException;

	protected static native ASByteBuffer spaceGetSpaceDef(long space)
			throws ASException;

	protected static native ASByteBuffer spaceGetEntry(long space, byte[] key,
			int keyLength) throws ASException;

	protected static native ASByteBuffer spaceFilterGet(long space,
			String filter) throws ASException;

	protected static native ASByteBuffer spaceGet(long space, byte[] key,
			int keyLength) throws ASException;

	/**
	 * Each *Async variant adds a long operation argument and returns void instead of an
	 * ASByteBuffer, so its result is not returned by the call itself.
	 */
	protected static native void spaceGetAsync(long space, long operation,
			byte[] key, int keyLength) throws ASException;

	/**
	 * Callers must not pass lock and unlock both true, and lockWait and ttl should already be
	 * resolved. OptionsHelper.check rejects both flags together, replaces -2 with the space
	 * default and refuses anything below -1.
	 */
	protected static native ASByteBuffer spacePut(long space, byte[] data,
			int dataLength, boolean returnOld, boolean returnNew,
			boolean lock, boolean unlock, long lockWait, long ttl) throws ASException;

	protected static native void spacePutAsync(long space, long operation,
			byte[] data, int dataLength, boolean returnOld, boolean returnNew,
			boolean lock, boolean unlock, long lockWait, long ttl) throws ASException;

	/**
	 * Take shares the put flags but has no ttl argument, matching OptionsHelper.check for
	 * TakeOptions, which checks only the lock wait.
	 */
	protected static native ASByteBuffer spaceTake(long space, byte[] key,
			int keyLength, boolean returnOld, boolean returnNew,
			boolean lock, boolean unlock, long lockWait) throws ASException;

	protected static native void spaceTakeAsync(long space, long operation,
			byte[] key, int keyLength, boolean returnOld, boolean returnNew,
			boolean lock, boolean unlock, long lockWait) throws ASException;

	/**
	 * Update carries both the key bytes and the new data bytes, each with its own length.
	 */
	protected static native ASByteBuffer spaceUpdate(long space, byte[] key,
			int keyLength, byte[] data, int dataLength, boolean returnOld,
			boolean returnNew, long lockWait, long ttl) throws ASException;

	protected static native void spaceUpdateAsync(long space, long operation,
			byte[] key, int keyLength, byte[] data, int dataLength,
			boolean returnOld, boolean returnNew, long lockWait, long ttl) throws ASException;

	/**
	 * The shared flag chooses the lock kind. An optional String filter is passed along with the
	 * key.
	 */
	protected static native ASByteBuffer spaceLock(long space, byte[] key,
			int keyLength, boolean shared, long lockWait, String filter)
			throws ASException;

	protected static native void spaceLockAsync(long space, long operation,
			byte[] key, int keyLength, boolean shared, long lockWait,
			String filter) throws ASException;

	/**
	 * Unlock takes a checkId long and returns nothing. Its All variant below returns an
	 * ASByteBuffer instead.
	 */
	protected static native void spaceUnlock(long space, byte[] key,
			int keyLength, long checkId) throws ASException;

	protected static native void spaceUnlockAsync(long space, long operation,
			byte[] key, int keyLength, long checkId) throws ASException;

	/**
	 * The *All methods keep the argument layout of their single-entry counterparts but always
	 * return an ASByteBuffer. The parameter named Shared in spaceLockAll plays the role of shared
	 * in spaceLock.
	 */
	protected static native ASByteBuffer spaceGetAll(long space, byte[] key,
			int keyLength) throws ASException;

	protected static native ASByteBuffer spacePutAll(long space, byte[] data,
			int dataLength, boolean returnOld, boolean returnNew,
			boolean lock, boolean unlock, long lockWait, long ttl) throws ASException;

	protected static native ASByteBuffer spaceUpdateAll(long space, byte[] key,
			int keyLength, byte[] data, int dataLength, boolean returnOld,
			boolean returnNew, long lockWait, long ttl) throws ASException;

	protected static native ASByteBuffer spaceTakeAll(long space, byte[] key,
			int keyLength, boolean returnOld, boolean returnNew,
			boolean lock, boolean unlock, long lockWait) throws ASException;

	protected static native ASByteBuffer spaceLockAll(long space, byte[] key,
			int keyLength, boolean Shared, long lockWait) throws ASException;

	protected static native ASByteBuffer spaceUnlockAll(long space, byte[] key,
			int keyLength, long checkId) throws ASException;

	/**
	 * Same as the metaspace-level creators, but without the space name, since the space handle
	 * already identifies it.
	 */
	protected static native long spaceCreateQueryBrowser(long space,
			long filter, int mode, int prefetchSize, String query, long context)
			throws ASException;

	protected static native long spaceCreateEventBrowser(long space, int mode,
			int prefetchSize, String query, long context) throws ASException;

	protected static native long spaceListen(long space, long adapter,
			String query, long operation, long context);

	/**
	 * Returns a long of the type persisterRelease takes. The adapter is a long, the same type as
	 * the ids PersisterDispatcher assigns.
	 */
	protected static native long spaceSetPersister(long space, long adapter)
			throws ASException;

	/**
	 * The invoke family comes in three targets: a key (spaceInvoke), a named member
	 * (spaceInvokeMember) and a key-selected subset of members (spaceInvokeSubsetMembers). Each
	 * sends the data bytes, a function name and a context handle, and each has an Async form
	 * taking an operation long.
	 */
	protected static native ASByteBuffer spaceInvoke(long space, byte[] key,
			int keyLength, byte[] data, int dataLength, String funcName,
			long context);

	protected static native ASByteBuffer spaceInvokeMember(long space,
			String memberName, byte[] data, int dataLength, String funcName,
			long context);

	protected static native ASByteBuffer spaceInvokeSubsetMembers(long space,
			byte[] key, int keyLength, byte[] data, int dataLength,
			String funcName, long context);

	protected static native void spaceInvokeMemberAsync(long space,
			String memberName, byte[] data, int dataLength, String funcName,
			long operation, long context) throws ASException;

	protected static native void spaceInvokeSubsetMembersAsync(long space,
			byte[] key, int keyLength, byte[] data, int dataLength,
			String funcName, long operation, long context) throws ASException;

	protected static native void spaceInvokeAsync(long space, byte[] key,
			int keyLength, byte[] data, int dataLength, String funcName,
			long operation, long context) throws ASException;

	/**
	 * Waits up to the given timeout and reports readiness as a boolean.
	 */
	protected static native boolean spaceIsReady(long space, long timeout)
			throws ASException;

	// /////////////////////////////////////////////////////////
	// BROWSER
	// /////////////////////////////////////////////////////////
	protected static native long browserSize(long browser) throws ASException;

	/**
	 * Replaces the browser's query with a new one and returns a long.
	 */
	protected static native long browserQuery(long browser, String query)
			throws ASException;

	protected static native void browserReset(long browser) throws ASException;

	protected static native ASByteBuffer browserQueryLogs(long browser)
			throws ASException;

	protected static native ASByteBuffer browserPrefetch(long browser)
			throws ASException;

	protected static native ASByteBuffer browserNext(long browser)
			throws ASException;

	protected static native ASByteBuffer browserTakeNext(long browser)
			throws ASException;

	protected static native ASByteBuffer browserLockNext(long browser)
			throws ASException;

	protected static native void browserRelease(long browser)
			throws ASException;

	// /////////////////////////////////////////////////////////
	// EVENT BROWSER
	// /////////////////////////////////////////////////////////
	protected static native ASByteBuffer eventBrowserNext(long eventBrowser)
			throws ASException;

	protected static native void eventBrowserRelease(long eventBrowser)
			throws ASException;

	// /////////////////////////////////////////////////////////
	// LISTENER
	// /////////////////////////////////////////////////////////
	protected static native void listenerStop(long listener);

	// /////////////////////////////////////////////////////////
	// PERSISTER
	// /////////////////////////////////////////////////////////
	protected static native void persisterRelease(long persister)
			throws ASException;

	// /////////////////////////////////////////////////////////
	// FILTER
	// /////////////////////////////////////////////////////////
	protected static native long filterCreate(String string)
			throws ASException;

	/**
	 * Evaluates a filter handle from filterCreate against the given data bytes; filterRelease
	 * takes the same handle.
	 */
	protected static native boolean filterEval(long filter, byte[] data,
			int dataLength) throws ASException;

	protected static native void filterRelease(long filter);

	// /////////////////////////////////////////////////////////
	// CONTEXT
	// /////////////////////////////////////////////////////////
	protected static native String contextToString(long context);

	/**
	 * contextToString and contextRelease both take the long context handle that the browser,
	 * listener and invoke calls accept.
	 */
	protected static native void contextRelease(long context);

	/**
	 * Raw access to native memory, one byte per call, addressed by a long. nativeBufferRelease
	 * takes the same address.
	 */
	public static native byte nativeBufferGet(long address);

	public static native void nativeBufferSet(long address, byte value);

	public static native void nativeBufferRelease(long address);

}
