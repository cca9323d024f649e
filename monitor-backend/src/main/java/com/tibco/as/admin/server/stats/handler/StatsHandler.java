/*
 * Polls one metaspace on a background thread and turns its runtime statistics into rows of stats
 * spaces. Each pass first clears stored history for spaces queued through pendingSpaceNames, then
 * browses per-space and per-client stats, merges them through StatsTupleIntegration into the
 * shared StatsTupleShadow, and aggregates that shadow into a MetaspaceStatsBean. The pass ends by
 * replacing the system performance snapshot. The shadow and the queued names are state shared
 * between the loop and outside callers of pendingSpaceNames and stopAll, and once stopAll ends the
 * loop, all stored data for the metaspace key is removed. threadStats and showThread build a
 * thread snapshot from per-member JSON output, but run never calls them.
 */
package com.tibco.as.admin.server.stats.handler;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tibco.as.admin.server.stats.MSConnectManager;
import com.tibco.as.admin.server.stats.beans.MetaspaceStatsBean;
import com.tibco.as.admin.server.stats.beans.StatsShadow;
import com.tibco.as.admin.server.stats.beans.StatsTupleIntegration;
import com.tibco.as.admin.server.stats.beans.StatsTupleShadow;
import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef.StatsField;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.BrowserDef.BrowserType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.jetty.util.ConcurrentHashSet;

/**
 * Runs as its own thread, named after the metaspace key plus _StatsHandler, and serves the single
 * Metaspace handle given to the constructor.
 */
public class StatsHandler extends Thread{
	private static Logger logger = Logger.getLogger(StatsHandler.class);
	private Metaspace ms = null;
	private String metaspaceKey = null;
 	/**
 	 * Start time of the current pass; it sets the sleep length and is also the time stamped on the
 	 * MetaspaceStatsBean in handlerShadow.
 	 */
 	private long timestamp = 0;
	/**
	 * Volatile so that the loop sees a stopAll call made from another thread.
	 */
	private volatile boolean started = true;
	private long statsCount = 0l;
	private int threadInfoStatsCount = 3;
	/**
	 * Concurrent set because callers add names while the loop drains it; a name queued twice
	 * before a pass is still reset once.
	 */
	private ConcurrentHashSet<String> pendingResetSpaceNames = new ConcurrentHashSet<String>();
	/**
	 * Holds the latest stats tuples across passes; it is reset per space by resetHistoryStats and
	 * entirely by resetAllStatisticData.
	 */
	private StatsTupleShadow shadow = new StatsTupleShadow();
	
	
	public StatsHandler(Metaspace ms, String key){
		super(key+"_StatsHandler");

		this.ms = ms;
		this.metaspaceKey = key;
	}
	
