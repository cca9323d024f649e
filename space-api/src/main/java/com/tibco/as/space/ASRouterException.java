package com.tibco.as.space;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * An <code>ASRouterException</code> is thrown by a
 * {@link com.tibco.as.space.router.MetaspaceRouter MetaspaceRouter} when an
 * error occurs.
 * 
 */
public class ASRouterException extends ASException {

	/**
	 * Constructor.
	 * 
	 * Construct an <code>ASRouterException</code> with a status and a cause.
	 * 
	 * @param status
	 *            the exception status
	 * @param cause
	 *            the exception cause
	 */
	public ASRouterException(ASStatus status, Throwable cause) {
		super(status, cause);
	}

	/**
	 * Constructor.
	 * 
	 * Construct an <code>ASRouterException</code> with a status and an error message.
	 * 
	 * @param status
	 *            the exception status
	 * @param msg
	 *            the error message
	 */
	public ASRouterException(ASStatus status, String msg) {
		super(status, msg);
	}
	
	/**
	 * Return the stack trace of this exception as a multi-line
	 * <code>String</code>.
	 * @return the stack trace
	 */
	public String getStackTraceAsString(){
		// The trace is printed into an in-memory StringWriter through a PrintWriter, so it can be
		// returned as a String rather than written to a console or stream.
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printStackTrace(printWriter);
		// The returned text always starts with a newline and the label "Caused by: ", followed by
		// the full printed trace of this exception.
		return "\nCaused by: "+writer.toString();
	}

}
