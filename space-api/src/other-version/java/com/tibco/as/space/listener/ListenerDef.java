/*
 * Abstract listener definition holding a TimeScope and a DistributionScope, each enum constant
 * carrying a fixed integer code. Every static create overload returns a new ASListenerDef and
 * passes on whichever scopes it is given. The setters return a ListenerDef, so calls can be
 * chained.
 */
package com.tibco.as.space.listener;

import com.tibco.as.space.impl.ASListenerDef;

public abstract class ListenerDef {

	public enum TimeScope {

		ALL(0),

		SNAPSHOT(1),

		NEW(2),

		NEW_EVENTS(3);

		private final int value;

		/**
		 * getValue returns these codes: ALL is 0, SNAPSHOT 1, NEW 2 and NEW_EVENTS 3.
		 */
		private TimeScope(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	public enum DistributionScope {

		ALL(0),

		SEEDED(1);

		private final int value;

		/**
		 * ALL maps to 0 and SEEDED to 1.
		 */
		private DistributionScope(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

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

	public abstract ListenerDef setDistributionScope(
			DistributionScope distributionScope);

	public abstract ListenerDef setTimeScope(TimeScope timeScope);

}
