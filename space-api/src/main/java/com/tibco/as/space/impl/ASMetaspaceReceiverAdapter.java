/*
 * Connects a user MetaspaceReceiver to a native receiver handle. Outgoing actions are serialized
 * and passed to the native layer with the handle. Incoming buffers are decoded through
 * RouterHelper and passed to the receiver callbacks, and any failure is rethrown as an
 * ASRouterException with ROUTE_ERROR. setHandle must be called before use.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASRouterException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Result;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.router.MetaspaceReceiver;
import com.tibco.as.space.router.RouterAction;
import com.tibco.as.space.router.RouterActionResult;
import com.tibco.as.space.router.RouterWriteAction;

public class ASMetaspaceReceiverAdapter {

	MetaspaceReceiver m_receiver;
	long id;
	private long m_handle;
	
	public ASMetaspaceReceiverAdapter(MetaspaceReceiver receiver){
		this.m_receiver = receiver;
	}
	
	void setHandle(long receiverHandle){
		this.m_handle = receiverHandle;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getId(){
		return this.id;
	}
	
	public void stop() throws ASException {
		// The handle is zeroed before the native stop, so a second stop finds 0 and throws
		// INVALID_OBJECT instead of stopping the same native receiver twice.
		if(m_handle != 0){
			long handle = this.m_handle;
			this.m_handle = 0;
			NativeImpl.receiverStop(handle);
			MetaspaceReceiverDispatcher.detachReceiver(id);
		}
		else{
			throw new RuntimeASException(ASStatus.INVALID_OBJECT,"receiver invalid");
		}

	}
	
	public void handleAction(RouterAction action) throws ASException{
		byte[] abData = action.serialize();
		NativeImpl.receiverReceive(m_handle, abData, abData.length);
	}
	
	public void onComplete(ASByteBuffer buffer) throws ASRouterException{
		try{
			Result result = RouterHelper.makeActionResult(buffer);
			// Decoded results of any other type are dropped without a callback; onReceive below
			// likewise passes on only write actions.
			if(result instanceof RouterActionResult){
				m_receiver.onComplete((RouterActionResult)result);
			}
		}
		catch (Exception e) {
			throw new ASRouterException(ASStatus.ROUTE_ERROR, e);
		}
		
	}
	
	public void onReceive(ASByteBuffer buffer) throws ASRouterException{
		try{
			RouterAction action = RouterHelper.makeAction(buffer);
			if(action instanceof RouterWriteAction){
				m_receiver.onReceive((RouterWriteAction)action);
			}
		}
		catch (Exception e) {
			throw new ASRouterException(ASStatus.ROUTE_ERROR, e);
		}
	}
}
