/*
 * Drives the member definition RPCs and the /upload form against the shared server. Definitions
 * are built as JSON text by def, added under CONFIG_KEY, and read back through getMemberDefs by
 * stored. An upload puts a file into the temporary upload folder. Adding a definition whose
 * tokenPath names that file moves it into the upload folder under a name prefixed by the alias,
 * and deleting the definition removes it. Each test uses its own metaspace names because the store
 * keeps its data across tests and classes.
 */
package com.tibco.as.console.admin;

import static com.tibco.as.console.admin.AdminWebapp.rpc;
import static com.tibco.as.console.admin.AdminWebapp.rpcJson;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tibco.as.console.admin.common.ConstantValue;

import java.io.File;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Member definitions over HTTP (rows of the member_def table) and the upload of their files.
 */
class MemberDefJobsTest {
	/**
	 * The config key under which member definitions are kept; the other test classes use it to add
	 * their own definitions.
	 */
	static final String CONFIG_KEY = "metaspace.monitor.member_def.value";

	@BeforeAll
	static void start() throws Exception {
		AdminWebapp.start();
	}

	/**
	 * Builds a definition as JSON text. When objKey is null that field is left out, so the server
	 * derives the alias itself. more is appended as it is and must start with a comma. enable is
	 * false, and the discovery and listen URLs point at port 1.
	 */
	static String def(String metaspace, String objKey, String more) {
		return "{\"metaspaceName\":\"" + metaspace + "\"" + (objKey == null ? "" : ",\"objKey\":\"" + objKey + "\"")
				+ ",\"memberName\":\"m\",\"discovery\":\"tcp://127.0.0.1:1\",\"listen\":\"tcp://127.0.0.1:1\""
				+ ",\"enable\":\"false\"" + more + "}";
	}

	/**
	 * Scans the getMemberDefs array for the record whose objKey matches. It returns null when
	 * there is none, which tests use to check a delete or a move.
	 */
	static JsonNode stored(String objKey) throws Exception {
		for (JsonNode def : rpcJson("getMemberDefs")) {
			if (objKey.equals(def.get("objKey").asText())) {
				return def;
			}
		}
		return null;
	}

