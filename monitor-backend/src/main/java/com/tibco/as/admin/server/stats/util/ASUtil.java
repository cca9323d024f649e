/*
 * Static helpers for the monitoring backend built on the ActiveSpaces API. Connections are opened,
 * queried and closed through the MSConnectManager singleton, and per-metaspace snapshot locks and
 * the security set are kept here in static fields. Tuple reads, writes and takes run against
 * backend spaces looked up by name in backendSpaceMap, and filtered browsing runs on either a
 * backend or a connected metaspace. The UI cache is built from those tuple and browse helpers over
 * the "ui_cache" space. buildMetaspaceInfo turns connection, site, member and space details into
 * ordered maps of display rows that contain HTML markup. Every browser opened here is stopped in a
 * finally block once it has been created.
 */
package com.tibco.as.admin.server.stats.util;

import com.tibco.as.admin.Admin;
import com.tibco.as.admin.AdminException;
import com.tibco.as.admin.server.stats.MSConnectManager;
import com.tibco.as.admin.server.stats.MSConnectManager.ConnectStatus;
import com.tibco.as.admin.server.stats.MSEventListener;
import com.tibco.as.admin.server.stats.MSEventManager;
import com.tibco.as.admin.server.stats.beans.MetaspaceConnectInfo;
import com.tibco.as.admin.server.stats.handler.BrowserListener;
import com.tibco.as.admin.server.stats.handler.BrowserServerHandler;
import com.tibco.as.admin.server.stats.spaceDef.ConsoleSpaceDef;
import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.space.ASException;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.Member.DistributionRole;
import com.tibco.as.space.Member.ManagementRole;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.RemoteSiteDef.SiteRemoteState;
import com.tibco.as.space.RemoteSiteDef.SiteState;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.SpaceDef.PersistenceType;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.BrowserDef.BrowserType;
import com.tibco.as.space.browser.BrowserDef.TimeScope;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.EnumHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Only static members, so all state below is shared by every caller in the process.
 */
public class ASUtil {

    private static final Logger logger = Logger.getLogger(ASUtil.class);
    /**
     * Supplies member definitions, retry settings and the maxReturn cap used by fetch when it gets
     * -1.
     */
    private static final Configure conf = Configure.getInstance();
    /**
     * Every connection query and change in this class is delegated to this single manager
     * instance.
     */
    private static final MSConnectManager conManager = MSConnectManager.getInstance();
    /**
     * Metaspace used by the name-only browse helpers, such as doBrowserByFilter(spaceName, filter)
     * and the cache methods.
     */
    public static Metaspace backendMetaspace = null;
    /**
     * Space name to backend Space; getTuple, putTuple, takeTuple and doTakeByFilter(String,
     * String) resolve their space here.
     */
    public final static ConcurrentHashMap<String, Space> backendSpaceMap = new ConcurrentHashMap<String, Space>();
    /**
     * One read/write lock per metaspace name, created lazily by getMetaspaceSnapShotLock and
     * dropped by disconnectMetaspace.
     */
    private static final Map<String, ReentrantReadWriteLock> metaspaceSnapShotLock = new ConcurrentHashMap<String, ReentrantReadWriteLock>();
    public final static ConcurrentHashMap<String, String> memberIDNameMap = new ConcurrentHashMap<String, String>();
    /**
     * Metaspace names connected with security on and an authentication type other than none;
     * entries are removed in disconnectMetaspace.
     */
    public static final HashSet<String> securityMSSet = new HashSet<String>();
    /**
     * Single Admin instance shared by every call to execute.
     */
    public final static Admin admin = Admin.create();

    /**
     * The metaspace name is added to securityMSSet before connecting, so it stays there even if
     * the connection fails. The connection is keyed by the metaspace name, not the alias: the event
     * handlers, securityMSSet and the web apps all look metaspaces up by name.
     */
    public static void connectMetaspace(MSConnectReq connectReq) {
        // Both conditions must hold: a secured request whose authentication type is none is not
        // recorded.
        if (connectReq.isSecurity() && connectReq.getAuthenticationType() != ServerConfigParser.AuthenticationType.none) {
            securityMSSet.add(connectReq.getMetaspaceName());
        }
        String metaspaceName = connectReq.getMetaspaceName();
        String aliasName = metaspaceName;
        MemberDef memberDef = conf.parseMemberDef(connectReq);
        if (aliasName == null || "".equals(aliasName.trim())) {
            aliasName = metaspaceName;
        }
        // The manager performs the connect; no retry count or interval is passed here, unlike
        // syncConnectMetaspace.
        conManager.connectMetaspace(aliasName, metaspaceName, memberDef);

    }

    /**
     * Same preparation as connectMetaspace, but the connect goes through the manager's synchronous
     * path with the configured retry count and interval.
     */
    public static void syncConnectMetaspace(MSConnectReq connectReq) {
        if (connectReq.isSecurity() && connectReq.getAuthenticationType() != ServerConfigParser.AuthenticationType.none) {
            securityMSSet.add(connectReq.getMetaspaceName());
        }
        String metaspaceName = connectReq.getMetaspaceName();
        String aliasName = metaspaceName;
        MemberDef memberDef = conf.parseMemberDef(connectReq);
        if (aliasName == null || "".equals(aliasName.trim())) {
            aliasName = metaspaceName;
        }
        conManager.syncConnectMetaspace(aliasName, metaspaceName, memberDef, conf.getRetryCount(),
                conf.getRetryInterval());

    }

