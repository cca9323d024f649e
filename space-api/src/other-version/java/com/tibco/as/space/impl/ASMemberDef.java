/*
 * Holds a member's connection and runtime settings, with defaults filled in by the constructor and
 * by the setters. fromMap and toMap convert it to and from an ASHashMap whose keys are
 * dash-prefixed option names, and the context tuple travels through that map as a serialized byte
 * blob. String setters replace null with a default (discovery and listen also replace empty), so
 * the getters never return null for those fields, while dataStore is stored as given. The timeout
 * is not carried by either map conversion.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASSerializerException;

/**
 * Class ASMemberDef
 */
public class ASMemberDef extends MemberDef {

	String discovery = "tibpgm";

	String listen = "tcp";

	String memberName = "";

	String remoteDiscovery = "";

	String remoteListen = "";
	 /**
	  * No default is set, so this stays null unless a caller or fromMap supplies a value, and
	  * toMap then writes it as given.
	  */
	 String dataStore;

	long timeout;

	int workerThreadCount;
	
	int transportThreadCount;

	Tuple context = null;

	private long rxBufferSize;

	/**
	 * Every string value goes through the normal setters, so a null or empty discovery or listen
	 * falls back to tibpgm or tcp here too. The numeric fields are read without a fallback, so
	 * whatever getInt or getLong returns overwrites the constructor defaults.
	 */
	public static ASMemberDef fromMap(final ASHashMap hashMap) {
		final ASMemberDef memberDef = new ASMemberDef();
		memberDef.setDiscovery(hashMap.getString("-discovery"));
		memberDef.setListen(hashMap.getString("-listen"));
		memberDef.setMemberName(hashMap.getString("-name"));
		memberDef.setRemoteDiscovery(hashMap.getString("-remote_discovery"));
		memberDef.setRemoteListen(hashMap.getString("-remote_listen"));
		memberDef.setWorkerThreadCount(hashMap.getInt("-worker_thread_count"));
		memberDef.setRxBufferSize(hashMap.getLong("-rx_buffer_size"));
		memberDef.setTransportThreadCount(hashMap.getInt("-transport_thread_count"));
		memberDef.setDataStore(hashMap.getString("-data_store"));

		// The context is only rebuilt when the blob is present; otherwise it keeps the null
		// default.
		final byte[] bytes = hashMap.getBlob("-context");
		if (bytes != null) {
			memberDef.context = new ASTuple();
			try {
				memberDef.context.deserialize(bytes);
			} catch (ASException as) {
				// A blob that fails to deserialize aborts the whole conversion with a runtime
				// SYS_ERROR rather than yielding a definition without a context.
				throw new RuntimeASException(ASStatus.SYS_ERROR, as);
			}
		}

		return memberDef;
	}

	/**
	 * Constructor
	 */
	public ASMemberDef() {
		super();
		// Defaults: 60000 ms timeout, 32 worker threads and 1 transport thread.
		timeout = 60000L;
		workerThreadCount = 32;
		rxBufferSize = 2097152L;    // 2*1024*1024
		transportThreadCount = 1;
	}

	/**
	 * Constructor
	 * 
	 * @param memberName
	 *            the name of the member
	 * @param discovery
	 *            the discovery url
	 * @param listen
	 *            the listen url
	 */
	public ASMemberDef(final String memberName, final String discovery, final String listen) {
		// Delegating to the default constructor first fills the timeout, thread counts and buffer
		// size that the three arguments leave untouched.
		this();
		setDiscovery(discovery);
		setListen(listen);
		setMemberName(memberName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final MemberDef setListen(String listen) {
		if ((listen == null) || listen.equals("")) {
			listen = "tcp";
		}

		this.listen = listen;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getListen() {
		return listen;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final MemberDef setDiscovery(String discovery) {
		if ((discovery == null) || discovery.equals("")) {
			discovery = "tibpgm";
		}

		this.discovery = discovery;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDiscovery() {
		return discovery;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMemberName() {
		return memberName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final MemberDef setMemberName(String name) {
		// Only null is replaced; an empty name is kept as is, unlike discovery and listen.
		if (name == null) {
			name = "";
		}

		this.memberName = name;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRemoteDiscovery() {
		return remoteDiscovery;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final MemberDef setRemoteDiscovery(String remoteDiscoveryUrl) {
		if (remoteDiscoveryUrl == null) {
			remoteDiscoveryUrl = "";
		}

		this.remoteDiscovery = remoteDiscoveryUrl;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MemberDef setRemoteListen(String remoteListen) {
		if (remoteListen == null) {
			remoteListen = "";
		}
		this.remoteListen = remoteListen;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRemoteListen() {
		return remoteListen;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Tuple getContext() {
		return context;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MemberDef setContext(final Tuple context) {
		this.context = context;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Deprecated
    public MemberDef setTimeout(final long timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Deprecated
    public long getTimeout() {
		return timeout;
	}

    /**
     * {@inheritDoc}
     */
	@Override
    public MemberDef setWorkerThreadCount(final int count) {
	    workerThreadCount = count;
	    return this;
	}

    /**
     * {@inheritDoc}
     */
	@Override 
	public int getWorkerThreadCount() {
	    return workerThreadCount;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MemberDef setTransportThreadCount(final int count) {
		transportThreadCount = count;
		return this;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTransportThreadCount() {
		return transportThreadCount;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MemberDef setRxBufferSize(final long rxBufferSize) {
		this.rxBufferSize = rxBufferSize;
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getRxBufferSize() {
		return rxBufferSize;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public MemberDef setDataStore(final String dataStore) {
		this.dataStore = dataStore;
		return this;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDataStore() {
		return dataStore;
	}

	public String toString() {
		return "MemberDef{" + "discovery='"
				+ getDiscovery() + '\'' + ", listen='" + getListen() + '\''
				+ ", memberName='" + getMemberName() + '\''
				+ ", remoteDiscovery='" + getRemoteDiscovery() + '\''
				+ ", remoteListen='" + getRemoteListen() + '\''
				+ ", workerThreadCount=" + getWorkerThreadCount()
				+ ", rxBufferSize=" + getRxBufferSize() + ", context="
				+ getContext() + ", dataStore='" + getDataStore() + '\''
				+ '}';
	}

	public ASHashMap toMap() {
		final ASHashMap map = new ASHashMap();
		map.put("-discovery", getDiscovery());
		map.put("-listen", getListen());
		map.put("-name", getMemberName());
		map.put("-worker_thread_count", getWorkerThreadCount());
		map.put("-transport_thread_count", getTransportThreadCount());
		map.put("-rx_buffer_size", getRxBufferSize());
		map.put("-data_store", getDataStore());
		// Remote discovery and listen are written only when non-empty, so a definition rebuilt by
		// fromMap from this map gets them back through the setters, which turn a missing value
		// into "".
		if (!getRemoteDiscovery().isEmpty()) {
			map.put("-remote_discovery", getRemoteDiscovery());
		}
		if (!getRemoteListen().isEmpty()) {
			map.put("-remote_listen", getRemoteListen());
		}
		if (context != null) {
			try {
				// The stored context must be an ASTuple, since the cast fails with
				// ClassCastException for any other Tuple implementation.
				ASBlob blob = ((ASTuple) context).serializeASBlob();
				map.put("-context", blob.getBytes());
			} catch (ASSerializerException as) {
                // a context that fails to serialize throws RuntimeASException with SYS_ERROR
				throw new RuntimeASException(ASStatus.SYS_ERROR, as);
			}
		}

		return map;
	}
}
