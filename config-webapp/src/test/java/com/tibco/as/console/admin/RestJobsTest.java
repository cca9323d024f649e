/*
 * Builds a minimal war under target/rest-war and points the client section's rest port and war
 * path at it through updateConfig. It then checks that startRest serves the war and stopRest takes
 * it down. metaspaces.jsp prints the metaspaces init parameter, so finding ms_rest's objKey there
 * shows that the served app receives the stored member definitions. The two RPCs answer in
 * different text forms, so the bodies are compared as plain strings.
 */
package com.tibco.as.console.admin;

import static com.tibco.as.console.admin.AdminWebapp.rpc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * startRest / stopRest serve the war that the client section's rest settings name (a small war
 * made here, whose page shows the member definitions it is given: the REST web app itself is not
 * part of the project).
 */
class RestJobsTest {

	@BeforeAll
	static void start() throws Exception {
		AdminWebapp.start();
	}

	@Test
	void startRestServesTheConfiguredWarAndStopRestStopsIt() throws Exception {
		// Nothing is served yet, so stopping fails.
		assertEquals("{'result':'failure'}", rpc("stopRest"));

		File war = new File("target/rest-war");
		new File(war, "WEB-INF").mkdirs();
		Files.writeString(new File(war, "WEB-INF/web.xml").toPath(),
				"<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\"/>");
		// jetty-web.xml is copied from the admin web app, so the small war gets the same Jetty
		// settings.
		Files.copy(new File(AdminWebapp.WAR, "WEB-INF/jetty-web.xml").toPath(),
				new File(war, "WEB-INF/jetty-web.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.writeString(new File(war, "metaspaces.jsp").toPath(), "<%= application.getInitParameter(\"metaspaces\") %>");
		rpc("addMemberDef", "configKey", MemberDefJobsTest.CONFIG_KEY, "json", MemberDefJobsTest.def("ms_rest", null, ""));
		int port = AdminWebapp.freePort();
		rpc("updateConfig", "section", "root.client", "json", "[{\"key\":\"rest.deploy.port.value\",\"value\":\"" + port
				+ "\"},{\"key\":\"rest.deploy.war_path.value\",\"value\":\"" + war.getAbsolutePath() + "\"}]");

		assertEquals("{result:successful}", rpc("startRest"));
		String page = "http://127.0.0.1:" + port + "/metaspaces.jsp";
		// The page may not answer at once, and connection errors count as not ready. The await
		// result is ignored because the assert below fetches the page again.
		AdminWebapp.await(() -> {
			try {
				return AdminWebapp.get(page).contains("\"objKey\":\"ms_rest\"");
			} catch (java.io.IOException e) {
				return false;
			}
		});
		assertTrue(AdminWebapp.get(page).contains("\"objKey\":\"ms_rest\""), AdminWebapp.get(page));

		assertEquals("{'result':'successful'}", rpc("stopRest"));
		// Once the war is stopped, nothing listens on the port, so the connection is refused.
		assertThrows(ConnectException.class, () -> AdminWebapp.get(page));
	}
}
