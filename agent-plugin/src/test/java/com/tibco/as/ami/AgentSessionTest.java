/*
 * Connects two test members, host-a and host-b, to a metaspace where both seed "orders". It then
 * starts the manager entry point and asks it, as the host would, to monitor that metaspace from an
 * XML config. The runtime session is looked up by the name ":" + MS, and each test calls its
 * methods through Host and checks the rows it returns as maps from column name to value. All tests
 * share the static members and the session, opened once in start and closed in stop, so spaces
 * defined by one test stay visible in later ones.
 */
package com.tibco.as.ami;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import COM.TIBCO.hawk.ami.AmiAsyncMethod;
import COM.TIBCO.hawk.ami.AmiMethodContext;
import COM.TIBCO.hawk.ami.AmiSession;

import com.tibco.as.ami.manager.EntryPoint;
import com.tibco.as.ami.manager.XmlConfReader;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.Member.DistributionRole;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runtime session the manager session (manager.EntryPoint) opens from an XML config, called as
 * the host calls it. Two other members of the metaspace seed the space "orders".
 */
class AgentSessionTest {
	/**
	 * The suffix is below 100000 and makes each run's metaspace name likely to differ from earlier
	 * runs.
	 */
	static final String MS = "agt" + System.nanoTime() % 100000;

	static MemberDef target;
	static Metaspace hostA;
	static Metaspace hostB;
	static Space ordersA;
	/** Kept referenced: a Space that is collected leaves its space. */
	static Space ordersB;
	static AmiSession session;

	@BeforeAll
	static void start(@TempDir File dir) throws Exception {
		// The test members reuse the discovery of the monitoring target read from this config, so
		// they join the metaspace the agent monitors.
		File xml = Host.config(dir, MS, "agent-monitor");
		XmlConfReader conf = new XmlConfReader();
		conf.parseXml(xml, MS);
		target = conf.getMonitoringTarget();
		// the members of the test listen on this machine at a port the engine picks
		hostA = Metaspace.connect(MS, MemberDef.create("host-a", target.getDiscovery(), "tcp://127.0.0.1"));
		hostB = Metaspace.connect(MS, MemberDef.create("host-b", target.getDiscovery(), "tcp://127.0.0.1"));
		ordersA = seeded("orders");
		ordersB = hostB.getSpace("orders", DistributionRole.SEEDER);
		// Puts ids 0 to 9, reads 0 to 3, then takes 0. The first test expects Entries 9, Puts 10
		// and Takes 1 from this.
		put(ordersA, 0, 10);
		for (int i = 0; i < 4; i++) {
			ordersA.get(key(i));
		}
		ordersA.take(key(0));

		// the agent starts monitoring through the manager session's action
		EntryPoint.main(new String[] { "java:null", "java:null", "java:null" });
		// Only after this action has run is a session named ":" + MS looked up.
		Host.call(Host.session(":AS_Monitor_EntryPoint"), "monitoringSpecific", "xmlconf", xml.getPath(),
				"metaspaceName", MS);
		session = Host.session(":" + MS);
	}

	@AfterAll
	static void stop() throws Exception {
		// Closes everything the two test members opened, including spaces made by the tests.
		hostA.closeAll();
		hostB.closeAll();
	}

	static Space seeded(String name) throws Exception {
		// Every space made here has a single long key field "id" and is seeded by host-a.
		SpaceDef def = SpaceDef.create(name);
		def.putFieldDef(FieldDef.create("id", FieldDef.FieldType.LONG));
		def.setKey("id");
		hostA.defineSpace(def);
		return hostA.getSpace(name, DistributionRole.SEEDER);
	}

	static Tuple key(long id) {
		Tuple t = Tuple.create();
		t.putLong("id", id);
		return t;
	}

	static void put(Space space, int from, int count) throws Exception {
		for (int i = from; i < from + count; i++) {
			space.put(key(i));
		}
	}

	/**
	 * The plug-in reads the statistics anew when a method is asked again with the same arguments;
	 * asking getSpaceStatisticsAll twice first makes the answer reflect everything done before.
	 */
	static List<Map<String, Object>> poll(String method, Object... args) throws Exception {
		Host.call(session, "getSpaceStatisticsAll");
		Host.call(session, "getSpaceStatisticsAll");
		return Host.call(session, method, args);
	}

	/**
	 * Returns the first row whose column equals value, or null; the tests pass the result to
	 * assertNotNull or assertNull.
	 */
	static Map<String, Object> rowOf(List<Map<String, Object>> rows, String column, Object value) {
		for (Map<String, Object> i : rows) {
			if (value.equals(i.get(column)))
				return i;
		}
		return null;
	}

