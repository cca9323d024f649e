package com.tibco.as.admin.console.mm.service.impl;

import com.tibco.as.admin.console.mm.service.MonitorRPC;
import com.tibco.as.admin.console.mm.service.StatsRPC;
import com.tibco.as.admin.console.mm.service.bean.BrowserOperations;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions.AdvisoryLevel;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions.LastTime;
import com.tibco.as.admin.console.mm.service.bean.TupleComparator;
import com.tibco.as.admin.console.mm.service.bean.TupleComparator.OrderBy;
import com.tibco.as.admin.console.mm.util.BaseUtils;
import com.tibco.as.admin.console.mm.util.JsonUtil;
import com.tibco.as.admin.server.stats.MSEventListener;
import com.tibco.as.admin.server.stats.handler.BrowserListener;
import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef.StatsField;
import com.tibco.as.space.ASException;
import com.tibco.as.space.DateTime;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.FieldDef.FieldType;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASDateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Statistics RPC for the admin console. It turns stats tuples into chart and table payloads. The
 * payload maps use fixed keys: caption, cdatas (chart lists), tdatas (table rows), and
 * tExpandChar, tExpandTab, tExpandRight and tExpandGrid for the maximized views. Where a table has
 * a header, it is the first row. Several cells contain HTML such as <br> and &nbsp;.
 */
public class StatsRPCImpl extends BasicRPCImpl implements StatsRPC {
	private static final Logger logger = Logger.getLogger(StatsRPCImpl.class
			.getName());
	/**
	 * The first nine rows of a sorted list get their own pie slice in the top-N methods and in
	 * getSpaceOverView; the values of later rows are summed into one "Others" slice.
	 */
	private static final int MAX_PIE_CHART_ENTRIES = 9;
	/**
	 * Resolved once when the instance is built; checkSpaceLeave uses it to look up the metaspace
	 * instead of the inherited getMetaspace.
	 */
	private MonitorRPC monitorRPC = RPCServiceManager
			.get(MonitorRPCImpl.class);

	/**
	 * Returns the metaspace's member collection straight from getSpaceMembers. A missing metaspace
	 * or an ASException falls through to return null, and only that path reaches the debug line,
	 * so the logged result there is null.
	 */
	public Collection<Member> getMembersBySpaceName(String metaspaceKey,
			String spaceName) {
		Metaspace metaspace = getMetaspace(metaspaceKey);
		Collection<Member> members = null;
		if (metaspace != null) {
			try {
				return metaspace.getSpaceMembers(spaceName);
			} catch (ASException e) {
				logger.error(e);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getMembersBySpaceName(" + metaspaceKey + ","
					+ spaceName + ") \n\t result "
					+ JsonUtil.getJsonString(members));
		}
		return members;
	}

	/**
	 * Widens the requested window backwards by getOneMoreDataTime before fetching, so the
	 * regridding in generatorHistoryList also gets samples from before start. Example: start 0 and
	 * end 3,600,000 fetch from -60,000 to 3,600,000, while the output slots are still built from
	 * the original start and end.
	 */
	public List<Object> getSpaceHistory(String metaspaceKey, String spaceName,
			int series, long start, long end) {
		long beforeStart = start - getOneMoreDataTime(start, end);
		List<Tuple> historyList = getSpaceHistory(metaspaceKey, spaceName,
				beforeStart, end);
		List<Object> ret = this.generatorHistoryList(historyList, series,
				start, end);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getSpaceHistory(" + metaspaceKey + ","
					+ spaceName + "," + series + "," + start + "," + end
					+ ")\n\t result " + JsonUtil.getJsonString(ret));
		}
		return ret;
	}

	/**
	 * Neither snaps timestamps nor resamples: the member's raw samples are sorted by time_stamp
	 * and each becomes one [formatted time, value] pair, with the value chosen by
	 * DropdownOptions.SpaceRightOption.getDataFromTuple for the series index. The output length
	 * therefore equals the number of stored samples in the widened window.
	 */
	public List<Object> getSpaceMemberHistory(String metaspaceKey,
			String spaceName, String memberName, int series, long start,
			long end) {
		long beforeStart = start - getOneMoreDataTime(start, end);
		List<Tuple> historyList = getSpaceMemberHistory(metaspaceKey,
				spaceName, memberName, beforeStart, end);
		// No resampling or delta step follows, so this sort alone decides the order of the points
		// sent to the chart.
		Collections.sort(historyList, new TupleComparator(
				StatsField.time_stamp));
		List<Object> ret = new ArrayList<Object>(historyList.size());
		// One Calendar is reused for every row; clearing it before setTimeInMillis keeps each
		// conversion independent of the previous row.
		Calendar cal = Calendar.getInstance();
		for (Tuple tuple : historyList) {
			long millis = tuple.getLong(StatsField.time_stamp.str());
			cal.clear();
			cal.setTimeInMillis(millis);
			String dateStr = timeFormat.format(cal.getTime());
			Number statsCount = DropdownOptions.SpaceRightOption
					.getDataFromTuple(tuple, series);
			Object[] ar = new Object[] { dateStr, statsCount };
			ret.add(ar);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getSpaceMemberHistory(" + metaspaceKey + ","
					+ spaceName + "," + memberName + "," + series + "," + start
					+ "," + end + ")\n\t result " + JsonUtil.getJsonString(ret));
		}
		return ret;
	}

	/**
	 * Returns two pick intervals, where a pick interval is the span split into 120 slots by
	 * integer division. Example: a one-hour span of 3,600,000 ms gives 30,000 per slot and 60,000
	 * ms in total; any span under 120 ms gives 0, so the window is not widened.
	 */
	private long getOneMoreDataTime(long start, long end) {
		int fixedPointCount = 120;
		return ((end - start) / fixedPointCount) * 2;

	}

	/**
	 * Series indexes below 10 read operation statistics and go through the delta pipeline in
	 * generatorHistoryList; indexes of 10 and above read per-member system statistics and go
	 * through generatorSysHistoryList, which returns null for a series it does not recognise. Both
	 * paths widen the start by getOneMoreDataTime.
	 */
	public List<Object> getMetaspaceHistory(String metaspaceKey, int series,
			long start, long end) {

		long beforeStart = start - getOneMoreDataTime(start, end);
		List<Object> ret = null;
		if (series < 10) {
			List<Tuple> historyList = getMetaspaceHistory(metaspaceKey,
					beforeStart, end);
			ret = generatorHistoryList(historyList, series, start, end);
		} else {
			List<Tuple> historyList = getMetaspaceSysHistory(metaspaceKey,
					beforeStart, end);
			ret = generatorSysHistoryList(historyList, series, start, end);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getMetaspaceHistory(" + metaspaceKey + ","
					+ series + "," + start + "," + end + ")\n\t result "
					+ JsonUtil.getJsonString(ret));
		}
		return ret;
	}

	/**
	 * round off the time value of timestamp
	 * 
	 * @param time
	 * @return
	 */
	private long fixTime(long time) {
		// Non-positive times pass through untouched. Otherwise the value is floored to the
		// 5-second step inside its 10-second block: a remainder of 0 to 4,999 ms is dropped and
		// 5,000 to 9,999 ms becomes exactly 5,000. Example: 1,000,047,300 has remainder 7,300 and
		// becomes 1,000,045,000; 1,000,043,000 becomes 1,000,040,000.
		if (time <= 0) {
			return time;
		}
		long secondsMillis = (time % 10000);
		int seconds = 0;
		if (secondsMillis >= 5000 && secondsMillis <= 9999) {
			seconds = 5000;
		}
		return time - secondsMillis + seconds;
	}

	/**
	 * Expects the list ordered newest first and returns a new list whose timestamps step back by
	 * exactly monitoringInterval. Each input tuple's time_stamp is overwritten in place with its
	 * snapped value before any decision, so the caller's tuples change even when a tuple is not
	 * kept. totalListCount only sizes the new list, and an empty input gives an empty list.
	 */
	private List<Tuple> fixTimeAndFillGap(List<Tuple> list,
			int totalListCount, long monitoringInterval) {
		long lastTime = 0;
		List<Tuple> tupleList = new ArrayList<Tuple>(totalListCount);
		for (Tuple tuple : list) {
			long timestamp = tuple.getLong(StatsField.time_stamp.str());
			long fixTime = fixTime(timestamp);
			// A kept tuple must carry the snapped value because fixSysHistoryPoint and
			// fixStatsHistoryPoint later match slots by exact equality on time_stamp.
			tuple.put(StatsField.time_stamp.str(), fixTime);
			// The first tuple is always kept and anchors the grid.
			if (lastTime != 0) {
				// For a larger hole, clones of the current (older) tuple are inserted one interval
				// apart, each with delta_time set to the interval and carrying that tuple's
				// counters. This continues until the distance is one interval or less. Example
				// with a 5,000 ms interval: last kept 100,000 and current 85,000 give clones at
				// 95,000 and 90,000, and the tuple itself is then kept at 85,000.
				while ((lastTime - fixTime) > monitoringInterval) {
					long gapTime = lastTime - monitoringInterval;
					Tuple gapTuple = (Tuple) tuple.clone();
					gapTuple.put(StatsField.time_stamp.str(), gapTime);
					gapTuple.put(StatsField.delta_time.str(),
							monitoringInterval);
					tupleList.add(gapTuple);
					lastTime = gapTime;
				}
				// A later tuple is kept when it lies exactly one interval before the last kept one.
				// A tuple less than one interval older, including one with a duplicate timestamp,
				// is not added.
				if ((lastTime - fixTime) == monitoringInterval) {
					tupleList.add(tuple);
					lastTime = fixTime;
				}
			} else {
				tupleList.add(tuple);
				lastTime = fixTime;
			}
		}
		return tupleList;
	}

	/**
	 * Builds a placeholder carrying only time_stamp and delta_time. It has no counter or load
	 * fields, so the null checks in the series builders turn such a slot into a [time, null] point
	 * and the chart keeps the time position without a value.
	 */
	private Tuple getEmptyGapTuple(long gapTime, long deltaTime) {
		Tuple tuple = Tuple.create();
		tuple.put(StatsField.time_stamp.str(), gapTime);
		tuple.put(StatsField.delta_time.str(), deltaTime);
		return tuple;
	}

	/**
	 * Resamples the sorted history onto exactly 120 slots, newest first and pickTimeInterval
	 * apart, after fixTimeAndFillGap has put the samples on the monitoring grid. Two cursors walk
	 * the slots and the samples: an exact time match takes the sample, a sample newer than the
	 * slot is skipped, and a slot newer than the sample slides the whole grid back one pick
	 * interval and retries. Slots left after the samples run out get placeholder tuples.
	 */
	private List<Tuple> fixSysHistoryPoint(List<Tuple> list, long start,
			long end) {
		long monitoringInterval = this.getStatsInterval();
		int fixedPointCount = 120;
		// Example: a one-hour window gives 3,600,000 / 120 = 30,000 ms between slots, so with a
		// 5,000 ms monitoring interval at most every sixth grid sample is picked.
		int pickTimeInterval = (int) ((end - start) / fixedPointCount);
		// Only a capacity hint for the gap-filled list; one hour at a 5,000 ms interval gives 720.
		int totalListCount = (int) ((end - start) / monitoringInterval);

		list = fixTimeAndFillGap(list, totalListCount, monitoringInterval);
		int listSize = list.size();
		// The newest slot starts at end floored to 5 seconds. It is then stepped back 5 seconds at
		// a time, staying on fixTime's grid, until it is a multiple of the pick interval; stepping
		// by a monitoring interval that is not a multiple of 5 seconds could never get there.
		// Example: end 1,000,047,000 floors to 1,000,045,000. With a 30,000 ms pick interval, five
		// steps back give 1,000,020,000.
		long maxFixedPointTime = this.fixTime(end);
		while ((maxFixedPointTime % pickTimeInterval) != 0) {
			maxFixedPointTime -= 5000;
		}
		int listIndex = 0;
		// The 120-slot array is returned through Arrays.asList, a fixed-size view, so callers may
		// replace entries but cannot add or remove them; calcStatsHistoryPoint builds a new
		// ArrayList when it changes the length.
		Tuple[] retTupleArray = new Tuple[fixedPointCount];
		for (int i = 0; i < fixedPointCount; i++) {
			long fixedPointTime = maxFixedPointTime - pickTimeInterval * i;
			// Once the samples are exhausted, each remaining slot gets a placeholder whose
			// delta_time is one pick interval.
			if (list == null || listSize <= listIndex) {
				retTupleArray[i] = getEmptyGapTuple(fixedPointTime,
						pickTimeInterval);
				continue;
			}
			Tuple tuple = list.get(listIndex);
			long listFixedTime = tuple.getLong(StatsField.time_stamp.str());
			// A sample at exactly the slot time fills the slot and both cursors advance.
			if (fixedPointTime == listFixedTime) {
				listIndex++;
				retTupleArray[i] = tuple;
			} else if (fixedPointTime > listFixedTime) {
				// Lowering maxFixedPointTime moves every remaining slot, not just this one, and
				// i-- retries the same index. Example with 30,000 ms slots: slot 1,000,020,000
				// against a newest sample of 1,000,000,000 moves the grid so this slot becomes
				// 999,990,000; that slot is now older than the sample, so the sample and then
				// 999,995,000 are skipped until 999,990,000 matches.
				maxFixedPointTime -= pickTimeInterval;
				i--;
			} else {
				// A sample that falls between two slots is dropped; this is where monitoring-rate
				// data is thinned to the slot rate. Example: with 5,000 ms samples and 30,000 ms
				// slots, five of every six samples end here.
				listIndex++;
				i--;
			}
		}
		return Arrays.asList(retTupleArray);
	}

	/**
	 * Same slot walk as fixSysHistoryPoint, plus running get and put deltas on the picked tuples.
	 * When a sample is picked, the previously picked, newer tuple receives its own counter minus
	 * this one's as delta_get and delta_put. Example: picked get_count 1,500 followed by 1,200
	 * stores 300 on the first. When the samples run out, the last picked tuple gets zero deltas
	 * because it has no older partner.
	 */
	private List<Tuple> fixStatsHistoryPoint(List<Tuple> list, long start,
			long end) {
		long monitoringInterval = this.getStatsInterval();
		int fixedPointCount = 120;
		int pickTimeInterval = (int) ((end - start) / fixedPointCount);
		int totalListCount = (int) ((end - start) / monitoringInterval);
		list = fixTimeAndFillGap(list, totalListCount, monitoringInterval);
		int listSize = list.size();
		long maxFixedPointTime = this.fixTime(end);
		// Starts from the same 5-second anchor as fixSysHistoryPoint, so both resamplers build the
		// same initial slot grid for the same window.
		while ((maxFixedPointTime % pickTimeInterval) != 0) {
			maxFixedPointTime -= 5000;
		}
		int listIndex = 0;
		Tuple lastPickTuple = null;
		long lastGet = 0, lastPut = 0;
		boolean lastPointIsGapPoint = false;
		Tuple[] retTupleArray = new Tuple[fixedPointCount];
		for (int i = 0; i < fixedPointCount; i++) {
			long fixedPointTime = maxFixedPointTime - pickTimeInterval * i;
			if (list == null || listSize <= listIndex) {
				retTupleArray[i] = getEmptyGapTuple(fixedPointTime,
						pickTimeInterval);
				/**
				 * pre point must be set 0,if last point is gap point,continue;
				 */
				if (!lastPointIsGapPoint && lastPickTuple != null) {
					// Runs again for each remaining slot, writing the same zeros to the same tuple
					// each time.
					lastPickTuple.put(StatsField.delta_get.toString(), 0);
					lastPickTuple.put(StatsField.delta_put.toString(), 0);
				}
				continue;
			}
			Tuple tuple = list.get(listIndex);
			long listFixedTime = tuple.getLong(StatsField.time_stamp.str());
			if (fixedPointTime == listFixedTime) {
				listIndex++;
				long currentGet = tuple.getLong(StatsField.get_count
						.toString());
				long currentPut = tuple.getLong(StatsField.put_count
						.toString());
				/**
				 * calculation the delta_get ,delta_put on the last point;if
				 * the last point is a gap point,continue;
				 */
				if (!lastPointIsGapPoint && lastPickTuple != null) {
					// Stored on the newer tuple as newer counter minus older counter, so a counter
					// that never decreases yields a non-negative delta.
					lastPickTuple.put(StatsField.delta_get.toString(),
							lastGet - currentGet);
					lastPickTuple.put(StatsField.delta_put.toString(),
							lastPut - currentPut);
				}
				// Kept as the newer side of the next subtraction.
				lastGet = currentGet;
				lastPut = currentPut;
				retTupleArray[i] = tuple;
				lastPickTuple = tuple;
				lastPointIsGapPoint = false;
			} else if (fixedPointTime > listFixedTime) {
				maxFixedPointTime -= pickTimeInterval;
				i--;
			} else {
				listIndex++;
				i--;
			}
		}
		// Debug-only check that the returned slots sit on the monitoring grid and are evenly
		// spaced; it only logs and never changes the returned list.
		if (logger.isDebugEnabled()) {
			logger.debug("return size:" + retTupleArray.length + "\torignalSize:"
					+ list.size());
			// On failure the gap-filled sample times are logged as well, after the slot dump that
			// checkArray writes itself.
			if(!checkArray(retTupleArray, pickTimeInterval)){
				for(Tuple t:list){
					long t1 = t.getLong(StatsField.time_stamp.str());
					logger.debug("time:"+timeFormat.format(t1));
				}
			}
		}
		return Arrays.asList(retTupleArray);
	}
	/**
	 * Walks the slots newest first and returns false at the first one whose timestamp is not a
	 * multiple of the stats interval, or whose distance from the previous slot is not exactly
	 * pickTimeInteval, after logging the offending time or pair and every slot time. Example with
	 * 5,000 and 30,000: 1,000,020,000 then 999,990,000 passes, while 999,995,000 in second place
	 * fails the spacing test.
	 */
	private boolean checkArray(Tuple[] tupleArray,long pickTimeInteval){
		long lastTime = 0;
		for(Tuple tuple : tupleArray){
			long timestamp = tuple.getLong(StatsField.time_stamp.str());
			if(timestamp%this.getStatsInterval() != 0){
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(timestamp);
				String t1 = timeFormat.format(cal.getTime());
				logger.debug("my be an error occure no  " + t1);
				for(Tuple t:tupleArray){
					long temp = t.getLong(StatsField.time_stamp.str());
					logger.debug("time:"+timeFormat.format(temp));
				}
				return false;
			}
			// The first slot has no predecessor, so a zero lastTime skips the spacing test for it.
			if(lastTime != 0){
				if((lastTime - timestamp) != pickTimeInteval){
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(lastTime);
					String t1 = timeFormat.format(cal.getTime());
					cal.setTimeInMillis(timestamp);
					String t2 = timeFormat.format(cal.getTime());
					logger.debug("my be an error occure inteval error between " + t1 + " and " + t2);
					for(Tuple t:tupleArray){
						long temp = t.getLong(StatsField.time_stamp.str());
						logger.debug("time:"+timeFormat.format(temp));
					}
					return false;
				}
			}
			lastTime = timestamp;
		}
		return true;
	}

