/*
 * Takes snapshots of JVM heap and non-heap memory figures from the platform memory MXBean, along
 * with the count of objects awaiting finalization. The constructor fetches the bean once, and each
 * collectInfo call overwrites all seven fields with fresh values.
 */
package com.tibco.as.space.monitor;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

public class PerfMonitor
{
	private long committedHeap;

	private long maxHeap;

	private long usedHeap;

	private long committedNonHeap;

	private long maxNonHeap;

	private long usedNonHeap;

	private int finalizingCount;

	private MemoryMXBean memoryInfo;

	PerfMonitor()
	{
		memoryInfo = ManagementFactory.getMemoryMXBean();
	}

	void collectInfo()
	{
		MemoryUsage heap = memoryInfo.getHeapMemoryUsage();
		MemoryUsage nonHeap = memoryInfo.getNonHeapMemoryUsage();
		committedHeap = heap.getCommitted();
		// getMax returns -1 when no maximum is defined, so maxHeap and maxNonHeap can hold -1.
		maxHeap = heap.getMax();
		usedHeap = heap.getUsed();
		committedNonHeap = nonHeap.getCommitted();
		maxNonHeap = nonHeap.getMax();
		usedNonHeap = nonHeap.getUsed();
		finalizingCount = memoryInfo.getObjectPendingFinalizationCount();
	}

}
