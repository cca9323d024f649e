package com.tibco.as.admin.server.stats;

import com.tibco.as.admin.server.stats.handler.StatsHandler;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.space.Metaspace;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Metaspace statistics obtaining thread management class
 */
public class StatsHandlerService extends Thread {

	private static final Logger logger = Logger.getLogger(StatsHandlerService.class);

	private static final StatsHandlerService instance = new StatsHandlerService();

	/**
	 * Queue of metaspace keys waiting for a statistics handler
	 */
	private static final BlockingQueue<String> connectReqQueue = new LinkedBlockingQueue<>();

	/**
	 * Metaspace Access Thread Table
	 */
	private static final Map<String, StatsHandler> statsHandlerMap = new ConcurrentHashMap<>();

	public static StatsHandlerService getInstance() {
		return instance;
	}

	/**
	 * Added to the connection queue
	 */
	public void addToQueue(String metaspaceKey) {
		connectReqQueue.add(metaspaceKey);
	}

	/**
	 * Metaspace disconnected, stop thread
	 * 
	 * @param metaspaceKey
	 */
	public void stop(String metaspaceKey) {
		// An unknown key is a no-op. A known handler is stopped before its entry is dropped.
		StatsHandler statsHandler = statsHandlerMap.get(metaspaceKey);

		if (statsHandler != null) {
			statsHandler.stopAll();
			statsHandlerMap.remove(metaspaceKey);
		}
	}

	/**
	 * stop thread
	 */
	public void stopAll() {
		// Removing through the map while iterating is allowed because the ConcurrentHashMap
		// iterator is weakly consistent.
		Iterator<Map.Entry<String, StatsHandler>> iterator = statsHandlerMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, StatsHandler> next = iterator.next();
			StatsHandler statsHandler = next.getValue();

			if (statsHandler != null) {
				String metaspaceKey = next.getKey();
				statsHandler.stopAll();
				statsHandlerMap.remove(metaspaceKey);
			}
		}

	}

	/**
	 * start searching the queue
	 */
	@Override
	public void run() {
		logger.info("Statistics processor started");

		while (true) {
			// Read on every pass so that a change from resetStatsInterval applies to the next idle
			// wait. The value is in milliseconds.
			long statsInterval = Configure.getInstance().getStatsInterval();
			try {
				// Waits up to 5 seconds for a key. When none comes, it sleeps one stats interval
				// before polling again, so a key queued during that sleep waits for it to end.
				String msName = connectReqQueue.poll(5, TimeUnit.SECONDS);
				if (msName != null) {
					Metaspace ms = ASUtil.getConnectedMetaspaceMap().get(msName);
					// A key disconnected while it was queued gets no handler.
					if (ms == null) {
						continue;
					}
					StatsHandler statsHandler = new StatsHandler(ms, msName);
					// The handler is registered before it starts. If stop() for this key removed it
					// meanwhile, the started handler is stopped here.
					statsHandlerMap.put(msName, statsHandler);
					statsHandler.start();
					if (statsHandlerMap.get(msName) != statsHandler) {
						statsHandler.stopAll();
					}
				} else {
					Thread.sleep(statsInterval);
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				break;
			}
		}
	}

	public void resetStats(String metaspaceKey, List<String> spaceNames) {
		StatsHandler statsHandler = statsHandlerMap.get(metaspaceKey);
		// With no running handler for the key, the names are ignored.
		if (statsHandler != null) {
			statsHandler.pendingSpaceNames(spaceNames);
		}
	}
}