	/**
	 * get system monitor histroy data
	 * 
	 * @param tupleList
	 * @param series
	 * @return
	 */
	private List<Object> generatorSysHistoryList(List<Tuple> tupleList,
			int series, long start, long end) {
		// Sorts, resamples to 120 slots through fixSysHistoryPoint, then picks one field by
		// series: res_mem_size with unit "byte", or process_cpu_load or mem_load with "%". Points
		// are grouped by member_id into one entry per member holding unit, memberID and data; a
		// series outside these three returns null after the resampling has already run. Grouping
		// through a HashMap means the order of the member entries is not fixed.
		long t1 = System.currentTimeMillis();
		// The timing lines are debug output only; the sort itself is required because
		// fixTimeAndFillGap and the slot walk treat each following tuple as older.
		Collections.sort(tupleList, new TupleComparator(StatsField.time_stamp));
		long t2 = System.currentTimeMillis();
		logger.debug("sort data from space :" + (t2 - t1));
		tupleList = fixSysHistoryPoint(tupleList, start, end);
		List<Object> retList = new ArrayList<Object>(4);
		String fieldName = null;
		String unit = null;
		if (series == DropdownOptions.Series.RES_MEM_SIZE_PER_MEMBER.index()) {
			fieldName = StatsField.res_mem_size.toString();
			unit = "byte";
		} else if (series == DropdownOptions.Series.PROCESS_CPU_LOAD_PER_MEMBER
				.index()) {
			fieldName = StatsField.process_cpu_load.toString();
			unit = "%";
		} else if (series == DropdownOptions.Series.MEMORY_LOAD_PER_MEMBER
				.index()) {
			fieldName = StatsField.mem_load.toString();
			unit = "%";
		} else {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		// Each member's list keeps the slot order of the resampled list.
		Map<String, ArrayList<Object>> memberSysMap = new HashMap<String, ArrayList<Object>>();
		for (Tuple tuple : tupleList) {
			String memberID = tuple.getString(StatsField.member_id.str());
			ArrayList<Object> list = memberSysMap.get(memberID);
			if (list == null) {
				list = new ArrayList<Object>();
				memberSysMap.put(memberID, list);
			}
			long millis = tuple.getLong(StatsField.time_stamp.str());
			cal.clear();
			cal.setTimeInMillis(millis);
			String dateStr = timeFormat.format(cal.getTime());
			// A missing value still records the time with null, so the chart shows a break at that
			// time instead of dropping it.
			if (tuple.get(fieldName) == null) {
				list.add(new Object[] { dateStr, null });
			} else {
				list.add(new Object[] { dateStr, tuple.get(fieldName) });
			}
		}
		Iterator<Entry<String, ArrayList<Object>>> iterator = memberSysMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, ArrayList<Object>> next = iterator.next();
			// Each member entry is a LinkedHashMap, so its keys serialise in the order unit,
			// memberID, data.
			Map<String, Object> deltaTakeMap = new LinkedHashMap<String, Object>();
			deltaTakeMap.put("unit", unit);
			deltaTakeMap.put("memberID", next.getKey());
			deltaTakeMap.put("data", next.getValue());
			retList.add(deltaTakeMap);
		}
		return retList;
	}

	/**
	 * Pairs each tuple with its successor, the next older slot, and writes the difference of eight
	 * counters onto a clone of the newer one: put, client put, take, get, client get, lock, unlock
	 * and query. Example: put_count 5,000 then 4,700 gives delta_put 300. A delta is null when
	 * either side lacks the counter. The oldest tuple has no successor and is dropped, so 120
	 * slots yield 119 points and an empty or one-element list yields none.
	 */
	private List<Tuple> calcStatsHistoryPoint(List<Tuple> tupleList) {
		List<Tuple> retTuple = new ArrayList<Tuple>(tupleList.size());
		for (int i = 0; i < tupleList.size(); i++) {
			Tuple tuple = tupleList.get(i);
			Tuple nextTuple = null;
			if (i < tupleList.size() - 1) {
				nextTuple = tupleList.get(i + 1);
			}
			if (nextTuple == null)
				break;
			Tuple temp = (Tuple) tuple.clone();
			String fieldStr = StatsField.put_count.str();
			// Holding null in an Object-typed variable gives it the static type Object, so
			// overload resolution picks the put that accepts an Object.
			Object nullO = null;
			if (tuple.get(fieldStr) == null || nextTuple.get(fieldStr) == null) {
				temp.put(StatsField.delta_put.str(), nullO);
			} else {
				temp.put(StatsField.delta_put.str(), tuple.getLong(fieldStr)
						- nextTuple.getLong(fieldStr));
			}
			fieldStr = StatsField.client_put_count.str();
			if (tuple.get(fieldStr) == null || nextTuple.get(fieldStr) == null) {
				temp.put(StatsField.delta_client_put.str(), nullO);
			} else {
				temp.put(StatsField.delta_client_put.str(),
						tuple.getLong(fieldStr) - nextTuple.getLong(fieldStr));
			}
			fieldStr = StatsField.take_count.str();
			if (tuple.get(fieldStr) == null || nextTuple.get(fieldStr) == null) {
				temp.put(StatsField.delta_take.str(), nullO);
			} else {
				temp.put(StatsField.delta_take.str(),
						tuple.getLong(fieldStr) - nextTuple.getLong(fieldStr));
			}
			fieldStr = StatsField.get_count.str();
			if (tuple.get(fieldStr) == null || nextTuple.get(fieldStr) == null) {
				temp.put(StatsField.delta_get.str(), nullO);
			} else {
				temp.put(StatsField.delta_get.str(),
						tuple.getLong(fieldStr) - nextTuple.getLong(fieldStr));
			}
			fieldStr = StatsField.client_get_count.str();
			if (tuple.get(fieldStr) == null || nextTuple.get(fieldStr) == null) {
				temp.put(StatsField.delta_client_get.str(), nullO);
			} else {
				temp.put(StatsField.delta_client_get.str(),
						tuple.getLong(fieldStr) - nextTuple.getLong(fieldStr));
			}
			fieldStr = StatsField.lock_count.str();
			if (tuple.get(fieldStr) == null || nextTuple.get(fieldStr) == null) {
				temp.put(StatsField.delta_lock.str(), nullO);
			} else {
				temp.put(StatsField.delta_lock.str(),
						tuple.getLong(fieldStr) - nextTuple.getLong(fieldStr));
			}
			fieldStr = StatsField.unlock_count.str();
			if (tuple.get(fieldStr) == null || nextTuple.get(fieldStr) == null) {
				temp.put(StatsField.delta_unlock.str(), nullO);
			} else {
				temp.put(StatsField.delta_unlock.str(),
						tuple.getLong(fieldStr) - nextTuple.getLong(fieldStr));
			}
			fieldStr = StatsField.query_count.str();
			if (tuple.get(fieldStr) == null || nextTuple.get(fieldStr) == null) {
				temp.put(StatsField.delta_query_count.str(), nullO);
			} else {
				temp.put(StatsField.delta_query_count.str(),
						tuple.getLong(fieldStr) - nextTuple.getLong(fieldStr));
			}
			retTuple.add(temp);
		}
		return retTuple;
	}

	/**
	 * Runs the operation-history pipeline: sort, resample to 120 slots, difference neighbouring
	 * slots into 119 points, then build the series for the requested index. Each series is a
	 * LinkedHashMap of unit and data, where data holds [formatted time, value] arrays in slot
	 * order, and the order in which maps are added is the order the chart receives them. An
	 * unmatched series index returns an empty list.
	 */
	private List<Object> generatorHistoryList(List<Tuple> tupleList,
			int series, long start, long end) {
		long t1 = System.currentTimeMillis();
		Collections.sort(tupleList, new TupleComparator(StatsField.time_stamp));
		long t2 = System.currentTimeMillis();
		logger.debug("sort data from space :" + (t2 - t1));
		// Deltas are taken after resampling, so each spans one pick interval rather than one
		// monitoring interval; swapping these two calls would difference raw neighbouring samples
		// instead.
		tupleList = fixStatsHistoryPoint(tupleList, start, end);
		tupleList = calcStatsHistoryPoint(tupleList);
		logger.debug("history tuple size : " + tupleList.size());
		List<Object> retList = new ArrayList<Object>(4);
		Calendar cal = Calendar.getInstance();
		// Three series: entry count from original_count, the put delta, and the take delta stored
		// negated.
		if (series == DropdownOptions.Series.PUT_AND_TAKE_OPERATIONS.index()) {
			List<Object[]> originalCountList = new ArrayList<Object[]>();
			List<Object[]> deltaPutList = new ArrayList<Object[]>();
			List<Object[]> deltaTakeList = new ArrayList<Object[]>();
			for (Tuple tuple : tupleList) {
				long millis = tuple.getLong(StatsField.time_stamp.str());
				cal.clear();
				cal.setTimeInMillis(millis);
				String dateStr = timeFormat.format(cal.getTime());
				if (tuple.get(StatsField.original_count.toString()) == null) {
					originalCountList.add(new Object[] { dateStr, null });
				} else {
					originalCountList.add(new Object[] { dateStr,
							tuple.getLong(StatsField.original_count
									.toString()) });
				}
				if (tuple.get(StatsField.delta_put.toString()) == null) {
					deltaPutList.add(new Object[] { dateStr, null });
				} else {
					deltaPutList.add(new Object[] {
							dateStr,
							tuple.getLong(StatsField.delta_put.toString()) });
				}
				if (tuple.get(StatsField.delta_take.toString()) == null) {
					deltaTakeList.add(new Object[] { dateStr, null });
				} else {
					// Takes are stored negated, e.g. a delta_take of 40 becomes -40, so they plot
					// on the opposite side of zero from puts.
					deltaTakeList.add(new Object[] {
							dateStr,
							0 - tuple
									.getLong(StatsField.delta_take.toString()) });
				}
			}
			Map<String, Object> originalCountMap = new LinkedHashMap<String, Object>();
			originalCountMap.put("unit", "");
			originalCountMap.put("data", originalCountList);
			retList.add(originalCountMap);
			Map<String, Object> deltaPutMap = new LinkedHashMap<String, Object>();
			deltaPutMap.put("unit", "");
			deltaPutMap.put("data", deltaPutList);
			retList.add(deltaPutMap);
			Map<String, Object> deltaTakeMap = new LinkedHashMap<String, Object>();
			deltaTakeMap.put("unit", "");
			deltaTakeMap.put("data", deltaTakeList);
			retList.add(deltaTakeMap);
		} else if (series == DropdownOptions.Series.GET_OPERATIONS.index()) {
			// Three series: original_count, delta_get and delta_query_count, all with an empty
			// unit.
			List<Object[]> originalCountList = new ArrayList<Object[]>();
			List<Object[]> deltaGetList = new ArrayList<Object[]>();
			List<Object[]> deltaQueryList = new ArrayList<Object[]>();
			for (Tuple tuple : tupleList) {
				long millis = tuple.getLong(StatsField.time_stamp.str());
				cal.clear();
				cal.setTimeInMillis(millis);
				String dateStr = timeFormat.format(cal.getTime());
				if (tuple.get(StatsField.original_count.toString()) == null) {
					originalCountList.add(new Object[] { dateStr, null });
				} else {
					originalCountList.add(new Object[] { dateStr,
							tuple.getLong(StatsField.original_count.toString()) });
				}
				if (tuple.get(StatsField.delta_get.toString()) == null) {
					deltaGetList.add(new Object[] { dateStr, null });
				} else {
					deltaGetList.add(new Object[] {
							dateStr,
							tuple.getLong(StatsField.delta_get.toString()) });
				}
				if (tuple.get(StatsField.delta_query_count.toString()) == null) {
					deltaQueryList.add(new Object[] { dateStr, null });
				} else {
					deltaQueryList
							.add(new Object[] { dateStr,
									tuple.getLong(StatsField.delta_query_count
											.toString()) });
				}
			}
			Map<String, Object> originalCountMap = new LinkedHashMap<String, Object>();
			originalCountMap.put("unit", "");
			originalCountMap.put("data", originalCountList);
			retList.add(originalCountMap);
			Map<String, Object> deltaGetMap = new LinkedHashMap<String, Object>();
			deltaGetMap.put("unit", "");
			deltaGetMap.put("data", deltaGetList);
			retList.add(deltaGetMap);
			Map<String, Object> deltaQueryMap = new LinkedHashMap<String, Object>();
			deltaQueryMap.put("unit", "");
			deltaQueryMap.put("data", deltaQueryList);
			retList.add(deltaQueryMap);
		} else if (series == DropdownOptions.Series.AVE_TIME_PER_CLIENT_PUT
				.index()) {
			// Three series: client put delta, seeder count and average client put time, with only
			// the last carrying the "μs" unit.
			List<Object[]> deltaPutList = new ArrayList<Object[]>();
			List<Object[]> seederCountList = new ArrayList<Object[]>();
			List<Object[]> clientAvgPutList = new ArrayList<Object[]>();
			for (Tuple tuple : tupleList) {
				long millis = tuple.getLong(StatsField.time_stamp.str());
				cal.clear();
				cal.setTimeInMillis(millis);
				String dateStr = timeFormat.format(cal.getTime());
				if (tuple.get(StatsField.delta_client_put.toString()) == null) {
					deltaPutList.add(new Object[] { dateStr, null });
				} else {
					deltaPutList.add(new Object[] {
							dateStr,
							tuple.getLong(StatsField.delta_client_put
									.toString()) });
				}
				if (tuple.get(StatsField.seeder_count.toString()) == null) {
					seederCountList.add(new Object[] { dateStr, null });
				} else {
					seederCountList
							.add(new Object[] { dateStr,
									tuple.getLong(StatsField.seeder_count
											.toString()) });
				}
				if (tuple.get(StatsField.client_avg_put_micros.toString()) == null) {
					clientAvgPutList.add(new Object[] { dateStr, null });
				} else {
					clientAvgPutList
							.add(new Object[] { dateStr,
									tuple.getLong(StatsField.client_avg_put_micros
											.toString()) });
				}
			}
			Map<String, Object> deltaPutMap = new LinkedHashMap<String, Object>();
			deltaPutMap.put("unit", "");
			deltaPutMap.put("data", deltaPutList);
			retList.add(deltaPutMap);
			Map<String, Object> seederCountMap = new LinkedHashMap<String, Object>();
			seederCountMap.put("unit", "");
			seederCountMap.put("data", seederCountList);
			retList.add(seederCountMap);
			Map<String, Object> clientAvgPutMap = new LinkedHashMap<String, Object>();
			clientAvgPutMap.put("unit", "μs");
			clientAvgPutMap.put("data", clientAvgPutList);
			retList.add(clientAvgPutMap);
		} else if (series == DropdownOptions.Series.AVE_TIME_PER_CLIENT_GET
				.index()) {
			// Mirror of the client put branch, using the client get delta and
			// client_avg_get_micros.
			List<Object[]> deltaGetList = new ArrayList<Object[]>();
			List<Object[]> seederCountList = new ArrayList<Object[]>();
			List<Object[]> clientAvgGetList = new ArrayList<Object[]>();
			for (Tuple tuple : tupleList) {
				long millis = tuple.getLong(StatsField.time_stamp.str());
				cal.clear();
				cal.setTimeInMillis(millis);
				String dateStr = timeFormat.format(cal.getTime());
				if (tuple.get(StatsField.delta_client_get.toString()) == null) {
					deltaGetList.add(new Object[] { dateStr, null });
				} else {
					deltaGetList.add(new Object[] {
							dateStr,
							tuple.getLong(StatsField.delta_client_get
									.toString()) });
				}
				if (tuple.get(StatsField.seeder_count.toString()) == null) {
					seederCountList.add(new Object[] { dateStr, null });
				} else {
					seederCountList
							.add(new Object[] { dateStr,
									tuple.getLong(StatsField.seeder_count
											.toString()) });
				}
				if (tuple.get(StatsField.client_avg_get_micros.toString()) == null) {
					clientAvgGetList.add(new Object[] { dateStr, null });
				} else {
					clientAvgGetList
							.add(new Object[] { dateStr,
									tuple.getLong(StatsField.client_avg_get_micros
											.toString()) });
				}
			}
			Map<String, Object> deltaGetMap = new LinkedHashMap<String, Object>();
			deltaGetMap.put("unit", "");
			deltaGetMap.put("data", deltaGetList);
			retList.add(deltaGetMap);
			Map<String, Object> seederCountMap = new LinkedHashMap<String, Object>();
			seederCountMap.put("unit", "");
			seederCountMap.put("data", seederCountList);
			retList.add(seederCountMap);
			Map<String, Object> clientAvgGetMap = new LinkedHashMap<String, Object>();
			clientAvgGetMap.put("unit", "μs");
			clientAvgGetMap.put("data", clientAvgGetList);
			retList.add(clientAvgGetMap);
		} else if (series == DropdownOptions.Series.PUT_THROUGHPUT.index()) {
			// Five series: put delta, seeder count, throughput_put and throughput_client_put (both
			// "/s" and rounded through BaseUtils.doubleFormat), and the ratio between the two
			// throughputs.
			List<Object[]> deltaPutList = new ArrayList<Object[]>();
			List<Object[]> seederCountList = new ArrayList<Object[]>();
			List<Object[]> throughputPutList = new ArrayList<Object[]>();
			List<Object[]> throughputClientPutList = new ArrayList<Object[]>();
			List<Object[]> throughputPutRatioList = new ArrayList<Object[]>();
			for (Tuple tuple : tupleList) {
				long millis = tuple.getLong(StatsField.time_stamp.str());
				cal.clear();
				cal.setTimeInMillis(millis);
				String dateStr = timeFormat.format(cal.getTime());
				if (tuple.get(StatsField.delta_put.toString()) == null) {
					deltaPutList.add(new Object[] { dateStr, null });
				} else {
					deltaPutList.add(new Object[] {
							dateStr,
							tuple.getLong(StatsField.delta_put.toString()) });
				}
				if (tuple.get(StatsField.seeder_count.toString()) == null) {
					seederCountList.add(new Object[] { dateStr, null });
				} else {
					seederCountList
							.add(new Object[] { dateStr,
									tuple.getLong(StatsField.seeder_count
											.toString()) });
				}
				if (tuple.get(StatsField.throughput_put.toString()) == null) {
					throughputPutList.add(new Object[] { dateStr, null });
				} else {
					throughputPutList.add(new Object[] {
							dateStr,
							BaseUtils
									.doubleFormat(tuple
											.getDouble(StatsField.throughput_put
													.toString())) });
				}
				if (tuple.get(StatsField.throughput_client_put.toString()) == null) {
					throughputClientPutList.add(new Object[] { dateStr, null });
				} else {
					throughputClientPutList
							.add(new Object[] {
									dateStr,
									BaseUtils
											.doubleFormat(tuple
													.getDouble(StatsField.throughput_client_put
															.toString())) });
				}
				if (tuple.get(StatsField.throughput_client_put.toString()) == null
						|| tuple.get(StatsField.throughput_put.toString()) == null) {
					throughputPutRatioList.add(new Object[] { dateStr, null });
				} else {
					// The ratio is throughput_put as a percentage of throughput_client_put: 50.0
					// and 200.0 give 25.0. A client value of 0.0 makes double division return
					// Infinity or NaN rather than throw.
					double ratio = (tuple.getDouble(StatsField.throughput_put
							.toString()) * 100)
							/ tuple.getDouble(StatsField.throughput_client_put
									.toString());
					throughputPutRatioList.add(new Object[] { dateStr,
							BaseUtils.doubleFormat(ratio) });
				}
			}
			Map<String, Object> deltaPutMap = new LinkedHashMap<String, Object>();
			deltaPutMap.put("unit", "");
			deltaPutMap.put("data", deltaPutList);
			retList.add(deltaPutMap);
			Map<String, Object> seederCountMap = new LinkedHashMap<String, Object>();
			seederCountMap.put("unit", "");
			seederCountMap.put("data", seederCountList);
			retList.add(seederCountMap);
			Map<String, Object> throughputPutMap = new LinkedHashMap<String, Object>();
			throughputPutMap.put("unit", "/s");
			throughputPutMap.put("data", throughputPutList);
			retList.add(throughputPutMap);
			Map<String, Object> throughputClientPutMap = new LinkedHashMap<String, Object>();
			throughputClientPutMap.put("unit", "/s");
			throughputClientPutMap.put("data", throughputClientPutList);
			retList.add(throughputClientPutMap);
			Map<String, Object> throughputPutRatioMap = new LinkedHashMap<String, Object>();
			throughputPutRatioMap.put("unit", "");
			throughputPutRatioMap.put("data", throughputPutRatioList);
			retList.add(throughputPutRatioMap);
		} else if (series == DropdownOptions.Series.GET_THROUGHPUT.index()) {
			// Mirror of the put-throughput branch for gets: delta_get, seeder count,
			// throughput_get, throughput_client_get and their ratio.
			List<Object[]> deltaGetList = new ArrayList<Object[]>();
			List<Object[]> seederCountList = new ArrayList<Object[]>();
			List<Object[]> throughputGetList = new ArrayList<Object[]>();
			List<Object[]> throughputClientGetList = new ArrayList<Object[]>();
			List<Object[]> throughputGetRatioList = new ArrayList<Object[]>();
			for (Tuple tuple : tupleList) {
				long millis = tuple.getLong(StatsField.time_stamp.str());
				cal.clear();
				cal.setTimeInMillis(millis);
				String dateStr = timeFormat.format(cal.getTime());
				if (tuple.get(StatsField.delta_get.toString()) == null) {
					deltaGetList.add(new Object[] { dateStr, null });
				} else {
					deltaGetList.add(new Object[] {
							dateStr,
							tuple.getLong(StatsField.delta_get.toString()) });
				}
				if (tuple.get(StatsField.seeder_count.toString()) == null) {
					seederCountList.add(new Object[] { dateStr, null });
				} else {
					seederCountList
							.add(new Object[] { dateStr,
									tuple.getLong(StatsField.seeder_count
											.toString()) });
				}
				if (tuple.get(StatsField.throughput_get.toString()) == null) {
					throughputGetList.add(new Object[] { dateStr, null });
				} else {
					throughputGetList.add(new Object[] {
							dateStr,
							BaseUtils
									.doubleFormat(tuple
											.getDouble(StatsField.throughput_get
													.toString())) });
				}
				if (tuple.get(StatsField.throughput_client_get.toString()) == null) {
					throughputClientGetList.add(new Object[] { dateStr, null });
				} else {
					throughputClientGetList
							.add(new Object[] {
									dateStr,
									BaseUtils
											.doubleFormat(tuple
													.getDouble(StatsField.throughput_client_get
															.toString())) });
				}
				if (tuple.get(StatsField.throughput_client_get.toString()) == null
						|| tuple.get(StatsField.throughput_get.toString()) == null) {
					throughputGetRatioList.add(new Object[] { dateStr, null });
				} else {
					// Same percentage as the put branch: throughput_get times 100 divided by
					// throughput_client_get.
					double ratio = (tuple.getDouble(StatsField.throughput_get
							.toString()) * 100)
							/ tuple.getDouble(StatsField.throughput_client_get
									.toString());
					throughputGetRatioList.add(new Object[] { dateStr,
							BaseUtils.doubleFormat(ratio) });
				}
			}
			Map<String, Object> deltaGetMap = new LinkedHashMap<String, Object>();
			deltaGetMap.put("unit", "");
			deltaGetMap.put("data", deltaGetList);
			retList.add(deltaGetMap);
			Map<String, Object> seederCountMap = new LinkedHashMap<String, Object>();
			seederCountMap.put("unit", "");
			seederCountMap.put("data", seederCountList);
			retList.add(seederCountMap);
			Map<String, Object> throughputGetMap = new LinkedHashMap<String, Object>();
			throughputGetMap.put("unit", "/s");
			throughputGetMap.put("data", throughputGetList);
			retList.add(throughputGetMap);
			Map<String, Object> throughputClientGetMap = new LinkedHashMap<String, Object>();
			throughputClientGetMap.put("unit", "/s");
			throughputClientGetMap.put("data", throughputClientGetList);
			retList.add(throughputClientGetMap);
			Map<String, Object> throughputGetRatioMap = new LinkedHashMap<String, Object>();
			throughputGetRatioMap.put("unit", "");
			throughputGetRatioMap.put("data", throughputGetRatioList);
			retList.add(throughputGetRatioMap);
		} else if (series == DropdownOptions.Series.LOCK_AND_UNLOCK_OPERATION
				.index()) {
			// The three lists are filled lock, unlock, seeder, but the maps below are added with
			// seeder count first, then the lock and unlock deltas.
			List<Object[]> deltaLockList = new ArrayList<Object[]>();
			List<Object[]> deltaUnlockList = new ArrayList<Object[]>();
			List<Object[]> seederCountList = new ArrayList<Object[]>();
			for (Tuple tuple : tupleList) {
				long millis = tuple.getLong(StatsField.time_stamp.str());
				cal.clear();
				cal.setTimeInMillis(millis);
				String dateStr = timeFormat.format(cal.getTime());
				if (tuple.get(StatsField.delta_lock.toString()) == null) {
					deltaLockList.add(new Object[] { dateStr, null });
				} else {
					deltaLockList.add(new Object[] {
							dateStr,
							tuple.getLong(StatsField.delta_lock.toString()) });
				}
				if (tuple.get(StatsField.delta_unlock.toString()) == null) {
					deltaUnlockList.add(new Object[] { dateStr, null });
				} else {
					deltaUnlockList
							.add(new Object[] { dateStr,
									tuple.getLong(StatsField.delta_unlock
											.toString()) });
				}
				if (tuple.get(StatsField.seeder_count.toString()) == null) {
					seederCountList.add(new Object[] { dateStr, null });
				} else {
					seederCountList
							.add(new Object[] { dateStr,
									tuple.getLong(StatsField.seeder_count
											.toString()) });
				}
			}
			Map<String, Object> seederCountMap = new LinkedHashMap<String, Object>();
			seederCountMap.put("unit", "");
			seederCountMap.put("data", seederCountList);
			retList.add(seederCountMap);
			Map<String, Object> deltaLockMap = new LinkedHashMap<String, Object>();
			deltaLockMap.put("unit", "");
			deltaLockMap.put("data", deltaLockList);
			retList.add(deltaLockMap);
			Map<String, Object> deltaUnlockMap = new LinkedHashMap<String, Object>();
			deltaUnlockMap.put("unit", "");
			deltaUnlockMap.put("data", deltaUnlockList);
			retList.add(deltaUnlockMap);
		}
		return retList;
	}

