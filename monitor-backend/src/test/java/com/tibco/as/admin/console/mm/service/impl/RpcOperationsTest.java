/*
 * Exercises StatsRPCImpl and MonitorRPCImpl against the live backend that TestBackend starts once
 * per JVM, where space SPACE of metaspace MS holds ids 0 to 9 and a second space holds one row.
 * The static setup blocks until the collector has written the snapshot and two history rows, so
 * each test can read stats without waiting itself. The filter-cache and login tests write shared
 * state, so each uses its own user or session key.
 */
package com.tibco.as.admin.console.mm.service.impl;

import static com.tibco.as.admin.server.stats.TestBackend.MS;
import static com.tibco.as.admin.server.stats.TestBackend.SPACE;
import static com.tibco.as.admin.server.stats.TestBackend.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.as.admin.console.mm.service.bean.DropdownOptions;
import com.tibco.as.admin.server.stats.TestBackend;
import com.tibco.as.admin.server.stats.api.impl.APIForAdminImpl;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.space.Tuple;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The operations the web apps call on StatsRPC and MonitorRPC, over what the backend collected. */
class RpcOperationsTest {
	/**
	 * Both services come from RPCServiceManager for each test instance; the static setup below
	 * cannot see these fields, so it looks StatsRPCImpl up again.
	 */
	private final StatsRPCImpl stats = RPCServiceManager.get(StatsRPCImpl.class);
	private final MonitorRPCImpl monitor = RPCServiceManager.get(MonitorRPCImpl.class);

	@BeforeAll
	static void startBackend() throws Exception {
		TestBackend.start();
		StatsRPCImpl stats = RPCServiceManager.get(StatsRPCImpl.class);
		// TestBackend.await polls every 100 ms and fails after 20 s, so a collector that never
		// reaches 10 original entries or two history rows fails the whole class here.
		await(() -> {
			Tuple row = stats.getSpaceSnapshot(MS, SPACE);
			return row != null && row.getLong("original_count") == 10
					&& stats.getSpaceSnapshot(MS).size() >= 2 && stats.getSpaceHistory(MS, SPACE,
							System.currentTimeMillis() - 3600000, System.currentTimeMillis()).size() >= 2;
		});
	}

