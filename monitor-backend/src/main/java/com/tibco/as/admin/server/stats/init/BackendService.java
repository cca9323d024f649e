/*
 * Process-wide singleton that starts the monitoring backend at most once: the first startService
 * builds a new BackendEnv and initializes it, and later calls return at once.
 */
package com.tibco.as.admin.server.stats.init;

import org.apache.log4j.Logger;

public class BackendService {
	private static Logger logger = Logger.getLogger(BackendService.class);

	private static final BackendService instance = new BackendService();
	private boolean started = false;

	public static BackendService getInstance() {
		return instance;
	}

	private BackendService() {
	}

	private void init() {
		new BackendEnv().init();
	}

	public void startService() {
		if (started) {
			return;
		}
		// Set before init runs, so the service counts as started even if init throws.
		started = true;
		logger.info("Initializing ASMM monitoring services...");
		init();
		logger.info("ASMM monitoring service started");
	}

	public void stopService() {
	}
}
