/*
 * Result carrying a Tuple; OperationType names eight operation kinds.
 */
package com.tibco.as.space;

public interface SpaceResult extends Result {
	Tuple getTuple();

	enum OperationType {
		Put, Take, Get, Load, CompareAndPut, CompareAndTake, Lock, Unlock
	};
}
