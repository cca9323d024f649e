package com.tibco.as.space.impl.monitor;

import com.tibco.as.space.Tuple;

/**
 * The system statistics of one member's process: its row of the $sys_stats system space.
 */
public class ProcessInfo {

	private final Tuple stats;

	ProcessInfo(Tuple stats) {
		this.stats = stats;
	}

	public Tuple getStats() {
		return stats;
	}
}
