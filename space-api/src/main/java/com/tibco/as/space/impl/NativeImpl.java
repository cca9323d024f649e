/*
 * Declares the Java side of a JNI bridge to the as-common native library and loads that library
 * when the class is initialized. The static block calls init, which loads the library and then
 * calls initJNI, so the library is in place before any other native here can run. Native objects
 * are represented as long values: several methods return one, and most others take one as their
 * first argument, grouped by metaspace, space, browser, listener, router, filter, context, native
 * buffer and admin. Structured input often goes in as a byte array paired with an int, and
 * structured results come back as ASByteBuffer objects or Strings.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.security.AuthCallbackGuard;
import com.tibco.as.space.impl.serializer.ASByteBuffer;

/**
 * Abstract and made only of static members, so it cannot be instantiated directly. Its protected
 * natives can be called from subclasses and from classes in this package, and its public ones from
 * any code.
 */
public abstract class NativeImpl
{
    /**
     * Base name handed to System.loadLibrary, which maps it to the platform file name, such as
     * libas-common.so on Linux or as-common.dll on Windows, and searches java.library.path for it.
     */
    private static final String AS_COMMON_LIB = "as-common";

    /**
     * Runs once, when the JVM initializes the class, which happens before the first call to any of
     * its static methods. If init throws, initialization fails: the first caller gets an
     * ExceptionInInitializerError and every later use of the class gets NoClassDefFoundError, so a
     * missing library breaks every native here, not only the one first called.
     */
    static
    {
        init();
    }

    /**
     * Load dynamic library, and initialize method id cache.
     */
    public static void init()
    {
        // Must come first, because until the library is loaded the JVM cannot bind any native
        // method, and calling initJNI would throw UnsatisfiedLinkError. Since init is public it
        // can be called again; a second System.loadLibrary with the same name in the same class
        // loader is ignored, but initJNI then runs a second time.
        loadLibrary(AS_COMMON_LIB);
        // Native methods are bound lazily, at their first call, so a declaration here that has no
        // matching symbol in the library fails only when that method is first used, not during
        // init.
        initJNI();
    }

    /**
     * Turns a load failure into a RuntimeASException with status SYS_ERROR after printing a hint
     * to standard error. It must be unchecked, because neither this method nor the static block
     * declares it.
     */
    private static void loadLibrary(String libName)
    {
        try
        {
            // Throws UnsatisfiedLinkError when no file with the mapped name is found on
            // java.library.path, or when the file found cannot be loaded, for example because its
            // architecture does not match the running JVM.
            System.loadLibrary(libName);
        }
        catch (UnsatisfiedLinkError ule)
        {
            // Printed as well as thrown because, from the static block, only the first caller sees
            // this failure wrapped in ExceptionInInitializerError; later callers see only
            // NoClassDefFoundError, while this message stays on standard error either way.
            System.err.println("\nError loading " + libName + " dynamic loadable library. "
                    + "Check that your PATH (or LD_LIBRARY_PATH) environment variables are setup correctly and "
                    + "that you have the appropriate architecture installed \n");
            // The UnsatisfiedLinkError is passed along with the status, so the JVM's own text
            // about which name or path failed is not lost.
            throw new RuntimeASException(ASStatus.SYS_ERROR, ule);
        }
    }

    protected static native long registerMethods();

    public static native void initJNI();

    /**
     * Paired native getters and setters. The int levels and the flag cross to the library
     * unchanged, with no range check on the Java side.
     */
    public static native int getLogLevel();

    public static native void setLogLevel(int value);

    public static native int getSecurityLogLevel();

    public static native void setSecurityLogLevel(int value);

    public static native void setEnablePerformanceMonitor(boolean flag);

    public static native boolean isEnablePerformanceMonitor();

    /**
     * Every argument goes straight to the library. Nothing in Java checks maxFileSize, maxFiles or
     * backupInterval for zero or negative values.
     */
    public static native void enableFileLogging(String fileName, int maxFileSize, int maxFiles,
            int backupInterval, boolean append);

