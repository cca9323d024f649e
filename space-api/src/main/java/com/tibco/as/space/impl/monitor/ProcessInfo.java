package com.tibco.as.space.impl.monitor;

/**
 * One member's process in PerfMonitorHelper.getSystemStats(). Its only caller counts the entries,
 * so it carries none of the member's $sys_stats fields.
 */
public class ProcessInfo {
}
