/*
 * Drives the backend's jobs through the same entry points its callers use: TestBackend.start runs
 * BackendLauncher.launcher once per JVM, then each test goes through APIForAdmin or APIForConsole.
 * Collection is asynchronous, so tests poll with TestBackend.await (100 ms steps, 20 s limit)
 * instead of reading at once. Tests that change global settings, such as the row cap, restore them
 * in finally, because every test class in the JVM shares the one backend.
 */
package com.tibco.as.admin.server.stats;

import static com.tibco.as.admin.server.stats.TestBackend.MS;
import static com.tibco.as.admin.server.stats.TestBackend.SPACE;
import static com.tibco.as.admin.server.stats.TestBackend.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.as.admin.server.stats.MSConnectManager.ConnectStatus;
import com.tibco.as.admin.server.stats.api.APIForAdmin;
import com.tibco.as.admin.server.stats.api.APIForConsole;
import com.tibco.as.admin.server.stats.api.impl.APIForAdminImpl;
import com.tibco.as.admin.server.stats.api.impl.APIForConsoleImpl;
import com.tibco.as.admin.server.stats.handler.BrowserListener;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The backend's jobs, each from the entry its callers use: BackendLauncher.launcher, then the APIs. */
class BackendJobsTest {
	/**
	 * Each test instance gets fresh API objects; the state they read lives in the shared backend.
	 */
	private final APIForAdmin admin = new APIForAdminImpl();
	private final APIForConsole console = new APIForConsoleImpl();

	@BeforeAll
	static void startBackend() throws Exception {
		// start returns at once when an earlier test class has already started the backend.
		TestBackend.start();
	}

	@Test
	void launchDefinesAndSeedsTheStoreSpaces() {
		Set<String> expected = new HashSet<>(Arrays.asList("ui_cache", "ui_filter_cache", "metaspace_snapshot",
				"space_snapshot", "member_snapshot", "space_member_snapshot", "sys_member_performance_snapshot",
				"thread_snapshot", "metaspace_history_interval", "metaspace_stats_history_2minutes",
				"metaspace_stats_history_12minutes", "space_history_interval", "space_history_2minutes",
				"space_history_12minutes", "metaspace_advisory", "ms_first_stats"));
		// The store-space map must match these 16 names exactly, so a store space added to the
		// launcher must be listed here too.
		assertEquals(expected, ASUtil.backendSpaceMap.keySet());
		Member self = ASUtil.backendMetaspace.getSelfMember();
		for (String name : expected) {
			// The backend's own member seeds every store space; the space name is the failure
			// message.
			assertEquals(Member.DistributionRole.SEEDER, self.getDistributionRole(name), name);
		}
	}

	@Test
	void connectAndDisconnectAMonitoredMetaspaceByName() throws Exception {
		// A separate metaspace is used, so disconnecting it leaves MS connected for the other
		// tests.
		TestBackend.connect("mon_connect");
		// With the backend as its only member, the connection settles in SINGLE_MEMBER.
		assertEquals(ConnectStatus.SINGLE_MEMBER, admin.connectState("mon_connect"));
		assertNotNull(admin.getConnectedMetaspace("mon_connect"));

		assertTrue(admin.disconnectMetaspace("mon_connect"));
		assertNull(admin.getConnectedMetaspace("mon_connect"));
		assertEquals(ConnectStatus.DISCONNECT, admin.connectState("mon_connect"));
	}

	@Test
	void statsFillTheSnapshotsAndTheHistoryEveryInterval() throws Exception {
		String member = ASUtil.getConnectedMetaspaceMap().get(MS).getSelfMember().getName();
		await(() -> {
			Tuple row = console.getSpaceSnapshot(MS, SPACE);
			// The snapshot is written on the stats interval, so the test waits until all 10 puts
			// are counted.
			return row != null && row.getLong("original_count") == 10;
		});
		assertEquals(10L, console.getSpaceSnapshot(MS, SPACE).getLong("put_count"));
		assertTrue(console.getMetaspaceTotalInfo(MS).get(0).getLong("total_entries") >= 10);
		assertEquals(member, console.getMemberSnapshot(MS).get(0).getString("member_name"));
		assertEquals(10L, console.getSpaceMemberSnapshot(MS, SPACE, member).getLong("original_count"));
		assertEquals(member, console.getSysPerfSnapshot(MS).get(0).getString("member_name"));

		// a range under 4 hours reads the interval history
		long from = System.currentTimeMillis() - 3600000, to = from + 2 * 3600000;
		int rows = console.getSpaceHistory(MS, SPACE, from, to).size();
		int msRows = console.getMetaspaceHistory(MS, from, to).size();
		// Row counts taken first and then exceeded show that a new history row is written each
		// interval for both the space and the metaspace.
		await(() -> console.getSpaceHistory(MS, SPACE, from, to).size() > rows
				&& console.getMetaspaceHistory(MS, from, to).size() > msRows);
	}