	/** POSTs one file as the console's upload form does and returns the upload result text. */
	static String upload(String fileName, String content) throws Exception {
		// A boundary made from nanoTime is unlikely to appear in the content. The parts are bid
		// b1, field tokenPath and the file itself, joined with CRLF as multipart requires.
		String b = "b" + System.nanoTime();
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"bid\"\r\n\r\nb1\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"field\"\r\n\r\ntokenPath\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + content + "\r\n--" + b + "--\r\n";
		HttpResponse<String> response = AdminWebapp.CLIENT.send(AdminWebapp.authorized(AdminWebapp.url("/upload"))
				.header("Content-Type", "multipart/form-data; boundary=" + b)
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		// The body is pipe-separated text: result, file name, bid, message and field, in that
		// order, as the asserts below show.
		return response.body().trim();
	}

	@Test
	void addMemberDefDerivesAliasesAndRefusesDuplicatesAndEmptyNames() throws Exception {
		// With no objKey sent, the alias becomes the metaspace name, ms_add.
		JsonNode added = rpcJson("addMemberDef", "configKey", CONFIG_KEY, "json", def("ms_add", null, ""));
		assertEquals("successful", added.get("result").asText(), added.toString());
		assertEquals("ms_add", added.get("key").asText());
		// With ms_add taken, createMemberDefAlias proposes ms_add_1 as a quoted JSON string, and a
		// second add without objKey gets that same alias. For an unused name it returns the name
		// itself.
		assertEquals("\"ms_add_1\"", rpc("createMemberDefAlias", "metaspaceName", "ms_add"));
		assertEquals("ms_add_1", rpcJson("addMemberDef", "configKey", CONFIG_KEY, "json", def("ms_add", null, ""))
				.get("key").asText());
		assertEquals("\"ms_new\"", rpc("createMemberDefAlias", "metaspaceName", "ms_new"));
		// memberTimeout was not sent, so 30000 is the value filled in when the definition is
		// added.
		assertEquals("30000", stored("ms_add_1").get("memberTimeout").asText());

		// An explicit objKey that is already stored is refused instead of being given a suffix.
		assertEquals("The alias ms_add is already used by another member definition.",
				rpcJson("addMemberDef", "configKey", CONFIG_KEY, "json", def("ms_add", "ms_add", ""))
						.get("message").asText());
		// A metaspace name made only of a space counts as empty.
		assertEquals("The metaspace name is empty.",
				rpcJson("addMemberDef", "configKey", CONFIG_KEY, "json", def(" ", null, "")).get("message").asText());
		// Malformed JSON gets a general message instead of a field-specific one.
		assertEquals("The data sent is not valid.",
				rpcJson("addMemberDef", "configKey", CONFIG_KEY, "json", "{nojson").get("message").asText());
	}

	@Test
	void updateMemberDefChangesTheDefinitionOrMovesItToANewKey() throws Exception {
		rpc("addMemberDef", "configKey", CONFIG_KEY, "json", def("ms_upd", "ms_upd", ""));
		// the record as getMemberDefs hands it out, as an edit form sends it back
		ObjectNode record = (ObjectNode) stored("ms_upd");
		// metaspaceName is changed too, yet the stored value stays ms_upd, while the new member
		// name is taken.
		record.put("memberName", "m2").put("metaspaceName", "renamed");
		JsonNode updated = rpcJson("updateMemberDef", "name", "ms_upd", "configKey", CONFIG_KEY, "objKey", "ms_upd",
				"json", record.toString());
		assertEquals("successful", updated.get("result").asText(), updated.toString());
		assertEquals("m2", stored("ms_upd").get("memberName").asText());
		assertEquals("ms_upd", stored("ms_upd").get("metaspaceName").asText());

		// Sending objKey ms_upd_b for the record found under objKey ms_upd stores the definition
		// under the new key and removes the old record.
		JsonNode moved = rpcJson("updateMemberDef", "name", "ms_upd", "configKey", CONFIG_KEY, "objKey", "ms_upd",
				"json", def("ms_upd", "ms_upd_b", ""));
		assertEquals("successful", moved.get("result").asText(), moved.toString());
		assertEquals(null, stored("ms_upd"));
		assertEquals("ms_upd", stored("ms_upd_b").get("metaspaceName").asText());

		// An objKey with no stored record gives a message that names that key.
		assertEquals("There is no member definition nosuch to update.",
				rpcJson("updateMemberDef", "name", "x", "configKey", CONFIG_KEY, "objKey", "nosuch", "json",
						def("x", "nosuch", "")).get("message").asText());
	}

	@Test
	void uploadedTokenIsStoredWithTheDefinitionAndDeletedWithIt() throws Exception {
		// After the upload, the file waits in the temporary folder under its own name.
		assertEquals("successful|tok_del.txt|b1|File uploaded.|tokenPath", upload("tok_del.txt", "token"));
		File temp = new File(ConstantValue.UPLOAD_PATH_TEMP, "tok_del.txt");
		assertTrue(temp.isFile());

		// Adding the definition moves the file: the stored tokenPath becomes upload plus alias,
		// _token_ and the file name, and the temporary copy is gone.
		rpc("addMemberDef", "configKey", CONFIG_KEY, "json", def("ms_del", null, ",\"tokenPath\":\"tok_del.txt\""));
		assertEquals("upload" + File.separator + "ms_del_token_tok_del.txt", stored("ms_del").get("tokenPath").asText());
		File token = new File(ConstantValue.UPLOAD_PATH, "ms_del_token_tok_del.txt");
		assertTrue(token.isFile());
		assertFalse(temp.exists());

		// Deleting the definition also deletes its token file, so a second delete finds no record.
		JsonNode deleted = rpcJson("deleteMemberDef", "name", "ms_del", "configKey", CONFIG_KEY, "objKey", "ms_del");
		assertEquals("successful", deleted.get("result").asText(), deleted.toString());
		assertFalse(token.exists());
		assertEquals("There is no member definition ms_del to delete.",
				rpcJson("deleteMemberDef", "name", "ms_del", "configKey", CONFIG_KEY, "objKey", "ms_del")
						.get("message").asText());
		// An empty objKey is refused with its own message.
		assertEquals("The alias is empty.",
				rpcJson("deleteMemberDef", "name", "x", "configKey", CONFIG_KEY, "objKey", "").get("message").asText());
	}

	@Test
	void aRefusedDuplicateKeepsTheTokenFileOfTheFirstDefinition() throws Exception {
		// Both adds send the same alias and the same token file name. The second upload replaces
		// the temporary file with the content second.
		String token = ",\"tokenPath\":\"tok_dup.txt\"";
		upload("tok_dup.txt", "first");
		rpc("addMemberDef", "configKey", CONFIG_KEY, "json", def("ms_dup", "ms_dup", token));
		upload("tok_dup.txt", "second");
		assertEquals("The alias ms_dup is already used by another member definition.",
				rpcJson("addMemberDef", "configKey", CONFIG_KEY, "json", def("ms_dup", "ms_dup", token))
						.get("message").asText());
		// The refused add must not move the second upload over the stored file, so the first
		// content remains.
		assertEquals("first", Files.readString(new File(ConstantValue.UPLOAD_PATH, "ms_dup_token_tok_dup.txt").toPath()));
	}

	@Test
	void uploadRefusesAMissingFileName() throws Exception {
		// An empty file name fails, and the file name slot of the response stays empty.
		assertEquals("failure||b1|Upload failed: the file name is not valid.|tokenPath", upload("", "x"));
	}
}
