package com.tibco.as.space;

import com.tibco.as.space.impl.ASRecoveryOptions;

/**
 * Options used when recovering a metaspace or a space, including the recovery
 * policy.
 */
public abstract class RecoveryOptions {

	/**
	 * FAST_LOAD_ONLY and EXACT_CLUSTER both have the value 3, so getValue() cannot distinguish
	 * them. Any lookup from value to constant can yield only one of the two.
	 */
	public enum RecoveryPolicy {
		NO_DATA(0),
		DATA_LOSS(1),
		NO_DATA_LOSS(2),
		FAST_LOAD_ONLY(3),
		/** Shares its value with FAST_LOAD_ONLY. */
		EXACT_CLUSTER(3),
		ROBUST_LOAD_ONLY(4),
		FORCE_LOAD(5);

		private final int value;

		private RecoveryPolicy(final int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Returns an ASRecoveryOptions. The recovery policy is set on the result with
	 * setRecoveryPolicy.
	 */
	public static RecoveryOptions create() {
		return new ASRecoveryOptions();
	}

	public abstract RecoveryOptions setLoadWithData(boolean loadWithData);

	public abstract boolean isLoadWithData();

	public abstract RecoveryOptions setKeepFiles(boolean keepFiles);

	public abstract boolean isKeepFiles();

	/**
	 * The quorum and thread count are plain ints. No range check is made at this level.
	 */
	public abstract RecoveryOptions setQuorum(int quorum);

	public abstract int getQuorum();

	public abstract RecoveryOptions setThreadCount(int threadCount);

	public abstract int getThreadCount();

	/**
	 * Specifies the recovery policy.
	 */
	public abstract RecoveryOptions setRecoveryPolicy(RecoveryPolicy recoveryPolicy);

	/**
	 * Retrieves the recovery policy.
	 * 
	 * @return the recovery policy
	 */
	public abstract RecoveryPolicy getRecoveryPolicy();

}
