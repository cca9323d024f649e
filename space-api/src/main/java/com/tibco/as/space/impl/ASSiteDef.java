/*
 * Holds a site definition with defaults and converts it to and from the encoder's sequence format
 * named "SiteDef". Enum settings are kept as their int values and mapped back through EnumHelper
 * when read. The alias follows the name, or the fixed "$local" when the local flag is set. Setters
 * return this so calls can be chained.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.data.ASString;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializable;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;

public class ASSiteDef implements ASSerializable {

	/**
	 * setName and setLocal keep this in step: it is "$local" while the site is local and otherwise
	 * a copy of name.
	 */
	String alias;
	String name;
	String remoteDiscovery;
	boolean isLocal;
	boolean isRouted;
	boolean isLogOnReceive;
	/**
	 * The three policy fields hold enum getValue() numbers, not enum objects, so they serialize as
	 * plain ints.
	 */
	int replicationFailurePolicy;
	int replicationPolicy;
	int routerType;

	public ASSiteDef() {
		super();
		alias = "";
		name = "default";
		remoteDiscovery = "";
		isLocal = false;
		isRouted = false;
		isLogOnReceive = false;
		replicationFailurePolicy = LocalSiteDef.ReplicationFailurePolicy.CONTINUE_WRITE.getValue();
		replicationPolicy = LocalSiteDef.ReplicationPolicy.ASYNC.getValue();
		routerType = LocalSiteDef.RouterType.DEFAULT.getValue();
	}
	
	/**
	 * Calls this() first, so any field the decoder does not replace keeps its default.
	 */
	public ASSiteDef(ASByteBuffer buff) {
		this();
		
		ASDecoder decoder = new ASDecoder(buff);
		try {
			deserialize(decoder);
		}
		catch (ASSerializerException e) {
			// Both branches dump the decoder state and wrap the error as SYS_ERROR, so a bad
			// buffer surfaces as an unchecked RuntimeASException.
			decoder.dump(e);
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
		catch (Exception e) {
			decoder.dump(e);
			throw new RuntimeASException(ASStatus.SYS_ERROR, e);
		}
	}
	
	public String getAlias() {
		return alias;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Example: on a non-local site, setName("east") sets alias to "east". After setLocal(true) the
	 * alias is "$local", and a later setName("west") leaves it there.
	 */
	public ASSiteDef setName(String name) {
		this.name = name;
		if (!isLocal()) {
			this.alias = name;
		}
		return this;
	}

	public String getRemoteDiscovery() {
		return remoteDiscovery;
	}

	public ASSiteDef setRemoteDiscovery(String remoteDiscovery) {
		this.remoteDiscovery = remoteDiscovery;
		return this;
	}

	public boolean isRouted() {
		return isRouted;
	}

	public ASSiteDef setRouted(boolean isRouted) {
		this.isRouted = isRouted;
		return this;
	}
	
	public boolean isLogOnReceive() {
		return isLogOnReceive;
	}

	public ASSiteDef setLogOnReceive(boolean isLogOnReceive) {
		this.isLogOnReceive = isLogOnReceive;
		return this;
	}

	public boolean isLocal() {
		return isLocal;
	}

	/**
	 * Rewrites alias on every call, so setLocal(false) restores alias to the current name.
	 */
	public ASSiteDef setLocal(boolean isLocal) {
		this.isLocal = isLocal;
		if (isLocal) {
			alias = "$local";
		}
		else {
			alias = name;
		}
		return this;
	}

	public LocalSiteDef.ReplicationFailurePolicy getReplicationFailurePolicy() {
		// Maps the stored int back to its enum; what comes back for an int matching no constant
		// depends on EnumHelper.
		return EnumHelper.getSiteReplicationFailurePolicy(replicationFailurePolicy);
	}

	public ASSiteDef setReplicationFailurePolicy(LocalSiteDef.ReplicationFailurePolicy replicationFailurePolicy) {
		this.replicationFailurePolicy = replicationFailurePolicy.getValue();
		return this;
	}

	public LocalSiteDef.ReplicationPolicy getReplicationPolicy() {
		return EnumHelper.getSiteReplicationPolicy(replicationPolicy);
	}

	public ASSiteDef setReplicationPolicy(LocalSiteDef.ReplicationPolicy replicationPolicy) {
		this.replicationPolicy = replicationPolicy.getValue();
		return this;
	}

	public LocalSiteDef.RouterType getRouterType() {
		return EnumHelper.getSiteRouterType(routerType);
	}

	public ASSiteDef setRouterType(LocalSiteDef.RouterType routerType) {
		this.routerType = routerType.getValue();
		return this;
	}

	@Override
	public void serialize(ASEncoder encoder) throws ASSerializerException {
		encoder.encodeSequenceStart(getObjectName());
		encoder.encodeString(new ASString(alias));
		encoder.encodeString(new ASString(name));
		encoder.encodeString(new ASString(remoteDiscovery));
		encoder.encodeBoolean(isLocal);
		encoder.encodeBoolean(isRouted);
		encoder.encodeBoolean(isLogOnReceive);
		encoder.encodeInt(replicationFailurePolicy);
		encoder.encodeInt(replicationPolicy);
		encoder.encodeInt(routerType);
		encoder.encodeSequenceEnd();
	}

	@Override
	public void deserialize(ASDecoder decoder) throws ASSerializerException {
		// Each decode call is handed the field's current value, and fields are read in the same
		// order that serialize writes them.
		decoder.decodeSequenceStart(getObjectName());
		alias = decoder.decodeString(alias).getValue();
		name = decoder.decodeString(name).getValue();
		remoteDiscovery = decoder.decodeString(remoteDiscovery).getValue();
		isLocal = decoder.decodeBool(isLocal);
		isRouted = decoder.decodeBool(isRouted);
		isLogOnReceive = decoder.decodeBool(isLogOnReceive);
		replicationFailurePolicy = decoder.decodeInt(replicationFailurePolicy);
		replicationPolicy = decoder.decodeInt(replicationPolicy);
		routerType = decoder.decodeInt(routerType);
		decoder.decodeSequenceEnd(getObjectName());
	}

	@Override
	public String getObjectName() {
		return "SiteDef";
	}
}
