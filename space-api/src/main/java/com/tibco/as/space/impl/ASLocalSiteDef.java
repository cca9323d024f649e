/*
 * Wraps an ASSiteDef marked as local and forwards every site property to it, adding an isDefault
 * flag that tracks whether any property has been set. Every setter except setDefault clears that
 * flag, so a new definition reports default only until its first change. Serialization is
 * delegated wholly to the wrapped ASSiteDef, so only the site properties are encoded and the
 * default flag is not.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;

public class ASLocalSiteDef extends LocalSiteDef implements ASSerializable {


    /**
     * All site properties live here; apart from the default flag this class keeps no state of its
     * own.
     */
    private ASSiteDef m_siteDef;
    /**
     * True after the no-argument constructor or setDefault(true), and reset to false by each
     * property setter.
     */
    private boolean m_isDefault;

    public ASLocalSiteDef() {
        m_siteDef = new ASSiteDef().setLocal(true);
        m_isDefault = true;
    }
	
	/**
	 * Builds the wrapped definition from an encoded buffer; the default flag keeps Java's initial
	 * false here, since the flag is not part of the encoding.
	 */
	public ASLocalSiteDef(ASByteBuffer buffer) {
		m_siteDef = new ASSiteDef(buffer);
	}

	/**
	 * Copies the name, routing flag, router type, both replication policies and log-on-receive
	 * from the tuple's fields, converting the integer codes through EnumHelper. Because each
	 * setter clears the default flag, the result always reports isDefault false.
	 */
	public static ASLocalSiteDef fromTuple(Tuple tuple){
		ASLocalSiteDef siteDef = new ASLocalSiteDef();
		siteDef.setName(tuple.getString("site_name"));
		siteDef.setRouted(tuple.getBoolean("is_routed"));
		siteDef.setRouterType(EnumHelper.getSiteRouterType(tuple.getInt("site_router_type")));
		siteDef.setReplicationPolicy(EnumHelper.getSiteReplicationPolicy(tuple.getInt("site_replication_policy")));
		siteDef.setReplicationFailurePolicy(EnumHelper.getSiteReplicationFailurePolicy(tuple.getInt("site_replication_failure_policy")));
		siteDef.setLogOnReceive(tuple.getBoolean("is_log_on_receive"));
		return siteDef;
	}

    @Override
    public String toString() {
        // Enum values are printed by lower-cased name, e.g. ROLLBACK_WRITE appears as
        // rollback_write; log-on-receive is not included.
        return "LocalSiteDef{" +
                "siteName='" + getName() + '\'' +
                ", isRouted='" + isRouted() + '\'' +
                ", replicationPolicy='" + getReplicationPolicy().name().toLowerCase() + '\'' +
                ", replicationFailurePolicy='" + getReplicationFailurePolicy().name().toLowerCase() + '\'' +
                ", routerType='" + getRouterType().name().toLowerCase() + '\'' +
                '}';
    }

    @Override
    public String getName(){
		return m_siteDef.getName();
	}

	@Override
	public LocalSiteDef setName(String name) {
		m_siteDef.setName(name);
        // Any explicit setting, even one equal to the current value, marks the definition as no
        // longer default.
        m_isDefault = false;
		return this;
	}

	@Override
	public boolean isRouted() {
		return m_siteDef.isRouted();
	}

	@Override
	public LocalSiteDef setRouted(boolean isRouted) {
		m_siteDef.setRouted(isRouted);
        m_isDefault = false;
		return this;
	}

	@Override
	public boolean isLogOnReceive()
	{
		return m_siteDef.isLogOnReceive();
	}

	@Override
	public LocalSiteDef setLogOnReceive(boolean isLogOnReceive) {
		m_siteDef.setLogOnReceive(isLogOnReceive);
        m_isDefault = false;
		return this;
	}

	@Override
    public ReplicationFailurePolicy getReplicationFailurePolicy() {
        return m_siteDef.getReplicationFailurePolicy();
    }

	@Override
    public LocalSiteDef setReplicationFailurePolicy(ReplicationFailurePolicy replicationFailurePolicy) {
        m_siteDef.setReplicationFailurePolicy(replicationFailurePolicy);
        m_isDefault = false;
        return this;
    }

	@Override
    public ReplicationPolicy getReplicationPolicy() {
        return m_siteDef.getReplicationPolicy();
    }

	@Override
    public LocalSiteDef setReplicationPolicy(ReplicationPolicy replicationPolicy) {
        m_siteDef.setReplicationPolicy(replicationPolicy);
        m_isDefault = false;
		return this;
    }

	@Override
    public RouterType getRouterType() {
        return m_siteDef.getRouterType();
    }

	@Override
    public LocalSiteDef setRouterType(RouterType routerType) {
        m_siteDef.setRouterType(routerType);
        m_isDefault = false;
		return this;
    }

	@Override
	public void serialize(ASEncoder encoder) throws ASSerializerException {
		m_siteDef.serialize(encoder);
	}
	
	@Override
	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		m_siteDef.deserialize(decoder);
	}

	@Override
	public String getObjectName() {
		return "LocalSiteDef";
	}

    @Override
    public boolean isDefault() {
        return m_isDefault;
    }

    @Override
    public LocalSiteDef setDefault(boolean isDefault)
    {
        // Only the flag changes; the wrapped site properties stay as they are.
        m_isDefault = isDefault;
        return this;
    }
}
