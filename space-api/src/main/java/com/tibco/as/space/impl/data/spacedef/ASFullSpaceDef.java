/*
 * Holds a complete space definition made of five parts: space settings, tuple field definitions,
 * key, index list and distribution fields. It exposes them through the SpaceDef API, passing most
 * getters and setters to the part that owns the value. The parts are serialized as one
 * "FullSpaceDef" sequence in a fixed order, and deserialize reads them back in that same order,
 * which lets the buffer constructor rebuild an instance. clone, equals and hashCode cover the same
 * five parts, while the security provider is kept only in memory. export renders the whole
 * definition, including each index's own export text, as one command string.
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
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.data.ASStringList;
import com.tibco.as.space.impl.security.ASSecurityProvider;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASObject;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Full information about a space.
 */
@SuppressWarnings("serial")
public class ASFullSpaceDef extends SpaceDef
		implements ASObject<ASFullSpaceDef>, ASSerializable {

	/**
	 * Settings shared by the whole space; the scalar getters and setters below read and write
	 * here.
	 */
	ASSpaceDef spaceDef;
	/**
	 * Field definitions of the tuples stored in the space.
	 */
	ASTupleDef tupleDef;
	ASIndexDefList indexDefList;
	ASKeyDef keyDef;
	/**
	 * Ordered names of the distribution fields; an empty list means none are set.
	 */
	ASStringList distributionDef;
	/**
	 * Not serialized, cloned, compared or hashed; only the setter and getter at the end of the
	 * class touch it.
	 */
	private ASSecurityProvider securityProvider;

	/**
	 * Every part starts non-null, which deserialize relies on because it fills the existing parts
	 * rather than creating them.
	 */
	public ASFullSpaceDef() {
		spaceDef = new ASSpaceDef();
		tupleDef = new ASTupleDef();
		indexDefList = new ASIndexDefList();
		keyDef = new ASKeyDef();
		distributionDef = new ASStringList();
	}

	public ASFullSpaceDef(ASByteBuffer buffer) {
		// Runs the no-arg constructor first so that each part exists before deserialize fills it.
		this();
		ASDecoder decoder = new ASDecoder(buffer);
		try {
			deserialize(decoder);
		} catch (ASSerializerException ase) {
			// Both failure paths dump the decoder state, then rethrow as an unchecked
			// RuntimeASException with SYS_ERROR, so callers never see the checked serializer
			// exception.
			decoder.dump(ase);
			throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
		} catch (Exception ex) {
			decoder.dump(ex);
			throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
		}
	}

	/**
	 * 
	 * @return current space version.
	 */
	public int getSpaceVersion() {
		return spaceDef.getVersionNum();
	}

	/**
	 * 
	 * @return current tuple version.
	 */
	public int getTupleVersion() {
		return tupleDef.getVersionNum();
	}

	/**
	 * Returns the tuple definition.
	 * 
	 */
	public ASTupleDef getTupleDef() {
		return tupleDef;
	}

	@Override
	public final void serialize(ASEncoder encoder)
			throws ASSerializerException {
		// Parts are written inside one sequence tagged with getObjectName(). The order spaceDef,
		// tupleDef, keyDef, indexDefList, distributionDef must match deserialize exactly, or a
		// part would be decoded from another part's bytes.
		encoder.encodeSequenceStart(getObjectName());
		spaceDef.serialize(encoder);
		tupleDef.serialize(encoder);
		keyDef.serialize(encoder);
		indexDefList.serialize(encoder);
		distributionDef.serialize(encoder);
		encoder.encodeSequenceEnd();
	}

	public final ASBlob serializeAsBlob() throws ASSerializerException {
		// A fresh encoder is used so the blob holds only this definition.
		ASEncoder encoder = new ASEncoder();
		serialize(encoder);
		return encoder.getData();
	}

	@Override
	public final void deserialize(ASDecoder decoder)
			throws ASSerializerException {
		// Reads into the existing part objects in the same order serialize wrote them, and checks
		// the closing tag against the same name.
		decoder.decodeSequenceStart(getObjectName());
		spaceDef.deserialize(decoder);
		tupleDef.deserialize(decoder);
		keyDef.deserialize(decoder);
		indexDefList.deserialize(decoder);
		distributionDef.deserialize(decoder);
		decoder.decodeSequenceEnd(getObjectName());
	}

	@Override
	public String getObjectName() {
		// Tag that opens and closes this object's sequence when encoding and when decoding.
		return "FullSpaceDef";
	}

	@Override
	public ASFullSpaceDef clone() {
		// Starts from a fresh instance and replaces each part with that part's own clone. The
		// security provider is not carried over, so the clone has none.
		ASFullSpaceDef clone = new ASFullSpaceDef();
		clone.spaceDef = spaceDef.clone();
		clone.tupleDef = tupleDef.clone();
		clone.keyDef = keyDef.clone();
		clone.distributionDef = new ASStringList(distributionDef.clone());
		clone.indexDefList = indexDefList.clone();
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals an ASFullSpaceDef
		// even when all parts are equal.
		if (obj.getClass() != getClass()) {
			return false;
		}
		final ASFullSpaceDef other = (ASFullSpaceDef) obj;
		// Compares the same five parts that hashCode combines; the security provider is ignored by
		// both.
		if (!spaceDef.equals(other.spaceDef)) {
			return false;
		}
		if (!tupleDef.equals(other.tupleDef)) {
			return false;
		}
		if (!keyDef.equals(other.keyDef)) {
			return false;
		}
		if (!distributionDef.equals(other.distributionDef)) {
			return false;
		}
		if (!indexDefList.equals(other.indexDefList)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Mixes the five part hashes with seed 7 and multiplier 97. A null part, such as after
		// setKeyDef(null), contributes 0.
		int hash = 7;
		hash = 97 * hash + (spaceDef != null ? spaceDef.hashCode() : 0);
		hash = 97 * hash + (tupleDef != null ? tupleDef.hashCode() : 0);
		hash = 97 * hash + (keyDef != null ? keyDef.hashCode() : 0);
		hash = 97 * hash
				+ (distributionDef != null ? distributionDef.hashCode() : 0);
		hash = 97 * hash + (indexDefList != null ? indexDefList.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// Debug text only; its part order differs from the serialization order and has no effect
		// on decoding.
		return "{FullSpaceDef " + spaceDef.toString() + " " + keyDef.toString()
				+ " " + distributionDef.toString() + " " + tupleDef.toString()
				+ " " + indexDefList.toString() + "}";
	}

	/**
	 * From here on, space-level settings are passed to spaceDef, and each setter returns this so
	 * that calls can be chained.
	 */
	@Override
	public String getName() {
		return spaceDef.getName();
	}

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
	public EvictionPolicy getEvictionPolicy() {
		return spaceDef.getEvictionPolicy();
	}

	@Override
	public SpaceDef setEvictionPolicy(EvictionPolicy evictionPolicy) {
		spaceDef.setEvictionPolicy(evictionPolicy);
		return this;
	}

	@Override
	public PersistenceType getPersistenceType() {
		return spaceDef.getPersistenceType();
	}

	@Override
	public SpaceDef setPersistenceType(PersistenceType persistenceType) {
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
	public SpaceDef setPersistenceDistributionPolicy(
			DistributionPolicy distributionPolicy) {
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
	public SpaceDef setReplicationPolicy(ReplicationPolicy replicationPolicy) {
		spaceDef.setReplicationPolicy(replicationPolicy);
		return this;
	}

	@Override
	public ReplicationPolicy getReplicationPolicy() {
		return spaceDef.getReplicationPolicy();
	}

	@Override
	public DistributionPolicy getDistributionPolicy() {
		return spaceDef.getDistributionPolicy();
	}

	@Override
	public SpaceDef setDistributionPolicy(DistributionPolicy distributionPolicy) {
		spaceDef.setDistributionPolicy(distributionPolicy);
		return this;
	}

	@Override
	public UpdateTransport getUpdateTransport() {
		return spaceDef.getUpdateTransport();
	}

	@Override
	public SpaceDef setUpdateTransport(UpdateTransport updateTransport) {
		spaceDef.setUpdateTransport(updateTransport);
		return this;
	}

	@Override
	public long getTTL() {
		// The TTL accessors map onto spaceDef's ttl property under a different capitalization; the
		// lock TTL accessors do the same.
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
	public LockScope getLockScope() {
		return spaceDef.getLockScope();
	}

	@Override
	public SpaceDef setLockScope(LockScope lockScope) {
		spaceDef.setLockScope(lockScope);
		return this;
	}

	@Override
	public Collection<FieldDef> getFieldDefs() {
		// Field definitions are passed to tupleDef, so the tuple definition and these calls always
		// see the same fields.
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
	public FieldDef getFieldDef(String name) {
		return tupleDef.getFieldDef(name);
	}

	@Override
	public void setKey(String... fieldNames) {
		// Changes the field names on the existing key definition in place, without replacing the
		// object.
		keyDef.setFieldNames(fieldNames);
	}

	@Override
	public void setKeyDef(KeyDef keyDef) {
		// Replaces the key definition object; the argument must be an ASKeyDef or the cast throws
		// ClassCastException.
		this.keyDef = (ASKeyDef) keyDef;
	}

	@Override
	public KeyDef getKeyDef() {
		// Returns the held object itself, so changes made through it alter this definition.
		return keyDef;
	}

	@Override
	public void setDistributionFields(String... fieldNames) {
		// Builds a new list and swaps it in, so a list obtained earlier is left untouched. Passing
		// no names leaves an empty list, which getDistributionFields reports as null and export
		// omits.
		ASStringList tmpDistributionDef = new ASStringList();
		for (int i = 0; i < fieldNames.length; i++) {
			tmpDistributionDef.add(new ASString(fieldNames[i]));
		}
		this.distributionDef = tmpDistributionDef;
	}

	@Override
	public Collection<String> getDistributionFields() {
		// Returns null rather than an empty collection when no distribution fields are set.
		if (distributionDef.size() == 0) {
			return null;
		}
		// Returns a new list of plain strings, so modifying it does not change the definition.
		ArrayList<String> tmpDistributionFields = new ArrayList<>();
		for (ASString distributionField : distributionDef) {
			tmpDistributionFields.add(distributionField.toString());
		}
		return tmpDistributionFields;
	}

	@Override
	public IndexDef getIndexDef(String indexName) {
		// Scans the list in order and returns the first index whose name equals indexName, or null
		// if none matches.
		for (IndexDef indexDef : indexDefList) {
			if (indexDef.getName().equals(indexName)) {
				return indexDef;
			}
		}
		return null;
	}

	@Override
	public void addIndexDef(IndexDef indexDef) {
		indexDefList.add(indexDef);
	}

	@Override
	public IndexDef removeIndexDef(String name) {
		// Removes and returns only the first index with a matching name; any later duplicates stay
		// in the list.
		for (int i = 0; i < indexDefList.size(); i++) {
			final IndexDef indexDef = indexDefList.get(i);
			if (indexDef.getName().equals(name)) {
				return indexDefList.remove(i);
			}
		}
		return null;
	}

	@Override
	public Collection<IndexDef> getIndexDefList() {
		// Returns the live list, so adding or removing through the returned collection changes
		// this definition.
		return indexDefList;
	}

	@Override
	public SpaceDef setContext(Tuple tuple) {
		spaceDef.setContext(tuple);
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
	public long getReadTimeout() {
		return spaceDef.getReadTimeout();
	}

	@Override
	public SpaceDef setRouteTimeout(long timeout) {
		spaceDef.setRouteTimeout(timeout);
		return this;
	}

	@Override
	public long getRouteTimeout() {
		return spaceDef.getRouteTimeout();
	}

	@Override
	public SpaceDef setQueryTimeout(long timeout) {
		spaceDef.setQueryTimeout(timeout);
		return this;
	}

	@Override
	public long getQueryTimeout() {
		return spaceDef.getQueryTimeout();
	}

	@Override
	public int getVirtualNodeCount() {
		return spaceDef.getVirtualNodeCount();
	}

	@Override
	public SpaceDef setVirtualNodeCount(int nodeCount) {
		spaceDef.setVirtualNodeCount(nodeCount);
		return this;
	}

	@Override
	public SpaceDef setCachePolicy(CachePolicy cachePolicy) {
		spaceDef.setCachePolicy(cachePolicy);
		return this;
	}

	@Override
	public SpaceDef.CachePolicy getCachePolicy() {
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
		// The host-aware flag is stored in spaceDef's machine-aware replication property; export
		// writes it as host_aware_replication.
		spaceDef.setMachineAwareReplication(machineAwareReplication);
		return this;
	}

	@Override
	public boolean isRouted() {
		return spaceDef.isRouted();
	}

	@Override
	public SpaceDef setRouted(boolean isRouted) {
		spaceDef.setRouted(isRouted);
		return this;
	}

	@Override
	public boolean isHostAwareReplication() {
		return spaceDef.isMachineAwareReplication();
	}

	@Override
	public SpaceDef setPhaseRatio(int phaseRatio) {
		spaceDef.setPhaseRatio(phaseRatio);
		return this;
	}

	@Override
	public int getPhaseRatio() {
		return spaceDef.getPhaseRatio();
	}

	@Override
	public SpaceDef setQueryLimit(long limit) {
		spaceDef.setQueryLimit(limit);
		return this;
	}

	@Override
	public long getQueryLimit() {
		return spaceDef.getQueryLimit();
	}

	@Override
	public SpaceDef setFileSyncInterval(long interval) {
		spaceDef.setFileSyncInterval(interval);
		return this;
	}

	@Override
	public long getFileSyncInterval() {
		return spaceDef.getFileSyncInterval();
	}

	public String export() {
		// Builds the text by appending in a fixed order. First come the create clause with each
		// field and the key clause, then the optional distribution clause and each index clause.
		// Last comes every space setting as a lowercase keyword followed by its value.
		String result = "";
		result += "create space name '" + getName() + "' (";
		Collection<FieldDef> fields = getFieldDefs();
		boolean firstField = true;
		for (FieldDef field : fields) {
			// Adds ", " only before the second and later fields. For a non-nullable field id whose
			// type constant is LONG, the loop appends: field name 'id' type 'long' nullable false.
			if (!firstField) {
				result += ", ";
			}
			result += "field name '" + field.getName() + "' ";
			result += "type '" + field.getType().name().toLowerCase() + "' ";
			result += "nullable " + field.isNullable();
			firstField = false;
		}
		result += ") ";
		
		result += keyDef.export();
		
		// Skipped entirely when no distribution fields are set. For fields a and b the loop writes
		// distribution_def ('a','b'), with commas only between entries.
		if (distributionDef.size() != 0) {
			result += " distribution_def (";
			for (int i = 0; i < distributionDef.size(); i++) {
				result += "'" + distributionDef.get(i).toString() + "'";
				if (i < distributionDef.size()-1) {
					result += ",";
				}
			}
			result += ") ";
		}
			
		for (IndexDef index : indexDefList) {
			result += " ";
			// Each index is cast to ASIndexDef to reach its export method; an index of another
			// IndexDef type would throw ClassCastException here.
			result += ((ASIndexDef) index).export();
		}
		
		// Enum settings are written quoted and lowercased by constant name, and numeric and
		// boolean settings unquoted. The result ends with a trailing space.
		result += " distribution_policy '"
				+ getDistributionPolicy().name().toLowerCase() + "'";
		result += " replication_count " + getReplicationCount();
		result += " replication_policy '"
				+ getReplicationPolicy().name().toLowerCase() + "'";
		result += " persistence_policy '"
				+ getPersistencePolicy().name().toLowerCase() + "'";
		result += " persistence_type '"
				+ getPersistenceType().name().toLowerCase() + "'";
		result += " eviction_policy '"
				+ getEvictionPolicy().name().toLowerCase() + "'";
		result += " cache_policy '" + getCachePolicy().name().toLowerCase() + "'";
		result += " lock_scope '" + getLockScope().name().toLowerCase() + "'";
		result += " min_seeders " + getMinSeederCount();
		result += " capacity " + getCapacity();
		result += " ttl " + getTTL();
		result += " lock_ttl " + getLockTTL();
		result += " lock_wait " + getLockWait();
		result += " space_wait " + getSpaceWait();
		result += " write_timeout " + getWriteTimeout();
		result += " read_timeout " + getReadTimeout();
		result += " query_timeout " + getQueryTimeout();
		result += " virtual_node_count " + getVirtualNodeCount();
		result += " phase_count " + getPhaseCount();
		result += " phase_interval " + getPhaseInterval();
		result += " forget_old_value " + isForgetOldValue();
		result += " host_aware_replication " + isHostAwareReplication();
		result += " routed " + isRouted();
		result += " phase_ratio " + getPhaseRatio();
		result += " query_limit " + getQueryLimit();
		result += " file_sync_interval " + getFileSyncInterval();
		result += " ";
		
		return result;
	}

	public void setSecurityProvider(ASSecurityProvider securityProvider) {
		this.securityProvider = securityProvider;
	}
	
	public ASSecurityProvider getSecurityProvider() {
		return securityProvider;
	}
}
