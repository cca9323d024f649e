package com.tibco.embed.jetty.server.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole config.xml: ConfigUtil adds to both lists, which start empty.
 */
public class ConfigInfo extends BaseObject {
    private List<ApplicationInfo> applications = new ArrayList<ApplicationInfo>();
    private List<ServerInfo> servers = new ArrayList<ServerInfo>();

    public List<ApplicationInfo> getApplications() {
        return applications;
    }

    public List<ServerInfo> getServers() {
        return servers;
    }
}
