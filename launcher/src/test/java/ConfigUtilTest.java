/*
 * Checks `ConfigUtil.getConfigInfo` against two inputs: a full `config.xml` test resource, and a
 * minimal file written to a temp folder. Relative paths gain the given prefix, blank parameter
 * values are dropped, and a server without webapps still gets a list.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.embed.jetty.server.config.ApplicationInfo;
import com.tibco.embed.jetty.server.config.ConfigInfo;
import com.tibco.embed.jetty.server.config.ServerInfo;
import com.tibco.embed.jetty.server.config.WebappInfo;
import com.tibco.embed.jetty.server.util.ConfigUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigUtilTest {

    @Test
    void readsApplicationServerAndSecuredWebapp() throws Exception {
        String file = new File(getClass().getResource("/config.xml").toURI()).getPath();
        // The prefix ends with a slash, so a relative path such as `backend/backend.jar` becomes
        // `/run/asmm/backend/backend.jar`.
        ConfigInfo config = ConfigUtil.getConfigInfo("/run/asmm/", file);

        ApplicationInfo app = config.getApplications().get(0);
        assertEquals("/run/asmm/backend/backend.jar", app.getJarPath());
        assertEquals("org.example.Backend", app.getMainClass());
        assertEquals("launcher", app.getMethodName());
        // Blank values are dropped; data-store (read so by BackendLauncher) is made absolute.
        assertEquals(Map.of("metaspace-name", "ms",
                "data-store", System.getProperty("user.dir") + File.separator + "store"),
                app.getInitParameter());

        ServerInfo server = config.getServers().get(0);
        assertEquals(8080, server.getHttp().getPort());
        // The file's `idleTimeout` replaces the 30000 default set in `BaseHttpConfiguration`.
        assertEquals(1000, server.getHttp().getIdleTimeout());
        assertEquals(8443, server.getHttps().getPort());
        // Key store and realm paths get the same prefix as the jar and war paths.
        assertEquals("/run/asmm/conf/keystore", server.getHttps().getKeyStorePath());
        assertEquals("secret", server.getHttps().getKeyStorePassword());
        assertEquals("secret2", server.getHttps().getKeyManagerPassword());

        WebappInfo webapp = server.getWebappInfos().get(0);
        assertEquals("/app", webapp.getContextPath());
        assertEquals("/run/asmm/app.war", webapp.getWarPath());
        assertEquals(Map.of("store", "here"), webapp.getInitParameter());
        // The security map keeps both keys, and only `realmPath` is given the prefix.
        assertEquals(Map.of("name", "realm", "realmPath", "/run/asmm/conf/realm.properties"),
                webapp.getSecurity());
    }

    @Test
    void serverWithoutWebappsHasEmptyWebappList(@TempDir Path dir) throws Exception {
        // No `webapps` element at all, and no `https`.
        Path file = Files.writeString(dir.resolve("config.xml"),
                "<config><server><http><port>8080</port></http></server></config>");
        ServerInfo server = ConfigUtil.getConfigInfo("/run/asmm/", file.toString())
                .getServers().get(0);

        assertEquals(8080, server.getHttp().getPort());
        // A missing `webapps` element gives an empty list, not null.
        assertTrue(server.getWebappInfos().isEmpty());
    }
}