    public static native void enableEventLogging(String logname, String eventLogName,
            int showExtDetail);

    public static native void disableFileLogging();

    public static native long getMetaspace(String name);

    /**
     * Takes the connection definition as serialized bytes rather than as an object, so the caller
     * encodes it before calling.
     */
    public static native long connect(byte[] definition, int size);

    /**
     * Differs from connect only by the extra AuthCallbackGuard, which passes a live Java object to
     * the native side along with the definition bytes.
     */
    public static native long connectCb(byte[] definition, int size, AuthCallbackGuard guard);

    /**
     * Returns an ASByteBuffer rather than a String array, so the names have to be decoded.
     * PersistenceHelper.makeAction shows that pattern: it reads such a buffer with ASDecoder and
     * then calls free on it.
     */
    public static native ASByteBuffer getMetaspaceNames();

    // metaspace
    // ----------------------------------------------------------------------
    protected static native void metaspaceDisconnect(long metaspace) throws ASException;

    /**
     * Like metaspaceDisconnect, this takes only the handle. The Java side holds that handle as a
     * plain long, so the garbage collector never reclaims whatever it refers to.
     */
    protected static native void metaspaceRelease(long metaspace) throws ASException;

    protected static native ASByteBuffer metaspaceGetConfig(long metaspace);

    protected static native String metaspaceGetName(long metaspace);

    protected static native String metaspaceGetListenURL(long metaspace);

    protected static native String metaspaceGetRemoteListenURL(long metaspace);

    protected static native String metaspaceGetLocalMemberName(long metaspace);

    protected static native String metaspaceGetDiscoveryURL(long metaspace);

    protected static native String metaspaceGetRemoteDiscoveryURL(long metaspace);

    /**
     * Space definitions, like the connect definition, cross as a byte array plus an int rather
     * than as objects, so the caller serializes them first.
     */
    protected static native void metaspaceAlterSpace(long metaspace, byte[] buffer, int size)
            throws ASException;

    protected static native void metaspaceDefineSpace(long metaspace, byte[] buffer, int size)
            throws ASException;

    /**
     * Returns a long, the same type every space-section method below takes as its first argument.
     */
    protected static native long metaspaceJoinSpace(long metaspace, String name, byte[] byteArray,
            int size) throws ASException;

    protected static native void metaspaceDropSpace(long metaspace, String name)
            throws ASException;

    protected static native long metaspaceGetSpace(long metaspace, String name) throws ASException;

    protected static native int metaspaceGetSpaceState(long metaspace, String name)
            throws ASException;

    protected static native int metaspaceRecoverSpace(long metaspace, String name, int recoveryType,
            boolean distribute, int flags) throws ASException;

    protected static native int metaspaceResumeSpace(long metaspace, String name)
            throws ASException;

    protected static native int metaspaceSuspend(long metaspace) throws ASException;

    protected static native int metaspaceResume(long metaspace) throws ASException;

    protected static native int metaspaceRecover(long metaspace, int recoveryType,
            boolean distribute, int userRecoveryType, int flags) throws ASException;

    protected static native ASByteBuffer metaspaceGetSpaceDef(long metaspace, String name)
            throws ASException;

    protected static native String metaspaceGetLocalMember(long metaspace);

    protected static native void metaspaceBeginTransaction(long metaspace) throws ASException;

    protected static native void metaspaceCommitTransaction(long metaspace) throws ASException;

    protected static native void metaspaceRollbackTransaction(long metaspace) throws ASException;

    /**
     * Returns a long, and metaspaceAcquireContext takes a long as its context argument, so a value
     * from one call can be handed back to the other.
     */
    protected static native long metaspaceReleaseContext(long metaspace) throws ASException;

    protected static native void metaspaceAcquireContext(long metaspace, long context)
            throws ASException;

