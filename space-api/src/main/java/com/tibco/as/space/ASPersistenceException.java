/*
 * ASException subtype built from a status with a cause or message; getStackTraceAsString prints
 * the whole trace through a PrintWriter over a StringWriter and prefixes it with a newline and
 * "Caused by: ".
 */
package com.tibco.as.space;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ASPersistenceException extends ASException {

	public ASPersistenceException(ASStatus status, Throwable cause) {
		super(status, cause);
	}

	public ASPersistenceException(ASStatus status, String msg) {
		super(status, msg);
	}

	public String getStackTraceAsString() {
		Writer  writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printStackTrace(printWriter);
		return "\nCaused by: " + writer.toString();

    }
}
