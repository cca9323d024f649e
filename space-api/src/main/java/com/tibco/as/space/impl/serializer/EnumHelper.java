/*
 * Converts integer codes read during serialization back into enum constants for statuses, member
 * roles, log levels, space and site definitions and serializer tags. Each enum's values() array is
 * captured once in a static field, and each lookup walks that array comparing the code with the
 * constant's getValue() (or getStatus()), returning the first match. The lookups differ only when
 * no constant matches: getStatus falls back to SYS_ERROR, the definition and tag lookups throw
 * ASSerializerException, and the role, log level, state and site lookups return null.
 */
package com.tibco.as.space.impl.serializer;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.IndexDef;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.LogLevel;
import com.tibco.as.space.Member;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.spacedef.ASSpaceDef;

public class EnumHelper {

	/**
	 * Cached once because every values() call returns a fresh copy of the constants; all lookups
	 * below read these shared arrays, so writing into one would change what later lookups return.
	 */
	public static final ASStatus[] ASStatuses = ASStatus.values();

	/**
	 * Return status for a specific value, SYS_ERROR if none matches
	 * 
	 * @param value
	 * 
	 */
	public static ASStatus getStatus(final int value) {
		// Linear scan in declaration order, so if two statuses share a code the first declared
		// wins; an unmatched code yields SYS_ERROR, so callers never get null or an exception from
		// this method.
		for (ASStatus status : ASStatuses) {
			if (status.getStatus() == value) {
				return status;
			}
		}
		return ASStatus.SYS_ERROR;
	}

	/**
	 * maps 2 to leech, 4 and 5 to seeder
	 * 
	 * @param role
	 */
	public static Member.DistributionRole getBestDistributionRole(final int role) {
		// Remaps some codes before any lookup. Role 2 gives LEECH and role 4 or 5 gives SEEDER,
		// whatever values those constants carry. Any other code, e.g. 1, goes to
		// getDistributionRole and may come back null.
		if (role == 2) {
			return Member.DistributionRole.LEECH;
		}
		if (role == 4 || role == 5) {
			return Member.DistributionRole.SEEDER;
		}

		// The remap above runs first, so it takes precedence over any constant whose own value is
		// 2, 4 or 5.
		return getDistributionRole(role);
	}

	public static final Member.DistributionRole[] DistributionRoles = Member.DistributionRole.values();

	/**
	 * Exact match on getValue(); an unknown code returns null, so callers of this and of
	 * getBestDistributionRole must handle null.
	 */
	public static Member.DistributionRole getDistributionRole(final int role) {
		for (Member.DistributionRole dRole : DistributionRoles) {
			if (dRole.getValue() == role) {
				return dRole;
			}
		}
		return null;
	}

	/**
	 * Built the same way as the other cached arrays and read on every getManagementRole call.
	 */
	public static Member.ManagementRole[] ManagementRoles = Member.ManagementRole.values();

	/**
	 * An unknown management role code gives null, as with distribution roles.
	 */
	public static Member.ManagementRole getManagementRole(final int role) {
		for (Member.ManagementRole mRole : ManagementRoles) {
			if (mRole.getValue() == role) {
				return mRole;
			}
		}
		return null;
	}

	public static final LogLevel[] LogLevels = LogLevel.values();

	/**
	 * The operands are written in the other order, but the result is the same: the first matching
	 * level, or null for an unknown level.
	 */
	public static LogLevel getLogLevel(final int level) {
		for (LogLevel logLevel : LogLevels) {
			if (level == logLevel.getValue()) {
				return logLevel;
			}
		}
		return null;
	}

	public static final ASSpaceDef.LoadPolicy[] LoadPolicies = ASSpaceDef.LoadPolicy.values();

	/**
	 * From here through getTag an unmatched code is treated as bad input. The method throws
	 * ASSerializerException with the code in its message instead of returning null, so decoding
	 * stops at that value.
	 */
	public static ASSpaceDef.LoadPolicy getLoadPolicy(final int value) throws ASSerializerException {

		for (ASSpaceDef.LoadPolicy policy : LoadPolicies) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown PersistencePolicy " + value);
	}

