/*
 * Declares a single close operation for drivers.
 */
package com.tibco.as.ami.base;

public interface CloseableDriver {

	void close();

}