    /**
     * Blocks the calling thread until the space is ready, then logs each member's role; a null
     * space, or a failure reading its definition, returns at once after logging.
     */
    public static void waitForReady(Space space) {
        SpaceDef spaceDef = null;
        try {
            if (space != null) {
                spaceDef = space.getSpaceDef();
            }
        } catch (ASException e) {
            logger.error(e.getMessage(), e);
            return;
        }

        if (spaceDef != null) {
            try {
                // Already-ready spaces skip the state log and the wait, but still get the member
                // role log below.
                if (!space.isReady()) {
                    switch (space.getSpaceState()) {
                        case INITIAL:
                            logger.info("Space not ready: state=" + SpaceDef.SpaceState.INITIAL.name().toLowerCase()
                                    + " awaiting...");
                            // Only the INITIAL state adds the hint about which seeders or
                            // persistence services must be started.
                            persistenceTips(spaceDef);
                            break;
                        case LOADING:
                            logger.info("Space not ready: state=" + SpaceDef.SpaceState.LOADING.name().toLowerCase()
                                    + " awaiting...");
                            break;
                        case RECOVER:
                            logger.info("Space not ready: state=" + SpaceDef.SpaceState.RECOVER.name().toLowerCase()
                                    + " awaiting...");
                            break;
                    }
                    // Blocking wait; any ASException from it or from getMembers is logged and the
                    // method returns normally.
                    space.waitForReady();
                    logger.info("Space " + spaceDef.getName() + " ready");

                }
                for (Member member : space.getMembers()) {
                    DistributionRole role = member.getDistributionRole(space.getName());
                    // Members with no distribution role for this space are not logged.
                    if (role != null) {
                        logger.info("Member " + member.getName() + " join as " + role);
                    }
                }
            } catch (ASException e) {
                logger.error(e.getMessage(), e);
            }
        }

    }

    /**
     * Chooses the startup hint from the persistence type, each naming the space's minimum seeder
     * count; any other type logs nothing.
     */
    private static void persistenceTips(SpaceDef spaceDef) {
        switch (spaceDef.getPersistenceType()) {
            case NONE:
                logger.info("Please start " + spaceDef.getMinSeederCount() + " seeder nodes (ex. as-agent)");
                break;
            case SHARE_ALL:
                logger.info("Please start an instance of ASPersistence to implement the external shared all persistence"
                        + " and a minimum " + spaceDef.getMinSeederCount()
                        + " seeder nodes (ex. as-agent)");
                break;
            case SHARE_NOTHING:
                logger.info("Please start " + spaceDef.getMinSeederCount() + " seeder nodes (ex. as-agent) with -name and -data_store"
                        + " arguments and issue a 'recover space' admin command");
                break;
        }
    }