	public static final SpaceDef.LockScope[] lockScopes = SpaceDef.LockScope.values();

	/**
	 * A lock scope code with no matching constant throws rather than defaulting to some scope.
	 */
	public static SpaceDef.LockScope getLockScope(final int value) throws ASSerializerException {
		for (SpaceDef.LockScope scope : lockScopes) {
			if (scope.getValue() == value) {
				return scope;
			}
		}
		throw new ASSerializerException("unknown LockScope " + value);
	}

	public static final FieldDef.FieldType[] FieldTypes = FieldDef.FieldType.values();

	/**
	 * For example, a field type code that no constant's getValue() equals aborts decoding with
	 * "unknown FieldType" followed by the code.
	 */
	public static FieldDef.FieldType getFieldType(final int value) throws ASSerializerException {

		for (FieldDef.FieldType type : FieldTypes) {
			if (type.getValue() == value) {
				return type;
			}
		}
		throw new ASSerializerException("unknown FieldType " + value);
	}

	public static final IndexDef.IndexType[] IndexTypes = IndexDef.IndexType.values();

	public static IndexDef.IndexType getIndexType(final int value) throws ASSerializerException {

		for (IndexDef.IndexType type : IndexTypes) {
			if (type.getValue() == value) {
				return type;
			}
		}
		throw new ASSerializerException("unknown IndexType " + value);
	}

	public static final SpaceDef.ReplicationPolicy[] ReplicationPolicies = SpaceDef.ReplicationPolicy.values();

	/**
	 * Same scan as the other lookups: the first constant in declaration order whose getValue()
	 * equals the code is returned.
	 */
	public static SpaceDef.ReplicationPolicy getReplicationPolicy(final int value) throws ASSerializerException {

		for (SpaceDef.ReplicationPolicy policy : ReplicationPolicies) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown ReplicationPolicy " + value);
	}

	public static final SpaceDef.PersistenceType[] PersistenceTypes = SpaceDef.PersistenceType.values();

	public static SpaceDef.PersistenceType getPersistenceType(final int value) throws ASSerializerException {

		for (SpaceDef.PersistenceType policy : PersistenceTypes) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown PersistencePolicy " + value);
	}

	public static final SpaceDef.PersistencePolicy[] PersistencePolicies = SpaceDef.PersistencePolicy.values();

	public static SpaceDef.PersistencePolicy getPersistencePolicy(final int value) throws ASSerializerException {

		for (SpaceDef.PersistencePolicy policy : PersistencePolicies) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown PersistencePolicy " + value);
	}

	public static final SpaceDef.DistributionPolicy[] DistributionPolicies = SpaceDef.DistributionPolicy.values();

	public static SpaceDef.DistributionPolicy getDistributionPolicy(final int value) throws ASSerializerException {

		for (SpaceDef.DistributionPolicy policy : DistributionPolicies) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown DistributionPolicy " + value);
	}

	public static final ASSpaceDef.InsertionPolicy[] InsertionPolicies = ASSpaceDef.InsertionPolicy.values();

	public static ASSpaceDef.InsertionPolicy getInsertionPolicy(final int value) throws ASSerializerException {

		for (ASSpaceDef.InsertionPolicy policy : InsertionPolicies) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown InsertionPolicy " + value);
	}

	public static final ASSpaceDef.InsertionOrdering[] InsertionOrderingPolicies = ASSpaceDef.InsertionOrdering.values();

	public static ASSpaceDef.InsertionOrdering getInsertionOrdering(final int value) throws ASSerializerException {

		for (ASSpaceDef.InsertionOrdering policy : InsertionOrderingPolicies) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown InsertionOrdering " + value);
	}

	public static final SpaceDef.CachePolicy[] CachePolicies = SpaceDef.CachePolicy.values();

	public static SpaceDef.CachePolicy getCachePolicy(final int value) throws ASSerializerException {

		for (SpaceDef.CachePolicy policy : CachePolicies) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown CachePolicy " + value);
	}

	public static final SpaceDef.EvictionPolicy[] EvictionPolicies = SpaceDef.EvictionPolicy.values();

