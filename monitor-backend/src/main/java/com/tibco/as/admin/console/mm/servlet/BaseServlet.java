/*
 * Handlers are found by reflection among public methods of the concrete subclass, so adding a
 * handler means adding a public method with the two-argument signature. UTF-8 is set on both
 * request and response before the dispatch parameter is read. A handler's exceptions reach the
 * container unwrapped where `doPost`'s signature allows.
 */
package com.tibco.as.admin.console.mm.servlet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Dispatches GET and POST to the public handler method (HttpServletRequest, HttpServletResponse)
 * named by the request parameter "method"; a String the handler returns is written to the
 * response. The base of both web apps' servlets (the configuration web app's BaseServlet extends it).
 */
public class BaseServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    static final String METHOD_PARAMETER = "method";

    @Override
    public void init() {
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // GET takes the same path as POST, so every handler answers both.
        doPost(req, res);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // Must come before `getParameter`, because the request encoding only affects parameters
        // read after it is set.
        req.setCharacterEncoding("UTF-8");
        res.setCharacterEncoding("UTF-8");
        String name = req.getParameter(METHOD_PARAMETER);
        Method method;
        try {
            // `getMethod` sees only public methods, inherited ones included, with exactly these
            // parameter types. A missing or null name ends in the 404 below.
            method = name == null ? null : getClass().getMethod(name, HttpServletRequest.class,
                HttpServletResponse.class);
        } catch (NoSuchMethodException e) {
            method = null;
        }
        if (method == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "no handler " + name);
            return;
        }
        Object ret;
        try {
            ret = method.invoke(this, req, res);
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        } catch (InvocationTargetException e) {
            // An unchecked exception, `IOException` or `ServletException` from the handler is
            // rethrown as itself. Any other checked exception is wrapped in `ServletException`.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else if (cause instanceof IOException) {
                throw (IOException) cause;
            } else if (cause instanceof ServletException) {
                throw (ServletException) cause;
            }
            throw new ServletException(cause);
        }
        // A void handler returns null and nothing is written here; a return value that is not a
        // String is dropped.
        if (ret instanceof String) {
            res.getWriter().print((String) ret);
        }
    }
}
