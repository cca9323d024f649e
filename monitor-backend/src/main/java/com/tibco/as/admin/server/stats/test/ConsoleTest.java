/*
 * Starts the backend service and then calls console-facing APIs, printing their results. main runs
 * only filterCache, after startService, because the other calls depend on backend state and
 * connected metaspaces that startService sets up. spaceHistory walks every connected metaspace and
 * each of its user spaces and fetches INFO-level history for the last 24 hours. browserTest builds
 * a JSON filter condition and passes it to BrowserOperations.getFilter.
 */
package com.tibco.as.admin.server.stats.test;

import com.tibco.as.admin.console.mm.service.MonitorRPC;
import com.tibco.as.admin.console.mm.service.StatsRPC;
import com.tibco.as.admin.console.mm.service.bean.BrowserOperations;
import com.tibco.as.admin.console.mm.service.bean.DropdownOptions;
import com.tibco.as.admin.console.mm.service.impl.MonitorRPCImpl;
import com.tibco.as.admin.console.mm.service.impl.StatsRPCImpl;
import com.tibco.as.admin.server.stats.api.impl.APIForConsoleImpl;
import com.tibco.as.admin.server.stats.beans.SpaceNotReadyException;
import com.tibco.as.admin.server.stats.init.BackendService;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Metaspace;

import java.util.Map;
import java.util.Set;

public class ConsoleTest {

	private StatsRPC statsRPC = new StatsRPCImpl();
	private MonitorRPC monitorRPC = new MonitorRPCImpl();

	public static void main(String[] args) throws ASException, SpaceNotReadyException {
		// The service must be running before any console API call.
		BackendService.getInstance().startService();
		ConsoleTest test = new ConsoleTest();
		test.filterCache();
	}

	

	public void filterCache(){
		
		// Puts a filter and then reads the list back, once with an empty first argument and once
		// with a non-empty one. The returned lists are discarded.
		new APIForConsoleImpl().cacheFilterPut("", "mm", "ss", "fn", "fffff");
		new APIForConsoleImpl().cacheFilterGetList("", "mm", "ss");
		new APIForConsoleImpl().cacheFilterPut("sdsds", "mm", "ss", "fn", "fffff");
		new APIForConsoleImpl().cacheFilterGetList("sdsds", "mm", "ss");
	}

	public void spaceHistory() throws SpaceNotReadyException, ASException {
		String topic = "spaceHistory";
		long end = System.currentTimeMillis();
		// The window is 24 × 3600 × 1000 = 86,400,000 ms, which fits in int arithmetic, so start
		// is exactly one day before end.
		long start = end - 24 * 3600 * 1000;
		Map<String, Metaspace> metaspaceMap = ASUtil.getConnectedMetaspaceMap();
		Set<Map.Entry<String, Metaspace>> msEntrySet = metaspaceMap.entrySet();
		for (Map.Entry<String, Metaspace> entry : msEntrySet) {

			String msName = entry.getKey();
			Metaspace ms = entry.getValue();

			System.out.println("\n------------------metaspace :" + msName + " ____ " + topic + "------------------------");
			// Metaspace-level history is fetched first, then the same window for each user space
			// of that metaspace.
			Object ret = statsRPC.getMetaspaceHistory(msName, DropdownOptions.AdvisoryLevel.INFO.index(), start, end);
			System.out.println(ret);

			for (String spaceName : ms.getUserSpaceNames()) {
				System.out.println("------------------metaspace: " + msName + " ____ space:" + spaceName + " ____ " + topic + "------------------------");
				ret = statsRPC.getSpaceHistory(msName, spaceName, DropdownOptions.AdvisoryLevel.INFO.index(), start, end);
				System.out.println(ret);
			}
		}

	}

	public void browserTest() {
		monitorRPC.getBrowserOperationTypes();
		// The condition holds five entries, each with fieldName, op, typeName and a value array.
		// gcode appears three times, with >=, <= and is NULL.
		String condition = "[{\"fieldName\":\"gmail\",\"op\":\"=\",\"typeName\":\"STRING\",\"value\":[\"35\"]}, {\"fieldName\":\"gsearch\",\"op\":\"=\",\"typeName\":\"LONG\",\"value\":[\"35\"]}, {\"fieldName\":\"gcode\",\"op\":\">=\",\"typeName\":\"STRING\",\"value\":[\"35\"]},"
				+ "{\"fieldName\":\"gcode\",\"op\":\"<=\",\"typeName\":\"STRING\",\"value\":[\"35\"]},"
				+ "{\"fieldName\":\"gcode\",\"op\":\"is\",\"typeName\":\"STRING\",\"value\":[\"NULL\"]}]";

		BrowserOperations.getFilter(condition);
	}
}
