/*
 * Starts the monitoring and management service: main fixes the configuration file location from
 * the class path, adds dependency jars, and reads the configuration. Each configured application
 * is then started by reflection, in order, before any web server is built; each server entry then
 * becomes a JettyServer started on its own thread. ASMM_PATH_PREFIX and CONFIG_FILE are shared
 * static state set by parseClassPath and parseArgs; main calls parseClassPath before reading the
 * configuration.
 */
import com.tibco.embed.jetty.server.JettyServer;
import com.tibco.embed.jetty.server.config.ApplicationInfo;
import com.tibco.embed.jetty.server.config.BaseHttpConfiguration;
import com.tibco.embed.jetty.server.config.ConfigInfo;
import com.tibco.embed.jetty.server.config.ServerInfo;
import com.tibco.embed.jetty.server.config.WebappInfo;
import com.tibco.embed.jetty.server.util.ClassPathUtil;
import com.tibco.embed.jetty.server.util.ConfigUtil;
import com.tibco.embed.jetty.server.util.FileUtil;
import com.tibco.embed.jetty.server.util.HelpUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ASMMDeployer {
    private static Logger logger = LoggerFactory.getLogger(ASMMDeployer.class);
    private static String ASMM_PATH_PREFIX = "";
    /**
     * Configuration file path: the bare name at first, then prefix plus name, or the
     * asmm.config.xml system property when that is set.
     */
    private static String CONFIG_FILE = "config.xml";
    private static final String ASMM = "asmm";

    public static void printVersion() {
        System.out
                .println("****************************************************************");
        System.out.println("TIBCO ActiveSpaces Monitoring and Management");
        System.out
                .println("Enterprise Edition. Version: 2.3.0.021"
                        + " 10-Feb-2019 SVN Rev.30753");
        System.out.println("Copyright(c) 2009-2019 TIBCO Software Inc. All rights reserved");
        if (!"Enterprise".equals("Enterprise")) {
            System.out
                    .println("This is Enterprise Build. Please see the Enterprise Build readme files provided with this software");
            System.out.println("**************** !!! NOT FOR PRODUCTION USE !!! ****************");
        }
        System.out
                .println("****************************************************************");

    }

    /**
     * Order matters: jars are added to the class path before the configuration is read and before
     * applications are instantiated. An exception from any application start escapes main, so
     * later applications and all servers never start; failures inside server.start are only
     * logged.
     */
    public static void main(String[] args) throws Exception {
        printVersion();

        parseClassPath();
        //add jar
        List<String> jars = FileUtil.getListFiles("dependencies", "jar", false);
        for (String jar : jars) {
            ClassPathUtil.addFile(jar);
        }

        //parse config.xml
        ConfigInfo configInfo = ConfigUtil.getConfigInfo(ASMM_PATH_PREFIX, CONFIG_FILE);

        for (ApplicationInfo applicationInfo : configInfo.getApplications()) {
            logger.debug(applicationInfo.toString());
            logger.debug("begin start application");
            ClassPathUtil.addFile(applicationInfo.getJarPath());
            // The main class is created through its no-argument constructor after its jar has been
            // added to the class path.
            Object object = Class.forName(applicationInfo.getMainClass()).newInstance();
            Method method = null;
            // Init parameters decide the start method's signature: with them it must take one Map,
            // otherwise no arguments; getMethod finds only public methods and throws
            // NoSuchMethodException on a mismatch.
            if (applicationInfo.getInitParameter() != null) {
                method = object.getClass().getMethod(applicationInfo.getMethodName(), Map.class);

            } else {
                method = object.getClass().getMethod(applicationInfo.getMethodName());
            }
            if (applicationInfo.getInitParameter() != null) {
                method.invoke(object, applicationInfo.getInitParameter());
            } else {
                method.invoke(object);
            }
            logger.debug("end start application!");
        }
        
        //start server
        System.setProperty("org.apache.jasper.compiler.disablejsr199", "true");
        for (ServerInfo serverInfo : configInfo.getServers()) {
            logger.debug(serverInfo.toString());
            logger.debug("begin start server");
            List<BaseHttpConfiguration> baseHttpConfigurations = new ArrayList<BaseHttpConfiguration>();
            int plainPort = 0;
            if (serverInfo.getHttp() != null) {
                baseHttpConfigurations.add(serverInfo.getHttp());
                plainPort = serverInfo.getHttp().getPort();
            }
            if (serverInfo.getHttps() != null) {
                baseHttpConfigurations.add(serverInfo.getHttps());
            }
            // A server with neither connector aborts main; servers whose threads were already
            // started keep running.
            if (baseHttpConfigurations.size() < 1) {
                throw new RuntimeException("can not found http or https config");
            }

            final JettyServer server =
                    new JettyServer(baseHttpConfigurations
                            .toArray(new BaseHttpConfiguration[] {}));
            for (WebappInfo webappInfo : serverInfo.getWebappInfos()) {
                if (webappInfo.getSecurity() == null) {
                    server.setWar(webappInfo.getContextPath(), webappInfo.getWarPath(),
                            webappInfo.getInitParameter());
                }
                else {
                    // The security map must hold the realm under "name" and "realmPath".
                    server.setRealmWar(webappInfo.getContextPath(),
                            webappInfo.getWarPath(),
                            webappInfo.getInitParameter(),
                            webappInfo.getSecurity().get("name"),
                            webappInfo.getSecurity().get("realmPath"));
                }
                
                if(serverInfo.getHttp() != null) {
                	System.out.println("================================================================================");
                	System.out.println("ASMM Admin Server started: http://localhost:" + plainPort + webappInfo.getContextPath());
                	System.out.println();
                	System.out.println("Default admin user name/password: admin/admin");
                	System.out.println();
                	System.out.println("Update the following properties file to change the default user settings:");
                	System.out.println("- <tibco_as_home>/asmm/conf/realm.properties ");
                	System.out.println("================================================================================");
                }
            }
            // JettyServer.start joins the server and blocks until it stops, so each server runs on
            // its own thread and the loop moves on to the next one.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {                  	
                        server.start();
                    } catch (Exception e) {
                        logger.error("error occur when server.start:", e);
                    }
                }
            });
            t.start();        
            logger.debug("end start server");
        }
    }
    
    /**
     * Takes the home directory from the -as_home argument, falling back to the AS_HOME environment
     * variable; when non-empty, the prefix becomes home/asmm/ and is prepended to the current
     * CONFIG_FILE, e.g. /opt/as and config.xml give /opt/as/asmm/config.xml with a slash
     * separator.
     */
    public static void parseArgs(String[] args) {
        String separator = System.getProperty("file.separator");
        Properties properties = HelpUtil.getInstance().getArgs(args);
        String home = properties.getProperty("-as_home", System.getenv("AS_HOME"));
        if (home != null && !"".equals(home)) {
            ASMM_PATH_PREFIX = home + separator + ASMM + separator;
            CONFIG_FILE = ASMM_PATH_PREFIX + CONFIG_FILE;
        }
    }

    public static void parseClassPath() {
        try {
            String path = System.getProperty("java.class.path");
            // Keeps only the last class-path entry; with a single entry lastIndexOf returns -1 and
            // the +1 keeps the whole string.
            path = path.substring(path.lastIndexOf(System.getProperty("path.separator")) + 1);
            String configxml = CONFIG_FILE;
            // The prefix runs up to the last separator in the last class-path entry, e.g. "lib/asmm.jar"
            // gives "lib/" and "lib/config.xml". With no separator the bare "config.xml" is used.
            int lastSeparator = path.lastIndexOf(System.getProperty("file.separator"));
            if (lastSeparator != -1) {
                ASMM_PATH_PREFIX = path.substring(0, lastSeparator + 1);
                CONFIG_FILE = ASMM_PATH_PREFIX + configxml;
            }
            // This system property replaces the computed file path outright but leaves
            // ASMM_PATH_PREFIX as computed.
            String tempConfigxml = System.getProperty("asmm.config.xml");
            if (tempConfigxml != null && !tempConfigxml.isEmpty()) {
                CONFIG_FILE = tempConfigxml;
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        logger.debug("ASMM_PATH_PREFIX=> " + ASMM_PATH_PREFIX);
        logger.debug("ASMM_PATH_PREFIX=> " + CONFIG_FILE);
    }

}