    /**
     * Each browser factory here and in the space section returns a long. The browser section
     * declares the calls that take one, including browserRelease and eventBrowserRelease.
     */
    protected static native long metaspaceCreateQueryBrowser(long metaspace, String spaceName,
            long queryContext, int fetchSize, int fetchMode, String scrollableAttributeName,
            long fetchTimeout, long browseTimeout, boolean scrollable) throws ASException;

    protected static native long metaspaceCreateBrowser(long metaspace, String spaceName,
            long entryContext, int fetchSize, int type, long context, long mainContext)
            throws ASException;

    protected static native long metaspaceCreateEventBrowser(long metaspace, String spaceName,
            int fetchSize, int fetchMode, String fetchTimeout, long browseTimeout, long context)
            throws ASException;

    /**
     * Declares no throws clause, so unlike the surrounding metaspace calls the compiler does not
     * make callers handle ASException. The listener is passed as a long, not as a Java object.
     */
    protected static native long metaspaceListen(long metaspace, String spaceName,
            long entryContext, String filter, long timeout, long maxResults,
            long jniAsynchronousListener);

    protected static native int metaspaceGetManagementRole(long metaspace, String spaceName)
            throws ASException;

    protected static native int metaspaceGetDistributionRole(long metaspace, String spaceName,
            String memberName) throws ASException;

    protected static native ASByteBuffer metaspaceGetMemberContext(long metaspace, String name)
            throws ASException;

    protected static native String metaspaceGetMemberName(long metaspace, String memberId)
            throws ASException;

    protected static native String metaspaceGetMemberId(long metaspace, String memberName)
            throws ASException;

    /**
     * Public, unlike the neighbouring metaspace natives, so code outside this package and its
     * subclasses can call it directly.
     */
    public native static ASByteBuffer metaspaceGetMemberProxies(long metaspace, String name)
            throws ASException;

    protected static native long metaspaceSetRouter(long metaspace, long router)
            throws ASException;

    protected static native long metaspaceSetReceiver(long metaspace, long receiver)
            throws ASException;

    protected static native void metaspaceAddRemoteSite(long metaspace, byte[] byteArray, int size,
            boolean startup) throws ASException;

    protected static native void metaspaceRemoveRemoteSite(long metaspace, String remoteMetaspace)
            throws ASException;

    protected static native ASByteBuffer metaspaceGetSiteDef(long metaspace, String remoteMetaspace)
            throws ASException;

    protected static native int metaspaceGetSiteState(long metaspace, String remoteMetaspace)
            throws ASException;

    protected static native int metaspaceGetSiteRemoteState(long metaspace, String remoteMetaspace)
            throws ASException;

    protected static native void metaspaceAlterSite(long metaspace, byte[] byteArray, int size)
            throws ASException;

    protected static native void metaspaceSuspendRouting(long metaspace, String destMetaspace)
            throws ASException;

    protected static native void metaspaceResumeRouting(long metaspace, String destMetaspace)
            throws ASException;

    // receiver
    // ----------------------------------------------------------------------
    protected static native long receiverStop(long receiver) throws ASException;

    /**
     * Takes a caller-supplied byte array and an int timeout and returns a long, rather than
     * returning an ASByteBuffer like most data-returning calls.
     */
    protected static native long receiverReceive(long receiver, byte[] buffer, int timeout)
            throws ASException;

    // space
    // ----------------------------------------------------------------------

    protected static native boolean spaceIsValid(long space);

    protected static native String spaceGetName(long space);

    protected static native long spaceGetMetaspace(long space);

    protected static native String spaceGetMetaspaceName(long space);

    protected static native void spaceSetRole(long space, int role) throws ASException;

    /**
     * spaceSizeLite takes no filter. spaceSize passes its filter string through untouched, because
     * no parsing happens on the Java side.
     */
    protected static native long spaceSizeLite(long space) throws ASException;

    protected static native long spaceSize(long space, String filter) throws ASException;

    protected static native ASByteBuffer spaceGetMin(long space, String fieldName)
            throws ASException;

    protected static native ASByteBuffer spaceGetMax(long space, String fieldName)
            throws ASException;