	@Override
	public void run() {
		while(started){
			timestamp = System.currentTimeMillis();
			
			try{
				logger.debug("begin del pending reset names");
				resetHistoryStats();
				logger.debug("end del pending reset names");
				
				logger.debug("begin stats space stats");
			    spaceFullStats();
			    handlerShadow();
			    logger.debug("end stats space stats");

			    logger.debug("begin stats sys stats");
			    sysStats();
	 			logger.debug("begin stats space stats");
	 			if(statsCount++ % threadInfoStatsCount == 0l){
	 			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			long interval = Configure.getInstance().getStatsInterval();
			
 			long end = System.currentTimeMillis();
			// Sleeps only for what remains of the interval: with a 5000 ms interval and a pass of
			// 1200 ms the thread sleeps 3800 ms, and a pass longer than the interval starts the
			// next one at once.
			long sleepInterval = interval + timestamp - end;
			if (sleepInterval > 0){
				try {
					TimeUnit.MILLISECONDS.sleep(sleepInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		// Reached only after stopAll, once the current pass and its sleep have finished.
		this.resetAllStatisticData();
	}
	
	public void stopAll(){
		// Only clears the flag; the thread does not stop until the loop checks the flag again.
		started = false;
	}
	
	/**
	 * Names are only queued here; they are acted on at the start of the next pass, on the stats
	 * thread.
	 */
	public void pendingSpaceNames(List<String> spaceNames){
		pendingResetSpaceNames.addAll(spaceNames);
	}
	
	/**
	 * Clears the whole shadow, then takes every row whose metaspace_key equals this key from the
	 * three space history spaces, the three metaspace history spaces and the three snapshot
	 * spaces.
	 */
	public void resetAllStatisticData(){
		shadow.reset();
		
		String spaceFilter =  StatsField.metaspace_key.str() + "=\"" + metaspaceKey + "\"";
		ASUtil.doTakeByFilter("space_history_interval", spaceFilter);
		ASUtil.doTakeByFilter("space_history_2minutes", spaceFilter);
		ASUtil.doTakeByFilter("space_history_12minutes", spaceFilter);
		
		String msFilter = StatsField.metaspace_key.str() + "=\"" + metaspaceKey + "\"";
		ASUtil.doTakeByFilter("metaspace_history_interval", msFilter);
		ASUtil.doTakeByFilter("metaspace_stats_history_2minutes", msFilter);
		ASUtil.doTakeByFilter("metaspace_stats_history_12minutes", msFilter);
		
		String snapshotFilter = StatsField.metaspace_key.str() + "=\"" + metaspaceKey + "\"";
		ASUtil.doTakeByFilter("metaspace_snapshot", snapshotFilter);
		ASUtil.doTakeByFilter("space_snapshot", snapshotFilter);
		ASUtil.doTakeByFilter("space_member_snapshot", snapshotFilter);
	}
	
	public void resetHistoryStats(){
		// Nothing queued means no take calls at all in this pass.
		if( pendingResetSpaceNames == null || pendingResetSpaceNames.size() < 1){
			return;
		}
		
		// The pending set is copied and the copied names are then removed, so each queued name is reset once.
		String [] spaceNames= pendingResetSpaceNames.toArray(new String[0]);
		// Removing only the copied names keeps any name added after toArray queued for the next
		// pass.
		pendingResetSpaceNames.removeAll(Arrays.asList(spaceNames));
		
		StringBuilder names = new StringBuilder("");
		for(String spaceName: spaceNames){
			shadow.reset(spaceName);
			names.append("\"" + spaceName + "\",");
		}
		
		// Drops the trailing comma, so spaces a and b give "a","b" and the filter reads
		// metaspace_key="key" AND space_name in ("a","b").
		String inNames = names.substring(0, names.length() -1);
		String spaceFilter =  StatsField.metaspace_key.str() + "=\"" + metaspaceKey + "\" AND " +
				  StatsField.space_name.str() + " in (" + inNames + ")" ;
		
		ASUtil.doTakeByFilter("space_history_interval", spaceFilter);
		ASUtil.doTakeByFilter("space_history_2minutes", spaceFilter);
		ASUtil.doTakeByFilter("space_history_12minutes", spaceFilter);
		
		// Metaspace-level history and all snapshots are taken for the whole key, not only for the
		// named spaces.
		String msFilter = StatsField.metaspace_key.str() + "=\"" + metaspaceKey + "\"";
		ASUtil.doTakeByFilter("metaspace_history_interval", msFilter);
		ASUtil.doTakeByFilter("metaspace_stats_history_2minutes", msFilter);
		ASUtil.doTakeByFilter("metaspace_stats_history_12minutes", msFilter);
		
		String snapshotFilter = StatsField.metaspace_key.str() + "=\"" + metaspaceKey + "\"";
		ASUtil.doTakeByFilter("metaspace_snapshot", snapshotFilter);
		ASUtil.doTakeByFilter("space_snapshot", snapshotFilter);
		ASUtil.doTakeByFilter("space_member_snapshot", snapshotFilter);
	}
	
	/**
	 * Collects space and client stats into a fresh integration object and feeds each merged tuple
	 * into the shadow; the finally clears the integration even if the shadow throws.
	 */
	private void spaceFullStats() {
		StatsTupleIntegration tupleIntegration = new StatsTupleIntegration();
		
		spaceStats(tupleIntegration);
		clientStats(tupleIntegration);
		
		try{
		   // Keys of both map levels are ignored here; each tuple of every inner map goes to the
		   // shadow once.
		   HashMap<String, HashMap<String,Tuple>> fullMemberStats = tupleIntegration.getFullMemberStats();
		   
		   Iterator<Entry<String, HashMap<String, Tuple>>> iterator = fullMemberStats.entrySet().iterator();
		   while(iterator.hasNext()){
			   Entry<String, HashMap<String, Tuple>> next = iterator.next();
			   HashMap<String, Tuple> map = next.getValue();
			   
			   Iterator<Entry<String, Tuple>> mapIterator = map.entrySet().iterator();
			   while(mapIterator.hasNext()){
				   Entry<String, Tuple> entry = mapIterator.next();
				   shadow.statsTupleComing(entry.getValue());
			   }
		   }
		} finally{
		   tupleIntegration.clear();
		}
	}
	
	private void spaceStats(StatsTupleIntegration tupleIntegration){
		// get member's space stats
		Browser browser = null;
		try {
			// Reads the $space_stats system space with a GET browser.
			browser = ms.browse("$space_stats", BrowserType.GET,
					BrowserDef.create().setPrefetch(-1l));
			Tuple tuple=null;
			while((tuple = browser.next()) != null ){
				String spaceName = tuple.getString(StatsField.space_name.str());
				
				// Space names starting with '$' are system spaces and are never passed on.
				if(spaceName.charAt(0) == '$' ){//ignore the system spaces
					continue;
				}
				tupleIntegration.spaceStatsTupleComing(tuple);
				
			}
		} catch (ASException e) {
			// A failure is logged and the pass continues; tuples passed on before the failure stay
			// in the integration.
			logger.error("["+ms.getName()+"] failed to retrieve space stats: "+e.getMessage());
		} finally{
			if(browser != null){
				try {
					// The browser is stopped on every path, and an error while stopping is
					// ignored.
					browser.stop();
				} catch (ASException e) {
				}
			}
		}
	}
	
	private void clientStats(StatsTupleIntegration tupleIntegration){
		Browser browser = null;
		try {
			// get client stats
			Map<String, Tuple> spaceMemberClientStatsMap = new HashMap<String, Tuple>();
			
			browser = ms.browse("$client_stats", BrowserType.GET,
					BrowserDef.create().setPrefetch(-1l));
			
			Tuple tuple = null;
			
			// duplicate merge
			while((tuple = browser.next()) != null ){
				String spaceName = tuple.getString(StatsField.space_name.str());
				
				if(spaceName.charAt(0) == '$' ){//ignore the system spaces
					continue;
				}
				
				
				long lastUpdated = tuple.getLong(StatsField.timestamp.str());
				String memberId = tuple.getString(StatsField.member_id.str());
				// Key form: space orders and member m1 give orders.m1.
				String spaceMember = spaceName + "." + memberId;
				
				if(spaceMemberClientStatsMap.containsKey(spaceMember)){
					Tuple current = spaceMemberClientStatsMap.get(spaceMember);
					// The newer tuple wins; on equal timestamps the one seen first is kept.
					if(lastUpdated > current.getLong(StatsField.timestamp.str())){
						spaceMemberClientStatsMap.put(spaceMember, tuple);
					}
				}else{
					spaceMemberClientStatsMap.put(spaceMember, tuple);
				}
			}
			
			// Each tuple left after the merge is handed to the integration exactly once.
			if(spaceMemberClientStatsMap.size() > 0 ){
				Iterator<String> sit = spaceMemberClientStatsMap.keySet().iterator();
				while(sit.hasNext()){
					Tuple clientStats = spaceMemberClientStatsMap.get(sit.next());
					tupleIntegration.clientStatsTupleComing(clientStats);
				}
			}
			
		}catch (ASException e){
			logger.error("["+ms.getName()+"] failed to retrieve client stats: "+e.getMessage());
		} finally{
			if(browser != null){
				try {
					browser.stop();
				} catch (ASException e) {
				}
			}
		}	
	}

	/**
	 * Adds overdue shadow tuples to the bean with the flag true and current ones with false, saves
	 * the bean, and only then calls getDark on the shadow.
	 */
	private void handlerShadow() {
		MetaspaceStatsBean statsBean =  new MetaspaceStatsBean(timestamp, metaspaceKey);
		
		for( StatsShadow shadowTuple : shadow.dumpOverdueTuples() ){
			statsBean.incrementStats(shadowTuple.getTuple(), true);
		}
		
		for( StatsShadow shadowTuple : shadow.dumpCurrentTuples() ){
			statsBean.incrementStats(shadowTuple.getTuple(), false);
		}
		
		statsBean.saveStats();
		shadow.getDark();
	}

	private void sysStats() {
		Browser browser = null;
		try {
			browser = ms.browse("$sys_stats", BrowserType.GET, BrowserDef
					.create().setPrefetch(-1l));
			// One time stamp is shared by every row written in this pass.
			long timeStamp = System.currentTimeMillis();

			List<Tuple> tupleList = new LinkedList<Tuple>();
			Tuple tuple = null;

			while ((tuple = browser.next()) != null) {
				tupleList.add(toSysPerfTuple(tuple, timeStamp));
			}
			
			String filter = StatsField.metaspace_key.str() + "=\"" + metaspaceKey + "\"";
			// Take then put replaces this key's snapshot; if the browse fails, the take is never
			// reached and the previous snapshot stays.
			ASUtil.doTakeByFilter("sys_member_performance_snapshot",filter);
			ASUtil.putTuple("sys_member_performance_snapshot",tupleList);
			
		} catch (ASException e) {
			logger.error("["+ms.getName()+"] failed to retrieve system stats: "+e.getMessage());
		} finally{
			if(browser != null){
				try {
					browser.stop();
				} catch (ASException e) {
				}
			}
		}
	}
	
	/**
	 * Builds focus thread names as key.space, e.g. key k and space s give k.s, gathers matching
	 * threads from each member and replaces this key's thread_snapshot. It returns with no change
	 * if space names cannot be read or there is no member iterator.
	 */
	public void threadStats() {
		Collection<String> userSpaceNames = null; 
		try {
			userSpaceNames = ms.getUserSpaceNames();
		} catch (ASException e1) {
			e1.printStackTrace();
		}
		if(userSpaceNames == null){
			return;
		}
		
		HashSet<String> focusThreadNames = new HashSet<String>();
		for(String spaceName: userSpaceNames){
			focusThreadNames.add(metaspaceKey+"."+spaceName);
		}
		
		MSConnectManager msConnectManager = MSConnectManager.getInstance();
		
		Iterator<Entry<String, Member>> memberIterator = msConnectManager.memberIterator(this.metaspaceKey);
		if(memberIterator == null){
		   return;
	    }
		List<Tuple> tupleList = new LinkedList<Tuple>();
		
	    while(memberIterator.hasNext()){
	    	Entry<String, Member> next = memberIterator.next();
	    	Member member = next.getValue();
	    	// A null member ends the method before the snapshot is written, dropping tuples
	    	// already gathered.
	    	if(member == null){
	    		return;
	    	}
	    	
	    	List<Tuple> retTupleList = showThread(member, focusThreadNames);
			// A null list means a remote member gave no output; it adds nothing.
			if(retTupleList != null){
				tupleList.addAll(retTupleList);
			}
	    }
		
		
		String filter = StatsField.metaspace_key.str() + "=\"" + metaspaceKey + "\"";
		ASUtil.doTakeByFilter("thread_snapshot",filter);
		ASUtil.putTuple("thread_snapshot",tupleList);
	}
	
	/**
	 * Asks one member for its threads as JSON and returns a tuple for each thread whose name is in
	 * focusThreadNames.
	 */
	public List<Tuple> showThread(Member member,HashSet<String> focusThreadNames) {
		String memberId = member.getId();
		String memberName= member.getName();
		long processId = member.getProcessId();
		int port = member.getPort();
		String hostIp = member.getHostAddress();
		 
		List<Tuple> retTupleList = new ArrayList<Tuple>(focusThreadNames.size());
		
		String threadJson = "";

		String showThreadCmd = "show threads format json";
		// The local member runs the command directly; any other member gets it wrapped in an
		// execute on member command.
		if(ms.getSelfMember().getName().equals(memberName)){
			threadJson = ASUtil.execute(ms, showThreadCmd);
		}else{
			threadJson = ASUtil.execute(ms, "execute on member '" + memberName + "' " + showThreadCmd);
			if(threadJson == null || threadJson.isEmpty()){
				return null;
			}
			// Keeps only the text after the first occurrence of the member name, and that text is
			// what gets parsed as JSON.
			threadJson = threadJson.substring(threadJson.indexOf(memberName)+memberName.length());
		}
		
		ObjectMapper mapper = new ObjectMapper();
		
		try{
			// A null result from the local command gives an empty list, as does a missing Threads
			// node.
			JsonNode rootTree = threadJson == null ? null : mapper.readTree(threadJson);
			JsonNode threadNodes = rootTree == null ? null : rootTree.get("Threads");
			if(threadNodes == null){
				return retTupleList;
			}
			for (Iterator<JsonNode> elements = threadNodes.elements();elements.hasNext();) {
				JsonNode node  = elements.next();
				// toString on a text node yields its quoted JSON form, so the substring strips the
				// quotes: "k.s" becomes k.s.
				String threadName = node.get("thread_name").toString();
				threadName = threadName.substring(1, threadName.length()-1);
				
				if(focusThreadNames != null && focusThreadNames.contains(threadName)){
					Tuple threadStatsTuple = Tuple.create();
					threadStatsTuple.put(StatsField.metaspace_key.str(), metaspaceKey);
					threadStatsTuple.put(StatsField.member_name.str(), memberName);
					threadStatsTuple.put(StatsField.member_id.str(), memberId);
					threadStatsTuple.put(StatsField.process_id.str(), processId);
					threadStatsTuple.put(StatsField.member_ip.str(), hostIp);
					threadStatsTuple.put(StatsField.member_port.str(), port);

					threadStatsTuple.put(StatsField.thread_name.str(), threadName);
					threadStatsTuple.put(StatsField.thread_id.str(), node.get("thread_id").asLong());
					// hex_id and state are also stored with toString, so text values keep their
					// surrounding quotes.
					threadStatsTuple.put(StatsField.hex_id.str(), node.get("hex_id").toString());
					threadStatsTuple.put(StatsField.state.str(), node.get("state").toString());
					threadStatsTuple.put(StatsField.is_detached.str(), node.get("is_detached").asBoolean());
					threadStatsTuple.put(StatsField.priority.str(), node.get("priority").asInt());	
					JsonNode priorityQueueNode = node.get("PriorityQueue");
					// Queue figures come from the nested PriorityQueue object of each thread node.
					threadStatsTuple.put(StatsField.object_max.str(), priorityQueueNode.get("object_max").asLong());
					threadStatsTuple.put(StatsField.priority_max.str(), priorityQueueNode.get("priority_max").asInt());
					threadStatsTuple.put(StatsField.object_cnt.str(), priorityQueueNode.get("object_cnt").asLong());
					threadStatsTuple.put(StatsField.hi_watermark.str(), priorityQueueNode.get("hi_watermark").asInt());
					
					retTupleList.add(threadStatsTuple);
				}
			}
		}catch (JsonParseException e) {
			// Parse errors are printed and the tuples built so far are still returned.
			e.printStackTrace();
		}catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retTupleList;

	}

	
	
	/**
	 * Copies one $sys_stats tuple into a snapshot row, adding this pass's time stamp and the
	 * metaspace key; the source timestamp is read as a string into sys_stats_timestamp.
	 */
	private Tuple toSysPerfTuple(Tuple tuple, long timeStamp) {
		Tuple tmp = Tuple.create();

		tmp.put(StatsField.time_stamp.str(), timeStamp);
		tmp.put(StatsField.metaspace_key.str(), this.metaspaceKey);

		tmp.put(StatsField.member_id.str(), tuple.getString("member_id"));
		tmp.put(StatsField.member_name.str(), tuple.getString("member_name"));
		tmp.put(StatsField.sys_name.str(), tuple.getString("sys_name"));
		tmp.put(StatsField.sys_stats_timestamp.str(), tuple.getString("timestamp"));
		tmp.put(StatsField.as_version.str(), tuple.getString("as_version"));
		tmp.put(StatsField.cmd_name.str(), tuple.getString("cmd_name"));
		tmp.put(StatsField.proc_id.str(), tuple.getString("proc_id"));
		tmp.put(StatsField.user_name.str(), tuple.getString("user_name"));

		tmp.put(StatsField.thread_count.str(), tuple.getLong("thread_count"));
		tmp.put(StatsField.res_mem_size.str(), tuple.getLong("res_mem_size"));
		tmp.put(StatsField.mem_load.str(), tuple.getFloat("mem_load"));
		tmp.put(StatsField.peak_res_mem_size.str(), tuple.getLong("peak_res_mem_size"));
		tmp.put(StatsField.page_size.str(), tuple.getLong("page_size"));
		tmp.put(StatsField.peak_page_size.str(), tuple.getLong("peak_page_size"));
		tmp.put(StatsField.process_cpu_load.str(), tuple.getFloat("process_cpu_load"));
		tmp.put(StatsField.cpu_count.str(), tuple.getInt("cpu_count"));

		tmp.put(StatsField.jvm_comm_heap_size.str(), tuple.getLong("jvm_comm_heap_size"));
		tmp.put(StatsField.jvm_max_heap_size.str(), tuple.getLong("jvm_max_heap_size"));
		tmp.put(StatsField.jvm_used_heap_size.str(), tuple.getLong("jvm_used_heap_size"));
		tmp.put(StatsField.jvm_comm_nonheap_size.str(), tuple.getLong("jvm_comm_nonheap_size"));
		tmp.put(StatsField.jvm_max_nonheap_size.str(), tuple.getLong("jvm_max_nonheap_size"));
		tmp.put(StatsField.jvm_used_nonheap_size.str(), tuple.getLong("jvm_used_nonheap_size"));
		tmp.put(StatsField.jvm_finalizing_count.str(), tuple.getLong("jvm_finalizing_count"));

		tmp.put(StatsField.nic_map.str(), tuple.getBlob("nic_map"));
		tmp.put(StatsField.disk_map.str(), tuple.getBlob("disk_map"));

		return tmp;
	}
}