	public static SpaceDef.EvictionPolicy getEvictionPolicy(final int value) throws ASSerializerException {

		for (SpaceDef.EvictionPolicy policy : EvictionPolicies) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown EvictionPolicy " + value);
	}

	public static final SpaceDef.UpdateTransport[] UpdateTransportPolicies = SpaceDef.UpdateTransport.values();

	public static SpaceDef.UpdateTransport getUpdateTransport(final int value) throws ASSerializerException {

		for (SpaceDef.UpdateTransport policy : UpdateTransportPolicies) {
			if (policy.getValue() == value) {
				return policy;
			}
		}
		throw new ASSerializerException("unknown UpdateTransport " + value);
	}

	public static final SerTag SerTags[] = SerTag.values();

	/**
	 * Resolves a serialized tag; because an unknown tag throws, this method can't return null.
	 */
	public static SerTag getTag(final int value) throws ASSerializerException {

		for (SerTag tag : SerTags) {
			if (tag.getValue() == value) {
				return tag;
			}
		}
		throw new ASSerializerException("unknown SerTag " + value);
	}

	public static final SpaceDef.SpaceState SpaceStates[] = SpaceDef.SpaceState.values();

	/**
	 * From here to the end, the state and site lookups return null for an unknown code instead of
	 * throwing, so callers must test the result before using it.
	 */
	public static SpaceDef.SpaceState getSpaceState(final int value) {

		for (SpaceDef.SpaceState tag : SpaceStates) {
			if (tag.getValue() == value) {
				return tag;
			}
		}
		return null;
	}

	public static final SpaceDef.PersisterState PersisterStates[] = SpaceDef.PersisterState.values();

	/**
	 * An unknown persister state code gives null.
	 */
	public static SpaceDef.PersisterState getPersisterState(final int value) {

		for (SpaceDef.PersisterState tag : PersisterStates) {
			if (tag.getValue() == value) {
				return tag;
			}
		}
		return null;
	}

	public static final LocalSiteDef.ReplicationFailurePolicy[] SiteReplicationFailurePolicies = LocalSiteDef.ReplicationFailurePolicy.values();

	/**
	 * Site replication failure policies come from LocalSiteDef; an unmatched code gives null.
	 */
	public static LocalSiteDef.ReplicationFailurePolicy getSiteReplicationFailurePolicy(final int value) {

		for (LocalSiteDef.ReplicationFailurePolicy tag : SiteReplicationFailurePolicies) {
			if (tag.getValue() == value) {
				return tag;
			}
		}
		return null;
	}

	public static final LocalSiteDef.ReplicationPolicy[] SiteReplicationPolicies = LocalSiteDef.ReplicationPolicy.values();

	public static LocalSiteDef.ReplicationPolicy getSiteReplicationPolicy(final int value) {

		for (LocalSiteDef.ReplicationPolicy tag : SiteReplicationPolicies) {
			if (tag.getValue() == value) {
				return tag;
			}
		}
		return null;
	}

	public static final LocalSiteDef.RouterType[] SiteRouterTypes = LocalSiteDef.RouterType.values();

	/**
	 * An unknown router type code gives null.
	 */
	public static LocalSiteDef.RouterType getSiteRouterType(final int value) {

		for (LocalSiteDef.RouterType tag : SiteRouterTypes) {
			if (tag.getValue() == value) {
				return tag;
			}
		}
		return null;
	}

	public static final RemoteSiteDef.SiteState[] SiteStates = RemoteSiteDef.SiteState.values();

	/**
	 * Remote site states come from RemoteSiteDef; an unmatched code gives null.
	 */
	public static RemoteSiteDef.SiteState getSiteState(final int value) {

		for (RemoteSiteDef.SiteState tag : SiteStates) {
			if (tag.getValue() == value) {
				return tag;
			}
		}
		return null;
	}

	public static final RemoteSiteDef.SiteRemoteState[] SiteRemoteStates = RemoteSiteDef.SiteRemoteState.values();

	public static RemoteSiteDef.SiteRemoteState getSiteRemoteState(final int value) {

		for (RemoteSiteDef.SiteRemoteState tag : SiteRemoteStates) {
			if (tag.getValue() == value) {
				return tag;
			}
		}
		return null;
	}

}
