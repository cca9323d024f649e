package com.tibco.as.space.listener;

import com.tibco.as.space.impl.ASListenerDef;

/**
 * Listener settings. Instances come only from the static create methods, which return
 * ASListenerDef.
 */
public abstract class ListenerDef {

	/**
	 * Each scope carries an explicit number that getValue() returns. That number does not depend
	 * on declaration order, so reordering the constants leaves the codes unchanged.
	 */
	public enum TimeScope {
		/**
		 * listener is invoked for all tuples stored in the space at the time the
		 * listener is opened plus future events
		 */
		ALL(0),

		/**
		 * listener is invoked for all tuples stored in the space at the time the
		 * listener is opened but future events are not
		 */
		SNAPSHOT(1),

		/**
		 * future events on the space are delivered to the listener
		 */
		NEW(2),

		/**
		 * future events on the space are delivered to the listener without any
		 * additional payload
		 */
		NEW_EVENTS(3);

		private final int value;

		private TimeScope(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * ALL covers every tuple in the local space instance. SEEDED narrows this to tuples this
	 * instance seeds.
	 */
	public enum DistributionScope {
		/**
		 * listener is invoked for all tuples stored in local space instance
		 */
		ALL(0),
		/**
		 * listener is invoked only for tuples where current space instance is seeder
		 */
		SEEDED(1);

		private final int value;

		private DistributionScope(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Scopes left unset here are decided by ASListenerDef.
	 */
	public static ListenerDef create() {
		return new ASListenerDef();
	}

	public static ListenerDef create(TimeScope timeScope) {
		return new ASListenerDef(timeScope);
	}

	public static ListenerDef create(TimeScope timeScope, DistributionScope distributionScope) {
		return new ASListenerDef(timeScope, distributionScope);
	}

	public abstract TimeScope getTimeScope();

	public abstract DistributionScope getDistributionScope();

	public abstract ListenerDef setDistributionScope(DistributionScope distributionScope);

	public abstract ListenerDef setTimeScope(TimeScope timeScope);

	public abstract ListenerDef setQueryLimit(final long queryLimit);

	public abstract long getQueryLimit();
}
