package com.tibco.as.console.admin.mm.servlet;

/**
 * Dispatches a request to the handler method named by the request parameter "method", as the
 * monitoring web app's BaseServlet does.
 */
public class BaseServlet extends com.tibco.as.admin.console.mm.servlet.BaseServlet {

	private static final long serialVersionUID = 1L;
}
