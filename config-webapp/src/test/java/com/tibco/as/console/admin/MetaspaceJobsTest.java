/*
 * Connects one monitored metaspace, ms_jobs, through the shared server and checks the RPCs that
 * read and administer it. start adds an enabled query-space definition on a free port. Before each
 * test, connect reconnects it if an earlier test left it disconnected, polling its status. Tests
 * also reach the same metaspace directly through ASCommon in this JVM to define spaces and compare
 * member names. kickoutMembers ends the connection, so its Order value puts it after the others.
 */
package com.tibco.as.console.admin;

import static com.tibco.as.console.admin.AdminWebapp.rpc;
import static com.tibco.as.console.admin.AdminWebapp.rpcJson;
import static com.tibco.as.console.admin.AdminWebapp.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tibco.as.space.ASCommon;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.SpaceDef;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A monitored metaspace over HTTP: its member definition is connected through the monitoring
 * backend (the grid engine stand-in runs it in this JVM), then read, administered and
 * disconnected.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MetaspaceJobsTest {
	/**
	 * The metaspace name; it also becomes the alias, since the definition is sent without an
	 * objKey.
	 */
	static final String MS = "ms_jobs";

	@BeforeAll
	static void start() throws Exception {
		AdminWebapp.start();
		// One free port serves as both the discovery and the listen URL, so this member forms the
		// metaspace on its own.
		int port = AdminWebapp.freePort();
		rpc("addMemberDef", "configKey", MemberDefJobsTest.CONFIG_KEY, "json", "{\"metaspaceName\":\"" + MS
				+ "\",\"memberName\":\"admin_m\",\"discovery\":\"tcp://127.0.0.1:" + port
				+ "\",\"listen\":\"tcp://127.0.0.1:" + port + "\",\"enable\":\"true\",\"isQuerySpace\":\"true\"}");
	}

	/**
	 * Either state counts as connected. Each call to status posts isConnected again, so this makes
	 * up to two requests.
	 */
	static boolean connected() throws Exception {
		return "connected".equals(status(MS)) || "single_member".equals(status(MS));
	}

	@BeforeEach
	void connect() throws Exception {
		if (!connected()) {
			// connectMetaspace only starts the connection. The await then polls for up to 30 s,
			// and a failed assert shows the last status.
			assertEquals("successful", rpcJson("connectMetaspace", "objKey", MS).get("result").asText());
			assertTrue(AdminWebapp.await(MetaspaceJobsTest::connected), status(MS));
		}
	}

	@Test
	void connectedMetaspaceShowsItsInfoAndDisconnectEndsIt() throws Exception {
		JsonNode info = rpcJson("getMetaspaceInfo", "objKey", MS);
		// With only this JVM's member joined, the status is single_member.
		assertEquals("single_member", info.get("status").asText(), info.toString());
		assertTrue(info.get("message").size() > 0, info.toString());

		assertEquals("successful", rpcJson("disconnectMetaspace", "objKey", MS).get("result").asText());
		assertTrue(AdminWebapp.await(() -> "disconnected".equals(status(MS))));
		// An unknown alias gives failure rather than an error response.
		assertEquals("failure", rpcJson("disconnectMetaspace", "objKey", "nosuch").get("result").asText());
	}

	@Test
	void membersAndSpacesOfTheConnectedMetaspace() throws Exception {
		// The metaspace that the backend connected in this JVM is fetched by name, so a space can
		// be defined and joined directly.
		Metaspace metaspace = ASCommon.getMetaspace(MS);
		// The space is defined only when it is missing, since it may already exist. getSpace as
		// SEEDER then makes this member a seeder, which getMemberInfo must report.
		if (metaspace.getSpaceDef("jobs_space") == null) {
			SpaceDef spaceDef = SpaceDef.create("jobs_space");
			spaceDef.putFieldDef(FieldDef.create("k", FieldDef.FieldType.STRING));
			spaceDef.setKey("k");
			metaspace.defineSpace(spaceDef);
		}
		metaspace.getSpace("jobs_space", Member.DistributionRole.SEEDER);
		String self = metaspace.getSelfMember().getName();

		JsonNode spaces = rpcJson("getSpaceByMetaspace", "objKey", MS);
		assertTrue(spaces.toString().contains("{\"name\":\"jobs_space\",\"state\":\"ready\"}"), spaces.toString());
		JsonNode members = rpcJson("getMemberInfo", "objKey", MS);
		assertEquals("seeder", members.get("Member").get(self).get("spaceMap").get("jobs_space").asText(),
				members.toString());
		// For an unknown alias the body is the text null.
		assertEquals("null", rpc("getSpaceByMetaspace", "objKey", "nosuch"));

		// spacesList[] is repeated once per space. The answer maps each name to whether it was
		// reset, with false for the unknown one.
		JsonNode reset = rpcJson("resetSpaces", "objKey", MS, "spacesList[]", "jobs_space", "spacesList[]", "nosuch");
		assertEquals("{\"jobs_space\":true,\"nosuch\":false}", reset.toString());
	}

	@Test
	void executeCommandRunsAdminCommandsButNotConnect() throws Exception {
		// The input is an admin command line run on the connected metaspace; the space it defines
		// then shows up through ASCommon.
		JsonNode defined = rpcJson("executeCommand", "objKey", MS, "input",
				"define space name 'cmd_space' (field name 'k' type 'string') key (fields ('k'))");
		assertEquals("Space cmd_space defined", defined.get("message").asText(), defined.toString());
		assertTrue(ASCommon.getMetaspace(MS).getUserSpaceNames().contains("cmd_space"));
		// Connection commands are refused with an error message instead of being run.
		assertTrue(rpcJson("executeCommand", "objKey", MS, "input", "connect metaspace 'x'").get("message").asText()
				.startsWith("[ERROR] Command 'connect' and 'disconnect' are not supported"));
	}

	/** Last: it ends the connection under the backend's feet. */
	@Test
	@Order(Integer.MAX_VALUE)
	void kickoutMembersDisconnectsTheNamedMember() throws Exception {
		String self = ASCommon.getMetaspace(MS).getSelfMember().getName();
		// An unknown member name gives a non-successful entry keyed by that name and leaves this
		// member connected.
		JsonNode unknown = rpcJson("kickoutMembers", "objKey", MS, "memberArr", "nosuch");
		assertTrue(!"successful".equals(unknown.get(0).path("result").asText()), unknown.toString());
		assertEquals("nosuch", unknown.get(0).path("key").asText(), unknown.toString());
		assertEquals(self, ASCommon.getMetaspace(MS).getSelfMember().getName());

		// Kicking out this JVM's own member ends the metaspace, so ASCommon no longer finds it.
		JsonNode kicked = rpcJson("kickoutMembers", "objKey", MS, "memberArr", self);
		assertEquals("successful", kicked.get(0).get("result").asText(), kicked.toString());
		assertEquals(null, ASCommon.getMetaspace(MS));
	}
}
