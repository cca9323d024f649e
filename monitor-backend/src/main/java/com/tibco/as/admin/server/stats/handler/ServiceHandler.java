/*
 * Runnable contract: BrowserHandler starts its thread in services and ends its loop on stop.
 */
package com.tibco.as.admin.server.stats.handler;

public interface ServiceHandler extends Runnable {

    void services();

    void stop();

    public static enum HandlerStatus {
        START, SUSPEND, STOP;
    }
}
