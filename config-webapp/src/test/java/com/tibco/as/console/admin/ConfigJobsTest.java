/*
 * Checks the admin web app's configuration RPCs end to end. Each test posts form requests through
 * AdminWebapp.rpc as admin and asserts on the JSON that comes back. Many tests then read
 * getConfigs again to see that an update reached the store. All test classes share one server and
 * one store, so values written here stay visible to later tests and classes unless
 * resetConfigStore or updateSevConfig restores them. The setting helper walks the nested childMap
 * objects of the getConfigs tree down to one setting's value node.
 */
package com.tibco.as.console.admin;

import static com.tibco.as.console.admin.AdminWebapp.JSON;
import static com.tibco.as.console.admin.AdminWebapp.rpc;
import static com.tibco.as.console.admin.AdminWebapp.rpcJson;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The configuration jobs over HTTP: the config tree read from the store that the first start
 * filled from asmm.jar's definition files, and each update with good input and with a mistake the
 * code checks.
 */
class ConfigJobsTest {

	/**
	 * AdminWebapp.start returns at once when the shared server already runs, so every test class
	 * can call it without starting a second server.
	 */
	@BeforeAll
	static void start() throws Exception {
		AdminWebapp.start();
	}

	/**
	 * Child keys grow by dots at each level. For section client and path asmm, deploy, war_path,
	 * the lookup goes root.client, then childMap asmm, then childMap asmm.deploy, then childMap
	 * asmm.deploy.war_path, and returns that node's value object. A missing step gives a null
	 * node, and the next get then throws, which fails the test.
	 */
	private static JsonNode setting(JsonNode tree, String section, String... path) {
		JsonNode node = tree.get("root." + section).get("childMap").get(path[0]);
		String key = path[0];
		for (int i = 1; i < path.length; i++) {
			key += "." + path[i];
			node = node.get("childMap").get(key);
		}
		return node.get("value");
	}

