/*
 * Wraps one embedded Jetty server: the constructor adds one connector per HTTP or HTTPS
 * configuration, setWar and setRealmWar append web app contexts to a shared handler list, and
 * start installs that list and blocks. Web apps must be added before start, since the handler list
 * is attached only then. Configurations of any other subclass are ignored. The state getters and
 * stop simply delegate to the wrapped server.
 */
package com.tibco.embed.jetty.server;

import com.tibco.embed.jetty.server.config.BaseHttpConfiguration;
import com.tibco.embed.jetty.server.config.HttpConfiguration;
import com.tibco.embed.jetty.server.config.HttpsConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

public class JettyServer {
    /**
     * Created with no connectors; the constructor adds them.
     */
    private Server server = new Server();
    /**
     * Holds the web apps in the order added; a request goes to each handler in turn until one
     * handles it.
     */
    private HandlerList handlers = new HandlerList();

    public JettyServer(BaseHttpConfiguration... baseHttpConfigurations) {
        for (BaseHttpConfiguration baseHttpConfiguration : baseHttpConfigurations) {
            if (baseHttpConfiguration instanceof HttpConfiguration) {
                HttpConfiguration httpConfiguration = (HttpConfiguration) baseHttpConfiguration;
                org.eclipse.jetty.server.HttpConfiguration config =
                        new org.eclipse.jetty.server.HttpConfiguration();
                config.setOutputBufferSize(httpConfiguration.getOutputBufferSize());
                ServerConnector http =
                        new ServerConnector(server,
                                new HttpConnectionFactory(config));
                http.setPort(httpConfiguration.getPort());
                http.setIdleTimeout(httpConfiguration.getIdleTimeout());
                server.addConnector(http);
            } else if (baseHttpConfiguration instanceof HttpsConfiguration) {
                HttpsConfiguration httpsConfiguration = (HttpsConfiguration) baseHttpConfiguration;

                // The key store path and both passwords come straight from the HTTPS
                // configuration.
                SslContextFactory sslContextFactory = new SslContextFactory();
                sslContextFactory.setKeyStorePath(httpsConfiguration.getKeyStorePath());
                sslContextFactory.setKeyStorePassword(httpsConfiguration.getKeyStorePassword());
                sslContextFactory
                        .setKeyManagerPassword(httpsConfiguration.getKeyManagerPassword());

                org.eclipse.jetty.server.HttpConfiguration config =
                        new org.eclipse.jetty.server.HttpConfiguration();
                // Secure scheme and port tell Jetty where confidential requests belong, and the
                // SecureRequestCustomizer marks requests from this connector as secure.
                config.setSecureScheme("https");
                config.setSecurePort(httpsConfiguration.getPort());
                config.setOutputBufferSize(httpsConfiguration.getOutputBufferSize());
                config.addCustomizer(new SecureRequestCustomizer());
                // TLS is unwrapped first, then the named next protocol, http/1.1, is handed to the
                // HTTP connection factory.
                ServerConnector https =
                        new ServerConnector(server,
                                new SslConnectionFactory(sslContextFactory, "http/1.1"),
                                new HttpConnectionFactory(config));
                https.setPort(httpsConfiguration.getPort());
                https.setIdleTimeout(httpsConfiguration.getIdleTimeout());
                server.addConnector(https);
            }
        }
    }

    public void setWar(String contextPath, String warPath, Map<String, String> initParameter) {
        handlers.addHandler(createWebAppContext(contextPath, warPath, initParameter));
    }

    /**
     * Deploys a web app that requires HTTP Basic login for every path; users come from the
     * properties file at realmPath, and a user passes with either the user or the admin role.
     */
    public void setRealmWar(String contextPath, String warPath, Map<String, String> initParameter,
            String realmName, String realmPath) {
        HashLoginService loginService = new HashLoginService();
        loginService.setName(realmName);
        loginService.setConfig(realmPath);
        loginService.setRefreshInterval(0);
        // Registering the login service as a server bean makes it start and stop with the server.
        server.addBean(loginService);

        ConstraintSecurityHandler security = new ConstraintSecurityHandler();

        Constraint constraint = new Constraint();
        constraint.setName("auth");
        constraint.setAuthenticate(true);
        constraint.setRoles(new String[] {"user", "admin"});

        ConstraintMapping mapping = new ConstraintMapping();
        mapping.setPathSpec("/*");
        mapping.setConstraint(constraint);

        security.setConstraintMappings(Collections.singletonList(mapping));
        security.setAuthenticator(new BasicAuthenticator());
        security.setLoginService(loginService);

        // The web app is wrapped by the security handler, so only the wrapper joins the handler
        // list.
        security.setHandler(createWebAppContext(contextPath, warPath, initParameter));

        handlers.addHandler(security);
    }

    private WebAppContext createWebAppContext(String contextPath, String warPath,
            Map<String, String> initParameter) {
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath(contextPath);
        webapp.setDisplayName(contextPath);
        webapp.setWar(warPath);
        // A null map is replaced by an empty one, so callers may pass none.
        if (initParameter == null) {
            initParameter = new HashMap<String, String>();
        }
        for (String key : initParameter.keySet()) {
            webapp.setInitParameter(key, initParameter.get(key));
        }
        // Set after the caller's parameters, so these two overwrite any caller values for the same
        // keys: directory listings are off and welcome files may be served by servlets.
        webapp.setInitParameter("org.eclipse.jetty.servlet.Default.dirAllowed", "false");
        webapp.setInitParameter("org.eclipse.jetty.servlet.Default.welcomeServlets", "true");
        // Classes from the launcher's class path take precedence over those inside the war.
        webapp.setParentLoaderPriority(true);
        return webapp;
    }

    /**
     * join blocks the calling thread until the server stops, which is why the launcher calls this
     * from a separate thread.
     */
    public void start() throws Exception {
        server.setHandler(handlers);
        server.start();
        server.join();
    }

    public void stop() throws Exception {
        server.stop();
    }

    public boolean isStarting() {
        return server.isStarting();
    }

    public boolean isStarted() {
        return server.isStarted();
    }

    public boolean isStopping() {
        return server.isStopping();
    }

    public boolean isStopped() {
        return server.isStopped();
    }

    public boolean isFailed() {
        return server.isFailed();
    }
    
    public String getState() {
        return server.getState();
    }
}
