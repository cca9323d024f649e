/*
 * Wraps a native browser handle and iterates the tuples of a get, take or lock on one space. GET
 * browsers with non-zero prefetch take tuples from a local queue that is filled in batches and
 * refilled when empty; otherwise each next() calls the native next for the browser's type. query()
 * refills the queue and the partial flag, reset() empties the queue, and stop() releases the
 * handle once.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.serializer.ASByteBuffer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

final public class ASBrowser implements Browser {

	/**
	 * Constructor. This constructor should be used only internally.
	 * 
	 * @param metaspace the metaspace the browser belongs to
	 * @param handle the handle to the native browser
	 * @param type the type of the browser
	 * @param spaceDef the definition of the browsed space
	 * @param browserDef the browser options
	 * @throws ASException
	 */
	protected ASBrowser(Metaspace metaspace, long handle, BrowserDef.BrowserType type,
			SpaceDef spaceDef, BrowserDef browserDef) throws ASException {
		super();
		this.metaspace = metaspace;
		this.m_handle = handle;
		this.m_type = type;
		this.spaceDef = spaceDef;
		this.browserDef = browserDef;
		
		// prefetchEnabled and spaceDef must be set before prefetch() runs, because prefetch()
		// reads the flag and decodes with the space definition; otherwise the first batch would be
		// skipped or fail to decode.
		prefetchEnabled = ((m_type == BrowserDef.BrowserType.GET) && (browserDef.getPrefetch()!=0));
		this.tuples = prefetch();
		this.logs = queryLogs();
		this.isPartial= isPartial();
	}

	public ASBrowser(Metaspace metaspace, String spaceName, BrowserDef.BrowserType browserType,
			final BrowserDef browserDef) throws ASException  {
		super();
		this.spaceDef = metaspace.getSpaceDef(spaceName); // implicitly checks the space name 
		
		// Only GET browsers prefetch, so a TAKE or LOCK request goes out with prefetch 0, and the
		// caller's BrowserDef is changed. Example: a default def (prefetch 1000) used for TAKE
		// leaves here with 0, so prefetchEnabled below is false.
		if (browserType != BrowserDef.BrowserType.GET) browserDef.setPrefetch(0);
		// -2 means the limit comes from the space definition; it is resolved here so the native
		// browser gets a concrete limit.
		if (browserDef.getQueryLimit() == -2) browserDef.setQueryLimit( spaceDef.getQueryLimit());
		
		long handle = NativeImpl.metaspaceCreateBrowser(
				((ASMetaspace)metaspace).getHandle(), 
				spaceName,
				browserDef.getPrefetch(),
				browserDef.getDistributionScope().getValue(),
				browserDef.getTimeScope().getValue(),
				browserDef.getTimeout(),
				browserDef.getQueryLimit()
				);
		this.prefetchEnabled = ((browserType == BrowserDef.BrowserType.GET) && (browserDef.getPrefetch()!=0));
		this.tuples = new LinkedList<Tuple>();
		this.logs = queryLogs();
		this.m_handle = handle; 
		this.metaspace = metaspace;
		this.m_type = browserType;
		this.browserDef = browserDef;
	}

	@Override
	public void query(String filter) throws ASException {
		NativeImpl.browserQuery(this.m_handle, filter);
		this.tuples = prefetch();
		this.logs = queryLogs();
		this.isPartial= isPartial();
	}

	@Override
	public void reset() throws ASException {
			// Queued tuples are dropped first so next() does not return entries from before the
			// reset.
			this.tuples.clear();
			NativeImpl.browserReset(this.m_handle);
	}


	/**
	 * 
	 *@return true if the result set is partial, i.e. a member of the metaspace
	 *        left before returning its results 
	 *
	 */
	@Override
	public boolean isPartialResult() {
		return this.isPartial;
	}

	@Override
	public long size() {
		final long nativesize;
		try {
			nativesize = NativeImpl.browserSize(this.m_handle);
			// -1 from the native side is passed through as is. Otherwise, with 40 reported
			// natively and 10 queued locally, the result is 50.
			if (nativesize == -1) {
				return -1;
			} else {
				return nativesize + this.tuples.size(); // include the objects already prefetched
			}
		} catch (ASException as) {
			// The checked exception is rethrown unchecked because size() declares none.
			throw new RuntimeASException(ASStatus.SYS_ERROR, as);
		}
	}
	
	
    private ASHashMap queryLogs() 
    {
		return new ASHashMap();
	}

     private boolean isPartial() {
   		try {
   			return NativeImpl.browserIsPartial(this.m_handle);
   		} catch (ASException as) {
   			throw new RuntimeASException(ASStatus.SYS_ERROR, as);
   		}
   	}
    
	private Queue<Tuple> prefetch() throws ASException {
		ASByteBuffer buffer = null;
		
		// An empty queue comes back when prefetch is off or no batch is available; a received
		// buffer is freed once it is decoded.
		if (prefetchEnabled) {
			try {
				buffer = NativeImpl.browserPrefetch(this.m_handle);
				if (buffer != null) {
					return ResultHelper.MakeTupleList(buffer, this.spaceDef);
				}
			} finally {
				if (buffer !=  null) {
					buffer.free();
				}
	        }
 		}
		return new LinkedList<Tuple>();
	}
	
	@Override
	@Deprecated
	public Map<Member, String> getQueryLogs() 
    {
		Map<Member, String> result = new HashMap<Member, String>( this.logs.size());
		for ( String memberName : this.logs.getFieldNames() ) {
			String log = this.logs.getString(memberName);
			
			Member member = new ASMember(metaspace, memberName);
			result.put(member, log);
		}
		return result;
	}
	
	@Override
	public Tuple next() throws ASException {
		if (prefetchEnabled) {
			// Refill and removal share the lock so two threads cannot both refill an empty queue
			// or remove the same tuple. If the refill yields nothing, control falls through to the
			// per-type native call below.
			synchronized (this) { // multiple consumers
				if (tuples.isEmpty()) tuples = prefetch(); // fetch tuples over the network
				if (!tuples.isEmpty()) return tuples.remove();
			}
		}
		
		ASByteBuffer buffer = null;
		try {
			switch( m_type )
			{
			case GET:
				buffer = NativeImpl.browserNext(this.m_handle);
				break;
			case LOCK:
				buffer = NativeImpl.browserLockNext(this.m_handle);
				break;
			case TAKE:
				buffer = NativeImpl.browserTakeNext(this.m_handle);
				break;
			default:
				break;
			}

			// A null buffer means no more tuples; it is also the result for a type with no
			// matching case.
			if (buffer == null) {
				return null;
			}
			
			return TupleHelper.deserialize(this.spaceDef, buffer);
		} finally {
			if (buffer != null) {
				buffer.free();
			}
		}

	}

	@Override
	public void stop() throws ASException {
			long handle = this.m_handle;
			// The handle is zeroed before release, so a second call, such as from finalize() after
			// an explicit stop(), does nothing.
			if (this.m_handle != 0) {
				this.m_handle = 0;
				NativeImpl.browserRelease(handle);
			}
	}

	@Override
	protected void finalize() throws Throwable {
		stop();
		super.finalize();
	}

	private Metaspace metaspace;
	private long m_handle;
	private BrowserDef.BrowserType m_type;
	private SpaceDef spaceDef;
	private BrowserDef browserDef;
	
	private Queue<Tuple> tuples;
    private ASHashMap logs;
    private boolean prefetchEnabled;
    private boolean isPartial;

	@Override
	public BrowserDef.BrowserType getType() {
		return this.m_type;
	}

}
