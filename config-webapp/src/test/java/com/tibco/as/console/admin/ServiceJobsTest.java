/*
 * Starts and stops the monitoring web app through the shared admin server and checks it over HTTP
 * on its plain port. Before each test, the client section is set to a plain port free at that
 * moment, and monitorPort keeps it for the monitor helper. After each test, stopAll shuts the
 * services down, so every test begins from stopped. restartAdmin replaces the admin Jetty with a
 * new one on the same port, which runs the context start again and with it the auto-start check.
 */
package com.tibco.as.console.admin;

import static com.tibco.as.console.admin.AdminWebapp.rpc;
import static com.tibco.as.console.admin.AdminWebapp.rpcJson;
import static com.tibco.as.console.admin.AdminWebapp.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.ConnectException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Starting and stopping the monitoring web app (the monitoring war copied to webapps/mm.war of the test
 * run folder) on the plain port of the client settings, and the auto-start at context start.
 */
class ServiceJobsTest {
	static int monitorPort;

	@BeforeAll
	static void start() throws Exception {
		AdminWebapp.start();
	}

	@BeforeEach
	void plainPort() throws Exception {
		monitorPort = AdminWebapp.freePort();
		rpc("updateConfig", "section", "root.client", "json",
				"[{\"key\":\"asmm.type.port.value\",\"value\":\"plain\"},{\"key\":\"asmm.plain.port.value\",\"value\":\""
						+ monitorPort + "\"}]");
	}

	@AfterEach
	void stopAll() throws Exception {
		// This runs even after a failed test, so a running monitoring app does not hold its port
		// into the next test.
		rpc("stopAll");
	}

	static String serverStatus() throws Exception {
		// getServerStatus answers with an array; this reads the status of its first entry.
		return rpcJson("getServerStatus").get(0).get("status").asText();
	}

	static String monitor(String path) throws Exception {
		return AdminWebapp.get("http://127.0.0.1:" + monitorPort + path);
	}

	static final String HOUR_HISTORY = "/stats?method=getHisData&msn=ms_service&t=3&s=1";

	/**
	 * Each point in data is an array whose index 1 is the value, or null where nothing was
	 * recorded. One non-null value is enough.
	 */
	static boolean hourHasPoint() throws Exception {
		for (JsonNode point : AdminWebapp.JSON.readTree(monitor(HOUR_HISTORY)).get(0).get("data")) {
			if (!point.get(1).isNull()) {
				return true;
			}
		}
		return false;
	}

	@Test
	void startServiceDeploysTheMonitoringWebAppAndConnectsTheEnabledDefinitions() throws Exception {
		int msPort = AdminWebapp.freePort();
		// The definition is enabled, so startService connects it along with the monitoring app.
		rpc("addMemberDef", "configKey", MemberDefJobsTest.CONFIG_KEY, "json",
				"{\"metaspaceName\":\"ms_service\",\"memberName\":\"m\",\"discovery\":\"tcp://127.0.0.1:" + msPort
						+ "\",\"listen\":\"tcp://127.0.0.1:" + msPort + "\",\"enable\":\"true\"}");
		JsonNode started = rpcJson("startService", "key", "asmm");
		assertEquals("successful", started.get("result").asText(), started.toString());
		assertEquals("ASMM Monitoring Service started.", started.get("message").asText());
		assertEquals("started", serverStatus());
		// The login page answering on monitorPort shows that the war is deployed on that port.
		assertTrue(monitor("/login.jsp").contains("Metaspaces"));
		assertTrue(AdminWebapp.await(() -> "single_member".equals(status("ms_service"))), status("ms_service"));
		String connected = monitor("/rpc?method=getUnConnMS");
		assertTrue(connected.contains("ms_service"), connected);
		// with the shipped stats interval, the 1-hour history (a point every 30 s) gets points
		assertTrue(AdminWebapp.await(ServiceJobsTest::hourHasPoint, 60), monitor(HOUR_HISTORY));

		// A second start is refused with a message instead of starting again.
		assertEquals("ASMM Monitoring Service is already running.",
				rpcJson("startService", "key", "asmm").get("message").asText());

		assertEquals("successful", rpcJson("stopService", "key", "asmm").get("result").asText());
		assertEquals("stopped", serverStatus());
		// After the stop, nothing listens on monitorPort, so the connection is refused.
		Assertions.assertThrows(ConnectException.class, () -> monitor("/login.jsp"));
	}

	@Test
	void startAllRefusesAConfigWithoutAUsablePort() throws Exception {
		// Port type none leaves no port to listen on.
		rpc("updateConfig", "section", "root.client", "json", "[{\"key\":\"asmm.type.port.value\",\"value\":\"none\"}]");
		JsonNode result = rpcJson("startAll");
		assertEquals("failure", result.get("result").asText());
		assertEquals("ASMM Monitoring Service could not be started: check the client connection settings.",
				result.get("message").asText());
	}

	@Test
	void contextStartStartsTheServicesWhenStartedBeforeAndAutoStartIsOn() throws Exception {
		// The test name ties auto-start to the services having been started before; this start and
		// stop provides that.
		assertEquals("successful", rpcJson("startAll").get("result").asText());
		assertEquals("successful", rpcJson("stopAll").get("result").asText());

		rpc("updateAutoStartConfig", "section", "root.global", "json", "[{\"key\":\"auto_start.value\",\"value\":\"false\"}]");
		// With auto_start false, the new context leaves the service stopped.
		restartAdmin();
		assertEquals("stopped", serverStatus());

		rpc("updateAutoStartConfig", "section", "root.global", "json", "[{\"key\":\"auto_start.value\",\"value\":\"true\"}]");
		// With auto_start true, the restarted context starts the service again on monitorPort.
		restartAdmin();
		assertEquals("started", serverStatus());
		assertTrue(monitor("/login.jsp").contains("Metaspaces"));
	}

	static void restartAdmin() throws Exception {
		// The same port is reused, so url and the authorized requests keep working without change.
		AdminWebapp.server.stop();
		AdminWebapp.server = AdminWebapp.serve(AdminWebapp.port);
	}
}
