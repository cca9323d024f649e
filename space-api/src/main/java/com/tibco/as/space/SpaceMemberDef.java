/*
 * Deprecated abstract holder for a member's distribution role and data store name; create builds
 * an ASSpaceMemberDef, and both setters return SpaceMemberDef so calls chain.
 */
package com.tibco.as.space;

import com.tibco.as.space.impl.data.ASSpaceMemberDef;

/**
 * <code>SpaceMemberDef</code> defines properties of a client that's joining a
 * Space.
 */
@Deprecated
public abstract class SpaceMemberDef {	
	
	public static SpaceMemberDef create(){
		return new ASSpaceMemberDef();
	}
	
	public abstract SpaceMemberDef setDistributionRole(Member.DistributionRole distributionRole);

	public abstract Member.DistributionRole getDistributionRole();	
	
	public abstract SpaceMemberDef setDataStore(String dataStore);

	public abstract String getDataStore();	
}