	/**
	 * The first row with the value that an async method publishes within five seconds, or null.
	 */
	static Map<String, Object> published(LinkedBlockingQueue<List<Map<String, Object>>> queue, String column,
			Object value) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// left is recomputed after each batch. Batches without the row are dropped, so the row may
		// come in any batch before the deadline.
		for (long left = 5000; left > 0; left = end - System.currentTimeMillis()) {
			List<Map<String, Object>> rows = queue.poll(left, TimeUnit.MILLISECONDS);
			Map<String, Object> row = rows == null ? null : rowOf(rows, column, value);
			if (row != null)
				return row;
		}
		return null;
	}

	@Test
	void spaceStatisticsSumTheMembersOfTheSpace() throws Exception {
		// Entries, Puts and Takes are summed over the members of orders and match the operations
		// done in start.
		Map<String, Object> orders = poll("getSpaceStatisticsByName", "Space", "orders").get(0);
		assertEquals("orders", orders.get("SpaceName"));
		assertEquals(9L, orders.get("Entries"));
		assertEquals(10L, orders.get("Puts"));
		assertEquals(1L, orders.get("Takes"));
		assertNotNull(rowOf(Host.call(session, "getSpaceStatisticsAll"), "SpaceName", "orders"));
		// Without Use Regex the filter matches as a substring ("rder"); with it, "o.*s" is read as
		// a regular expression.
		assertNotNull(rowOf(Host.call(session, "getSpaceStatisticsByFilter", "Space Filter", "rder"), "SpaceName", "orders"));
		assertNotNull(rowOf(Host.call(session, "getSpaceStatisticsByFilter", "Space Filter", "o.*s", "Use Regex", true),
				"SpaceName", "orders"));
	}

	@Test
	void spaceDistributionGivesEachMembersShare() throws Exception {
		List<Map<String, Object>> rows = poll("getSpaceDistributionByName", "Space", "orders");
		long entriesPercent = 0;
		for (Map<String, Object> i : rows) {
			assertEquals("orders", i.get("SpaceName"));
			// The sum must be above 100 minus the row count, so each member's share may lose less
			// than one point: with two rows, 99 or 100 pass and 98 fails.
			entriesPercent += (Long) i.get("Entries_percent");
		}
		assertTrue(entriesPercent > 100 - rows.size() && entriesPercent <= 100, "shares: " + rows);
		assertNotNull(rowOf(rows, "MemberId", hostA.getSelfMember().getId()));
		assertNotNull(rowOf(rows, "MemberId", hostB.getSelfMember().getId()));
	}

	@Test
	void spaceThroughputComesOnTheSecondCallAfterMoreOperations() throws Exception {
		Space flow = seeded("flow");
		// The first call sets the starting point, and the second gives the rate of the puts made
		// between them; the sleep makes some time pass between the two reads.
		poll("getSpaceThroughputByName", "Space", "flow");
		put(flow, 0, 50);
		Thread.sleep(20);
		Map<String, Object> rate = Host.call(session, "getSpaceThroughputByName", "Space", "flow").get(0);
		assertEquals("flow", rate.get("SpaceName"));
		assertTrue((Long) rate.get("Puts_perSecond") > 0, "rate: " + rate);
	}

	@Test
	void memberStatisticsAndThroughputAreByMember() throws Exception {
		String idA = hostA.getSelfMember().getId();
		Map<String, Object> a = poll("getMemberStatisticsByName", "Member", "host-a").get(0);
		assertEquals(idA, a.get("MemberId"));
		assertEquals("host-a", a.get("MemberName"));
		assertNotNull(rowOf(Host.call(session, "getMemberStatisticsAll"), "MemberId", hostB.getSelfMember().getId()));
		assertNotNull(rowOf(Host.call(session, "getMemberDistributionAll"), "MemberId", idA));

		// "rate" is seeded by host-a, so its puts count toward host-a's throughput.
		Space rate = seeded("rate");
		poll("getMemberThroughputByName", "Member", "host-a");
		put(rate, 0, 50);
		Thread.sleep(20);
		Map<String, Object> t = Host.call(session, "getMemberThroughputByName", "Member", "host-a").get(0);
		assertEquals(idA, t.get("MemberId"));
		assertTrue((Long) t.get("Puts_perSecond") > 0, "rate: " + t);
	}

	@Test
	void memberSystemStatisticsHaveARowPerMember() throws Exception {
		// An empty filter takes every member. The columns here are named member_id and cpu_count,
		// not in the style of the other methods.
		List<Map<String, Object>> rows = Host.call(session, "getMemberSystemStatistics", "Member Filter", "");
		Map<String, Object> a = rowOf(rows, "member_id", hostA.getSelfMember().getId());
		assertNotNull(a, "rows: " + rows);
		assertTrue((Integer) a.get("cpu_count") > 0);
		assertNotNull(rowOf(rows, "member_id", hostB.getSelfMember().getId()), "rows: " + rows);
	}

	@Test
	void logLevelActionsReturnTheAnswersToTheirCommands() throws Exception {
		// The command's answer comes back as one row under the key "_".
		String byName = (String) Host.call(session, "setMemberConsoleLogLevelByName", "Member", "host-a",
				"Log Level", "FINE").get(0).get("_");
		assertTrue(byName.contains("console_log log_level set to FINE"), byName);
		// one command, and one answer, per member whose name matches the filter
		String byFilter = (String) Host.call(session, "setMemberFileLogLevelByFilter", "Member Filter", "host-",
				"Log Level", "INFO").get(0).get("_");
		assertTrue(byFilter.contains("host-a") && byFilter.contains("host-b") && !byFilter.contains("agent-monitor"),
				byFilter);
	}

	@Test
	void spaceDefinitionEventsArePublishedAfterADefine() throws Exception {
		// The async method is driven directly: the context turns each publication into rows and
		// queues them, and onStop sits in finally so the subscription ends even when an assertion
		// fails.
		AmiAsyncMethod m = (AmiAsyncMethod) session.getMethod("onSpaceDefEvent");
		LinkedBlockingQueue<List<Map<String, Object>>> published = new LinkedBlockingQueue<>();
		AmiMethodContext context = data -> published.add(Host.rows(m, data));
		m.onStart(context, Host.arguments(m));
		try {
			// The existing space orders is published first, then the space defined during the
			// subscription.
			assertNotNull(published(published, "SpaceName", "orders"));
			seeded("defined");
			assertNotNull(published(published, "SpaceName", "defined"));
		} finally {
			m.onStop(context, null);
		}
	}

	@Test
	void memberEventsTellWhoJoined() throws Exception {
		AmiAsyncMethod m = (AmiAsyncMethod) session.getMethod("onMemberEvent");
		LinkedBlockingQueue<List<Map<String, Object>>> published = new LinkedBlockingQueue<>();
		AmiMethodContext context = data -> published.add(Host.rows(m, data));
		m.onStart(context, Host.arguments(m));
		try {
			assertNotNull(published(published, "MemberName", "host-a"));
			// host-c joins after onStart, so its MEMBER_JOINED row comes as a new publication.
			Metaspace hostC = Metaspace.connect(MS, MemberDef.create("host-c", target.getDiscovery(), "tcp://127.0.0.1"));
			try {
				Map<String, Object> c = published(published, "MemberName", "host-c");
				assertNotNull(c);
				assertEquals("MEMBER_JOINED", c.get("MemberEvent"));
			} finally {
				// Closed here because the next test connects a member with the same name, host-c.
				hostC.closeAll();
			}
		} finally {
			m.onStop(context, null);
		}
	}

	@Test
	void spaceMemberEventsAreThoseOfTheAskedSpace() throws Exception {
		Space side = seeded("side");
		AmiAsyncMethod m = (AmiAsyncMethod) session.getMethod("onSpaceMemberEvent");
		LinkedBlockingQueue<List<Map<String, Object>>> published = new LinkedBlockingQueue<>();
		AmiMethodContext context = data -> published.add(Host.rows(m, data));
		m.onStart(context, Host.arguments(m, "Space", "orders"));
		Metaspace hostC = Metaspace.connect(MS, MemberDef.create("host-c", target.getDiscovery(), "tcp://127.0.0.1"));
		try {
			// host-c joins and leaves only "side". The null check below waits the full five
			// seconds to show that no orders event names host-c.
			hostC.getSpace("side", DistributionRole.SEEDER).closeAll();
			// joining and leaving another space is no event of orders
			assertNull(published(published, "MemberName", "host-c"));
			// Joining as a leech, without seeding, still publishes MEMBER_JOINED for orders.
			Space orders = hostC.getSpace("orders", DistributionRole.LEECH);
			assertEquals("MEMBER_JOINED", published(published, "MemberName", "host-c").get("MemberEvent"));
			orders.close();
		} finally {
			m.onStop(context, null);
			hostC.closeAll();
			side.close();
		}
	}

	@Test
	void recoverSpaceAnswersForASpaceNotToRecover() throws Exception {
		// Errors reach the caller as a RuntimeException carrying the session's message. orders
		// exists but cannot be recovered, while an unknown space gets a different message.
		RuntimeException ready = assertThrows(RuntimeException.class,
				() -> Host.call(session, "recoverSpace", "Space", "orders"));
		assertTrue(ready.getMessage().contains("not in a recoverable state."), ready.getMessage());
		RuntimeException unknown = assertThrows(RuntimeException.class,
				() -> Host.call(session, "recoverSpace", "Space", "nosuch"));
		assertTrue(unknown.getMessage().contains("space not exist."), unknown.getMessage());
	}

	@Test
	void unknownSpaceAndBadRegexAreReportedAsErrors() throws Exception {
		RuntimeException unknown = assertThrows(RuntimeException.class,
				() -> Host.call(session, "getSpaceStatisticsByName", "Space", "nosuch"));
		assertTrue(unknown.getMessage().contains("space not exists, name=[nosuch]"), unknown.getMessage());
		// The same bad pattern is asked twice with the same arguments, and the error must come
		// both times.
		for (int i = 0; i < 2; i++) {
			RuntimeException bad = assertThrows(RuntimeException.class,
					() -> Host.call(session, "getSpaceDistributionByFilter", "Space Filter", "[", "Use Regex", true));
			assertTrue(bad.getMessage().contains("PatternSyntaxException"), bad.getMessage());
		}
	}
}
