/*
 * Status codes with fixed integer values read by getStatus: 0 to 10 for outcomes, 100, and 256 to
 * 258 for system, argument and object errors. Deprecated constants either keep their own codes
 * (1000, 1001) or reuse INVALID_ARG's 257, so several constants share one value and the code alone
 * cannot tell them apart.
 */
package com.tibco.as.space;

public enum ASStatus {
	OK(0), NOT_FOUND(1), ALREADY_EXISTS(2), LOCKED(3), MISMATCHED_LOCK(4), INCOMPATIBLE_TUPLE(5), MISMATCHED_TUPLE(
			6), INCOMPATIBLE_TYPE(7), LIMIT_EXCEEDED(8), MEMBER_NOT_FOUND(9), OPERATION_TIMEOUT(10), REMOTE_ERROR(100), SYS_ERROR(
			256), INVALID_ARG(257), INVALID_OBJECT(258),
	/* Deprecated */
	@Deprecated
	NOT_LOCKED(1000), @Deprecated
	TIBAS_MISMATCHED_LOCK(1001), @Deprecated
	INVALID_ACTION(INVALID_ARG.status), @Deprecated
	INVALID_ACTION_RESULT(INVALID_ARG.status), @Deprecated
	INVALID_ADMIN(INVALID_ARG.status), @Deprecated
	INVALID_BROWSER(INVALID_ARG.status), @Deprecated
	INVALID_COLLECTION(INVALID_ARG.status), @Deprecated
	INVALID_DATETIME(INVALID_ARG.status), @Deprecated
	INVALID_DEF(INVALID_ARG.status), @Deprecated
	INVALID_ENTRY(INVALID_ARG.status), @Deprecated
	INVALID_EVENT(INVALID_ARG.status), @Deprecated
	INVALID_EVENT_BROWSER(INVALID_ARG.status), @Deprecated
	INVALID_FILTER(INVALID_ARG.status), @Deprecated
	INVALID_ITER(INVALID_ARG.status), @Deprecated
	INVALID_LISTENER(INVALID_ARG.status), @Deprecated
	INVALID_LOCK(INVALID_ARG.status), @Deprecated
	INVALID_MEMBER(INVALID_ARG.status), @Deprecated
	INVALID_METASPACE(INVALID_ARG.status), @Deprecated
	INVALID_NAME(INVALID_ARG.status), @Deprecated
	INVALID_OP(INVALID_ARG.status), @Deprecated
	INVALID_PERSISTER(INVALID_ARG.status), @Deprecated
	INVALID_RESULT(INVALID_ARG.status), @Deprecated
	INVALID_SPACE(INVALID_ARG.status), @Deprecated
	INVALID_TUPLE(INVALID_ARG.status), @Deprecated
	INVALID_URL(INVALID_ARG.status);
	/**
	 * Several deprecated constants copy INVALID_ARG's value; reading it in their arguments works
	 * because INVALID_ARG is initialized earlier in declaration order.
	 */
	private int status;

	private ASStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
