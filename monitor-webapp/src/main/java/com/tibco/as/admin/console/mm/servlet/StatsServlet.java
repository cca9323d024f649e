/*
 * Serves the monitoring console's statistics requests. Each public handler reads request
 * parameters and asks the StatsRPC service for metaspace, space, member, advisory or filter data.
 * It turns the result into JSON with JsonUtil and prints it to the response, writing {} when the
 * JSON text is empty. The service is resolved once in init, so handlers rely on init having run
 * first. Private helpers turn a dropdown time index into a start/end window ending now, and route
 * maximized-panel keys to the matching RPC call. Filter storage calls pass the fixed user id
 * ASAdmin.
 */
package com.tibco.as.admin.console.mm.servlet;

import com.tibco.as.admin.console.mm.service.StatsRPC;
import com.tibco.as.admin.console.mm.service.bean.BrowserOperations;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions;
import com.tibco.as.admin.console.mm.service.impl.RPCServiceManager;
import com.tibco.as.admin.console.mm.service.impl.StatsRPCImpl;
import com.tibco.as.admin.console.mm.util.BaseUtils;
import com.tibco.as.admin.console.mm.util.JsonUtil;
import com.tibco.as.admin.server.stats.beans.SpaceNotReadyException;
import com.tibco.as.space.Member;
import com.tibco.as.space.Tuple;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class StatsServlet extends BaseServlet {

	private final static Logger logger = Logger.getLogger(StatsServlet.class.getName());
	private static final long serialVersionUID = 2L;
    /**
     * Resolved in init from RPCServiceManager and shared by every handler; it stays null until
     * init runs.
     */
    private StatsRPC statsRPC;

    @Override
    public void init() {
    	super.init();
        statsRPC = RPCServiceManager.get(StatsRPCImpl.class);
    }


    public void getOpts(HttpServletRequest req, HttpServletResponse res) {
        try {
            req.getParameter("mn");


            String json = "";

            if (BaseUtils.isNullOrEmptyStr(json)) {
                json = "{}";
            }

            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns history for one metaspace (msn) or, when spn is also given, for one space in it. The
     * s parameter selects the series and t a LastTime index, both defaulting to 1. Without msn
     * nothing is fetched and {} is written.
     */
    public void getHisData(HttpServletRequest req, HttpServletResponse res) {
    	try {
    		String msName = req.getParameter("msn");
    		String spName = req.getParameter("spn");
            String json = "";
            String timeStr = req.getParameter("t");
            String seriesStr = req.getParameter("s");
            int time;
            int series;
            if(BaseUtils.isNullOrEmptyStr(timeStr)){
            	time = 1;
            }else{
            	// A non-numeric t or s throws NumberFormatException, which is not an IOException
            	// and so leaves this method.
            	time = Integer.parseInt(timeStr);
            }
            if(BaseUtils.isNullOrEmptyStr(seriesStr)){
            	series = 1;
            }else{
            	series = Integer.parseInt(seriesStr);
            }
            
            // The RPC call and the JSON conversion are timed separately, and both durations are
            // only logged at debug level.
            long start = System.currentTimeMillis();
            if(!BaseUtils.isNullOrEmptyStr(msName)){
            	Object ret;
                if (!BaseUtils.isNullOrEmptyStr(spName)) {
                	ret = getSpaceHistory(msName, spName, series, time);
                } else {
                	ret = getMetaspaceHistory(msName, series, time);
                }
                long end = System.currentTimeMillis();
                logger.debug("get history use time"+(end-start));
                json = JsonUtil.getJsonString(ret);
                logger.debug("parse json history use time"+(System.currentTimeMillis()-end));
            }
            if (BaseUtils.isNullOrEmptyStr(json)) {
                json = "{}";
            }

            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With pall set, asks for all advisories of metaspace pmn at level plevel, with a fixed 1000
     * as the third argument. Otherwise advisories in a time window are fetched, but only when
     * pname is empty. With pall unset and pname set, ret stays null.
     */
    public void getAdvisories(HttpServletRequest req, HttpServletResponse res) {
    	String msName = req.getParameter("pmn");
    	String sName = req.getParameter("pname");
        String json = "";
        String isAll = req.getParameter("pall");
        String timeStr = req.getParameter("ptime");
        String levelStr = req.getParameter("plevel");
        String lastStr = req.getParameter("plast");
        int time;
        int level;
        Long last;
        if(BaseUtils.isNullOrEmptyStr(timeStr)){
        	time = 1;
        }else{
        	time = Integer.parseInt(timeStr);
        }
        
        if(BaseUtils.isNullOrEmptyStr(levelStr)){
        	level = 1;
        }else{
        	level = Integer.parseInt(levelStr);
        }
        
        if(BaseUtils.isNullOrEmptyStr(lastStr)){
        	last = null;
        }else{
        	// plast, when present, is a millisecond timestamp from an earlier fetch;
        	// getMetaspaceAdvisory then uses it in place of the ptime window.
        	last = Long.parseLong(lastStr);
        }
        
        Object ret=null;
        if(!BaseUtils.isNullOrEmptyStr(isAll)){
        	ret = statsRPC.getMetaspaceAllAdvisory(msName, level,1000);
        }else{
        	
	        if(BaseUtils.isNullOrEmptyStr(sName)){
	        	ret = getMetaspaceAdvisory(msName, level, time, last);
	        }
        }
        
        try {
			json = JsonUtil.getJsonString(ret);
			// Both empty text and the literal text null are replaced by {}.
			if(BaseUtils.isNullOrEmptyStr(json) || json.equals("null")){
	            json = "{}";
	        }
	        res.getWriter().print(json);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }


    /**
     * With sName, returns the overview of that space for page index pIndex, which must then be
     * numeric. Otherwise returns the top-5 rankings of metaspace mName from getTopSpace.
     */
    public void getTops(HttpServletRequest req, HttpServletResponse res) {
        String msName = req.getParameter("mName");
        String json = "";
        String spName = req.getParameter("sName");
        String sIndex = req.getParameter("pIndex");

        Object ret = null;
        if (!BaseUtils.isNullOrEmptyStr(spName)) {
        	ret = statsRPC.getSpaceOverView(msName, spName, Integer.parseInt(sIndex));
        } else {
            ret = getTopSpace(msName, 5);
        }
        try {
            json = JsonUtil.getJsonString(ret);
            if (BaseUtils.isNullOrEmptyStr(json)) {
                json = "{}";
            }
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns maximized-panel data for metaspace mn and optional sub-name sn, chosen by selKey
     * through getTopExpandData. With mn empty, ret stays null.
     */
    public void getMaxTops(HttpServletRequest req, HttpServletResponse res) {
        String msName = req.getParameter("mn");
        String sName = req.getParameter("sn");

        String key = req.getParameter("selKey");
        String json = "";
        Object ret = null;

        if (!BaseUtils.isNullOrEmptyStr(msName)) {
            ret = getTopExpandData(msName, sName, key);
        }
        try {
            json = JsonUtil.getJsonString(ret);
            if (BaseUtils.isNullOrEmptyStr(json)) {
                json = "{}";
            }
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Returns the expanded summary for metaspace msn, passing msn to the RPC as given.
     */
    public void getMSMaxSummary(HttpServletRequest req, HttpServletResponse res) {
        String msName = req.getParameter("msn");

        String json = "";
        Object ret = null;

       
        try {
			ret = statsRPC.getMetaspaceExpandSummary(msName);
		        json = JsonUtil.getJsonString(ret);
		        if (BaseUtils.isNullOrEmptyStr(json)) {
		            json = "{}";
		        }
		        res.getWriter().print(json);
		} catch (IOException e) {
			e.printStackTrace();
		}
       
    }

    /**
     * Uses the same request parameters and routing as getMaxTops.
     */
    public void getOneMaxTop(HttpServletRequest req, HttpServletResponse res) {
        String msName = req.getParameter("mn");
        String sName = req.getParameter("sn");

        String key = req.getParameter("selKey");
        String json = "";
        Object ret = null;

        if (!BaseUtils.isNullOrEmptyStr(msName)) {
            ret = getTopExpandData(msName, sName, key);
        }
        try {
            json = JsonUtil.getJsonString(ret);
            if (BaseUtils.isNullOrEmptyStr(json)) {
                json = "{}";
            }
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Space browser: pmn and psn are both required, else ret stays null. With pfirst, returns the
     * space's fields together with its saved filters. Otherwise pcustom picks spaceBrowser and its
     * absence picks spaceBrowserByConditions; both are given the pconds text and the ASAdmin user
     * id.
     */
    public void browse(HttpServletRequest req, HttpServletResponse res) {

    	String msName = req.getParameter("pmn");
    	String sName = req.getParameter("psn");
    	
        String json = "";
        String conds = req.getParameter("pconds");
        String custom = req.getParameter("pcustom");
        String first = req.getParameter("pfirst");

        Map<String, Object> ret = null;
        long st = System.currentTimeMillis();
        if (!BaseUtils.isNullOrEmptyStr(msName) && !BaseUtils.isNullOrEmptyStr(sName)) {
            if (!BaseUtils.isNullOrEmptyStr(first)){
                ret = statsRPC.getSpaceFields(msName, sName);

                //返回存在的filter
                ret.put("filters", getCacheFilters("ASAdmin", msName, sName));
            } else if (!BaseUtils.isNullOrEmptyStr(custom)){
                ret = statsRPC.spaceBrowser("ASAdmin", msName, sName, conds);
            } else {
                ret = statsRPC.spaceBrowserByConditions("ASAdmin", msName, sName, conds);

            }
        }

        try {
            long et = System.currentTimeMillis();
            if (ret != null) {
                // times is the elapsed milliseconds multiplied by 1000 before formatting, measured
                // from before the RPC call. For example, a 12 ms query gives numberFormat(12000).
                ret.put("times", BaseUtils.numberFormat((et - st) * 1000));
            }
            json = JsonUtil.getJsonString(ret);
            if (BaseUtils.isNullOrEmptyStr(json)) {
                json = "{}";
            }
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts the filter parameter with BrowserOperations.getFilter and answers with a map
     * holding it under the key filter. No {} fallback is applied here.
     */
    public void filterConvert(HttpServletRequest req, HttpServletResponse res) {

        String json = req.getParameter("filter");

        String filter = BrowserOperations.getFilter(json);
        Map<String, String> m = new HashMap<String, String>();
        m.put("filter", filter);
        try {
            res.getWriter().print(JsonUtil.getJsonString(m));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the middle-table rows for space psn in metaspace pmn. pIndex is parsed only when
     * both names are present; without them the null table is passed to JsonUtil.
     */
    public void getSpaceTabDatas(HttpServletRequest req, HttpServletResponse res) {

    	String msName = req.getParameter("pmn");
    	String sName = req.getParameter("psn");
    	
        String json = "";
        String optStr = req.getParameter("pIndex");

        List<ArrayList<String>> table=null;
        try {
            if (!BaseUtils.isNullOrEmptyStr(msName) && !BaseUtils.isNullOrEmptyStr(sName)) {
                table = statsRPC.getSpacePageMiddleTable(msName, sName, Integer.parseInt(optStr));

            }
            json = JsonUtil.getJsonString(table);
            if (BaseUtils.isNullOrEmptyStr(json)){
                json = "{}";
            }
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a browse filter: only pmt equal to save, with non-empty pfn, pmn and psn, stores
     * pconds under that name. Every other request writes {}.
     */
    public void OperFilter(HttpServletRequest req, HttpServletResponse res) {

    	String msName = req.getParameter("pmn");
    	String sName = req.getParameter("psn");
    	
        String json = "";
        String conds = req.getParameter("pconds");
        String fName = req.getParameter("pfn");
        String method = req.getParameter("pmt");

        try {
            if (!BaseUtils.isNullOrEmptyStr(msName) && !BaseUtils.isNullOrEmptyStr(sName)){
                if (!BaseUtils.isNullOrEmptyStr(method)){
                    if (method.equals("save") && !BaseUtils.isNullOrEmptyStr(fName)){
                        json = addCacheFilter("ASAdmin", msName, sName, fName, conds);
                    }
                }
            }
            if (BaseUtils.isNullOrEmptyStr(json)) {
                json = "{}";
            }
            res.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    /**
     * Maps a maximized-panel key to its RPC call: p1 entries and replicas, p2 member operations,
     * p3 space operations, p5 member latency, p6 member system monitor, p8 space and member info.
     * p8 uses only metaspaceKey. Keys without a call here, and a null key, return the string
     * invalid key!, which callers serialize like any other result.
     */
    private Object getTopExpandData(String metaspaceKey, String subName, String key) {


        if (key != null) {
            if (key.equals("p1")) {
            	return statsRPC.getMaximizeEntriesAndReplicas(metaspaceKey, subName);
            } else if (key.equals("p2")) {
            	return statsRPC.getMaximizeMemberOperations( metaspaceKey, subName);
            } else if (key.equals("p3")) {
            	return statsRPC.getMaximizeSpaceOperations( metaspaceKey, subName);
            } else if (key.equals("p4")) {

            } else if (key.equals("p5")) {
            	return statsRPC.getMaximizeMemberLatency(metaspaceKey, subName);
            } else if (key.equals("p6")) {
                return statsRPC.getMaximizeMemberSystemMonitor(metaspaceKey, subName);
            } else if (key.equals("p7")) {

            } else if (key.equals("p8")) {
            	return statsRPC.getMaximizeSpaceAndMemberInfo(metaspaceKey);
            }
        }
        return "invalid key!";
    }

    /**
     * The window ends at the current time and starts getStart's interval earlier; an unknown
     * timeLine index gives a start equal to the end.
     */
    public List<Object> getMetaspaceHistory(String metaspaceKey, int series, int timeLine) throws SpaceNotReadyException {
        long end = System.currentTimeMillis();
        long start = getStart(end, timeLine);

        return statsRPC.getMetaspaceHistory(metaspaceKey, series, start, end);
    }

    public List<Object> getSpaceHistory(String metaspaceKey,String spaceName, int series, int timeLine) throws SpaceNotReadyException {
        long end = System.currentTimeMillis();
        long start = getStart(end,timeLine);
        
        return statsRPC.getSpaceHistory(metaspaceKey, spaceName, series,start, end);
    }

    /**
     * Converts timeLine to a start/end window and delegates to the overload that takes explicit
     * times.
     */
    public Map<String, Object> getSpaceMemberHistory(String metaspaceKey, String spaceName, int series, int timeLine) throws SpaceNotReadyException {
        long end = System.currentTimeMillis();
        long start = getStart(end, timeLine);
        return getSpaceMemberHistory(metaspaceKey, spaceName, series, start, end);
    }

    /**
     * When lastFetchTime is given, the window starts one millisecond before it instead of using
     * lastTimes. For example, lastFetchTime 5000 gives start 4999, with end set to now.
     */
    private Map<String, Object> getMetaspaceAdvisory(String metaspaceKey, int level, int lastTimes, Long lastFetchTime) throws SpaceNotReadyException {
        long end = System.currentTimeMillis();
        long start = 0L;
        if(lastFetchTime == null){
        	start = getStart(end, lastTimes);
        }else{
        	start = lastFetchTime-1l;
        }
        return statsRPC.getMetaspaceAdvisory(metaspaceKey, level, start, end);
    }

    /**
     * Builds a map from member name to that member's history, for every member of the space.
     * Members sharing a name leave only the last one's history, and a null collection from the RPC
     * throws NullPointerException at iterator().
     */
    public Map<String, Object> getSpaceMemberHistory(String metaspaceKey, String spaceName, int series, long start, long end) throws SpaceNotReadyException {
        Map<String, Object> retMap = new HashMap<>();
        Collection<Member> members = statsRPC.getMembersBySpaceName(metaspaceKey,spaceName);
        Iterator<Member> membersIterator = members.iterator();

        while (membersIterator.hasNext()) {
            Member m = membersIterator.next();
            String memberName = m.getName();
            retMap.put(memberName, statsRPC.getSpaceMemberHistory(metaspaceKey, spaceName, memberName, series, start, end));
        }

        return retMap;
    }
    /**
     * Subtracts the interval of the LastTime option whose index equals lastTimes. For example, the
     * FIVE_MINUTES index gives end minus FIVE_MINUTES.intervalNow(). No match leaves start equal
     * to end, an empty window.
     */
    private long getStart(long end ,int lastTimes){
    	long start = end;
        if (lastTimes == DropdownOptions.LastTime.FIVE_MINUTES.index()) {
            start -= DropdownOptions.LastTime.FIVE_MINUTES.intervalNow();
        } else if (lastTimes == DropdownOptions.LastTime.TEN_MINUTES.index()) {
            start -=  DropdownOptions.LastTime.TEN_MINUTES.intervalNow();
        } else if (lastTimes == DropdownOptions.LastTime.ONE_HOURS.index()) {
            start -=  DropdownOptions.LastTime.ONE_HOURS.intervalNow();
        } else if (lastTimes == DropdownOptions.LastTime.FOUR_HOUR.index()) {
            start -= DropdownOptions.LastTime.FOUR_HOUR.intervalNow();
        } else if (lastTimes == DropdownOptions.LastTime.TWENTY_FOUR_HOUR.index()) {
            start -= DropdownOptions.LastTime.TWENTY_FOUR_HOUR.intervalNow(); //based one day
        }
        
        return start;
    }

    /**
     * Both snapshots are fetched once, and addSpaceLeaveFlag is applied to the space snapshot
     * before any ranking. So every ranking below reads the same, already flagged tuples. The
     * metaspace total is requested separately, and topN is passed to each ranking call.
     */
    public Map<String, Map<String, Object>> getTopSpace(String metaspaceKey,int topN) {

    	List<Tuple> spaceTupleList = statsRPC.getSpaceSnapshot(metaspaceKey);
    	List<Tuple> memberTupleList = statsRPC.getMemberSnapshot(metaspaceKey);
        statsRPC.addSpaceLeaveFlag(metaspaceKey, spaceTupleList);


		Map<String, Map<String, Object>> topMap = new HashMap<String, Map<String, Object>>();

		topMap.put("topTotal", statsRPC.getMetaspaceTotalInfoForTop(metaspaceKey));
		topMap.put("topSEntries", statsRPC.getTopSpaceByEntries(spaceTupleList,topN));
		topMap.put("topSOpers", statsRPC.getTopSpaceByOperations(spaceTupleList,topN));
		topMap.put("topMOpers", statsRPC.getTopMemberByOperations(memberTupleList,topN));
		topMap.put("topSAvgClPerGetT", statsRPC.getTopSpaceByAverageClientTimePerGet(spaceTupleList,topN));
		topMap.put("topSAvgClPerPutT", statsRPC.getTopSpaceByAverageClientTimePerPut(spaceTupleList,topN));
		topMap.put("topSPutThroughput", statsRPC.getTopSpaceByPutThroughput(spaceTupleList,topN));
		topMap.put("topSGetThroughput", statsRPC.getTopSpaceByGetThroughput(spaceTupleList,topN));
        return topMap;

    }

    /**
     * Returns one user's saved filters for one space, as supplied by the RPC.
     */
    public Map<String, Object> getCacheFilters(String userID, String metaspaceKey, String spaceName) {
        return statsRPC.getCacheFilterList(userID, metaspaceKey, spaceName);
    }

    /**
     * Stores the filter, then reads the full list after the save. The JSON answer carries result
     * successful together with that list under filters.
     */
    public String addCacheFilter(String userID,String metaspaceKey, String spaceName, String filterName, String json) {
        statsRPC.addCacheFilter(userID, metaspaceKey, spaceName, filterName, json);
        Map<String, Object> result = new HashMap<String, Object>();
        Map<String, Object> allFilters = statsRPC.getCacheFilterList(userID, metaspaceKey, spaceName);
        result.put("result", "successful");
        result.put("filters", allFilters);

        return JsonUtil.getJsonString(result);
    }

    /**
     * Returns the same fixed result text whatever the RPC call did.
     */
    public String deleteCacheFilter(String userID,String metaspaceKey, String spaceName, String filterName) {
        statsRPC.deleteCacheFilter(userID, metaspaceKey, spaceName, filterName);

        return "{'result':'successful'}";
    }

}
