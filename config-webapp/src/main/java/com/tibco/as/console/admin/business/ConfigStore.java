/*
 * Holds the property key names for backend and console settings as constants, with no methods.
 * Each group has a section key such as asmm.backend.retry and leaf keys formed by appending a
 * setting name to it, as in asmm.backend.retry.count. SECTION_BACKEND_SERVICE is a separate plain
 * section name. The interface is package-private, so only classes in this package can refer to
 * these constants through it.
 */
package com.tibco.as.console.admin.business;

interface ConfigStore {
    public static final String SECTION_BACKEND_SERVICE = "backendService";

    public static final String ASMM_BACKEND_RETRY = "asmm.backend.retry";
    public static final String ASMM_BACKEND_RETRY_COUNT = "asmm.backend.retry.count";
    public static final String ASMM_BACKEND_RETRY_INTERVAL = "asmm.backend.retry.interval";

    public static final String ASMM_BACKEND_COLLECT = "asmm.backend.collect";
    public static final String ASMM_BACKEND_COLLECT_COLLECTINTERVAL = "asmm.backend.collect.collectInterval";

    public static final String ASMM_CONSOLE_DEPLOY = "asmm.console.deploy";
    public static final String ASMM_CONSOLE_DEPLOY_CONTEXTPATH = "asmm.console.deploy.contextPath";
    public static final String ASMM_CONSOLE_DEPLOY_WARPORT = "asmm.console.deploy.warPort";
    public static final String ASMM_CONSOLE_DEPLOY_WARPATH = "asmm.console.deploy.warPath";

    public static final String ASMM_CONSOLE_BROWSER = "asmm.console.browser";
    public static final String ASMM_CONSOLE_BROWSER_LIMMIT = "asmm.console.browser.limmit";
    public static final String ASMM_CONSOLE_BROWSER_PREFETCH = "asmm.console.browser.prefetch";
    public static final String ASMM_CONSOLE_BROWSER_TIMEOUT = "asmm.console.browser.timeout";

    public static final String ASMM_CONSOLE_REFRESH = "asmm.console.refresh";
    public static final String ASMM_CONSOLE_REFRESH_TIMEOUT = "asmm.console.refresh.timeout";
}
