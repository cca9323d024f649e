/*
 * Declares the monitoring queries a backend service answers for the admin console: snapshots,
 * history, advisories and live objects for a named metaspace, plus a keyed string cache and
 * per-user saved filters. Most methods take the metaspace name first and narrow by space name and
 * member id, and snapshot and history results come back as lists of Tuple. Every implementer also
 * inherits the shared date-formatting state below.
 */
package com.tibco.as.admin.console.mm.service;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface BasicRPC {
	/**
	 * Interface fields are implicitly public static final, so this is one constant shared by
	 * implementers, not a field of each instance.
	 */
	long serialVersionUID = 2L;

    /**
     * This pattern has second precision and formats to 19 characters. DATE_FORMAT below adds
     * milliseconds, giving 23 characters. Request threads share this instance, so formatting is
     * locked.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") {
        // DateFormat.format(Date) delegates to this three-argument method, so plain one-argument
        // calls also pass through the lock.
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }
    };

    /**
     * This is only a pattern string, so each user builds its own SimpleDateFormat from it and
     * shares no formatter state.
     */
    String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    List<Tuple> getMetaspaceTotalInfo(String metaspaceName);

    List<Tuple> getSpaceSnapshot(String metaspaceName);

    List<Tuple> getMemberSnapshot(String metaspaceName);

    /**
     * Overload of the list form above that returns the snapshot of one named space instead of all
     * spaces in the metaspace.
     */
    Tuple getSpaceSnapshot(String metaspaceName, String spaceName);

    List<Tuple> getSpaceMemberSnapshot(String metaspaceName, String spaceName);

    /**
     * Single-member form of the list overload above, chosen by the extra memberId argument.
     */
    Tuple getSpaceMemberSnapshot(String metaspaceName, String spaceName,
                                 String memberId);

    List<Tuple> getTopMemberInfoPerSpace(String metaspaceName, String spaceName);

    List<Tuple> getTopSpaceInfoPerMember(String metaspaceName, String memberId);

    Metaspace getMetaspace(String metaspaceName);

    Map<String, Metaspace> getConnectedMetaspaceMap();

    Map<String, RemoteSiteDef> getRemoteSiteDefMap(String metaspaceName);

    LocalSiteDef getLocalSiteDef(String metaspaceName);

    Map<String, Space> getConnectedSpaceMap(String metaspaceName);

    Iterator<Map.Entry<String, Member>> getMemberIterator(String metaspaceName);

    Iterator<Map.Entry<String, Member>> getRemoteMemberIterator(String metaspaceName);

    List<FieldDef> getSpaceFieldDefs(String metaspaceName, String spaceName);

    /**
     * cacheGet, cachePut and cacheDelete take no metaspace name. All their parameters are String,
     * so a swapped call still compiles.
     */
    String cacheGet(String type, String key);

    boolean cachePut(String type, String key, String value);

    long cacheDelete(String type, String key);

    void cacheFilterDelete(String id, String metaspaceName, String spaceName,
                          String filterName);

    String cacheFilterGet(String id, String metaspaceName, String spaceName, String filterName);

    Map<String, String> cacheFilterGetList(String id, String metaspaceName, String spaceName);

    void cacheFilterPut(String id, String metaspaceName, String spaceName, String filterName, String filterStr);

    /**
     * The history queries take a start and end time as long values, and the interface does not fix
     * their unit.
     */
    List<Tuple> getMetaspaceHistory(String metaspaceName, long startTime, long endTime);

    List<Tuple> getMetaspaceSysHistory(String metaspaceName, long startTime, long endTime);

    List<Tuple> getSpaceHistory(String metaspaceName, String spaceName, long startTime, long endTime);

    List<Tuple> getSpaceMemberHistory(String metaspaceName, String spaceName, String memberId, long startTime, long endTime);

    /**
     * The two advisory overloads differ in their last arguments: an int count limit here, and a
     * start and end time below.
     */
    List<Tuple> getMetaspaceAdvisory(String metaspaceName, String level, int maxCount);

    List<Tuple> getMetaspaceAdvisory(String metaspaceName, String level, long startTime,
                                     long endTime);

    List<Tuple> getSysPerfSnapshot(String metaspaceName);

    List<Tuple> getThreadSnapshot(String metaspaceName);

    long getStatsInterval();

    SpaceDef.SpaceState getSpaceState(String metaspaceName, String spaceName);

}
