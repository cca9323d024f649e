package com.tibco.embed.jetty.server.config;

/**
 * Settings shared by the HTTP and HTTPS connectors. idleTimeout and outputBufferSize default to
 * Jetty's own values, since callers may set only the port and a 0 buffer leaves responses empty.
 */
public class BaseHttpConfiguration extends BaseObject {
    private int port;
    private int idleTimeout = 30000;
    private int outputBufferSize = 32768;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public int getOutputBufferSize() {
        return outputBufferSize;
    }

    public void setOutputBufferSize(int outputBufferSize) {
        this.outputBufferSize = outputBufferSize;
    }
}