	/**
	 * A series is a map whose "data" entry is a list of points, with the value read from index 1
	 * of each point.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object[]> data(Object series) {
		return (List<Object[]>) ((Map<String, Object>) series).get("data");
	}

	@Test
	void spaceHistoryIsSampledOntoTheFixedGrid() {
		long end = System.currentTimeMillis();
		List<Object> series = stats.getSpaceHistory(MS, SPACE,
				DropdownOptions.Series.PUT_AND_TAKE_OPERATIONS.index(), end - 10 * 60 * 1000, end);
		// The caller gets three series back, and only the first is checked against the grid.
		assertEquals(3, series.size());
		List<Object[]> entries = data(series.get(0));
		assertEquals(119, entries.size());
		// At least one grid point must carry the 10 puts made by TestBackend.start.
		assertTrue(entries.stream().anyMatch(point -> Long.valueOf(10).equals(point[1])));
	}

	@Test
	void historySamplingEndsWhenTheStatsIntervalIsNotAMultipleOfFiveSeconds() {
		// A 7 s interval makes the 5 s grid and the stats ticks disagree; the finally block
		// restores the 1 s interval the other tests rely on.
		new APIForAdminImpl().resetStatsInterval(7);
		try {
			// 56 minutes give a 28 s point; an end whose 5 s count is not a multiple of 7 can never
			// be reached by 7 s steps.
			long end = System.currentTimeMillis() / 35000 * 35000 + 5000;
			// The preemptive 10 s timeout turns a sampling loop that never reaches end into a
			// failure instead of a hung build.
			List<Object> series = assertTimeoutPreemptively(Duration.ofSeconds(10),
					() -> stats.getSpaceHistory(MS, SPACE, DropdownOptions.Series.PUT_AND_TAKE_OPERATIONS.index(),
							end - 56 * 60 * 1000, end));
			assertEquals(119, data(series.get(0)).size());
		} finally {
			new APIForAdminImpl().resetStatsInterval(1);
		}
	}

	@Test
	void topSpacesAreRankedFromTheSpaceSnapshot() {
		List<Tuple> snapshot = stats.getSpaceSnapshot(MS);
		// The leave flag is added to the snapshot rows before ranking, and column 3 of a ranked
		// row carries it as "false".
		stats.addSpaceLeaveFlag(MS, snapshot);
		Map<String, Object> top = stats.getTopSpaceByEntries(snapshot, 1);
		List<?> rows = (List<?>) top.get("tdatas");
		assertEquals(1, rows.size());
		// Columns 0 and 1 are the space name and its entry count as a string.
		assertEquals(Arrays.asList(SPACE, "10", "false"), Arrays.asList(((List<?>) rows.get(0)).get(0),
				((List<?>) rows.get(0)).get(1), ((List<?>) rows.get(0)).get(3)));
	}

	@Test
	void maximizeViewListsTheMembersOfTheMetaspace() throws Exception {
		String member = ASUtil.getConnectedMetaspaceMap().get(MS).getSelfMember().getName();
		List<?> grid = (List<?>) stats.getMaximizeSpaceAndMemberInfo(MS).get("tExpandGrid");
		// The first grid row is skipped, so the self member must appear in a later row.
		assertTrue(grid.stream().skip(1).anyMatch(row -> member.equals(((List<?>) row).get(0))));
	}

	@Test
	void advisoryViewShowsTheStoredAdvisoriesUnderAHeader() throws Exception {
		// Advisories arrive asynchronously, so the test waits until at least one INFO advisory is
		// stored before reading the formatted view.
		await(() -> !stats.getMetaspaceAdvisory(MS, "INFO", 100).isEmpty());
		List<?> logs = (List<?>) stats.getMetaspaceAllAdvisory(MS, DropdownOptions.AdvisoryLevel.INFO.index(), 100)
				.get("logs");
		assertEquals("Timestamp", ((List<?>) logs.get(0)).get(0));
		assertTrue(logs.size() > 1);
		assertEquals("INFO", ((List<?>) logs.get(1)).get(1));
	}

	@Test
	void spaceBrowserByConditionsReturnsTheMatchingRows() {
		String conditions = "[{\"fieldName\":\"id\",\"op\":\">=\",\"typeName\":\"INTEGER\",\"value\":[\"7\"]}]";
		List<?> table = (List<?>) stats.spaceBrowserByConditions("user", MS, SPACE, conditions).get("tdatas");
		assertEquals(Arrays.asList("id", "name"), table.get(0));
		// id >= 7 matches ids 7, 8 and 9, so three data rows plus the column-name row give 4.
		assertEquals(4, table.size());
	}

	@Test
	void spaceBrowserByCustomFilterReturnsTheMatchingRows() {
		List<?> table = (List<?>) stats.spaceBrowser("user", MS, SPACE, "name = \"n3\"").get("tdatas");
		// Only id 3 has name "n3", and values come back as strings.
		assertEquals(Arrays.asList(Arrays.asList("id", "name"), Arrays.asList("3", "n3")), table);
	}

	@Test
	void spaceBrowserReportsAFilterTheEngineRejects() {
		// "id <" is an incomplete filter: the failure is reported under "error" with no table.
		Map<String, Object> result = stats.spaceBrowser("user", MS, SPACE, "id <");
		assertTrue(result.containsKey("error"));
		assertNull(result.get("tdatas"));
	}

	@Test
	void filterCacheKeepsOneFilterPerNameAndUser() {
		String first = "[{\"fieldName\":\"id\",\"op\":\">=\",\"typeName\":\"INTEGER\",\"value\":[\"7\"]}]";
		String second = "[{\"fieldName\":\"id\",\"op\":\"<\",\"typeName\":\"INTEGER\",\"value\":[\"2\"]}]";
		stats.addCacheFilter("user", MS, SPACE, "small", first);
		// Saving under the same user, space and name replaces the first filter rather than adding
		// a second.
		stats.addCacheFilter("user", MS, SPACE, "small", second);
		Map<String, Object> filters = stats.getCacheFilterList("user", MS, SPACE);
		assertEquals(Collections.singleton("small"), filters.keySet());
		Map<?, ?> small = (Map<?, ?>) filters.get("small");
		assertEquals(second, small.get("qJStr"));
		// qJStr keeps the saved JSON as given, and qStr holds the rendered filter text, here with
		// a trailing space.
		assertEquals(Collections.singletonList("id < 2 "), small.get("qStr"));

		stats.deleteCacheFilter("user", MS, SPACE, "small");
		assertTrue(stats.getCacheFilterList("user", MS, SPACE).isEmpty());
	}

	@Test
	void savedFiltersAreListedByNameInDescendingOrder() {
		// The user "sorted" keeps these filters apart from those saved by the other test under
		// "user".
		String json = "[{\"fieldName\":\"id\",\"op\":\">=\",\"typeName\":\"INTEGER\",\"value\":[\"7\"]}]";
		for (String name : Arrays.asList("b", "a", "c")) {
			stats.addCacheFilter("sorted", MS, SPACE, name, json);
		}
		// Inserted as b, a, c, the names come back as c, b, a.
		assertEquals(Arrays.asList("c", "b", "a"),
				new ArrayList<>(stats.getCacheFilterList("sorted", MS, SPACE).keySet()));
	}

	@Test
	void loginRecordsListTheMetaspacesOfASession() {
		monitor.saveLoginRecord("session", MS, false, "");
		monitor.saveLoginRecord("session", "other", false, "");
		// Metaspaces of a session are listed in the order they were recorded, including one the
		// backend has not connected.
		assertEquals(Arrays.asList(MS, "other"), monitor.getConnectedMSByID("session"));
		assertTrue(monitor.isConnected("session", MS));

		monitor.disconnectMSByID("session", MS);
		assertEquals(Collections.singletonList("other"), monitor.getConnectedMSByID("session"));
		monitor.clearUserData("session");
		// After clearUserData the session has no list at all, so the lookup gives null rather than
		// an empty list.
		assertNull(monitor.getConnectedMSByID("session"));
	}
}