	@Test
	void realmRefusesRequestsWithoutLogin() throws Exception {
		// No Authorization header is sent, so the BASIC realm must answer 401 before any RPC runs.
		HttpResponse<String> response = AdminWebapp.CLIENT.send(HttpRequest.newBuilder(
				URI.create(AdminWebapp.url("/rpc?method=getConfigs"))).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(401, response.statusCode());
	}

	@Test
	void getConfigsReturnsTheTreeInIndexOrder() throws Exception {
		// Jackson keeps the field order of a JSON object, so the names come out in the order the
		// server wrote them.
		JsonNode tree = rpcJson("getConfigs");
		java.util.List<String> sections = iterable(tree.fieldNames());
		// root.home is removed first because its place is not checked; the other four sections
		// must then appear in exactly this order.
		assertTrue(sections.remove("root.home"));
		assertEquals("[root.service, root.client, root.metaspace, root.global]", sections.toString());
		assertEquals("String", setting(tree, "client", "asmm", "deploy", "war_path").get("valueType").asText());
		// option holds the choices of the port type setting as a JSON array; they are converted to
		// strings and joined for the comparison.
		assertEquals("plain,ssl", String.join(",",
				JSON.convertValue(setting(tree, "client", "asmm", "type", "port").get("option"), String[].class)));
		JsonNode global = tree.get("root.global").get("childMap");
		assertEquals("Metaspace Name", global.get("member_label").get("value").get("value").get("metaspaceName").asText());
		// The value of serverList is an array: entry 0 holds text labels such as Port Type, and
		// entry 1 is the asmm server row with its http client connection.
		JsonNode home = tree.get("root.home").get("childMap").get("serverList.value").get("value").get("value");
		assertEquals("Port Type", home.get(0).get("portType").asText());
		assertEquals("asmm", home.get(1).get("key").asText());
		assertTrue(home.get(1).get("clientConnection").asText().startsWith("http:"));
	}

	/**
	 * Copies the names from the iterator into a mutable list, so that remove and toString can be
	 * used on them.
	 */
	private static java.util.List<String> iterable(java.util.Iterator<String> names) {
		java.util.List<String> list = new java.util.ArrayList<String>();
		names.forEachRemaining(list::add);
		return list;
	}

	@Test
	void getConfigTypesListsTheChoicesOfAMemberDefinition() throws Exception {
		JsonNode types = rpcJson("getConfigTypes");
		// The whole arrays are compared as JSON text, so both the order of the choices and their
		// quoting must match.
		assertEquals("[\"none\",\"userpwd\",\"x509\"]", types.get("securityType").toString());
		assertEquals("[\"local\",\"monitor\"]", types.get("metaspaceType").toString());
	}

	@Test
	void getMemberTemplateReturnsTheLabelsOfTheMemberFields() throws Exception {
		// getMemberTemplate answers with a JSON string whose text is itself JSON, so the text is
		// parsed a second time.
		JsonNode labels = JSON.readTree(rpcJson("getMemberTemplate").asText());
		assertEquals("Listen URL", labels.get("listen").asText());
	}

	@Test
	void updateConfigSavesAnIntAndRefusesABadPort() throws Exception {
		// The value is sent with spaces around it. The stored value 500 shows that the update
		// trims it before saving it as an int.
		JsonNode ok = rpcJson("updateConfig", "section", "root.service", "json",
				"[{\"key\":\"asmm.space_browser.max_return.value\",\"value\":\" 500 \"}]");
		assertEquals("successful", ok.get("result").asText(), ok.toString());
		assertEquals("Max Returned Tuples updated.", ok.get("messageArr").get(0).get("message").asText());
		assertEquals("500", setting(rpcJson("getConfigs"), "service", "asmm", "space_browser", "max_return")
				.get("value").asText());

		// 70000 is above 65535, so the port check gives failure together with a message that names
		// the setting.
		JsonNode badPort = rpcJson("updateConfig", "section", "root.client", "json",
				"[{\"key\":\"rest.deploy.port.value\",\"value\":\"70000\"}]");
		assertEquals("failure", badPort.get("result").asText());
		assertEquals("REST Port must be a port number from 1 to 65535.",
				badPort.get("messageArr").get(0).get("message").asText());

		// An unknown section is reported in messageArr, the same place as the range errors above.
		JsonNode badSection = rpcJson("updateConfig", "section", "root.nosuch", "json",
				"[{\"key\":\"a.b.c.value\",\"value\":\"1\"}]");
		assertEquals("The configuration section is unknown.",
				badSection.get("messageArr").get(0).get("message").asText());
		// An empty json parameter gives a top-level message instead of messageArr.
		assertEquals("No data was sent.", rpcJson("updateConfig", "section", "root.service", "json", "")
				.get("message").asText());
	}

	@Test
	void updateClientConfigSetsThePlainPortAndRefusesABadOne() throws Exception {
		// A port that is free at this moment is saved, so that it does not clash with a listener
		// already open in this JVM.
		int port = AdminWebapp.freePort();
		JsonNode ok = rpcJson("updateClientConfig", "section", "root.client", "json",
				"[{\"key\":\"asmm.type.port.value\",\"value\":\"plain\"},{\"key\":\"asmm.plain.port.value\",\"value\":\""
						+ port + "\"}]");
		assertEquals("successful", ok.get("result").asText(), ok.toString());
		assertEquals(String.valueOf(port),
				setting(rpcJson("getConfigs"), "client", "asmm", "plain", "port").get("value").asText());

		// 80a is not a number, so it fails the same port check as an out-of-range port.
		JsonNode bad = rpcJson("updateClientConfig", "section", "root.client", "json",
				"[{\"key\":\"asmm.type.port.value\",\"value\":\"plain\"},{\"key\":\"asmm.plain.port.value\",\"value\":\"80a\"}]");
		assertEquals("failure", bad.get("result").asText());
		assertEquals("Plain Port must be a port number from 1 to 65535.",
				bad.get("messageArr").get(0).get("message").asText());

		// Switching to ssl without any key store settings is refused; only the result is checked,
		// not the message.
		JsonNode sslWithoutKeyStore = rpcJson("updateClientConfig", "section", "root.client", "json",
				"[{\"key\":\"asmm.type.port.value\",\"value\":\"ssl\"},{\"key\":\"asmm.secure_ssl.port.value\",\"value\":\"8453\"}]");
		assertEquals("failure", sslWithoutKeyStore.get("result").asText());
	}

	@Test
	void updateAutoStartConfigAndUpdateLogChangeGlobalSettings() throws Exception {
		JsonNode ok = rpcJson("updateAutoStartConfig", "section", "root.global", "json",
				"[{\"key\":\"auto_start.value\",\"value\":\"true\"}]");
		assertEquals("successful", ok.get("result").asText(), ok.toString());
		assertEquals("No data was sent.", rpcJson("updateAutoStartConfig", "section", "root.global", "json", "")
				.get("message").asText());

		// updateLog takes key and log parameters instead of a json array.
		JsonNode log = rpcJson("updateLog", "section", "root.global", "key", "log_level.value", "log", "FINE");
		assertEquals("Log Level has been changed to FINE", log.get("message").asText());
		JsonNode global = rpcJson("getConfigs").get("root.global").get("childMap");
		assertEquals("FINE", global.get("log_level").get("value").get("value").asText());
	}

	@Test
	void resetConfigStoreAndUpdateSevConfigRestoreTheDefinitionValues() throws Exception {
		// A value of 7 is saved first so that the reset has something to undo; the definition
		// files hold 100.
		rpc("updateConfig", "section", "root.service", "json",
				"[{\"key\":\"asmm.websocket.advSocketSize.value\",\"value\":\"7\"}]");
		assertEquals("successful", rpcJson("resetConfigStore").get("result").asText());
		assertEquals("100", setting(rpcJson("getConfigs"), "service", "asmm", "websocket", "advSocketSize")
				.get("value").asText());

		rpc("updateConfig", "section", "root.service", "json",
				"[{\"key\":\"asmm.websocket.advSocketSize.value\",\"value\":\"8\"}]");
		// updateSevConfig answers with the bare text successful, not JSON, so rpc is used here
		// instead of rpcJson.
		assertEquals("successful", rpc("updateSevConfig"));
		assertEquals("100", setting(rpcJson("getConfigs"), "service", "asmm", "websocket", "advSocketSize")
				.get("value").asText());
	}
}
