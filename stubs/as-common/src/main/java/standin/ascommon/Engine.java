/*
 * Stands in for the grid engine's native library as-common. libas-common.so forwards every
 * native method of com.tibco.as.space.impl.NativeImpl to the static method of the same name and
 * signature here. Parameters are named after the call sites in the client API, not after
 * NativeImpl's declarations. Metaspaces, spaces, tuples, browsers and listeners live in memory in
 * this process; natives return 0 or null for "none" and throw ASException for errors.
 */
package standin.ascommon;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.LogLevel;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.impl.CallbackDispacther;
import com.tibco.as.space.impl.InvocationDispatcher;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASStringList;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.security.AuthCallbackGuard;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.security.AuthenticationInfo;
import com.tibco.as.space.security.Credential;
import com.tibco.as.space.security.UserPwdCredential;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class Engine {

    private Engine() {
    }

    // --- handles -----------------------------------------------------------------------------

    /** A space handle; joined handles keep the member in the space until released. */
    static final class SpRef {
        final Conn conn;
        final SpaceRt space;
        final boolean joined;

        SpRef(Conn conn, SpaceRt space, boolean joined) {
            this.conn = conn;
            this.space = space;
            this.joined = joined;
        }

        boolean valid() {
            return !conn.closed && !space.dropped;
        }
    }

    static final class BrowserRef {
        final Watches.QueryBrowser browser;
        final long prefetch;

        BrowserRef(Watches.QueryBrowser browser, long prefetch) {
            this.browser = browser;
            this.prefetch = prefetch;
        }
    }

    static final class PersisterRef {
        final SpaceRt space;
        final long adapter;

        PersisterRef(SpaceRt space, long adapter) {
            this.space = space;
            this.adapter = adapter;
        }
    }

    /** Handles to their objects; a metaspace handle maps to its Conn, one reference on it. */
    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(0x1000);

    private static long handle(Object o) {
        long h = NEXT.incrementAndGet();
        HANDLES.put(h, o);
        return h;
    }

    private static ASException invalid(String what) {
        return Wire.error(ASStatus.INVALID_OBJECT, what + " invalid");
    }

    private static <T> T get(long h, Class<T> type, String what) throws ASException {
        Object o = HANDLES.get(h);
        if (!type.isInstance(o)) {
            throw invalid(what);
        }
        return type.cast(o);
    }

    private static Conn ms(long h) throws ASException {
        Conn conn = get(h, Conn.class, "Metaspace");
        if (conn.closed) {
            throw invalid("Metaspace");
        }
        return conn;
    }

    private static SpRef sp(long h) throws ASException {
        SpRef ref = get(h, SpRef.class, "Space");
        if (!ref.valid()) {
            throw invalid("Space");
        }
        return ref;
    }

    private static long msHandle(Conn conn) {
        synchronized (conn.grid) {
            conn.refs++;
        }
        return handle(conn);
    }

    // --- threads -----------------------------------------------------------------------------

    private static ExecutorService pool;
    private static ScheduledExecutorService scheduler;

    static synchronized ExecutorService pool() {
        if (pool == null) {
            pool = Executors.newCachedThreadPool(r -> daemon(r, "as-common-dispatch"));
        }
        return pool;
    }

    /** Starts the sweeper that expires tuples and refreshes the statistics spaces. */
    static synchronized void scheduler() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "as-common-sweeper"));
            scheduler.scheduleWithFixedDelay(Engine::sweep, 200, 200, TimeUnit.MILLISECONDS);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void sweep() {
        for (Grid grid : Grid.ALL.values()) {
            synchronized (grid) {
                try {
                    for (SpaceRt space : new ArrayList<>(grid.spaces.values())) {
                        space.expire();
                    }
                    grid.refreshStats(false);
                } catch (Exception e) {
                    System.err.println("as-common stand-in: sweep of " + grid.name + " failed: " + e);
                }
            }
        }
    }

    /** Runs tasks one after another on the dispatch pool, in the order they were added. */
    static final class Serial {
        interface Task {
            void run() throws Exception;
        }

        private final ArrayDeque<Task> queue = new ArrayDeque<>();
        private boolean running;

        void add(Task task) {
            synchronized (this) {
                queue.add(task);
                if (running) {
                    return;
                }
                running = true;
            }
            pool().execute(this::drain);
        }

        private void drain() {
            while (true) {
                Task task;
                synchronized (this) {
                    task = queue.poll();
                    if (task == null) {
                        running = false;
                        return;
                    }
                }
                try {
                    task.run();
                } catch (Throwable e) {
                    System.err.println("as-common stand-in: callback failed: " + e);
                }
            }
        }
    }

    /** Results of asynchronous operations, delivered in order. */
    private static final Serial CALLBACKS = new Serial();

    // --- logging, performance monitor: settings only -----------------------------------------

    private static volatile int logLevel, securityLogLevel;
    private static volatile boolean performanceMonitor;

    public static long registerMethods() {
        return 0;
    }

    public static void initJNI() {
    }

    public static int getLogLevel() {
        return logLevel == 0 ? LogLevel.INFO.getValue() : logLevel;
    }

    public static void setLogLevel(int value) {
        logLevel = value;
    }

    public static int getSecurityLogLevel() {
        return securityLogLevel == 0 ? LogLevel.INFO.getValue() : securityLogLevel;
    }

    public static void setSecurityLogLevel(int value) {
        securityLogLevel = value;
    }

    public static void setEnablePerformanceMonitor(boolean flag) {
        performanceMonitor = flag;
    }

    public static boolean isEnablePerformanceMonitor() {
        return performanceMonitor;
    }

    /**
     * Only the level is kept: fileName, limit, count and append are ignored and no log file is
     * written, whereas the library writes its log to the named file with that size limit, file
     * count and append mode.
     */
    public static void enableFileLogging(String fileName, int level, int limit, int count, boolean append) {
        logLevel = level;
    }

    /**
     * Does nothing in this stub, so no event log is written to logDir, unlike the library, which
     * logs events there.
     */
    public static void enableEventLogging(String logDir, String fileName, int level) {
    }

    public static void disableFileLogging() {
    }

    // --- connecting --------------------------------------------------------------------------

    public static long getMetaspace(String name) {
        Grid grid = Grid.ALL.get(name);
        List<Conn> members = grid == null ? List.of() : grid.members;
        return members.isEmpty() ? 0 : msHandle(members.get(0));
    }

    public static long connect(byte[] definition, int size) throws ASException {
        return msHandle(Grid.connect(Wire.map(definition, size)));
    }

    /**
     * Asks the guard for a user name and password credential, as a secured metaspace does, and
     * connects when one is given; no policy is checked.
     */
    public static long connectCb(byte[] definition, int size, AuthCallbackGuard guard) throws ASException {
        ASHashMap config = Wire.map(definition, size);
        UserPwdCredential credential = new UserPwdCredential();
        try {
            Constructor<AuthenticationInfo> ctor = AuthenticationInfo.class.getDeclaredConstructor(String.class,
                    Credential.class, String.class);
            ctor.setAccessible(true);
            guard.createUserCredSystem(ctor.newInstance(config.getString("-metaspace"), credential, null), 2);
        } catch (ReflectiveOperationException e) {
            throw new ASException(ASStatus.SYS_ERROR, e);
        }
        String user = credential.getUserName();
        boolean given = user != null && !user.isEmpty() && credential.getPassword() != null;
        guard.onCleanup();
        if (!given) {
            throw Wire.error(ASStatus.SECURITY_ERROR, "authentication failed: no user credential given");
        }
        return msHandle(Grid.connect(config));
    }

    public static ASByteBuffer getMetaspaceNames() throws ASException {
        ASStringList names = new ASStringList();
        for (String name : Grid.ALL.keySet()) {
            names.add(new ASString(name));
        }
        return Wire.reply(names::serialize);
    }

    /** The metaspace handle of the member named memberName in the metaspace of a handle; 0 if none. */
    public static long memberHandle(long metaspaceHandle, String memberName) throws ASException {
        Conn conn = ms(metaspaceHandle);
        synchronized (conn.grid) {
            Conn member = conn.grid.member(memberName);
            return member == null ? 0 : msHandle(member);
        }
    }

    // --- metaspace ---------------------------------------------------------------------------

    public static void metaspaceDisconnect(long metaspace) throws ASException {
        Conn conn = ms(metaspace);
        HANDLES.remove(metaspace);
        Grid.disconnect(conn);
    }

    /** Drops one handle; the member leaves when its last handle goes. */
    public static void metaspaceRelease(long metaspace) throws ASException {
        Object ref = HANDLES.remove(metaspace);
        if (!(ref instanceof Conn)) {
            return;
        }
        Conn conn = (Conn) ref;
        boolean last;
        synchronized (conn.grid) {
            last = --conn.refs <= 0;
        }
        if (last) {
            Grid.disconnect(conn);
        }
    }

    public static ASByteBuffer metaspaceGetConfig(long metaspace) throws ASException {
        Conn conn = ms(metaspace);
        ASHashMap config = (ASHashMap) conn.config.clone();
        config.put("-name", conn.name);
        return Wire.reply(config::serialize);
    }

    public static String metaspaceGetName(long metaspace) throws ASException {
        return ms(metaspace).grid.name;
    }

    public static String metaspaceGetListenURL(long metaspace) throws ASException {
        return "tcp://" + ms(metaspace).listen;
    }

    public static String metaspaceGetRemoteListenURL(long metaspace) throws ASException {
        String url = ms(metaspace).config.getString("-remote_listen");
        return url == null ? "" : url;
    }

    public static String metaspaceGetLocalMemberName(long metaspace) throws ASException {
        return ms(metaspace).name;
    }

    public static String metaspaceGetDiscoveryURL(long metaspace) throws ASException {
        return ms(metaspace).config.getString("-discovery");
    }

    public static String metaspaceGetRemoteDiscoveryURL(long metaspace) throws ASException {
        String url = ms(metaspace).config.getString("-remote_discovery");
        return url == null ? "" : url;
    }

    public static void metaspaceAlterSpace(long metaspace, byte[] buffer, int size) throws ASException {
        Conn conn = ms(metaspace);
        ASFullSpaceDef def = new ASFullSpaceDef(Wire.buffer(buffer, size));
        synchronized (conn.grid) {
            conn.grid.alter(def);
        }
    }

    public static void metaspaceDefineSpace(long metaspace, byte[] buffer, int size) throws ASException {
        Conn conn = ms(metaspace);
        ASFullSpaceDef def = new ASFullSpaceDef(Wire.buffer(buffer, size));
        synchronized (conn.grid) {
            conn.grid.define(def);
        }
    }

    public static long metaspaceJoinSpace(long metaspace, String name, byte[] properties, int size)
            throws ASException {
        Conn conn = ms(metaspace);
        Integer role = Wire.map(properties, size).getInt("distribution_role");
        synchronized (conn.grid) {
            conn.grid.join(conn, name, role == null ? Conn.LEECH : role);
            return handle(new SpRef(conn, conn.grid.space(name), true));
        }
    }

    public static void metaspaceDropSpace(long metaspace, String name) throws ASException {
        Conn conn = ms(metaspace);
        synchronized (conn.grid) {
            conn.grid.drop(name);
        }
    }

    public static long metaspaceGetSpace(long metaspace, String name) throws ASException {
        Conn conn = ms(metaspace);
        synchronized (conn.grid) {
            return handle(new SpRef(conn, conn.grid.space(name), false));
        }
    }

    public static int metaspaceGetSpaceState(long metaspace, String name) throws ASException {
        Conn conn = ms(metaspace);
        synchronized (conn.grid) {
            return conn.grid.space(name).state();
        }
    }

    /** Recovering or resuming a space ends a suspension; the data is in memory already. */
    public static int metaspaceRecoverSpace(long metaspace, String name, int policy, boolean keepFiles, int quorum)
            throws ASException {
        return metaspaceResumeSpace(metaspace, name);
    }

    public static int metaspaceResumeSpace(long metaspace, String name) throws ASException {
        Conn conn = ms(metaspace);
        synchronized (conn.grid) {
            SpaceRt space = conn.grid.userSpace(name);
            space.suspended = false;
            conn.grid.sysPut("$space_state", Sys.spaceState(space));
            return 0;
        }
    }

    /**
     * Checks only that the handle is live and returns 0; no space in the metaspace is suspended,
     * unlike the library. The resume and recover calls below are likewise no more than handle
     * checks.
     */
    public static int metaspaceSuspend(long metaspace) throws ASException {
        ms(metaspace);
        return 0;
    }

    public static int metaspaceResume(long metaspace) throws ASException {
        ms(metaspace);
        return 0;
    }

    public static int metaspaceRecover(long metaspace, int policy, boolean keepFiles, int quorum, int threads)
            throws ASException {
        ms(metaspace);
        return 0;
    }

    public static ASByteBuffer metaspaceGetSpaceDef(long metaspace, String name) throws ASException {
        Conn conn = ms(metaspace);
        synchronized (conn.grid) {
            SpaceRt space = conn.grid.spaces.get(name);
            return space == null ? null : Wire.reply(space.def::serialize);
        }
    }

    public static String metaspaceGetLocalMember(long metaspace) throws ASException {
        return ms(metaspace).id;
    }

    /** Transactions and contexts are plain: no isolation is kept. */
    public static void metaspaceBeginTransaction(long metaspace) throws ASException {
        ms(metaspace);
    }

    public static void metaspaceCommitTransaction(long metaspace) throws ASException {
        ms(metaspace);
    }

    public static void metaspaceRollbackTransaction(long metaspace) throws ASException {
        ms(metaspace);
    }

    public static long metaspaceReleaseContext(long metaspace) throws ASException {
        ms(metaspace);
        return handle("context");
    }

    public static void metaspaceAcquireContext(long metaspace, long context) throws ASException {
        ms(metaspace);
        get(context, String.class, "Context");
    }

    public static long metaspaceCreateQueryBrowser(long metaspace, String spaceName, long prefetch,
            int distributionScope, int timeScope, String filter, long timeout, long limit, boolean route)
            throws ASException {
        Conn conn = ms(metaspace);
        synchronized (conn.grid) {
            return browser(conn, conn.grid.space(spaceName), prefetch, distributionScope, timeScope, filter, timeout,
                    limit);
        }
    }

    public static long metaspaceCreateBrowser(long metaspace, String spaceName, long prefetch, int distributionScope,
            int timeScope, long timeout, long limit) throws ASException {
        return metaspaceCreateQueryBrowser(metaspace, spaceName, prefetch, distributionScope, timeScope, null,
                timeout, limit, false);
    }

    public static long metaspaceCreateEventBrowser(long metaspace, String spaceName, int distributionScope,
            int timeScope, String filter, long timeout, long limit) throws ASException {
        Conn conn = ms(metaspace);
        synchronized (conn.grid) {
            return eventBrowser(conn, conn.grid.space(spaceName), distributionScope, timeScope, filter, timeout,
                    limit);
        }
    }

    public static long metaspaceListen(long metaspace, String spaceName, long adapter, String filter,
            long distributionScope, long timeScope, long limit) throws ASException {
        Conn conn = ms(metaspace);
        synchronized (conn.grid) {
            return listen(conn, conn.grid.space(spaceName), adapter, filter, distributionScope, timeScope);
        }
    }

    // --- members -----------------------------------------------------------------------------

    /** Finds a member by id (or name) in any metaspace of this process; also one that left, by id. */
    private static Conn anyMember(String idOrName) {
        for (Grid grid : Grid.ALL.values()) {
            Conn c = grid.member(idOrName);
            if (c == null) {
                c = grid.left.get(idOrName);
            }
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    public static int metaspaceGetManagementRole(long metaspace, String memberId) {
        Conn c = anyMember(memberId);
        return c == null ? 0 : c.grid.managementRole(c);
    }

    public static int metaspaceGetDistributionRole(long metaspace, String memberId, String spaceName) {
        Conn c = anyMember(memberId);
        if (c == null) {
            return Conn.NO_ROLE;
        }
        synchronized (c.grid) {
            return c.role(spaceName);
        }
    }

    private static Conn knownMember(String memberId) throws ASException {
        Conn c = anyMember(memberId);
        if (c == null) {
            throw Wire.error(ASStatus.MEMBER_NOT_FOUND, "member " + memberId + " not found");
        }
        return c;
    }

    public static ASByteBuffer metaspaceGetMemberContext(long metaspace, String memberId) throws ASException {
        Conn c = knownMember(memberId);
        return c.context == null ? null : Wire.buffer(c.context, c.context.length);
    }

    public static String metaspaceGetMemberName(long metaspace, String memberId) throws ASException {
        return knownMember(memberId).name;
    }

    public static String metaspaceGetMemberId(long metaspace, String memberName) throws ASException {
        Conn conn = ms(metaspace);
        synchronized (conn.grid) {
            Conn c = conn.grid.member(memberName);
            return c == null ? "" : c.id;
        }
    }

    /** No remote clients connect to this stand-in, so no member has proxies. */
    public static ASByteBuffer metaspaceGetMemberProxies(long metaspace, String memberId) {
        return null;
    }

    // --- routers, receivers, sites: plain ----------------------------------------------------

    public static long metaspaceSetRouter(long metaspace, long router) throws ASException {
        ms(metaspace);
        return handle("router");
    }

    public static long metaspaceSetReceiver(long metaspace, long receiver) throws ASException {
        ms(metaspace);
        return handle("receiver");
    }

    /**
     * Checks only the metaspace handle; the site definition is not kept. The site is therefore
     * never added, as it is in the library, and later calls naming the site (remove, state,
     * routing) throw NOT_FOUND.
     */
    public static void metaspaceAddRemoteSite(long metaspace, byte[] siteDef, int size, boolean suspended)
            throws ASException {
        ms(metaspace);
    }

    public static void metaspaceRemoveRemoteSite(long metaspace, String site) throws ASException {
        throw noSite(site);
    }

    public static ASByteBuffer metaspaceGetSiteDef(long metaspace, String site) throws ASException {
        ms(metaspace);
        return null;
    }

    public static int metaspaceGetSiteState(long metaspace, String site) throws ASException {
        throw noSite(site);
    }

    public static int metaspaceGetSiteRemoteState(long metaspace, String site) throws ASException {
        throw noSite(site);
    }

    public static void metaspaceAlterSite(long metaspace, byte[] siteDef, int size) throws ASException {
        ms(metaspace);
    }

    public static void metaspaceSuspendRouting(long metaspace, String site) throws ASException {
        throw noSite(site);
    }

    public static void metaspaceResumeRouting(long metaspace, String site) throws ASException {
        throw noSite(site);
    }

    private static ASException noSite(String site) {
        return Wire.error(ASStatus.NOT_FOUND, "no remote site " + site);
    }

    public static long receiverStop(long receiver) {
        HANDLES.remove(receiver);
        return 0;
    }

    /**
     * Returns 0 at once, without filling the buffer or waiting up to timeout, unlike the library's
     * receiver, which delivers received data.
     */
    public static long receiverReceive(long receiver, byte[] buffer, int timeout) {
        return 0;
    }

    // --- space -------------------------------------------------------------------------------

    public static boolean spaceIsValid(long space) {
        Object o = HANDLES.get(space);
        return o instanceof SpRef && ((SpRef) o).valid();
    }

    public static String spaceGetName(long space) throws ASException {
        return sp(space).space.name();
    }

    public static long spaceGetMetaspace(long space) throws ASException {
        return msHandle(sp(space).conn);
    }

    public static String spaceGetMetaspaceName(long space) throws ASException {
        return sp(space).conn.grid.name;
    }

    public static void spaceSetRole(long space, int role) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            if (ref.joined && ref.conn.joins.containsKey(ref.space.name())) {
                ref.conn.grid.setRole(ref.conn, ref.space, role);
            }
        }
    }

    public static long spaceSizeLite(long space) throws ASException {
        return spaceSize(space, null);
    }

    public static long spaceSize(long space, String filter) throws ASException {
        SpRef ref = sp(space);
        Filter f = Filter.parse(filter);
        synchronized (ref.conn.grid) {
            return ref.space.select(f, null).size();
        }
    }

    public static ASByteBuffer spaceGetMin(long space, String fieldName) throws ASException {
        return minMax(space, fieldName, false);
    }

    public static ASByteBuffer spaceGetMax(long space, String fieldName) throws ASException {
        return minMax(space, fieldName, true);
    }

    private static ASByteBuffer minMax(long space, String fieldName, boolean max) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            Object value = ref.space.minMax(fieldName, max);
            return Wire.reply(e -> e.encodeObject(value));
        }
    }

    public static String explainQuery(long space, String query) throws ASException {
        SpRef ref = sp(space);
        Filter.parse(query);
        return "query on space " + ref.space.name() + ": full scan of the in-memory tuples, filter [" + query + "]";
    }

    /** Leaves the space: all handles of the member on it lose their join. */
    public static void spaceLeave(long space, int role) throws ASException {
        release(space, true);
    }

    /** Drops one handle; the member leaves the space when its last joined handle goes. */
    public static void spaceRelease(long space, int role) throws ASException {
        release(space, false);
    }

    private static void release(long space, boolean leave) throws ASException {
        Object o = HANDLES.remove(space);
        if (o instanceof SpRef && ((SpRef) o).joined) {
            SpRef ref = (SpRef) o;
            synchronized (ref.conn.grid) {
                int[] join = ref.conn.joins.get(ref.space.name());
                if (join != null && (leave || --join[1] <= 0) && ref.valid()) {
                    ref.conn.grid.leave(ref.conn, ref.space.name());
                }
            }
        }
    }

    public static long spaceClear(long space, String filter) throws ASException {
        SpRef ref = sp(space);
        Filter f = Filter.parse(filter);
        synchronized (ref.conn.grid) {
            return ref.space.clear(ref.conn, f);
        }
    }

    public static void spaceResetStats(long space) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            ref.space.resetStats();
            ref.conn.grid.refreshStats(true);
        }
    }

    // --- security: plain ---------------------------------------------------------------------

    private static ASException noSecurityTools() {
        return Wire.error(ASStatus.SECURITY_ERROR, "security policy and token tools are not part of this stand-in");
    }

    public static void newSecurityPolicy(String policyName, int policyType, String policyRules, boolean silent,
            String metaspace) throws ASException {
        throw noSecurityTools();
    }

    public static void newToken(String tokenName, String clearText, boolean silent, String policyName, int tokenType,
            String encryptPbe, String encryptTokenName, boolean silentFlag, String metaspace) throws ASException {
        throw noSecurityTools();
    }

    public static void validatePolicy(String policyName, String uri, String inputData, String permission,
            boolean isFile) throws ASException {
        throw noSecurityTools();
    }

    public static void validateTruststore(String filename) throws ASException {
        throw noSecurityTools();
    }

    public static void updatePassword(String filename, String oldPassword, String newPassword, boolean silent,
            String tokenName, String policyName, String updateTokenName, String metaspace, boolean quiet)
            throws ASException {
        throw noSecurityTools();
    }

    /** Encryption is the identity here. */
    public static byte[] metaspaceEncryptData(long metaspace, byte[] data, int size) {
        return Arrays.copyOf(data, size);
    }

    public static byte[] metaspaceDecryptData(long metaspace, byte[] data, int size) {
        return Arrays.copyOf(data, size);
    }

    /**
     * Checks only that the metaspace handle is live. Domain, user and password are ignored, so any
     * credentials pass, unlike the library, which rejects a user it cannot authenticate.
     */
    public static void metaspaceAuthenticateUser(long metaspace, String domain, String user, String password)
            throws ASException {
        ms(metaspace);
    }

    // --- data operations ---------------------------------------------------------------------

    public static ASByteBuffer spaceGetSpaceDef(long space) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            return Wire.reply(ref.space.def::serialize);
        }
    }

    /** Entries (tuple plus lock and version details) are not kept apart from tuples. */
    public static ASByteBuffer spaceGetEntry(long space, byte[] key, int size) throws ASException {
        sp(space);
        return null;
    }

    public static ASByteBuffer spaceFilterGet(long space, String filter) throws ASException {
        SpRef ref = sp(space);
        Filter f = Filter.parse(filter);
        synchronized (ref.conn.grid) {
            return Wire.tupleList("ResultList", ref.space.select(f, null), ref.space.def);
        }
    }

    /** One operation on a space under the grid's lock; gets the decoded tuples. */
    private interface SpaceOp {
        ASTuple run(SpRef ref, ASFullSpaceDef def) throws ASException;
    }

    private static ASByteBuffer op(long space, SpaceOp op) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            refreshIfStats(ref.space);
            return Wire.tupleReply(op.run(ref, ref.space.def), ref.space.def);
        }
    }

    /** Runs an operation now and hands its result (or error) to CallbackDispacther later. */
    private static void async(long id, String name, Op op) {
        ASByteBuffer buffer;
        try {
            buffer = op.run();
        } catch (ASException | RuntimeException e) {
            buffer = errorReply(e, name);
        }
        ASByteBuffer result = buffer;
        CALLBACKS.add(() -> CallbackDispacther.onSpaceResultComplete(id, result));
    }

    private interface Op {
        ASByteBuffer run() throws ASException;
    }

    private static ASByteBuffer errorReply(Exception e, String name) {
        try {
            return Wire.reply(enc -> Wire.exception(enc, asException(e), name));
        } catch (ASException ex) {
            return null;
        }
    }

    private static ASException asException(Exception e) {
        if (e instanceof ASException) {
            return (ASException) e;
        }
        if (e instanceof com.tibco.as.space.RuntimeASException) {
            return new ASException(((com.tibco.as.space.RuntimeASException) e).getStatus(), e.getMessage());
        }
        return new ASException(ASStatus.SYS_ERROR, String.valueOf(e));
    }

    public static ASByteBuffer spaceGet(long space, byte[] key, int size) throws ASException {
        return op(space, (ref, def) -> ref.space.get(ref.conn, Wire.tuple(key, size, def)));
    }

    public static void spaceGetAsync(long id, long space, byte[] key, int size) {
        async(id, "spaceGet", () -> spaceGet(space, key, size));
    }

    public static ASByteBuffer spacePut(long space, byte[] tuple, int size, boolean lock, boolean unlock,
            boolean load, boolean forget, boolean route, long ttl, long lockWait) throws ASException {
        return op(space, (ref, def) -> ref.space.put(ref.conn, Wire.tuple(tuple, size, def), lock, unlock, load,
                forget, ttl, lockWait));
    }

    public static void spacePutAsync(long id, long space, byte[] tuple, int size, boolean lock, boolean unlock,
            boolean load, boolean forget, boolean route, long ttl, long lockWait) {
        async(id, "spacePut", () -> spacePut(space, tuple, size, lock, unlock, load, forget, route, ttl, lockWait));
    }

    public static ASByteBuffer spaceTake(long space, byte[] key, int size, boolean lock, boolean unlock,
            boolean load, boolean forget, boolean route, long lockWait) throws ASException {
        return op(space, (ref, def) -> ref.space.take(ref.conn, Wire.tuple(key, size, def), forget, lockWait));
    }

    public static void spaceTakeAsync(long id, long space, byte[] key, int size, boolean lock, boolean unlock,
            boolean load, boolean forget, boolean route, long lockWait) {
        async(id, "spaceTake", () -> spaceTake(space, key, size, lock, unlock, load, forget, route, lockWait));
    }

    /** Compare and put; with no new tuple, compare and take. Success gives no tuple back. */
    public static ASByteBuffer spaceUpdate(long space, byte[] oldTuple, int oldSize, byte[] newTuple, int newSize,
            boolean lock, boolean unlock, boolean route, long ttl, long lockWait) throws ASException {
        return op(space, (ref, def) -> {
            ref.space.update(ref.conn, Wire.tuple(oldTuple, oldSize, def), Wire.tuple(newTuple, newSize, def),
                    lock, unlock, ttl, lockWait);
            return null;
        });
    }

    public static void spaceUpdateAsync(long id, long space, byte[] oldTuple, int oldSize, byte[] newTuple,
            int newSize, boolean lock, boolean unlock, boolean route, long ttl, long lockWait) {
        async(id, "spaceUpdate", () -> spaceUpdate(space, oldTuple, oldSize, newTuple, newSize, lock, unlock, route,
                ttl, lockWait));
    }

    public static ASByteBuffer spaceLock(long space, byte[] key, int size, boolean forget, long lockWait,
            String thread) throws ASException {
        return op(space, (ref, def) -> {
            ASTuple t = ref.space.lock(ref.conn, Wire.tuple(key, size, def), lockWait);
            return forget ? null : t;
        });
    }

    public static void spaceLockAsync(long id, long space, byte[] key, int size, boolean forget, long lockWait,
            String thread) {
        async(id, "spaceLock", () -> spaceLock(space, key, size, forget, lockWait, thread));
    }

    public static void spaceUnlock(long space, byte[] key, int size, long lockWait) throws ASException {
        op(space, (ref, def) -> {
            ref.space.unlock(ref.conn, Wire.tuple(key, size, def));
            return null;
        });
    }

    public static void spaceUnlockAsync(long id, long space, byte[] key, int size, long lockWait) {
        async(id, "spaceUnlock", () -> {
            spaceUnlock(space, key, size, lockWait);
            return null;
        });
    }

    /** One operation of a batch on its i-th tuple. */
    private interface BatchOp {
        ASTuple run(SpRef ref, int i) throws ASException;
    }

    /** A "ResultList": per tuple its result tuple, null, or the error. */
    private static ASByteBuffer batch(long space, String name, int count, BatchOp op) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            ASFullSpaceDef def = ref.space.def;
            return Wire.reply(e -> {
                e.encodeSequenceStart("ResultList");
                for (int i = 0; i < count; i++) {
                    ASTuple result;
                    try {
                        result = op.run(ref, i);
                    } catch (ASException | RuntimeException ex) {
                        Wire.exception(e, asException(ex), name);
                        continue;
                    }
                    Wire.tuple(e, result, def);
                }
                e.encodeSequenceEnd();
            });
        }
    }

    private static List<ASTuple> tuples(long space, byte[] bytes, int size) throws ASException {
        return Wire.tuples(bytes, size, sp(space).space.def);
    }

    public static ASByteBuffer spaceGetAll(long space, byte[] keys, int size) throws ASException {
        List<ASTuple> list = tuples(space, keys, size);
        return batch(space, "spaceGetAll", list.size(), (ref, i) -> ref.space.get(ref.conn, list.get(i)));
    }

    public static ASByteBuffer spacePutAll(long space, byte[] tuples, int size, boolean lock, boolean unlock,
            boolean load, boolean forget, boolean route, long ttl, long lockWait) throws ASException {
        List<ASTuple> list = tuples(space, tuples, size);
        return batch(space, "spacePutAll", list.size(),
                (ref, i) -> ref.space.put(ref.conn, list.get(i), lock, unlock, load, forget, ttl, lockWait));
    }

    /** Options per tuple: {ttl, lockWait, lock, unlock, forget} from a "PutOptionsList". */
    private static List<long[]> options(byte[] bytes, int size) throws ASException {
        List<long[]> list = new ArrayList<>();
        ASDecoder d = Wire.decoder(bytes, size);
        try {
            d.decodeSequenceStart("PutOptionsList");
            while (!d.isSequenceEnd()) {
                d.decodeSequenceStart("PutOptions");
                long ttl = d.decodeLong(0), lockWait = d.decodeLong(0);
                d.decodeBool(false);
                boolean lock = d.decodeBool(false), unlock = d.decodeBool(false), forget = d.decodeBool(false);
                d.decodeBool(false);
                d.decodeSequenceEnd("PutOptions");
                list.add(new long[] { ttl, lockWait, lock ? 1 : 0, unlock ? 1 : 0, forget ? 1 : 0 });
            }
            d.decodeSequenceEnd("PutOptionsList");
        } catch (ASSerializerException e) {
            throw new ASException(ASStatus.SYS_ERROR, e);
        }
        return list;
    }

    public static ASByteBuffer spacePutAllOptions(long space, byte[] tuples, int size, byte[] options,
            int optionsSize) throws ASException {
        List<ASTuple> list = tuples(space, tuples, size);
        List<long[]> opts = options(options, optionsSize);
        return batch(space, "spacePutAll", list.size(), (ref, i) -> ref.space.put(ref.conn, list.get(i),
                opts.get(i)[2] != 0, opts.get(i)[3] != 0, false, opts.get(i)[4] != 0, opts.get(i)[0], opts.get(i)[1]));
    }

    public static ASByteBuffer spaceUpdateAll(long space, byte[] oldTuples, int oldSize, byte[] newTuples,
            int newSize, boolean lock, boolean unlock, boolean route, long ttl, long lockWait) throws ASException {
        List<ASTuple> olds = tuples(space, oldTuples, oldSize), news = tuples(space, newTuples, newSize);
        return batch(space, "spaceUpdateAll", olds.size(), (ref, i) -> {
            ref.space.update(ref.conn, olds.get(i), news.isEmpty() ? null : news.get(i), lock, unlock, ttl,
                    lockWait);
            return null;
        });
    }

    public static ASByteBuffer spaceUpdateAllOptions(long space, byte[] oldTuples, int oldSize, byte[] newTuples,
            int newSize, byte[] options, int optionsSize) throws ASException {
        List<ASTuple> olds = tuples(space, oldTuples, oldSize), news = tuples(space, newTuples, newSize);
        List<long[]> opts = options(options, optionsSize);
        return batch(space, "spaceUpdateAll", olds.size(), (ref, i) -> {
            ref.space.update(ref.conn, olds.get(i), news.get(i), opts.get(i)[2] != 0, opts.get(i)[3] != 0,
                    opts.get(i)[0], opts.get(i)[1]);
            return null;
        });
    }

    public static ASByteBuffer spaceTakeAll(long space, byte[] keys, int size, boolean lock, boolean unlock,
            boolean load, boolean forget, boolean route, long lockWait) throws ASException {
        List<ASTuple> list = tuples(space, keys, size);
        return batch(space, "spaceTakeAll", list.size(),
                (ref, i) -> ref.space.take(ref.conn, list.get(i), forget, lockWait));
    }

    public static ASByteBuffer spaceLockAll(long space, byte[] keys, int size, boolean forget, long lockWait)
            throws ASException {
        List<ASTuple> list = tuples(space, keys, size);
        return batch(space, "spaceLockAll", list.size(), (ref, i) -> {
            ASTuple t = ref.space.lock(ref.conn, list.get(i), lockWait);
            return forget ? null : t;
        });
    }

    public static ASByteBuffer spaceUnlockAll(long space, byte[] keys, int size, long lockWait) throws ASException {
        List<ASTuple> list = tuples(space, keys, size);
        return batch(space, "spaceUnlockAll", list.size(), (ref, i) -> {
            ref.space.unlock(ref.conn, list.get(i));
            return null;
        });
    }

    // --- browsers and listeners --------------------------------------------------------------

    private static void refreshIfStats(SpaceRt space) throws ASException {
        if (space.system && space.name().endsWith("_stats")) {
            space.grid.refreshStats(true);
        }
    }

    private static long browser(Conn conn, SpaceRt space, long prefetch, int distributionScope, int timeScope,
            String filter, long timeout, long limit) throws ASException {
        refreshIfStats(space);
        Watches.QueryBrowser b = new Watches.QueryBrowser(conn, space, Filter.parse(filter),
                distributionScope == BrowserDef.DistributionScope.SEEDED.getValue(), timeScope, timeout, limit);
        return handle(new BrowserRef(b, prefetch));
    }

    private static long eventBrowser(Conn conn, SpaceRt space, int distributionScope, int timeScope, String filter,
            long timeout, long limit) throws ASException {
        refreshIfStats(space);
        return handle(new Watches.EventBrowser(conn, space, Filter.parse(filter),
                distributionScope == BrowserDef.DistributionScope.SEEDED.getValue(), timeScope, timeout, limit));
    }

    private static long listen(Conn conn, SpaceRt space, long adapter, String filter, long distributionScope,
            long timeScope) throws ASException {
        refreshIfStats(space);
        Watches.Listener l = new Watches.Listener(conn, space, Filter.parse(filter),
                distributionScope == BrowserDef.DistributionScope.SEEDED.getValue(), adapter);
        l.start((int) timeScope);
        return handle(l);
    }

    public static long spaceCreateQueryBrowser(long space, long prefetch, int distributionScope, int timeScope,
            String filter, long timeout, long limit, boolean route) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            return browser(ref.conn, ref.space, prefetch, distributionScope, timeScope, filter, timeout, limit);
        }
    }

    public static long spaceCreateEventBrowser(long space, int distributionScope, int timeScope, String filter,
            long timeout, long limit) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            return eventBrowser(ref.conn, ref.space, distributionScope, timeScope, filter, timeout, limit);
        }
    }

    public static long spaceListen(long space, long adapter, String filter, long distributionScope, long timeScope,
            long limit) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            return listen(ref.conn, ref.space, adapter, filter, distributionScope, timeScope);
        }
    }

    public static void listenerStop(long listener) {
        stop(HANDLES.remove(listener));
    }

    /** Stops a listener, event browser or query browser taken out of the handles. */
    private static void stop(Object watch) {
        if (watch instanceof SpaceRt.Watch) {
            SpaceRt.Watch w = (SpaceRt.Watch) watch;
            synchronized (w.space.grid) {
                w.stop();
            }
        }
    }

    private static Watches.QueryBrowser qb(long browser) throws ASException {
        return get(browser, BrowserRef.class, "Browser").browser;
    }

    public static long browserSize(long browser) throws ASException {
        Watches.QueryBrowser b = qb(browser);
        synchronized (b.space.grid) {
            return b.size();
        }
    }

    public static long browserQuery(long browser, String query) throws ASException {
        Watches.QueryBrowser b = qb(browser);
        Filter f = Filter.parse(query);
        synchronized (b.space.grid) {
            b.query(f);
            return b.size();
        }
    }

    public static void browserReset(long browser) throws ASException {
        Watches.QueryBrowser b = qb(browser);
        synchronized (b.space.grid) {
            b.fill();
        }
    }

    public static boolean browserIsPartial(long browser) throws ASException {
        return qb(browser).partial;
    }

    public static ASByteBuffer browserQueryLogs(long browser) throws ASException {
        qb(browser);
        return null;
    }

    public static ASByteBuffer browserPrefetch(long browser) throws ASException {
        BrowserRef ref = get(browser, BrowserRef.class, "Browser");
        if (ref.prefetch == 0) {
            return null;
        }
        synchronized (ref.browser.space.grid) {
            return Wire.tupleList("TupleList", ref.browser.prefetch(ref.prefetch), ref.browser.space.def);
        }
    }

    private static ASByteBuffer next(long browser, BrowserDef.BrowserType type) throws ASException {
        Watches.QueryBrowser b = qb(browser);
        synchronized (b.space.grid) {
            return Wire.tupleReply(b.next(type), b.space.def);
        }
    }

    public static ASByteBuffer browserNext(long browser) throws ASException {
        return next(browser, BrowserDef.BrowserType.GET);
    }

    public static ASByteBuffer browserTakeNext(long browser) throws ASException {
        return next(browser, BrowserDef.BrowserType.TAKE);
    }

    public static ASByteBuffer browserLockNext(long browser) throws ASException {
        return next(browser, BrowserDef.BrowserType.LOCK);
    }

    public static void browserRelease(long browser) {
        Object o = HANDLES.remove(browser);
        if (o instanceof BrowserRef) {
            stop(((BrowserRef) o).browser);
        }
    }

    public static ASByteBuffer eventBrowserNext(long browser) throws ASException {
        Watches.EventBrowser b = get(browser, Watches.EventBrowser.class, "Event browser");
        synchronized (b.space.grid) {
            return b.next();
        }
    }

    public static void eventBrowserRelease(long browser) {
        stop(HANDLES.remove(browser));
    }

    // --- persisters --------------------------------------------------------------------------

    /** The persister is opened and asked to load at once; what it loads goes into the space. */
    public static long spaceSetPersister(long space, long adapter) throws ASException {
        SpRef ref = sp(space);
        synchronized (ref.conn.grid) {
            if (ref.space.persister != 0) {
                throw Wire.error(ASStatus.INVALID_ARG, "space " + ref.space.name() + " has a persister already");
            }
            ref.space.persister = adapter;
        }
        Persist.open(ref.space);
        Persist.load(ref.space);
        return handle(new PersisterRef(ref.space, adapter));
    }

    public static void persisterRelease(long persister) throws ASException {
        Object o = HANDLES.remove(persister);
        if (o instanceof PersisterRef) {
            PersisterRef ref = (PersisterRef) o;
            if (ref.space.persister == ref.adapter && !ref.space.dropped) {
                Persist.close(ref.space);
            }
            synchronized (ref.space.grid) {
                if (ref.space.persister == ref.adapter) {
                    ref.space.persister = 0;
                }
            }
        }
    }

    public static long spaceSetRouter(long space, long router) throws ASException {
        sp(space);
        return handle("router");
    }

    public static void routerRelease(long router) {
        HANDLES.remove(router);
    }

    /**
     * Ignores the routed result and its code; the library hands it back to the routing side.
     */
    public static void routerHandleResult(long router, byte[] buffer, int code) {
    }

    public static void routerSendAction(long router, byte[] buffer, int size) {
    }

    // --- invocation --------------------------------------------------------------------------

    /** Runs an invocable in this process and encodes its "InvocationResult". */
    private static void invokeResult(com.tibco.as.space.impl.serializer.ASEncoder e, SpRef ref, Conn target,
            byte[] key, int keySize, byte[] context, int contextSize, String invocable)
            throws ASSerializerException {
        byte[] reply = null;
        ASException error = null;
        try {
            if (target == null) {
                throw Wire.error(ASStatus.MEMBER_NOT_FOUND, "member not found");
            }
            synchronized (ref.conn.grid) {
                ref.space.count(target, SpaceRt.S_INVOKE);
            }
            long h = handle(new SpRef(target, ref.space, false));
            ASArrayBuffer contextBuffer = contextSize == 0 ? null : Wire.buffer(context, contextSize);
            reply = key == null ? InvocationDispatcher.invokeMember(h, contextBuffer, invocable)
                    : InvocationDispatcher.invokeKey(h, Wire.buffer(key, keySize), contextBuffer, invocable);
        } catch (ASException | RuntimeException ex) {
            error = asException(ex);
        }
        e.encodeSequenceStart("InvocationResult");
        e.encodeString(new ASString(target == null ? "" : target.id));
        try {
            e.encodeObject(reply == null ? null : Wire.hashTuple(reply, reply.length));
        } catch (ASException ex) {
            e.encodeNull();
            error = ex;
        }
        if (error == null) {
            e.encodeNull();
        } else {
            Wire.exception(e, error, invocable);
        }
        e.encodeSequenceEnd();
    }

    /**
     * The timeout is ignored. The invocable runs synchronously on the calling thread in this
     * process, for the key's owner or else the caller's own member, so the call never times out as
     * a remote invocation in the library can.
     */
    public static ASByteBuffer spaceInvoke(long space, byte[] key, int keySize, byte[] context, int contextSize,
            String invocable, long timeout) throws ASException {
        SpRef ref = sp(space);
        ASTuple keyTuple = Wire.tuple(key, keySize, ref.space.def);
        Conn target;
        synchronized (ref.conn.grid) {
            Conn owner = ref.space.owner(ref.space.key(keyTuple));
            target = owner != null ? owner : ref.conn;
        }
        return Wire.reply(e -> invokeResult(e, ref, target, key, keySize, context, contextSize, invocable));
    }

    public static ASByteBuffer spaceInvokeMember(long space, String memberId, byte[] context, int contextSize,
            String invocable, long timeout) throws ASException {
        SpRef ref = sp(space);
        Conn target;
        synchronized (ref.conn.grid) {
            target = ref.conn.grid.member(memberId);
        }
        return Wire.reply(e -> invokeResult(e, ref, target, null, 0, context, contextSize, invocable));
    }

    public static ASByteBuffer spaceInvokeSubsetMembers(long space, byte[] memberIds, int idsSize, byte[] context,
            int contextSize, String invocable, long timeout) throws ASException {
        SpRef ref = sp(space);
        ASStringList ids = new ASStringList();
        ids.deserialize(Wire.buffer(memberIds, idsSize));
        List<Conn> targets = new ArrayList<>();
        synchronized (ref.conn.grid) {
            for (ASString id : ids) {
                targets.add(ref.conn.grid.member(id.getValue()));
            }
        }
        return Wire.reply(e -> {
            e.encodeSequenceStart("ResultList");
            for (Conn target : targets) {
                invokeResult(e, ref, target, null, 0, context, contextSize, invocable);
            }
            e.encodeSequenceEnd();
        });
    }

    private static void asyncInvoke(long id, boolean list, Op op) {
        ASByteBuffer buffer;
        try {
            buffer = op.run();
        } catch (ASException | RuntimeException e) {
            System.err.println("as-common stand-in: invocation failed: " + e);
            return;
        }
        CALLBACKS.add(() -> {
            if (list) {
                CallbackDispacther.onInvokeResultListComplete(id, buffer);
            } else {
                CallbackDispacther.onInvokeResultComplete(id, buffer);
            }
        });
    }

    public static void spaceInvokeMemberAsync(long space, String memberId, byte[] context, int contextSize,
            String invocable, long id, long timeout) throws ASException {
        sp(space);
        asyncInvoke(id, false, () -> spaceInvokeMember(space, memberId, context, contextSize, invocable, timeout));
    }

    public static void spaceInvokeSubsetMembersAsync(long space, byte[] memberIds, int idsSize, byte[] context,
            int contextSize, String invocable, long id, long timeout) throws ASException {
        sp(space);
        asyncInvoke(id, true,
                () -> spaceInvokeSubsetMembers(space, memberIds, idsSize, context, contextSize, invocable, timeout));
    }

    public static void spaceInvokeAsync(long space, byte[] key, int keySize, byte[] context, int contextSize,
            String invocable, long id, long timeout) throws ASException {
        sp(space);
        asyncInvoke(id, false, () -> spaceInvoke(space, key, keySize, context, contextSize, invocable, timeout));
    }

    /** Waits up to timeout ms (-1 forever, 0 not at all) for enough seeders. */
    public static boolean spaceIsReady(long space, long timeout) throws ASException {
        SpRef ref = sp(space);
        long deadline = Watches.deadline(timeout);
        synchronized (ref.conn.grid) {
            while (!ref.space.ready()) {
                if (!Watches.await(ref.space, timeout, deadline)) {
                    return ref.space.ready();
                }
            }
            return true;
        }
    }

    // --- SN files, filters, contexts, native buffers -----------------------------------------

    public static long snFileOpen(String file) throws ASException {
        throw Wire.error(ASStatus.NOT_FOUND, "shared-nothing file " + file + " not found (not kept by this stand-in)");
    }

    public static void snFileClose(long file) throws ASException {
        throw invalid("SN file");
    }

    public static ASByteBuffer snFileGetSpaceDef(long file) throws ASException {
        throw invalid("SN file");
    }

    public static ASByteBuffer snFileGetBitMap(long file) throws ASException {
        throw invalid("SN file");
    }

    public static ASByteBuffer snFileNext(long file) throws ASException {
        throw invalid("SN file");
    }

    public static long filterCreate(String filter) throws ASException {
        return handle(Filter.parse(filter));
    }

    public static boolean filterEval(long filter, byte[] tuple, int size) throws ASException {
        return get(filter, Filter.class, "Filter").matches(Wire.map(tuple, size));
    }

    public static void filterRelease(long filter) {
        HANDLES.remove(filter);
    }

    public static String contextToString(long context) {
        return "Context[" + Long.toHexString(context) + "]";
    }

    public static void contextRelease(long context) {
        HANDLES.remove(context);
    }

    /**
     * Always gives 0, and the set and release below do nothing, unlike the library, which reads,
     * writes and frees native memory.
     */
    public static byte nativeBufferGet(long buffer) {
        return 0;
    }

    public static void nativeBufferSet(long buffer, byte value) {
    }

    public static void nativeBufferRelease(long buffer) {
    }

    // --- admin: the console's commands are interpreted by AdminInterpreter --------------------

    public static long adminCreate() throws ASException {
        return AdminInterpreter.adminCreate();
    }

    public static void adminFree(long handle) {
        AdminInterpreter.adminFree(handle);
    }

    public static long adminConnect(long adminHandle, String url) throws ASException {
        return AdminInterpreter.adminConnect(adminHandle, url);
    }

    public static String adminHelp(long adminHandle) throws ASException {
        return AdminInterpreter.adminHelp(adminHandle);
    }

    public static String adminExecute(long adminHandle, long metaspaceHandle, String command) throws ASException {
        return AdminInterpreter.adminExecute(adminHandle, metaspaceHandle, command);
    }
}
