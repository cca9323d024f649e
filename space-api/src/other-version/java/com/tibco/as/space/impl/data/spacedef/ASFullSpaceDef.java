/*
 * Groups four parts of a space definition: general settings, the tuple (field) definition, the key
 * definition and the index list. It exposes them through the SpaceDef API. Field calls forward to
 * the tuple part, key and index calls to their own parts, and every other getter and setter to the
 * general settings part. Serialization writes the four parts in a fixed order inside one
 * FullSpaceDef sequence, and deserialization reads them back in that same order, so the two
 * methods must change together. export renders the whole definition as a single text create-space
 * statement.
 */
package com.tibco.as.space.impl.data.spacedef;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.IndexDef;
import com.tibco.as.space.KeyDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.util.Collection;

/**
 * Represents the full description of a Space definition.
 * 
 */
public class ASFullSpaceDef extends SpaceDef implements ASObject<ASFullSpaceDef>, ASSerializable {
	/**
	 * General space settings; every getter and setter in this class that is not about fields, keys
	 * or indexes reads or writes this part, and its version number is reported by getSpaceVersion.
	 */
	ASSpaceDef spaceDef = new ASSpaceDef();

	/**
	 * Field definitions; the field accessors below forward here, and export walks them in the
	 * order getFieldDefs returns them.
	 */
	ASTupleDef tupleDef = new ASTupleDef();
	/**
	 * Index definitions, searched by name in getIndexDef and removeIndexDef and handed out
	 * directly by getIndexDefList, so changes made through that collection change this definition.
	 */
	ASIndexDefList indexDefList = new ASIndexDefList();
	/**
	 * Key definition; setKey changes the names of the current key object, while setKeyDef replaces
	 * the object itself.
	 */
	ASKeyDef keyDef = new ASKeyDef();

	/**
	 * Returns the tuple definition.
	 * 
	 */
	public ASTupleDef getTupleDef() {
		return tupleDef;
	}

