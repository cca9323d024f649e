package com.tibco.as.space;

import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;

import java.util.Collection;
import java.util.List;

/**
 * <code>SpaceDef</code> is an abstract class for creating a Space definition.
 */
public abstract class SpaceDef {

	/**
	 * NO_WAIT and DEFAULT_LOCK_WAIT are both 0, and WAIT_FOREVER shares -1 with the capacity, TTL
	 * and replication sentinels, so a -1 read back cannot be traced to one constant by its value
	 * alone.
	 */
	public static final int NO_WAIT = 0;
	public static final int WAIT_FOREVER = -1;
	public static final int USE_DEFINED = -2;
	/**
	 * NO_CAPACITY, TTL_FOREVER, REPLICATE_ALL, DEFAULT_ENTRY_TTL and DEFAULT_LOCK_TTL are all -1;
	 * compare against the constant that belongs to the setter in use.
	 */
	public static final int NO_CAPACITY = -1;
	public static final int TTL_FOREVER = -1;
	public static final int REPLICATE_ALL = -1;
	public static final int DEFAULT_ENTRY_TTL = -1;
	public static final int DEFAULT_LOCK_TTL = -1;
	/**
	 * Equal to NO_WAIT, so the default lock wait is the no-wait value.
	 */
	public static final int DEFAULT_LOCK_WAIT = 0;

	/** <code>LockScope</code> is an enum type class for space lock scope. */
	public static enum LockScope {
		/**
		 * getValue returns the explicit code, not ordinal(); reordering the constants changes
		 * ordinal() but leaves these numbers alone.
		 */
		NONE(0), THREAD(1), PROCESS(2);

		private final int value;

