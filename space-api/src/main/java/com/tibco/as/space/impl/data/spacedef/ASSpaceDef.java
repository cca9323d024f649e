/*
 * Holds all settings of one space as plain fields, each with a default from its declaration or the
 * constructor, and converts them to and from a "SpaceDef" sequence. serialize and deserialize walk
 * the fields in one fixed order, which differs from the declaration order. Enum fields are sent as
 * their getValue numbers and mapped back through EnumHelper. clone, equals, hashCode and toString
 * each name fields by hand, so a new field has to be added to each of them and to both encode
 * methods at the same position.
 */
package com.tibco.as.space.impl.data.spacedef;

import com.tibco.as.space.SpaceDef.CachePolicy;
import com.tibco.as.space.SpaceDef.DistributionPolicy;
import com.tibco.as.space.SpaceDef.EvictionPolicy;
import com.tibco.as.space.SpaceDef.LockScope;
import com.tibco.as.space.SpaceDef.PersistencePolicy;
import com.tibco.as.space.SpaceDef.PersistenceType;
import com.tibco.as.space.SpaceDef.ReplicationPolicy;
import com.tibco.as.space.SpaceDef.UpdateTransport;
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

/**
 * Settings for one space, with the defaults from the constructor, value equality, and an encoding
 * whose field order is fixed by serialize and deserialize together.
 */
public class ASSpaceDef implements ASObject<ASSpaceDef>, ASSerializable {
	/**
	 * Stored in loadPolicy, encoded right after persistenceDistributionPolicy and mapped back by
	 * EnumHelper.getLoadPolicy.
	 */
	public enum LoadPolicy {
		/**
		 * The number passed here, not the ordinal, is what serialize writes through getValue(), so
		 * renumbering a constant changes the encoded form.
		 */
		LOAD_AUTO(0), LOAD_MANUAL(1);
		
		int value;
		private LoadPolicy(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}
	/**
	 * Stored in insertionPolicy, whose default is REPLACE, and encoded right after the isTyped
	 * flag.
	 */
	public enum InsertionPolicy {
		/**
		 * The number passed here is written by serialize, so these numbers must stay as they are
		 * for encoded definitions to keep their meaning.
		 */
		UNIQUE(0), REPLACE(1), MULTIPLE(2);
		
		int value;
		private InsertionPolicy(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}
	/**
	 * Stored in insertionOrdering, whose default is FIFO; its number is encoded just before
	 * insertionOrderingField.
	 */
	public enum InsertionOrdering {
		/**
		 * As with the other enums, the number given here, not the position, is what goes into the
		 * encoded form.
		 */
		FIFO(0), LIFO(1), FIELD_ASCENDING(2), FIELD_DECENDING(3);
		
