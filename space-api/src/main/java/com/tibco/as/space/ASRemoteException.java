/*
 * ASException subtype built from a status with a cause or message; getStackTraceAsString renders
 * the full trace into a string, prefixed with a newline and "Caused by: ".
 */
package com.tibco.as.space;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ASRemoteException extends ASException {

	public ASRemoteException(ASStatus status, Throwable cause) {
		super(status, cause);
	}

	public ASRemoteException(ASStatus status, String msg) {
		super(status, msg);
	}

	public String getStackTraceAsString() {
		Writer  writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printStackTrace(printWriter);
		return "\nCaused by: " + writer.toString();

    }
}
