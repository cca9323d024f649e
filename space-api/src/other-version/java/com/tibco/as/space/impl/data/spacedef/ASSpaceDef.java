/*
 * A mutable holder for one space's configuration that is filled with defaults, copied, compared,
 * hashed and carried over the wire. The constructor and the field initializers set every starting
 * value. Callers then adjust the values through the setters. serialize and deserialize write and
 * read the fields in one fixed order inside a sequence named by getObjectName. Enum settings
 * travel as their integer getValue codes and are mapped back through EnumHelper. The context tuple
 * travels either as a hash map or as a null marker.
 */
package com.tibco.as.space.impl.data.spacedef;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;
import com.tibco.as.space.impl.serializer.SerTag;

public class ASSpaceDef implements ASObject<ASSpaceDef>, ASSerializable {

	/**
	 * The int passed to each constant is the code that serialize writes, so renumbering a constant
	 * changes the wire format, while reordering the constants does not.
	 */
	public enum LoadPolicy {
		LOAD_AUTO(0), LOAD_MANUAL(1);
		int value;

		LoadPolicy(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The getValue codes of these constants are what serialize writes for insertionPolicy and what
	 * deserialize hands to EnumHelper.getInsertionPolicy.
	 */
	public enum InsertionPolicy {
		UNIQUE(0), REPLACE(1), MULTIPLE(2);

		int value;

		InsertionPolicy(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Only getValue, not ordinal, reaches the encoder, so the numbers in parentheses must stay
	 * stable for encoded definitions to read back the same.
	 */
	public enum InsertionOrdering {
		FIFO(0), LIFO(1), FIELD_ASCENDING(2), FIELD_DECENDING(3);

		int value;

		InsertionOrdering(int val) {
			this.value = val;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Starts as an empty string in the constructor. equals and hashCode both read this field, and
	 * equals calls equals on this side, so it must not be null when two definitions are compared.
	 */
	String insertionOrderingField;
	boolean isTyped;
	InsertionPolicy insertionPolicy;
	InsertionOrdering insertionOrdering;
	LoadPolicy loadPolicy;
	String name = "";
	int replicationCount = 0;
	SpaceDef.ReplicationPolicy replicationPolicy = SpaceDef.ReplicationPolicy.ASYNC;
	SpaceDef.EvictionPolicy evictionPolicy;
	SpaceDef.CachePolicy cachePolicy = SpaceDef.CachePolicy.READ_WRITE_THROUGH;
	SpaceDef.PersistencePolicy persistencePolicy;
	SpaceDef.PersistenceType persistenceType = SpaceDef.PersistenceType.NONE;
	SpaceDef.DistributionPolicy persistenceDistributionPolicy;
	int minSeederCount;
	SpaceDef.DistributionPolicy distributionPolicy;
	SpaceDef.LockScope lockScope;
	long capacity;
	long ttl;
	long lockTtl;
	long lockWait;
	long phaseInterval;
	int phaseCount;
	long spaceWait;
	long writeTimeout;
	long readTimeout;
	SpaceDef.UpdateTransport updateTransport;
	/**
	 * Stays null unless set or decoded. serialize casts a non-null context to ASHashMap, so any
	 * value stored here must be an ASHashMap instance for encoding to work.
	 */
	Tuple context;
	int virtualNodeCount;
	boolean forgetOldValue;
	/**
	 * This class has no setter for this field, so among its own methods only deserialize changes
	 * it. equals and hashCode ignore it, so two definitions that differ only here compare equal.
	 */
	int versionNum;
	/**
	 * Read and written through isMachineAwareReplication and setMachineAwareReplication, which use
	 * a different name for the same flag.
	 */
	boolean hostAwareReplication;

	/**
	 * The declaration initializers run first: name is an empty string, replicationCount is 0,
	 * replicationPolicy is ASYNC, cachePolicy is READ_WRITE_THROUGH and persistenceType is NONE.
	 * The constructor then sets the rest, and context stays null. Every enum field gets a non-null
	 * value here, and serialize depends on that because it calls getValue on each one.
	 */
	public ASSpaceDef() {
		persistencePolicy = SpaceDef.PersistencePolicy.NONE;
		persistenceDistributionPolicy = SpaceDef.DistributionPolicy.DISTRIBUTED;
		evictionPolicy = SpaceDef.EvictionPolicy.NONE;
		minSeederCount = 1;
		distributionPolicy = SpaceDef.DistributionPolicy.DISTRIBUTED;
		capacity = -1;
		ttl = -1;
		lockWait = 0;
		lockTtl = -1;
		// 60 * 1000 evaluates to 60000, which is the same starting value used for spaceWait,
		// writeTimeout and readTimeout.
		spaceWait = 60 * 1000;
		writeTimeout = 60 * 1000;
		readTimeout = 60 * 1000;
		virtualNodeCount = 1000;
		updateTransport = SpaceDef.UpdateTransport.UNICAST;
		lockScope = SpaceDef.LockScope.THREAD;
		phaseCount = -1;
		phaseInterval = 200;
		insertionPolicy = InsertionPolicy.REPLACE;
		insertionOrdering = InsertionOrdering.FIFO;
		loadPolicy = LoadPolicy.LOAD_AUTO;
		insertionOrderingField = "";
		isTyped = false;
		forgetOldValue = false;
		versionNum = 0;
		hostAwareReplication = false;
	}

	/**
	 * Builds a fresh default instance and then overwrites every field, versionNum included. The
	 * copy is shallow, so the clone and the source share the same context Tuple, and a change made
	 * to that tuple shows through both.
	 */
	@Override
	public ASSpaceDef clone() {
		ASSpaceDef clone = new ASSpaceDef();
		clone.name = this.name;
		clone.replicationCount = this.replicationCount;
		clone.replicationPolicy = this.replicationPolicy;
		clone.cachePolicy = this.cachePolicy;
		clone.persistenceType = this.persistenceType;
		clone.persistencePolicy = this.persistencePolicy;
		clone.persistenceDistributionPolicy = this.persistenceDistributionPolicy;
		clone.minSeederCount = this.minSeederCount;
		clone.distributionPolicy = this.distributionPolicy;
		clone.capacity = this.capacity;
		clone.evictionPolicy = this.evictionPolicy;
		clone.ttl = this.ttl;
		clone.lockWait = this.lockWait;
		clone.lockTtl = this.lockTtl;
		clone.spaceWait = this.spaceWait;
		clone.writeTimeout = this.writeTimeout;
		clone.readTimeout = this.readTimeout;
		clone.updateTransport = this.updateTransport;
		clone.lockScope = this.lockScope;
		clone.phaseCount = this.phaseCount;
		clone.phaseInterval = this.phaseInterval;
		clone.virtualNodeCount = this.virtualNodeCount;
		clone.forgetOldValue = this.forgetOldValue;
		clone.versionNum = this.versionNum;
		clone.hostAwareReplication = this.hostAwareReplication;
		clone.context = this.context;
		clone.isTyped = this.isTyped;
		clone.insertionPolicy = this.insertionPolicy;
		clone.insertionOrdering = this.insertionOrdering;
		clone.insertionOrderingField = this.insertionOrderingField;
		clone.loadPolicy = this.loadPolicy;
		return clone;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals an ASSpaceDef.
	 * Enum fields are compared by reference, while name, insertionOrderingField, loadPolicy and
	 * lockScope use equals on this object's value, so those four must be non-null here. context is
	 * compared null-safely. versionNum is not compared.
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		final ASSpaceDef other = (ASSpaceDef) obj;

		if (!name.equals(other.name)) {
			return false;
		}
		if (replicationCount != other.replicationCount) {
			return false;
		}
		if (replicationPolicy != other.replicationPolicy) {
			return false;
		}
		if (cachePolicy != other.cachePolicy) {
			return false;
		}
		if (persistenceType != other.persistenceType) {
			return false;
		}
		if (persistencePolicy != other.persistencePolicy) {
			return false;
		}
		if (persistenceDistributionPolicy != other.persistenceDistributionPolicy) {
			return false;
		}
		if (minSeederCount != other.minSeederCount) {
			return false;
		}
		if (distributionPolicy != other.distributionPolicy) {
			return false;
		}
		if (isTyped != other.isTyped) {
			return false;
		}
		if (insertionPolicy != other.insertionPolicy) {
			return false;
		}
		if (insertionOrdering != other.insertionOrdering) {
			return false;
		}
		if (!insertionOrderingField.equals(other.insertionOrderingField)) {
			return false;
		}
		if (!loadPolicy.equals(other.loadPolicy)) {
			return false;
		}
		if (capacity != other.capacity) {
			return false;
		}
		if (evictionPolicy != other.evictionPolicy) {
			return false;
		}
		if (ttl != other.ttl) {
			return false;
		}
		if (lockWait != other.lockWait) {
			return false;
		}
		if (lockTtl != other.lockTtl) {
			return false;
		}
		if (spaceWait != other.spaceWait) {
			return false;
		}
		if (writeTimeout != other.writeTimeout) {
			return false;
		}
		if (readTimeout != other.readTimeout) {
			return false;
		}
		if (virtualNodeCount != other.virtualNodeCount) {
			return false;
		}
		if (!lockScope.equals(other.lockScope)) {
			return false;
		}
		if (updateTransport != other.updateTransport) {
			return false;
		}
		if (phaseCount != other.phaseCount) {
			return false;
		}
		if (phaseInterval != other.phaseInterval) {
			return false;
		}

		// Two null contexts count as equal. When only one side is null, the definitions differ.
		// Otherwise Tuple.equals decides.
		if (context == null ? other.context != null : !context.equals(other.context))
			return false;

		if (forgetOldValue != other.forgetOldValue)
			return false;
		if (hostAwareReplication != other.hostAwareReplication)
			return false;
		return true;
	}

	/**
	 * Mixes the same fields that equals compares, excluding versionNum, with a multiplier of 13
	 * starting from 7. Equal definitions therefore produce equal hashes. Null references
	 * contribute 0, and booleans contribute 1 or 0.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 13 * hash + (this.name != null ? this.name.hashCode() : 0);
		hash = 13 * hash + this.replicationCount;
		hash = 13 * hash + (this.cachePolicy != null ? this.cachePolicy.hashCode() : 0);
		hash = 13 * hash + (this.replicationPolicy != null ? this.replicationPolicy.hashCode() : 0);
		hash = 13 * hash + (this.persistenceType != null ? this.persistenceType.hashCode() : 0);
		hash = 13 * hash + (this.evictionPolicy != null ? this.evictionPolicy.hashCode() : 0);
		hash = 13 * hash + (this.persistencePolicy != null ? this.persistencePolicy.hashCode() : 0);
		hash = 13 * hash
				+ (this.persistenceDistributionPolicy != null ? this.persistenceDistributionPolicy.hashCode() : 0);
		hash = 13 * hash + this.minSeederCount;
		hash = 13 * hash + (this.distributionPolicy != null ? this.distributionPolicy.hashCode() : 0);
		hash = 13 * hash + (this.isTyped ? 1 : 0);
		hash = 13 * hash + (this.insertionPolicy != null ? this.insertionPolicy.hashCode() : 0);
		hash = 13 * hash + (this.insertionOrdering != null ? this.insertionOrdering.hashCode() : 0);
		hash = 13 * hash + (this.insertionOrderingField != null ? this.insertionOrderingField.hashCode() : 0);
		hash = 13 * hash + (this.loadPolicy != null ? this.loadPolicy.hashCode() : 0);
		hash = 13 * hash + (this.lockScope != null ? this.lockScope.hashCode() : 0);
		// Each long is folded to an int by XORing its high half into its low half. For the default
		// capacity of -1, 0xFFFFFFFFFFFFFFFF ^ 0x00000000FFFFFFFF gives 0xFFFFFFFF00000000, and
		// the cast to int leaves 0. For a value such as 60000 the high half is 0, so the value
		// passes through unchanged.
		hash = 13 * hash + (int) (this.capacity ^ (this.capacity >>> 32));
		hash = 13 * hash + (int) (this.ttl ^ (this.ttl >>> 32));
		hash = 13 * hash + (int) (this.lockTtl ^ (this.lockTtl >>> 32));
		hash = 13 * hash + (int) (this.lockWait ^ (this.lockWait >>> 32));
		hash = 13 * hash + (int) (this.spaceWait ^ (this.spaceWait >>> 32));
		hash = 13 * hash + (int) (this.writeTimeout ^ (this.writeTimeout >>> 32));
		hash = 13 * hash + (int) (this.readTimeout ^ (this.readTimeout >>> 32));
		hash = 13 * hash + this.virtualNodeCount;
		hash = 13 * hash + this.phaseCount;
		hash = 13 * hash + (int) (this.phaseInterval ^ (this.phaseInterval >>> 32));
		hash = 13 * hash + (this.updateTransport != null ? this.updateTransport.hashCode() : 0);
		hash = 13 * hash + (this.context != null ? this.context.hashCode() : 0);
		hash = 13 * hash + (this.forgetOldValue ? 1 : 0);
		hash = 13 * hash + (this.hostAwareReplication ? 1 : 0);
		return hash;
	}

	/**
	 * The order of the encode calls is the wire layout, and deserialize reads the fields back in
	 * exactly this order. Inserting, removing or reordering a field on one side only would
	 * misalign every field after it. Every enum field must be non-null, because its getValue is
	 * called without a check.
	 */
	@Override
	public void serialize(ASEncoder encoder) throws ASSerializerException {
		encoder.encodeSequenceStart(getObjectName());
		encoder.encodeString(new ASString(name));
		encoder.encodeInt(replicationCount);
		encoder.encodeInt(replicationPolicy.getValue());
		encoder.encodeInt(persistencePolicy.getValue());
		encoder.encodeInt(persistenceType.getValue());
		encoder.encodeInt(persistenceDistributionPolicy.getValue());
		encoder.encodeInt(loadPolicy.getValue());
		encoder.encodeInt(lockScope.getValue());
		encoder.encodeInt(minSeederCount);
		encoder.encodeInt(distributionPolicy.getValue());
		encoder.encodeBoolean(isTyped);
		encoder.encodeInt(insertionPolicy.getValue());
		encoder.encodeInt(insertionOrdering.getValue());
		encoder.encodeString(new ASString(insertionOrderingField));
		encoder.encodeLong(capacity);
		encoder.encodeInt(evictionPolicy.getValue());
		encoder.encodeLong(ttl);
		encoder.encodeLong(lockWait);
		encoder.encodeLong(lockTtl);
		encoder.encodeLong(spaceWait);
		encoder.encodeLong(writeTimeout);
		encoder.encodeLong(readTimeout);
		encoder.encodeInt(updateTransport.getValue());
		encoder.encodeInt(phaseCount);
		encoder.encodeLong(phaseInterval);
		encoder.encodeInt(virtualNodeCount);
		// A null context is written as an explicit null marker, so the reader can tell it apart
		// from a map by peeking at the next tag.
		if (context != null) {
			((ASHashMap) context).serialize(encoder);
		} else {
			encoder.encodeNull();
		}
		encoder.encodeBoolean(forgetOldValue);
		encoder.encodeInt(cachePolicy.getValue());
		encoder.encodeInt(versionNum);
		encoder.encodeBoolean(hostAwareReplication);
		encoder.encodeSequenceEnd();
	}

	/**
	 * Mirrors serialize field for field, passing each field's current value into its decode call.
	 * Enum fields are rebuilt from their int codes through EnumHelper lookups. The sequence start
	 * and end must both carry the name from getObjectName.
	 */
	@Override
	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		decoder.decodeSequenceStart(getObjectName());
		name = decoder.decodeString(name).getValue();
		replicationCount = decoder.decodeInt(replicationCount);
		replicationPolicy = EnumHelper.getReplicationPolicy(decoder.decodeInt(replicationPolicy.getValue()));
		persistencePolicy = EnumHelper.getPersistencePolicy(decoder.decodeInt(persistencePolicy.getValue()));
		persistenceType = EnumHelper.getPersistenceType(decoder.decodeInt(persistenceType.getValue()));
		persistenceDistributionPolicy = EnumHelper
				.getDistributionPolicy(decoder.decodeInt(persistenceDistributionPolicy.getValue()));
		loadPolicy = EnumHelper.getLoadPolicy(decoder.decodeInt(loadPolicy.getValue()));
		lockScope = EnumHelper.getLockScope(decoder.decodeInt(lockScope.getValue()));
		minSeederCount = decoder.decodeInt(minSeederCount);
		distributionPolicy = EnumHelper.getDistributionPolicy(decoder.decodeInt(distributionPolicy.getValue()));
		isTyped = decoder.decodeBool(isTyped);
		insertionPolicy = EnumHelper.getInsertionPolicy(decoder.decodeInt(insertionPolicy.getValue()));
		insertionOrdering = EnumHelper.getInsertionOrdering(decoder.decodeInt(insertionOrdering.getValue()));
		insertionOrderingField = decoder.decodeString(insertionOrderingField).getValue();
		capacity = decoder.decodeLong(capacity);
		evictionPolicy = EnumHelper.getEvictionPolicy(decoder.decodeInt(evictionPolicy.getValue()));
		ttl = decoder.decodeLong(ttl);
		lockWait = decoder.decodeLong(lockWait);
		lockTtl = decoder.decodeLong(lockTtl);
		spaceWait = decoder.decodeLong(spaceWait);
		writeTimeout = decoder.decodeLong(writeTimeout);
		readTimeout = decoder.decodeLong(readTimeout);
		updateTransport = EnumHelper.getUpdateTransport(decoder.decodeInt(updateTransport.getValue()));
		phaseCount = decoder.decodeInt(phaseCount);
		phaseInterval = decoder.decodeLong(phaseInterval);
		virtualNodeCount = decoder.decodeInt(virtualNodeCount);
		// When the null marker is present, the marker is consumed and context keeps whatever value
		// it already held rather than being cleared. Otherwise a new ASTuple replaces context and
		// reads the map contents through its ASHashMap view.
		if (decoder.peekTag() == SerTag.SerNull) {
			decoder.decodeNull();
		} else {
			this.context = new ASTuple();
			((ASHashMap) context).deserialize(decoder);
		}
		forgetOldValue = decoder.decodeBool(forgetOldValue);
		cachePolicy = EnumHelper.getCachePolicy(decoder.decodeInt(cachePolicy.getValue()));
		versionNum = decoder.decodeInt(versionNum);
		hostAwareReplication = decoder.decodeBool(hostAwareReplication);
		decoder.decodeSequenceEnd(getObjectName());
	}

	/**
	 * Used as the sequence name by both serialize and deserialize, so changing this string breaks
	 * reading definitions encoded with the old name.
	 */
	@Override
	public String getObjectName() {
		return "SpaceDef";
	}

	/**
	 * Lists most settings for logging. isTyped, insertionPolicy, insertionOrdering,
	 * insertionOrderingField and loadPolicy are not included in the text.
	 */
	@Override
	public String toString() {

		return "SpaceDef{" + "context=" + context + ", name='" + name + '\'' + ", replicationCount="
				+ replicationCount + ", replicationPolicy=" + replicationPolicy + ", evictionPolicy=" + evictionPolicy
				+ ", cachePolicy=" + cachePolicy + ", persistencePolicy=" + persistencePolicy + ", persistenceType="
				+ persistenceType + ", persistenceDistributionPolicy=" + persistenceDistributionPolicy
				+ ", minSeederCount=" + minSeederCount + ", distributionPolicy=" + distributionPolicy + ", lockScope="
				+ lockScope + ", capacity=" + capacity + ", ttl=" + ttl + ", lockTtl=" + lockTtl + ", lockWait="
				+ lockWait + ", phaseInterval=" + phaseInterval + ", phaseCount=" + phaseCount + ", spaceWait="
				+ spaceWait + ", writeTimeout=" + writeTimeout + ", readTimeout=" + readTimeout + ", virtualNodeCount="
				+ virtualNodeCount + ", updateTransport=" + updateTransport + ", forgetOldValue=" + forgetOldValue
				+ ", versionNum=" + versionNum + ", hostAwareReplication=" + hostAwareReplication + '}';
	}

	public String getName() {
		return name;
	}

	public long getCapacity() {
		return capacity;
	}

	public Tuple getContext() {
		return context;
	}

	public SpaceDef.DistributionPolicy getDistributionPolicy() {
		return distributionPolicy;
	}

	public SpaceDef.EvictionPolicy getEvictionPolicy() {
		return evictionPolicy;
	}

	public InsertionOrdering getInsertionOrdering() {
		return insertionOrdering;
	}

	public long getLockTtl() {
		return lockTtl;
	}

	public long getLockWait() {
		return lockWait;
	}

	public int getMinSeederCount() {
		return minSeederCount;
	}

	/**
	 * Stores the value without a null check. A null here would make serialize fail when it calls
	 * getValue, and it would hash as 0.
	 */
	public void setCachePolicy(SpaceDef.CachePolicy cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	public SpaceDef.CachePolicy getCachePolicy() {
		return cachePolicy;
	}

	public SpaceDef.DistributionPolicy getPersistenceDistributionPolicy() {
		return persistenceDistributionPolicy;
	}

	public void setPersistenceDistributionPolicy(SpaceDef.DistributionPolicy persistenceDistributionPolicy) {
		this.persistenceDistributionPolicy = persistenceDistributionPolicy;
	}

	public SpaceDef.PersistencePolicy getPersistencePolicy() {
		return persistencePolicy;
	}

	public int getReplicationCount() {
		return replicationCount;
	}

	public long getTtl() {
		return ttl;
	}

	public SpaceDef.UpdateTransport getUpdateTransport() {
		return updateTransport;
	}

	/**
	 * Setters in this class store their argument as given, with no range checks, so values such as
	 * the default -1 pass through unchanged to equals, hashCode and the encoder.
	 */
	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	/**
	 * Keeps the caller's reference rather than a copy. To be encodable, the tuple must also be an
	 * ASHashMap, because serialize casts it.
	 */
	public void setContext(Tuple context) {
		this.context = context;
	}

	public void setDistributionPolicy(SpaceDef.DistributionPolicy distributionPolicy) {
		this.distributionPolicy = distributionPolicy;
	}

	public void setEvictionPolicy(SpaceDef.EvictionPolicy evictionPolicy) {
		this.evictionPolicy = evictionPolicy;
	}

	public void setLockTtl(long lockTtl) {
		this.lockTtl = lockTtl;
	}

	public void setLockWait(long lockWait) {
		this.lockWait = lockWait;
	}

	public void setMinSeederCount(int minSeederCount) {
		this.minSeederCount = minSeederCount;
	}

	public void setPersistencePolicy(SpaceDef.PersistencePolicy persistencePolicy) {
		this.persistencePolicy = persistencePolicy;
	}

	/**
	 * A null name would make equals throw when called on this object, while hashCode tolerates it
	 * by using 0.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setReplicationCount(int replicationCount) {
		this.replicationCount = replicationCount;
	}

	public void setTtl(long ttl) {
		this.ttl = ttl;
	}

	public long getSpaceWait() {
		return spaceWait;
	}

	public void setSpaceWait(long spaceWait) {
		this.spaceWait = spaceWait;
	}

	public void setUpdateTransport(SpaceDef.UpdateTransport updateTransport) {
		this.updateTransport = updateTransport;
	}

	public SpaceDef.ReplicationPolicy getReplicationPolicy() {
		return replicationPolicy;
	}

	public void setReplicationPolicy(SpaceDef.ReplicationPolicy replicationPolicy) {
		this.replicationPolicy = replicationPolicy;
	}

	public SpaceDef.PersistenceType getPersistenceType() {
		return persistenceType;
	}

	public void setPersistenceType(SpaceDef.PersistenceType persistenceType) {
		this.persistenceType = persistenceType;
	}

	public SpaceDef.LockScope getLockScope() {
		return lockScope;
	}

	public void setLockScope(SpaceDef.LockScope lockScope) {
		this.lockScope = lockScope;
	}

	public int getPhaseCount() {
		return phaseCount;
	}

	public long getPhaseInterval() {
		return phaseInterval;
	}

	public void setPhaseCount(int phaseCount) {
		this.phaseCount = phaseCount;
	}

	public void setPhaseInterval(long phaseInterval) {
		this.phaseInterval = phaseInterval;
	}

	public void setWriteTimeout(long writeTimeout) {
		this.writeTimeout = writeTimeout;
	}

	public void setReadTimeout(long readTimeout) {
		this.readTimeout = readTimeout;
	}

	public long getWriteTimeout() {
		return writeTimeout;
	}

	public long getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Writes virtualNodeCount, whose constructor default is 1000.
	 */
	public void setVirtualNodeCount(int nodeCount) {
		this.virtualNodeCount = nodeCount;
	}

	public int getVirtualNodeCount() {
		return this.virtualNodeCount;
	}

	public boolean isForgetOldValue() {
		return forgetOldValue;
	}

	public void setForgetOldValue(boolean forgetOldValue) {
		this.forgetOldValue = forgetOldValue;
	}

	/**
	 * Returns the hostAwareReplication field, which equals, hashCode and the encoder handle under
	 * that field name.
	 */
	public boolean isMachineAwareReplication() {
		return hostAwareReplication;
	}

	public void setMachineAwareReplication(boolean machineAwareReplication) {
		this.hostAwareReplication = machineAwareReplication;
	}

	/**
	 * Reports the value last decoded by deserialize, or 0 from the constructor if nothing has been
	 * decoded.
	 */
	public int getVersionNum() {
		return versionNum;
	}

}
