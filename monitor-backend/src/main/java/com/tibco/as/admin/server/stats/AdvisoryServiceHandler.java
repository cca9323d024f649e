/*
 * Browses the "$advisory" space of one metaspace on a dedicated thread, stamping each tuple it
 * fetches with the local time and the metaspace key. services() sets START and starts the thread,
 * and stop() sets STOP, which ends the loop and stops the browser. Status is volatile, so the loop
 * sees changes made from other threads on its next pass. The metaspace is looked up by key in
 * ASUtil's connected map.
 */
package com.tibco.as.admin.server.stats;

import com.tibco.as.admin.server.stats.handler.ServiceHandler;
import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

@Deprecated
public class AdvisoryServiceHandler implements ServiceHandler {
	private final static Logger logger = Logger.getLogger(AdvisoryServiceHandler.class);
	private final String metaspaceKey;
	/**
	 * Read on every pass of the run loop; START browses, SUSPEND idles and STOP exits.
	 */
	private volatile HandlerStatus status;

	public AdvisoryServiceHandler(String metaspaceKey) {
		this.metaspaceKey = metaspaceKey;
	}

	@Override
	public void run() {
		try {
			String spaceName = "$advisory";
			BrowserDef.BrowserType bType = BrowserDef.BrowserType.GET;
			BrowserDef bDef = BrowserDef.create();

			// ALL time scope and ALL distribution scope make the GET browser cover existing and
			// new tuples across all members.
			bDef.setTimeScope(BrowserDef.TimeScope.ALL);
			bDef.setDistributionScope(BrowserDef.DistributionScope.ALL);

			Space space = ASUtil.getConnectedMetaspaceMap().get(metaspaceKey).getSpace(spaceName);
			Browser browser = space.browse(bType, bDef);

			// first: if current metaspace not exists advisory space
			if (browser == null) {
				return;
			}

			try {
				// Each pass handles at most one tuple while started and sleeps one second while
				// suspended.
				while (true) {
					if (HandlerStatus.START == status) {
						browseAdvisory(browser);

					} else if (HandlerStatus.STOP == status) {
						logger.info("Advisory handler for metaspace " + metaspaceKey + " stopped");
						break;

					} else if (HandlerStatus.SUSPEND == status) {
						try {
							TimeUnit.SECONDS.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} finally {
				// Runs whether the loop ends by STOP or by an unchecked exception, so the browser
				// is always released.
				browser.stop();
			}

		} catch (ASException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null from next() means nothing is available yet, so the thread sleeps one second instead
	 * of spinning; any exception is logged and swallowed so the loop keeps running.
	 */
	private void browseAdvisory(Browser browser) {
		try {
			Tuple tuple = browser.next();

			if (tuple != null) {
				logger.debug(tuple.toString());
				// The stamp is the time this handler received the tuple, not when the advisory was
				// raised.
				tuple.put(StatsSpaceDef.StatsField.time_stamp.str(), System.currentTimeMillis());
				tuple.put(StatsSpaceDef.StatsField.metaspace_key.str(), metaspaceKey);
			} else {
				try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}

	@Override
	public void services() {
		// The status is set before the thread starts, so its first pass already sees START.
		status = HandlerStatus.START;
		new Thread(this, metaspaceKey + "_advisory_handler").start();
	}

	@Override
	public void stop() {
		status = HandlerStatus.STOP;
	}
}
