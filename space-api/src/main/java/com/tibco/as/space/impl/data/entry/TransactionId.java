/*
 * Marks a resource identifier as naming a transaction, inheriting ResourceId's decoding unchanged.
 */
package com.tibco.as.space.impl.data.entry;

public class TransactionId extends ResourceId
{
}
