/*
 * Declares no methods, so any class implementing it needs nothing more.
 */
package com.tibco.as.space;

public interface TransactionId {
}
