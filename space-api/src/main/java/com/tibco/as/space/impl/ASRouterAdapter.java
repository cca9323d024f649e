/*
 * Adapts a user Router to serialized router actions. RouterDispatcher registers the adapter and
 * assigns its id. dispatch decodes each incoming buffer into an action, calls the matching Router
 * callback and serializes the result. The native handle set through setHandle is released once by
 * stop, which also removes the adapter from RouterDispatcher.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASRouterException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.router.Router;
import com.tibco.as.space.router.RouterAction;
import com.tibco.as.space.router.RouterActionResult;
import com.tibco.as.space.router.RouterAlterAction;
import com.tibco.as.space.router.RouterCloseAction;
import com.tibco.as.space.router.RouterOpenAction;
import com.tibco.as.space.router.RouterWriteAction;

public class ASRouterAdapter {

	private Router m_router;
	/**
	 * Native router handle; zero means it was never set or stop has already released it.
	 */
	private long m_handle;
	private String msName;
	private String sName;
	/**
	 * Key under which RouterDispatcher holds this adapter. It stays 0 until attachRouter assigns
	 * one, and ids from that counter start at 1.
	 */
	private long id;
	
	ASRouterAdapter(Router r, String metaspaceName, String spaceName) {
		m_router = r;
		msName = metaspaceName;
		sName = spaceName;
		id = 0;
	}
	
	void setHandle(long h) {
		m_handle = h;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getId() {
		return this.id;
	}
	
	void stop() throws ASException {
		long h = m_handle;
		// Clearing the handle before the release makes a second stop see zero and throw
		// INVALID_OBJECT rather than release the handle twice.
		if (m_handle != 0) {
			m_handle = 0;
			NativeImpl.routerRelease(h);
			RouterDispatcher.detachRouter(this.id);
		}
		else {
			throw new RuntimeASException(ASStatus.INVALID_OBJECT, "router invalid");
		}
	}
	
	/* 
	 * called from RouterDispatcher with a serialized router action;
	 * returns the serialized result of the router callback
	 */
	public byte[] dispatch(ASByteBuffer buff) throws ASRouterException {
		// create an action from the buffer
		try {
			RouterAction action = RouterHelper.makeAction(buff);
			RouterActionResult result = null;
			
			// The action kind is chosen by runtime type, and each of the four kinds maps to one
			// Router callback.
			if (action instanceof RouterOpenAction) {
				result = m_router.onOpen((RouterOpenAction) action);
			}
			else if (action instanceof RouterCloseAction) {
				result = m_router.onClose((RouterCloseAction) action);
			}
			else if (action instanceof RouterWriteAction) {
				result = m_router.onWrite((RouterWriteAction) action);
			}
			else if (action instanceof RouterAlterAction) {
				result = m_router.onAlter((RouterAlterAction) action);
			}
			
			return result.serialize();
		}
		catch (Exception e) {
			throw new ASRouterException(ASStatus.REMOTE_ERROR, e);
		}
	}
}
