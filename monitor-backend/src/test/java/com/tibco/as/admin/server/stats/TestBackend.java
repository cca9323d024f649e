package com.tibco.as.admin.server.stats;

import static org.junit.jupiter.api.Assertions.fail;

import com.tibco.as.admin.server.stats.api.impl.APIForAdminImpl;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.BackendLauncher;
import com.tibco.as.admin.server.stats.util.MSConnectReq;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend once per test JVM through BackendLauncher.launcher, with a stats interval of 1
 * s, and connects the monitored metaspace MS, whose space SPACE gets 10 puts and ARCHIVE one.
 */
public final class TestBackend {
	public static final String MS = "mon";
	public static final String SPACE = "orders";
	public static final String ARCHIVE = "archive";
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		Map<String, String> params = new HashMap<>();
		String url = tcpUrl();
		params.put("metaspace-name", "asmm_test");
		params.put("member-name", "asmm_test_member");
		params.put("discovery", url);
		params.put("listen", url);
		File store = Files.createTempDirectory("asmm_store").toFile();
		store.deleteOnExit();
		params.put("data-store", store.getPath());
		new BackendLauncher().launcher(params);
		new APIForAdminImpl().resetStatsInterval(1);

		connect(MS);
		Space orders = space(SPACE);
		for (int i = 0; i < 10; i++) {
			orders.put(tuple(i));
		}
		space(ARCHIVE).put(tuple(0));
	}

	/** Defines the space in MS (fields id, name) and joins it as seeder through the backend's connection. */
	public static Space space(String name) throws Exception {
		Metaspace ms = ASUtil.getConnectedMetaspaceMap().get(MS);
		SpaceDef def = SpaceDef.create(name, 0, Arrays.asList(FieldDef.create("id", FieldDef.FieldType.INTEGER),
				FieldDef.create("name", FieldDef.FieldType.STRING).setNullable(true)));
		def.setKey("id");
		ms.defineSpace(def);
		return ms.getSpace(name, Member.DistributionRole.SEEDER);
	}

	public static Tuple tuple(int id) {
		Tuple tuple = Tuple.create();
		tuple.putInt("id", id);
		tuple.putString("name", "n" + id);
		return tuple;
	}

	/** Connects a monitored metaspace through APIForAdminImpl, with an alias unlike its name. */
	public static void connect(String name) throws Exception {
		MSConnectReq req = new MSConnectReq();
		req.setMetaspaceName(name);
		req.setAliasName(name + "_alias");
		String url = tcpUrl();
		req.setDiscoveryURL(url);
		req.setListenURL(url);
		new APIForAdminImpl().connectMetaspace(req);
		await(() -> ASUtil.connectState(name) == MSConnectManager.ConnectStatus.SINGLE_MEMBER
				|| ASUtil.connectState(name) == MSConnectManager.ConnectStatus.CONNECTED);
	}

	/** A tcp URL on this machine's loopback address with a port that is free now. */
	public static String tcpUrl() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
			return "tcp://" + loopback.getHostAddress() + ":" + socket.getLocalPort();
		}
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 20 s");
			}
			Thread.sleep(100);
		}
	}
}