    protected static native String explainQuery(long space, String queryStr) throws ASException;

    protected static native void spaceLeave(long space, int flags) throws ASException;

    protected static native void spaceRelease(long space, int flags) throws ASException;

    protected static native long spaceClear(long space, String filter) throws ASException;

    protected static native void spaceResetStats(long space) throws ASException;

    // Security
    public static native void newSecurityPolicy(String policyName, int policyType,
            String policyRules, boolean silent, String metaspace) throws ASException;

    public static native void newToken(String tokenName, String clearText, boolean silent,
            String policyName, int tokenType, String encryptPbe, String encryptTokenName,
            boolean silentFlag, String metaspace) throws ASException;

    public static native void validatePolicy(String policyName, String uri, String inputData,
            String permission, boolean isFile) throws ASException;

    public static native void validateTruststore(String filename) throws ASException;

    public static native void updatePassword(String filename, String oldPassword,
            String newPassword, boolean silent, String tokenName, String policyName,
            String updateTokenName, String metaspace, boolean quiet) throws ASException;

    /**
     * Encrypt and decrypt return a plain Java byte array instead of an ASByteBuffer, so the result
     * is an ordinary array that needs no free call.
     */
    public static native byte[] metaspaceEncryptData(long metaspace, byte[] byteArray, int size)
            throws ASException;

    public static native byte[] metaspaceDecryptData(long metaspace, byte[] byteArray, int i)
            throws ASException;

    public static native void metaspaceAuthenticateUser(long metaspace, String username,
            String password, String externallyValidatedUser) throws ASException;

    /**
     * @param spaceHandle
     * @return a shallow-binary clone of the SpaceDef definition, as a ASByteBuffer that needs to
     *         be free after deserialization
     */
    // space operations
    // ----------------------------------------------------------------------
    protected static native ASByteBuffer spaceGetSpaceDef(long spaceHandle) throws ASException;

    protected static native ASByteBuffer spaceGetEntry(long space, byte[] buffer, int size)
            throws ASException;

    protected static native ASByteBuffer spaceFilterGet(long space, String filter)
            throws ASException;

    protected static native ASByteBuffer spaceGet(long space, byte[] buffer, int timeout)
            throws ASException;

    /**
     * The get, put, take, update and lock operations each come in a synchronous and an
     * asynchronous form. The async one takes an extra long context right after the space handle
     * and returns void where the synchronous one returns an ASByteBuffer, so the call itself hands
     * back no result.
     */
    protected static native void spaceGetAsync(long space, long context, byte[] buffer, int timeout)
            throws ASException;

    /**
     * Options arrive as separate primitives in a fixed positional order, which spacePutAsync
     * repeats after its context. Swapping two adjacent booleans at a call site still compiles, so
     * argument order has to be checked by hand.
     */
    protected static native ASByteBuffer spacePut(long space, byte[] buffer, int type,
            boolean ignoreIfExist, boolean persist, boolean getAfter, boolean ignoreIfNull,
            boolean isRange, long timeout, long timeToLive) throws ASException;

    protected static native void spacePutAsync(long space, long context, byte[] buffer, int type,
            boolean ignoreIfExist, boolean persist, boolean getAfter, boolean ignoreIfNull,
            boolean isRange, long timeout, long timeToLive) throws ASException;

    protected static native ASByteBuffer spaceTake(long space, byte[] buffer, int timeout,
            boolean exception, boolean persist, boolean keepDuplicates, boolean isRange,
            boolean isWaiting, long msgId) throws ASException;

    protected static native void spaceTakeAsync(long space, long context, byte[] buffer,
            int timeout, boolean exception, boolean persist, boolean keepDuplicates,
            boolean isRange, boolean isWaiting, long msgId) throws ASException;

    protected static native ASByteBuffer spaceUpdate(long space, byte[] key, int exception,
            byte[] update, int timeout, boolean isRange, boolean persist, boolean isWaiting,
            long msgId, long flags) throws ASException;

