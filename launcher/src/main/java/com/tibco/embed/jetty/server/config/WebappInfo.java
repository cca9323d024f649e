/*
 * Holds one webapp's context path, location, init parameters and optional realm settings, as read
 * from `config.xml`.
 */
package com.tibco.embed.jetty.server.config;

import java.util.Map;

/**
 * One webapp entry. A null security map deploys the webapp without authentication; otherwise it
 * holds the realm "name" and "realmPath".
 */
public class WebappInfo extends BaseObject {
    private String contextPath;
    /**
     * ASMMDeployerTest also deploys a plain folder of pages through this field, and ConfigUtil
     * gives it the run folder prefix.
     */
    private String warPath;
    private Map<String, String> initParameter;
    /**
     * The keys are "name" and "realmPath", and ConfigUtil prefixes `realmPath` like `warPath`,
     * e.g. `/run/asmm/conf/realm.properties`.
     */
    private Map<String, String> security;

    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    public String getWarPath() {
        return warPath;
    }

    public void setWarPath(String warPath) {
        this.warPath = warPath;
    }

    public Map<String, String> getInitParameter() {
        return initParameter;
    }

    public void setInitParameter(Map<String, String> initParameter) {
        this.initParameter = initParameter;
    }

    public Map<String, String> getSecurity() {
        return security;
    }

    public void setSecurity(Map<String, String> security) {
        this.security = security;
    }
}
