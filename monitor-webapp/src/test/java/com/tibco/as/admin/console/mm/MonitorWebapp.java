package com.tibco.as.admin.console.mm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.tibco.as.admin.console.mm.service.impl.RPCServiceManager;
import com.tibco.as.admin.console.mm.service.impl.StatsRPCImpl;
import com.tibco.as.admin.server.stats.MSConnectManager;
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

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts, once per test JVM, the backend through BackendLauncher.launcher (stats every second),
 * connects the monitored metaspace MS with space SPACE holding ten tuples, and serves the web app
 * from src/main/webapp on a free port of the loopback address, with the shared classes from the class path as
 * in the run folder.
 */
public final class MonitorWebapp {
    public static final String MS = "mon";
    public static final String SPACE = "orders";
    public static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    public static WebAppContext webapp;
    /** The monitored space, held so that its seeder stays joined. */
    public static Space space;
    private static String base;

    public static synchronized void start() throws Exception {
        if (base != null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("metaspace-name", "asmm_test");
        params.put("member-name", "asmm_test_member");
        String url = tcpUrl();
        params.put("discovery", url);
        params.put("listen", url);
        params.put("data-store", Files.createTempDirectory("asmm_store").toString());
        new BackendLauncher().launcher(params);
        new APIForAdminImpl().resetStatsInterval(1);

        MSConnectReq req = new MSConnectReq();
        req.setMetaspaceName(MS);
        url = tcpUrl();
        req.setDiscoveryURL(url);
        req.setListenURL(url);
        new APIForAdminImpl().connectMetaspace(req);
        await(() -> ASUtil.connectState(MS) == MSConnectManager.ConnectStatus.SINGLE_MEMBER);
        space = seed(SPACE);
        for (int i = 0; i < 10; i++) {
            space.put(tuple(i));
        }
        StatsRPCImpl stats = RPCServiceManager.get(StatsRPCImpl.class);
        await(() -> {
            Tuple row = stats.getSpaceSnapshot(MS, SPACE);
            return row != null && row.getLong("original_count") == 10 && stats.getMetaspaceTotalInfo(MS).size() > 0;
        });

        Server server = new Server(new InetSocketAddress(LOOPBACK, 0));
        webapp = new WebAppContext();
        webapp.setContextPath("/mm");
        webapp.setWar("src/main/webapp");
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
        base = LOOPBACK.getHostAddress() + ":" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/mm/";
    }

    /** Defines a space (fields id, name) in MS and joins it as seeder. */
    public static Space seed(String name) throws Exception {
        Metaspace ms = ASUtil.getConnectedMetaspaceMap().get(MS);
        SpaceDef def = SpaceDef.create(name, 0, Arrays.asList(FieldDef.create("id", FieldDef.FieldType.INTEGER),
                FieldDef.create("name", FieldDef.FieldType.STRING).setNullable(true)));
        def.setKey("id");
        ms.defineSpace(def);
        return ms.getSpace(name, Member.DistributionRole.SEEDER);
    }

    /** The name of the backend's member in MS. */
    public static String member() throws Exception {
        return ASUtil.getConnectedMetaspaceMap().get(MS).getSelfMember().getName();
    }

    public static Tuple tuple(int id) {
        Tuple tuple = Tuple.create();
        tuple.putInt("id", id);
        tuple.putString("name", "n" + id);
        return tuple;
    }

    /** A client with its own cookies, so its own HTTP session. */
    public static HttpClient client() {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    /** GET of path with the given name/value pairs as query. */
    public static HttpResponse<String> get(HttpClient client, String path, String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://" + base + path + query)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    /** The body of a 200 answer, as JSON. */
    public static JsonNode json(HttpResponse<String> response) throws IOException {
        assertEquals(200, response.statusCode(), response.body());
        return new ObjectMapper().readTree(response.body());
    }

    public static URI ws(String path) {
        return URI.create("ws://" + base + path);
    }

    /** A tcp URL on the loopback address with a port that is free now. */
    public static String tcpUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, LOOPBACK)) {
            return "tcp://" + LOOPBACK.getHostAddress() + ":" + socket.getLocalPort();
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
