/*
 * Maps integer codes back to enum constants. The values() array of each enum is cached once in a
 * static field, because values() returns a fresh copy on every call. Each getter scans its array
 * linearly and returns the first constant whose getValue() equals the code; for ASStatus the
 * comparison uses getStatus(). Misses differ per getter: getStatus falls back to SYS_ERROR, the
 * role, log-level and space-state lookups return null, and the rest throw ASSerializerException
 * naming the code.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.FieldDef.FieldType;
import com.tibco.as.space.IndexDef.IndexType;
import com.tibco.as.space.LogLevel;
import com.tibco.as.space.Member;
import com.tibco.as.space.Member.DistributionRole;
import com.tibco.as.space.Member.ManagementRole;
import com.tibco.as.space.SpaceDef.CachePolicy;
import com.tibco.as.space.SpaceDef.DistributionPolicy;
import com.tibco.as.space.SpaceDef.EvictionPolicy;
import com.tibco.as.space.SpaceDef.LockScope;
import com.tibco.as.space.SpaceDef.PersistencePolicy;
import com.tibco.as.space.SpaceDef.PersistenceType;
import com.tibco.as.space.SpaceDef.ReplicationPolicy;
import com.tibco.as.space.SpaceDef.SpaceState;
import com.tibco.as.space.SpaceDef.UpdateTransport;
import com.tibco.as.space.impl.data.spacedef.ASSpaceDef.InsertionOrdering;
import com.tibco.as.space.impl.data.spacedef.ASSpaceDef.InsertionPolicy;
import com.tibco.as.space.impl.data.spacedef.ASSpaceDef.LoadPolicy;

public class EnumHelper {

	public static final ASStatus[] ASStatuses = ASStatus.values();

	/**
	 * An unknown code maps to SYS_ERROR rather than to null or an exception.
	 */
	public static ASStatus getStatus(int value) {
		for (ASStatus status : ASStatuses)
			if (status.getStatus() == value)
				return status;
		return ASStatus.SYS_ERROR;
	}

	public static final Member.DistributionRole[] DistributionRoles = DistributionRole
			.values();

	/**
	 * Maps the value 2 to a leech and 4 to a seeder; any other value is
	 * looked up directly.
	 * 
	 * @return DistributionRole
	 */
	public static DistributionRole getBestDistributionRole(int value) {
		// These two codes are tested before the table scan, so they decide the result even if some
		// role reports 2 or 4 itself.
		if (value == 2)
			return DistributionRole.LEECH;
		if (value == 4)
			return DistributionRole.SEEDER;
		return getDistributionRole(value);
	}

	/**
	 * Returns null for an unknown code, so callers must check the result before dereferencing it.
	 */
	public static DistributionRole getDistributionRole(int value) {
		for (DistributionRole role : DistributionRoles)
			if (role.getValue() == value)
				return role;
		return null;
	}

	public static ManagementRole[] ManagementRoles = ManagementRole.values();

	/**
	 * Returns null when no management role carries the code.
	 */
	public static ManagementRole getManagementRole(int value) {
		for (ManagementRole role : ManagementRoles)
			if (role.getValue() == value)
				return role;
		return null;
	}

	public static final LogLevel[] LogLevels = LogLevel.values();

	/**
	 * Returns null for an unknown level, like the role lookups.
	 */
	public static LogLevel getLogLevel(int value) {
		for (LogLevel level : LogLevels)
			if (value == level.getValue())
				return level;
		return null;
	}

	public static final LoadPolicy[] LoadPolicies = LoadPolicy.values();

	/**
	 * Throws for an unknown code, as every lookup from here through getTag does.
	 */
	public static LoadPolicy getLoadPolicy(int value)
			throws ASSerializerException {
		for (LoadPolicy persistence : LoadPolicies)
			if (persistence.getValue() == value)
				return persistence;
		throw (new ASSerializerException("unknown PersistencePolicy " + value));

	}

	public static final LockScope[] lockScopes = LockScope.values();

	public static LockScope getLockScope(int value)
			throws ASSerializerException {
		for (LockScope persistence : lockScopes)
			if (persistence.getValue() == value)
				return persistence;
		throw (new ASSerializerException("unknown LockScope " + value));

	}

	public static final FieldType[] FieldTypes = FieldType.values();

	/**
	 * The scan follows declaration order, so if two field types shared a code, the one declared
	 * first would be returned.
	 */
	public static FieldType getFieldType(int value)
			throws ASSerializerException {
		for (FieldType persistence : FieldTypes)
			if (persistence.getValue() == value)
				return persistence;
		throw (new ASSerializerException("unknown FieldType " + value));

	}

	public static final IndexType[] IndexTypes = IndexType.values();

	public static IndexType getIndexType(int value)
			throws ASSerializerException {
		for (IndexType persistence : IndexTypes)
			if (persistence.getValue() == value)
				return persistence;
		throw (new ASSerializerException("unknown IndexType " + value));

	}

	public static final ReplicationPolicy[] ReplicationPolicies = ReplicationPolicy
			.values();

	public static ReplicationPolicy getReplicationPolicy(int value)
			throws ASSerializerException {
		for (ReplicationPolicy persistence : ReplicationPolicies)
			if (persistence.getValue() == value)
				return persistence;
		throw (new ASSerializerException("unknown ReplicationPolicy " + value));

	}

	public static final PersistenceType[] PersistenceTypes = PersistenceType
			.values();

	public static PersistenceType getPersistenceType(int value)
			throws ASSerializerException {
		for (PersistenceType policy : PersistenceTypes)
			if (policy.getValue() == value)
				return policy;
		throw (new ASSerializerException("unknown PersistencePolicy " + value));

	}

	public static final PersistencePolicy[] PersistencePolicies = PersistencePolicy
			.values();

	public static PersistencePolicy getPersistencePolicy(int value)
			throws ASSerializerException {
		for (PersistencePolicy policy : PersistencePolicies)
			if (policy.getValue() == value)
				return policy;
		throw (new ASSerializerException("unknown PersistencePolicy " + value));

	}

	public static final DistributionPolicy[] DistributionPolicies = DistributionPolicy
			.values();

	public static DistributionPolicy getDistributionPolicy(int value)
			throws ASSerializerException {
		for (DistributionPolicy policy : DistributionPolicies) {
			if (policy.getValue() == value)
				return policy;
		}
		throw (new ASSerializerException("unknown DistributionPolicy " + value));
	}

	public static final InsertionPolicy[] InsertionPolicies = InsertionPolicy
			.values();

	public static InsertionPolicy getInsertionPolicy(int value)
			throws ASSerializerException {
		for (InsertionPolicy policy : InsertionPolicies)
			if (policy.getValue() == value)
				return policy;
		throw (new ASSerializerException("unknown InsertionPolicy " + value));
	}

	public static final InsertionOrdering[] InsertionOrderingPolicies = InsertionOrdering
			.values();

	public static InsertionOrdering getInsertionOrdering(int value)
			throws ASSerializerException {
		for (InsertionOrdering policy : InsertionOrderingPolicies)
			if (policy.getValue() == value)
				return policy;
		throw (new ASSerializerException("unknown InsertionOrdering " + value));
	}

	public static final CachePolicy[] CachePolicies = CachePolicy.values();

	public static CachePolicy getCachePolicy(int value)
			throws ASSerializerException {
		for (CachePolicy policy : CachePolicies)
			if (policy.getValue() == value)
				return policy;
		throw (new ASSerializerException("unknown CachePolicy " + value));
	}

	public static final EvictionPolicy[] EvictionPolicies = EvictionPolicy
			.values();

	public static EvictionPolicy getEvictionPolicy(int value)
			throws ASSerializerException {
		for (EvictionPolicy policy : EvictionPolicies)
			if (policy.getValue() == value)
				return policy;
		throw (new ASSerializerException("unknown EvictionPolicy " + value));
	}

	public static final UpdateTransport[] UpdateTransportPolicies = UpdateTransport
			.values();

	public static UpdateTransport getUpdateTransport(int value)
			throws ASSerializerException {
		for (UpdateTransport policy : UpdateTransportPolicies)
			if (policy.getValue() == value)
				return policy;
		throw (new ASSerializerException("unknown UpdateTransport " + value));
	}

	public static final SerTag[] SerTags = SerTag.values();

	/**
	 * Some tag numbers come from FieldType.getValue(), so which tag a code resolves to depends on
	 * those values, and the first tag in declaration order wins a tie.
	 */
	public static SerTag getTag(int value) throws ASSerializerException {
		for (SerTag policy : SerTags)
			if (policy.getValue() == value)
				return policy;
		throw (new ASSerializerException("unknown SerTag " + value));
	}

	public static final SpaceState[] SpaceStates = SpaceState.values();

	/**
	 * Returns null for an unknown state rather than throwing, unlike the policy lookups.
	 */
	public static SpaceState getSpaceState(int value) {
		for (SpaceState tag : SpaceStates)
			if (tag.getValue() == value)
				return tag;
		return null;
	}
}