		private LockScope(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * <code>EvictionPolicy</code> is an enum type class for space eviction
	 * policy.
	 */
	public static enum EvictionPolicy {
		NONE(0), LRU(1);
		
		private final int value;

		private EvictionPolicy(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}

	public static enum CachePolicy {
		/**
		 * Code 0 here is READ_WRITE_THROUGH, whereas several other enums in this class use 0 for
		 * NONE.
		 */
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

	public static enum DistributionPolicy {
		/**
		 * The deprecated ADDRESSED constant still holds code 2.
		 */
		NON_DISTRIBUTED(0), DISTRIBUTED(1), @Deprecated ADDRESSED(2);
		private final int value;

		private DistributionPolicy(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}		
	}

	/**
	 * <code>ReplicationPolicy</code> is an enum type class for replication
	 * policy.
	 */
	public static enum ReplicationPolicy {
		SYNC(0), ASYNC(1);

		private int value;

		private ReplicationPolicy(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * <code>PersistencePolicy</code> is an enum type class for persistence
	 * policy.
	 */
	public static enum PersistencePolicy {
		NONE(0), SYNC(1), ASYNC(2);

		private int value;

		private PersistencePolicy(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * <code>PersistenceType</code> is an enum type class for persistence type.
	 */
	public static enum PersistenceType {
		NONE(0), SHARE_ALL(1), SHARE_NOTHING(2);

		private int value;

		private PersistenceType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	public static enum SpaceState {
		/**
		 * INVALID is 100, not 5, so ordinal() and getValue() differ for it; use getValue()
		 * wherever the numeric code matters.
		 */
		INITIAL(0), LOADING(1), READY(2), SUSPENDED(3), RECOVER(
				4), INVALID(100);

		private int value;

		private SpaceState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Returns an instance of a <code>SpaceDef</code> object for creating a
	 * Space definition.
	 * 
	 * @return an instance of <code>SpaceDef</code>
	 */
	public static SpaceDef create() {
		// Every call returns a new, separate definition.
		return new ASFullSpaceDef();
	}

	public static SpaceDef create(String spaceName) {
		// Chains on the return value of setName, which its documentation gives as the current
		// definition.
		return new ASFullSpaceDef().setName(spaceName);
	}

	/**
	 * fieldDefs must not be null, because the for-each loop dereferences it; an empty list adds no
	 * fields. The setters' return values are discarded, so this depends on them changing this same
	 * object, as their documentation states.
	 */
	public static SpaceDef create(String spaceName, int replication,
			List<FieldDef> fieldDefs) {
		SpaceDef spaceDef = SpaceDef.create();
		spaceDef.setName(spaceName);
		spaceDef.setReplicationCount(replication);
		// Fields are passed to putFieldDef in the list's iteration order.
		for (FieldDef fieldDef : fieldDefs) {
			spaceDef.putFieldDef(fieldDef);
		}
		return spaceDef;
	}

	public abstract String getName();

	/**
	 * Sets the name of the space to be defined.
	 * 
	 * @param name
	 * 
	 * @return the current <code>SpaceDef</code>
	 */
	public abstract SpaceDef setName(String name);

	/**
	 * Returns long, while NO_CAPACITY is the int -1; it widens to -1L when compared.
	 */
	public abstract long getCapacity();

	/**
	 * Sets the maximum number of entries in the Space.
	 * 
	 * @param capacity
	 *            maximum number of entries for the Space
	 * @return the current <code>SpaceDef</code>
	 */
	public abstract SpaceDef setCapacity(long capacity);

	public abstract EvictionPolicy getEvictionPolicy();

	/**
	 * Specifies the eviction policy to use when the capacity is exceeded.
	 * 
	 * @param policy
	 *            <code>EvictionPolicy</code>
	 * @return the current <code>SpaceDef</code>
	 * 
	 * @see EvictionPolicy
	 */
	public abstract SpaceDef setEvictionPolicy(EvictionPolicy policy);

	public abstract PersistenceType getPersistenceType();

	/**
	 * Defines whether the persistence store is to be shared by all members.
	 * 
	 * @param persistenceType
	 *            specifies the persistence type: none, shared storage by all
	 *            members, or members having individual storage.
	 * @return the current <code>SpaceDef</code>
	 * 
	 * @see PersistenceType
	 */
	public abstract SpaceDef setPersistenceType(PersistenceType persistenceType);

	public abstract int getMinSeederCount();

	/**
	 * Sets the minimum number of seeders in the Space.
	 * 
	 * @param minSeederCount
	 *            minimum number of seeders for Space initialization
	 * @return the current <code>SpaceDef</code>
	 */
	public abstract SpaceDef setMinSeederCount(int minSeederCount);

	public abstract DistributionPolicy getPersistenceDistributionPolicy();

	/**
	 * Defines the persistence distribution policy.
	 * 
	 * @param dp
	 *            <code>DistributionPolicy</code>
	 * @return the current <code>SpaceDef</code>
	 * 
	 * @see DistributionPolicy
	 */
	public abstract SpaceDef setPersistenceDistributionPolicy(DistributionPolicy dp);

	public abstract PersistencePolicy getPersistencePolicy();

	/**
	 * Defines the persistence policy.
	 * 
	 * @param persistencePolicy
	 *            <code>PersistencePolicy</code>
	 * @return the current <code>SpaceDef</code>
	 * 
	 * @see PersistencePolicy
	 */
	public abstract SpaceDef setPersistencePolicy(
			PersistencePolicy persistencePolicy);

	/**
	 * REPLICATE_ALL (-1) is an int sentinel for this count.
	 */
	public abstract int getReplicationCount();

	/**
	 * Sets the number of replicas kept for each entry in the Space.
	 * 
	 * @param replicationCount
	 *            a number of replications for the Space
	 * @return the current <code>SpaceDef</code>
	 */
	public abstract SpaceDef setReplicationCount(int replicationCount);

	public abstract ReplicationPolicy getReplicationPolicy();

	/**
	 * Sets the replication policy.
	 * 
	 * @param replicationPolicy
	 *            replication policy valid values are
	 *            {@link ReplicationPolicy}.
	 * 
	 * @return the current <code>SpaceDef</code>
	 * 
	 * @see ReplicationPolicy
	 */
	public abstract SpaceDef setReplicationPolicy(
			ReplicationPolicy replicationPolicy);

	public abstract DistributionPolicy getDistributionPolicy();

	/**
	 * Defines the distribution policy.
	 * 
	 * @param dp
	 *            <code>DistributionPolicy</code>
	 * @return the current <code>SpaceDef</code>
	 * 
	 * @see DistributionPolicy
	 */
	public abstract SpaceDef setDistributionPolicy(DistributionPolicy dp);

	public abstract SpaceDef setUpdateTransport(UpdateTransport updateTransport);
	
	/**
	 * Returns the update transport.
	 * 
	 * @return the current <code>UpdateTransport</code>
	 * 
	 * @see UpdateTransport
	 */
	public abstract UpdateTransport getUpdateTransport();
	
	/**
	 * Read back in milliseconds, as set by setTTL; TTL_FOREVER and DEFAULT_ENTRY_TTL are both -1.
	 */
	public abstract long getTTL();

	/**
	 * Sets the default entry Time To Live in milliseconds.
	 * 
	 * @param ttl
	 *            the time to live in milliseconds
	 * @return the current <code>SpaceDef</code>
	 */
	public abstract SpaceDef setTTL(long ttl);

	public abstract long getLockTTL();

	/**
	 * Sets the default entry lock Time To Live in milliseconds.
	 * 
	 * @param lockTTL
	 *            the time to live for an entry lock in milliseconds
	 * @return the current <code>SpaceDef</code>
	 */
	public abstract SpaceDef setLockTTL(long lockTTL);

	public abstract long getLockWait();

	public abstract SpaceDef setLockWait(long lockWait);

	public abstract long getSpaceWait();

	public abstract SpaceDef setSpaceWait(long wait);

	public abstract LockScope getLockScope();

	/**
	 * Sets lock scope.
	 * 
	 * @param scope
	 * @return the current <code>SpaceDef</code>
	 * 
	 * @see LockScope
	 */
	public abstract SpaceDef setLockScope(LockScope scope);

	public abstract Collection<FieldDef> getFieldDefs();

	public abstract int getNumFieldDefs();

	/**
	 * takeFieldDef and putFieldDef return void, so unlike most setters here they cannot be
	 * chained.
	 */
	public abstract void takeFieldDef(FieldDef fieldDef);

	public abstract void putFieldDef(FieldDef fieldDef);

	/**
	 * Returns the field definition defined by its name.
	 * 
	 * @return the matching <code>FieldDef</code>
	 */
	public abstract FieldDef getFieldDef(String fieldName);

	/*
	 * KeyDef APIs
	 */
	public abstract void setKeyDef(KeyDef keyDef);

	/**
	 * Varargs: calling setKey() with no names compiles and passes an empty array.
	 */
	public abstract void setKey(String... keyFieldNames);

	public abstract KeyDef getKeyDef();

	/**
	 * Returns SpaceDef for chaining, while setKeyDef, setKey and addIndexDef return void.
	 */
	public abstract SpaceDef setContext(Tuple context);

	public abstract Tuple getContext();

	public abstract void addIndexDef(IndexDef indexDef);

	public abstract IndexDef removeIndexDef(String indexName);

	public abstract IndexDef getIndexDef(String indexName);

	public abstract Collection<IndexDef> getIndexDefList();

	public abstract SpaceDef setPhaseCount(int phaseCount);

	public abstract int getPhaseCount();

	public abstract SpaceDef setPhaseInterval(long phaseInterval);

	public abstract long getPhaseInterval();

	public abstract SpaceDef setWriteTimeout(long writeTimeout);

	public abstract long getWriteTimeout();

	public abstract SpaceDef setReadTimeout(long readTimeout);

	public abstract long getReadTimeout();

	public abstract SpaceDef setVirtualNodeCount(int virtualNodeCount);

	public abstract int getVirtualNodeCount();
	
	public abstract SpaceDef setCachePolicy(CachePolicy cachePolicy);
	
	public abstract CachePolicy getCachePolicy();
	
	public abstract SpaceDef setForgetOldValue(boolean forgetOldValue);

	public abstract boolean isForgetOldValue();
	
	public abstract SpaceDef setHostAwareReplication(boolean hostAwareReplication);
	
	public abstract boolean isHostAwareReplication();
}
