/*
 * Extends BasicRPC with the shaped results that the statistics pages use, mostly maps of named
 * values: top-N rankings, advisories, maximized chart views, space page data, the space browser
 * and saved browser filters. It also accepts listeners for browser results and metaspace events,
 * and it converts event tuples into maps.
 */
package com.tibco.as.admin.console.mm.service;

import com.tibco.as.admin.server.stats.MSEventListener;
import com.tibco.as.admin.server.stats.handler.BrowserListener;
import com.tibco.as.space.Member;
import com.tibco.as.space.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface StatsRPC extends BasicRPC {

    Collection<Member> getMembersBySpaceName(String metaspaceName, String spaceName);

    /**
     * Overloads the BasicRPC history query by adding int mode before the time range. The two forms
     * return List<Object> and List<Tuple>, which Java allows because their parameter lists differ.
     */
    List<Object> getSpaceHistory(String metaspaceName, String spaceName,
                                 int mode, long startTime, long endTime);

    List<Object> getSpaceMemberHistory(String metaspaceName, String spaceName,
                                       String memberId, int mode, long startTime, long endTime);

    List<Object> getMetaspaceHistory(String metaspaceName, int mode, long startTime,
                                     long endTime);

    Map<String, Object> getMetaspaceTotalInfoForTop(String metaspaceName);

    /**
     * Each top-N method takes a Tuple list from the caller plus a count, and no metaspace name, so
     * the caller decides which tuples are ranked.
     */
    Map<String, Object> getTopSpaceByEntries(List<Tuple> list, int topCount);

    Map<String, Object> getTopSpaceByOperations(List<Tuple> list, int topCount);

    Map<String, Object> getTopMemberByOperations(List<Tuple> result, int topCount);

    Map<String, Object> getTopSpaceByCacheHit(List<Tuple> result, int topCount);

    Map<String, Object> getTopSpaceByAverageClientTimePerPut(List<Tuple> result,
                                                             int topCount);

    Map<String, Object> getTopSpaceByAverageClientTimePerGet(List<Tuple> result,
                                                             int topCount);

    Map<String, Object> getTopSpaceByPutThroughput(List<Tuple> result, int topCount);

    Map<String, Object> getTopSpaceByGetThroughput(List<Tuple> result, int topCount);

    // ###################### Metaspace Advisory Page ################################

    Map<String, ArrayList<String>> getMetaspaceAdvisoryOptions();

    /**
     * Advisory level is an int in this section, where BasicRPC takes it as a String.
     */
    Map<String, Object> getMetaspaceAllAdvisory(String metaspaceName, int level,
                                                int topN);

    /**
     * Overload resolution picks by the type of level: getMetaspaceAdvisory(name, 2, start, end)
     * binds here and returns a map, while passing "2" binds to the inherited BasicRPC form, which
     * returns List<Tuple>.
     */
    Map<String, Object> getMetaspaceAdvisory(String metaspaceName,
                                             int level, long startTime, long endTime);

    // ###################### Metaspace Expand Summary ============================

    List<Object> getMetaspaceExpandSummary(String metaspaceName);

    Map<String, Object> getMaximizeSpaceAndMemberInfo(String metaspaceName);

    Map<String, Object> getMaximizeEntriesAndReplicas(String metaspaceName,
                                                      String spaceName);

    Map<String, Object> getMaximizeMemberOperations(String metaspaceName,
                                                    String spaceName);

    Map<String, Object> getMaximizeSpaceOperations(String metaspaceName,
                                                   String memberName);

    Map<String, Object> getMaximizeSpaceMiss(String metaspaceName,
                                             String spaceName);

    Map<String, Object> getMaximizeMemberLatency(String metaspaceName,
                                                 String spaceName);

    Map<String, Object> getMaximizeMemberSystemMonitor(String metaspaceName, String memberId);

    Map<String, Object> getMaximizeMemberThread(String metaspaceName, String memberId);

    // ###################### Space Page ===========================================
    Map<String, Object> getSpaceOverView(String metaspaceName, String spaceName,
                                         int option);

    Map<String, Object> getSpacePageBarData(String metaspaceName, String spaceName,
                                            String memberName, String key);

    Map<String, Object> getSpacePageMemberData(String metaspaceName,
                                               String spaceName, String operation);

    Map<String, Object> getSpaceFields(String metaspaceName, String spaceName);

    void registerBrowser(BrowserListener listener);

    /**
     * Converts a list of result tuples into a map; it takes no space name, so it works only from
     * what the tuples hold.
     */
    Map<String, Object> generateBrowserResult(List<Tuple> listResult);

    /**
     * Takes a conditions string where spaceBrowser below takes the filter itself; both put userId
     * first, like the saved-filter methods.
     */
    Map<String, Object> spaceBrowserByConditions(String userId, String metaspaceName, String spaceName, String conditions);

    /**
     * filter is passed to the engine as written, not built from conditions.
     */
    Map<String, Object> spaceBrowser(String userId, String metaspaceName, String spaceName, String filter);

    /**
     * These saved-filter methods use the same argument order as BasicRPC's cacheFilter methods,
     * with userId in the id slot and addCacheFilter's json in the place of filterStr.
     */
    Map<String, Object> getCacheFilterList(String userId,
                                           String metaspaceName, String spaceName);

    void addCacheFilter(String userId, String metaspaceName,
                        String spaceName, String filterName, String json);

    void deleteCacheFilter(String userId, String metaspaceName,
                           String spaceName, String filterName);

    /**
     * Returns table data as a list of string lists rather than a map.
     */
    List<ArrayList<String>> getSpacePageMiddleTable(String metaspaceName,
                                                   String spaceName, int option);

    void registerMetaspaceEvent(MSEventListener listener);

    /**
     * Each generate method turns one event Tuple into a map, and the three differ only in the kind
     * of event they are named for.
     */
    Map<String, Object> generateMetaspaceMemberEvent(Tuple tuple);

    Map<String, Object> generateSpaceMemberEvent(Tuple tuple);

    Map<String, Object> generateSpaceDefEvent(Tuple tuple);

    /**
     * Returns nothing, so any effect shows only in the passed tuples or in the implementation's
     * own state.
     */
    void addSpaceLeaveFlag(String metaspaceName, List<Tuple> tupleList);

}
