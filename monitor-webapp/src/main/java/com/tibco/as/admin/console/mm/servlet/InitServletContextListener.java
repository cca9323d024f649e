/*
 * Receives the servlet container's web-application start and stop events; neither callback stores
 * or changes any state.
 */
package com.tibco.as.admin.console.mm.servlet;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class InitServletContextListener implements ServletContextListener {

    @Override
    public void contextDestroyed(ServletContextEvent arg0) {

    }

    @Override
    public void contextInitialized(ServletContextEvent arg0) {
        arg0.getServletContext();
    }

}
