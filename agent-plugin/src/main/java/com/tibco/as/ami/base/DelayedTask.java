package com.tibco.as.ami.base;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs doTask once things have settled: each reScheduleMission puts the pending run off until no
 * new call has come for a second, unless needflush says the pending run must go now. first is the
 * time the pending run was first asked for, 0 while none is pending. All tasks run on one shared
 * daemon thread.
 */
public abstract class DelayedTask {
	private static final long STABLE_MILLIS = 1000;

	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "delayed-task");
		t.setDaemon(true);
		return t;
	});

	protected long first = 0;

	private ScheduledFuture<?> pending;

	public synchronized void reScheduleMission() {
		if (pending != null)
			pending.cancel(false);
		if (first == 0)
			first = System.currentTimeMillis();
		pending = timer.schedule(this::runTask, needflush() ? 0 : STABLE_MILLIS, TimeUnit.MILLISECONDS);
	}

	private void runTask() {
		synchronized (this) {
			first = 0;
			pending = null;
		}
		doTask();
	}

	protected abstract void doTask();

	protected abstract boolean needflush();
}
