/*
 * Clears the monitor service's per-session user data when an HTTP session ends, and logs session
 * start and end at debug level. The MonitorRPC instance is fetched once from RPCServiceManager
 * when the container constructs the listener.
 */
package com.tibco.as.admin.console.mm.listener;

import com.tibco.as.admin.console.mm.service.MonitorRPC;
import com.tibco.as.admin.console.mm.service.impl.MonitorRPCImpl;
import com.tibco.as.admin.console.mm.service.impl.RPCServiceManager;

import java.util.Date;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class SessionListener implements HttpSessionListener {


    private final static Logger logger = Logger.getLogger(MonitorRPCImpl.class);

    private MonitorRPC monitorRPC;


    public SessionListener() {
        monitorRPC = RPCServiceManager.get(MonitorRPCImpl.class);
    }


    public void sessionCreated(HttpSessionEvent evt) {

        if (logger.isDebugEnabled()) {
            logger.debug(" session created...at " + new Date() + " , sid:" + evt.getSession().getId());
        }

    }

    public void sessionDestroyed(HttpSessionEvent evt) {
        // Cleanup is keyed by the session id and runs before logging, whether or not debug is
        // enabled.
        monitorRPC.clearUserData(evt.getSession().getId());
        if (logger.isDebugEnabled()) {
            logger.debug(" session destroyed... " + evt.getSession().getId() + new Date());
        }
    }


}
