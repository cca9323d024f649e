/*
 * Starts one deployer inside the test JVM before all tests. Its config launches a freshly compiled
 * application jar and serves one webapp folder twice, once open and once behind a realm. The tests
 * then check the application's side effect and the HTTP answers. All tests share the static port
 * and temp folder from that single startup. The refusal test calls `deploy` again, which
 * overwrites `config.xml` and both system properties.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs ASMMDeployer.main as "java -jar run/asmm.jar" would: the class path entry names the run
 * folder (the path prefix of config.xml), asmm.config.xml names the config file in it.
 */
class ASMMDeployerTest {
    @TempDir
    static Path run;
    static int port;

    @BeforeAll
    static void startDeployer() throws Exception {
        // The application jar is written before `deploy`, since the config entry names it.
        writeApplicationJar(run.resolve("app.jar"));
        // Test resources are referred to by paths relative to the run folder, because the deployer
        // prefixes config paths with that folder.
        Path testData = Path.of(ASMMDeployerTest.class.getResource("/web").toURI()).getParent();
        String web = run.relativize(testData.resolve("web")).toString();
        String realm = run.relativize(testData.resolve("realm.properties")).toString();
        // Asks the OS for a free port, then releases it for the server to bind.
        port = freePort();
        // Both webapps use the same folder, so the only difference between `/open` and `/secure`
        // is the `security` element.
        String config = "<config>"
                + "<application><jarPath>app.jar</jarPath><mainClass>TestApplication</mainClass>"
                + "<methodName>launcher</methodName><initParameter>"
                + "<parameter><key>member-name</key><value>m1</value></parameter>"
                + "</initParameter></application>"
                + "<server><http><port>" + port + "</port></http><webapps>"
                + "<webapp><contextPath>/open</contextPath><warPath>" + web + "</warPath></webapp>"
                + "<webapp><contextPath>/secure</contextPath><warPath>" + web + "</warPath>"
                + "<security><name>asmm</name><realmPath>" + realm + "</realmPath></security>"
                + "</webapp></webapps></server></config>";
        // `main` may return before the connector accepts connections, hence the wait that follows.
        deploy(config);
        waitForPort(port);
    }

    @Test
    void applicationMethodGetsInitParameters() {
        // `TestApplication` stores its Map argument as a system property, so this reads back
        // exactly what the deployer passed as `initParameter`.
        assertEquals(Map.of("member-name", "m1"), System.getProperties().get("test.application"));
    }

    @Test
    void serverServesWebappFolder() throws Exception {
        HttpResponse<String> response = get("/open/", null);
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("launcher test page"));
    }

    @Test
    void realmWebappWantsAdminCredentials() throws Exception {
        // Without credentials the realm answers 401; `admin:admin` must be accepted by
        // `realm.properties`.
        assertEquals(401, get("/secure/", null).statusCode());
        HttpResponse<String> response = get("/secure/", "admin:admin");
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("launcher test page"));
    }

    @Test
    void serverWithoutHttpOrHttpsIsRefused() throws Exception {
        // A server element with neither `http` nor `https` must make `main` throw this exact
        // message.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> deploy("<config><server><webapps/></server></config>"));
        assertEquals("can not found http or https config", e.getMessage());
    }

    private static void deploy(String config) throws Exception {
        Path file = Files.writeString(run.resolve("config.xml"), config);
        // `main` reads both properties, so they are set before every call. `asmm.jar` is never
        // written; only its path is used.
        System.setProperty("java.class.path", run.resolve("asmm.jar").toString());
        System.setProperty("asmm.config.xml", file.toString());
        ASMMDeployer.main(new String[0]);
    }

    private static HttpResponse<String> get(String path, String user) throws Exception {
        HttpRequest.Builder request =
                HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
        if (user != null) {
            // The Basic header is the base64 of user:password, e.g. `admin:admin` becomes
            // `YWRtaW46YWRtaW4=`.
            request.header("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(user.getBytes()));
        }
        return HttpClient.newHttpClient().send(request.build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** A jar whose class is on no class path: only the deployer's ClassPathUtil can load it. */
    private static void writeApplicationJar(Path jar) throws IOException {
        // Compiled at test time so the class is on no class path. Without a `-d` option, the
        // compiler writes `TestApplication.class` next to the source in the run folder.
        Path src = Files.writeString(run.resolve("TestApplication.java"),
                "public class TestApplication {\n"
                        + "  public void launcher(java.util.Map<String, String> p) {\n"
                        + "    System.getProperties().put(\"test.application\", p);\n"
                        + "  }\n}\n");
        // The system compiler returns 0 on success. It is null on a runtime without a compiler,
        // and this line then throws.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.toString()));
        try (OutputStream out = Files.newOutputStream(jar);
                JarOutputStream jarOut = new JarOutputStream(out)) {
            // The entry sits at the jar root because the class has no package.
            jarOut.putNextEntry(new JarEntry("TestApplication.class"));
            jarOut.write(Files.readAllBytes(run.resolve("TestApplication.class")));
        }
    }

    private static int freePort() throws IOException {
        // Port 0 lets the OS pick a port. The socket closes on return, so the server can take that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, about 10 seconds in all. If the port never opens it
        // returns quietly and the HTTP tests fail instead.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }
}
