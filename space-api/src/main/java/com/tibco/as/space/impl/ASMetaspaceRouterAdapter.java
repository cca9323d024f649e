/*
 * Connects a user MetaspaceRouter to a native router handle. Incoming actions are decoded by
 * RouterHelper and sent through dispatch, which calls the matching open, close, write or alter
 * callback and returns its result serialized; incoming results go to onActionResult. Outgoing
 * results and write actions are serialized and passed to the native layer with the handle. Any
 * failure while decoding or in a callback is rethrown as an ASRouterException with ROUTE_ERROR.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASRouterException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Result;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.router.MetaspaceRouter;
import com.tibco.as.space.router.RouterAction;
import com.tibco.as.space.router.RouterActionResult;
import com.tibco.as.space.router.RouterAlterAction;
import com.tibco.as.space.router.RouterCloseAction;
import com.tibco.as.space.router.RouterOpenAction;
import com.tibco.as.space.router.RouterWriteAction;

public class ASMetaspaceRouterAdapter {

	private MetaspaceRouter m_router;
	protected long m_handle;
	private String msName;
	private String sName;
	private long id;
	
	ASMetaspaceRouterAdapter(MetaspaceRouter router, String msName){
		this.m_router = router;
		this.msName = msName;
		// The space name is fixed to $transaction_logs at construction and is not changed anywhere
		// in this class.
		this.sName = "$transaction_logs";
		// The id stays 0 until setId assigns the value that stop uses to detach this router from
		// RouterDispatcher.
		this.id = 0;
	}
	
	
	void setHandle(long routerHandle) {
		this.m_handle = routerHandle;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public long getId(){
		return this.id;
	}
	
	void stop() throws ASException{
		if(m_handle != 0){
			long handle = m_handle;
			// Clearing the handle before the native release means a repeated stop throws
			// INVALID_OBJECT rather than releasing the same native router twice.
			m_handle = 0;
			NativeImpl.routerRelease(handle);
			RouterDispatcher.detachRouter(id);
		}
		else{
			throw new RuntimeASException(ASStatus.INVALID_OBJECT,"router invalid");
		}
	}

	public byte[] dispatch(ASByteBuffer buffer) throws ASRouterException{
		try{
			RouterAction action = RouterHelper.makeAction(buffer);
			RouterActionResult result = null;
			if(action instanceof RouterOpenAction){
				result = this.m_router.onOpen((RouterOpenAction)action);
			}
			else if(action instanceof RouterCloseAction){
				result = this.m_router.onClose((RouterCloseAction)action);
			}
			else if(action instanceof RouterWriteAction){
				result = this.m_router.onWrite((RouterWriteAction)action);
			}
			else if(action instanceof RouterAlterAction){
				result = this.m_router.onAlter((RouterAlterAction)action);
			}

			// An action of none of the four types leaves result null, so this dereference throws
			// and the error is reported as ROUTE_ERROR.
			return result.serialize();
		}
		catch(Exception e){
			throw new ASRouterException(ASStatus.ROUTE_ERROR,e);
		}
	}
	
		public void onActionResult(ASByteBuffer buffer) throws ASRouterException{
			try{
				Result result = RouterHelper.makeActionResult(buffer);
				if(result instanceof RouterActionResult){
					this.m_router.onActionResult((RouterActionResult)result);
				}
			}
			catch(Exception e){
				throw new ASRouterException(ASStatus.ROUTE_ERROR,e);
			}
		}
	
	
	public void handleResult(RouterActionResult routerActionResult) throws ASException {
		byte[] abData = routerActionResult.serialize();
		NativeImpl.routerHandleResult(m_handle, abData, abData.length);
	}
	
	public void sendAction(RouterWriteAction action) throws ASException {
		byte[] abData = action.serialize();
		NativeImpl.routerSendAction(m_handle, abData, abData.length);
	}
}