	/**
	 * get top N space by operations,default top 9 is pie chart,top N is table
	 * 
	 * @param tupleList
	 * @param topN
	 * @return
	 */
	public Map<String, Object> getTopSpaceByOperations(
			List<Tuple> tupleList, int topN) {
		// Sorts the caller's list in place by operations. Each of the first nine rows becomes a
		// pie slice [space_name, operations] and later rows only add to "Others". Rows below topN
		// also become table rows of space name, a breakdown string, operation_percent through
		// BaseUtils.numberPercentFormat, and leaveFlag, so that column depends on
		// addSpaceLeaveFlag having run on the list first.
		Map<String, Object> retMap = new HashMap<String, Object>();
		TupleComparator comparator = new TupleComparator(
				StatsField.operations);
		Collections.sort(tupleList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		// A topN below 1 puts every row in the table.
		topN = (topN < 1) ? tupleList.size() : topN;
		long otherOperations = 0;
		for (int i = 0; i < tupleList.size(); i++) {
			Tuple tuple = tupleList.get(i);
			Long operations = tuple.getLong(StatsField.operations.str());
			if (i < MAX_PIE_CHART_ENTRIES) {
				List<Object> chartColumn = new ArrayList<Object>();
				chartColumn.add(tuple.getString(StatsField.space_name.str()));
				chartColumn.add(operations);
				chartList.add(chartColumn);
			} else {
				otherOperations += operations;
			}
			if (i < topN) {
				String leaveFlag = tuple.getString("leaveFlag");
				List<Object> tableColumn = new ArrayList<Object>();
				tableColumn.add(tuple.getString(StatsField.space_name.str()));
				String putPercent = " 0% put";
				String getPercent = " 0% get";
				String takePercent = " 0% take";
				// With zero operations the " 0% ..." defaults stand and no 0/0 division happens.
				// Example: 200 operations with 50 puts, 120 gets and 30 takes give 25% put, 60%
				// get and 15% take, written in the order get, put, take.
				if (operations > 0) {
					putPercent = BaseUtils
							.numberFormat(100.0 * tuple.getLong(
									StatsField.put_count.str()).longValue()
									/ operations)
							+ "% put";
					getPercent = BaseUtils
							.numberFormat(100.0 * tuple.getLong(
									StatsField.get_count.str()).longValue()
									/ operations)
							+ "% get";
					takePercent = BaseUtils
							.numberFormat(100.0 * tuple.getLong(
									StatsField.take_count.str()).longValue()
									/ operations)
							+ "% take";
				}
				String operationsDetail = "( " + getPercent + " " + putPercent
						+ " " + takePercent + " ) "
						+ BaseUtils.numberFormat(operations);
				tableColumn.add(operationsDetail);
				tableColumn.add(BaseUtils.numberPercentFormat(tuple
						.getFloat(StatsField.operation_percent.str())));
				tableColumn.add(leaveFlag);
				tableList.add(tableColumn);
			}
		}
		// With nine or fewer rows, or when the later rows sum to zero, no "Others" slice is added.
		if (otherOperations > 0) {
			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add("Others");
			chartColumn.add(otherOperations);
			chartList.add(chartColumn);
		}
		retMap.put("caption", "Top Spaces by Operations");
		retMap.put("cdatas", chartList);
		retMap.put("tdatas", tableList);
		return retMap;
	}

	/**
	 * get top N member by operations
	 * 
	 * @param tupleList
	 * @param topN
	 * @return
	 */
	public Map<String, Object> getTopMemberByOperations(
			List<Tuple> tupleList, int topN) {
		// Same pie and table split as getTopSpaceByOperations but keyed on client_operations and
		// member_name; table rows hold the name, the formatted count and client_operation_percent,
		// with no leave flag.
		Map<String, Object> retMap = new HashMap<String, Object>();
		TupleComparator comparator = new TupleComparator(
				StatsField.client_operations);
		Collections.sort(tupleList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		topN = (topN < 1) ? tupleList.size() : topN;
		long otherOperations = 0;
		for (int i = 0; i < tupleList.size(); i++) {
			Tuple tuple = tupleList.get(i);
			float opPercent = tuple
					.getFloat(StatsField.client_operation_percent.str());
			long operations = tuple
					.getLong(StatsField.client_operations.str());
			String memberName = tuple.getString(StatsField.member_name.str());
			if (i < MAX_PIE_CHART_ENTRIES) {
				List<Object> chartColumn = new ArrayList<Object>();
				chartColumn.add(memberName);
				chartColumn.add(operations);
				chartList.add(chartColumn);
			} else {
				otherOperations += operations;
			}
			if (i < topN) {
				List<Object> tableColumn = new ArrayList<Object>();
				tableColumn.add(memberName);
				tableColumn.add(BaseUtils.numberFormat(operations));
				tableColumn.add(BaseUtils.numberPercentFormat(opPercent));
				tableList.add(tableColumn);
			}
		}
		if (otherOperations > 0) {
			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add("Others");
			chartColumn.add(otherOperations);
			chartList.add(chartColumn);
		}
		retMap.put("caption", "Top Members by Operations");
		retMap.put("cdatas", chartList);
		retMap.put("tdatas", tableList);
		return retMap;
	}

	/**
	 * get top n space by entries
	 * 
	 * 
	 * @param tupleList
	 * @param topN
	 * @return
	 */
	public Map<String, Object> getTopSpaceByEntries(
			List<Tuple> tupleList, int topN) {
		// Same split keyed on original_count: slices of [space_name, original_count], table rows
		// of name, formatted count, entry_percent and leaveFlag, and an "Others" slice summing
		// original_count over rows after the ninth.
		Map<String, Object> retMap = new HashMap<String, Object>();
		TupleComparator comparator = new TupleComparator(
				StatsField.original_count);
		Collections.sort(tupleList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		topN = (topN < 1) ? tupleList.size() : topN;
		long otheroriginal_count = 0;
		for (int i = 0; i < tupleList.size(); i++) {
			Tuple tuple = tupleList.get(i);
			float entryPercent = tuple
					.getFloat(StatsField.entry_percent.str());
			long original_count = tuple.getLong(StatsField.original_count
					.str());
			String spaceName = tuple.getString(StatsField.space_name.str());
			if (i < MAX_PIE_CHART_ENTRIES) {
				List<Object> chartColumn = new ArrayList<Object>();
				chartColumn.add(spaceName);
				chartColumn.add(original_count);
				chartList.add(chartColumn);
			} else {
				otheroriginal_count += original_count;
			}
			if (i < topN) {
				String leaveFlag = tuple.getString("leaveFlag");
				List<Object> tableColumn = new ArrayList<Object>();
				tableColumn.add(spaceName);
				tableColumn.add(BaseUtils.numberFormat(original_count));
				tableColumn.add(BaseUtils.numberPercentFormat(entryPercent));
				tableColumn.add(leaveFlag);
				tableList.add(tableColumn);
			}
		}
		if (otheroriginal_count > 0) {
			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add("Others");
			chartColumn.add(otheroriginal_count);
			chartList.add(chartColumn);
		}

		retMap.put("caption", "Top Spaces by Entries");
		retMap.put("cdatas", chartList);
		retMap.put("tdatas", tableList);
		return retMap;
	}

	/**
	 * get top n space by cache hit
	 * 
	 * 
	 * @param tupleList
	 * @param topN
	 * @return
	 */
	public Map<String, Object> getTopSpaceByCacheHit(
			List<Tuple> tupleList, int topN) {
		// Sorted by client_miss_count and limited to the first topN rows, this builds one bar
		// series of miss counts plus table rows of "misses of gets" and miss_percent. Rows with a
		// negative miss_percent are skipped but still use up a place, so topN 5 with one such row
		// yields at most four rows. The chart list holds only the value series, without names.
		Map<String, Object> retMap = new HashMap<String, Object>();
		TupleComparator comparator = new TupleComparator(
				StatsField.client_miss_count);
		Collections.sort(tupleList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> barMissList = new ArrayList<Object>();
		topN = (topN < 1) ? tupleList.size() : topN;
		for (int i = 0; i < tupleList.size() && i < topN; i++) {
			Tuple tuple = tupleList.get(i);
			Float missPercent = tuple.getFloat(StatsField.miss_percent.str());
			if (missPercent < 0)
				continue;
			Long misses = tuple
					.getLong(StatsField.client_miss_count.str());
			Long get = tuple.getLong(StatsField.get_count.str());
			String spaceName = tuple.getString(StatsField.space_name
					.str());
			barMissList.add(tuple
					.getLong(StatsField.client_miss_count.str()));
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(spaceName);
			tableColumn.add(BaseUtils.numberFormat(misses) + " of "
					+ BaseUtils.numberFormat(get));
			tableColumn.add(BaseUtils.numberPercentFormat(missPercent));
			tableList.add(tableColumn);
		}
		chartList.add(barMissList);
		retMap.put("caption", "Top Spaces by Cache Miss on Get Ratio");
		retMap.put("cdatas", chartList);
		retMap.put("tdatas", tableList);
		return retMap;
	}

	/**
	 * get metaspace advisory filter option
	 */
	@Override
	public Map<String, ArrayList<String>> getMetaspaceAdvisoryOptions() {
		// Lists the descriptions of every AdvisoryLevel and every LastTime constant in declaration
		// order; the LinkedHashMap keeps "level" before "timeLine".
		Map<String, ArrayList<String>> advisoryOptions = new LinkedHashMap<String, ArrayList<String>>(
				2);
		ArrayList<String> levelList = new ArrayList<String>();
		ArrayList<String> timeLineList = new ArrayList<String>();
		for (AdvisoryLevel lev : AdvisoryLevel.values()) {
			levelList.add(lev.description());
		}
		for (LastTime time : LastTime.values()) {
			timeLineList.add(time.description());
		}
		advisoryOptions.put("level", levelList);
		advisoryOptions.put("timeLine", timeLineList);
		return advisoryOptions;
	}

	/**
	 * Maps a level index to its upper-cased description; any index other than INFO, WARNING or
	 * ERROR falls back to INFO. The string is the level filter passed to the inherited
	 * getMetaspaceAdvisory.
	 */
	private String getLevelString(int level) {
		String ret = AdvisoryLevel.INFO.description();
		if (level == AdvisoryLevel.INFO.index()) {
			ret = AdvisoryLevel.INFO.description();
		} else if (level == AdvisoryLevel.WARNING.index()) {
			ret = AdvisoryLevel.WARNING.description();
		} else if (level == AdvisoryLevel.ERROR.index()) {
			ret = AdvisoryLevel.ERROR.description();
		}
		return ret.toUpperCase();
	}

	public Map<String, Object> getMetaspaceAllAdvisory(String metaspaceKey,
			int level, int topN) {
		// Builds a table whose first row is the nine column names, followed by advisories sorted
		// by time_stamp ascending and capped at topN rows.
		List<Tuple> advisoryList = super.getMetaspaceAdvisory(metaspaceKey,
				this.getLevelString(level), topN);
		TupleComparator comparator = new TupleComparator(StatsField.time_stamp,
				OrderBy.ASC);
		// The cap is applied after this ascending sort, so the rows kept are the first topN in
		// time order.
		Collections.sort(advisoryList, comparator);
		List<List<String>> advisoryRetList = new ArrayList<List<String>>(
				advisoryList.size());
		Calendar cal = Calendar.getInstance();
		int size = advisoryList.size();
		List<String> nameList = new ArrayList<String>(15);
		nameList.add("Timestamp");
		nameList.add("Level");
		nameList.add("Member Id");
		nameList.add("Member Name");
		nameList.add("Ip");
		nameList.add("Port");
		nameList.add("Code");
		nameList.add("Message");
		nameList.add("Process Id");
		advisoryRetList.add(nameList);
		for (Tuple tuple : advisoryList) {
			// When topN exceeds the list size every row is kept; otherwise topN is counted down
			// per row and the loop stops once it reaches zero. Example: 50 advisories with topN 10
			// give ten rows, topN 100 gives all 50, and topN 0 gives only the header row.
			if (topN > size || topN-- > 0) {
				List<String> list = new ArrayList<String>(15);
				advisoryRetList.add(list);
				long time = tuple.getLong(StatsField.time_stamp.str());
				cal.clear();
				cal.setTimeInMillis(time);
				list.add(timeFormat.format(cal.getTime()));
				list.add(tuple.getString(StatsField.level.str()));
				list.add(tuple.getString(StatsField.member_id.str()));
				list.add(tuple.getString(StatsField.member_name.str()));
				list.add(tuple.getString(StatsField.member_ip.str()));
				// Port and process id become strings by concatenation, so every cell in the table
				// is a String.
				list.add(tuple.getInt(StatsField.member_port.str()) + "");
				list.add(tuple.getString(StatsField.code.str()));
				list.add(tuple.getString(StatsField.message.str()));
				list.add(tuple.getLong(StatsField.process_id.str()) + "");
			} else {
				break;
			}
		}
		Map<String, Object> retMap = new LinkedHashMap<String, Object>();
		retMap.put("logs", advisoryRetList);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getMetaspaceAllAdvisory(" + metaspaceKey + ","
					+ level + "," + topN + ")\n\t result "
					+ JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	/**
	 * Returns advisories in the window as rows of time, level, member name and message, sorted
	 * ascending by time, with no header row, plus a "last" timestamp.
	 */
	public Map<String, Object> getMetaspaceAdvisory(String metaspaceKey,
			int level, long start, long end) {
		List<Tuple> advisoryList = super.getMetaspaceAdvisory(metaspaceKey,
				this.getLevelString(level), start, end);
		TupleComparator comparator = new TupleComparator(StatsField.time_stamp,
				OrderBy.ASC);
		Collections.sort(advisoryList, comparator);
		List<List<String>> advisoryRetList = new ArrayList<List<String>>(
				advisoryList.size());
		Calendar cal = Calendar.getInstance();
		for (Tuple tuple : advisoryList) {
			List<String> list = new ArrayList<String>(15);
			advisoryRetList.add(list);
			long time = tuple.getLong(StatsField.time_stamp.str());
			cal.clear();
			cal.setTimeInMillis(time);
			list.add(timeFormat.format(cal.getTime()));
			list.add(tuple.getString(StatsField.level.str()));
			list.add(tuple.getString(StatsField.member_name.str()));
			list.add(tuple.getString(StatsField.message.str()));
		}
		Map<String, Object> retMap = new LinkedHashMap<String, Object>();
		retMap.put("logs", advisoryRetList);
		long last = end;
		// After the ascending sort the final element holds the newest time_stamp; an empty result
		// reports start - 1 instead, e.g. 999,999 for start 1,000,000.
		if (advisoryList == null || advisoryList.size() == 0)
			last = start - 1;
		else
			last = advisoryList.get(advisoryList.size() - 1).getLong(
					StatsField.time_stamp.str());
		retMap.put("last", last);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getMetaspaceAdvisory(" + metaspaceKey + ","
					+ level + "," + start + "," + end + ")\n\t result "
					+ JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	/**
	 * One bar series of average put micros, limited to topN rows. Table values are suffixed with
	 * "&nbsp;μs".
	 */
	public Map<String, Object> getTopSpaceByAverageClientTimePerPut(
			List<Tuple> tupleList, int topN) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		// Sorted in place by client_avg_put_micros; unlike getTopSpaceByAverageClientTimePerGet,
		// no name series is added to the chart list, and leaveFlag depends on addSpaceLeaveFlag
		// having run.
		String avg = StatsField.client_avg_put_micros.str(); // single agv
		TupleComparator comparator = new TupleComparator(
				StatsField.client_avg_put_micros);
		Collections.sort(tupleList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> barAveList = new ArrayList<Object>();
		topN = (topN < 1) ? tupleList.size() : topN;
		for (int i = 0; i < tupleList.size() && i < topN; i++) {
			Tuple tuple = tupleList.get(i);
			barAveList.add(tuple.getLong(avg));
			String leaveFlag = tuple.getString("leaveFlag");
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.getString(StatsField.space_name.str()));
			tableColumn.add(BaseUtils.numberFormat(tuple.getLong(avg))
					+ "&nbsp;" + "μs");
			tableColumn.add(leaveFlag);
			tableList.add(tableColumn);
		}
		chartList.add(barAveList);

		retMap.put("caption", "Top Average Member Put Latency");
		retMap.put("cdatas", chartList);
		retMap.put("tdatas", tableList);
		return retMap;
	}

	public Map<String, Object> getTopSpaceByAverageClientTimePerGet(
			List<Tuple> tupleList, int topN) {
		// Same as the put variant keyed on client_avg_get_micros, except that a second chart
		// series holds the space names in the same order as the values.
		Map<String, Object> retMap = new HashMap<String, Object>();
		String avg = StatsField.client_avg_get_micros.str();
		TupleComparator comparator = new TupleComparator(
				StatsField.client_avg_get_micros);
		Collections.sort(tupleList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> barAveList = new ArrayList<Object>();
		List<Object> barNameList = new ArrayList<Object>();
		topN = (topN < 1) ? tupleList.size() : topN;
		for (int i = 0; i < tupleList.size() && i < topN; i++) {
			Tuple tuple = tupleList.get(i);
			barAveList.add(tuple.getLong(avg));
			barNameList.add(tuple.getString(StatsField.space_name.str()));
			String leaveFlag = tuple.getString("leaveFlag");
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.getString(StatsField.space_name.str()));
			tableColumn.add(BaseUtils.numberFormat(tuple.getLong(avg))
					+ "&nbsp;" + "μs");
			tableColumn.add(leaveFlag);
			tableList.add(tableColumn);
		}
		chartList.add(barAveList);
		chartList.add(barNameList);
		retMap.put("caption", "Top Average Member Get Latency");
		retMap.put("cdatas", chartList);
		retMap.put("tdatas", tableList);
		return retMap;
	}

	public Map<String, Object> getMetaspaceTotalInfoForTop(
			String metaspaceKey) {
		// Uses only the first tuple of the total-info query and turns it into two label/value rows
		// for entries and client operations; an empty query leaves tdatas as an empty list.
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Object> result = new ArrayList<Object>();
		List<Tuple> list = getMetaspaceTotalInfo(metaspaceKey);
		if (list.size() > 0) {
			Tuple tuple = list.get(0);
			List<Object> listEntry = new ArrayList<Object>();
			listEntry.add("Total number of Entries");
			listEntry.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.total_entries.str())));
			List<Object> listOperation = new ArrayList<Object>();
			listOperation.add("Total number of Put/Get/Take Operations ");
			listOperation.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.total_client_operations.str())));
			result.add(listEntry);
			result.add(listOperation);
		}
		retMap.put("tdatas", result);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getMetaspaceTotalInfoForTop(" + metaspaceKey
					+ ")\n\t result " + JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	/**
	 * may be return a space list or member list
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @return
	 */
	public Map<String, Object> getMaximizeEntriesAndReplicas(
			String metaspaceKey, String spaceName) {
		// The member side comes from getTopMemberInfoPerSpace when a space is named and from the
		// metaspace member snapshot otherwise, sorted by entry_percent, and fills a chart of
		// [member_name, original_count] and a table with a header row. The grid lists every space
		// snapshot row, sorted by the same comparator, with entries, replicas, their
		// distributions, the live seeder count and capacity columns.
		TupleComparator comparator = new TupleComparator(StatsField.entry_percent);
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Tuple> memberList = null;
		if (spaceName != null) {
			memberList = getTopMemberInfoPerSpace(metaspaceKey, spaceName);
		} else {
			memberList = getMemberSnapshot(metaspaceKey);
		}
		Collections.sort(memberList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> tableNameRow = new ArrayList<Object>(3);
		tableNameRow.add("Member");
		tableNameRow.add("Entries");
		tableNameRow.add("Distribution");
		tableList.add(tableNameRow);
		for (Tuple tuple : memberList) {
			Long original_count = tuple.getLong(StatsField.original_count.str());
			if (original_count == 0L) {
			}
			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add(tuple.get(StatsField.member_name.str()));
			chartColumn.add(tuple.getLong(StatsField.original_count.str()));
			chartList.add(chartColumn);
			List<Object> tableValueRow = new ArrayList<Object>();
			tableValueRow.add(tuple.getString(StatsField.member_name.str()));
			tableValueRow.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.original_count.str())));
			tableValueRow.add(tuple.getLong(StatsField.entry_percent.str())
					+ "%");
			tableList.add(tableValueRow);
		}
		List<Tuple> spaceList = this.getSpaceSnapshot(metaspaceKey);
		Collections.sort(spaceList, comparator);
		List<ArrayList<String>> spaceRow = new ArrayList<ArrayList<String>>(
				spaceList.size());
		ArrayList<String> nameList = new ArrayList<String>(
				9);
		nameList.add("Space");
		nameList.add("Entries");
		nameList.add("%Distribution");
		nameList.add("Replicas");
		nameList.add("%Distribution");
		nameList.add("#Seeders");

		nameList.add("Capacity");
		nameList.add("Evicts");
		nameList.add("%Entries/<br>Capacity*Seeders");
		spaceRow.add(nameList);
		for (Tuple tuple : spaceList) {
			ArrayList<String> valueList = new ArrayList<String>(
					6);
			String spaceTempName = tuple.getString(StatsField.space_name
					.str());
			long original_count = tuple
					.getLong(StatsField.original_count.str());
			valueList.add(spaceTempName);
			valueList.add(BaseUtils.numberFormat(original_count));
			valueList.add(BaseUtils.numberPercentFormat(tuple
					.getDouble(StatsField.entry_percent.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.replica_count.str())));
			valueList.add(BaseUtils.numberPercentFormat(tuple
					.getDouble(StatsField.replica_percent.str())));
			// Counted live from the metaspace for each space row, so building the grid makes one
			// getSpaceMembers call per space.
			int seederCount = getSpaceSeederCount(metaspaceKey, spaceTempName);
			valueList.add(BaseUtils.numberFormat(seederCount));
			long capacity = tuple.getLong(StatsField.capacity.str());
			
			// Capacity, evicts and the fill ratio appear only for a positive capacity; otherwise
			// three empty cells keep the row aligned with the nine-column header.
			if (capacity > 0) {
				valueList.add(BaseUtils.numberFormat(capacity));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.evict_count.str())));
				// Fill ratio is entries as a percentage of capacity times seeders: 1,500 entries,
				// capacity 1,000 and 3 seeders give 50.0.
				double ratio = (100.0 * original_count)
						/ (capacity * seederCount);
				valueList.add(BaseUtils.numberPercentFormat(ratio));
			} else {
				valueList.add("");
				valueList.add("");
				valueList.add("");
			}
			spaceRow.add(valueList);
		}

		retMap.put("tExpandChar", chartList);
		retMap.put("tExpandTab", tableList);
		retMap.put("tExpandRight", this.getMetaspaceExpandSummary(metaspaceKey));
		retMap.put("tExpandGrid", spaceRow);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getSpaceByEntryAndReplicas(" + metaspaceKey
					+ "," + spaceName + ")\n\t result "
					+ JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	public Map<String, Object> getMaximizeMemberOperations(
			String metaspaceKey, String spaceName) {
		// Same member selection as getMaximizeEntriesAndReplicas, sorted by
		// client_operation_percent, and members whose is_overdue flag is set get a "(left)" suffix
		// in both chart and table. The grid lists space snapshot rows sorted by operation_percent
		// with put, get, take, query, lock, unlock and invoke counts.
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Tuple> memberList = null;
		if (spaceName != null)
			memberList = getTopMemberInfoPerSpace(metaspaceKey, spaceName);
		else {
			memberList = getMemberSnapshot(metaspaceKey);
		}
		TupleComparator comparator = new TupleComparator(
				StatsField.client_operation_percent);
		Collections.sort(memberList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> tableNameRow = new ArrayList<Object>(3);
		tableNameRow.add("Member");
		tableNameRow.add("Operations");
		tableNameRow.add("Distribution");
		tableList.add(tableNameRow);
		for (Tuple tuple : memberList) {
			Long operations = tuple.getLong(StatsField.client_operations.str());
			if (operations == 0L) {
			}
			List<Object> chartColumn = new ArrayList<Object>();
			if (tuple.getBoolean(StatsField.is_overdue.str())) {
				chartColumn.add(tuple.get(StatsField.member_name.str()) + "(left)");
			} else {
				chartColumn.add(tuple.get(StatsField.member_name.str()));
			}
			chartColumn.add(tuple.getLong(StatsField.client_operations.str()));
			chartList.add(chartColumn);
			List<Object> tableColumn = new ArrayList<Object>();
			if (tuple.getBoolean(StatsField.is_overdue.str())) {
				tableColumn.add(tuple.get(StatsField.member_name.str()) + "(left)");
			} else {
				tableColumn.add(tuple.get(StatsField.member_name.str()));
			}
			tableColumn.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_operations.str())));
			tableColumn
					.add(BaseUtils.numberPercentFormat(tuple
							.getLong(StatsField.client_operation_percent.str())));
			tableList.add(tableColumn);
		}
		List<Tuple> spaceList = this.getSpaceSnapshot(metaspaceKey);
		comparator = new TupleComparator(StatsField.operation_percent);
		Collections.sort(spaceList, comparator);
		List<ArrayList<String>> spaceRow = new ArrayList<ArrayList<String>>(
				spaceList.size());
		ArrayList<String> nameList = new ArrayList<String>(
				6);
		nameList.add("Space");
		nameList.add("Puts");
		nameList.add("Gets");
		nameList.add("Takes");
		nameList.add("Queries");
		nameList.add("Locks");
		nameList.add("Unlocks");
		nameList.add("Invokes");
		spaceRow.add(nameList);
		for (Tuple tuple : spaceList) {
			ArrayList<String> valueList = new ArrayList<String>(
					6);
			valueList.add(tuple.getString(StatsField.space_name.str()));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.put_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.get_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.take_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.query_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.lock_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.unlock_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.invoke_count.str())));
			spaceRow.add(valueList);
		}

		retMap.put("tExpandChar", chartList);
		retMap.put("tExpandTab", tableList);
		retMap.put("tExpandRight", this.getMetaspaceExpandSummary(metaspaceKey));
		retMap.put("tExpandGrid", spaceRow);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getSpaceByOperationsExpand(" + metaspaceKey
					+ "," + spaceName + ")\n\t result "
					+ JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	private int getSpaceSeederCount(String metaspaceKey, String spaceName) {
		// Counts members of the space whose distribution role for that space is SEEDER. An
		// ASException is printed and the count reached so far is returned, which is 0 when
		// getSpaceMembers itself failed.
		int retCount = 0;
		try {
			Metaspace metaspace = this.getMetaspace(metaspaceKey);
			Collection<Member> memberList = metaspace
					.getSpaceMembers(spaceName);
			Iterator<Member> iterator = memberList.iterator();
			while (iterator.hasNext()) {
				Member member = iterator.next();
				Member.DistributionRole role = member
						.getDistributionRole(spaceName);
				if (role != null && role == Member.DistributionRole.SEEDER) {
					retCount++;
				}
			}
		} catch (ASException e) {
			e.printStackTrace();
		}
		return retCount;
	}

	public List<Object> getMetaspaceExpandSummary(String metaspaceKey) {
		// Produces a flat list read in pairs: a label then a value, where sub-lines use an empty
		// label followed by text such as "Entries: ...". Totals come from the first total-info
		// tuple and member counts from the live metaspace; an empty total-info result gives an
		// empty list whatever the member counts. If the member lookups throw, the counts stay at 0
		// or keep the direct count already read.
		List<Tuple> metaList = this.getMetaspaceTotalInfo(metaspaceKey);
		int directMemberCount = 0;
		int remoteMemberCount = 0;
		try {
			Metaspace metaspace = this.getMetaspace(metaspaceKey);
			directMemberCount = metaspace.getMetaspaceMembers().size();
			remoteMemberCount = metaspace.getMetaspaceRemoteMembers().size();
		} catch (ASException e) {
			e.printStackTrace();
		}

		List<Object> summaryList = new ArrayList<Object>();
		if (metaList.size() > 0) {
			Tuple tuple = metaList.get(0);
			summaryList.add("Number of Space Definitions");
			summaryList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.total_spaces.str())));
			long totalEntries = tuple.getLong(StatsField.total_entries.str());
			long totalReplicas = tuple.getLong(StatsField.total_replicas.str());
			summaryList.add("Total number of Entries & Replicas");
			summaryList.add(BaseUtils.numberFormat(totalEntries
					+ totalReplicas));
			summaryList.add("");
			summaryList.add("Entries: " + BaseUtils.numberFormat(totalEntries));
			summaryList.add("");
			summaryList
					.add("Replicas: " + BaseUtils.numberFormat(totalReplicas));
			long totalPut = tuple.getLong(StatsField.total_client_puts.str());
			long totalGet = tuple.getLong(StatsField.total_client_gets.str());
			long totalTake = tuple
					.getLong(StatsField.total_client_takes.str());
			long totalOp = tuple.getLong(StatsField.total_client_operations
					.str());
			summaryList.add("Total number of Put/Get/Take Operations");
			summaryList.add(BaseUtils.numberFormat(totalOp));
			long percent = 0;
			// Percentages use long division and truncate: 333 puts of 1,000 operations show 33%. A
			// zero total shows 0% instead of dividing by zero.
			percent = (totalOp == 0) ? 0 : 100 * totalPut / totalOp;
			summaryList.add("");
			summaryList.add("Put  ( " + percent + "% ): "
					+ BaseUtils.numberFormat(totalPut));
			percent = (totalOp == 0) ? 0 : 100 * totalGet / totalOp;
			summaryList.add("");
			summaryList.add("Get  ( " + percent + "% ): "
					+ BaseUtils.numberFormat(totalGet));
			percent = (totalOp == 0) ? 0 : 100 * totalTake / totalOp;
			summaryList.add("");
			summaryList.add("Take  ( " + percent + "% ): "
					+ BaseUtils.numberFormat(totalTake));
			summaryList.add("Total number of Members");
			summaryList.add(BaseUtils.numberFormat(directMemberCount
					+ remoteMemberCount));
			summaryList.add("");
			summaryList
					.add("Servers: " + BaseUtils.numberFormat(directMemberCount));
			summaryList.add("");
			summaryList
					.add("Clients: " + BaseUtils.numberFormat(remoteMemberCount));
		}
		return summaryList;
	}

	public Map<String, Object> getMaximizeSpaceOperations(
			String metaspaceKey, String memberName) {
		// Space side from getTopSpaceInfoPerMember when a member is named, otherwise the space
		// snapshot, sorted by client_operation_percent. The grid lists every member snapshot row
		// with client put, get and take counts, their total and distribution, marking members
		// flagged is_overdue with "(left)".
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Tuple> spaceList = null;
		if (memberName != null)
			spaceList = getTopSpaceInfoPerMember(metaspaceKey, memberName);
		else {
			spaceList = this.getSpaceSnapshot(metaspaceKey);
		}
		TupleComparator comparator = new TupleComparator(
				StatsField.client_operation_percent);
		Collections.sort(spaceList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> tableNameRow = new ArrayList<Object>(3);
		tableNameRow.add("Space");
		tableNameRow.add("Operations");
		tableNameRow.add("Distribution");
		tableList.add(tableNameRow);
		for (Tuple tuple : spaceList) {
			Long operations = tuple.getLong(StatsField.client_operations.str());
			if (operations == 0L) {
			}
			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add(tuple.get(StatsField.space_name.str()));
			chartColumn.add(tuple.getLong(StatsField.client_operations.str()));
			chartList.add(chartColumn);
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.get(StatsField.space_name.str()));
			tableColumn.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_operations.str())));
			tableColumn
					.add(BaseUtils.numberPercentFormat(tuple
							.getLong(StatsField.client_operation_percent.str())));
			tableList.add(tableColumn);
		}
		List<Tuple> memberList = this.getMemberSnapshot(metaspaceKey);
		comparator = new TupleComparator(StatsField.client_operation_percent);
		Collections.sort(memberList, comparator);
		List<ArrayList<String>> memberRow = new ArrayList<ArrayList<String>>(
				memberList.size());
		ArrayList<String> nameList = new ArrayList<String>(
				6);
		nameList.add("Member");
		nameList.add("Puts");
		nameList.add("Gets");
		nameList.add("Takes");
		nameList.add("Total");
		nameList.add("%Distribution");
		memberRow.add(nameList);
		for (Tuple tuple : memberList) {
			ArrayList<String> valueList = new ArrayList<String>(
					6);
			if (tuple.getBoolean(StatsField.is_overdue.str())) {
				valueList.add(tuple.getString(StatsField.member_name.str()) + "(left)");
			} else {
				valueList.add(tuple.getString(StatsField.member_name.str()));
			}
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_put_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_get_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_take_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_operations.str())));
			valueList.add(BaseUtils.numberPercentFormat(tuple
					.getLong(StatsField.client_operation_percent.str())));
			memberRow.add(valueList);
		}

		retMap.put("tExpandChar", chartList);
		retMap.put("tExpandTab", tableList);
		retMap.put("tExpandRight", this.getMetaspaceExpandSummary(metaspaceKey));
		retMap.put("tExpandGrid", memberRow);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getMemberByOperationsExpand(" + metaspaceKey
					+ "," + memberName + ")\n\t result "
					+ JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	public Map<String, Object> getMaximizeSpaceMiss(String metaspaceKey,
			String spaceName) {
		// With a space named, only the per-member chart and table are returned, without
		// tExpandRight or tExpandGrid; without one, a space grid sorted by miss_percent and the
		// summary are added. The member pass skips members with zero client_miss_count and labels
		// rows by member_id, not by name.
		Map<String, Object> retMap = new HashMap<String, Object>();
		TupleComparator comparator = new TupleComparator(
				StatsField.miss_percent);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> tableNameRow = new ArrayList<Object>(3);
		tableNameRow.add("Member");
		tableNameRow.add("Miss");
		tableNameRow.add("Distribution");
		tableList.add(tableNameRow);
		List<Tuple> memberList = null;
		if (spaceName != null) {
			memberList = getTopMemberInfoPerSpace(metaspaceKey, spaceName);
			// The lists go into the map before the member loop fills them; the map holds the same
			// list objects, so rows added later appear in the result.
			retMap.put("tExpandChar", chartList);
			retMap.put("tExpandTab", tableList);
		} else {
			memberList = this.getMemberSnapshot(metaspaceKey);
			List<Tuple> spaceList = this.getSpaceSnapshot(metaspaceKey);
			Collections.sort(spaceList, comparator);
			List<ArrayList<String>> spaceRow = new ArrayList<ArrayList<String>>(
					spaceList.size());
			ArrayList<String> nameList = new ArrayList<String>(10);
			nameList.add("Space");
			nameList.add("Persistence");
			nameList.add("Capacity");
			nameList.add("Evict");
			nameList.add("Puts");
			nameList.add("Gets");
			nameList.add("Takes");
			nameList.add("Misses");
			nameList.add("Evicts");
			nameList.add("%Distribution");
			spaceRow.add(nameList);
			for (Tuple tuple : spaceList) {
				ArrayList<String> valueList = new ArrayList<String>(
						10);
				String tempSpaceName = tuple.getString(StatsField.space_name
						.str());
				valueList.add(tempSpaceName);
				valueList.add(tuple.getString(StatsField.persistence.str()));

				// Capacity shown is per-seeder capacity times the live seeder count, with a
				// negative product clamped to -1. Example: 1,000 with 3 seeders shows 3,000, and
				// -1 with 2 seeders gives -2, shown as -1.
				long capacity = tuple.getLong(StatsField.capacity.str())
						* getSpaceSeederCount(metaspaceKey, tempSpaceName)
						;
				capacity = (capacity < 0) ? -1 : capacity;

				valueList.add(BaseUtils.numberFormat(capacity));
				valueList.add(tuple.getString(StatsField.evict_policy.str()));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_put_count.str())));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_get_count.str())));
				valueList
						.add(BaseUtils.numberFormat(tuple
								.getLong(StatsField.client_take_count
										.str())));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_miss_count.str())));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.evict_count.str())));
				valueList.add(BaseUtils.numberPercentFormat(tuple
						.getDouble(StatsField.miss_percent.str())));
				spaceRow.add(valueList);
			}
			retMap.put("tExpandChar", chartList);
			retMap.put("tExpandTab", tableList);
			retMap.put("tExpandRight",
					this.getMetaspaceExpandSummary(metaspaceKey));
			retMap.put("tExpandGrid", spaceRow);
		}

		// Whichever branch chose the member source, members are ordered by miss_percent with the
		// same comparator as the space grid.
		Collections.sort(memberList, comparator);
		for (Tuple tuple : memberList) {
			Long client_miss_count = tuple.getLong(StatsField.client_miss_count
					.str());
			if (client_miss_count == 0L)
				continue;
			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add(tuple.get(StatsField.member_id.str()));
			chartColumn.add(tuple.getLong(StatsField.miss_percent.str()));
			chartList.add(chartColumn);
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.get(StatsField.member_id.str()));
			tableColumn.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_miss_count.str())));
			tableColumn.add(BaseUtils.numberPercentFormat(tuple
					.getLong(StatsField.miss_percent.str())));
			tableList.add(tableColumn);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("invoke getSpaceByMissExpand(" + metaspaceKey + ","
					+ spaceName + ")\n\t result " + JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	public Map<String, Object> getMaximizeMemberLatency(
			String metaspaceKey, String spaceName) {
		// Same layout as getMaximizeSpaceMiss: a named space yields only the member chart and
		// table, otherwise a 13-column space grid and the summary are added. Members are sorted by
		// client_operations, while the space grid keeps snapshot order.
		Map<String, Object> retMap = new HashMap<String, Object>();
		TupleComparator comparator = new TupleComparator(
				StatsField.client_operations);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> tableNameRow = new ArrayList<Object>(3);
		tableNameRow.add("Member");
		tableNameRow.add("Operations");
		tableNameRow.add("Distribution");
		tableList.add(tableNameRow);
		List<Tuple> memberList = null;
		if (spaceName != null) {
			memberList = getTopMemberInfoPerSpace(metaspaceKey, spaceName);
			retMap.put("tExpandChar", chartList);
			retMap.put("tExpandTab", tableList);
		} else {
			memberList = this.getMemberSnapshot(metaspaceKey);
			List<Tuple> spaceList = this.getSpaceSnapshot(metaspaceKey);
			List<ArrayList<String>> spaceRow = new ArrayList<ArrayList<String>>(
					spaceList.size());
			ArrayList<String> nameList = new ArrayList<String>(
					11);
			nameList.add("Space");
			nameList.add("Member<br>Puts");
			nameList.add("Average<br>Latency");
			nameList.add("Total<br>Time");
			nameList.add("Average<br>Throughput");
			nameList.add("Member<br>Gets");
			nameList.add("Average<br>Latency");
			nameList.add("Total<br>Time");
			nameList.add("Average<br>Throughput");
			nameList.add("Member<br>Takes");
			nameList.add("Average<br>Latency");
			nameList.add("Total<br>Time");
			nameList.add("Average<br>Throughput");
			spaceRow.add(nameList);
			for (Tuple tuple : spaceList) {
				ArrayList<String> valueList = new ArrayList<String>(
						11);
				valueList.add(tuple.getString(StatsField.space_name.str()));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_put_count.str())));
				valueList
						.add(BaseUtils.numberFormat(tuple
								.getLong(StatsField.client_avg_put_micros
										.str()))
								+ " "
								+ "μs");
				// Total time converts microseconds to milliseconds by long division, dropping the
				// remainder.
				valueList
						.add(BaseUtils.numberFormat(tuple
								.getLong(StatsField.client_total_put_micros
										.str()) / 1000)
								+ " " + "ms");
				// Throughput is operations per second from the total time: 500 puts over 250,000
				// μs give 1,000,000 × 500 / 250,000 = 2,000 put/s. A zero total shows 0 rather
				// than dividing by zero.
				long tput = (tuple
						.getLong(StatsField.client_total_put_micros.str()) == 0L) ? 0L
						: (1000000L * tuple.getLong(StatsField.client_put_count
								.str()) / tuple
								.getLong(StatsField.client_total_put_micros
										.str()));
				valueList.add(BaseUtils.numberFormat(tput) + " put/s");
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_get_count.str())));
				valueList
						.add(BaseUtils.numberFormat(tuple
								.getLong(StatsField.client_avg_get_micros
										.str()))
								+ " "
								+ "μs");
				valueList
						.add(BaseUtils.numberFormat(tuple
								.getLong(StatsField.client_total_get_micros
										.str()) / 1000)
								+ " " + "ms");
				tput = (tuple
						.getLong(StatsField.client_total_get_micros.str()) == 0L) ? 0L
						: (1000000L * tuple.getLong(StatsField.client_get_count
								.str()) / tuple
								.getLong(StatsField.client_total_get_micros
										.str()));
				valueList.add(BaseUtils.numberFormat(tput) + " get/s");
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_take_count.str())));
				valueList
						.add(BaseUtils.numberFormat(tuple
								.getLong(StatsField.client_avg_take_micros
										.str()))
								+ " "
								+ "μs");
				valueList
						.add(BaseUtils.numberFormat(tuple
								.getLong(StatsField.client_total_take_micros
										.str()) / 1000)
								+ " " + "ms");
				tput = (tuple
						.getLong(StatsField.client_total_take_micros.str()) == 0L) ? 0L
						: (1000000L * tuple
								.getLong(StatsField.client_take_count.str()) / tuple
								.getLong(StatsField.client_total_take_micros
										.str()));
				valueList.add(BaseUtils.numberFormat(tput) + " take/s");
				spaceRow.add(valueList);
			}
			retMap.put("tExpandChar", chartList);
			retMap.put("tExpandTab", tableList);
			retMap.put("tExpandRight",
					this.getMetaspaceExpandSummary(metaspaceKey));
			retMap.put("tExpandGrid", spaceRow);
		}

		Collections.sort(memberList, comparator);
		for (Tuple tuple : memberList) {
			Long operations = tuple.getLong(StatsField.client_operations.str());
			if (operations == 0L) {
			}
			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add(tuple.get(StatsField.member_name.str()));
			chartColumn.add(tuple.getLong(StatsField.client_operations.str()));
			chartList.add(chartColumn);
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.get(StatsField.member_name.str()));
			tableColumn.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_operations.str())));
			tableColumn
					.add(BaseUtils.numberPercentFormat(tuple
							.getLong(StatsField.client_operation_percent.str())));
			tableList.add(tableColumn);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getSpaceByThroughputExpand(" + metaspaceKey
					+ "," + spaceName + ")\n\t result "
					+ JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	public Map<String, Object> getMaximizeMemberSystemMonitor(
			String metaspaceKey, String memberName) {
		// Chart and table come from the member snapshot sorted by client_operation_percent; the
		// grid has one row per system-statistics snapshot tuple.
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Tuple> memberList = this.getMemberSnapshot(metaspaceKey);
		TupleComparator comparator = new TupleComparator(
				StatsField.client_operation_percent);
		Collections.sort(memberList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> tableNameRow = new ArrayList<Object>(3);
		tableNameRow.add("Member");
		tableNameRow.add("Operations");
		tableNameRow.add("Distribution");
		tableList.add(tableNameRow);
		for (Tuple tuple : memberList) {
			Long operations = tuple.getLong(StatsField.client_operations.str());
			if (operations == 0L) {
			}
			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add(tuple.get(StatsField.member_name.str()));
			chartColumn.add(tuple.getLong(StatsField.client_operations.str()));
			chartList.add(chartColumn);
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.get(StatsField.member_name.str()));
			tableColumn.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_operations.str())));
			tableColumn
					.add(BaseUtils.numberPercentFormat(tuple
							.getLong(StatsField.client_operation_percent.str())));
			tableList.add(tableColumn);
		}
		List<Tuple> memberSysStatsList = this.getSysPerfSnapshot(metaspaceKey);
		List<ArrayList<String>> memberRow = new ArrayList<ArrayList<String>>(
				memberSysStatsList.size());
		ArrayList<String> nameList = new ArrayList<String>(
				4);
		nameList.add("Member");
		nameList.add("AS Version");
		nameList.add("User");
		nameList.add("PID");
		nameList.add("#Threads");
		nameList.add("#CPU");
		nameList.add("%CPU");
		nameList.add("Memory");
		nameList.add("%Load");
		nameList.add("Record Time");
		memberRow.add(nameList);
		for (Tuple tuple : memberSysStatsList) {
			ArrayList<String> valueList = new ArrayList<String>(
					21);
			// The member_name field is passed to getMember as an id, and the live member's name
			// replaces it in the first cell when non-empty.
			String _memberId = tuple.getString(StatsField.member_name.str());
			String _memberName = "";
			// If the lookup throws, the name stays empty and the stored member_name is shown.
			try {
				_memberName = this.getMetaspace(metaspaceKey).getMember(_memberId).getName();
			} catch (ASException ignore) {
				ignore.printStackTrace();
			}
			valueList.add((_memberName.isEmpty() ? _memberId : _memberName));
			valueList.add(tuple.getString(StatsField.as_version.str()));
			valueList.add(tuple.getString(StatsField.user_name.str()));
			valueList.add(tuple.getString(StatsField.proc_id.str()));
			valueList.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.thread_count.str())));
			valueList.add(BaseUtils.numberFormat(tuple
					.getInt(StatsField.cpu_count.str())));
			valueList
					.add(BaseUtils.floatFormat(tuple
							.getFloat(StatsField.process_cpu_load.str()))
							+ "%");
			// Memory is divided by 1,000 and labelled "Kb": 52,428,800 becomes 52,428.
			valueList
					.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.res_mem_size.str()) / 1000)
							+ "Kb");
			valueList
					.add(BaseUtils.floatFormat(tuple
							.getFloat(StatsField.mem_load.str())) + "%");
			valueList.add(tuple.getString(StatsField.sys_stats_timestamp
					.str()));
			memberRow.add(valueList);
		}

		retMap.put("tExpandChar", chartList);
		retMap.put("tExpandTab", tableList);
		retMap.put("tExpandRight", this.getMetaspaceExpandSummary(metaspaceKey));
		retMap.put("tExpandGrid", memberRow);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getMemberByPrefExpand(" + metaspaceKey + ","
					+ memberName + ")\n\t result " + JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	public Map<String, Object> getMaximizeMemberThread(String metaspaceKey,
			String memberName) {
		// Space side uses operations and operation_percent rather than the client fields; the grid
		// lists every thread snapshot row with member, host, port, pid, thread details and queue
		// counters.
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Tuple> spaceList = null;
		if (memberName != null) {
			spaceList = getTopSpaceInfoPerMember(metaspaceKey, memberName);
		} else {

			spaceList = this.getSpaceSnapshot(metaspaceKey);
		}
		TupleComparator comparator = new TupleComparator(
				StatsField.operation_percent);
		Collections.sort(spaceList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();

		List<Object> tableNameRow = new ArrayList<Object>(3);
		tableNameRow.add("Space");
		tableNameRow.add("Operations");
		tableNameRow.add("Distribution");
		tableList.add(tableNameRow);

		for (Tuple tuple : spaceList) {
			Long operations = tuple.getLong(StatsField.operations.str());
			
			if (operations == 0L) {
			}

			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add(tuple.get(StatsField.space_name.str()));
			chartColumn.add(tuple.getLong(StatsField.operations.str()));
			chartList.add(chartColumn);

			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.get(StatsField.space_name.str()));
			tableColumn.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.operations.str())));
			tableColumn.add(BaseUtils.numberPercentFormat(tuple
					.getLong(StatsField.operation_percent.str())));
			tableList.add(tableColumn);
		}

		List<Tuple> memberList = this.getThreadSnapshot(metaspaceKey);

		List<ArrayList<String>> memberRow = new ArrayList<ArrayList<String>>(
				memberList.size());
		ArrayList<String> nameList = new ArrayList<String>(
				4);
		nameList.add("Member");
		nameList.add("Host");
		nameList.add("Port");
		nameList.add("PID");
		nameList.add("Thread<br>Name");
		nameList.add("Thread<br>ID");
		nameList.add("Thread<br>State");
		nameList.add("Queue<br>Max");
		nameList.add("Queue<br>count");
		nameList.add("High<br>Watermark");
		memberRow.add(nameList);
		for (Tuple tuple : memberList) {
			ArrayList<String> valueList = new ArrayList<String>(
					4);
			valueList.add(tuple.getString(StatsField.member_id.str()));
			valueList.add(tuple.getString(StatsField.member_ip.str()) + "");
			valueList.add(tuple.getLong(StatsField.member_port.str()) + "");
			valueList.add(tuple.getLong(StatsField.process_id.str()) + "");
			valueList.add(tuple.getString(StatsField.thread_name.str()));
			valueList.add(tuple.getLong(StatsField.thread_id.str()) + "");
			// Every double-quote character is removed from the state text before display.
			valueList.add(tuple.getString(StatsField.state.str()).replace(
					"\"", ""));
			valueList.add(BaseUtils.numberFormat(tuple.getLong(StatsField.object_max.str())));
			valueList.add(BaseUtils.numberFormat(tuple.getLong(StatsField.object_cnt.str())));
			valueList.add(tuple.getInt(StatsField.hi_watermark.str()) + "");
			memberRow.add(valueList);
		}

		retMap.put("tExpandChar", chartList);
		retMap.put("tExpandTab", tableList);
		retMap.put("tExpandRight", this.getMetaspaceExpandSummary(metaspaceKey));
		retMap.put("tExpandGrid", memberRow);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getMemberByPrefExpand(" + metaspaceKey + ","
					+ memberName + ")\n\t result " + JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	public Map<String, Object> getMaximizeSpaceAndMemberInfo(
			String metaspaceKey) {
		// Chart and table list space snapshot rows sorted by operation_percent but show
		// client_operations. The grid lists live members: direct members typed "server" first,
		// then remote members typed "client"; a null iterator skips its section.
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Tuple> spaceList = null;
		spaceList = this.getSpaceSnapshot(metaspaceKey);
		TupleComparator comparator = new TupleComparator(
				StatsField.operation_percent);
		Collections.sort(spaceList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();

		List<Object> tableNameRow = new ArrayList<Object>(3);
		tableNameRow.add("Space");
		tableNameRow.add("Operations");
		tableNameRow.add("Distribution");
		tableList.add(tableNameRow);

		for (Tuple tuple : spaceList) {
			Long operations = tuple
					.getLong(StatsField.client_operations.str());
			if (operations == 0L) {
			}

			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add(tuple.get(StatsField.space_name.str()));
			chartColumn.add(tuple.getLong(StatsField.client_operations.str()));
			chartList.add(chartColumn);

			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.get(StatsField.space_name.str()));
			tableColumn.add(BaseUtils.numberFormat(tuple
					.getLong(StatsField.client_operations.str())));
			tableColumn
					.add(BaseUtils.numberPercentFormat(tuple
							.getLong(StatsField.client_operation_percent.str())));
			tableList.add(tableColumn);
		}

		Iterator<Entry<String, Member>> memberIterator = this
				.getMemberIterator(metaspaceKey);
		List<ArrayList<String>> memberRow = new ArrayList<ArrayList<String>>();
		ArrayList<String> nameList = new ArrayList<String>(
				7);
		nameList.add("Member");
		nameList.add("Member ID");
		nameList.add("Type");
		nameList.add("Host");
		nameList.add("Port");
		nameList.add("Process");
		nameList.add("PID");
		nameList.add("Join Time");
		memberRow.add(nameList);
		if (memberIterator != null) {
			while (memberIterator.hasNext()) {
				Entry<String, com.tibco.as.space.Member> next = memberIterator
						.next();
				ArrayList<String> valueList = new ArrayList<String>(7);
				Member member = next.getValue();
				valueList.add(member.getName());
				valueList.add(member.getId());
				valueList.add("server");
				valueList.add(member.getHostAddress());
				valueList.add(member.getPort() + "");
				String processName = member.getProcessName();
				valueList.add(processName);
				valueList.add(member.getProcessId() + "");
				String dateStr = BaseUtils.formateJoinTime(member
						.getJoinTime().getTimeInMillis());
				valueList.add(dateStr);
				memberRow.add(valueList);
			}
		}

		Iterator<Entry<String, com.tibco.as.space.Member>> remoteMemberIterator = this
				.getRemoteMemberIterator(metaspaceKey);
		if (remoteMemberIterator != null) {
			while (remoteMemberIterator.hasNext()) {
				Entry<String, com.tibco.as.space.Member> next = remoteMemberIterator
						.next();
				ArrayList<String> valueList = new ArrayList<String>(7);
				Member member = next.getValue();
				valueList.add(member.getName());
				valueList.add(member.getId());
				valueList.add("client");
				valueList.add(member.getHostAddress());
				valueList.add(member.getPort() + "");
				String processName = member.getProcessName();
				valueList.add(processName);
				valueList.add(member.getProcessId() + "");
				String dateStr = BaseUtils.formateJoinTime(member
						.getJoinTime().getTimeInMillis());
				valueList.add(dateStr);
				memberRow.add(valueList);
			}
		}

		retMap.put("tExpandChar", chartList);
		retMap.put("tExpandTab", tableList);
		retMap.put("tExpandRight", this.getMetaspaceExpandSummary(metaspaceKey));
		retMap.put("tExpandGrid", memberRow);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getMemberInfo(" + metaspaceKey + ")\n\t result "
					+ JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	public Map<String, Object> getSpaceOverView(String metaspaceKey,
			String spaceName, int eIndex) {
		// Roles come from the live metaspace and statistics from the member snapshot sorted by
		// client_operations. Members without a role entry, or whose role is neither seeder nor
		// leech, are skipped and not counted. The caption holds the structured list from
		// getSpaceTotalInfo rather than a string, and tdatas comes from getSpacePageMiddleTable
		// with eIndex as the table option.
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		Map<String, Integer> memberRoleMap = getSpaceMemberRoleMap(metaspaceKey,
				spaceName);
		List<Tuple> memberTupleList = getSpaceMemberSnapshot(metaspaceKey,
				spaceName);
		TupleComparator comparator = new TupleComparator(
				StatsField.client_operations);
		Collections.sort(memberTupleList, comparator);
		int seederCount = 0;
		int leechCount = 0;
		long otherOperations = 0L;
		for (int i = 0; i < memberTupleList.size(); i++) {
			Tuple tuple = memberTupleList.get(i);
			String memberName = tuple.getString(StatsField.member_name.str());
			// Roles are looked up by member_name, so a snapshot row whose name is not among the
			// live space members is skipped.
			Integer roleValue = memberRoleMap.get(memberName);
			if (roleValue == null)
				continue;
			if (roleValue == Member.DistributionRole.SEEDER.getValue()) {
				seederCount++;
			} else if (roleValue == Member.DistributionRole.LEECH.getValue()) {
				leechCount++;
			} else {
				continue;
			}
			// The nine-slice cut-off tests the position in the sorted list, which includes skipped
			// members, so a space whose top rows lack a seeder or leech role shows fewer than nine
			// named slices.
			if (i < MAX_PIE_CHART_ENTRIES) {
				List<Object> chartColumn = new ArrayList<Object>();
				chartColumn.add(tuple.get(StatsField.member_name.str()));
				chartColumn.add(tuple
						.getLong(StatsField.client_operations.str()));
				chartList.add(chartColumn);
			} else {
				otherOperations += tuple
						.getLong(StatsField.client_operations.str());
			}
		}
		if (otherOperations > 0L) {
			List<Object> chartColumn = new ArrayList<Object>();
			chartColumn.add("Others");
			chartColumn.add(Long.valueOf(otherOperations));
			chartList.add(chartColumn);
		}
		retMap.put("caption", getSpaceTotalInfo(metaspaceKey, spaceName,
				seederCount, leechCount));
		retMap.put("cdatas", chartList);
		retMap.put("tdatas",
				getSpacePageMiddleTable(metaspaceKey, spaceName, eIndex));
		if (logger.isDebugEnabled())
			logger.debug("invoke getSpaceOverView(" + metaspaceKey + ","
					+ spaceName + ")\n\t result " + JsonUtil.getJsonString(retMap));
		return retMap;
	}

	public List<Object> getSpaceTotalInfo(String metaspaceKey,
			String spaceName, int seederCount, int leechCount) {
		// Counts the space's remote members live and delegates; a missing metaspace or an
		// ASException leaves the count at 0.
		int remoteMembers = 0;
		Metaspace metaspace = this.getMetaspace(metaspaceKey);
		try {
			if (metaspace != null) {
				remoteMembers = metaspace.getSpaceRemoteMembers(spaceName)
						.size();
			}
		} catch (ASException e) {
			e.printStackTrace();
		}
		return getSpaceTotalInfo(metaspaceKey, spaceName, remoteMembers,
				seederCount, leechCount);
	}

	public List<Object> getSpaceTotalInfo(String metaspaceKey,
			String spaceName, int remoteMemberCount, int seederCount,
			int leechCount) {
		// Builds six display rows: two plain [label, value] String pairs for entries and
		// operations, then four grouped rows of [label, array of name/value/unit maps] for average
		// latency, seeder and leech counts, total operation time and client member count. A
		// missing space snapshot leaves every figure at 0.
		Long original_count = Long.valueOf(0L);
		Long operations = Long.valueOf(0L);
		long clientAvgPutMic = 0L;
		long clientAvgGetMic = 0L;
		long clientAvgTakeMic = 0L;
		long clientTotalPutMic = 0L;
		long clientTotalGetMic = 0L;
		long clientTotalTakeMic = 0L;
		long clientTotalPutMs = 0L;
		long clientTotalGetMs = 0L;
		long clientTotalTakeMs = 0L;
		Tuple tuple = getSpaceSnapshot(metaspaceKey, spaceName);
		if (tuple != null) {
			original_count = Long.valueOf(tuple
					.getLong(StatsField.original_count.str()));
			operations = Long.valueOf(tuple
					.getLong(StatsField.client_operations.str()));
			clientAvgPutMic = tuple
					.getLong(StatsField.client_avg_put_micros.str());
			clientAvgGetMic = tuple
					.getLong(StatsField.client_avg_get_micros.str());
			clientAvgTakeMic = tuple
					.getLong(StatsField.client_avg_take_micros.str());
			clientTotalPutMic = tuple
					.getLong(StatsField.client_total_put_micros.str());
			clientTotalGetMic = tuple
					.getLong(StatsField.client_total_get_micros.str());
			clientTotalTakeMic = tuple
					.getLong(StatsField.client_total_take_micros.str());
			// Totals are converted from microseconds to milliseconds only when positive, so zero
			// or negative totals stay at 0 ms.
			if(clientTotalPutMic > 0){
				clientTotalPutMs = clientTotalPutMic / 1000L;
			}
			if(clientTotalGetMic > 0){
				clientTotalGetMs = clientTotalGetMic / 1000L;
			}
			if(clientTotalTakeMic > 0){
				clientTotalTakeMs = clientTotalTakeMic / 1000L;
			}
		}
		List<Object> totalInfo = new ArrayList<Object>();
		totalInfo.add(new String[] { "Total number of Entries",
				BaseUtils.numberFormat(original_count.longValue()) });
		totalInfo
				.add(new String[] { "Total number of Put/Get/Take Operations ",
						BaseUtils.numberFormat(operations.longValue()) });
		totalInfo.add(new Object[] {
				"Average Member Latency",
				new Object[] {
						formatMap("Put", Long.valueOf(clientAvgPutMic),
								"μs"),
						formatMap("Get",
								Long.valueOf(clientAvgGetMic), "μs"),
						formatMap("Take", Long.valueOf(clientAvgTakeMic),
								"μs") } });
		totalInfo.add(new Object[] {
				"Space Server Members",
				new Object[] { formatMap("Seeders", Integer.valueOf(seederCount), ""),
						formatMap("Leeches", Integer.valueOf(leechCount), "") } });
		Map mapTotalPut;
		// Totals above 100,000 ms switch to seconds: 250,000,000 μs is 250,000 ms and shows as 250
		// s, while 80,000,000 μs stays 80,000 ms.
		if(clientTotalPutMs>100000){
			mapTotalPut=formatMap("Put", Long.valueOf(clientTotalPutMs / 1000L),
					 "s");
		}else{
			mapTotalPut=formatMap("Put", Long.valueOf(clientTotalPutMs),
					 "ms");
		}
		Map mapTotalGet;
		if(clientTotalGetMs>100000){
			mapTotalGet=formatMap("Get", Long.valueOf(clientTotalGetMs / 1000L),
					 "s");
		}else{
			mapTotalGet=formatMap("Get", Long.valueOf(clientTotalGetMs),
					 "ms");
		}
		Map mapTotalTake;
		if(clientTotalTakeMs>100000){
			mapTotalTake=formatMap("Take", Long.valueOf(clientTotalTakeMs / 1000L),
					 "s");
		}else{
			mapTotalTake=formatMap("Take", Long.valueOf(clientTotalTakeMs),
					 "ms");
		}
		
		totalInfo.add(new Object[] {
				"Total Member Operation Time",
				new Object[] {
						mapTotalPut,
						mapTotalGet,
						mapTotalTake } });
		totalInfo.add(new Object[] {
				"Space Client Members",
				new Object[] { formatMap("Total", Integer.valueOf(remoteMemberCount), "") } });
		return totalInfo;
	}

	private Map<String, Object> formatMap(String name, Object value, String unit) {
		// The value goes through "%,d ", grouping separators in the default locale plus a trailing
		// space, so it must be an integral type such as Long or Integer or String.format throws
		// IllegalFormatConversionException; 1234567 renders as "1,234,567 " in an English locale.
		Map<String, Object> retMap = new HashMap<String, Object>(3);
		retMap.put("name", name);
		retMap.put("value", String.format("%,d ", value));
		retMap.put("unit", unit);
		return retMap;
	}

	private long getSpaceObjectCount(String metaspaceKey, String spaceName) {
		// Sums object_cnt over thread snapshot rows whose thread_name equals the metaspace key, a
		// dot and the space name; rows with any other name contribute nothing.
		long objectCount = 0L;
		String threadName = metaspaceKey + "." + spaceName;
		List<Tuple> memberList = getThreadSnapshot(metaspaceKey);
		for (Tuple tuple : memberList) {
			String tempName = tuple.getString(StatsField.thread_name.str());
			if (threadName.equals(tempName)) {
				objectCount += tuple
						.getLong(StatsField.object_cnt.str());
			}
		}
		return objectCount;
	}

	/**
	 * operation bar chart
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @param memberName
	 * @param key
	 * @return
	 */
	public Map<String, Object> getSpacePageBarData(String metaspaceKey,
			String spaceName, String memberName, String key) {
		// Returns four parallel series in order: max, average and min client times, then member
		// names. The key is matched against the SpaceLeftOption descriptions for client put or
		// client get time; a non-empty memberName charts that one member, a null or empty one
		// charts every member of the space, and any other key returns four empty lists.
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<Object> barMaxList = new ArrayList<Object>();
		List<Object> barAveList = new ArrayList<Object>();
		List<Object> barMinList = new ArrayList<Object>();
		List<Object> barNameList = new ArrayList<Object>();
		// Matching is by description text, so the caller's key has to equal the option's
		// description exactly.
		if (DropdownOptions.SpaceLeftOption.AVERAGE_TIME__CLIENT_PUT.description().equals(key)){
			if (memberName != null && !memberName.equals("")) {
				Tuple tuple = getSpaceMemberSnapshot(metaspaceKey, spaceName,
						memberName);
				barMaxList
						.add(tuple.getLong(StatsField.client_max_put_micros.str()));
				barAveList
						.add(tuple.getLong(StatsField.client_avg_put_micros.str()));
				barMinList
						.add(tuple.getLong(StatsField.client_min_put_micros.str()));
				barNameList.add(tuple.getString(StatsField.member_name.str()));
			} else {
				List<Tuple> memberList = getSpaceMemberSnapshot(metaspaceKey,
						spaceName);
				for (Tuple tuple : memberList) {
					barMaxList.add(tuple
							.getLong(StatsField.client_max_put_micros.str()));
					barAveList.add(tuple
							.getLong(StatsField.client_avg_put_micros.str()));
					barMinList.add(tuple
							.getLong(StatsField.client_min_put_micros.str()));
					barNameList.add(tuple.getString(StatsField.member_name.str()));
				}
			}
		} else if (DropdownOptions.SpaceLeftOption.AVERAGE_TIME__CLIENT_GET
				.description().equals(key)) {
			if (memberName != null && !memberName.equals("")) {
				Tuple tuple = getSpaceMemberSnapshot(metaspaceKey, spaceName,
						memberName);
				barMaxList
						.add(tuple.getLong(StatsField.client_max_get_micros.str()));
				barAveList
						.add(tuple.getLong(StatsField.client_avg_get_micros.str()));
				barMinList
						.add(tuple.getLong(StatsField.client_min_get_micros.str()));
				barNameList.add(tuple.getString(StatsField.member_name.str()));
			} else {
				List<Tuple> memberList = getSpaceMemberSnapshot(metaspaceKey,
						spaceName);
				for (Tuple tuple : memberList) {
					barMaxList.add(tuple
							.getLong(StatsField.client_max_get_micros.str()));
					barAveList.add(tuple
							.getLong(StatsField.client_avg_get_micros.str()));
					barMinList.add(tuple
							.getLong(StatsField.client_min_get_micros.str()));
					barNameList.add(tuple.getString(StatsField.member_name.str()));
				}
			}
		}
		chartList.add(barMaxList);
		chartList.add(barAveList);
		chartList.add(barMinList);
		chartList.add(barNameList);
		retMap.put("cdatas", chartList);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getSpacePageBarData(" + metaspaceKey + ","
					+ spaceName + "," + memberName + "," + key + ")\n\t result "
					+ JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	/**
	 * table data
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @param operation
	 * @return
	 */
	public Map<String, Object> getSpacePageMemberData(String metaspaceKey,
			String spaceName, String operation) {
		// Rows are sorted by client_put_count and each shows the member's role name from the live
		// role map. The operation string selects a six-column counts table or a three-column put
		// table; any other value returns an empty tdatas list with no header.
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<Tuple> memberList = this.getSpaceMemberSnapshot(metaspaceKey,
				spaceName);
		TupleComparator comparator = new TupleComparator(
				StatsField.client_put_count);
		Collections.sort(memberList, comparator);
		List<ArrayList<String>> memberRow = new ArrayList<ArrayList<String>>(
				memberList.size() + 1);
		Map<String, Integer> spaceMemberRoleMap = this
				.getSpaceMemberRoleMap(metaspaceKey, spaceName);
		if (DropdownOptions.SpaceMemberDropdownOption.CLIENT_OPERATION_COUNTS
				.description().equals(operation)) {
			ArrayList<String> nameList = new ArrayList<String>(
					6);
			nameList.add("Member");
			nameList.add("Role");
			nameList.add("Puts");
			nameList.add("Gets");
			nameList.add("Takes");
			nameList.add("Locks");
			memberRow.add(nameList);
			for (Tuple tuple : memberList) {
				ArrayList<String> valueList = new ArrayList<String>(
						6);
				valueList.add(tuple.getString(StatsField.member_name.str()));
				valueList.add(getMemberRoleName(spaceMemberRoleMap,
						tuple.getString(StatsField.member_name.str())));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_put_count.str())));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_get_count.str())));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_take_count.str())));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.lock_count.str())));
				memberRow.add(valueList);
			}
		} else if (DropdownOptions.SpaceMemberDropdownOption.CLIENT_PUT_GET_THROUGHPUT
				.description().equals(operation)) {
			ArrayList<String> nameList = new ArrayList<String>(
					3);
			nameList.add("Member");
			nameList.add("Role");
			nameList.add("Puts");
			memberRow.add(nameList);
			for (Tuple tuple : memberList) {
				ArrayList<String> valueList = new ArrayList<String>(
						3);
				valueList.add(tuple.getString(StatsField.member_name.str()));
				valueList.add(getMemberRoleName(spaceMemberRoleMap,
						tuple.getString(StatsField.member_name.str())));
				valueList.add(BaseUtils.numberFormat(tuple
						.getLong(StatsField.client_put_count.str())));
				memberRow.add(valueList);
			}
		}
		retMap.put("tdatas", memberRow);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getSpacePageMemberData(" + metaspaceKey + ","
					+ spaceName + "," + operation + ")\n\t result "
					+ JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	public Map<String, Object> getSpaceFields(String metaspaceKey,
			String spaceName) {
		// Returns two parallel rows rather than a header and data: field names, then type names,
		// both in the order getSpaceFieldDefs yields them.
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<ArrayList<String>> spaceRow = new ArrayList<ArrayList<String>>();
		List<FieldDef> fieldDefs = getSpaceFieldDefs(metaspaceKey, spaceName);
		ArrayList<String> nameList = new ArrayList<String>(
				fieldDefs.size());
		ArrayList<String> typeList = new ArrayList<String>(
				fieldDefs.size());
		// Both rows are filled in the same loop, so position k in each describes the same field.
		for (FieldDef def : fieldDefs) {
			nameList.add(def.getName());
			typeList.add(def.getType().toString());
		}
		spaceRow.add(nameList);
		spaceRow.add(typeList);
		retMap.put("tdatas", spaceRow);
		if (logger.isDebugEnabled()) {
			logger.debug("invoke getSpaceFields(" + metaspaceKey + ","
					+ spaceName + ")\n\t result " + JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	public void registerBrowser(BrowserListener listener) {
		// Both registrations pass the listener straight to serverAPI; this class keeps no
		// reference to it.
		this.serverAPI.registerBrowser(listener);
	}

	public void registerMetaspaceEvent(MSEventListener listener) {
		this.serverAPI.registerMetaspaceEvent(listener);
	}

	public Map<String, Object> generateMetaspaceMemberEvent(Tuple tuple) {
		// The first cell is the server's current time when the event is formatted, not a time
		// carried by the tuple; message and count follow. The two methods below build the same
		// three-cell row.
		Map<String, Object> ret = new HashMap<String, Object>();
		List<String> value = new ArrayList<String>(2);
		Calendar cal = Calendar.getInstance();
		value.add(timeFormat.format(cal.getTime()));
		value.add(tuple.getString("message"));
		value.add(tuple.getLong("count") + "");
		ret.put("event", value);
		return ret;
	}

	public Map<String, Object> generateSpaceMemberEvent(Tuple tuple) {
		Map<String, Object> ret = new HashMap<String, Object>();
		List<String> value = new ArrayList<String>(2);
		Calendar cal = Calendar.getInstance();
		value.add(timeFormat.format(cal.getTime()));
		value.add(tuple.getString("message"));
		value.add(tuple.getLong("count") + "");
		ret.put("event", value);
		return ret;
	}

	public Map<String, Object> generateSpaceDefEvent(Tuple tuple) {
		Map<String, Object> ret = new HashMap<String, Object>();
		List<String> value = new ArrayList<String>(2);
		Calendar cal = Calendar.getInstance();
		value.add(timeFormat.format(cal.getTime()));
		value.add(tuple.getString("message"));
		value.add(tuple.getLong("count") + "");
		ret.put("event", value);
		return ret;
	}

	public String parseFilter(String filterJson) {
		// Delegates to BrowserOperations.getFilter, the same conversion spaceBrowserByConditions
		// applies before browsing.
		return BrowserOperations.getFilter(filterJson);
	}

	public Map<String, Object> generateBrowserResult(List<Tuple> tupleList){
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<ArrayList<String>> spaceRow = new ArrayList<ArrayList<String>>();
		for(Tuple tuple:tupleList){
			Set<Entry<String, Object>> entrySet = tuple.entrySet();
			String[] fieldValues = new String[entrySet.size()];
			int i=0;
			Iterator<Entry<String, Object>> iterator = entrySet.iterator();
			ArrayList<String> valueList = new ArrayList<String>(entrySet.size());
			while(iterator.hasNext()){
				Entry<String, Object> entry = iterator.next();
				String fieldName = entry.getKey();
				Object obj = entry.getValue();
				String temValue="";		
				if(obj != null){
					// Blob cells show the byte length, date-time cells go through
					// getFormatTimeWithTimezone with an empty zone id, and other values use
					// toString with "" for null.
					if(obj instanceof ASBlob){
					byte[] blob = tuple.getBlob(fieldName);
					if(blob != null){
						temValue = "Blob("+tuple.getBlob(fieldName).length+"bytes)";
					}else{
						temValue = "Blob(0 bytes)";
					}
				}else if(obj instanceof ASDateTime){
					temValue = this.getFormatTimeWithTimezone(tuple.getDateTime(fieldName),"");
				}else{
					Object tempObj = tuple.get(fieldName);
					if(tempObj != null){
						temValue = tuple.get(fieldName).toString();
					}else{
						temValue = "";
					}
				}
				fieldValues[i] = temValue;
			}
			valueList.add(fieldValues[i]);
			i++;
			}
			spaceRow.add(valueList);
		}
		retMap.put("tdatas", spaceRow);
		return retMap;
	}

	public Map<String, Object> spaceBrowser(String userID, String metaspaceKey,
			String spaceName, String filter) {
		// Runs the filter through serverAPI and returns a header plus one row per tuple; an
		// ASException returns a map holding only "error" with the exception message.
		Map<String, Object> retMap = new HashMap<String, Object>();
		try{
			List<Tuple> resultTuples = serverAPI.doBrowserByUnstableFilter(metaspaceKey, spaceName, filter);
			List<ArrayList<String>> tableData = this.generateSpaceTable(metaspaceKey, spaceName, resultTuples);
			retMap.put("tdatas", tableData);
		}catch(ASException e){
			retMap.put("error", e.getMessage());
		}
		return retMap;
	}

	private List<ArrayList<String>> generateSpaceTable(String metaspaceKey,String spaceName,List<Tuple> tuples){
		// The header is every field definition name of the space, so each data row from the
		// overload below lines up with it column for column.
		List<ArrayList<String>> tableContent = new ArrayList<ArrayList<String>>();
		List<FieldDef> fieldDefs = this.getSpaceFieldDefs(metaspaceKey, spaceName);
		ArrayList<String> tableHeaders = new ArrayList<String>();
		for(FieldDef def:fieldDefs){
			tableHeaders.add(def.getName());
		}
		tableContent.add(tableHeaders);
		tableContent.addAll(generateSpaceTable(tuples,fieldDefs));
		return tableContent;
	}
	
	private List<ArrayList<String>> generateSpaceTable(List<Tuple>tuples,List<FieldDef>fieldDefs){
		List<ArrayList<String>>valueList = new ArrayList<ArrayList<String>>();
		for(Tuple tuple:tuples){
			// Cells follow the field definition order, not the tuple's own field order, so fields
			// missing from a tuple still get a cell: BLOB as a byte count, DATETIME as the filter
			// string without surrounding single quotes, STRING as stored, and other types through
			// toString or "".
			ArrayList<String> tableRow = new ArrayList<String>(tuple.size());
			for(FieldDef def:fieldDefs){
				String fieldName = def.getName();
				FieldType type = def.getType();
				// Types without their own case, such as numeric and boolean fields, fall to the
				// default branch.
				switch (type) {
				case BLOB:
					byte[] blob = tuple.getBlob(fieldName);
					if(blob != null){
						tableRow.add("Blob("+tuple.getBlob(fieldName).length+"bytes)");
					}else{
						tableRow.add("Blob(0 bytes)");
					}
					break;
				case DATETIME:
					DateTime dateTime = tuple.getDateTime(fieldName);
					if(dateTime != null){
						String timeStr = tuple.getDateTime(fieldName).toFilterString();
						// strip the quotes around the filter string
						if(timeStr.startsWith("'")){
							timeStr = timeStr.substring(1);
						}
						if(timeStr.endsWith("'")){
							timeStr = timeStr.substring(0, timeStr.length()-1);
						}
						tableRow.add(timeStr);
					}else{
						tableRow.add("");
					}
					break;
				case STRING:
					tableRow.add(tuple.getString(fieldName));
					break;
				default:
					Object tempObj = tuple.get(fieldName);
					if(tempObj == null){
						tableRow.add("");
					}else{
						tableRow.add(tempObj.toString());
					}
					
					break;
				}
			}
			valueList.add(tableRow);
		}
		return valueList;
	}

	public Map<String, Object> spaceBrowserByConditions(String userId,
			String metaspaceKey, String spaceName, String conditions) {
		// Converts the conditions with BrowserOperations.getFilter and runs the resulting filter
		// through spaceBrowser.
		String filter = BrowserOperations.getFilter(conditions);
		return spaceBrowser(userId, metaspaceKey, spaceName, filter);
	}

	/**
	 * string to DateTime filter string ,format : yyyy-MM-dd HH:mm:ss.SSS
	 * 
	 * @param dateString
	 * @param timezoneId
	 * @return
	 */
	public String getDateFilterWithTimezone(String dateString,
			String timezoneId) {
		// Parses dateString in the named zone, or in the JVM default zone when
		// BaseUtils.isNotEmptyStr rejects timezoneId, and returns the DateTime filter string; a
		// parse failure is logged and "" returned. TimeZone.getTimeZone falls back to GMT for an
		// unknown id. SimpleDateFormat keeps mutable state, so a new instance per call keeps
		// concurrent requests from sharing one.
		String result = "";
		TimeZone timeZone = null;
		if (BaseUtils.isNotEmptyStr(timezoneId)) {
			timeZone = TimeZone.getTimeZone(timezoneId);
		} else {
			timeZone = TimeZone.getDefault();
		}
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		formatter.setTimeZone(timeZone);
		Date parse;
		try {
			parse = formatter.parse(dateString);
			result = DateTime.create(parse.getTime()).toFilterString();
		} catch (ParseException e) {
			logger.error(e);
		}
		return result;
	}

	/**
	 * string to DateTime ,format : yyyy-MM-dd HH:mm:ss.SSS
	 * 
	 * @param dateString
	 * @param timezoneId
	 * @return
	 */
	public DateTime getDateTimeWithTimezone(String dateString,
			String timezoneId) {
		// Same parsing as getDateFilterWithTimezone but returns the DateTime itself, or null when
		// parsing fails.
		DateTime date = null;
		TimeZone timeZone = null;
		if (BaseUtils.isNotEmptyStr(timezoneId)) {
			timeZone = TimeZone.getTimeZone(timezoneId);
		} else {
			timeZone = TimeZone.getDefault();
		}
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		formatter.setTimeZone(timeZone);
		Date parse;
		try {
			parse = formatter.parse(dateString);
			date = DateTime.create(parse.getTime());
		} catch (ParseException e) {
			logger.error(e);
		}
		return date;
	}

	/**
	 * DateTime to string ,format : yyyy-MM-dd HH:mm:ss.SSS
	 * 
	 * @param date
	 * @param timezoneId
	 * @return
	 */
	public String getFormatTimeWithTimezone(DateTime date, String timezoneId) {
		// A null date returns "" before any zone is resolved; a zone id rejected by
		// BaseUtils.isNotEmptyStr means the JVM default zone.
		String result = "";
		if(date == null){
			return result;
		}
		TimeZone timeZone = null;
		if (BaseUtils.isNotEmptyStr(timezoneId)) {
			timeZone = TimeZone.getTimeZone(timezoneId);
		} else {
			timeZone = TimeZone.getDefault();
		}
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		format.setTimeZone(timeZone);
		result = format.format(new Date(date.getTimeInMillis()));
		return result;
	}

	public String getMemberRoleName(Map<String, Integer> spaceMemberRoleMap,
			String memberName) {
		// Returns "" for a member missing from the map and for any role other than seeder or
		// leech, such as NO_ROLE.
		Integer roleValue = spaceMemberRoleMap.get(memberName);
		if (roleValue == null) {
			return "";
		}
		String roleName = "";
		if (roleValue == com.tibco.as.space.Member.DistributionRole.SEEDER
				.getValue()) {
			roleName = "Seeder";
		} else if (roleValue == com.tibco.as.space.Member.DistributionRole.LEECH
				.getValue()) {
			roleName = "Leech";
		}
		return roleName;
	}

	public Map<String, Object> getCacheFilterList(String userID,
			String metaspaceKey, String spaceName) {
		// For each saved filter name the result holds qStr, the UI form from
		// BrowserOperations.getFilterForUI(name, json), and qJStr, the stored JSON; the
		// LinkedHashMap keeps the iteration order of cacheFilterGetList.
		Map<String, String> map = this.cacheFilterGetList(userID, metaspaceKey,
				spaceName);
		Set<Entry<String, String>> entrySet = map.entrySet();
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		for (Entry<String, String> entry : entrySet) {
			String name = entry.getKey().toString();
			List<String> filterForUI = BrowserOperations.getFilterForUI(entry
					.getKey().toString(), entry.getValue().toString());
			Map<String, Object> m = new HashMap<String, Object>(2);
			m.put("qStr", filterForUI);
			m.put("qJStr", map.get(name));
			ret.put(name, m);
		}
		return ret;
	}

	public void addCacheFilter(String userID, String metaspaceKey,
			String spaceName, String filterName, String json) {
		// Stores the filter JSON under its name through the inherited cache; deleteCacheFilter
		// below removes it the same way.
		this.cacheFilterPut(userID, metaspaceKey, spaceName, filterName, json);
	}

	public void deleteCacheFilter(String userID, String metaspaceKey,
			String spaceName, String filterName) {
		this.cacheFilterDelete(userID, metaspaceKey, spaceName, filterName);
	}

	@Override
	public Map<String, Object> getTopSpaceByPutThroughput(
			List<Tuple> tupleList, int topN) {
		// Sorted in place by throughput_client_put and limited to topN rows; the chart value is
		// rounded by BaseUtils.doubleFormat, while the table cell uses BaseUtils.numberFormat with
		// "&nbsp;put/s" and carries leaveFlag.
		Map<String, Object> retMap = new HashMap<String, Object>();
		TupleComparator comparator = new TupleComparator(
				StatsField.throughput_client_put);
		Collections.sort(tupleList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> throughputList = new ArrayList<Object>();
		topN = (topN < 1) ? tupleList.size() : topN;
		for (int i = 0; i < tupleList.size() && i < topN; i++) {
			Tuple tuple = tupleList.get(i);
			double throughput = tuple
					.getDouble(StatsField.throughput_client_put.str());
			throughputList.add(BaseUtils.doubleFormat(throughput));
			String leaveFlag = tuple.getString("leaveFlag");
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.getString(StatsField.space_name.str()));
			tableColumn.add(BaseUtils.numberFormat(throughput) + "&nbsp;"
					+ "put/s");
			tableColumn.add(leaveFlag);
			tableList.add(tableColumn);
		}
		chartList.add(throughputList);

		retMap.put("caption", "Top Average Member Put Throughput");
		retMap.put("cdatas", chartList);
		retMap.put("tdatas", tableList);
		return retMap;

	}

	@Override
	public Map<String, Object> getTopSpaceByGetThroughput(
			List<Tuple> tupleList, int topN) {
		// Get counterpart of getTopSpaceByPutThroughput, keyed on throughput_client_get with a
		// "get/s" suffix.
		Map<String, Object> retMap = new HashMap<String, Object>();
		TupleComparator comparator = new TupleComparator(
				StatsField.throughput_client_get);
		Collections.sort(tupleList, comparator);
		List<List<Object>> chartList = new ArrayList<List<Object>>();
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		List<Object> throughputList = new ArrayList<Object>();
		topN = (topN < 1) ? tupleList.size() : topN;
		for (int i = 0; i < tupleList.size() && i < topN; i++) {
			Tuple tuple = tupleList.get(i);
			double throughput = tuple
					.getDouble(StatsField.throughput_client_get.str());
			throughputList.add(BaseUtils.doubleFormat(throughput));
			String leaveFlag = tuple.getString("leaveFlag");
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.getString(StatsField.space_name.str()));
			tableColumn.add(BaseUtils.numberFormat(throughput) + "&nbsp;"
					+ "get/s");
			tableColumn.add(leaveFlag);
			tableList.add(tableColumn);
		}
		chartList.add(throughputList);

		retMap.put("caption", "Top Average Member Get Throughput");
		retMap.put("cdatas", chartList);
		retMap.put("tdatas", tableList);
		return retMap;
	}

	/**
	 * map each space member's name to its distribution role value
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @return
	 */
	private Map<String, Integer> getSpaceMemberRoleMap(String metaspaceKey,
			String spaceName) {
		// Only direct space members are included, keyed by name, so a repeated name keeps the role
		// of the last member seen. A null role is stored as NO_ROLE's value. A missing metaspace
		// gives an empty map, and an ASException is logged and leaves whatever was gathered so
		// far.
		Map<String, Integer> memberRoleMap = new HashMap<String, Integer>();
		try {
			Metaspace metaspace = this.getMetaspace(metaspaceKey);
			if (metaspace != null) {
				Collection<com.tibco.as.space.Member> members = metaspace
						.getSpaceMembers(spaceName);
				for (Member member : members) {
					Member.DistributionRole role = member
							.getDistributionRole(spaceName);
					if (role == null) {
						role = com.tibco.as.space.Member.DistributionRole.NO_ROLE;
					}
					memberRoleMap.put(member.getName(), role.getValue());
				}
			}
		} catch (ASException e) {
			logger.error(e);
		}
		return memberRoleMap;
	}

	/**
	 * get the space member list with the specified table options
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @param option
	 * @return
	 */
	@Override
	public List<ArrayList<String>> getSpacePageMiddleTable(String metaspaceKey,
			String spaceName, int option) {
		// The option index selects one of six layouts. MEMBER_INFO lists live members, direct and
		// remote, sorted by name; the other options use the member snapshot and the live role map,
		// and the seeder layouts drop members whose role is not SEEDER. An option matching none of
		// them returns an empty list with no header.
		List<ArrayList<String>> tableRow = new ArrayList<ArrayList<String>>(0);
		if (option == DropdownOptions.SpacePageTableOption.MEMBER_INFO.index()) {
			Metaspace metaspace = this.getMetaspace(metaspaceKey);
			List<Member> memberList = new ArrayList<Member>();
			if (metaspace != null) {
				try {
					Collection<Member> directMembers = metaspace
							.getSpaceMembers(spaceName);
					// Direct members are added before remote ones, but the name sort below removes
					// that grouping.
					memberList.addAll(directMembers);
					Collection<Member> remoteMembers = metaspace
							.getSpaceRemoteMembers(spaceName);
					memberList.addAll(remoteMembers);
				} catch (ASException e) {
					logger.error("[" + metaspaceKey
							+ "] failed to prepare space info: " + e.getMessage());
				}
			}
			tableRow = new ArrayList<ArrayList<String>>(memberList.size() + 1);

			// Orders by String.compareTo on member names, which is case-sensitive, so upper-case
			// initials sort before lower-case ones.
			Collections.sort(memberList, new Comparator<Member>() {
				public int compare(Member m1, Member m2) {
					String v1 = m1.getName();
					String v2 = m2.getName();
					return v1.compareTo(v2);
				}
			});
			ArrayList<String> nameList = new ArrayList<String>(
					6);
			nameList.add("Member");
			nameList.add("Host");
			nameList.add("Port");
			nameList.add("Process");
			nameList.add("PID");
			nameList.add("Role");
			nameList.add("Join Time");
			tableRow.add(nameList);
			for (Member _member : memberList) {
				ArrayList<String> valueList = new ArrayList<String>(
						6);
				valueList.add(_member.getName());
				valueList.add(_member.getHostAddress());
				valueList.add(_member.getPort() + "");
				String processName = _member.getProcessName();
				valueList.add(processName);
				valueList.add(_member.getProcessId() + "");
				Member.DistributionRole role = _member
						.getDistributionRole(spaceName);
				// A null role and NO_ROLE are both shown as "client".
				if (role == null) {
					valueList.add("client");
				} else if (role == Member.DistributionRole.SEEDER) {
					valueList.add("seeder");
				} else if (role == Member.DistributionRole.LEECH) {
					valueList.add("leech");
				} else if (role == Member.DistributionRole.NO_ROLE) {
					valueList.add("client");
				} else {
					valueList.add("");
				}

				String dateStr = BaseUtils.formateJoinTime(_member
						.getJoinTime().getTimeInMillis());
				valueList.add(dateStr);
				// Members whose process name is exactly "asmm" are left out of the table.
				if (!"asmm".equals(_member.getProcessName())) {
					tableRow.add(valueList);
				}
			}
		} else {
			Map<String, Integer> memberRoleMap = this.getSpaceMemberRoleMap(
					metaspaceKey, spaceName);
			List<Tuple> memberList = this.getSpaceMemberSnapshot(metaspaceKey,
					spaceName);

			tableRow = new ArrayList<ArrayList<String>>(memberList.size() + 1);
			if (option == DropdownOptions.SpacePageTableOption.SEEDER_ENTRIES_AND_REPLICAS
					.index()) {
				// Capacity comes from the space definition; when the lookup fails it stays 0,
				// which hides the evict columns. The header and each row test the same value, so
				// the columns stay aligned.
				long capacity = 0L;
				try {
					Metaspace metaspace = this.getMetaspace(metaspaceKey);
					capacity = metaspace.getSpaceDef(spaceName).getCapacity();
				} catch (ASException e) {
					e.printStackTrace();
				}
				TupleComparator comparator = new TupleComparator(
						StatsField.original_count);
				Collections.sort(memberList, comparator);

				ArrayList<String> nameList = new ArrayList<String>(
						3);
				nameList.add("Seeder");
				nameList.add("Entries");
				nameList.add("%Distribution");
				nameList.add("Replicas");
				nameList.add("%Distribution");
				if (capacity > 0L) {
					nameList.add("Evicts");
					nameList.add("%Distribution");
				}
				tableRow.add(nameList);

				for (Tuple tuple : memberList) {
					String memberName = tuple.getString(StatsField.member_name
							.str());
					Integer roleValue = memberRoleMap.get(memberName);
					// A missing or non-seeder role skips the row, so leeches and clients never
					// appear in the seeder tables.
					if (roleValue == null
							|| roleValue != Member.DistributionRole.SEEDER
									.getValue()) {
						continue;
					}
					ArrayList<String> valueList = new ArrayList<String>(
							3);
					long original_count = tuple
							.getLong(StatsField.original_count.str());
					valueList.add(memberName);
					valueList.add(BaseUtils.numberFormat(original_count));
					valueList.add(BaseUtils.numberPercentFormat(tuple
							.getDouble(StatsField.entry_percent.str())));
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.replica_count.str())));
					valueList.add(BaseUtils.numberPercentFormat(tuple
							.getDouble(StatsField.replica_percent.str())));
					if (capacity > 0L) {
						valueList.add(BaseUtils.numberFormat(tuple
								.getLong(StatsField.evict_count.str())));
						valueList.add(BaseUtils.numberPercentFormat(tuple
								.getDouble(StatsField.evict_percent.str())));
					}
					tableRow.add(valueList);
				}
			} else if (option == DropdownOptions.SpacePageTableOption.SEEDER_OPERATIONS
					.index()) {
				// Seeder-only table sorted by client_put_count but showing the put, get, take,
				// query, expire and invoke counts.
				TupleComparator comparator = new TupleComparator(
						StatsField.client_put_count);
				Collections.sort(memberList, comparator);

				ArrayList<String> nameList = new ArrayList<String>(
						8);
				nameList.add("Seeder");
				nameList.add("Puts");
				nameList.add("Gets");
				nameList.add("Takes");
				nameList.add("Queries");
				nameList.add("Expires");
				nameList.add("Invokes");
				tableRow.add(nameList);

				for (Tuple tuple : memberList) {
					String memberName = tuple.getString(StatsField.member_name
							.str());
					Integer roleValue = memberRoleMap.get(memberName);
					if (roleValue == null
							|| roleValue != Member.DistributionRole.SEEDER
									.getValue()) {
						continue;
					}
					ArrayList<String> valueList = new ArrayList<String>(
							8);
					// Members flagged is_overdue get the same "(left)" suffix used by the maximize
					// views.
					if (tuple.getBoolean(StatsField.is_overdue.str())) {
						valueList.add(tuple.getString(StatsField.member_name.str()) + "(left)");
					} else {
						valueList.add(tuple.getString(StatsField.member_name.str()));
					}
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.put_count.str())));
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.get_count.str())));
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.take_count.str())));
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.query_count.str())));
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.expire_count.str())));
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.invoke_count.str())));
					tableRow.add(valueList);
				}
			} else if (option == DropdownOptions.SpacePageTableOption.CLIENT_OPERATIONS
					.index()) {
				// Includes every member, not only seeders; percentages are read as longs and
				// printed with a bare "%" rather than through BaseUtils.numberPercentFormat.
				TupleComparator comparator = new TupleComparator(
						StatsField.client_put_count);
				Collections.sort(memberList, comparator);

				ArrayList<String> nameList = new ArrayList<String>(
						7);
				nameList.add("Member");
				nameList.add("Puts");
				nameList.add("%Distribution");
				nameList.add("Gets");
				nameList.add("%Distribution");
				nameList.add("Takes");
				nameList.add("%Distribution");
				tableRow.add(nameList);

				for (Tuple tuple : memberList) {
					ArrayList<String> valueList = new ArrayList<String>(
							7);
					if (tuple.getBoolean(StatsField.is_overdue.str())) {
						valueList.add(tuple.getString(StatsField.member_name.str()) + "(left)");
					} else {
						valueList.add(tuple.getString(StatsField.member_name.str()));
					}
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.client_put_count.str())));
					valueList.add(tuple
							.getLong(StatsField.client_put_percent.str()) + "%");
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.client_get_count.str())));
					valueList.add(tuple.getLong(StatsField.client_get_percent
							.str()) + "%");
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.client_take_count.str())));
					valueList.add(tuple
							.getLong(StatsField.client_take_percent.str())
							+ "%");
					tableRow.add(valueList);
				}
			} else if (option == DropdownOptions.SpacePageTableOption.CLIENT_PUT_AND_GET_TIME
					.index()) {
				// Sorted by client_avg_put_micros; averages show in μs and totals come from the
				// *_millis fields in ms.
				TupleComparator comparator = new TupleComparator(
						StatsField.client_avg_put_micros);
				Collections.sort(memberList, comparator);

				ArrayList<String> nameList = new ArrayList<String>(
						5);
				nameList.add("Member");
				nameList.add("Put");
				nameList.add("Total");
				nameList.add("Get");
				nameList.add("Total");
				nameList.add("Take");
				nameList.add("Total");
				tableRow.add(nameList);

				for (Tuple tuple : memberList) {
					ArrayList<String> valueList = new ArrayList<String>(
							5);
					String memberName = tuple.getString(StatsField.member_name
							.str());
					valueList.add(memberName);
					valueList
							.add(BaseUtils.numberFormat(tuple
									.getLong(StatsField.client_avg_put_micros
											.str()))
									+ "μs");
					valueList
							.add(BaseUtils.numberFormat(tuple
									.getLong(StatsField.client_total_put_millis
											.str()))
									+ "ms");
					valueList
							.add(BaseUtils.numberFormat(tuple
									.getLong(StatsField.client_avg_get_micros
											.str()))
									+ "μs");
					valueList
							.add(BaseUtils.numberFormat(tuple
									.getLong(StatsField.client_total_get_millis
											.str()))
									+ "ms");
					valueList
							.add(BaseUtils.numberFormat(tuple
									.getLong(StatsField.client_avg_take_micros
											.str()))
									+ "μs");
					valueList
							.add(BaseUtils.numberFormat(tuple
									.getLong(StatsField.client_total_take_millis
											.str()))
									+ "ms");
					tableRow.add(valueList);
				}
			} else if (option == DropdownOptions.SpacePageTableOption.SEEDER_LOCKS_AND_UNLOCKS
					.index()) {
				// Seeder-only table sorted by lock_count, with lock and unlock counts and their
				// percentages.
				TupleComparator comparator = new TupleComparator(
						StatsField.lock_count);
				Collections.sort(memberList, comparator);

				ArrayList<String> nameList = new ArrayList<String>(
						5);
				nameList.add("Seeder");
				nameList.add("Locks");
				nameList.add("%Distribution");
				nameList.add("Unlocks");
				nameList.add("%Distribution");
				tableRow.add(nameList);

				for (Tuple tuple : memberList) {
					String memberName = tuple.getString(StatsField.member_name
							.str());
					Integer roleValue = memberRoleMap.get(memberName);
					if (roleValue == null
							|| roleValue != Member.DistributionRole.SEEDER
									.getValue()) {
						continue;
					}
					ArrayList<String> valueList = new ArrayList<String>(
							5);
					valueList.add(memberName);
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.lock_count.str())));
					valueList.add(tuple.getLong(StatsField.lock_percent.str())
							+ "%");
					valueList.add(BaseUtils.numberFormat(tuple
							.getLong(StatsField.unlock_count.str())));
					valueList
							.add(tuple.getLong(StatsField.unlock_percent
									.str()) + "%");
					tableRow.add(valueList);
				}
			}
		}
		return tableRow;
	}
	
	@Override
	public void addSpaceLeaveFlag(String metaspaceKey,List<Tuple> tupleList){
		for(int i = 0;i < tupleList.size(); i++){
			Tuple tuple = tupleList.get(i);
			String spaceName = tuple.getString(StatsField.space_name.str());
			String leaveFlag = this.checkSpaceLeave(metaspaceKey, spaceName);
			tuple.put("leaveFlag", leaveFlag);
		} 
	}
	

	private String checkSpaceLeave(String metaspaceKey, String spaceName){
		// Returns "false" only when the metaspace is found and its current user space names
		// include spaceName; a missing metaspace, a failed lookup or an unlisted name all give
		// "true".
		String leaveFlag  = "true";
		Metaspace ms = monitorRPC.getMetaspace(metaspaceKey);
		if(ms != null){
			Collection<String> spaceNames = null;
			try {
				spaceNames = ms.getUserSpaceNames();
			} catch (ASException e) {
				logger.error("["+ms.getName()+"] failed to retrieve user space names: "+e.getMessage());
			}
			if(spaceNames != null && spaceNames.contains(spaceName))
				leaveFlag = "false";
		}
		
		return leaveFlag;
	}
	
}
