/*
 * Answers console queries about monitored metaspaces by building filter strings for backend
 * statistics spaces and handing reads, takes and puts to ASUtil. Snapshot queries go through
 * ASUtil's per-metaspace read-locked browse, the keyed member snapshot lookup takes that read lock
 * itself, and history, advisory and UI-filter queries browse without it. Each caller-supplied
 * value placed inside a quoted filter literal passes through escape first, except the filter
 * handed to doBrowserByUnstableFilter. Saved UI filters live in "ui_filter_cache", keyed by user,
 * metaspace, space and filter name. The class keeps only a static logger; all shared state sits in
 * ASUtil and Configure.
 */
package com.tibco.as.admin.server.stats.api.impl;

import com.tibco.as.admin.server.stats.MSEventListener;
import com.tibco.as.admin.server.stats.api.APIForConsole;
import com.tibco.as.admin.server.stats.beans.SpaceNotReadyException;
import com.tibco.as.admin.server.stats.handler.BrowserListener;
import com.tibco.as.admin.server.stats.spaceDef.ConsoleSpaceDef;
import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.admin.server.stats.util.StatsTupleComparator;
import com.tibco.as.space.ASException;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class APIForConsoleImpl implements APIForConsole
{
    /**
     * The logger is registered under the interface's class, so its messages appear under the
     * APIForConsole category rather than this implementation's.
     */
    private static final Logger logger = Logger.getLogger(APIForConsole.class);

    /**
     * Backslashes must be doubled before quotes are prefixed: a"b becomes a\"b, whereas escaping
     * quotes first would give a\\"b and close the literal early. A null value stays null, and
     * string concatenation then writes the text null between the quotes.
     */
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public List<Tuple> getMetaspaceTotalInfo(String metaspaceKey) throws SpaceNotReadyException {
        // The key both restricts the rows and selects which metaspace's snapshot lock ASUtil holds
        // while browsing.
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\"";
        List<Tuple> tupleList = ASUtil
                .doMetaspaceReadLockBrowserByFilter(metaspaceKey, "metaspace_snapshot", filter);
        return tupleList;
    }

    @Override
    public List<Tuple> getSpaceSnapshot(String metaspaceKey) {
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\"";
        List<Tuple> tupleList = ASUtil
                .doMetaspaceReadLockBrowserByFilter(metaspaceKey, "space_snapshot", filter);
        return tupleList;
    }

    @Override
    public Tuple getSpaceSnapshot(String metaspaceKey, String spaceName) {
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\"" + " AND " + "space_name=\""
                + escape(spaceName) + "\"";
        List<Tuple> tupleList = ASUtil
                .doMetaspaceReadLockBrowserByFilter(metaspaceKey, "space_snapshot", filter);
        // Only the first matching row is returned; an empty or null result list gives null.
        if (tupleList != null && tupleList.size() > 0) {
            return tupleList.get(0);
        } else {
            return null;
        }
    }

    @Override
    public List<Tuple> getSpaceMemberSnapshot(String metaspaceKey, String spName) {
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\"" + " AND " + "space_name=\""
                + escape(spName) + "\"";
        List<Tuple> tupleList = ASUtil
                .doMetaspaceReadLockBrowserByFilter(metaspaceKey, "space_member_snapshot", filter);

        return tupleList;

    }

    @Override
    public Tuple getSpaceMemberSnapshot(String metaspaceKey, String spName, String memberName) {
        // Builds a key tuple from the three identifying fields so the snapshot space can be read
        // with a direct get instead of a filtered browse.
        Tuple tuple = Tuple.create();
        try {
            tuple.put("metaspace_key", metaspaceKey);
            tuple.put("space_name", spName);
            tuple.put("member_name", memberName);

            // The same per-metaspace lock that ASUtil's locked browse uses, so this lookup sees
            // the snapshot under the same locking as the list queries.
            ReentrantReadWriteLock msLock = ASUtil.getMetaspaceSnapShotLock(metaspaceKey);

            final Lock rLock = msLock.readLock();
            // The lock is taken before the inner try so that the finally block unlocks only a lock
            // that was actually acquired.
            rLock.lock();

            try {
                tuple = ASUtil.backendSpaceMap.get("space_member_snapshot").get(tuple);
            } finally {
                rLock.unlock();
            }
        } catch (ASException e) {
            logger.error(e);
            tuple = null;
        }
        return tuple;
    }

    /**
     * Returns the same rows as the two-argument getSpaceMemberSnapshot; no ordering or limit is
     * applied here.
     */
    @Override
    public List<Tuple> getTopMemberInfoPerSpace(String metaspaceKey, String spName) {
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\"" + " AND " + "space_name=\""
                + escape(spName) + "\"";
        List<Tuple> tupleList = ASUtil
                .doMetaspaceReadLockBrowserByFilter(metaspaceKey, "space_member_snapshot", filter);
        return tupleList;
    }

    @Override
    public List<Tuple> getTopSpaceInfoPerMember(String metaspaceKey, String memberName) {
        // Filtering on member_name instead of space_name gives one row for each space that the
        // member takes part in.
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\"" + " AND " + "member_name"
                + "=\"" + escape(memberName) + "\"";
        List<Tuple> tupleList = ASUtil
                .doMetaspaceReadLockBrowserByFilter(metaspaceKey, "space_member_snapshot", filter);
        return tupleList;
    }

    @Override
    public List<Tuple> getMemberSnapshot(String metaspaceKey) {
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\"";
        List<Tuple> tupleList = ASUtil
                .doMetaspaceReadLockBrowserByFilter(metaspaceKey, "member_snapshot", filter);
        return tupleList;
    }

    @Override
    public Metaspace getMetaspace(String metaspaceKey) {
        Map<String, Metaspace> msMap = ASUtil.getConnectedMetaspaceMap();
        // Gives null when no connected metaspace is stored under the key; getSpaceFields and
        // getSpaceState rely on that null check.
        return msMap.get(metaspaceKey);
    }

    @Override
    public Map<String, Metaspace> getConnectedMetaspaceMap() {
        return ASUtil.getConnectedMetaspaceMap();
    }

    @Override
    public Map<String, RemoteSiteDef> getRemoteSiteDefMap(String metaspaceName) {
        return ASUtil.getRemoteSiteDefMap(metaspaceName);
    }

    @Override
    public LocalSiteDef getLocalSiteDefMap(String metaspaceName) {
        return ASUtil.getLocalSiteDef(metaspaceName);
    }

    @Override
    public Map<String, Space> getConnectedSpaceMap(String metaspaceName) {
        return ASUtil.getConnectSpaceMap(metaspaceName);
    }

    @Override
    public String cacheGet(String type, String key) {
        return ASUtil.cacheGet(type, key);
    }

    @Override
    public boolean cachePut(String type, String key, String value) {
        return ASUtil.cachePut(type, key, value);
    }

    @Override
    public long cacheDelete(String type, String key) {
        return ASUtil.cacheDelete(type, key);
    }

    @Override
    public List<Tuple> getMetaspaceHistory(String metaspaceKey, long start, long end) {
        // Longer ranges read from coarser-grained history spaces
        String statsSpace = "metaspace_history_interval";
        // The span decides the space: over 86,400,000 ms (24 h) reads 12-minute rows, over
        // 14,400,000 ms (4 h) up to 24 h reads 2-minute rows, otherwise interval rows. Example:
        // start 0, end 18,000,000 (5 h) picks the 2-minute space; a span of exactly 4 h, or an end
        // before the start, stays on the interval space.
        if (end - start > 24 * 60 * 60 * 1000) {
            statsSpace = "metaspace_stats_history_12minutes";
        } else if (end - start > 4 * 60 * 60 * 1000) {
            statsSpace = "metaspace_stats_history_2minutes";
        }
        // The time bounds are numbers and are appended unquoted, so they need no escaping.
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\" AND " + StatsSpaceDef.StatsField.time_stamp.str()
                + " BETWEEN " + start + " AND " + end;
        return ASUtil.doBrowserByFilter(statsSpace, filter);
    }

    @Override
    public List<Tuple> getMetaspaceSysHistory(String metaspaceKey, long start, long end) {
        // System performance history has a single space, whatever the length of the range.
        String statsSpace = "sys_performance_history";
        String filter = (StatsSpaceDef.StatsField.metaspace_key.str() + " =\"") + escape(metaspaceKey) + "\" AND "
                + StatsSpaceDef.StatsField.time_stamp.str() + " BETWEEN " + start + " AND " + end;
        return ASUtil.doBrowserByFilter(statsSpace, filter);
    }

    @Override
    public List<Tuple> getSpaceHistory(String metaspaceKey, String spaceName, long start, long end) {
        // Longer ranges read from coarser-grained history spaces
        String statsSpace = "space_history_interval";
        if (end - start > 24 * 60 * 60 * 1000) {
            statsSpace = "space_history_12minutes";
        } else if (end - start > 4 * 60 * 60 * 1000) {
            statsSpace = "space_history_2minutes";
        }
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\" AND " + "space_name=\""
                + escape(spaceName) + "\" AND " + StatsSpaceDef.StatsField.time_stamp.str() + " BETWEEN " + start + " AND "
                + end;
        return ASUtil.doBrowserByFilter(statsSpace, filter);
    }

    @Override
    public List<Tuple> getSpaceMemberHistory(String metaspaceKey, String spaceName, String memberName, long start,
            long end) {
        String statsSpace = "space_member_history";
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\" AND " + "space_name=\""
                + escape(spaceName) + "\" AND " + "member_name=\"" + escape(memberName) + "\" AND "
                + StatsSpaceDef.StatsField.time_stamp.str() + " BETWEEN " + start + " AND " + end;

        return ASUtil.doBrowserByFilter(statsSpace, filter);
    }

    @Override
    public List<Tuple> getMetaspaceAdvisory(String metaspaceKey, String level, int topN) {
        // Only an upper bound of the current time is used, so every advisory at this level
        // recorded before now is read before trimming.
        long end = System.currentTimeMillis();
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\" AND " + StatsSpaceDef.StatsField.time_stamp.str()
                + " < " + end + " AND " + "level=\"" + escape(level) + "\"";

        // The newest topN advisories, newest first; a topN below 1 means all of them.
        List<Tuple> tupleList = ASUtil.doBrowserByFilter("metaspace_advisory", filter);
        Collections.sort(tupleList, new StatsTupleComparator(StatsSpaceDef.StatsField.time_stamp));
        // The sublist is copied so the returned list does not depend on the full list. Example: 10
        // rows and topN 3 give the first 3; topN 0 or 12 returns all 10.
        return (topN > 0 && tupleList.size() > topN) ? new ArrayList<Tuple>(tupleList.subList(0, topN)) : tupleList;
    }

    @Override
    public List<Tuple> getMetaspaceAdvisory(String metaspaceKey, String level, long start, long end) {
        // Unlike the topN variant, rows come back in whatever order the browse yields, without
        // sorting or trimming.
        String filter = "metaspace_key=\"" + escape(metaspaceKey) + "\" AND " + StatsSpaceDef.StatsField.time_stamp.str()
                + " BETWEEN " + start + " AND " + end + " AND " + "level=\"" + escape(level) + "\"";

        return ASUtil.doBrowserByFilter("metaspace_advisory", filter);
    }

    @Override
    public void cacheFilterPut(String userID, String metaspaceKey, String spaceName, String filterName, String filter) {

        Tuple tuple = Tuple.create();
        // Each stored row gets a fresh random uuid, so uniqueness of a filter name comes from the
        // delete below, not from this field.
        tuple.put(ConsoleSpaceDef.UICache.uuid.str(), UUID.randomUUID().toString());
        tuple.put(StatsSpaceDef.StatsField.metaspace_key.str(), metaspaceKey);
        tuple.put(StatsSpaceDef.StatsField.space_name.str(), spaceName);
        tuple.put(ConsoleSpaceDef.UICache.ui_id.str(), userID);
        tuple.put(ConsoleSpaceDef.UICache.filter_name.str(), filterName);
        tuple.put(ConsoleSpaceDef.UICache.filter_value.str(), filter);

        // Replace any existing filter with the same name
        cacheFilterDelete(userID, metaspaceKey, spaceName, filterName);
        // The delete and the put are separate calls, so two rows with the same name can exist only
        // if puts for that name overlap.
        ASUtil.putTuple("ui_filter_cache", tuple);
    }

    @Override
    public String cacheFilterGet(String userID, String metaspaceKey, String spaceName, String filterName) {

        String queryFilter = StatsSpaceDef.StatsField.metaspace_key.str() + "=\"" + escape(metaspaceKey) + "\" and "
                + StatsSpaceDef.StatsField.space_name.str() + "=\"" + escape(spaceName) + "\" and "
                + ConsoleSpaceDef.UICache.filter_name.str() + "=\"" + escape(filterName) + "\" and "
                + ConsoleSpaceDef.UICache.ui_id.str() + "=\"" + escape(userID) + "\"";

        List<Tuple> tuples = ASUtil.doBrowserByFilter("ui_filter_cache", queryFilter);

        // The empty string is returned both when no row matches and when more than one does; only
        // a single match yields the stored value.
        String ret = "";
        if (tuples.size() == 1) {
            Tuple tuple = tuples.get(0);
            ret = tuple.getString(ConsoleSpaceDef.UICache.filter_value.str());
        }
        return ret;
    }

    @Override
    public Map<String, String> cacheFilterGetList(String userID, String metaspaceKey, String spaceName) {
        String queryFilter = StatsSpaceDef.StatsField.metaspace_key.str() + "=\"" + escape(metaspaceKey) + "\" and "
                + StatsSpaceDef.StatsField.space_name.str() + "=\"" + escape(spaceName) + "\" and "
                + ConsoleSpaceDef.UICache.ui_id.str() + "=\"" + escape(userID) + "\"";

        List<Tuple> tuples = ASUtil.doBrowserByFilter("ui_filter_cache", queryFilter);

        StatsTupleComparator comparator = new StatsTupleComparator(StatsSpaceDef.StatsField.filter_name);
        // Sorting by filter name before filling a LinkedHashMap makes the returned map iterate in
        // name order.
        Collections.sort(tuples, comparator);

        Map<String, String> ret = new LinkedHashMap<String, String>(tuples.size());
        for (Tuple tuple : tuples) {
            String filterName = tuple.getString(ConsoleSpaceDef.UICache.filter_name.str());
            String filter = tuple.getString(ConsoleSpaceDef.UICache.filter_value.str());
            // Rows with a null or empty name or value are skipped; if a name repeats, the later
            // value replaces the earlier one but keeps the first position.
            if (!"".equals(filterName) && null != filterName && !"".equals(filter) && null != filter) {
                ret.put(filterName, filter);
            }
        }
        return ret;
    }

    @Override
    public void cacheFilterDelete(String userID, String metaspaceKey, String spaceName, String filterName) {
        String takeFilter = StatsSpaceDef.StatsField.metaspace_key.str() + "=\"" + escape(metaspaceKey) + "\" and "
                + StatsSpaceDef.StatsField.space_name.str() + "=\"" + escape(spaceName) + "\" and "
                + ConsoleSpaceDef.UICache.filter_name.str() + "=\"" + escape(filterName) + "\" and "
                + ConsoleSpaceDef.UICache.ui_id.str() + "=\"" + escape(userID) + "\"";
        // Removes every row matching all four fields; cacheFilterPut calls this before each
        // insert.
        ASUtil.doTakeByFilter("ui_filter_cache", takeFilter);
    }

    @Override
    public void cacheFilterDelete(String userID) {
        // Matches on the user alone, so it removes that user's filters across all metaspaces and
        // spaces.
        String takeFilter = ConsoleSpaceDef.UICache.ui_id.str() + "=\"" + escape(userID) + "\"";
        ASUtil.doTakeByFilter("ui_filter_cache", takeFilter);
    }

    @Override
    public long getStatsInterval() {
        // The interval comes from the Configure singleton rather than from any metaspace.
        return Configure.getInstance().getStatsInterval();
    }

    @Override
    public boolean isSecurity(String metaspaceKey) {
        // A metaspace counts as secured only if its key is present in ASUtil's security set.
        return ASUtil.securityMSSet.contains(metaspaceKey);
    }

    @Override
    public void registerBrowser(BrowserListener listener) {
        ASUtil.registerBrowser(listener);
    }

    @Override
    public void registerMetaspaceEvent(MSEventListener listener) {
        ASUtil.registerMetaspaceEvent(listener);
    }

    @Override
    public List<Tuple> getSysPerfSnapshot(String metaspaceKey) {
        // The space before the equals sign makes this filter text differ from the others, which
        // write the field name and "=" together.
        String filter = (StatsSpaceDef.StatsField.metaspace_key.str() + " =\"") + escape(metaspaceKey) + "\"";
        return ASUtil.doBrowserByFilter("sys_member_performance_snapshot", filter);
    }

    @Override
    public Iterator<Map.Entry<String, Member>> memberIterator(String metaspaceKey) {
        return ASUtil.memberIterator(metaspaceKey);
    }

    @Override
    public Iterator<Map.Entry<String, Member>> remoteMemberIterator(String metaspaceKey) {
        return ASUtil.remoteMemberIterator(metaspaceKey);
    }

    @Override
    public List<Tuple> getThreadSnapshot(String metaspaceKey) {
        String filter = (StatsSpaceDef.StatsField.metaspace_key.str() + " =\"") + escape(metaspaceKey) + "\"";
        return ASUtil.doBrowserByFilter("thread_snapshot", filter);
    }

    @Override
    public List<FieldDef> getSpaceFields(String metaspaceKey, String spaceName) {
        // Returns null for an unknown metaspace or when getSpaceDef throws ASException; on success
        // the field definitions are copied into a new list.
        Metaspace metaspace = getMetaspace(metaspaceKey);
        if (metaspace != null) {
            try {
                Collection<FieldDef> fieldDefs = metaspace.getSpaceDef(spaceName).getFieldDefs();
                List<FieldDef> defList = new ArrayList<>(fieldDefs);
                return defList;

            } catch (ASException e1) {
                e1.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public List<Tuple> doBrowserByUnstableFilter(String metaspaceKey, String spaceName, String filter)
            throws ASException {
        // The filter is passed on exactly as given, without escape, and an ASException reaches the
        // caller instead of being caught here.
        return ASUtil.doBrowserByUnstableFilter(metaspaceKey, spaceName, filter);
    }

    @Override
    public boolean canBrowse(String metaspaceKey) {
        // Browse permission is decided per metaspace key by the Configure singleton.
        return Configure.getInstance().canBrowse(metaspaceKey);
    }

    @Override
    public SpaceDef.SpaceState getSpaceState(String metaspaceKey, String spaceName) {
        // Null means either that the metaspace is not connected or that the state lookup threw
        // ASException; callers cannot tell the two apart.
        Metaspace metaspace = getMetaspace(metaspaceKey);
        if (metaspace != null) {
            try {
                return metaspace.getSpaceState(spaceName);
            } catch (ASException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
