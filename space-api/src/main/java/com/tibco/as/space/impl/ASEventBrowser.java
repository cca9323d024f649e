package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.browser.EventBrowser;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.security.ASSecurityException;

/**
 Iterator over events in the space.each call to next() will return a SpaceEvent 
*/
final public class ASEventBrowser implements EventBrowser {

	/**
	 * Constructor. This constructor should be used only internally.
	 *
	 * @param handle the handle to the browser.
	 * @param spaceDef the definition of the browsed space.
	 */
	protected ASEventBrowser(long handle, SpaceDef spaceDef) {
		super();

		this.m_handle = handle;
		this.spaceDef = spaceDef;
	}


    @Override
    public SpaceEvent next() throws ASException
    {
		ASByteBuffer buffer = null;
		try {
			// A null buffer means there are no more events, and null is returned.
			buffer = NativeImpl.eventBrowserNext(m_handle);

			if (buffer == null) return null;
			
			ASSpaceEvent event = new ASSpaceEvent();
			event.deserialize(spaceDef,	buffer);
			
			// Every event type has its own wrapper; an unknown type already fails in deserialize.
			switch(event.getType()) {
			case PUT : return new ASPutEvent(event);
			case TAKE: return new ASTakeEvent(event);
			case EXPIRE: return new ASExpireEvent(event);
			case EVICT: return new ASEvictEvent(event);
			case SEED: return new ASSeedEvent(event);
			case UNSEED: return new ASUnseedEvent(event);
			default:
			}
			
		} catch (ASSecurityException sece) {
			// Security and serializer failures are rethrown as RuntimeASException with SYS_ERROR.
			throw new RuntimeASException(ASStatus.SYS_ERROR, sece);
		} catch (ASSerializerException as) {
			throw new RuntimeASException(ASStatus.SYS_ERROR, as);
		} finally {
			if ( buffer != null ) {
				buffer.free();
			}
		}
		return null;
	}

	@Override
	public void stop() throws ASException
	{
		long handle = this.m_handle;
		// Zeroing the handle first makes repeated stop() calls and the finalizer release it only
		// once.
		if (m_handle != 0) {
			m_handle = 0;
			NativeImpl.eventBrowserRelease(handle);
		}
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		stop();
		
		super.finalize();		
	}

	/**This is the handle to the native browser*/ 
	private long m_handle;
	private SpaceDef spaceDef;
}