	@Test
	void memberJoinAndLeaveBecomeAdvisoriesAndReachTheSubscriber() throws Exception {
		BlockingQueue<Tuple> events = new LinkedBlockingQueue<>();
		// Only member events are queued; space member and space definition events are ignored.
		console.registerMetaspaceEvent(new MSEventListener(MS) {
			@Override
			public void onMetaspaceMemberEvent(Tuple tuple) {
				events.add(tuple);
			}

			@Override
			public void onSpaceMemberEvent(Tuple tuple) {
			}

			@Override
			public void onSpaceDefEvent(Tuple tuple) {
			}
		});
		MemberDef def = MemberDef.create();
		def.setMemberName("joiner");
		String url = TestBackend.tcpUrl();
		def.setDiscovery(url);
		def.setListen(url);
		// Connecting a second member named "joiner" to MS raises the Join event.
		Metaspace joiner = Metaspace.connect(MS, def);
		// nextEventOf skips events of other members, so events of members joined by earlier tests
		// do not break the match.
		assertEquals("Join", nextEventOf("joiner", events).getString("code"));
		await(() -> console.getMetaspaceAdvisory(MS, "INFO", 100).stream()
				.anyMatch(t -> "joiner".equals(t.getString("member_name")) && "Join".equals(t.getString("code"))));

		// Closing the joiner's connections raises its Leave event.
		joiner.closeAll();
		assertEquals("Leave", nextEventOf("joiner", events).getString("code"));

		// asked for the top one, the newest advisory alone comes back
		await(() -> console.getMetaspaceAdvisory(MS, "INFO", 100).stream()
				.anyMatch(t -> "joiner".equals(t.getString("member_name")) && "Leave".equals(t.getString("code"))));
		List<Tuple> top = console.getMetaspaceAdvisory(MS, "INFO", 1);
		assertEquals(1, top.size());
		assertEquals(console.getMetaspaceAdvisory(MS, "INFO", 100).stream().mapToLong(t -> t.getLong("time_stamp"))
				.max().getAsLong(), top.get(0).getLong("time_stamp"));
	}

	/**
	 * Each poll waits up to 10 s; a timeout fails the test naming the member, and events of other
	 * members are dropped.
	 */
	private static Tuple nextEventOf(String member, BlockingQueue<Tuple> events) throws InterruptedException {
		while (true) {
			Tuple tuple = events.poll(10, TimeUnit.SECONDS);
			assertNotNull(tuple, "no event of " + member);
			if (member.equals(tuple.getString("member_name"))) {
				return tuple;
			}
		}
	}

	@Test
	void aRegisteredBrowserListenerReceivesTuplesPutIntoTheMonitoredSpace() throws Exception {
		Space watched = TestBackend.space("watched");
		BlockingQueue<Tuple> seen = new LinkedBlockingQueue<>();
		// The listener watches space "watched" of MS with an empty third argument, and onput
		// queues each tuple it is handed.
		BrowserListener listener = new BrowserListener(MS, "watched", "") {
			@Override
			public void onput(Tuple tuple) {
				seen.add(tuple);
			}
		};
		console.registerBrowser(listener);
		try {
			watched.put(TestBackend.tuple(7));
			Tuple tuple = seen.poll(10, TimeUnit.SECONDS);
			assertNotNull(tuple);
			assertEquals(7, tuple.getInt("id"));
		} finally {
			// The listener is freed in finally even when the assertion fails, so it does not
			// outlive the test.
			listener.free();
		}
	}

	@Test
	void resetSpaceStatsZeroesTheCountersAndDropsTheSpaceHistory() throws Exception {
		Space counted = TestBackend.space("counted");
		for (int i = 0; i < 3; i++) {
			counted.put(TestBackend.tuple(i));
		}
		// Reset is checked only after the snapshot shows all 3 puts and at least one history row
		// exists, so the zero below comes from the reset and not from a collector that has not run
		// yet.
		await(() -> {
			Tuple row = console.getSpaceSnapshot(MS, "counted");
			return row != null && row.getLong("put_count") == 3
					&& !console.getSpaceHistory(MS, "counted", System.currentTimeMillis() - 3600000,
							System.currentTimeMillis()).isEmpty();
		});

		// The result maps each requested space to whether its stats were reset.
		assertEquals(Collections.singletonMap("counted", true),
				admin.resetSpaceStats(MS, Collections.singletonList("counted")));
		long resetAt = System.currentTimeMillis();
		await(() -> {
			Tuple row = console.getSpaceSnapshot(MS, "counted");
			return row != null && row.getLong("put_count") == 0
					&& console.getSpaceHistory(MS, "counted", resetAt - 3600000, resetAt).isEmpty();
		});
	}

	@Test
	void resetSpaceStatsOfAMetaspaceNotConnectedReportsFalse() {
		// A metaspace that is not connected reports false for each named space instead of
		// throwing.
		assertEquals(Collections.singletonMap("s", false), admin.resetSpaceStats("not_connected",
				Collections.singletonList("s")));
	}

	@Test
	void maxReturnCapsTheRowsABrowseReturns() throws Exception {
		// At least two snapshot rows (SPACE and the archive space) must exist first, or a result
		// of one row would prove nothing.
		await(() -> console.getSpaceSnapshot(MS).size() >= 2);
		admin.resetMaxReturn(1);
		try {
			List<Tuple> rows = console.getSpaceSnapshot(MS);
			assertEquals(1, rows.size());
		} finally {
			// The cap is restored in finally so it does not limit reads in other tests sharing the
			// backend.
			admin.resetMaxReturn(1000);
		}
	}
}
