/*
 * Abstract definition of a space, covering its name, fields, key, indexes, distribution,
 * replication, persistence, eviction, locking, timeouts and related settings. Static create
 * methods build the ASFullSpaceDef implementation. Each nested enum carries an explicit int code
 * per constant, and the int and long constants supply negative sentinels for unlimited, forever or
 * use-defined settings. Most setters return a SpaceDef so calls can be chained. The field, key,
 * index and distribution-field mutators return void, except removeIndexDef, which returns an
 * IndexDef.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;

import java.util.Collection;
import java.util.List;

public abstract class SpaceDef {

	/**
	 * Sentinels for wait settings are NO_WAIT 0, WAIT_FOREVER -1 and USE_DEFINED -2; all three
	 * differ, so one numeric setting can carry any of them.
	 */
	public static final int NO_WAIT = 0;
	public static final int WAIT_FOREVER = -1;
	public static final int USE_DEFINED = -2;

	/**
	 * The int code comes from getValue, which stays fixed if the constants are reordered, unlike
	 * ordinal(); here they happen to match (NONE 0, THREAD 1, PROCESS 2).
	 */
	public enum LockScope {
		NONE(0), THREAD(1), PROCESS(2);
		private final int value;

		private LockScope(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * NO_LIMIT is a long and NO_CAPACITY an int, though both are -1; getCapacity returns long, so
	 * NO_CAPACITY widens to -1L in a comparison and still matches.
	 */
	public static final long NO_LIMIT = -1;

	public static final int NO_CAPACITY = -1;

	/**
	 * TTL_FOREVER, REPLICATE_ALL, DEFAULT_ENTRY_TTL and DEFAULT_LOCK_TTL all equal -1, so a stored
	 * -1 by itself does not say which constant set it; DEFAULT_LOCK_WAIT is 0, the same as
	 * NO_WAIT.
	 */
	public static final int TTL_FOREVER = -1;

	public static final int REPLICATE_ALL = -1;

	public static final int DEFAULT_ENTRY_TTL = -1;

	public static final int DEFAULT_LOCK_TTL = -1;

	public static final int DEFAULT_LOCK_WAIT = 0;

	public static enum EvictionPolicy {
		NONE(0), LRU(1);
		private final int value;

		private EvictionPolicy(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}
	}

	public enum CachePolicy {
		READ_WRITE_THROUGH(0), READ_THROUGH(1);
		private final int value;

		private CachePolicy(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}
	}

	public static enum UpdateTransport {
		UNICAST(0), MULTICAST(1);
		private final int value;

		private UpdateTransport(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * ADDRESSED is deprecated but keeps code 2, so the codes of the other constants stay as they
	 * are.
	 */
	public static enum DistributionPolicy {
		NON_DISTRIBUTED(0), DISTRIBUTED(1), @Deprecated
		ADDRESSED(2);
		private final int value;

		private DistributionPolicy(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static enum ReplicationPolicy {
		SYNC(0), ASYNC(1);
		private int value;

		private ReplicationPolicy(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}
	}

	public static enum PersistencePolicy {
		NONE(0), SYNC(1), ASYNC(2);
		private int value;

		private PersistencePolicy(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}
	}

	public static enum PersistenceType {
		NONE(0), SHARE_ALL(1), SHARE_NOTHING(2);
		private int value;

		private PersistenceType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * INVALID has code 100 while its ordinal is 5, so for it getValue and ordinal() differ;
	 * comparing states by code must use getValue.
	 */
	public static enum SpaceState {
		INITIAL(0), LOADING(1), READY(2), SUSPENDED(3), RECOVER(4), INVALID(100);
		private int value;

		private SpaceState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static enum PersisterState {
		OFFLINE(0), ONLINE(1), REPLAYING(2);
		private int value;

		private PersisterState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * create() returns a new ASFullSpaceDef; create(spaceName) returns whatever setName returns on
	 * a new one.
	 */
	public static SpaceDef create() {
		return new ASFullSpaceDef();
	}

	public static SpaceDef create(String spaceName) {
		return new ASFullSpaceDef().setName(spaceName);
	}

	/**
	 * Builds through create(), then ignores the results of setName and setReplicationCount, so it
	 * relies on those setters changing spaceDef itself. Field defs are added in list order, so for
	 * [a, b] it calls putFieldDef(a) then putFieldDef(b). An empty list adds none, and a null list
	 * throws NullPointerException at the for-each loop.
	 */
	public static SpaceDef create(String spaceName, int replication,
			List<FieldDef> fieldDefs) {
		SpaceDef spaceDef = SpaceDef.create();
		spaceDef.setName(spaceName);
		spaceDef.setReplicationCount(replication);

		for (FieldDef fieldDef : fieldDefs) {
			spaceDef.putFieldDef(fieldDef);
		}

		return spaceDef;
	}

	public abstract String getName();

	public abstract SpaceDef setName(String name);

	public abstract long getCapacity();

	public abstract SpaceDef setCapacity(long capacity);

	public abstract EvictionPolicy getEvictionPolicy();

	public abstract SpaceDef setEvictionPolicy(EvictionPolicy evictionPolicy);

	public abstract PersistenceType getPersistenceType();

	public abstract SpaceDef setPersistenceType(PersistenceType storeType);

	public abstract int getMinSeederCount();

	public abstract SpaceDef setMinSeederCount(int count);

	public abstract DistributionPolicy getPersistenceDistributionPolicy();

	public abstract SpaceDef setPersistenceDistributionPolicy(
			DistributionPolicy distPol);

	public abstract PersistencePolicy getPersistencePolicy();

	public abstract SpaceDef setPersistencePolicy(
			PersistencePolicy persistencePolicy);

	public abstract int getReplicationCount();

	public abstract SpaceDef setReplicationCount(int replicationCount);

	public abstract ReplicationPolicy getReplicationPolicy();

	public abstract SpaceDef setReplicationPolicy(
			ReplicationPolicy replicationPolicy);

	public abstract DistributionPolicy getDistributionPolicy();

	public abstract SpaceDef setDistributionPolicy(
			DistributionPolicy distributionPolicy);

	public abstract SpaceDef setUpdateTransport(UpdateTransport t);

	public abstract UpdateTransport getUpdateTransport();

	public abstract long getTTL();

	public abstract SpaceDef setTTL(long ttl);

	public abstract long getLockTTL();

	public abstract SpaceDef setLockTTL(long t);

	public abstract long getLockWait();

	public abstract SpaceDef setLockWait(long t);

	public abstract long getSpaceWait();

	public abstract SpaceDef setSpaceWait(long t);

	public abstract LockScope getLockScope();

	public abstract SpaceDef setLockScope(LockScope lockScope);

	/**
	 * getNumFieldDefs gives the count without fetching the collection; fields are added by
	 * putFieldDef and removed by takeFieldDef, both of which pass the FieldDef object.
	 */
	public abstract Collection<FieldDef> getFieldDefs();

	public abstract int getNumFieldDefs();

	public abstract void takeFieldDef(FieldDef fieldDef);

	public abstract void putFieldDef(FieldDef fieldDef);

	public abstract FieldDef getFieldDef(String name);

	/**
	 * A key can be given as a KeyDef or as field names through varargs, and getKeyDef reads it
	 * back as a KeyDef.
	 */
	public abstract void setKeyDef(KeyDef keyDef);

	public abstract void setKey(String... fieldNames);

	public abstract KeyDef getKeyDef();

	/**
	 * Distribution fields go in as varargs names and come back as a Collection of strings.
	 */
	public abstract void setDistributionFields(String... fieldNames);

	public abstract Collection<String> getDistributionFields();

	public abstract SpaceDef setContext(Tuple context);

	public abstract Tuple getContext();

	/**
	 * Indexes are added as IndexDef objects and are then fetched or removed by name;
	 * removeIndexDef returns an IndexDef.
	 */
	public abstract void addIndexDef(IndexDef indexDef);

	public abstract IndexDef removeIndexDef(String name);

	public abstract IndexDef getIndexDef(String name);

	public abstract Collection<IndexDef> getIndexDefList();

	/**
	 * From here on, timeouts, intervals and limits are long values, while counts and the phase
	 * ratio are int.
	 */
	public abstract SpaceDef setPhaseCount(int phaseCount);

	public abstract int getPhaseCount();

	public abstract SpaceDef setPhaseInterval(long phaseInterval);

	public abstract long getPhaseInterval();

	public abstract SpaceDef setWriteTimeout(long writeTimeout);

	public abstract long getWriteTimeout();

	public abstract SpaceDef setReadTimeout(long readTimeout);

	public abstract long getReadTimeout();

	public abstract SpaceDef setRouteTimeout(long routeTimeout);

	public abstract long getRouteTimeout();

	public abstract SpaceDef setQueryTimeout(long queryTimeout);

	public abstract long getQueryTimeout();

	public abstract SpaceDef setVirtualNodeCount(int virtualNodeCount);

	public abstract int getVirtualNodeCount();

	public abstract SpaceDef setCachePolicy(CachePolicy cachePolicy);

	public abstract CachePolicy getCachePolicy();

	/**
	 * Boolean settings use is-prefixed getters paired with set-prefixed setters that return a
	 * SpaceDef.
	 */
	public abstract SpaceDef setForgetOldValue(boolean forgetOldValue);

	public abstract boolean isForgetOldValue();

	public abstract SpaceDef setHostAwareReplication(boolean hostAwareReplication);

	public abstract boolean isHostAwareReplication();

	public abstract SpaceDef setRouted(boolean routed);
	
	public abstract boolean isRouted();

	public abstract SpaceDef setPhaseRatio(int phaseRatio);

	public abstract int getPhaseRatio();

	public abstract SpaceDef setQueryLimit(long queryLimit);

	public abstract long getQueryLimit();
	
	public abstract SpaceDef setFileSyncInterval(long fileSyncInterval);
	
	public abstract long getFileSyncInterval();
}