    protected static native void spaceUpdateAsync(long space, long context, byte[] key,
            int exception, byte[] update, int timeout, boolean isIfNone, boolean isRange,
            boolean isWaiting, long msgId, long flags) throws ASException;

    protected static native ASByteBuffer spaceLock(long space, byte[] buffer, int flags,
            boolean wait, long timeout, String syncName) throws ASException;

    protected static native void spaceLockAsync(long space, long context, byte[] buffer, int flag,
            boolean wait, long timeout, String syncName) throws ASException;

    protected static native void spaceUnlock(long space, byte[] buffer, int flags, long id)
            throws ASException;

    protected static native void spaceUnlockAsync(long space, long context, byte[] buffer,
            int flags, long id) throws ASException;

    protected static native ASByteBuffer spaceGetAll(long space, byte[] buffer, int timeout)
            throws ASException;

    /**
     * spacePutAllOptions, below, replaces this list of positional flags with an options byte array
     * and its int size, so those options travel encoded instead of as fixed parameters.
     */
    protected static native ASByteBuffer spacePutAll(long space, byte[] buffer, int timeout,
            boolean ignoreIfExist, boolean persist, boolean isAtomic, boolean ignoreIfNull,
            boolean isRange, long timeToLive, long maxCount) throws ASException;

    protected static native ASByteBuffer spacePutAllOptions(long space, byte[] buffer,
            int perTupleExceptionMask, byte[] options, int size) throws ASException;

    protected static native ASByteBuffer spaceUpdateAll(long space, byte[] key, int type,
            byte[] timeout, int keySize, boolean isAtomic, boolean isRange, boolean persist,
            long timetoLive, long maxCount) throws ASException;

    /**
     * Mirrors spacePutAllOptions for updates: the options are a byte array with an explicit int
     * size, not separate booleans.
     */
    protected static native ASByteBuffer spaceUpdateAllOptions(long space, byte[] key,
            int timeoutSize, byte[] timeout, int keySize, byte[] options, int optionsSize)
            throws ASException;

    protected static native ASByteBuffer spaceTakeAll(long space, byte[] buffer, int timeout,
            boolean exception, boolean persist, boolean isAtomic, boolean isRange, boolean isWaiting,
            long maxCount) throws ASException;

    protected static native ASByteBuffer spaceLockAll(long space, byte[] buffer, int exception,
            boolean persist, long maxCount) throws ASException;

    protected static native ASByteBuffer spaceUnlockAll(long space, byte[] buffer, int exception,
            long id) throws ASException;

    protected static native long spaceCreateQueryBrowser(long space, long queryContext,
            int fetchSize, int fetchMode, String scrollableAttribute, long fetchTimeout,
            long browseTimeout, boolean scrollable) throws ASException;

    protected static native long spaceCreateEventBrowser(long space, int fetchSize, int fetchMode,
            String subscriberId, long fetchTimeout, long context) throws ASException;

    protected static native long spaceListen(long space, long jniSynchronousListener, String fields,
            long timetoLive, long flags, long maxResults);

    protected static native long spaceSetPersister(long space, long persister) throws ASException;

    protected static native long spaceSetRouter(long space, long router) throws ASException;

    /**
     * The synchronous invoke calls declare no ASException and return an ASByteBuffer. Their async
     * counterparts below return void and take a trailing long id instead of a context argument.
     */
    protected static native ASByteBuffer spaceInvoke(long space, byte[] idData, int idSize,
            byte[] taskName, int timeout, String function, long size);

    protected static native ASByteBuffer spaceInvokeMember(long space, String memberName,
            byte[] taskName, int timeout, String function, long size);

    protected static native ASByteBuffer spaceInvokeSubsetMembers(long space,
            byte[] memberNameFilter, int memberFilterSize, byte[] taskName, int timeout,
            String function, long size);

