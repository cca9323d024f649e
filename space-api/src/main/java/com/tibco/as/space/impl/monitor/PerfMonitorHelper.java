/*
 * Opens a GET browser over $sys_stats, reads tuples until next() returns null, and stores an empty
 * ProcessInfo under each tuple's member_id, stopping the browser in finally even if a read throws.
 */
package com.tibco.as.space.impl.monitor;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.BrowserDef.BrowserType;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the process statistics of a metaspace's members from the $sys_stats system space.
 */
public class PerfMonitorHelper {

	private final Metaspace metaspace;

	public PerfMonitorHelper(Metaspace metaspace) {
		this.metaspace = metaspace;
	}

	/**
	 * One entry per member, keyed by member_id.
	 */
	public Map<String, ProcessInfo> getSystemStats() throws ASException {
		Map<String, ProcessInfo> stats = new HashMap<String, ProcessInfo>();
		Browser browser = metaspace.browse("$sys_stats", BrowserType.GET, BrowserDef.create().setPrefetch(BrowserDef.PREFETCH_ALL));
		try {
			Tuple tuple;
			while ((tuple = browser.next()) != null) {
				// A repeated member_id overwrites the earlier entry, so the map holds one key per
				// distinct member.
				stats.put(tuple.getString("member_id"), new ProcessInfo());
			}
		} finally {
			browser.stop();
		}
		return stats;
	}
}
