/*
 * Holds a space member's distribution role and data store name as a mutable bean. Each setter
 * returns this, so calls can be chained. The role starts as NO_ROLE and the data store as null
 * until they are set.
 */
package com.tibco.as.space.impl.data;

import com.tibco.as.space.Member;
import com.tibco.as.space.SpaceMemberDef;

@Deprecated
public class ASSpaceMemberDef extends SpaceMemberDef {

    @Deprecated
    @Override
    public SpaceMemberDef setDistributionRole(Member.DistributionRole distributionRole) {
        this.distributionRole = distributionRole;
        return this;
    }

    @Override
    public Member.DistributionRole getDistributionRole() {
        return distributionRole;
    }

    private String dataStore;

    @Deprecated
    @Override
    public SpaceMemberDef setDataStore(String dataStore) {
        this.dataStore = dataStore;
        return this;
    }

    @Override
    public String getDataStore() {
        return dataStore;
    }

    /**
     * The initialiser runs before the constructor body, so a freshly built def reports NO_ROLE
     * even though the constructor is empty.
     */
    Member.DistributionRole distributionRole = Member.DistributionRole.NO_ROLE;

    public ASSpaceMemberDef() {

    }

    @Override
    public String toString() {
        return "ASSpaceMemberDef{" +
                "dataStore='" + dataStore + '\'' +
                ", distributionRole=" + distributionRole +
                '}';
    }
}