    /**
     * Returns the matching tuple, or null when the space is not in backendSpaceMap, no tuple
     * matches or the get fails.
     */
    public static Tuple getTuple(String spaceName, Tuple queryTuple) {
        Space space = backendSpaceMap.get(spaceName);
        if (space != null) {
            try {
                return space.get(queryTuple);
            } catch (ASException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Resolves the metaspace from the connected map; an unconnected name passes null on, so the
     * result is "".
     */
    public static Object getSpaceDefValue(String metaspaceName, String spaceName, String defName) {
        Metaspace metaspace = ASUtil.getConnectedMetaspaceMap().get(metaspaceName);
        return getSpaceDefValue(metaspace, spaceName, defName);
    }

    /**
     * Maps a stats field name to a space definition attribute: evict_count gives the eviction
     * policy name, persistence gives the persistence type name, capacity gives the capacity. Any
     * other name, a missing metaspace or definition, or a failure yields "".
     */
    public static Object getSpaceDefValue(Metaspace ms, String spaceName, String defName) {
        String value = "";
        if (ms != null) {
            try {
                SpaceDef def = ms.getSpaceDef(spaceName);
                if (def == null) {
                    return value;
                }
                if (StatsSpaceDef.StatsField.evict_count.str().equals(defName)) {
                    return def.getEvictionPolicy().name();
                } else if (StatsSpaceDef.StatsField.persistence.str().equals(defName)) {
                    return def.getPersistenceType().name();
                } else if (StatsSpaceDef.StatsField.capacity.str().equals(defName)) {
                    return def.getCapacity();
                }
            } catch (ASException e) {
                logger.error("[" + ms.getName() + "] failed to get space def value: " + e.getMessage());
            }
        }
        return value;
    }

    /**
     * Returns the result of Space.put, or null when the space is unknown or the put throws.
     */
    public static Tuple putTuple(String spaceName, Tuple tuple) {
        Space space = backendSpaceMap.get(spaceName);
        if (space != null) {
            try {
                return space.put(tuple);
            } catch (ASException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * The space must be present in backendSpaceMap, since the result of get is used without a
     * check.
     */
    public static void putTuple(String spaceName, Collection<Tuple> tuples) {
        Space space = backendSpaceMap.get(spaceName);
        space.putAll(tuples);
    }

    /**
     * Removes and returns the matching tuple; null when the space is unknown, nothing matches or
     * the take fails.
     */
    public static Tuple takeTuple(String spaceName, Tuple tuple) {
        Space space = backendSpaceMap.get(spaceName);
        if (space != null) {
            try {
                return space.take(tuple);
            } catch (ASException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Browses a backend space through backendMetaspace, capped at the configured maxReturn.
     */
    public static List<Tuple> doBrowserByFilter(String spaceName, String filter) {
        return doBrowserByFilter(backendMetaspace, spaceName, filter, conf.getMaxReturn());
    }

    /**
     * Holds the named metaspace's read lock for the whole browse, so it runs while no thread holds
     * that metaspace's write lock, and it runs alongside other readers.
     */
    public static List<Tuple> doMetaspaceReadLockBrowserByFilter(String lockedMSName, String spaceName, String filter) {
        ReentrantReadWriteLock msLock = getMetaspaceSnapShotLock(lockedMSName);
        Lock rLock = msLock.readLock();
        // Lock is taken before try so unlock in finally only runs once the lock is held.
        rLock.lock();
        try {
            return ASUtil.doBrowserByFilter(spaceName, filter);
        } finally {
            rLock.unlock();
        }
    }


    /**
     * Uses a CURRENT time scope rather than a snapshot. Browse failures propagate to the caller
     * instead of being logged, and an unconnected metaspace gives an empty list.
     */
    public static List<Tuple> doBrowserByUnstableFilter(String metaspaceName, String spaceName, String filter) throws ASException {
        Metaspace metaspace = ASUtil.getConnectedMetaspaceMap().get(metaspaceName);
        if (metaspace != null) {
            BrowserDef bDef = BrowserDef.create();
            bDef.setTimeout(20);
            bDef.setTimeScope(BrowserDef.TimeScope.CURRENT);
            Browser browser = null;
            browser = metaspace.browse(spaceName, BrowserType.GET, bDef, filter);
            try {
                // -1 makes fetch stop at the configured maxReturn.
                return fetch(browser, filter, -1);
            } finally {
                try {
                    browser.stop();
                } catch (ASException e) {
                    logger.error("failed to close space browser: " + e.getMessage(), e);
                }
            }
        }
        return new ArrayList<Tuple>(0);
    }

    /**
     * Returns null, not an empty list, when the metaspace name is not connected.
     */
    public static List<Tuple> doBrowserByFilter(String metaspaceName, String spaceName, String filter, int fetchCount) {
        Metaspace metaspace = ASUtil.getConnectedMetaspaceMap().get(metaspaceName);
        if (metaspace != null) {
            return doBrowserByFilter(metaspace, spaceName, filter, fetchCount);
        }
        return null;
    }

    /**
     * Default browse: 20 timeout, SNAPSHOT scope, then the BrowserDef overload.
     */
    public static List<Tuple> doBrowserByFilter(Metaspace metaspace, String spaceName, String filter, int fetchCount) {
        BrowserDef bDef = BrowserDef.create();
        bDef.setTimeout(20);
        bDef.setTimeScope(BrowserDef.TimeScope.SNAPSHOT);
        return doBrowserByFilter(metaspace, spaceName, bDef, filter, fetchCount);
    }

    /**
     * Returns an empty list when the metaspace is null or the browse fails; the failure is logged,
     * and the browser is stopped whenever it was created.
     */
    public static List<Tuple> doBrowserByFilter(Metaspace metaspace, String spaceName, BrowserDef bDef, String filter,
            int fetchCount) {
        Browser browser = null;
        List<Tuple> tuples = new ArrayList<Tuple>();
        if (metaspace != null) {
            try {
                browser = metaspace.browse(spaceName, BrowserType.GET, bDef, filter);
                tuples = fetch(browser, filter, fetchCount);
            } catch (ASException e1) {
                logger.error("failure caught in space get browser: " + e1.getMessage(), e1);
            } finally {
                if (browser != null) {
                    try {
                        browser.stop();
                    } catch (ASException e) {
                        logger.error("failed to close space browser: " + e.getMessage(), e);
                    }
                }
            }
        }
        return tuples;
    }


    /**
     * Reads tuples until the browser returns null or the cap is hit. The cap is maxReturn when
     * fetchCount is -1, otherwise fetchCount. For example, with fetchCount 2 tuples are added at
     * count 0 and 1, and the third read breaks. A fetchCount of 0 or any other negative value
     * gives an empty list.
     */
    private static List<Tuple> fetch(Browser browser, String filter, int fetchCount) {
        List<Tuple> tupleList = new ArrayList<Tuple>();
        try {
            int count = 0;
            while (true) {
                Tuple tuple = null;
                tuple = browser.next();
                if (tuple != null) {
                    // count equals the number of tuples added so far, because the increment below
                    // only runs after an add.
                    if ((fetchCount == -1 && conf.getMaxReturn() > count) || fetchCount > count) {
                        tupleList.add(tuple);
                    } else {
                        break;
                    }
                } else {
                    break;
                }

                count++;
            }
        } catch (ASException e) {
            // A browser failure keeps the tuples already read and returns them.
            logger.error("failure caught in space get browser: " + e.getMessage(), e);
        }
        return tupleList;
    }

    /**
     * A TAKE browser removes each tuple it returns, so the count is the number of tuples removed.
     * Nothing is taken when the space is not ready. The space must be non-null.
     */
    public static long doTakeByFilter(Space space, String filter) {
        BrowserType bType = BrowserType.TAKE;
        BrowserDef bDef = BrowserDef.create();
        // Large prefetch batches the takes; the result is still counted one tuple at a time.
        bDef.setPrefetch(10000);
        bDef.setTimeout(20);
        Browser browser = null;
        long takeCount = 0;

        try {
            if (space.isReady()) {
                browser = space.browse(bType, bDef, filter);
                while (true) {
                    Tuple tuple = browser.next();
                    if (tuple != null) {
                        takeCount++;
                    } else {
                        break;
                    }
                }
            }
        } catch (ASException e) {
            // Tuples taken before a failure stay removed and are included in the returned count.
            logger.error("failure caught in space take browser: " + e.getMessage(), e);
        } finally {
            if (browser != null) {
                try {
                    browser.stop();
                } catch (ASException e) {
                    logger.error("failed to close space browser: " + e.getMessage(), e);
                }
            }
        }
        return takeCount;
    }

    /**
     * Resolves the backend space by name before taking.
     */
    public static long doTakeByFilter(String spaceName, String filter) {
        Space space = backendSpaceMap.get(spaceName);
        return doTakeByFilter(space, filter);
    }

    /**
     * Always returns true.
     */
    public static boolean cachePut(String type, String key, String value) {
        // The tuple has type, key and value fields; the result of the put, including a null on
        // failure, is not checked.
        Tuple tuple = Tuple.create();
        tuple.put("type", type);
        tuple.put("key", key);
        tuple.put("value", value);
        ASUtil.putTuple("ui_cache", tuple);
        return true;
    }

    /**
     * Filter has the form <typeField>="type" and <keyField>="key", using the UICache field names.
     * It browses the backend "ui_cache" space and returns the value only when exactly one tuple
     * matches; zero or several matches give null.
     */
    public static String cacheGet(String type, String key) {
        String filter = ConsoleSpaceDef.UICache.type.str() + "=\"" + type + "\"" + " and "
                + ConsoleSpaceDef.UICache.key.str() + "=\"" + key + "\"";
        List<Tuple> retTuple = doBrowserByFilter("ui_cache", filter);
        String ret = null;
        if (retTuple != null && retTuple.size() == 1) {
            Tuple tuple = retTuple.get(0);
            ret = tuple.getString("value");
        }
        return ret;
    }

    /**
     * Takes every tuple matching the same type and key filter as cacheGet and returns how many
     * were removed, 0 when none match.
     */
    public static long cacheDelete(String type, String key) {
        String filter = ConsoleSpaceDef.UICache.type.str() + "=\"" + type + "\"" + " and "
                + ConsoleSpaceDef.UICache.key.str() + "=\"" + key + "\"";
        return doTakeByFilter("ui_cache", filter);
    }

    /**
     * Builds a text script: a connect line with name, discovery, listen and member name, then one
     * exported definition per user space, each on its own line. It returns "" when the metaspace
     * is not connected.
     */
    public static String exportMetaspace(String metaspaceName) {
        Metaspace metaspace = ASUtil.getConnectedMetaspaceMap().get(metaspaceName);
        if (metaspace == null) {
            return "";
        }
        MemberDef memberDef = metaspace.getMemberDef();
        String output = "";
        try {
            String result = "connect name '" + metaspace.getName() + "'";
            result += " discovery '" + memberDef.getDiscovery() + "'";
            result += " listen '" + memberDef.getListen() + "'";
            result += " membername '" + memberDef.getMemberName() + "'";
            output += result;
            Collection<String> spaceNames = metaspace.getUserSpaceNames();
            for (String spacename : spaceNames) {
                SpaceDef spaceDef = metaspace.getSpaceDef(spacename);
                output += "\n";
                // The cast requires each space definition to be an ASFullSpaceDef; a failed cast,
                // like any exception here, is printed and the partial output is returned.
                output += ((ASFullSpaceDef) spaceDef).export();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
    
    
    /**
     * Synchronized so two threads asking for a new name get the same lock instance instead of each
     * storing its own.
     */
    public static synchronized ReentrantReadWriteLock getMetaspaceSnapShotLock(String metaspaceName) {
        ReentrantReadWriteLock lock = metaspaceSnapShotLock.get(metaspaceName);
        if (lock == null) {
            lock = new ReentrantReadWriteLock();
            metaspaceSnapShotLock.put(metaspaceName, lock);
        }
        return lock;

    }

    public static Map<String, Metaspace> getConnectedMetaspaceMap() {
        return conManager.getConnectedMetaspaceMap();
    }

    public static Map<String, RemoteSiteDef> getRemoteSiteDefMap(String metaspaceName) {
        return conManager.getRemoteSiteDefMap(metaspaceName);
    }

    public static LocalSiteDef getLocalSiteDef(String metaspaceName) {
        return conManager.getLocalSiteDef(metaspaceName);
    }

    public static Map<String, Space> getConnectSpaceMap(String metaspaceName) {
        return conManager.getConnectedSpaceMap(metaspaceName);
    }

    public static Iterator<Entry<String, Member>> memberIterator(String metaspaceName) {
        return conManager.memberIterator(metaspaceName);
    }

    public static Iterator<Entry<String, Member>> remoteMemberIterator(String metaspaceName) {
        return conManager.remoteMemberIterator(metaspaceName);
    }

    /**
     * If the manager's disconnect throws, the lock and security entries are left in place.
     */
    public static void disconnectMetaspace(String metaspaceName) throws ASException {
        conManager.disconnectMetaspace(metaspaceName);
        // A later getMetaspaceSnapShotLock for this name creates a fresh lock, unrelated to any
        // lock still held by an earlier caller.
        metaspaceSnapShotLock.remove(metaspaceName);
        securityMSSet.remove(metaspaceName);
    }

    public static ConnectStatus connectState(String metaspaceName) {
        return conManager.connectState(metaspaceName);
    }

    public static MetaspaceConnectInfo connectInfo(String metaspaceName) {
        return conManager.connectInfo(metaspaceName);
    }

    public static void registerBrowser(BrowserListener listener) {
        BrowserServerHandler.registerBrowser(listener);
    }

    public static void registerMetaspaceEvent(MSEventListener listener) {
        try {
            MSEventManager.getInstance().subscribe(listener);
        } catch (Exception e) {
            logger.error("failed to register metaspace event: " + e.getMessage(), e);
        }
    }
    
    /**
     * Runs an admin command text against the metaspace; an AdminException is logged and turned
     * into "".
     */
    public static String execute(Metaspace metaspace, String adminCmd) {
        try {
            return admin.execute(metaspace, adminCmd);
        } catch (AdminException e) {
            logger.error("failed to execute admin command: " + e.getMessage(), e);
            return "";
        }
    }

    public static void resetMetaspaceBrowserControl(String metaspaceName, boolean canBrowse) {
        Configure.getInstance().resetMetaspaceBrowseControl(metaspaceName, canBrowse);
    }


    /**
     * SimpleDateFormat keeps internal state between calls, so every use goes through the
     * synchronized block below.
     */
    private static final SimpleDateFormat sTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String formatDateTime(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        synchronized (sTimeFormat) {
            return sTimeFormat.format(cal.getTime());
        }
    }

    /**
     * Splits a duration into whole days, hours and minutes, dropping leftover seconds. For
     * example, 90061000 ms is 90061 s, giving 1 day, 3661 s left is 1 hour, and 61 s left is 1
     * min: "1 days 1 hours 1 mins".
     */
    public static String formatTimeElapsed(long upTimeMillis) {
        long upSeconds = upTimeMillis / 1000;
        // Durations under one second return a fixed one-minute text instead of the computed zero.
        if (upSeconds < 1) {
            return "0 days 0 hours 1 mins";
        }
        
        long daySeconds = 24 * 3600;
        int hourSeconds = 3600;
        int minSeconds = 60;
        int day = (int) (upSeconds / daySeconds);
        int hour = (int) (upSeconds % daySeconds / hourSeconds);
        // Taking seconds modulo an hour already drops whole days and hours, so only the minutes
        // remain.
        int min = (int) (upSeconds % hourSeconds / minSeconds);
        return day + " days " + hour + " hours " + min + " mins";
    }

    /**
     * Fills generalInfo with sections keyed by heading: Connection, an optional local site and
     * remote sites, Time, an optional Context and Spaces. Values are HTML fragments for display. A
     * null metaspace leaves generalInfo untouched. Lookup failures are logged and rethrown as
     * ASException.
     */
    public static void buildMetaspaceInfo(Map<String, Map<String, String>> generalInfo, Metaspace ms, Space spaceGlobals,
            Space spaceSiteState, Map<String, RemoteSiteDef> mapRemoteSiteDefs, LocalSiteDef localSiteDef)
            throws ASException {
        if (ms == null) {
            return;
        }
        // Rows whose key starts with this indent appear as sub-rows under the row before them
        // whose value is "".
        String TAB = "&nbsp;&nbsp;&nbsp;&nbsp;";
        // LinkedHashMap keeps rows in insertion order, which is the display order.
        Map<String, String> connectionMap = new LinkedHashMap<String, String>();
        generalInfo.put("Connection", connectionMap);

        boolean isRemote = false;
        // A wrapped ASException cause is rethrown; other failures leave isRemote false and
        // processing goes on.
        try {
            isRemote = ms.getSelfMember().isRemote();
        } catch (Exception ex) {
            if ((ex.getCause() instanceof ASException) == true) {
                throw (ASException) ex.getCause();
            }
        }

        // local site status
        if (localSiteDef != null && localSiteDef.isRouted() == true) {
            // Local and remote site sections are added only when the local site is routed.
            connectionMap.put("Site Replication", "enabled");

            Map<String, String> localSiteDefMap = new LinkedHashMap<String, String>();
            generalInfo.put("Local Site - " + localSiteDef.getName(), localSiteDefMap);

            localSiteDefMap.put("Cross Site Policy", "");
            localSiteDefMap.put(TAB + "Replication", localSiteDef.getReplicationPolicy().name().toLowerCase());
            localSiteDefMap.put(TAB + "Route Failure", localSiteDef.getReplicationFailurePolicy().name().toLowerCase());

            // Snapshot browse of $space_stats rows for $transaction_logs; prefetch -1 is passed
            // straight to the browser definition.
            Browser browser = null;
            try {
                browser = ms.browse("$space_stats",
                        BrowserType.GET,
                        BrowserDef.create().
                                setTimeScope(TimeScope.SNAPSHOT).
                                setPrefetch(-1),
                        " space_name = '$transaction_logs' ");

                long count = 0;
                Tuple tupleStats = null;
                // Sums original_count over all matching rows. For example, rows with 3 and 4 give
                // "7 pending", which is wrapped in red because it is above 0.
                while ( ( tupleStats = browser.next() ) != null) {
                    count += tupleStats.getLong("original_count");
                }

                String pendingCount = Long.toString(count) + " pending";
                if (count > 0) {
                    pendingCount = "<font color=\"#FF0000\">" + pendingCount + "</font>";
                }

                localSiteDefMap.put("Route Actions", pendingCount);
            } catch (ASException ex) {
                logger.error("[" + ms.getName() + "] failed to retrieve pending cross site route action count: "
                         + ex.getMessage());
                throw ex;
            } finally {
                if (browser != null) {
                    try {
                        browser.stop();
                    } catch (ASException e) {
                        logger.error("failed to close space browser: " + e.getMessage(), e);
                    }
                }
            }
            
            try {
                long logNum = 0;

                // Reads the log_num variable's value1 from the globals space; the row shows 0 when
                // that space is null or has no such tuple.
                if (spaceGlobals != null) {
                    Tuple key = Tuple.create();
                    key.putString("variable", "log_num");
                    Tuple tuple = spaceGlobals.get(key);
                    if (tuple != null) {
                        logNum = tuple.getLong("value1");
                    }
                }

                localSiteDefMap.put("Last log number", Long.toString(logNum));
            } catch (ASException ex) {
                logger.error("[" + ms.getName() + "] failed to retrieve last route action log number: " + ex.getMessage());
                throw ex;
            }

            // One section per remote site, each with optional router discovery nodes and site
            // state rows.
            if (mapRemoteSiteDefs != null && mapRemoteSiteDefs.size() > 0) {
                Map<String, String> remoteSiteDefMap = null;
                int count = 0;
                int size = mapRemoteSiteDefs.size();

                for (RemoteSiteDef remoteSiteDef: mapRemoteSiteDefs.values()) {
                    remoteSiteDefMap = new LinkedHashMap<String, String>();

                    if (StringUtils.isNotEmpty(remoteSiteDef.getRouterDiscovery())) {
                        String discoveryStr = remoteSiteDef.getRouterDiscovery();
                        discoveryStr = StringUtils.substringAfter(discoveryStr, "tcp://");

                        String nodeName = TAB + "Node";
                        remoteSiteDefMap.put("Router Discovery", "");

                        String discoveryNodes[] = StringUtils.split(discoveryStr, ';');
                        if (discoveryNodes.length == 1) {
                            remoteSiteDefMap.put(nodeName, discoveryNodes[0]);
                        } else {
                            for (int index = 0; index < discoveryNodes.length; index++) {
                                remoteSiteDefMap.put(nodeName + " " + (index + 1), discoveryNodes[index]);
                            }
                        }
                    }

                    try {
                        Tuple siteStateTuple = null;
                        if (spaceSiteState != null) {
                            Tuple key = Tuple.create();
                            key.putString("site_name", remoteSiteDef.getName());
                            // Site state is looked up by site name; when the space is null or has
                            // no tuple for this site, no state rows are added.
                            siteStateTuple = spaceSiteState.get(key);
                        }

                        if (siteStateTuple != null) {
                            remoteSiteDefMap.put("Site State", "");
                            // State codes in the tuple are ints, converted to enums before
                            // comparison; anything but ONLINE or NORMAL is shown in red.
                            SiteState siteState = EnumHelper.getSiteState(siteStateTuple.getInt("state"));
                            SiteRemoteState siteRemoteState = EnumHelper.getSiteRemoteState(siteStateTuple.getInt("remote_state"));

                            remoteSiteDefMap.put(TAB + "At Local Site",
                                    siteState == SiteState.ONLINE
                                    ? siteState.name().toLowerCase()
                                            : "<font color=\"#FF0000\">" + siteState.name().toLowerCase() + "</font>"
                            );

                            remoteSiteDefMap.put(TAB + "At Remote Site",
                                    siteRemoteState == SiteRemoteState.NORMAL
                                    ? siteRemoteState.name().toLowerCase()
                                            : "<font color=\"#FF0000\">" + siteRemoteState.name().toLowerCase() + "</font>"
                            );

                            remoteSiteDefMap.put("Space Data",
                                    siteStateTuple.getBoolean("is_synced")
                                            ? "synchronized"
                                            : "<font color=\"#FF0000\">route actions pending</font>"
                            );

                            remoteSiteDefMap.put("Site Router",
                                    siteStateTuple.getBoolean("is_suspended")
                                            ? "<font color=\"#FF0000\">suspended</font>"
                                            : "ready"
                            );

                            remoteSiteDefMap.put("Last Route Action",
                                    siteStateTuple.getBoolean("is_failed")
                                            ? "<font color=\"#FF0000\">failed</font>"
                                            : "succeed"
                            );
                        }
                    } catch (ASException ex) {
                        logger.error("[" + ms.getName() + "] failed to retrieve remote site state: site=[" + remoteSiteDef.getName() + "]: " + ex.getMessage());
                        throw ex;
                    }
                    // Headings get an " [i/n]" suffix only when there are several remote sites, so
                    // same-named entries stay distinct keys.
                    if (size == 1) {
                        generalInfo.put("Remote Site - " + remoteSiteDef.getName(), remoteSiteDefMap);
                    } else {
                        count++;
                        generalInfo.put("Remote Site - " + remoteSiteDef.getName() + " [" + count + "/" + size + "]",
                                remoteSiteDefMap);
                    }
                }
            } // end of remote site information
        }

        MemberDef memberDef = ms.getMemberDef();
        String discoveryStr = memberDef.getDiscovery();
        // StringUtils returns the whole string when there is no ":", so a value with no scheme
        // also falls to the else branch and is shown raw.
        String discoveryPrefix = StringUtils.substringBefore(discoveryStr, ":");
        if (discoveryPrefix.equalsIgnoreCase("tcp")) {
            discoveryStr = StringUtils.substringAfter(discoveryStr, "tcp://");

            String nodeName = TAB + "Node";
            connectionMap.put("Discovery", "tcp");

            if (discoveryStr.endsWith("?remote=true")) {
                discoveryStr = StringUtils.substringBefore(discoveryStr, "?remote=true");
                connectionMap.put("Discovery", "remote");
                nodeName = TAB + "Proxy";
            }

            String discoveryNodes[] = StringUtils.split(discoveryStr, ';');
            if (discoveryNodes.length == 1) {
                connectionMap.put(nodeName, discoveryNodes[0]);
            } else {
                for (int index = 0; index < discoveryNodes.length; index++) {
                    connectionMap.put(nodeName + " " + (index + 1), discoveryNodes[index]);
                }
            }
        } else {
            connectionMap.put("Discovery", discoveryStr);
        }

        String listen = ms.getMemberDef().getListen();
        // The Listen row is omitted when listen is exactly "tcp".
        if (!StringUtils.equals("tcp", listen)) {
            connectionMap.put("Listen", listen);
        }

        // Remote members show their client timeout; others show their member timeout.
        if (isRemote) {
            connectionMap.put("Client Timeout", memberDef.getClientTimeout() + " ms");
        } else {
            connectionMap.put("Member Timeout", memberDef.getMemberTimeout() + " ms");
        }

        int threshold = memberDef.getClusterSuspendThreshold();
        // A threshold of 0 or less adds no row; the key contains a line break for display.
        if (threshold > 0) {
            connectionMap.put("Cluster Suspend<br> Threshold", memberDef.getClusterSuspendThreshold() + "");
        }

        try {
            // member information
            Iterator<Entry<String, Member>> memberIterator = ASUtil.memberIterator(ms.getName());
            Iterator<Entry<String, Member>> remoteMemberIterator = ASUtil.remoteMemberIterator(ms.getName());
            int agentCount = 0;
            int adminCount = 0;
            int hawkCount = 0;
            int routerCount = 0;
            int asmmCount = 0;
            int directMemberCount = 0;
            int remoteMemberCount = 0;
            // TreeMap orders the Hosts rows by host address text; each value counts members,
            // direct and remote, on that host.
            Map<String, Integer> hostCalcMap = new TreeMap<String, Integer>();
            DateTime startTime = null;
            // direct member
            while (memberIterator.hasNext()) {
                directMemberCount++;
                Member member = memberIterator.next().getValue();
                // If more than one member reports the MANAGER role, the last one iterated sets the
                // row.
                if (member.getManagementRole() == ManagementRole.MANAGER) {
                    connectionMap.put("Manager", member.getHostAddress() + ":" + member.getPort());
                }
                String processName = member.getProcessName();
                // Process names are matched exactly; members with other names are counted only as
                // servers and hosts.
                if ("as-agent".equals(processName)) {
                    agentCount++;
                } else if ("as-admin".equals(processName)) {
                    adminCount++;
                } else if ("as-hawk-agent".equals(processName)) {
                    hawkCount++;
                } else if ("as-router".equals(processName)) {
                    routerCount++;
                } else if ("asmm".equals(processName)) {
                    asmmCount++;
                }

                String hostIP = member.getHostAddress();
                Object hostCountObj = hostCalcMap.get(hostIP);
                if (hostCountObj != null) {
                    int count = (Integer) hostCountObj;
                    count++;
                    hostCalcMap.put(hostIP, count);
                } else {
                    hostCalcMap.put(member.getHostAddress(), 1);
                }
                // Start time is the earliest join time among direct members only; remote members
                // do not affect it.
                DateTime joinTime = member.getJoinTime();
                if (startTime == null) {
                    startTime = joinTime;
                } else {
                    if (joinTime.getTimeInMillis() < startTime.getTimeInMillis()) {
                        startTime = joinTime;
                    }
                }
            }

            // remote member
            while (remoteMemberIterator.hasNext()) {
                // Remote members add to the client count and the admin, hawk and router tallies,
                // but never to the agent count.
                remoteMemberCount++;
                Member member = remoteMemberIterator.next().getValue();
                String processName = member.getProcessName();
                if ("as-admin".equals(processName)) {
                    adminCount++;
                } else if ("as-hawk-agent".equals(processName)) {
                    hawkCount++;
                } else if ("as-router".equals(processName)) {
                    routerCount++;
                } else if ("asmm".equals(processName)) {
                    asmmCount++;
                }
                String hostIP = member.getHostAddress();
                Object hostCountObj = hostCalcMap.get(hostIP);
                if (hostCountObj != null) {
                    int count = (Integer) hostCountObj;
                    count++;
                    hostCalcMap.put(hostIP, count);
                } else {
                    hostCalcMap.put(member.getHostAddress(), 1);
                }
            }

            connectionMap.put("Members", "");
            connectionMap.put(TAB + "Servers", directMemberCount + "");
            connectionMap.put(TAB + "Clients", remoteMemberCount + "");

            connectionMap.put("Hosts", "");
            for (Entry<String, Integer> entry : hostCalcMap.entrySet()) {
                connectionMap.put(TAB + entry.getKey(), entry.getValue() + "");
            }

            connectionMap.put("Agents", agentCount + "");
            connectionMap.put("Admins", adminCount + "");
            connectionMap.put("Hawks", hawkCount + "");
            // The Routers row appears only for a routed local site, matching the site sections
            // above.
            if (localSiteDef != null && localSiteDef.isRouted() == true) {
                connectionMap.put("Routers", routerCount + "");
            }

            // time
            Map<String, String> timeMap = new LinkedHashMap<String, String>();
            generalInfo.put("Time", timeMap);
            // Uptime is the time from the earliest direct-member join to now, in days, hours and
            // minutes.
            timeMap.put("Start Time", formatDateTime(startTime.getTimeInMillis()));
            long upTimeMillis = System.currentTimeMillis() - startTime.getTimeInMillis();
            timeMap.put("Uptime", formatTimeElapsed(upTimeMillis));

            // context
            Tuple memberContext = ms.getSelfMember().getContext();
            // The Context section is added only when the self member's context has at least one
            // entry; each value is shown through toString.
            if (memberContext != null && memberContext.entrySet().size() > 0) {
                Map<String, String> contextMap = new LinkedHashMap<String, String>();
                generalInfo.put("Context", contextMap);
                for (Entry<String, Object> contextEntry : memberContext.entrySet()) {
                    contextMap.put(contextEntry.getKey(), contextEntry.getValue().toString());
                }
            }

            // spaces
            Collection<String> spaceNames = ms.getUserSpaceNames();
            if (spaceNames != null && spaceNames.size() > 0) {
                Map<String, String> spaceMap = new LinkedHashMap<String, String>();
                generalInfo.put("Spaces", spaceMap);
                spaceMap.put("Space Definitions", spaceNames.size() + "");

                int shareAllCount = 0;
                int shareNothingCount = 0;
                for (String spaceName : spaceNames) {
                    // Counts user spaces by persistence type; NONE and any other type fall to
                    // default and are not counted.
                    PersistenceType pType = ms.getSpaceDef(spaceName).getPersistenceType();
                    switch (pType) {
                        case SHARE_ALL:
                            shareAllCount++;
                            break;
                        case SHARE_NOTHING:
                            shareNothingCount++;
                            break;
                        default:
                            break;
                    }
                }
                // The Persistence rows appear only when at least one space uses share-all or
                // share-nothing persistence.
                if (shareAllCount > 0 || shareNothingCount > 0) {
                    spaceMap.put("Persistence", "");
                    spaceMap.put(TAB + "Share All", shareAllCount + "");
                    spaceMap.put(TAB + "Share Nothing", shareNothingCount + "");
                }
            }
        } catch (ASException ex) {
            // Failures from member iteration, context or space definition lookups end the build
            // after the sections already added to generalInfo.
            logger.error("[" + ms.getName() + "] failed to retrieve member and space info: "
                     + ex.getMessage());
            throw ex;
        }
    }

}