    /**
     * The async invoke calls do declare ASException, unlike the synchronous invoke calls above.
     */
    protected static native void spaceInvokeMemberAsync(long space, String memberName,
            byte[] taskName, int timeout, String function, long size, long id) throws ASException;

    protected static native void spaceInvokeSubsetMembersAsync(long space,
            byte[] memberNameFilter, int memberFilterSize, byte[] taskName, int timeout,
            String function, long size, long id) throws ASException;

    protected static native void spaceInvokeAsync(long space, byte[] idData, int entryIdsize,
            byte[] taskName, int tupleSize, String function, long size, long id)
            throws ASException;

    protected static native boolean spaceIsReady(long space, long timeout) throws ASException;

    // browser
    // ----------------------------------------------------------------------
    protected static native long browserSize(long browser) throws ASException;

    protected static native long browserQuery(long browser, String query) throws ASException;

    protected static native void browserReset(long browser) throws ASException;

    protected static native boolean browserIsPartial(long browser) throws ASException;

    protected static native ASByteBuffer browserQueryLogs(long browser) throws ASException;

    protected static native ASByteBuffer browserPrefetch(long browser) throws ASException;

    protected static native ASByteBuffer browserNext(long browser) throws ASException;

    protected static native ASByteBuffer browserTakeNext(long browser) throws ASException;

    protected static native ASByteBuffer browserLockNext(long browser) throws ASException;

    protected static native void browserRelease(long browser) throws ASException;

    protected static native ASByteBuffer eventBrowserNext(long browser) throws ASException;

    protected static native void eventBrowserRelease(long browser) throws ASException;

    /**
     * The long returned here is the argument taken by the snFile methods that follow, snFileClose
     * among them.
     */
    protected static native long snFileOpen(String string) throws ASException;

    protected static native void snFileClose(long file) throws ASException;

    protected static native ASByteBuffer snFileGetSpaceDef(long file) throws ASException;

    protected static native ASByteBuffer snFileGetBitMap(long file) throws ASException;

    protected static native ASByteBuffer snFileNext(long file) throws ASException;

    // listener
    // ----------------------------------------------------------------------
    protected static native void listenerStop(long listener);

    // persister
    // ----------------------------------------------------------------------
    protected static native void persisterRelease(long persister) throws ASException;

    // router
    // ----------------------------------------------------------------------
    protected static native void routerRelease(long router) throws ASException;

    protected static native void routerHandleResult(long router, byte[] buffer, int code)
            throws ASException;

    protected static native void routerSendAction(long router, byte[] byteArray, int size)
            throws ASException;

    // filter
    // ----------------------------------------------------------------------
    protected static native long filterCreate(String filter) throws ASException;

    /**
     * filterCreate takes the filter text once and returns a long. filterEval then needs only that
     * long plus a byte array, so the text is not passed again for each evaluation.
     */
    protected static native boolean filterEval(long filter, byte[] buffer, int exception)
            throws ASException;

    protected static native void filterRelease(long filter);

    // context
    // ----------------------------------------------------------------------
    protected static native String contextToString(long context);

    protected static native void contextRelease(long context);

    // native_buffer
    // ----------------------------------------------------------------------
    public static native byte nativeBufferGet(long buffer);

    /**
     * Each call moves exactly one byte through the long buffer handle, so touching n bytes costs n
     * JNI transitions.
     */
    public static native void nativeBufferSet(long buffer, byte value);

    public static native void nativeBufferRelease(long buffer);

    // Admin
    public static native long adminCreate() throws ASException;

    /**
     * adminCreate returns the handle that adminConnect, adminHelp, adminExecute and this call
     * take. Unlike adminCreate, this one declares no ASException.
     */
    public static native void adminFree(long handle);

    public static native long adminConnect(long adminHandle, String url) throws ASException;

    public static native String adminHelp(long adminHandle) throws ASException;

    /**
     * Needs two handles: the admin one from adminCreate and a separate metaspace long.
     */
    public static native String adminExecute(long adminHandle, long metaspaceHandle, String command)
            throws ASException;
}