	/**
	 * Constructor.
	 *
	 */
	public ASFullSpaceDef(final ASByteBuffer spaceDef) {
		this();
		ASDecoder decoder = new ASDecoder(spaceDef);
		// Field initializers have already given each part a default instance, which deserialize
		// fills from the buffer. Any failure while reading dumps the decoder state and is rethrown
		// unchecked with SYS_ERROR, so no partly read object is returned.
		try {
			deserialize(decoder);
		} catch (ASSerializerException se) {
			decoder.dump(se);
			throw new RuntimeASException(ASStatus.SYS_ERROR, se);
		} catch (Exception e) {
			// Catches failures that are not ASSerializerException, such as runtime exceptions
			// raised inside a part's deserialize, and treats them the same way.
			decoder.dump(e);
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}

	/**
	 * Creation method.
	 */
	public ASFullSpaceDef() {
		// Nothing to do here
	}

	/**
	 * Read from the general settings part and kept apart from the tuple part's version returned
	 * below.
	 */
	public int getSpaceVersion() {
		return spaceDef.getVersionNum();
	}

	public int getTupleVersion() {
		return tupleDef.getVersionNum();
	}

	/**
	 * Serializes this space definition.
	 *
	 * @param encoder The encoder to serialize to.
	 * @throws ASSerializerException
	 */
	public final void serialize(ASEncoder encoder) throws ASSerializerException {
		// Order is spaceDef, tupleDef, keyDef, indexDefList; deserialize reads in the same order,
		// so reordering one without the other misreads every later part.
		encoder.encodeSequenceStart(getObjectName());
		this.spaceDef.serialize(encoder);
		this.tupleDef.serialize(encoder);
		this.keyDef.serialize(encoder);
		this.indexDefList.serialize(encoder);
		encoder.encodeSequenceEnd();
	}

	/**
	 * Encodes into a fresh encoder and returns that encoder's accumulated data as a blob.
	 */
	public final ASBlob serializeAsBlob() throws ASSerializerException {
		ASEncoder encoder = new ASEncoder();
		serialize(encoder);
		return encoder.getData();
	}

	/**
	 * Deserializes this space definition.
	 *
	 * @param decoder The decoder to deserialize from.
	 * @throws ASSerializerException
	 */
	public final void deserialize(ASDecoder decoder) throws ASSerializerException {
		// Checks the FullSpaceDef start marker before reading the parts, and the matching end
		// marker after the index list.
		decoder.decodeSequenceStart(getObjectName());

		this.spaceDef.deserialize(decoder);
		this.tupleDef.deserialize(decoder);
		this.keyDef.deserialize(decoder);
		this.indexDefList.deserialize(decoder);
		decoder.decodeSequenceEnd(getObjectName());

	}

	/**
	 * Returns the name of this object.
	 */
	public String getObjectName() {
		return "FullSpaceDef";
	}

	/**
	 * Clones the space definition.
	 */
	@Override
	public ASFullSpaceDef clone() {
		// Replaces each default part with the object its own clone method returns, instead of
		// sharing this definition's part objects.
		ASFullSpaceDef fieldDef = new ASFullSpaceDef();
		fieldDef.spaceDef = this.spaceDef.clone();
		fieldDef.tupleDef = this.tupleDef.clone();
		fieldDef.keyDef = this.keyDef.clone();
		fieldDef.indexDefList = this.indexDefList.clone();
		return fieldDef;
	}

	/**
	 * Compare to the specified object.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equal only when the runtime classes match exactly and all four parts are equal by their
		// own equals.
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}

		ASFullSpaceDef other = (ASFullSpaceDef) obj;
		if (!this.spaceDef.equals(other.spaceDef)) {
			return false;
		}
		if (!this.tupleDef.equals(other.tupleDef)) {
			return false;
		}
		if (!this.keyDef.equals(other.keyDef)) {
			return false;
		}
		if (!this.indexDefList.equals(other.indexDefList)) {
			return false;
		}

		return true;
	}

	/**
	 * Compute the hash code.
	 */
	@Override
	public int hashCode() {
		// Hashes the same four parts that equals compares, so equal definitions hash alike; a null
		// part contributes 0. If every part hashed to 0, the result would be 7*97*97*97*97 =
		// 619704967.
		int hash = 7;
		hash = 97 * hash + (this.spaceDef != null ? this.spaceDef.hashCode() : 0);
		hash = 97 * hash + (this.tupleDef != null ? this.tupleDef.hashCode() : 0);
		hash = 97 * hash + (this.keyDef != null ? this.keyDef.hashCode() : 0);
		hash = 97 * hash + (this.indexDefList != null ? this.indexDefList.hashCode() : 0);
		return hash;
	}

	/**
	 * String representation
	 */
	@Override
	public String toString() {
		// Prints the key part before the tuple part, which differs from the serialized order; the
		// text is for display only.
		return "{FullSpaceDef " + spaceDef.toString() +
				" " + keyDef.toString() +
				" " + tupleDef.toString() +
				" " + indexDefList.toString() + "}";
	}

	@Override
	public String getName() {
		return spaceDef.getName();
	}

	/**
	 * Setters return this so calls can be chained; each value is stored in spaceDef, not in this
	 * object.
	 */
	@Override
	public SpaceDef setName(String name) {
		spaceDef.setName(name);
		return this;
	}

	@Override
	public long getCapacity() {
		return spaceDef.getCapacity();
	}

	@Override
	public SpaceDef setCapacity(long capacity) {
		spaceDef.setCapacity(capacity);
		return this;
	}

	@Override
	public SpaceDef.EvictionPolicy getEvictionPolicy() {
		return spaceDef.getEvictionPolicy();
	}

	@Override
	public SpaceDef setEvictionPolicy(SpaceDef.EvictionPolicy cachePolicy) {
		spaceDef.setEvictionPolicy(cachePolicy);
		return this;
	}

	@Override
	public SpaceDef.PersistenceType getPersistenceType() {
		return spaceDef.getPersistenceType();
	}

	@Override
	public SpaceDef setPersistenceType(SpaceDef.PersistenceType persistenceType) {
		spaceDef.setPersistenceType(persistenceType);
		return this;
	}

	@Override
	public int getMinSeederCount() {
		return spaceDef.getMinSeederCount();
	}

	@Override
	public SpaceDef setMinSeederCount(int count) {
		spaceDef.setMinSeederCount(count);
		return this;
	}

	@Override
	public SpaceDef setPersistenceDistributionPolicy(DistributionPolicy distributionPolicy) {
		spaceDef.setPersistenceDistributionPolicy(distributionPolicy);
		return this;
	}

	@Override
	public DistributionPolicy getPersistenceDistributionPolicy() {
		return spaceDef.getPersistenceDistributionPolicy();
	}

	@Override
	public PersistencePolicy getPersistencePolicy() {
		return spaceDef.getPersistencePolicy();
	}

	@Override
	public SpaceDef setPersistencePolicy(PersistencePolicy policy) {
		spaceDef.setPersistencePolicy(policy);
		return this;
	}

	@Override
	public int getReplicationCount() {
		return spaceDef.getReplicationCount();
	}

	@Override
	public SpaceDef setReplicationCount(int count) {
		spaceDef.setReplicationCount(count);
		return this;
	}

	@Override
	public SpaceDef setReplicationPolicy(SpaceDef.ReplicationPolicy replicationPolicy) {
		spaceDef.setReplicationPolicy(replicationPolicy);
		return this;
	}

	@Override
	public SpaceDef.ReplicationPolicy getReplicationPolicy() {
		return spaceDef.getReplicationPolicy();
	}

	@Override
	public SpaceDef.DistributionPolicy getDistributionPolicy() {
		return spaceDef.getDistributionPolicy();
	}

	@Override
	public SpaceDef setDistributionPolicy(SpaceDef.DistributionPolicy distributionPolicy) {
		spaceDef.setDistributionPolicy(distributionPolicy);
		return this;
	}

	@Override
	public SpaceDef.UpdateTransport getUpdateTransport() {
		return spaceDef.getUpdateTransport();
	}

	@Override
	public SpaceDef setUpdateTransport(SpaceDef.UpdateTransport updateTransport) {
		spaceDef.setUpdateTransport(updateTransport);
		return this;
	}

	@Override
	public long getTTL() {
		return spaceDef.getTtl();
	}

	@Override
	public SpaceDef setTTL(long ttl) {
		spaceDef.setTtl(ttl);
		return this;
	}

	@Override
	public long getLockTTL() {
		return spaceDef.getLockTtl();
	}

	@Override
	public SpaceDef setLockTTL(long ttl) {
		spaceDef.setLockTtl(ttl);
		return this;
	}

	@Override
	public long getLockWait() {
		return spaceDef.getLockWait();
	}

	@Override
	public SpaceDef setLockWait(long timeout) {
		spaceDef.setLockWait(timeout);
		return this;
	}

	@Override
	public long getSpaceWait() {
		return spaceDef.getSpaceWait();
	}

	@Override
	public SpaceDef setSpaceWait(long spaceWait) {
		spaceDef.setSpaceWait(spaceWait);
		return this;
	}

	@Override
	public SpaceDef.LockScope getLockScope() {
		return spaceDef.getLockScope();
	}

	@Override
	public SpaceDef setLockScope(SpaceDef.LockScope lockScope) {
		spaceDef.setLockScope(lockScope);
		return this;
	}

	@Override
	public Collection<FieldDef> getFieldDefs() {
		// Forwards to tupleDef, so the collection and the count reflect puts and takes made here
		// or directly on the object from getTupleDef().
		return tupleDef.getFieldDefs();
	}

	@Override
	public int getNumFieldDefs() {
		return tupleDef.size();
	}

	@Override
	public void takeFieldDef(FieldDef fieldDef) {
		tupleDef.takeFieldDef(fieldDef);
	}

	@Override
	public void putFieldDef(FieldDef fieldDef) {
		tupleDef.putFieldDef(fieldDef);
	}

	@Override
	public FieldDef getFieldDef(String fieldName) {
		return tupleDef.getFieldDef(fieldName);
	}

	@Override
	public void setKey(String... fieldNames) {
		keyDef.setFieldNames(fieldNames);
	}

	@Override
	public void setKeyDef(KeyDef keyDef) {
		// Only an ASKeyDef is accepted: any other KeyDef implementation fails the cast with
		// ClassCastException. The given object is stored as is, so later changes to it show up
		// here.
		this.keyDef = (ASKeyDef) keyDef;
	}

	@Override
	public KeyDef getKeyDef() {
		return keyDef;
	}

	@Override
	public IndexDef getIndexDef(String indexName) {
		// Linear search that returns the first index whose name equals the argument, or null when
		// none matches, including when the list is empty.
		for (IndexDef indexDef : indexDefList) {
			if (indexDef.getName().equals(indexName)) {
				return indexDef;
			}
		}
		return null;
	}

	@Override
	public void addIndexDef(final IndexDef indexDefArg) {
		indexDefList.add(indexDefArg);
	}

	@Override
	public IndexDef removeIndexDef(String indexDefName) {
		// Removes only the first index with a matching name and returns it; null means nothing was
		// removed.
		for (int i = 0; i < indexDefList.size(); i++) {
			IndexDef indexDef = indexDefList.get(i);
			if (indexDef.getName().equals(indexDefName)) {
				return indexDefList.remove(i);
			}
		}
		return null;
	}

	@Override
	public Collection<IndexDef> getIndexDefList() {
		return indexDefList;
	}

	@Override
	public SpaceDef setContext(Tuple context) {
		spaceDef.setContext(context);
		return this;
	}

	@Override
	public Tuple getContext() {
		return spaceDef.getContext();
	}

	@Override
	public SpaceDef setPhaseCount(int phaseCount) {
		spaceDef.setPhaseCount(phaseCount);
		return this;
	}

	@Override
	public int getPhaseCount() {
		return spaceDef.getPhaseCount();
	}

	@Override
	public SpaceDef setPhaseInterval(long interval) {
		spaceDef.setPhaseInterval(interval);
		return this;
	}

	@Override
	public long getPhaseInterval() {
		return spaceDef.getPhaseInterval();
	}

	@Override
	public SpaceDef setWriteTimeout(long timeout) {
		spaceDef.setWriteTimeout(timeout);
		return this;
	}

	@Override
	public long getWriteTimeout() {
		return spaceDef.getWriteTimeout();
	}

	@Override
	public SpaceDef setReadTimeout(long timeout) {
		spaceDef.setReadTimeout(timeout);
		return this;
	}

	@Override
	public int getVirtualNodeCount() {
		return spaceDef.getVirtualNodeCount();
	}

	@Override
	public SpaceDef setVirtualNodeCount(int phaseCount) {
		spaceDef.setVirtualNodeCount(phaseCount);
		return this;
	}

	@Override
	public long getReadTimeout() {
		return spaceDef.getReadTimeout();
	}

	@Override
	public SpaceDef setCachePolicy(CachePolicy cachePolicy) {
		spaceDef.setCachePolicy(cachePolicy);
		return this;
	}

	@Override
	public CachePolicy getCachePolicy() {
		return spaceDef.getCachePolicy();
	}

	@Override
	public SpaceDef setForgetOldValue(boolean forgetOldValue) {
		spaceDef.setForgetOldValue(forgetOldValue);
		return this;
	}

	@Override
	public boolean isForgetOldValue() {
		return spaceDef.isForgetOldValue();
	}

	@Override
	public SpaceDef setHostAwareReplication(boolean machineAwareReplication) {
		// Host-aware replication is stored as the machine-aware setting of the general settings
		// part.
		spaceDef.setMachineAwareReplication(machineAwareReplication);
		return this;
	}

	@Override
	public boolean isHostAwareReplication() {
		return spaceDef.isMachineAwareReplication();
	}

	/**
	 * Builds the statement by string concatenation. It writes the quoted space name, then each
	 * field as name, lowercase type and nullable flag, joined by ", ". Then come ") ", the key's
	 * own text, each index preceded by a space, and finally every setting as " keyword value". For
	 * space 's' with integer fields 'a' (not nullable) and 'b' (nullable), it starts "create space
	 * name 's' (field name 'a' type 'integer' nullable false, field name 'b' type 'integer'
	 * nullable true) ".
	 */
	public String export() {
		String result = "";
		result += String.format("create space name '%s' (", this.getName());

		final Collection<FieldDef> fields = this.getFieldDefs();
		// Puts the separator only between fields; with no fields the list prints as "() ".
		boolean firstField = true;
		for (final FieldDef field : fields) {
			if (!firstField)
				result += ", ";
			result += String.format("field name '%s' ", field.getName());
			result += String.format("type '%s' ", field.getType().name().toLowerCase());
			result += String.format("nullable %s", field.isNullable());
			firstField = false;
		}
		result += ") ";

		// The key text follows ") " directly, with no extra space.
		result += keyDef.export();

		for (IndexDef index : indexDefList) {
			result += " ";
			// The cast requires every index in the list to be an ASIndexDef; any other IndexDef
			// implementation throws ClassCastException here.
			result += ((ASIndexDef) index).export();
		}

		// Enum settings print as quoted lowercase constant names, and numbers and booleans print
		// unquoted; a replication count of 1 gives " replication_count 1".
		result += String.format(" distribution_policy '%s'", this.getDistributionPolicy().name().toLowerCase());
		result += String.format(" replication_count %s", this.getReplicationCount());
		result += String.format(" replication_policy '%s'", this.getReplicationPolicy().name().toLowerCase());
		result += String.format(" persistence_policy '%s'", this.getPersistencePolicy().name().toLowerCase());
		result += String.format(" persistence_type '%s'", this.getPersistenceType().name().toLowerCase());
		result += String.format(" eviction_policy '%s'", this.getEvictionPolicy().name().toLowerCase());
		result += String.format(" cache_policy '%s'", this.getCachePolicy().name().toLowerCase());
		result += String.format(" lock_scope '%s'", this.getLockScope().name().toLowerCase());
		result += String.format(" min_seeders %s", this.getMinSeederCount());
		result += String.format(" capacity %s", this.getCapacity());
		result += String.format(" ttl %s", this.getTTL());
		result += String.format(" lock_ttl %s", this.getLockTTL());
		result += String.format(" lock_wait %s", this.getLockWait());
		result += String.format(" space_wait %s", this.getSpaceWait());
		result += String.format(" write_timeout %s", this.getWriteTimeout());
		result += String.format(" read_timeout %s", this.getReadTimeout());
		result += String.format(" virtual_node_count %s", this.getVirtualNodeCount());
		result += String.format(" phase_count %s", this.getPhaseCount());
		result += String.format(" phase_interval %s", this.getPhaseInterval());
		result += String.format(" forget_old_value %s", this.isForgetOldValue());
		result += String.format(" host_aware_replication %s", this.isHostAwareReplication());

		return result;
	}
}
