import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tibco.embed.jetty.server.config.ApplicationInfo;
import com.tibco.embed.jetty.server.config.ConfigInfo;
import com.tibco.embed.jetty.server.config.ServerInfo;
import com.tibco.embed.jetty.server.config.WebappInfo;
import com.tibco.embed.jetty.server.util.ConfigUtil;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfigUtilTest {

    @Test
    void readsApplicationServerAndSecuredWebapp() throws Exception {
        String file = new File(getClass().getResource("/config.xml").toURI()).getPath();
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
        assertEquals(1000, server.getHttp().getIdleTimeout());
        assertEquals(8443, server.getHttps().getPort());
        assertEquals("/run/asmm/conf/keystore", server.getHttps().getKeyStorePath());
        assertEquals("secret", server.getHttps().getKeyStorePassword());
        assertEquals("secret2", server.getHttps().getKeyManagerPassword());

        WebappInfo webapp = server.getWebappInfos().get(0);
        assertEquals("/app", webapp.getContextPath());
        assertEquals("/run/asmm/app.war", webapp.getWarPath());
        assertEquals(Map.of("store", "here"), webapp.getInitParameter());
        assertEquals(Map.of("name", "realm", "realmPath", "/run/asmm/conf/realm.properties"),
                webapp.getSecurity());
    }
}
