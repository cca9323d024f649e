/*
 * Holds one server entry from the configuration: optional plain and TLS connector settings plus
 * the web apps to deploy. The launcher needs at least one connector set and deploys each listed
 * web app on this server.
 */
package com.tibco.embed.jetty.server.config;

import java.util.List;

public class ServerInfo extends BaseObject {
    private HttpConfiguration http;
    private HttpsConfiguration https;

    private List<WebappInfo> webappInfos;

    public HttpConfiguration getHttp() {
        return http;
    }

    public void setHttp(HttpConfiguration http) {
        this.http = http;
    }

    public HttpsConfiguration getHttps() {
        return https;
    }

    public void setHttps(HttpsConfiguration https) {
        this.https = https;
    }

    public List<WebappInfo> getWebappInfos() {
        return webappInfos;
    }

    public void setWebappInfos(List<WebappInfo> webappInfos) {
        this.webappInfos = webappInfos;
    }


}
