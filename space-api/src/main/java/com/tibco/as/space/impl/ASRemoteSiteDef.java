/*
 * Wraps an ASSiteDef marked as non-local and forwards the name and discovery URL to it;
 * serialization is delegated wholly to the wrapped definition. The router discovery URL is stored
 * as the wrapped definition's remote discovery. The deprecated remote discovery accessors forward
 * to the router discovery ones, so both pairs read and write one value.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class ASRemoteSiteDef extends RemoteSiteDef implements ASSerializable {

	ASSiteDef m_siteDef;

	public ASRemoteSiteDef() {
		m_siteDef = new ASSiteDef().setLocal(false);
	}
	
	public ASRemoteSiteDef(ASByteBuffer buffer) {
		m_siteDef = new ASSiteDef(buffer);
	}

	/**
	 * Reads only the site name and the receiver_url field, which becomes the router discovery URL.
	 */
	public static ASRemoteSiteDef fromTuple(Tuple tuple){
		ASRemoteSiteDef siteDef = new ASRemoteSiteDef();
		siteDef.setName(tuple.getString("site_name"));
		siteDef.setRouterDiscovery(tuple.getString("receiver_url"));
		return siteDef;
	}

	@Override
	public String toString() {
		return "RemoteSiteDef{" +
				"siteName='" + getName() + '\'' +
				", routerDiscovery='" + getRouterDiscovery() + '\'' +
				'}';
	}

	@Override
	public String getName() {
		return m_siteDef.getName();
	}

	@Override
	public RemoteSiteDef setName(String name) {
		m_siteDef.setName(name);
		return this;
	}

    @Override
    @Deprecated
    public String getRemoteDiscovery() {
        return getRouterDiscovery();
    }

    @Override
    @Deprecated
    public RemoteSiteDef setRemoteDiscovery(String remoteDiscovery) {
        // Returns this directly; setRouterDiscovery also returns this, so the result is the same
        // object either way.
        setRouterDiscovery(remoteDiscovery);
        return this;
    }



	@Override
	public String getRouterDiscovery() {
		return m_siteDef.getRemoteDiscovery();
	}

	@Override
	public RemoteSiteDef setRouterDiscovery(String remoteDiscovery) {
		m_siteDef.setRemoteDiscovery(remoteDiscovery);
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
		return "RemoteSiteDef";
	}

}