		int value;
		private InsertionOrdering(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Starts as an empty string rather than null; setName stores whatever it is given, and
	 * hashCode maps a null name to 0.
	 */
	String name = "";
	int replicationCount = 0;
	/**
	 * These three take their defaults here instead of in the constructor; Java runs field
	 * initializers before the constructor body, so a new instance has all of them set either way.
	 */
	ReplicationPolicy replicationPolicy = ReplicationPolicy.ASYNC;
	EvictionPolicy evictionPolicy;
	CachePolicy cachePolicy = CachePolicy.READ_WRITE_THROUGH;
	/**
	 * Fields without an initializer are null or zero until the constructor body assigns them.
	 * Every enum field gets a value there or at its declaration, which serialize needs because it
	 * calls getValue on each.
	 */
	PersistencePolicy persistencePolicy;
	PersistenceType persistenceType = PersistenceType.NONE;
	DistributionPolicy persistenceDistributionPolicy;
	int minSeederCount;
	DistributionPolicy distributionPolicy;
	LockScope lockScope;
	long capacity;
	long ttl;
	long lockTtl;
	long lockWait;
	long phaseInterval;
	int phaseCount;
	long spaceWait;
	long writeTimeout;
	long readTimeout;
	long routeTimeout;
	long queryTimeout;
	UpdateTransport updateTransport;
	/**
	 * Null by default and the only field written as a null marker when absent; clone gives the
	 * copy this same Tuple object.
	 */
	Tuple context;
	int virtualNodeCount;
	boolean forgetOldValue;
	/**
	 * Not compared in equals and not hashed, so two definitions that differ only in versionNum are
	 * equal; it is still encoded, right after cachePolicy.
	 */
	int versionNum;
	boolean hostAwareReplication;
	boolean isRouted;
	int phaseRatio;
	long queryLimit;
	
	InsertionPolicy insertionPolicy;
	InsertionOrdering insertionOrdering;
	LoadPolicy loadPolicy;
	/**
	 * Defaults to an empty string and is encoded as a string right after insertionOrdering.
	 */
	String insertionOrderingField;
	boolean isTyped;
	
	/**
	 * Defaults to 10000 and is encoded between queryTimeout and routeTimeout, the last two longs.
	 */
	long fileSyncInterval;

	/**
	 * The values set here are the starting point for a new definition and for clone; deserialize
	 * passes each field's current value into its decode call.
	 */
	public ASSpaceDef() {
		this.persistencePolicy = PersistencePolicy.NONE;
		this.persistenceDistributionPolicy = DistributionPolicy.DISTRIBUTED;
		this.evictionPolicy = EvictionPolicy.NONE;
		
		// minSeederCount starts at 1, while replicationCount starts at 0 from its declaration.
		this.minSeederCount = 1;
		this.distributionPolicy = DistributionPolicy.DISTRIBUTED;
		// -1 is the starting value shared by capacity, ttl, lockTtl, queryTimeout and phaseCount;
		// no setter checks ranges, so any long or int is stored as given.
		this.capacity = -1;
		this.ttl = -1;
		this.lockWait = 0;
		this.lockTtl = -1;
		// spaceWait, writeTimeout and readTimeout start at 60000, and routeTimeout at 30000.
		this.spaceWait = 60000;
		this.writeTimeout = 60000;
		this.readTimeout = 60000;
		this.routeTimeout = 30000;
		this.queryTimeout = -1;
		this.virtualNodeCount = 1000;
		this.updateTransport = UpdateTransport.UNICAST;
		this.lockScope = LockScope.THREAD;
		this.phaseCount = -1;
		this.phaseInterval = 200;
		
		// The insertion, ordering and load settings start at the constants whose encoded number is
		// 0, except insertionPolicy, which starts at REPLACE (1).
		this.insertionPolicy = InsertionPolicy.REPLACE;
		this.insertionOrdering = InsertionOrdering.FIFO;
		this.loadPolicy = LoadPolicy.LOAD_AUTO;
		// An empty string rather than null, so serialize has a string to wrap in an ASString on a
		// new definition.
		this.insertionOrderingField = "";
		this.isTyped = false;
		
		
		// forgetOldValue, isRouted and isTyped start false, and hostAwareReplication starts true.
		this.forgetOldValue = false;
		this.versionNum = 0;
		this.hostAwareReplication = true;
		this.isRouted = false;
		// phaseRatio starts at 100, and queryLimit and fileSyncInterval at 10000.
		this.phaseRatio = 100;
		this.queryLimit = 10000;
		this.fileSyncInterval = 10000;
	}

	/**
	 * Shallow copy: every field is assigned across one by one, so the copy equals this object and
	 * has the same hash.
	 */
	public ASSpaceDef clone() {
		// Starts from a freshly built object, so any field not copied below keeps the
		// constructor's default instead of this object's value.
		ASSpaceDef clone = new ASSpaceDef();
		// Strings and enum constants are immutable, so sharing them does not tie the two
		// definitions together; context is the one field that points both at the same object.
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
		clone.routeTimeout = this.routeTimeout;
		clone.queryTimeout = this.queryTimeout;
		clone.updateTransport = this.updateTransport;
		clone.lockScope = this.lockScope;
		clone.phaseCount = this.phaseCount;
		clone.phaseInterval = this.phaseInterval;
		clone.virtualNodeCount = this.virtualNodeCount;
		clone.forgetOldValue = this.forgetOldValue;
		// versionNum is copied even though equals ignores it, so a clone reports the same version.
		clone.versionNum = this.versionNum;
		clone.hostAwareReplication = this.hostAwareReplication;
		clone.phaseRatio = this.phaseRatio;
		clone.queryLimit = this.queryLimit;
		clone.fileSyncInterval = this.fileSyncInterval;
		// The reference is copied, not the tuple, so both definitions point at the same Tuple
		// object.
		clone.context = this.context;
		clone.isRouted = this.isRouted;
		clone.isTyped = this.isTyped;
		clone.insertionPolicy = this.insertionPolicy;
		clone.insertionOrdering = this.insertionOrdering;
		clone.insertionOrderingField = this.insertionOrderingField;
		clone.loadPolicy = this.loadPolicy;
		return clone;
	}

	/**
	 * Compares field by field and returns false at the first difference; the order of the checks
	 * does not change the result.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so an instance of any subclass never equals a plain
		// ASSpaceDef, even with the same field values.
		if (obj.getClass() != this.getClass()) {
			return false;
		}
		final ASSpaceDef other = (ASSpaceDef) obj;
		// name, insertionOrderingField, loadPolicy and lockScope are dereferenced on this side, so
		// they must be non-null here or equals throws NullPointerException.
		if (!this.name.equals(other.name)) {
			return false;
		}
		if (this.replicationCount != other.replicationCount) {
			return false;
		}
		// Enum-typed fields are compared by identity here, except loadPolicy and lockScope, which
		// use equals.
		if (this.replicationPolicy != other.replicationPolicy) {
			return false;
		}
		if (this.cachePolicy != other.cachePolicy) {
			return false;
		}
		if (this.persistenceType != other.persistenceType) {
			return false;
		}
		if (this.persistencePolicy != other.persistencePolicy) {
			return false;
		}
		if (this.persistenceDistributionPolicy != other.persistenceDistributionPolicy) {
			return false;
		}
		if (this.minSeederCount != other.minSeederCount) {
			return false;
		}
		if (this.distributionPolicy != other.distributionPolicy) {
			return false;
		}
		if (this.isTyped != other.isTyped) {
			return false;
		}
		if (!(this.insertionPolicy == other.insertionPolicy)) {
			return false;
		}
		if (!(this.insertionOrdering == other.insertionOrdering)) {
			return false;
		}
		if (!this.insertionOrderingField.equals(other.insertionOrderingField)) {
			return false;
		}
		if (!this.loadPolicy.equals(other.loadPolicy)) {
			return false;
		}
		if (this.capacity != other.capacity) {
			return false;
		}
		if (this.evictionPolicy != other.evictionPolicy) {
			return false;
		}
		if (this.ttl != other.ttl) {
			return false;
		}
		if (this.lockWait != other.lockWait) {
			return false;
		}
		if (this.lockTtl != other.lockTtl) {
			return false;
		}
		if (this.spaceWait != other.spaceWait) {
			return false;
		}
		if (this.writeTimeout != other.writeTimeout) {
			return false;
		}
		if (this.readTimeout != other.readTimeout) {
			return false;
		}
		if (this.routeTimeout != other.routeTimeout) {
			return false;
		}
		if (this.queryTimeout != other.queryTimeout) {
			return false;
		}
		if (this.virtualNodeCount != other.virtualNodeCount) {
			return false;
		}
		if (!this.lockScope.equals(other.lockScope)) {
			return false;
		}
		if (this.updateTransport != other.updateTransport) {
			return false;
		}
		if (this.phaseCount != other.phaseCount) {
			return false;
		}
		if (this.phaseInterval != other.phaseInterval) {
			return false;
		}
		// context is the only reference field compared null-safely: two null contexts match, and
		// one null against one non-null does not.
		if (this.context == null && other.context != null || this.context != null && other.context == null) {
			return false;
		} else if (this.context != null && other.context != null) {
			if (!this.context.equals(other.context)) {
				return false;
			}
		}
		if (this.forgetOldValue != other.forgetOldValue) {
			return false;
		}
		if (this.hostAwareReplication != other.hostAwareReplication) {
			return false;
		}
		if (this.isRouted != other.isRouted) {
			return false;
		}
		if (this.phaseRatio != other.phaseRatio) {
			return false;
		}
		if (this.queryLimit != other.queryLimit) {
			return false;
		}
		if (this.fileSyncInterval != other.fileSyncInterval) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Worked start for a new definition: the empty name hashes to 0, giving 13*7+0 = 91, and
		// replicationCount 0 then gives 13*91 = 1183.
		int hash = 7;
		// Each step multiplies by 13 and adds one field, so the hash depends on field order; int
		// overflow wraps without error.
		hash = 13 * hash + (this.name != null ? this.name.hashCode() : 0);
		hash = 13 * hash + this.replicationCount;
		hash = 13 * hash + (this.cachePolicy != null ? this.cachePolicy.hashCode() : 0);
		hash = 13 * hash + (this.replicationPolicy != null ? this.replicationPolicy.hashCode() : 0);
		hash = 13 * hash + (this.persistenceType != null ? this.persistenceType.hashCode() : 0);
		hash = 13 * hash + (this.evictionPolicy != null ? this.evictionPolicy.hashCode() : 0);
		hash = 13 * hash + (this.persistencePolicy != null ? this.persistencePolicy.hashCode() : 0);
		hash = 13 * hash + (this.persistenceDistributionPolicy != null ? this.persistenceDistributionPolicy.hashCode() : 0);
		hash = 13 * hash + this.minSeederCount;
		hash = 13 * hash + (this.distributionPolicy != null ? this.distributionPolicy.hashCode() : 0);
		// Booleans contribute 1 for true and 0 for false.
		hash = 13 * hash + (this.isTyped ? 1 : 0);
		hash = 13 * hash + (this.insertionPolicy != null ? this.insertionPolicy.hashCode() : 0);
		hash = 13 * hash + (this.insertionOrdering != null ? this.insertionOrdering.hashCode() : 0);
		hash = 13 * hash + (this.insertionOrderingField != null ? this.insertionOrderingField.hashCode() : 0);
		hash = 13 * hash + (this.loadPolicy != null ? this.loadPolicy.hashCode() : 0);
		hash = 13 * hash + (this.lockScope != null ? this.lockScope.hashCode() : 0);
		// Long fields are folded the same way as Long.hashCode. The default capacity of -1 gives
		// 0xFFFFFFFF00000000 after the XOR, which casts to 0, and a spaceWait of 60000 contributes
		// 60000 because its high word is zero.
		hash = 13 * hash + (int) (this.capacity ^ (this.capacity >>> 32));
		hash = 13 * hash + (int) (this.ttl ^ (this.ttl >>> 32));
		hash = 13 * hash + (int) (this.lockTtl ^ (this.lockTtl >>> 32));
		hash = 13 * hash + (int) (this.lockWait ^ (this.lockWait >>> 32));
		hash = 13 * hash + (int) (this.spaceWait ^ (this.spaceWait >>> 32));
		hash = 13 * hash + (int) (this.writeTimeout ^ (this.writeTimeout >>> 32));
		hash = 13 * hash + (int) (this.readTimeout ^ (this.readTimeout >>> 32));
		hash = 13 * hash + (int) (this.routeTimeout ^ (this.routeTimeout >>> 32));
		hash = 13 * hash + (int) (this.queryTimeout ^ (this.queryTimeout >>> 32));
		hash = 13 * hash + this.virtualNodeCount;
		hash = 13 * hash + this.phaseCount;
		hash = 13 * hash + (int) (this.phaseInterval ^ (this.phaseInterval >>> 32));
		hash = 13 * hash + (this.updateTransport != null ? this.updateTransport.hashCode() : 0);
		// A null context contributes 0; otherwise the Tuple's own hashCode is used.
		hash = 13 * hash + (this.context != null ? this.context.hashCode() : 0);
		hash = 13 * hash + (this.forgetOldValue ? 1 : 0);
		hash = 13 * hash + (this.hostAwareReplication ? 1 : 0);
		hash = 13 * hash + (this.isRouted ? 1 : 0);
		hash = 13 * hash + this.phaseRatio;
		hash = 13 * hash + (int) (this.queryLimit ^ (this.queryLimit >>> 32));
		hash = 13 * hash + (int) (this.fileSyncInterval ^ (this.fileSyncInterval >>> 32));
		// Every field compared in equals is hashed, so equal definitions get equal hashes. Enum
		// constants hash by identity, so the value can differ between JVM runs and is only
		// meaningful within one.
		return hash;
	}

	/**
	 * Writes the whole definition as one "SpaceDef" sequence, with context as a nested map or a
	 * null marker.
	 */
	@Override
	public void serialize(ASEncoder en) throws ASSerializerException {
		// Field order here must match deserialize step for step; for example, loadPolicy and
		// lockScope come right after persistenceDistributionPolicy, well away from their
		// declarations.
		en.encodeSequenceStart(getObjectName());
		// Written with no null marker; deserialize reads a plain string back.
		en.encodeString(new ASString(name));
		en.encodeInt(replicationCount);
		// getValue() is called on every enum field, so none of them may be null at this point; the
		// setters do not check for null.
		en.encodeInt(replicationPolicy.getValue());
		en.encodeInt(persistencePolicy.getValue());
		en.encodeInt(persistenceType.getValue());
		en.encodeInt(persistenceDistributionPolicy.getValue());
		en.encodeInt(loadPolicy.getValue());
		en.encodeInt(lockScope.getValue());
		en.encodeInt(minSeederCount);
		en.encodeInt(distributionPolicy.getValue());
		en.encodeBoolean(isTyped);
		en.encodeInt(insertionPolicy.getValue());
		en.encodeInt(insertionOrdering.getValue());
		// Written as a string right after the ordering it goes with.
		en.encodeString(new ASString(insertionOrderingField));
		en.encodeLong(capacity);
		en.encodeInt(evictionPolicy.getValue());
		en.encodeLong(ttl);
		en.encodeLong(lockWait);
		en.encodeLong(lockTtl);
		en.encodeLong(spaceWait);
		en.encodeLong(writeTimeout);
		en.encodeLong(readTimeout);
		en.encodeInt(updateTransport.getValue());
		en.encodeInt(phaseCount);
		en.encodeLong(phaseInterval);
		en.encodeInt(virtualNodeCount);
		// An explicit null marker keeps the position of the following fields fixed, and
		// deserialize peeks for it. A non-null context must be an ASHashMap, or the cast throws
		// ClassCastException.
		if (context != null) {
			((ASHashMap) context).serialize(en);
		} else {
			en.encodeNull();
		}
		en.encodeBoolean(forgetOldValue);
		en.encodeInt(cachePolicy.getValue());
		en.encodeInt(versionNum);
		en.encodeBoolean(hostAwareReplication);
		en.encodeBoolean(isRouted);
		en.encodeInt(phaseRatio);
		en.encodeLong(queryLimit);
		// queryTimeout, fileSyncInterval and routeTimeout are written last in this order, apart
		// from the other timeouts above.
		en.encodeLong(queryTimeout);
		en.encodeLong(fileSyncInterval);
		en.encodeLong(routeTimeout);
		en.encodeSequenceEnd();
	}

	/**
	 * Reads into this object in place: every field is overwritten except context, which changes
	 * only when the stream holds one.
	 */
	@Override
	public void deserialize(ASDecoder de) throws ASSerializerException {
		de.decodeSequenceStart(getObjectName());
		name = de.decodeString(name).getValue();
		replicationCount = de.decodeInt(replicationCount);
		// Ints are turned back into enum constants by EnumHelper using the numbers from
		// getValue(), not ordinals.
		replicationPolicy = EnumHelper.getReplicationPolicy(de.decodeInt(replicationPolicy.getValue()));

		// Each enum read mirrors the serialize line in the same position; swapping two lines here
		// without swapping them in serialize would put values into the wrong fields.
		persistencePolicy = EnumHelper.getPersistencePolicy(de.decodeInt(persistencePolicy.getValue()));
		persistenceType = EnumHelper.getPersistenceType(de.decodeInt(persistenceType.getValue()));
		persistenceDistributionPolicy = EnumHelper
				.getDistributionPolicy(de.decodeInt(persistenceDistributionPolicy.getValue()));
		loadPolicy = EnumHelper.getLoadPolicy(de.decodeInt(loadPolicy.getValue()));
		lockScope = EnumHelper.getLockScope(de.decodeInt(lockScope.getValue()));
		minSeederCount = de.decodeInt(minSeederCount);
		distributionPolicy = EnumHelper.getDistributionPolicy(de.decodeInt(distributionPolicy.getValue()));
		isTyped = de.decodeBool(isTyped);
		insertionPolicy = EnumHelper.getInsertionPolicy(de.decodeInt(insertionPolicy.getValue()));
		insertionOrdering = EnumHelper.getInsertionOrdering(de.decodeInt(insertionOrdering.getValue()));
		// Read as a string, right after the ordering number, as serialize wrote it.
		insertionOrderingField = de.decodeString(insertionOrderingField).getValue();
		capacity = de.decodeLong(capacity);
		evictionPolicy = EnumHelper.getEvictionPolicy(de.decodeInt(evictionPolicy.getValue()));
		ttl = de.decodeLong(ttl);
		lockWait = de.decodeLong(lockWait);
		lockTtl = de.decodeLong(lockTtl);
		spaceWait = de.decodeLong(spaceWait);
		writeTimeout = de.decodeLong(writeTimeout);
		readTimeout = de.decodeLong(readTimeout);
		updateTransport = EnumHelper.getUpdateTransport(de.decodeInt(updateTransport.getValue()));
		phaseCount = de.decodeInt(phaseCount);
		phaseInterval = de.decodeLong(phaseInterval);
		virtualNodeCount = de.decodeInt(virtualNodeCount);
		// The tag is checked before anything is consumed, so the decoder stays lined up whether
		// serialize wrote a null or a full context.
		if (de.peekTag() == SerTag.SerNull) {
			// The marker is consumed and the current context kept, so a new instance stays null
			// while a reused one keeps its old tuple.
			de.decodeNull();
		} else {
			// A new ASTuple is decoded through its ASHashMap form, which matches the cast used in
			// serialize.
			context = new ASTuple();
			((ASHashMap) context).deserialize(de);
		}
		forgetOldValue = de.decodeBool(forgetOldValue);
		cachePolicy = EnumHelper.getCachePolicy(de.decodeInt(cachePolicy.getValue()));
		versionNum = de.decodeInt(versionNum);
		hostAwareReplication = de.decodeBool(hostAwareReplication);
		isRouted = de.decodeBool(isRouted);
		phaseRatio = de.decodeInt(phaseRatio);
		queryLimit = de.decodeLong(queryLimit);
		queryTimeout = de.decodeLong(queryTimeout);
		fileSyncInterval = de.decodeLong(fileSyncInterval);
		// routeTimeout is the last value before the closing marker, matching serialize.
		routeTimeout = de.decodeLong(routeTimeout);
		// The closing name must match the one passed to decodeSequenceStart; both come from
		// getObjectName.
		de.decodeSequenceEnd(getObjectName());
	}

	@Override
	public String getObjectName() {
		return "SpaceDef";
	}
	
	@Override
	public String toString() {
		// Lists most fields, with the name in single quotes; isTyped, insertionPolicy,
		// insertionOrdering, insertionOrderingField and loadPolicy are not shown.
		return "SpaceDef{" + "context=" + context + ", name='" + name + '\'' + ", replicationCount=" + replicationCount
				+ ", replicationPolicy=" + replicationPolicy + ", evictionPolicy=" + evictionPolicy + ", cachePolicy="
				+ cachePolicy + ", persistencePolicy=" + persistencePolicy + ", persistenceType=" + persistenceType
				+ ", persistenceDistributionPolicy=" + persistenceDistributionPolicy + ", minSeederCount="
				+ minSeederCount + ", distributionPolicy=" + distributionPolicy + ", lockScope=" + lockScope
				+ ", capacity=" + capacity + ", ttl=" + ttl + ", lockTtl=" + lockTtl + ", lockWait=" + lockWait
				+ ", phaseInterval=" + phaseInterval + ", phaseCount=" + phaseCount + ", spaceWait=" + spaceWait
				+ ", writeTimeout=" + writeTimeout + ", readTimeout=" + readTimeout + ", routeTimeout=" + routeTimeout
				+ ", queryTimeout=" + queryTimeout + ", virtualNodeCount=" + virtualNodeCount + ", updateTransport="
				+ updateTransport + ", forgetOldValue=" + forgetOldValue + ", versionNum=" + versionNum
				+ ", hostAwareReplication=" + hostAwareReplication + ", isRouted=" + isRouted + ", phaseRatio="
				+ phaseRatio + ", queryLimit=" + queryLimit + ", fileSyncInterval=" + fileSyncInterval + '}';
	}

	public String getName() {
		return name;
	}

	public long getCapacity() {
		return capacity;
	}

	/**
	 * Returns the stored Tuple itself, not a copy.
	 */
	public Tuple getContext() {
		return context;
	}

	public DistributionPolicy getDistributionPolicy() {
		return distributionPolicy;
	}

	public EvictionPolicy getEvictionPolicy() {
		return evictionPolicy;
	}

	/**
	 * Has no setter in this class; here it changes only through the constructor, clone or
	 * deserialize.
	 */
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

	public void setCachePolicy(CachePolicy cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	public CachePolicy getCachePolicy() {
		return cachePolicy;
	}

	public DistributionPolicy getPersistenceDistributionPolicy() {
		return persistenceDistributionPolicy;
	}

	public void setPersistenceDistributionPolicy(DistributionPolicy persistenceDistributionPolicy) {
		this.persistenceDistributionPolicy = persistenceDistributionPolicy;
	}

	public PersistencePolicy getPersistencePolicy() {
		return persistencePolicy;
	}

	public int getReplicationCount() {
		return replicationCount;
	}

	public long getTtl() {
		return ttl;
	}

	public UpdateTransport getUpdateTransport() {
		return updateTransport;
	}

	/**
	 * Any long is stored, including the constructor's -1.
	 */
	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	/**
	 * Stores the reference given, not a copy, so this definition and the caller share one Tuple.
	 */
	public void setContext(Tuple context) {
		this.context = context;
	}

	public void setDistributionPolicy(DistributionPolicy distributionPolicy) {
		this.distributionPolicy = distributionPolicy;
	}

	public void setEvictionPolicy(EvictionPolicy evictionPolicy) {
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

	public void setPersistencePolicy(PersistencePolicy persistencePolicy) {
		this.persistencePolicy = persistencePolicy;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * No range check: a negative count is stored and encoded as given.
	 */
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

	public void setUpdateTransport(UpdateTransport updateTransport) {
		this.updateTransport = updateTransport;
	}

	public ReplicationPolicy getReplicationPolicy() {
		return replicationPolicy;
	}

	public void setReplicationPolicy(ReplicationPolicy replicationPolicy) {
		this.replicationPolicy = replicationPolicy;
	}

	public PersistenceType getPersistenceType() {
		return persistenceType;
	}

	public void setPersistenceType(PersistenceType persistenceType) {
		this.persistenceType = persistenceType;
	}

	public LockScope getLockScope() {
		return lockScope;
	}

	public void setLockScope(LockScope lockScope) {
		this.lockScope = lockScope;
	}

	public int getPhaseCount() {
		return phaseCount;
	}

	public long getPhaseInterval() {
		return phaseInterval;
	}

	/**
	 * phaseCount starts at -1 and phaseInterval at 200; both are hashed, compared and encoded, so
	 * changing either changes equality.
	 */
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
	 * routeTimeout starts at 30000, half the other timeouts, and is the last field encoded.
	 */
	public void setRouteTimeout(long routeTimeout) {
		this.routeTimeout = routeTimeout;
	}

	public long getRouteTimeout() {
		return routeTimeout;
	}
	
    /**
     * queryTimeout starts at -1 and is encoded after queryLimit, not next to the other timeouts.
     */
    public void setQueryTimeout(long queryTimeout) {
		this.queryTimeout = queryTimeout;
	}
	
	public long getQueryTimeout() {
		return queryTimeout;
	}

	/**
	 * Writes virtualNodeCount, which starts at 1000.
	 */
	public void setVirtualNodeCount(int nodeCount) {
		this.virtualNodeCount = nodeCount;
	}

	public int getVirtualNodeCount() {
		return virtualNodeCount;
	}

	public boolean isForgetOldValue() {
		return forgetOldValue;
	}

	public void setForgetOldValue(boolean forgetOldValue) {
		this.forgetOldValue = forgetOldValue;
	}

	/**
	 * Backed by hostAwareReplication, which defaults to true, is compared in equals, and is
	 * included in the encoded form.
	 */
	public boolean isMachineAwareReplication() {
		return hostAwareReplication;
	}

	public void setMachineAwareReplication(boolean machineAwareReplication) {
		this.hostAwareReplication = machineAwareReplication;
	}

	public boolean isRouted() {
		return isRouted;
	}

	/**
	 * Only stores the flag; it is encoded after hostAwareReplication and compared in equals.
	 */
	public void setRouted(boolean isRouted) {
		this.isRouted = isRouted;
	}

	public int getPhaseRatio() {
		return phaseRatio;
	}

	public void setPhaseRatio(int phaseRatio) {
		this.phaseRatio = phaseRatio;
	}

	
	public long getQueryLimit() {
		return queryLimit;
	}

	/**
	 * queryLimit and queryTimeout are separate fields, starting at 10000 and -1.
	 */
	public void setQueryLimit(long queryLimit) {
		this.queryLimit = queryLimit;
	}

	public long getFileSyncInterval() {
		return fileSyncInterval;
	}

	public void setFileSyncInterval(long fileSyncInterval) {
		this.fileSyncInterval = fileSyncInterval;
	}

	/**
	 * There is no setter; in this class versionNum is set only by the constructor (0), clone, and
	 * deserialize.
	 */
	public int getVersionNum() {
		return this.versionNum;
	}



}
