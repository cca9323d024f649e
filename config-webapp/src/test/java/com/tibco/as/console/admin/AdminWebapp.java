package com.tibco.as.console.admin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tibco.as.admin.server.stats.util.BackendLauncher;
import com.tibco.embed.jetty.server.JettyServer;
import com.tibco.embed.jetty.server.config.HttpConfiguration;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The run of the launcher in this test JVM: the monitoring backend as its application, then this
 * web app (src/main/webapp, classes from the class path) in a JettyServer behind the BASIC realm
 * admin/admin, on a free port of 127.0.0.1. Started once for all test classes, since the config
 * store and the services are singletons of the JVM.
 */
final class AdminWebapp {
	/** The class path of the tests. */
	static final String TEST_CLASS_PATH = System.getProperty("java.class.path");

	static {
		// The web app takes the folder of the class path (java -jar asmm/asmm.jar) as the folder of
		// asmm.jar, the store and the uploads: here the test run folder target/asmm-test.
		System.setProperty("java.class.path", "target/asmm-test/asmm.jar");
	}

	static final String WAR = "src/main/webapp";
	static final String REALM = "target/test-classes/realm.properties";
	static final ObjectMapper JSON = new ObjectMapper();
	static final HttpClient CLIENT = HttpClient.newHttpClient();

	static int port;
	static JettyServer server;

	static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		int backendPort = freePort();
		Map<String, String> params = new HashMap<String, String>();
		params.put("metaspace-name", "asmm_backend_test");
		params.put("member-name", "asmm_backend");
		params.put("discovery", "tcp://127.0.0.1:" + backendPort);
		params.put("listen", "tcp://127.0.0.1:" + backendPort);
		params.put("data-store", new File("target/backend-store").getAbsolutePath());
		new BackendLauncher().launcher(params);
		port = freePort();
		server = serve(port);
	}

	static JettyServer serve(int port) throws InterruptedException {
		HttpConfiguration http = new HttpConfiguration();
		http.setPort(port);
		JettyServer admin = new JettyServer(http);
		admin.setRealmWar("/", WAR, null, "ASMM Realm", REALM);
		run(admin);
		return admin;
	}

	/** Starts the server on its own thread (start blocks) and waits until it runs. */
	static void run(final JettyServer jetty) throws InterruptedException {
		new Thread(() -> {
			try {
				jetty.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		long end = System.currentTimeMillis() + 60000;
		while (!jetty.isStarted() && !jetty.isFailed() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	static HttpRequest.Builder authorized(String url) {
		return HttpRequest.newBuilder(URI.create(url)).header("Authorization",
				"Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
	}

	/** POSTs method=name plus the name/value pairs to /rpc as admin and returns the body. */
	static String rpc(String method, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder("method=" + method);
		for (int i = 0; i < pairs.length; i += 2) {
			form.append('&').append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		HttpResponse<String> response = CLIENT.send(authorized(url("/rpc"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
				HttpResponse.BodyHandlers.ofString());
		if (response.statusCode() != 200) {
			throw new AssertionError(method + ": HTTP " + response.statusCode() + " " + response.body());
		}
		return response.body();
	}

	static JsonNode rpcJson(String method, String... pairs) throws Exception {
		return JSON.readTree(rpc(method, pairs));
	}

	/** The connection status that isConnected gives the member definition objKey, or null. */
	static String status(String objKey) throws Exception {
		for (JsonNode def : rpcJson("isConnected")) {
			if (objKey.equals(def.get("key").asText())) {
				return def.get("status").asText();
			}
		}
		return null;
	}

	static String get(String url) throws Exception {
		return CLIENT.send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	/** Polls until the condition holds, at most 30 s. */
	static boolean await(Check check) throws Exception {
		return await(check, 30);
	}

	/** Polls until the condition holds, at most the given seconds. */
	static boolean await(Check check, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (check.ok()) {
				return true;
			}
			Thread.sleep(100);
		}
		return check.ok();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	private AdminWebapp() {
	}
}
